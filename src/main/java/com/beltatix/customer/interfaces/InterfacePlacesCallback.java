/*
 * Delivers a Location with a current-position flag, or reports location disabled (optionally with
 * an exception) or permission missing.
 */
package com.beltatix.customer.interfaces;

import android.location.Location;

public interface InterfacePlacesCallback {
    public void updateCurrentPlace(Location mMyLastLocation,boolean isFromCurrentLocation);
    public void showLocationDisabledAlert();
    public void onPermissionNotGranted();
    public void showLocationDisabledAlert(Exception e);
}
