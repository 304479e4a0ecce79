/*
 * Sets up English and a logged-in customer with a stored phone number and state id 2. It then
 * opens the PF04 service booking from the home tile through the demo selection screen, and waits
 * for the dealer to fill in. One test books a service and checks the request and the confirmation.
 * The other calls the dealer through a confirm dialog and a phone permission. Both use the
 * activity and screen fields the setup fills.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class PF04ServiceFragmentTest extends AppTestCase {

    /**
     * Built in openFromHome and read by current and shows.
     */
    private MainActivity activity;
    /**
     * The PF04 screen's root view, taken once it is shown.
     */
    private View screen;

    /** Opens the PF04 booking from the home tile, as the user does. */
    @Before
    public void openFromHome() throws Exception {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), true);
        setPref(Preferences.PHONE_NUMBER.name(), "9000000001");
        // State id 2 preselects Haryana, and that id is what the dealer list request sends.
        setPref(Preferences.STATE_ID.name(), "2");
        // One model (ModelId 7), two states and one time slot (ID 4). Every value the booking
        // sends comes from this reply or the dealer list.
        answer("/pf04/pf04-states-models", ok("{\"objModels\":[{\"ModelId\":\"7\",\"ModelName\":\"PF04 Mini\"}],"
                + "\"objStates\":[{\"StateId\":\"1\",\"Name\":\"Punjab\"},{\"StateId\":\"2\",\"Name\":\"Haryana\"}],"
                + "\"objTimeSlots\":[{\"ID\":\"4\",\"Name\":\"Evening\",\"Code\":\"PM\"}]}"));
        // The only dealer, DealerId 11, with the phone number the call test expects.
        answer("/pf04/pf04-dealer-master", ok("{\"DealerList\":[{\"Name\":\"Green Motors\",\"Address\":\"Main Road, Karnal\","
                + "\"ContactNo\":\"9000000002\",\"DealerId\":\"11\"}]}"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.txtScheduleService).performClick();
        // The home tile first opens a selection screen, and the PF04 entry is picked from it.
        waitFor(() -> current() instanceof DemoSelectionFragment);
        current().getView().findViewById(R.id.llPF04).performClick();
        waitFor(() -> current() instanceof PF04ServiceFragment);
        screen = current().getView();
        TextView dealers = screen.findViewById(R.id.edtDealers);
        // The dealer field fills only after the dealer list reply, so a non-empty text marks the
        // screen as ready.
        waitFor(() -> dealers.getText().length() > 0);
    }

    @Test
    public void booksAPf04ServiceAtTheStatesDealer() throws Exception {
        // Registered only now, after the setup, since only this test books.
        answer("/pf04/schedule-pf04-service", "{\"Status\":true,\"Message\":\"\",\"Data\":1}");
        // The dealer list was asked for with the stored state id alone.
        assertEquals("{\"StateId\":\"2\"}", lastRequest("/pf04/pf04-dealer-master").getBody().readUtf8());
        assertEquals("Haryana", ((TextView) screen.findViewById(R.id.edtStates)).getText().toString());
        ((Spinner) screen.findViewById(R.id.spTractors)).setSelection(1);
        // The spinner is set to index 1 just before this tap. The sent ModelId is 7, the only
        // model in the reply.
        screen.findViewById(R.id.txtScheduleService).performClick();

        // After booking, the app returns to the demo selection screen.
        waitFor(() -> current() instanceof DemoSelectionFragment);
        JSONObject sent = new JSONObject(lastRequest("/pf04/schedule-pf04-service").getBody().readUtf8());
        assertEquals("7", sent.getString("ModelId"));
        assertEquals("11", sent.getString("DealerId"));
        // ID 4 is the only time slot in the reply, so it is the one sent.
        assertEquals("4", sent.getString("AppointmentTimeSlotID"));
        // The date is sent exactly as the screen shows it.
        assertEquals(((TextView) screen.findViewById(R.id.txtDate)).getText().toString(), sent.getString("AppointmentDate"));
        // The confirmation is looked for by its text anywhere in the activity's window.
        waitFor(() -> shows("Service scheduled"));
    }

    @Test
    public void callsTheDealerOnceThePhonePermissionIsGiven() throws Exception {
        screen.findViewById(R.id.llCallDealer).performClick();
        // The first tap only asks for confirmation; nothing is requested before the positive
        // button.
        assertEquals("Do you want to call the dealer?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(shadowOf(activity).getLastRequestedPermission() != null);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is delivered with request code 1, and the call follows it.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the dealer's ContactNo from the dealer list reply.
        assertEquals("tel:9000000002", call.getDataString());
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT gathers every view under the decor view
        // whose text contains the value, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
