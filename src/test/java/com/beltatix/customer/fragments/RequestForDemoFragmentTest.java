/*
 * Requests demos for a tractor, an implement or an accessory and checks the request sent and the
 * screen shown afterwards. The form is reached from the side menu's demo selection or from an
 * implement's detail page. start serves the masters and dealer list, then builds MainActivity with
 * the language set. fillInAndSubmit waits for the dealer address, types the customer fields,
 * submits and waits for the request. MaterialType is asserted as 1 for a tractor, 2 for an
 * implement and 3 for an accessory. Success moves on with a message, and a refusal keeps the form.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RequestForDemoFragmentTest extends AppTestCase {

    /**
     * The masters arrive as a JSON string holding escaped JSON text rather than as an object. They
     * hold one model (id "7"), one state (id "3"), one implement (id "31") and one accessory (id
     * "41").
     */
    private static final String MASTERS = ok("\"{\\\"objManufacturers\\\":[{\\\"listobjOtherManufacturersModel\\\":[{\\\"ModelId\\\":\\\"7\\\",\\\"ModelName\\\":\\\"Model 735\\\"}]}],"
            + "\\\"objStates\\\":[{\\\"StateId\\\":\\\"3\\\",\\\"Name\\\":\\\"Punjab\\\"}],"
            + "\\\"objImplements\\\":[{\\\"Name\\\":\\\"Rotavator\\\",\\\"Description\\\":\\\"\\\",\\\"Code\\\":\\\"R6\\\",\\\"Id\\\":\\\"31\\\"}],"
            + "\\\"objAccessories\\\":[{\\\"Name\\\":\\\"Canopy\\\",\\\"Description\\\":\\\"\\\",\\\"Code\\\":\\\"C1\\\",\\\"Id\\\":\\\"41\\\"}]}\"");
    /**
     * One dealer, id "11": its address fills the dealer field and its id travels in the request.
     */
    private static final String DEALERS = ok("{\"DealerList\":[{\"Name\":\"Green Motors\",\"Address\":\"Main Road, Nabha\",\"ContactNo\":\"9000000002\",\"DealerId\":\"11\"}]}");

    private MainActivity activity;

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() {
        answer("/api/beltatix-models", MASTERS);
        answer("/api/events-by-dealer", DEALERS);
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private void fillInAndSubmit() throws Exception {
        EditText dealer = activity.findViewById(R.id.edtDealers);
        // The dealer address appearing shows the dealer answer has been applied, so submitting
        // before it would send no dealer.
        waitFor(() -> "Main Road, Nabha".equals(dealer.getText().toString()));
        ((EditText) activity.findViewById(R.id.edtName)).setText("Ravi Kumar");
        ((EditText) activity.findViewById(R.id.edtMobileNo)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.edtAddress)).setText("Village Rampur");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> lastRequest("/api/request-for-demo") != null);
    }

    /**
     * Reads the Material snackbar's text view, giving null when no snackbar is in the activity's
     * views.
     */
    private String snackbar() {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void aTractorDemoIsRequestedFromTheSideMenu() throws Exception {
        answer("/api/request-for-demo", ok("1"));
        start();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        drawer.navigateToSelectedFragment(5);
        waitFor(() -> current() instanceof DemoSelectionFragment);
        activity.findViewById(R.id.llTractor).performClick();
        idle();
        assertTrue(current() instanceof RequestForDemoFragment);
        Spinner models = activity.findViewById(R.id.spTractors);
        // A count of 2 is the one served model plus a leading entry, so selection 1 picks model
        // "7".
        waitFor(() -> models.getAdapter() != null && models.getAdapter().getCount() == 2);
        models.setSelection(1);
        fillInAndSubmit();

        JSONObject sent = new JSONObject(lastRequest("/api/request-for-demo").getBody().readUtf8());
        assertEquals("7", sent.getString("ModelId"));
        assertEquals(1, sent.getInt("MaterialType"));
        assertEquals("9876543210", sent.getString("MobileNo"));
        assertEquals("11", sent.getString("DealerId"));
        // The dealer list was asked for by state id "3", the one served state.
        assertEquals("{\"StateId\":\"3\"}", lastRequest("/api/events-by-dealer").getBody().readUtf8());
        waitFor(() -> current() instanceof DemoSelectionFragment);
        waitFor(() -> activity.getString(R.string.request_demo_success_msg).equals(snackbar()));
    }

    @Test
    public void anImplementsDetailsLeadToItsDemoRequest() throws Exception {
        answer("/api/request-for-demo", ok("1"));
        // The product listing and implement details answers let the flow reach the demo button on
        // the Rotavator's detail page.
        answer("/api/naya-beltatix", ok("{\"TractorList\":[],\"ImplementList\":[{\"Name\":\"Rotavator\",\"Description\":\"\",\"Code\":\"R6\",\"Id\":\"31\"}],\"AccessoryList\":[]}"));
        answer("/api/implements-details", ok("{\"ImageURL\":\"\",\"Name\":\"Rotavator\",\"lstTractorItemListDetails\":[],\"TractorPDFItemListDetails\":[]}"));
        start();
        activity.findViewById(R.id.txtMeraBeltatix).performClick();
        idle();
        activity.findViewById(R.id.btnViewAllProducts).performClick();
        idle();
        RecyclerView grid = activity.findViewById(R.id.rvNayaBeltatix);
        waitFor(() -> grid.getAdapter() != null);
        // rlImplements switches the grid to implements, so its single row becomes the served
        // Rotavator.
        activity.findViewById(R.id.rlImplements).performClick();
        idle();
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        waitFor(() -> lastRequest("/api/implements-details") != null);
        activity.findViewById(R.id.llRequestForDemo).performClick();
        idle();
        assertTrue(current() instanceof RequestForDemoFragment);
        fillInAndSubmit();

        JSONObject sent = new JSONObject(lastRequest("/api/request-for-demo").getBody().readUtf8());
        // For an implement, its Id "31" is sent in the ModelId field, with MaterialType 2.
        assertEquals("31", sent.getString("ModelId"));
        assertEquals(2, sent.getInt("MaterialType"));
        waitFor(() -> current() instanceof ImplementAcessoriesFragment);
    }

    @Test
    public void withoutAModelListTheFormAsksForAModel() throws Exception {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        drawer.navigateToSelectedFragment(5);
        waitFor(() -> current() instanceof DemoSelectionFragment);
        activity.findViewById(R.id.llTractor).performClick();
        idle();
        // No masters answer is set up here, and waiting for the request makes sure the load ran
        // before submitting, so the model check is what stops the form.
        waitFor(() -> lastRequest("/api/beltatix-models") != null);
        ((EditText) activity.findViewById(R.id.edtName)).setText("Ravi Kumar");
        ((EditText) activity.findViewById(R.id.edtMobileNo)).setText("9876543210");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> activity.getString(R.string.VALIDATION_MSG_MODEL).equals(snackbar()));
    }

    @Test
    public void aRefusedRequestKeepsTheFormAndSaysSo() throws Exception {
        // A Data value of 0 counts as a refusal.
        answer("/api/request-for-demo", ok("0"));
        start();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        drawer.navigateToSelectedFragment(5);
        waitFor(() -> current() instanceof DemoSelectionFragment);
        activity.findViewById(R.id.llAccessory).performClick();
        idle();
        Spinner accessories = activity.findViewById(R.id.spAccessories);
        // The accessory spinner shows the one served accessory after a leading entry, so selection
        // 1 picks id "41".
        waitFor(() -> accessories.getAdapter() != null && accessories.getAdapter().getCount() == 2);
        accessories.setSelection(1);
        fillInAndSubmit();
        waitFor(() -> activity.getString(R.string.request_demo_fail_msg).equals(snackbar()));
        assertTrue(current() instanceof RequestForDemoFragment);
        // Accessory requests carry MaterialType 3.
        assertEquals(3, new JSONObject(lastRequest("/api/request-for-demo").getBody().readUtf8()).getInt("MaterialType"));
    }
}
