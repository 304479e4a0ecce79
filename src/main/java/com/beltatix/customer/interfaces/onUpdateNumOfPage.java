/*
 * Callback passing a page count and an isMain flag.
 */
package com.beltatix.customer.interfaces;

public interface onUpdateNumOfPage {

    void onUpdateNumOfPage(int numOfPages, boolean isMain);
}
