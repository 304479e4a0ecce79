/*
 * Checks the events-near-me screen opened from home. The tests cover its dealer and event lists
 * for the saved state, a typed city search, calling an event's contact, an event on the map with a
 * directions route, and how answers parsed off the main thread are drawn or dropped. openFromHome
 * stores a current location and state and sets both list answers before starting, because the
 * screen reads them on opening. The later tests hold background work so that parses run at chosen
 * points relative to drawing and to leaving the screen.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.LocationModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class EventsNearMeFragmentTest extends MenuScreenTestCase {

    /**
     * Each answer has a single entry, so the list and the events count both show 1 once loaded.
     */
    static final String DEALERS = ok("{\"DealerList\":[{\"Name\":\"Green Field Motors\",\"Address\":\"GT Road, Khanna\","
            + "\"ContactNo\":\"9876500099\",\"DealerId\":\"21\"}]}");
    static final String EVENTS = ok("{\"EventList\":[{\"Name\":\"Kisan Mela\",\"Type\":\"Fair\",\"Address\":\"Grain Market, Khanna\","
            + "\"ContactNo\":\"9876500077\",\"DealerName\":\"Green Field Motors\",\"StartDate\":\"2026-12-20T09:00:00\","
            + "\"EndDate\":\"2026-12-21T18:00:00\",\"eventLocationLat\":\"30.705\",\"eventLocationLng\":\"76.222\"}]}");

    /**
     * The stored location becomes the route's origin, and the stored state fills the city field
     * and the first dealer request.
     */
    private MainActivity openFromHome() throws Exception {
        LocationModel here = new LocationModel();
        here.setLatLng(new LatLng(30.9, 75.85));
        utils.addPreferenceObject(app, Preferences.CURRENT_LOCATION.name(), here);
        setPref(Preferences.STATE.name(), "Punjab");
        answer("/api/events-by-dealer", DEALERS);
        answer("/api/events-by-location", EVENTS);
        MainActivity activity = startMain(true);
        activity.findViewById(R.id.txtEventsNearMe).performClick();
        waitForScreen(activity, EventsNearMeFragment.class);
        return activity;
    }

    @Test
    public void dealersAndEventsOfTheSavedPlaceAndAnEventOnTheMapWithItsRoute() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The directions answer has one route with one leg: its distance and duration texts are
        // shown as given, and the single polyline drawn on the map comes from this answer.
        answer("/maps/api/directions/json", "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"33.1 km\"},"
                + "\"duration\":{\"text\":\"1 hour 39 mins\"},\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}}]}]}]}");
        MainActivity activity = openFromHome();
        assertEquals("Punjab", ((EditText) activity.findViewById(R.id.edtEnterCity)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && "1".equals(((TextView) activity.findViewById(R.id.txtEventsCount)).getText().toString()));
        // The dealer list is requested first, with the state as its Location.
        assertEquals("{\"Location\":\"Punjab\"}", body("/api/events-by-dealer"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green Field Motors", ((TextView) list.getChildAt(0).findViewById(R.id.txtDealerName)).getText().toString());

        // The events tab replaces the dealer rows; the wait ends when the single row has an event
        // name view.
        activity.findViewById(R.id.rlEvents).performClick();
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.txtName) != null);
        assertEquals("Kisan Mela", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.cvRow).performClick();
        // Opening the event on the map requests directions from the stored location to the event's
        // coordinates.
        LocationOnMapFragment onMap = waitForScreen(activity, LocationOnMapFragment.class);

        TextView distance = activity.findViewById(R.id.tvDistnace);
        waitFor(() -> "33.1 km".equals(distance.getText().toString()));
        assertEquals("1 hour 39 mins", ((TextView) activity.findViewById(R.id.tvDuration)).getText().toString());
        // A one-element array carries the map out of the async callback, which runs once the main
        // looper is idled.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) onMap.getChildFragmentManager().findFragmentById(R.id.frg)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, map[0].getMarkers().size());
        assertEquals(1, map[0].getPolylines().size());
        String route = lastRequest("/maps/api/directions/json").getPath();
        // The path must hold origin as the stored latitude and longitude and destination as the
        // event's, in that order.
        assertTrue(route, route.contains("origin=30.9,75.85&destination=30.705,76.222"));
    }

    @Test
    public void aTypedCityIsSearchedAndAnEventsContactIsCalled() throws Exception {
        MainActivity activity = openFromHome();
        activity.findViewById(R.id.rlEvents).performClick();
        ((EditText) activity.findViewById(R.id.edtEnterCity)).setText("Ludhiana");
        activity.findViewById(R.id.imgSearch).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The typed city replaces the state in the events request body.
        waitFor(() -> "{\"Location\":\"Ludhiana\"}".equals(lastBody("/api/events-by-location")) && list.getChildCount() == 1);

        // The call icon asks for the call permission; granting it and passing the result back must
        // start an activity whose data is a tel URI with the event's contact number.
        list.getChildAt(0).findViewById(R.id.imgCallDealer).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:9876500077", call.getDataString());
    }

    @Test
    public void theShownDealersStayUntilASearchsAnswerIsDrawn() throws Exception {
        MainActivity activity = openAndLoad();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The search answer has two dealers, so the list should go from one row to two only once
        // the new rows are drawn.
        answer("/api/events-by-dealer", ok("{\"DealerList\":[{\"Name\":\"Green Field Motors\",\"DealerId\":\"21\"},"
                + "{\"Name\":\"Doaba Tractors\",\"DealerId\":\"22\"}]}"));
        holdBackgroundWork();
        activity.findViewById(R.id.imgSearch).performClick();
        runHeld();
        idle();
        RecyclerView.Adapter<?> shown = list.getAdapter();

        // The parse runs off the main thread while the old rows are still on screen.
        runHeld();
        // The adapter captured before the parse still reports one row, and the list reports two
        // only after the main thread is idled.
        assertEquals(1, shown.getItemCount());
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void answersParsedAfterGoingBackAreDropped() throws Exception {
        MainActivity activity = openAndLoad();
        holdBackgroundWork();
        activity.findViewById(R.id.rlDealers).performClick();
        activity.findViewById(R.id.rlEvents).performClick();
        runHeld();
        idle();
        // Switching to dealers and then to events leaves two held parses, one for each answer.
        assertEquals(2, heldCount());

        // Both answers are being parsed when the user goes back.
        activity.onBackPressed();
        idle();
        runHeld();
        idle();
        // Both parses run after leaving, and home must stay on top, so their results are not
        // applied to the closed screen.
        assertTrue(current() instanceof HomeFragment);
    }

    /** Opens the screen and waits until both of its first answers are drawn. */
    private MainActivity openAndLoad() throws Exception {
        MainActivity activity = openFromHome();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && "1".equals(((TextView) activity.findViewById(R.id.txtEventsCount)).getText().toString()));
        return activity;
    }
}
