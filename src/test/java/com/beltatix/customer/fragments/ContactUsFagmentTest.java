/*
 * Covers the contact-us screen opened from menu entry 20. The form arrives filled with the user's
 * name and mobile number, and a confirmed submit posts it and shows a success alert whose neutral
 * button returns home. The call icon dials the help desk after CALL_PHONE is granted.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ContactUsFagmentTest extends MenuScreenTestCase {

    @Test
    public void theConfirmedMessageIsSentAndAcknowledged() throws Exception {
        answer("/api/contact-us", ok("null"));
        MainActivity activity = startMain(true);
        openMenu(activity, 20, ContactUsFagment.class);
        // Name and mobile are filled in before the test types anything; only the remarks are
        // entered here.
        assertEquals("Ravi Kumar", ((EditText) activity.findViewById(R.id.edtName)).getText().toString());
        assertEquals("9876500001", ((EditText) activity.findViewById(R.id.edtMobileNo)).getText().toString());
        ((EditText) activity.findViewById(R.id.edtRemarks)).setText("Please call me back");

        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.MSG_CONFIRMATION_PROCEED), alertText());
        tapAlert(R.id.btnPositive);
        waitFor(() -> activity.getString(R.string.registration_success).equals(alertText()));
        JSONObject sent = new JSONObject(body("/api/contact-us"));
        assertEquals("Ravi Kumar", sent.getString("Name"));
        assertEquals("9876500001", sent.getString("PhoneNumber"));
        // StateId 3 is never typed into the form, so it comes from data the screen already holds.
        assertEquals("3", sent.getString("StateId"));
        assertEquals("Please call me back", sent.getString("Remarks"));

        // Dismissing the success alert with its neutral button must bring back the home screen.
        tapAlert(R.id.btnNeutral);
        waitForScreen(activity, HomeFragment.class);
    }

    @Test
    public void theCallIconCallsTheHelpDeskOnceCallsAreAllowed() throws Exception {
        MainActivity activity = startMain(true);
        openMenu(activity, 20, ContactUsFagment.class);
        activity.findViewById(R.id.imgIcon).performClick();
        // The help desk call also needs CALL_PHONE; the grant is given and reported just as for a
        // dealer call.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18000000000", call.getDataString());
    }
}
