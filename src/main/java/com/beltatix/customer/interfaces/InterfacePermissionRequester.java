/*
 * Request-code callbacks for a granted permission, with or without the result arrays, and for a
 * blocked one.
 */
package com.beltatix.customer.interfaces;

public interface InterfacePermissionRequester {

    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults);

    public void onPermissionGranted(int requestCode);

    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults);

}
