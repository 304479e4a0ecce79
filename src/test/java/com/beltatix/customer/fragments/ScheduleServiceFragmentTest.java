/*
 * Exercises booking a tractor service through MainActivity under Robolectric, with canned answers
 * for the model, state and time-slot masters and for the dealer list. setUp stores language,
 * login, user id and phone preferences, then starts a fresh activity for each test; the phone
 * number sent with the booking comes from these preferences. The tests reach the screen either
 * from the home tile through the selection screen, or with openForTractor, which hands it a
 * tractor as its argument. They drive drop-downs and dialogs with pick and button, and read the
 * booking request the mock server recorded.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.TractorModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleServiceFragmentTest extends AppTestCase {

    /**
     * One model under one manufacturer, two states and one morning slot; a booking must send model
     * id 5 and slot id 3 from here.
     */
    static final String MASTERS = ok("{\"objManufacturers\":[{\"listobjOtherManufacturersModel\":[{\"ModelId\":\"5\",\"ModelName\":\"B 575\"}]}],"
            + "\"objStates\":[{\"StateId\":\"1\",\"Name\":\"Punjab\"},{\"StateId\":\"2\",\"Name\":\"Haryana\"}],"
            + "\"objTimeSlots\":[{\"ID\":\"3\",\"Name\":\"Morning\",\"Code\":\"AM\"}]}");
    /**
     * Two dealers; the second, with id 12, is the one the tests pick or that a tractor names.
     */
    static final String DEALERS = ok("{\"DealerList\":[{\"Name\":\"Green Motors\",\"Address\":\"Main Road, Karnal\",\"ContactNo\":\"9000000002\",\"DealerId\":\"11\"},"
            + "{\"Name\":\"Field Tractors\",\"Address\":\"Mill Road, Panipat\",\"ContactNo\":\"9000000003\",\"DealerId\":\"12\"}]}");

    /**
     * Built anew by setUp for each test; current, pick and the dialog helpers all read it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), true);
        setPref(Preferences.USER_ID.name(), "42");
        setPref(Preferences.PHONE_NUMBER.name(), "9000000001");
        answer("/api/beltatix-models", MASTERS);
        answer("/api/get-dealer-master", DEALERS);
        // The answers and preferences are set before the activity is built, so anything it
        // requests or reads at start finds them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeTileBooksADoorstepServiceWithTheChosenDealer() throws Exception {
        // Status true with Data 1 is treated as a booked service, while the refusal test sends
        // Data 0 with a message.
        answer("/api/schedule-service", "{\"Status\":true,\"Message\":\"\",\"Data\":1}");
        activity.findViewById(R.id.txtScheduleService).performClick();
        waitFor(() -> current() instanceof DemoSelectionFragment);
        current().getView().findViewById(R.id.llTractor).performClick();
        waitFor(() -> current() instanceof ScheduleServiceFragment);
        View screen = current().getView();
        AutoCompleteTextView states = screen.findViewById(R.id.edtStates);
        AutoCompleteTextView dealers = screen.findViewById(R.id.edtDealers);
        waitFor(() -> dealers.getAdapter() != null);

        // The first dealer adapter is kept so that the reload after a state change can be told
        // apart by identity.
        ListAdapter firstDealers = dealers.getAdapter();
        // Picking the second state, with StateId 2, reloads the dealers, and that request body
        // carries only the state id.
        pick(states, 1);
        waitFor(() -> dealers.getAdapter() != firstDealers);
        assertEquals("{\"StateId\":\"2\"}", lastRequest("/api/get-dealer-master").getBody().readUtf8());
        pick(dealers, 1);
        ((Spinner) screen.findViewById(R.id.spTractors)).setSelection(1);
        screen.findViewById(R.id.rbDoorstep).performClick();
        ((EditText) screen.findViewById(R.id.etCustomerAddress)).setText("Village Road 4");
        // A complaint is added by opening its field, typing and tapping add; the typed text is
        // sent as Complaint.
        screen.findViewById(R.id.txtAddComplaints).performClick();
        ((EditText) screen.findViewById(R.id.edtComplaint)).setText("Brakes");
        screen.findViewById(R.id.imgAddComplaint).performClick();
        screen.findViewById(R.id.txtScheduleService).performClick();

        // After a successful booking the screen returns to the selection screen.
        waitFor(() -> current() instanceof DemoSelectionFragment);
        JSONObject sent = new JSONObject(lastRequest("/api/schedule-service").getBody().readUtf8());
        // The booking date defaults to tomorrow, so the expected text is built the same way, as dd
        // MMM yyyy in US English, from the test's own clock.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(tomorrow.getTime()), sent.getString("AppointmentDate"));
        assertEquals("5", sent.getString("ModelId"));
        assertEquals("12", sent.getString("DealerId"));
        assertEquals("3", sent.getString("AppointmentTimeSlotID"));
        assertEquals("Brakes", sent.getString("Complaint"));
        assertEquals("Village Road 4", sent.getString("ServiceAddress"));
        assertEquals("9000000001", sent.getString("PhoneNumber"));
        // The success text can appear after the screen has switched, so the test waits for it.
        waitFor(() -> shows("Service scheduled"));
    }

    @Test
    public void fromATractorRowItsStateAndDealerStayChosenAndTheDealerCanBeCalled() throws Exception {
        ScheduleServiceFragment screen = openForTractor();
        TextView dealers = screen.getView().findViewById(R.id.edtDealers);
        waitFor(() -> dealers.getText().length() > 0);
        // A tractor with state 2 and dealer 12 preselects the second state and the second dealer's
        // address, and sets the model spinner to position 1.
        assertEquals("Haryana", ((TextView) screen.getView().findViewById(R.id.edtStates)).getText().toString());
        assertEquals("Mill Road, Panipat", dealers.getText().toString());
        assertEquals(1, ((Spinner) screen.getView().findViewById(R.id.spTractors)).getSelectedItemPosition());

        screen.getView().findViewById(R.id.llCallDealer).performClick();
        // Confirming the call leads to a call-permission request; the test grants it and replays
        // the grant, after which the call starts.
        button(R.id.btnPositive);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the chosen dealer's contact number from DEALERS.
        assertEquals("tel:9000000003", call.getDataString());
    }

    @Test
    public void aRefusedBookingShowsTheServersMessageAndTheDoItYourselfLinkOpens() throws Exception {
        // Status true but Data 0 counts as a refusal: the message shows in a dialog and the screen
        // stays.
        answer("/api/schedule-service", "{\"Status\":true,\"Message\":\"No slot left on that day\",\"Data\":0}");
        ScheduleServiceFragment screen = openForTractor();
        TextView dealers = screen.getView().findViewById(R.id.edtDealers);
        waitFor(() -> dealers.getText().length() > 0);
        screen.getView().findViewById(R.id.txtScheduleService).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) != null);
        assertEquals("No slot left on that day", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
        assertTrue(current() instanceof ScheduleServiceFragment);
        // The message dialog is answered with its neutral button before the do-it-yourself link is
        // tapped.
        button(R.id.btnNeutral);
        screen.getView().findViewById(R.id.llDIY).performClick();
        waitFor(() -> current() instanceof DoItYourselfFragment);
    }

    @Test
    public void callingATypedDealerWithoutADealerListAsksToChooseOne() throws Exception {
        // A failed dealer answer leaves no dealer list, and its message is shown on screen.
        answer("/api/get-dealer-master", "{\"Status\":false,\"Message\":\"No dealers\",\"Data\":null}");
        activity.findViewById(R.id.txtScheduleService).performClick();
        waitFor(() -> current() instanceof DemoSelectionFragment);
        current().getView().findViewById(R.id.llTractor).performClick();
        waitFor(() -> current() instanceof ScheduleServiceFragment && shows("No dealers"));
        ((EditText) current().getView().findViewById(R.id.edtDealers)).setText("Main Road, Karnal");
        current().getView().findViewById(R.id.llCallDealer).performClick();
        assertEquals(activity.getString(R.string.VALIDATION_MSG_CHOOSE_DEALER),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
    }

    /** Opens the screen for a tractor as the tractor row of MeraBeltatixFragment does. */
    private ScheduleServiceFragment openForTractor() throws Exception {
        // Only the model name, state id and dealer id are set, and the screen resolves them
        // against the masters and dealers.
        TractorModel tractor = new TractorModel();
        tractor.setTractorModel("B 575");
        tractor.setStateID("2");
        tractor.setDealerID("12");
        Bundle data = new Bundle();
        data.putSerializable(Preferences.CUSTOMER_INFO.name(), tractor);
        ScheduleServiceFragment fragment = new ScheduleServiceFragment();
        fragment.setArguments(data);
        ((HomeFragment) current()).replaceFragment(R.id.mainContainer, fragment, ScheduleServiceFragment.class.getSimpleName(), true);
        waitFor(() -> current() == fragment);
        return fragment;
    }

    private Fragment current() {
        // The fragment in the main container, or null if none is there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Taps the row of a drop-down entry, as the user picks it from the list. */
    private void pick(AutoCompleteTextView field, int position) {
        ListAdapter adapter = field.getAdapter();
        // The row view is built straight from the adapter and its row is clicked, so no popup
        // needs to be shown; the pick relies on each row's click handler.
        adapter.getView(position, null, new FrameLayout(activity)).findViewById(R.id.row).performClick();
    }

    /** Whether a view on the screen (a snackbar too) shows the text. */
    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window and matches any view whose text contains the given text,
        // ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private void button(int id) {
        // Acts on the most recent dialog only; an older dialog that is still open is not reached.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }
}
