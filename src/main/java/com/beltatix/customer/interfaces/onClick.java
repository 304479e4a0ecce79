/*
 * Callback with no arguments and a single onClick method.
 */
package com.beltatix.customer.interfaces;

public interface onClick {
    public void onClick();
}
