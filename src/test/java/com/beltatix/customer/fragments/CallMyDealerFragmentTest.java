/*
 * Opens the call-my-dealer tile and checks that the user's dealer is listed. It expects a tap on
 * the dealer's call icon to dial the dealer's number once CALL_PHONE is granted.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CallMyDealerFragmentTest extends MenuScreenTestCase {

    @Test
    public void theUsersDealerIsListedAndCalledOnceCallsAreAllowed() throws Exception {
        MainActivity activity = startMain(true);
        activity.findViewById(R.id.txtCallMyDealer).performClick();
        waitForScreen(activity, CallMyDealerFragment.class);
        RecyclerView dealers = activity.findViewById(R.id.rvMyDealer);
        // Idling lets the dealer list lay out so its first child exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green Field Motors", ((TextView) dealers.getChildAt(0).findViewById(R.id.txtDealerName)).getText().toString());

        dealers.getChildAt(0).findViewById(R.id.imgCallDealer).performClick();
        // The call tap raises a permission request; granting it in the shadow application and
        // passing the granted result back to the activity acts as the user accepting the system
        // prompt.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The data string is the tel: URI of the listed dealer's number.
        assertEquals("tel:9876500099", call.getDataString());
    }
}
