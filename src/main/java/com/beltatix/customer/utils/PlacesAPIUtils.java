package com.beltatix.customer.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfacePlacesCallback;
import com.beltatix.customer.models.LocationModel;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.model.LatLng;

/**
 * Finds the device's place for the app: checks the location permission and settings, takes the
 * last known location and stores it as CURRENT_LOCATION, with STATE, DISTRICT and LOCALITY from
 * the geocoder. Each outcome goes to the InterfacePlacesCallback.
 */
public class PlacesAPIUtils {

    private static final long UPDATE_INTERVAL = 10000;

    private final Activity activity;
    private final InterfacePlacesCallback callback;

    public PlacesAPIUtils(Activity activity, InterfacePlacesCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Missing permission -> onPermissionNotGranted. Location off -> showLocationDisabledAlert,
     * with the exception when the user can switch it on from a dialog. Otherwise the last known
     * location, if any, is stored and reported through updateCurrentPlace.
     */
    public void checkPermissions() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionNotGranted();
            return;
        }
        LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL).build();
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest)
                .addOnSuccessListener(activity, response -> fetchLastLocation())
                .addOnFailureListener(activity, e -> {
                    if (e instanceof ResolvableApiException) {
                        callback.showLocationDisabledAlert(e);
                    } else {
                        callback.showLocationDisabledAlert();
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation()
                .addOnSuccessListener(activity, location -> {
                    if (location != null) {
                        savePlace(location);
                    }
                });
    }

    /**
     * The geocoder blocks on the network, so it runs off the main thread; the callback follows
     * on the main thread once the preferences are written.
     */
    private void savePlace(final Location location) {
        final Utilities utils = Utilities.getInstance(activity);
        LocationModel locationModel = new LocationModel();
        locationModel.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        utils.addPreferenceObject(activity, Preferences.CURRENT_LOCATION.name(), locationModel);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            utils.getCityDistrict(activity, location.getLatitude(), location.getLongitude());
            activity.runOnUiThread(() -> callback.updateCurrentPlace(location, true));
        });
    }
}
