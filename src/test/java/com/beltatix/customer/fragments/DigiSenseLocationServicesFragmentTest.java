/*
 * Checks the tractor's location screen, opened from the tractor home's fourth service tile (index
 * 3), against canned replies for the tractor-details and directions paths. It covers the screen's
 * markers, route polyline, info window, refresh timer, history screen and map-type button.
 * openLocationServicesOnly grants fine location, registers both replies, opens the screen and
 * stores its GoogleMap in the map field once a marker exists. openLocationServices first saves a
 * user position so that a route can be requested, then also waits for the single polyline. Tests
 * that need the user marker or the route call openLocationServices; the others call
 * openLocationServicesOnly or open the screen themselves.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.LocationModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.time.Duration;

public class DigiSenseLocationServicesFragmentTest extends TractorHomeTestCase {

    /**
     * Reply holding one tractor. Its location is the route's destination and the tractor marker's
     * position, and its gpsBasedVehicleSpeed of 12 is what the info window must show in tvSpeed.
     */
    private static final String TRACTOR = ok("[{\"vin\":\"" + VIN + "\",\"location\":{\"latitude\":\"30.95\",\"longitude\":\"75.85\"},"
            + "\"engineONTime\":\"120\",\"lastUpdated\":\"17-12-2026 10:15 AM\",\"engineRPM\":\"1500\",\"gpsBasedVehicleSpeed\":\"12\","
            + "\"vehicleStatus\":\"moving\",\"nickname\":\"Bhola\",\"purchaseDate\":\"2024-01-10\",\"chasis_no\":\"CH0001\","
            + "\"vehicle_color\":\"red\",\"fuellevelpctg\":\"40\",\"fuellevelltr\":\"24\"}]");
    /** A route (30.9,75.8) -> (30.925,75.825) -> (30.95,75.85) as the directions service encodes it. */
    private static final String ROUTE = "{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"7.5 km\",\"value\":7500},"
            + "\"duration\":{\"text\":\"23 mins\",\"value\":1380},\"steps\":[{\"polyline\":{\"points\":\"_dr{D_usmMg{Cg{Cg{Cg{C\"}}]}]}],\"status\":\"OK\"}";

    /**
     * The getMapAsync callback sets this, and it stays null until the map is ready, so every wait
     * checks it for null before reading markers or polylines.
     */
    private GoogleMap map;

    private void openLocationServices() throws InterruptedException {
        LocationModel user = new LocationModel();
        user.setLatLng(new LatLng(30.90, 75.80));
        // Saved under CURRENT_LOCATION, this point becomes the directions origin (30.9,75.8) and
        // the start of the navigation intent, and it adds the user marker at index 0.
        utils.addPreferenceObject(app, Preferences.CURRENT_LOCATION.name(), user);
        openLocationServicesOnly();
        // The route is drawn only after the directions reply, later than the markers, so waiting
        // for markers alone would let the polyline assertions race it.
        waitFor(() -> map.getPolylines().size() == 1);
    }

    private void openLocationServicesOnly() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer("/api/sc-get-tractor-details", TRACTOR);
        answer("/maps/api/directions/json", ROUTE);
        // Index 3 is the same row that DigisenseFragmentTest maps to
        // DigiSenseLocationServicesFragment.
        tapService(openTractorHome(), 3);
        DigiSenseLocationServicesFragment screen = waitForScreen(DigiSenseLocationServicesFragment.class);
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.frg)).getMapAsync(m -> map = m);
        // The map callback can run after this point, so map is tested for null before its markers
        // are counted.
        waitFor(() -> map != null && map.getMarkers().size() > 0);
    }

    @Test
    public void showsUserAndTractorWithTheRouteBetweenThemAndRefreshes() throws Exception {
        openLocationServices();
        // Customer id 42 together with this tractor's VIN asks for one tractor, whereas the fleet
        // map sends an empty vin.
        assertEquals("{\"customerId\":\"42\",\"vin\":\"" + VIN + "\"}", body("/api/sc-get-tractor-details"));
        // With a saved user position there are two markers: the user at index 0 and the tractor at
        // index 1.
        assertEquals(2, map.getMarkers().size());
        assertEquals(new LatLng(30.95, 75.85), map.getMarkers().get(1).getPosition());
        // The origin and destination in the query must be the saved user point and the tractor
        // point from the reply.
        String query = lastRequest("/maps/api/directions/json").getPath();
        assertTrue(query, query.contains("origin=30.9,75.8&destination=30.95,75.85"));
        // Three points, the last equal to the tractor's position, show that the step polyline was
        // decoded and drawn as one line.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(new LatLng(30.95, 75.85), map.getPolylines().get(0).getPoints().get(2));

        // Advancing the main looper by 30 seconds must fire the screen's refresh, which the second
        // details request proves.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals("/api/sc-get-tractor-details")).count() == 2);
    }

    @Test
    public void tractorInfoWindowStartsNavigationFromTheUser() throws Exception {
        openLocationServices();
        Marker tractor = map.getMarkers().get(1);
        // A tap on the tractor marker must open its info window, and the adapter's contents then
        // carry the reply's speed.
        map.getOnMarkerClickListener().onMarkerClick(tractor);
        assertEquals(tractor, map.getInfoWindowMarker());
        android.view.View window = map.getInfoWindowAdapter().getInfoContents(tractor);
        assertEquals("12", ((TextView) window.findViewById(R.id.tvSpeed)).getText().toString());
        // Clicking the info window starts navigation whose saddr is the saved user point and whose
        // daddr is the tractor.
        map.getOnInfoWindowClickListener().onInfoWindowClick(tractor);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=30.9,75.8&daddr=30.95,75.85", navigation.getDataString());
    }

    @Test
    public void withoutTheUsersPositionTheTractorStillAnswersTapsAfterARefresh() throws Exception {
        // With no saved position only the tractor marker exists and no route is drawn, so index 0
        // is the tractor.
        openLocationServicesOnly();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals("/api/sc-get-tractor-details")).count() == 2);
        // Idling lets the markers redrawn from the second reply settle, so the marker tapped is
        // the one now on the map.
        idle();
        assertEquals(1, map.getMarkers().size());
        Marker tractor = map.getMarkers().get(0);
        map.getOnMarkerClickListener().onMarkerClick(tractor);
        assertEquals(tractor, map.getInfoWindowMarker());
        assertEquals(0, map.getPolylines().size());
    }

    @Test
    public void historyIconListsThePlacesTheTractorWas() throws Exception {
        openLocationServices();
        // Two history entries in the reply should turn into two rows and a count of 2 in tvCount.
        answer("/api/sc-get-location-history", ok("[{\"dateTime\":\"2026-12-16T09:30:00+0530\",\"latitude\":30.91,\"longitude\":75.81},"
                + "{\"dateTime\":\"2026-12-16T11:00:00+0530\",\"latitude\":30.93,\"longitude\":75.83}]"));
        tapTitleRightIcon();
        waitForScreen(DigiSenseLocationHistoryFragment.class);
        RecyclerView list = (RecyclerView) find(R.id.rvHistory);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("{\"vin\":\"" + VIN + "\"}", body("/api/sc-get-location-history"));
        assertEquals(app.getString(R.string.showing_last_records, "2"), ((TextView) find(R.id.tvCount)).getText().toString());
    }

    @Test
    public void goingBackWhileThePlacesAreReadIsSafe() throws Exception {
        openLocationServices();
        answer("/api/sc-get-location-history", ok("[{\"dateTime\":\"2026-12-16T09:30:00+0530\",\"latitude\":30.91,\"longitude\":75.81}]"));
        holdBackgroundWork();
        tapTitleRightIcon();
        waitForScreen(DigiSenseLocationHistoryFragment.class);
        // The screen's call is answered, and the parse its answer starts is held until the screen is left.
        runHeld();
        // The test waits until held work exists so that the back press lands while the parse is
        // still pending.
        waitFor(() -> heldCount() > 0);
        activity.onBackPressed();
        idle();
        // The held parse is released only after the history screen has gone, and the location
        // screen must still be current with no crash.
        runHeld();
        idle();
        assertTrue(current() instanceof DigiSenseLocationServicesFragment);
    }

    @Test
    public void theMapTypeButtonWaitsForTheFirstReading() throws Exception {
        // A Status false reply with null Data: its Message is shown in a snackbar and the screen
        // has no tractor reading.
        answer("/api/sc-get-tractor-details", "{\"Status\":false,\"Message\":\"No reading yet\",\"Data\":null}");
        tapService(openTractorHome(), 3);
        waitForScreen(DigiSenseLocationServicesFragment.class);
        waitFor(() -> "No reading yet".equals(snackbarText()));
        // With no reading, tapping the map-type button shows txtNoData.
        find(R.id.imgMapType).performClick();
        assertEquals(View.VISIBLE, find(R.id.txtNoData).getVisibility());
    }

    @Test
    public void refreshingGoesOnAfterTheAppComesBack() throws Exception {
        openLocationServicesOnly();
        Fragment screen = current();
        // Capping the screen at STARTED pauses it and lifting it to RESUMED resumes it, after
        // which a second details request must follow, showing that the refresh restarts on resume.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow();
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(screen, Lifecycle.State.RESUMED).commitNow();
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals("/api/sc-get-tractor-details")).count() == 2);
    }
}
