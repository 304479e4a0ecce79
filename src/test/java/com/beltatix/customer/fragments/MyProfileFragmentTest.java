/*
 * Opens the profile screen from the main screen, checks the customer and dealer fields it fills
 * in, and runs the call-the-dealer flow through a phone permission request to the call intent that
 * follows.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MyProfileFragmentTest extends MenuScreenTestCase {

    @Test
    public void showsTheCustomerAndCallsTheDealerOnceCallsAreAllowed() throws Exception {
        // The expected name, address, birthday, dealer and phone number are not set in this class,
        // so they come from the base class setup behind startMain(true).
        MainActivity activity = startMain(true);
        activity.findViewById(R.id.imgEditProfile).performClick();
        // The click only starts the move to the profile screen, so the test waits for it before
        // reading any of its views.
        waitForScreen(activity, MyProfileFragment.class);

        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.txtUserName)).getText().toString());
        // Address2 is empty: no empty part between the commas.
        assertEquals("Village Road, Khanna, 141401", ((TextView) activity.findViewById(R.id.txtAddress)).getText().toString());
        // The birthday is checked as it is shown, in day-month-year order with dashes.
        assertEquals("15-03-1985", ((TextView) activity.findViewById(R.id.txtBirthday)).getText().toString());
        assertEquals("Green Field Motors", ((TextView) activity.findViewById(R.id.txtDealerName)).getText().toString());

        // First tap: the system asks; the user's answer must reach the screen and place the call.
        activity.findViewById(R.id.imgCallDealer).performClick();
        // The request is read back so that the result below can carry the same request code and
        // permission name the screen sent.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Robolectric does not answer the request by itself: the grant is first recorded on the
        // application shadow, so any permission check in the handler passes, and then the result
        // is delivered by hand.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // ACTION_CALL rather than a dial action shows the number is called directly once
        // permission is given.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500099", call.getDataString());
    }
}
