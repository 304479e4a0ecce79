/*
 * Exercises the trip screens of a digisense tractor. trips builds a stubbed day with one haulage
 * trip and two acreage trips; tripsAfterOneWithoutPoints puts a trip with no points first in each
 * list. mapOf waits for a screen's map so the drawn polylines can be counted. The tests reach the
 * multi-trip map from the tractor home service tile or from the trip list's view-all. They switch
 * tabs and days and check request bodies, labels and the popup a tapped route shows.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Trips of a day: on the map (MultiTripListing), as a list, and one trip on the map. */
public class MultiTripListingTest extends TractorHomeTestCase {

    /**
     * lat sets every trip's first point, and the second point is 0.01 further in both coordinates.
     * A test can therefore tell which answer a drawn route came from by its first latitude.
     */
    static String trips(double lat) {
        String packets = "[{\"latitude\":" + lat + ",\"longitude\":75.80},{\"latitude\":" + (lat + 0.01) + ",\"longitude\":75.81}]";
        return ok("{\"summary\":{\"totalEngHours\":\"2.5\",\"totalAcreage\":\"3.2\",\"totalHaulage\":\"14\"},"
                + "\"haulageData\":[{\"tripTime\":\"01:10\",\"engHours\":\"1.2\",\"haulage\":\"14\",\"tripStartDateTime\":\"16-12-2026 09:00 AM\","
                + "\"tripEndDateTime\":\"16-12-2026 10:10 AM\",\"packetData\":" + packets + "}],"
                + "\"acreageData\":[{\"tripTime\":\"01:20\",\"engHours\":\"1.3\",\"acreage\":\"3.2\",\"distCovered\":\"4\",\"avgEngineRPM\":\"1400\","
                + "\"tripStartDateTime\":\"16-12-2026 11:00 AM\",\"tripEndDateTime\":\"16-12-2026 12:20 PM\",\"packetData\":" + packets + "},"
                + "{\"tripTime\":\"00:40\",\"engHours\":\"0.7\",\"acreage\":\"1\",\"distCovered\":\"2\",\"avgEngineRPM\":\"1300\","
                + "\"tripStartDateTime\":\"16-12-2026 02:00 PM\",\"tripEndDateTime\":\"16-12-2026 02:40 PM\",\"packetData\":" + packets + "}]}");
    }

    /** trips(lat) with a trip without coordinates first in each list. */
    static String tripsAfterOneWithoutPoints(double lat) {
        String noPoints = "{\"tripTime\":\"00:05\",\"engHours\":\"0.1\",\"haulage\":\"0\",\"acreage\":\"0\",\"distCovered\":\"0\","
                + "\"avgEngineRPM\":\"900\",\"tripStartDateTime\":\"16-12-2026 08:00 AM\",\"tripEndDateTime\":\"16-12-2026 08:05 AM\",\"packetData\":[]},";
        // The empty trip is inserted right after each list's opening bracket, so the haulage list
        // holds two trips and the acreage list three.
        return trips(lat).replace("\"haulageData\":[", "\"haulageData\":[" + noPoints).replace("\"acreageData\":[", "\"acreageData\":[" + noPoints);
    }

    private GoogleMap map;

