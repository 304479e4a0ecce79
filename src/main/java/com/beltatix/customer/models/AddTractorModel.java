package com.beltatix.customer.models;

/**
 * One tractor row of the add-tractor form. It carries no data; the row's views hold the input.
 */
public class AddTractorModel {
}
