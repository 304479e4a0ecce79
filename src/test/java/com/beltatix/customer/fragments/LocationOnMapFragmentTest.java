/*
 * Tests the event-route screen with the user's stored location and a stubbed directions answer.
 * openEventRoute stores the origin, starts the app, puts the screen in place and waits for its
 * map. The tests then check the drawn route, the distance and duration labels and the loader
 * dialog, with and without location permission, and when the user leaves while the route is
 * parsed.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.LocationModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The route to an event, opened as EventsNearMeFragment.onEventRowClick opens it (put in the main
 * container with the event's coordinates as text).
 */
public class LocationOnMapFragmentTest extends TractorHomeTestCase {

    /**
     * A directions answer with one leg of 7.5 km and 23 mins. Those texts are what the labels must
     * show, and the single step's polyline is the one line the map must get.
     */
    private static final String ROUTE = "{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"7.5 km\",\"value\":7500},"
            + "\"duration\":{\"text\":\"23 mins\",\"value\":1380},\"steps\":[{\"polyline\":{\"points\":\"_dr{D_usmMg{Cg{Cg{Cg{C\"}}]}]}],\"status\":\"OK\"}";

    /**
     * Set by the getMapAsync callback, so the tests can inspect the polylines the screen draws.
     */
    private GoogleMap map;

    private void openEventRoute() throws InterruptedException {
        LocationModel user = new LocationModel();
        user.setLatLng(new LatLng(30.90, 75.80));
        // The stored CURRENT_LOCATION becomes the route's origin, which the request path shows as
        // 30.9,75.8.
        utils.addPreferenceObject(app, Preferences.CURRENT_LOCATION.name(), user);
        answer("/maps/api/directions/json", ROUTE);
        startApp();
        LocationOnMapFragment route = new LocationOnMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.Lat.name(), "30.95");
        bundle.putString(Extras.Lng.name(), "75.85");
        bundle.putString(Extras.SELECTED_ITEM.name(), "Kisan mela ground");
        bundle.putString(Extras.TITLE.name(), app.getString(R.string.EVENT_LOCATION));
        route.setArguments(bundle);
        activity.replaceFragment(R.id.mainContainer, route, "LocationOnMapFragment", true);
        waitForScreen(LocationOnMapFragment.class);
        ((SupportMapFragment) route.getChildFragmentManager().findFragmentById(R.id.frg)).getMapAsync(m -> map = m);
        waitFor(() -> map != null);
    }

    @Test
    public void routeFromTheUserToTheEventWithDistanceAndDuration() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openEventRoute();
        waitFor(() -> map.getPolylines().size() == 1);
        // Doubles print without trailing zeros, so the origin 30.90,75.80 appears in the path as
        // 30.9,75.8.
        assertTrue(lastRequest("/maps/api/directions/json").getPath().contains("origin=30.9,75.8&destination=30.95,75.85"));
        // The route's last point must equal the event's coordinates, which the Lat and Lng
        // arguments passed as text.
        assertEquals(new LatLng(30.95, 75.85), map.getPolylines().get(0).getPoints().get(map.getPolylines().get(0).getPoints().size() - 1));
        assertEquals("7.5 km", ((TextView) find(R.id.tvDistnace)).getText().toString());
        assertEquals("23 mins", ((TextView) find(R.id.tvDuration)).getText().toString());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goingBackWhileTheRouteIsReadIsSafe() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Background work is held, so the test decides when the route fetch and its parse run.
        holdBackgroundWork();
        openEventRoute();
        // The route is fetched, and the parse its answer starts is held until the screen is left.
        runHeld();
        waitFor(() -> heldCount() > 0);
        activity.onBackPressed();
        idle();
        runHeld();
        idle();
        // Back is pressed before the held parse runs; once it finishes, the home screen must still
        // be current.
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void withoutLocationPermissionTheLoaderDoesNotBlockTheScreen() throws Exception {
        // No location permission is granted here, unlike in the other two tests.
        openEventRoute();
        idle();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader != null && !loader.isShowing());
    }
}
