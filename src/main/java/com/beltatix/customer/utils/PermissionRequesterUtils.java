package com.beltatix.customer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beltatix.customer.interfaces.InterfacePermissionRequester;

/**
 * Asks for runtime permissions and reports to the requester. Permissions already held are
 * reported at once through onPermissionGranted(int). Otherwise the system dialog is shown; its
 * result reaches the requester only when the host forwards onRequestPermissionsResult here, and
 * is again reported through onPermissionGranted(int), or onPermissionStatusBlocked when any
 * permission was refused.
 */
public class PermissionRequesterUtils {

    private final Activity activity;
    private final InterfacePermissionRequester requester;

    public PermissionRequesterUtils(Activity activity, InterfacePermissionRequester requester) {
        this.activity = activity;
        this.requester = requester;
    }

    public void checkPermission(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        requester.onPermissionGranted(requestCode);
    }

    /**
     * An empty result (the request was interrupted) counts as refused.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            requester.onPermissionGranted(requestCode);
        } else {
            requester.onPermissionStatusBlocked(requestCode, permissions, grantResults);
        }
    }

    /**
     * 0: not granted, 1: not granted and a rationale should be shown, 2: granted.
     */
    public int getPermissionStatus(String permission) {
        return Utilities.getInstance(activity).getPermissionStatus(activity, permission);
    }

    public void openPermissionScreen(Context context) {
        Utilities.getInstance(context).openPermissionScreen(context);
    }
}
