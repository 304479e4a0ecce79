/*
 * Checks the geofence list, opened from the tractor home's third service tile (index 2) with one
 * fence in the reply. It covers the row's text, the enable call with its reload, and the
 * confirm-then-delete flow. openGeofences registers the violations reply, waits for the single row
 * and returns the list so each test can tap into it.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;

import org.junit.Test;

public class DigiSenseViolationsFragmentTest extends TractorHomeTestCase {

    /**
     * Because geofenceStatus is false, the toggle reads TXT_ENABLE. geofenceID 11 is the id sent
     * in the update body and in the delete path.
     */
    private static final String FENCES = ok("{\"violationListing\":["
            + "{\"geofenceViolationCount\":\"3\",\"geofenceStartDate\":\"2026-12-01T08:00:00+0530\",\"geofenceEndDate\":\"2026-12-31T18:00:00+0530\","
            + "\"geofenceID\":\"11\",\"isGeoFence\":true,\"geofenceStatus\":false,\"geofenceName\":\"North field\"}],"
            + "\"latitude\":\"30.9\",\"longitude\":\"75.85\"}");

    private RecyclerView openGeofences() throws InterruptedException {
        answer("/api/sc-get-violations", FENCES);
        tapService(openTractorHome(), 2);
        waitForScreen(DigiSenseViolationsFragment.class);
        RecyclerView list = (RecyclerView) find(R.id.rvViolations);
        waitFor(() -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void listShowsGeofencesWithViolationCounts() throws Exception {
        RecyclerView list = openGeofences();
        assertEquals("{\"vin\":\"" + VIN + "\"}", body("/api/sc-get-violations"));
        assertEquals("North field", ((TextView) list.getChildAt(0).findViewById(R.id.tvGeoFenceName)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.tvViolationsCount)).getText().toString());
        assertEquals(app.getString(R.string.TXT_ENABLE), ((TextView) list.getChildAt(0).findViewById(R.id.tvEnableDisable)).getText().toString());
    }

    @Test
    public void enableSendsTheNewStatusAndReloads() throws Exception {
        RecyclerView list = openGeofences();
        answer("/api/sc-update-geo-fence", ok("null"));
        // Enabling sends status true with the id wrapped in a list, then reloads the list, which
        // the second violations request shows.
        list.getChildAt(0).findViewById(R.id.tvEnableDisable).performClick();
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals("/api/sc-get-violations")).count() == 2);
        assertEquals("{\"status\":true,\"geofenceID\":[\"11\"]}", body("/api/sc-update-geo-fence"));
        waitFor(() -> app.getString(R.string.MSG_GEO_FENCE_UPDATED).equals(snackbarText()));
    }

    @Test
    public void deleteAsksFirstThenDeletesByIdAndShowsAStatusFalseMessage() throws Exception {
        RecyclerView list = openGeofences();
        answer("/api/sc-delete-geo-fence/11", "{\"Status\":false,\"Message\":\"Fence is in use\",\"Data\":null}");
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        // The negative button must not send the delete, so no request for that path exists
        // afterwards.
        tapDialogButton(R.id.btnNegative);
        idle();
        assertEquals(null, lastRequest("/api/sc-delete-geo-fence/11"));

        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        // After confirming, the delete is sent as a GET with the id in the path, and a Status
        // false reply shows its Message in a snackbar.
        tapDialogButton(R.id.btnPositive);
        waitFor(() -> "Fence is in use".equals(snackbarText()));
        assertEquals("GET", lastRequest("/api/sc-delete-geo-fence/11").getMethod());
    }
}
