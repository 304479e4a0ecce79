/*
 * Exercises the tractor details screen opened from the tractor home link. It shows the last
 * readings from the details answer, lets the nickname be edited and saved, refuses an empty
 * nickname before any request is made, and keeps the field editable when the server refuses it.
 * After a save, going back must reload the home screen with the new nickname, and the tests read a
 * preference flag afterwards. openDetails sets the home answer, so each test sets only the details
 * and nickname answers before calling it.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DigisenseTractorDetailsFragmentTest extends SmartConnectTestCase {

    private static final String DETAILS = "/api/sc-post-tractor-details";
    private static final String NICKNAME = "/api/sc-post-tractor-nickname";

    @Test
    public void detailsShowTheLastReadingsAndANewNicknameIsSavedAndShownAtHome() throws Exception {
        // Readings arrive as strings: hours and speed are shown with two decimals, so 120.456
        // becomes 120.46 and 12.5 becomes 12.50, while RPM 1450.7 shows as 1450, cut rather than
        // rounded up to 1451.
        answer(DETAILS, ok("{\"vehicleModel\":\"963 FE\",\"vin\":\"VIN001\",\"location\":{\"latitude\":\"30.9\",\"longitude\":\"75.85\"},"
                + "\"engineONTime\":\"120.456\",\"nickname\":\"Red one\",\"engineRPM\":\"1450.7\",\"vehicleSpeed\":\"12.5\"}"));
        // The nickname path answers with null data, yet the success message below is still
        // expected from it.
        answer(NICKNAME, ok("null"));
        openDetails();
        waitFor(() -> text(R.id.tvEngineHrs).equals("120.46"));
        assertEquals("{\"vin\":\"VIN001\"}", lastRequest(DETAILS).getBody().readUtf8());
        assertEquals("1450", text(R.id.tvEngineRPM));
        assertEquals("12.50", text(R.id.tvSpeed));
        assertEquals("NA", text(R.id.tvLocation));
        assertEquals("Red one", text(R.id.edtNickname));

        // The nickname field is disabled until the edit icon is pressed; a save sends the vin and
        // the new name and disables the field again.
        click(R.id.imgEdit);
        EditText nickname = current().requireView().findViewById(R.id.edtNickname);
        assertTrue(nickname.isEnabled());
        nickname.setText("Green one");
        click(R.id.imgSave);
        waitFor(() -> lastRequest(NICKNAME) != null);
        assertEquals("{\"vin\":\"VIN001\",\"nickname\":\"Green one\"}", lastRequest(NICKNAME).getBody().readUtf8());
        waitFor(() -> activity.getString(R.string.registration_success).equals(snackbar()));
        assertFalse(nickname.isEnabled());

        // The home answer is replaced before going back so the reloaded home can show the new
        // nickname.
        answer(DigisenseFragmentTest.HOME, DigisenseFragmentTest.home("Green one"));
        activity.findViewById(R.id.imgLeftMenu).performClick();
        idle();
        waitFor(() -> current() instanceof DigisenseFragment && text(R.id.tvModelNickname).equals("Green one"));
        // Read with a default of true, the flag must come back false, so a false value is stored
        // under that key by this point.
        assertFalse(utils.getPreferenceBoolean(app, Preferences.IS_NICKNAME_UPDATED.name(), true));
    }

    @Test
    public void anEmptyNicknameIsRefusedBeforeAnythingIsSent() throws Exception {
        answer(DETAILS, ok("{\"vehicleModel\":\"963 FE\",\"vin\":\"VIN001\",\"location\":{},"
                + "\"engineONTime\":\"\",\"nickname\":\"\",\"engineRPM\":\"\",\"vehicleSpeed\":\"\"}"));
        openDetails();
        // Empty reading strings show speed as 0.0, not in the two-decimal form of the first test.
        waitFor(() -> text(R.id.tvSpeed).equals("0.0"));
        click(R.id.imgSave);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.SMART_CONNECT_NICKNAME_VALIDATION), ((TextView) alert.findViewById(R.id.txtMessage)).getText().toString());
        // No nickname request may have been recorded, since the empty field is refused first.
        assertNull(lastRequest(NICKNAME));
    }

    @Test
    public void aNicknameTheServerRefusesSaysSoAndStaysEditable() throws Exception {
        answer(DETAILS, ok("{\"vehicleModel\":\"963 FE\",\"vin\":\"VIN001\",\"location\":{},"
                + "\"engineONTime\":\"5\",\"nickname\":\"Red one\",\"engineRPM\":\"0\",\"vehicleSpeed\":\"0\"}"));
        answer(NICKNAME, "{\"Status\":false,\"Message\":\"Not saved\",\"Data\":null}");
        openDetails();
        waitFor(() -> text(R.id.edtNickname).equals("Red one"));
        click(R.id.imgEdit);
        ((EditText) current().requireView().findViewById(R.id.edtNickname)).setText("Green one");
        click(R.id.imgSave);
        waitFor(() -> activity.getString(R.string.SOME_ERROR_OCCURRED).equals(snackbar()));
        assertTrue(current().requireView().findViewById(R.id.edtNickname).isEnabled());
        // Read with a default of false, the flag must still be false after a refused save.
        assertFalse(utils.getPreferenceBoolean(app, Preferences.IS_NICKNAME_UPDATED.name(), false));
    }

    /** Tractor home, then its tractor details link. */
    private void openDetails() throws Exception {
        answer(DigisenseFragmentTest.HOME, DigisenseFragmentTest.home("Red one"));
        startLoggedIn();
        open(new DigisenseFragment(), tractor("Beltatix 963 FE"));
        waitFor(() -> text(R.id.tvModelNickname).equals("Red one"));
        click(R.id.tvTractorDetails);
        assertTrue(current() instanceof DigisenseTractorDetailsFragment);
    }
}
