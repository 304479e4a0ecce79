/*
 * Two button-click callbacks carrying a positive-or-not flag and a request code; one also passes
 * an index.
 */
package com.beltatix.customer.interfaces;

public interface InterfaceAlertDismiss {

    public void onButtonClick(boolean isPositive, int requestCode);

    public void onButtonClick(boolean isPositive, int requestCode, int index);
}
