/*
 * Covers the Smart Connect settings reached from the tractor home's title icon. It loads the alert
 * configuration for the customer and VIN, flips SMS and push toggles and saves them, checks the
 * no-data view for an unusable list, and checks the plans request. The Status and Message of a
 * save answer decide whether the screen returns to settings or stays with the message shown.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Smart Connect settings (the tractor home's settings icon): alert configuration and plans. */
public class DigiAlertConfigFragmentTest extends TractorHomeTestCase {

    /**
     * Builds one alert as JSON; its configuration id is 100 plus id, so alert 1 carries 101, the
     * value the saved entry must keep.
     */
    private static String alert(int id, String type, String name, boolean sms, boolean push) {
        return "{\"digisense_alert_name\":\"" + name + "\",\"digisense_alert_id\":" + id + ",\"digisense_alert_configuration_id\":" + (100 + id)
                + ",\"digisense_alert_typeId\":\"" + type + "\",\"is_sms_enable\":" + sms + ",\"is_push_enable\":" + push + ",\"image_path\":\"\"}";
    }

    /**
     * Three alerts: the first has only push on, the second both SMS and push, the third neither.
     */
    private static final String ALERTS = ok("{\"AlertConfiguration\":[" + alert(1, "A0001", "High Engine Temperature Alert", false, true) + ","
            + alert(2, "A0005", "Air Filter Clog Alert", true, true) + "," + alert(3, "A0108", "Overspeed Alert", false, false) + "]}");

    private void openSettings() throws InterruptedException {
        openTractorHome();
        tapTitleRightIcon();
        waitForScreen(DigisenseSettingsFragment.class);
    }

    /**
     * Stubs the configuration answer before the settings screen opens, then opens the
     * configuration screen. It waits until the request has gone out, so the caller can read its
     * body at once.
     */
    private RecyclerView openAlertConfiguration(String answer) throws InterruptedException {
        answer("/api/get-alert-configuration", answer);
        openSettings();
        find(R.id.llAlertConfiguration).performClick();
        waitForScreen(DigiAlertConfigFragment.class);
        waitFor(() -> lastRequest("/api/get-alert-configuration") != null);
        return (RecyclerView) find(R.id.rvListing);
    }

    @Test
    public void togglesArePushedAndSMSAreSavedForTheListedAlerts() throws Exception {
        RecyclerView list = openAlertConfiguration(ALERTS);
        // Of the three alerts, two rows are expected here, and two entries in the saved body
        // below.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("{\"mst_customer_id\":\"42\",\"vin\":\"" + VIN + "\"}", body("/api/get-alert-configuration"));
        assertEquals("High Engine Temperature Alert", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivSMS).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.ivSMS).getVisibility());

        // Row 0's SMS flag goes from false in the answer to true in the saved body.
        list.getChildAt(0).findViewById(R.id.ivSMS).performClick();
        list.getChildAt(1).findViewById(R.id.ivNotifications).performClick();
        answer("/api/update-alert-configuration", "{\"Status\":true,\"Message\":\"Alert settings saved\",\"Data\":null}");
        find(R.id.txtSubmit).performClick();
        // A Status true answer takes the screen back to settings and shows its Message in a
        // snackbar.
        waitFor(() -> current() instanceof DigisenseSettingsFragment && "Alert settings saved".equals(snackbarText()));

        JSONObject sent = new JSONObject(body("/api/update-alert-configuration"));
        JSONArray alerts = sent.getJSONArray("AlertConfiguration");
        assertEquals(2, alerts.length());
        assertTrue(alerts.getJSONObject(0).getBoolean("is_sms_enable"));
        assertEquals(101, alerts.getJSONObject(0).getInt("digisense_alert_configuration_id"));
        assertTrue(alerts.getJSONObject(1).getBoolean("is_push_enable"));
        assertEquals(VIN, sent.getString("vin"));
    }

    @Test
    public void aMalformedListShowsNoDataAndStatusFalseShowsTheMessage() throws Exception {
        // The one alert lacks the id and toggle fields, and the screen must hide the list and show
        // the no-data text.
        RecyclerView list = openAlertConfiguration(ok("{\"AlertConfiguration\":[{\"digisense_alert_name\":\"Broken\"}]}"));
        waitFor(() -> find(R.id.txtNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        answer("/api/update-alert-configuration", "{\"Status\":false,\"Message\":\"Could not save\",\"Data\":null}");
        find(R.id.txtSubmit).performClick();
        waitFor(() -> "Could not save".equals(snackbarText()));
        // With Status false the message shows, but the screen does not return to settings.
        assertFalse(current() instanceof DigisenseSettingsFragment);
    }

    @Test
    public void settingsOpenThePlans() throws Exception {
        openSettings();
        find(R.id.llSMSSubscription).performClick();
        waitForScreen(SubscriptionPlanFragment.class);
        waitFor(() -> lastRequest("/api/get-subscription-plans") != null);
        assertTrue(body("/api/get-subscription-plans").contains("\"Vin_no\":\"" + VIN + "\""));
    }
}
