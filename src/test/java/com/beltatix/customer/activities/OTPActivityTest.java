/*
 * Robolectric tests for the OTP screen. Each test builds the activity with an intent that carries
 * the expected code, types a code into the field and clicks the login view. The first test checks
 * the toast, the cleared field, the finishing state and the result code. The second stubs the
 * resend endpoint and taps the resend link, then checks that the new code replaces the old one.
 */
package com.beltatix.customer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.constants.Extras;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OTPActivityTest extends AppTestCase {

    /** The OTP screen as LoginActivity opens it. */
    private OTPActivity openOtp() {
        // The expected code is "4321" and the OTP extra is empty. The phone number given here is
        // the value the resend test later finds in the request body.
        Intent intent = new Intent(app, OTPActivity.class)
                .putExtra(Extras.CORRECT_OTP.name(), "4321")
                .putExtra(Extras.OTP.name(), "")
                .putExtra(Extras.USERNAME.name(), "9876543210");
        // setup() takes the activity through create, start and resume, so the views exist before
        // the tests look them up.
        return Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
    }

    /**
     * Sets the text and then clicks, so the activity checks whatever code is in the field at the
     * moment of the click.
     */
    private static void enter(OTPActivity activity, String otp) {
        ((EditText) activity.findViewById(R.id.edtOTP)).setText(otp);
        activity.findViewById(R.id.txtLogin).performClick();
    }

    @Test
    public void wrongOtpIsRefusedAndTheRightOneFinishesWithOk() {
        OTPActivity activity = openOtp();
        // "1234" differs from the expected "4321", so the activity must stay open, clear the field
        // and show the invalid-code toast.
        enter(activity, "1234");
        assertEquals(app.getString(R.string.INVALID_OTP), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.edtOTP)).getText().toString());
        assertFalse(activity.isFinishing());

        enter(activity, "4321");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void resendReplacesTheOtp() throws Exception {
        // The stubbed reply carries "8765" as a JSON string, which becomes the new expected code.
        answer("/api/resend-otp", ok("\"8765\""));
        OTPActivity activity = openOtp();
        TextView resend = activity.findViewById(R.id.tvResendOTP);
        Spanned text = (Spanned) resend.getText();
        // The resend view holds clickable spans. Calling the first span's onClick directly stands
        // in for a tap on the link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(app.getString(R.string.RESEND), text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(resend);
        // The reply arrives asynchronously, so the test polls for the success toast instead of
        // checking it at once.
        waitFor(() -> app.getString(R.string.OTP_RESEND_SUCCESS_MESSAGE).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9876543210", new JSONObject(lastRequest("/api/resend-otp").getBody().readUtf8()).getString("MobileNo"));

        // After the resend, the old code "4321" no longer finishes the activity.
        enter(activity, "4321");
        assertFalse(activity.isFinishing());
        enter(activity, "8765");
        assertTrue(activity.isFinishing());
    }
}
