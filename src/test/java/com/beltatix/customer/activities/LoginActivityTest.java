/*
 * Tests the phone-number login screen against canned backend answers. A valid number posts to
 * /api/login and opens the OTP screen for a result; an empty number or an invalid one is rejected
 * locally with a toast, and an unregistered number gets its own message. An OK result from the OTP
 * screen stores the user's details in preferences and finishes with RESULT_OK. When the answer
 * carries state "0", the screen first shows a state picker and posts the choice. The tests also
 * cover the splash-to-login-to-main path and the two help panels.
 */
package com.beltatix.customer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends AppTestCase {

    /**
     * Canned login answer whose %s is filled with the StateId under test: "0" makes the screen ask
     * for a state from listStates, while any other id is saved as is. Its OTP and Cust_Id reappear
     * in the assertions.
     */
    private static final String LOGIN_DATA = "{\"OTP\":\"4321\",\"IsGuestUser\":false,\"Mobile\":\"9876543210\",\"Name\":\"Ravi Kumar\","
            + "\"StateId\":\"%s\",\"listStates\":[{\"StateId\":\"3\",\"Name\":\"Punjab\"},{\"StateId\":\"4\",\"Name\":\"Haryana\"}],"
            + "\"TringoId\":\"0\",\"TringoVillage\":\"\",\"TringoAddress\":\"\",\"Cust_Id\":\"1001\",\"Address1\":\"12 Main Road\","
            + "\"Address2\":\"\",\"CityName\":\"Ludhiana\",\"DealerCode\":\"D-101\",\"DealerID\":\"11\",\"IsValidUser\":\"true\","
            + "\"Pincode\":\"141001\",\"DateofBirth\":\"\"}";

    /**
     * The screen under test, rebuilt by each continueWith call and by helpPanelsOpenAndClose.
     */
    private LoginActivity login;

    private void continueWith(String number) {
        // Builds a fresh screen for every number, so each input in the invalid-number loop is
        // checked on its own instance.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drops activities started during setup, so later getNextStartedActivityForResult calls
        // see only what the continue click starts.
        shadowOf(login).clearNextStartedActivities();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(number);
        login.findViewById(R.id.txtContinue).performClick();
    }

    /** Logs in with a valid number and returns the OTP screen's request. */
    private ShadowActivity.IntentForResult loginUntilOtp(String stateId) throws Exception {
        answer("/api/login", ok(String.format(LOGIN_DATA, stateId)));
        continueWith("9876543210");
        ShadowActivity shadow = shadowOf(login);
        // The OTP screen is started only after the backend answer is handled, so the test polls
        // for it instead of reading it right after the click.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void validNumberPostsLoginAndOpensOtpWithItsOtp() throws Exception {
        ShadowActivity.IntentForResult otp = loginUntilOtp("3");

        assertEquals(OTPActivity.class.getName(), otp.intent.getComponent().getClassName());
        assertEquals("4321", otp.intent.getStringExtra(Extras.CORRECT_OTP.name()));
        assertEquals("9876543210", otp.intent.getStringExtra(Extras.USERNAME.name()));
        JSONObject sent = new JSONObject(lastRequest("/api/login").getBody().readUtf8());
        assertEquals("9876543210", sent.getString("MobileNo"));
        assertEquals("2", sent.getString("DeviceType"));
    }

    @Test
    public void invalidNumberShowsItsMessageAndPostsNothing() {
        // A five-digit number is rejected, and so is a ten-digit one that differs from the valid
        // number only in its leading 5; both get the same phone-validation toast.
        for (String number : new String[]{"98765", "5876543210"}) {
            continueWith(number);
            assertEquals(app.getString(R.string.VALIDATION_PHONE), ShadowToast.getTextOfLatestToast());
        }
        continueWith("");
        assertEquals(app.getString(R.string.VALIDATION_EMPTY_USERNAME), ShadowToast.getTextOfLatestToast());
        // None of the numbers in this test reaches the backend, so no login request is recorded at
        // all.
        assertNull(lastRequest("/api/login"));
    }

    @Test
    public void unregisteredNumberIsToldSo() throws Exception {
        // Status false with null Data is the answer shape this test uses for an unregistered
        // number.
        answer("/api/login", "{\"Status\":false,\"Message\":\"\",\"Data\":null}");
        continueWith("9876543210");
        // Waits for both the request and a toast, because the toast appears only after the answer
        // has been handled.
        waitFor(() -> lastRequest("/api/login") != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.NUMBER_NOT_REGISTERED_MSG), ShadowToast.getTextOfLatestToast());
        // Null here means the OTP screen was never requested.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void rightOtpSavesTheUserAndReturnsOk() throws Exception {
        ShadowActivity.IntentForResult otp = loginUntilOtp("3");
        // Simulates the OTP screen returning OK, which is what triggers saving the answer's
        // fields.
        shadowOf(login).receiveResult(otp.intent, Activity.RESULT_OK, null);

        assertEquals("9876543210", utils.getPreference(app, Preferences.PHONE_NUMBER.name(), ""));
        assertEquals("Ravi Kumar", utils.getPreference(app, Preferences.FULL_NAME.name(), ""));
        // With StateId "3" in the answer, the state is stored directly and no state picker is
        // needed.
        assertEquals("3", utils.getPreference(app, Preferences.STATE_ID.name(), ""));
        assertEquals("1001", utils.getPreference(app, Preferences.USER_ID.name(), ""));
        assertTrue(utils.getPreferenceBoolean(app, Preferences.IS_LOGIN.name(), false));
        // The whole customer answer is also stored as an object, read back here through its city.
        CustomerModel customer = (CustomerModel) utils.getPreferenceObject(app, Preferences.CUSTOMER_INFO.name());
        assertEquals("Ludhiana", customer.getCityName());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void answerWithoutStateAsksForItAndSendsIt() throws Exception {
        // StateId "0" means the answer carries no state, so after the OTP the screen shows the
        // state list instead of finishing.
        ShadowActivity.IntentForResult otp = loginUntilOtp("0");
        shadowOf(login).receiveResult(otp.intent, Activity.RESULT_OK, null);

        assertEquals(View.VISIBLE, login.findViewById(R.id.llSelectState).getVisibility());
        RecyclerView states = login.findViewById(R.id.rvStates);
        assertEquals(2, states.getAdapter().getItemCount());
        // Measuring and laying out gives the RecyclerView real rows; without them
        // findViewHolderForAdapterPosition returns null.
        states.measure(0, 0);
        states.layout(0, 0, 720, 1280);
        // Position 1 is the second entry of listStates, StateId 4.
        states.findViewHolderForAdapterPosition(1).itemView.performClick();
        answer("/api/update-state", ok("null"));
        login.findViewById(R.id.txtSubmit).performClick();
        // The screen finishes only after the update-state answer arrives, hence the poll.
        waitFor(login::isFinishing);

        JSONObject sent = new JSONObject(lastRequest("/api/update-state").getBody().readUtf8());
        assertEquals("9876543210", sent.getString("MobileNo"));
        // The chosen state travels as the number 4 in the JSON body, while the preference keeps it
        // as the string "4".
        assertEquals(4, sent.get("StateId"));
        assertEquals("4", utils.getPreference(app, Preferences.STATE_ID.name(), ""));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void loginFromSplashOpensMainOnce() throws Exception {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        // With a language set and the disclaimer already accepted, the splash goes to login after
        // its video.
        setPref(Preferences.IS_DISCLAIMER.name(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SplashActivityTest.playVideo(splash);
        // Advances the main looper by 6.3 s of virtual time so the splash's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        ShadowActivity.IntentForResult loginRequest = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), loginRequest.intent.getComponent().getClassName());
        // Clearing the started activities lets the final checks count only what the second splash
        // pass starts.
        shadowOf(splash).clearNextStartedActivities();

        // A stored phone number plus an OK login result makes the splash's next pass head to the
        // main screen.
        setPref(Preferences.PHONE_NUMBER.name(), "9876543210");
        shadowOf(splash).receiveResult(loginRequest.intent, Activity.RESULT_OK, null);
        SplashActivityTest.playVideo(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second started activity here would mean the main screen was opened twice.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void helpPanelsOpenAndClose() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View main = login.findViewById(R.id.llMain), panel = login.findViewById(R.id.llForgotDetails);
        TextView details = login.findViewById(R.id.txtFgtDetails);

        // The forgot link swaps the main form for the shared help panel, filled with the login
        // help text.
        login.findViewById(R.id.txtForgotDetails).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(app.getString(R.string.contact_dealer_for_login), details.getText().toString());
        login.findViewById(R.id.txtBack).performClick();
        assertEquals(View.VISIBLE, main.getVisibility());

        // The same panel is reused for new users with its title and text replaced; back then hides
        // it again.
        login.findViewById(R.id.txtNewToBeltatix).performClick();
        assertEquals(app.getString(R.string.new_to_beltatix_title), ((TextView) login.findViewById(R.id.txtFgtTitle)).getText().toString());
        assertEquals(app.getString(R.string.contact_dealer_for_new), details.getText().toString());
        login.findViewById(R.id.txtBack).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
