/*
 * Tests the warranty scan screen and the activation screen it opens, in a MainActivity set to
 * English. The first test feeds a scanner result to fill the chassis number, passes the OTP dialog
 * and activates both pending tractors one by one until the scan screen returns cleared. The second
 * test sends a mobile number lookup that the server refuses. activate and message read the app's
 * alert dialogs through ShadowDialog, and current reads the fragment in mainContainer.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WarrantyScanFragmentTest extends AppTestCase {

    private MainActivity activity;

    /** Opens the scan screen as the menu's warranty entry (nav id 8) does. */
    @Before
    public void openScanScreen() throws Exception {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((HomeFragment) current()).replaceFragment(R.id.mainContainer, new WarrantyScanFragment(), "WarrantyScanFragment", true);
        waitFor(() -> current() instanceof WarrantyScanFragment);
    }

    @Test
    public void scannedChassisWithTheRightOtpActivatesEachPendingTractorThenClearsTheScan() throws Exception {
        // The answer carries OTP 4321 and two pending installations, 501 and 502, which later
        // become two rows on the activation screen.
        answer("/api/pending-installation", ok("{\"OTP\":\"4321\",\"MobileNo\":\"9000000001\",\"lstInstallList\":["
                + "{\"Model\":\"B 575\",\"Color\":\"Red\",\"ChassisNo\":\"CHS123\",\"InstallationId\":501},"
                + "{\"Model\":\"B 742\",\"Color\":\"Blue\",\"ChassisNo\":\"CHS124\",\"InstallationId\":502}]}"));
        answer("/api/update-installation", "{\"Status\":true,\"Message\":\"Warranty activated\",\"Data\":null}");
        activity.findViewById(R.id.imgTractorScan).performClick();
        // The scan icon starts an activity for a result; the test takes that intent and returns a
        // result to it, which is how the app receives the scanned text.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "B575,CH-CHS123"));
        EditText chassis = activity.findViewById(R.id.edtChassisNo);
        // From the scan text "B575,CH-CHS123", only CHS123 is expected in the chassis field.
        assertEquals("CHS123", chassis.getText().toString());
        activity.findViewById(R.id.btnProceed).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtOTP) != null);
        JSONObject sent = new JSONObject(lastRequest("/api/pending-installation").getBody().readUtf8());
        // Type 1 marks a lookup by chassis, unlike the Type 0 of the mobile lookup in the other
        // test; the key is spelled ChasisNo, as sent.
        assertEquals(1, sent.getInt("Type"));
        assertEquals("CHS123", sent.getString("ChasisNo"));

        Dialog otp = ShadowDialog.getLatestDialog();
        assertEquals("An OTP has been sent to 9000000001", ((TextView) otp.findViewById(R.id.tvOtpMessage)).getText().toString());
        ((TextView) otp.findViewById(R.id.edtOTP)).setText("1111");
        otp.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Invalid OTP", message());
        ((TextView) otp.findViewById(R.id.edtOTP)).setText("4321");
        otp.findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> current() instanceof WarrantyActivationFragment);

        RecyclerView rows = activity.findViewById(R.id.rvGeneric);
        assertEquals(2, rows.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.edtMobileNo)).setText("9000000005");
        activate(rows);
        // The body is compared as an exact string, so the key order and every field, including the
        // empty CustomerId, must match.
        assertEquals("{\"InstallationId\":501,\"CustomerId\":\"\",\"MobileNo\":\"9000000005\",\"IsGuestUser\":true}",
                lastRequest("/api/update-installation").getBody().readUtf8());
        // Each activation removes its row (2 to 1), and the second one is expected to return to a
        // cleared scan screen.
        assertEquals(1, rows.getAdapter().getItemCount());
        activate(rows);
        waitFor(() -> current() instanceof WarrantyScanFragment);
        assertEquals("", ((EditText) activity.findViewById(R.id.edtChassisNo)).getText().toString());
    }

    @Test
    public void aRefusedLookupShowsTheServersMessage() throws Exception {
        answer("/api/pending-installation", "{\"Status\":false,\"Message\":\"Mobile number not registered\",\"Data\":null}");
        ((EditText) activity.findViewById(R.id.edtMobileNumber)).setText("9876543210");
        activity.findViewById(R.id.btnProceed).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && message() != null);
        assertEquals("Mobile number not registered", message());
        assertEquals(0, new JSONObject(lastRequest("/api/pending-installation").getBody().readUtf8()).getInt("Type"));
        assertTrue(current() instanceof WarrantyScanFragment);
    }

    /** Taps Activate on the first row and confirms the server's message. */
    private void activate(RecyclerView rows) throws Exception {
        // Measuring and laying out the list makes it create view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Counting requests first makes the wait need a new update call, because the previous
        // activation's "Warranty activated" alert would otherwise already match.
        int before = requests.size();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnActivate).performClick();
        waitFor(() -> requests.size() > before && "Warranty activated".equals(message()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNeutral).performClick();
    }

    private String message() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        // Null when the newest dialog has no txtMessage view, such as the OTP dialog, so waitFor
        // can keep polling until the alert appears.
        return text == null ? null : text.getText().toString();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }
}
