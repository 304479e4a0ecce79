/*
 * Drives the Trringo registration form inside MainActivity against answers registered per request
 * path. The @Before stores a customer named Ravi Kumar and answers the location search, the
 * profile edit and both order lists. Each test reaches the form from the home tile's prompt, and
 * openFormAndPickVillage and searchVillage share the steps to a filled form. The tests check the
 * fields prefilled from stored data, the JSON sent on submit, the preferences left afterwards and
 * the screen that follows. One test holds background work so that it can leave the screen while a
 * search answer is still being parsed.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.CustomEditText;
import com.beltatix.customer.models.CustomerModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class TrringoRegistrationFragmentTest extends TrringoTestCase {

    @Before
    public void customer() {
        // The submit test expects this stored full name to be sent back split into first_name Ravi
        // and last_name Kumar.
        CustomerModel customer = new CustomerModel();
        customer.setName("Ravi Kumar");
        customer.setMobile("9000000001");
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), customer);
        // The single location's complete_name is expected to fill the village field with Rampur
        // and the address field with "Khanna, Punjab", and its id 301 is expected as location_id
        // on submit.
        answer("/trringo/api/get-location-list-trringo",
                "[{\"id\":301,\"complete_name\":\"Rampur, Khanna, Punjab\",\"locale\":\"en\",\"village\":\"Rampur\",\"latitude\":30,\"longitude\":76}]");
        // A successful answer to the profile edit lets the flow go on after the Trringo id is
        // saved.
        answer("/api/edit-profile", ok("1"));
        // Empty order lists let the history screen opened after registration load with no rows.
        answer("/trringo/api/get-upcoming-order", "[]");
        answer("/trringo/api/get-trringo-history", "[]");
    }

    /** From the home tile's prompt to the filled form with a village picked from the search. */
    private void openFormAndPickVillage() throws Exception {
        startMain();
        tapHomeTile();
        assertEquals("You are not registered on Trringo", alertMessage());
        confirmAlert();
        idle(600);
        assertTrue(current() instanceof TrringoRegistrationFragment);

        searchVillage("Ram");
        // The search results appear in a separate window, so they are looked up with
        // findInWindows. Its reflection can throw checked exceptions, which the condition lambda
        // cannot throw, so they are rethrown unchecked.
        waitFor(() -> {
            try {
                return findInWindows(R.id.listview) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The typed text is expected as the term query parameter of the search request.
        assertEquals("term=Ram", query("/trringo/api/get-location-list-trringo"));
        ListView places = findInWindows(R.id.listview);
        // Clicking the adapter's own view for row 0 picks the only answered location, id 301.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        idle(10);
    }

    /** Types the village and taps the search icon at the field's right end. */
    private void searchVillage(String text) {
        CustomEditText village = find(R.id.edtVillage);
        village.setText(text);
        long now = SystemClock.uptimeMillis();
        // The field must already be laid out: with a width of 0, x would be -4 and the tap would
        // miss the icon.
        float x = village.getWidth() - 4, y = village.getHeight() / 2f;
        village.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        village.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void goingBackWhileThePlacesAreReadIsSafe() throws Exception {
        startMain();
        tapHomeTile();
        confirmAlert();
        idle(600);
        holdBackgroundWork();
        searchVillage("Ram");
        // The search is answered, and the parse its answer starts is held until the screen is left.
        runHeld();
        waitFor(() -> heldCount() > 0);
        // Back is pressed while the parse is still held, after waitFor has confirmed that it is
        // queued.
        activity.onBackPressed();
        idle();
        // The held parse now runs after the fragment has been left, and the test passes only if
        // that run does not throw and home is the current screen.
        runHeld();
        idle();
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void unregisteredUserRegistersFromTheHomeTile() throws Exception {
        // The customer_id 41 in this answer is expected back as TringoId in the profile edit and
        // as customer_id in the upcoming-order query.
        answer("/trringo/api/submit-registration-form", "{\"status\":\"success\",\"customer_id\":41}");
        openFormAndPickVillage();
        assertEquals("Ravi", text(R.id.edtFirstName));
        assertEquals("9000000001", text(R.id.edtPhoneNumber));
        assertEquals("Rampur", text(R.id.edtVillage));
        assertEquals("Khanna, Punjab", text(R.id.edtAddress));

        click(R.id.txtSubmit);
        waitFor(() -> current() instanceof TrringoHistoryFragment);

        JSONObject form = json("/trringo/api/submit-registration-form");
        assertEquals("Ravi", form.getString("first_name"));
        assertEquals("Kumar", form.getString("last_name"));
        assertEquals("9000000001", form.getString("mobile"));
        assertEquals(301, form.getInt("location_id"));
        JSONObject profile = json("/api/edit-profile");
        assertEquals(41, profile.getInt("TringoId"));
        assertEquals("Rampur", profile.getString("TringoVillage"));
        // A default of 0 in the read means the assertion fails if registration left no flag
        // behind.
        assertEquals(1, utils.getPreferenceInt(app, Preferences.IS_TRRINGO_REGISTERED.name(), 0));
        // Asked from the prompt (FROM_HISTORY), the user lands on the order history under the new id.
        waitFor(() -> lastRequest("/trringo/api/get-trringo-history") != null);
        assertEquals("customer_id=41", query("/trringo/api/get-upcoming-order"));
    }

    @Test
    public void withoutStoredCustomerInfoTheFormOpensWithTheLoginNumber() throws Exception {
        // With CUSTOMER_INFO removed, the phone field can only come from the PHONE_NUMBER that
        // TrringoTestCase.loggedIn stores, and the first name has no source.
        app.getSharedPreferences(Preferences.BELTATIX_CUSTOMER_APP_PREF.name(), Context.MODE_PRIVATE).edit()
                .remove(Preferences.CUSTOMER_INFO.name()).commit();
        startMain();
        tapHomeTile();
        confirmAlert();
        idle(600);
        assertTrue(current() instanceof TrringoRegistrationFragment);
        assertEquals("9000000001", text(R.id.edtPhoneNumber));
        assertEquals("", text(R.id.edtFirstName));
    }

    @Test
    public void farmerTheServerCannotCreateIsToldAndAnExistingOneGoesOnWithHisId() throws Exception {
        // A UNABLE_TO_CREATE_FARMER answer with user_id 0 is expected to show "Already exists",
        // keep the form open and send no profile edit.
        answer("/trringo/api/submit-registration-form", "{\"status_code\":\"UNABLE_TO_CREATE_FARMER\",\"user_id\":0}");
        openFormAndPickVillage();
        click(R.id.txtSubmit);
        waitFor(() -> "Already exists".equals(lastSnackbar()));
        assertTrue(current() instanceof TrringoRegistrationFragment);
        // A null last request means no profile edit call was made at all.
        assertEquals(null, lastRequest("/api/edit-profile"));

        // USER_ALREADY_EXISTS is handled like a success: its user_id 58 is expected both as
        // TringoId and in CUSTORMER_ID_TRRINGO.
        answer("/trringo/api/submit-registration-form", "{\"status_code\":\"USER_ALREADY_EXISTS\",\"user_id\":58}");
        click(R.id.txtSubmit);
        waitFor(() -> current() instanceof TrringoHistoryFragment);
        assertEquals(58, json("/api/edit-profile").getInt("TringoId"));
        assertEquals(58, utils.getPreferenceInt(app, Preferences.CUSTORMER_ID_TRRINGO.name(), 0));
    }
}