    /**
     * map is cleared first, so the wait ends only once this screen's map has been delivered, not a
     * map left from an earlier screen.
     */
    private GoogleMap mapOf(androidx.fragment.app.Fragment screen) throws InterruptedException {
        map = null;
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.frg)).getMapAsync(m -> map = m);
        waitFor(() -> map != null);
        return map;
    }

    /**
     * Formats a day as the date label shows it; Locale.US keeps the month abbreviation fixed on
     * any default locale.
     */
    private static String shown(Calendar day) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(day.getTime());
    }

    /**
     * Formats a day as the date field of the trip request body.
     */
    private static String sent(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    @Test
    public void tripsOfTheDayAreDrawnByHaulageOrAcreage() throws Exception {
        // A trip without coordinates has no route; the others are drawn.
        answer("/api/sc-tractor-trip-details", tripsAfterOneWithoutPoints(30.9));
        // Service tile 4 of the tractor home opens MultiTripListing.
        tapService(openTractorHome(), 4);
        MultiTripListing screen = waitForScreen(MultiTripListing.class);
        GoogleMap map = mapOf(screen);
        // With the pointless haulage trip first, only the one haulage trip with points is drawn.
        waitFor(() -> map.getPolylines().size() == 1);
        // The first request asks for today, formatted yyyy-MM-dd, for the tractor's VIN.
        assertEquals("{\"vin\":\"" + VIN + "\",\"date\":\"" + sent(Calendar.getInstance()) + "\"}", body("/api/sc-tractor-trip-details"));
        assertEquals(app.getString(R.string.KM_UNITS, "14"), ((TextView) find(R.id.tvHaulage)).getText().toString());

        ((TabLayout) find(R.id.tabs)).getTabAt(1).select();
        // Selecting the acreage tab sends a second request, and both acreage trips with points are
        // drawn, while the empty one adds no line.
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals("/api/sc-tractor-trip-details")).count() == 2
                && map.getPolylines().size() == 2);
        // The second line belongs to the second acreage trip with points, so its popup shows that
        // trip's distCovered of 2.
        map.getOnPolylineClickListener().onPolylineClick(map.getPolylines().get(1));
        android.view.View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(app.getString(R.string.KM_UNITS, "2"), ((TextView) popup.findViewById(R.id.tvDistanceCovered)).getText().toString());
    }

    /**
     * Opens the tractor details, then its trip list, and waits until the list shows the single
     * haulage trip of trips(30.9).
     */
    private DigisenseTripListingFragment openTripList() throws InterruptedException {
        answer("/api/sc-post-tractor-details", ok("{\"vehicleModel\":\"Beltatix 744 FE\",\"vin\":\"" + VIN + "\",\"location\":{\"latitude\":\"30.9\","
                + "\"longitude\":\"75.8\"},\"engineONTime\":\"120\",\"nickname\":\"Bhola\",\"engineRPM\":\"1500\",\"vehicleSpeed\":\"12\"}"));
        answer("/api/sc-tractor-trip-details", trips(30.9));
        openTractorHome().getView().findViewById(R.id.tvTractorDetails).performClick();
        waitForScreen(DigisenseTractorDetailsFragment.class);
        find(R.id.llTractorTripDetails).performClick();
        DigisenseTripListingFragment list = waitForScreen(DigisenseTripListingFragment.class);
        waitFor(() -> ((RecyclerView) find(R.id.rvTrips)).getChildCount() == 1);
        return list;
    }

    @Test
    public void viewAllShowsTheListsDayAndTabOnTheMap() throws Exception {
        openTripList();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        find(R.id.tvDate).performClick();
        idle();
        // The date field opens a DatePickerDialog; updateDate gets the month from Calendar.MONTH,
        // which counts from 0.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TabLayout) find(R.id.tabs)).getTabAt(1).select();
        // The two rows are the two acreage trips of the chosen day's answer.
        waitFor(() -> ((RecyclerView) find(R.id.rvTrips)).getChildCount() == 2);
        assertEquals(sent(yesterday), new JSONObject(body("/api/sc-tractor-trip-details")).getString("date"));

        // View all must open the map on the list's day and tab and request that day again.
        find(R.id.tvViewAll).performClick();
        MultiTripListing screen = waitForScreen(MultiTripListing.class);
        GoogleMap map = mapOf(screen);
        waitFor(() -> map.getPolylines().size() == 2);
        assertEquals(shown(yesterday), ((TextView) find(R.id.tvDate)).getText().toString());
        assertEquals(1, ((TabLayout) find(R.id.tabs)).getSelectedTabPosition());
        assertEquals(sent(yesterday), new JSONObject(body("/api/sc-tractor-trip-details")).getString("date"));
    }

    @Test
    public void aTripOpensOnTheMapAndAnotherDayShowsThatDaysRoute() throws Exception {
        openTripList();
        ((RecyclerView) find(R.id.rvTrips)).getChildAt(0).findViewById(R.id.row).performClick();
        TractorTripDetailsFragment trip = waitForScreen(TractorTripDetailsFragment.class);
        GoogleMap map = mapOf(trip);
        waitFor(() -> map.getPolylines().size() == 1);
        // The trip's route starts at the first point that trips(30.9) gives.
        assertEquals(new LatLng(30.9, 75.80), map.getPolylines().get(0).getPoints().get(0));

        answer("/api/sc-tractor-trip-details", trips(31.5));
        // The body's month equals the month argument, so setDate counts months from 1, unlike
        // updateDate above.
        trip.setDate(2026, 12, 1);
        // The wait ends only once the single line starts at 31.5, the new answer's latitude, so
        // the earlier route has been replaced.
        waitFor(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().get(0).latitude == 31.5);
        assertEquals("2026-12-01", new JSONObject(body("/api/sc-tractor-trip-details")).getString("date"));
        // The trip screen shows haulage as the bare value, not in the KM_UNITS text of the
        // multi-trip screen.
        assertEquals("14", ((TextView) find(R.id.tvHaulage)).getText().toString());

        // A day whose first trip has no coordinates shows no route.
        answer("/api/sc-tractor-trip-details", tripsAfterOneWithoutPoints(32.0));
        trip.setDate(2026, 12, 2);
        waitFor(() -> map.getPolylines().isEmpty());
        assertEquals("2026-12-02", new JSONObject(body("/api/sc-tractor-trip-details")).getString("date"));
    }

    @Test
    public void aRouteTappedAfterAnOfflineTabSwitchShowsItsTrip() throws Exception {
        answer("/api/sc-tractor-trip-details", trips(30.9));
        tapService(openTractorHome(), 4);
        MultiTripListing screen = waitForScreen(MultiTripListing.class);
        GoogleMap map = mapOf(screen);
        waitFor(() -> map.getPolylines().size() == 1);
        // Clearing the active network makes the app see no connection before the tab switch.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((TabLayout) find(R.id.tabs)).getTabAt(1).select();
        // The tab changes while offline, yet the tapped line is the haulage route drawn before, so
        // its popup must show that trip's haulage of 14.
        map.getOnPolylineClickListener().onPolylineClick(map.getPolylines().get(0));
        android.view.View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(app.getString(R.string.KM_UNITS, "14"), ((TextView) popup.findViewById(R.id.tvHaulage)).getText().toString());
    }
}
