/*
 * Checks the Smart Connect fleet map reached from the drawer menu, against a canned fleet reply.
 * It covers marker icons by status, the info window, opening a tractor's home, the forty-second
 * refresh, the empty-fleet snackbar and the map-type popup. openFleetMap logs in, clicks the
 * drawer group named SMART_CONNECT and returns the map through mapOf, which reads the GoogleMap
 * from the SupportMapFragment in frg. tractor builds one fleet entry whose chassis number is "CH-"
 * plus its VIN, so the info window text shows which tractor was tapped.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.beltatix.customer.R;
import com.beltatix.customer.models.DrawerItemModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.time.Duration;

public class DigiSenseSideMenuFragmentTest extends SmartConnectTestCase {

    /**
     * The location screen uses the same path for a single tractor. Here the request carries an
     * empty vin, which asks for the whole fleet.
     */
    private static final String FLEET = "/api/sc-get-tractor-details";

    @Test
    public void fleetMapShowsEachConnectedTractorAndItsInfoWindowOpensIt() throws Exception {
        // There are three entries but only two markers are expected, so the entry with an empty
        // VIN must be left off the map.
        answer(FLEET, ok("[" + tractor("VIN001", "Stopped") + "," + tractor("", "moving") + "," + tractor("VIN002", "moving") + "]"));
        answer("/api/sc-get-nickname", ok("{}"));
        GoogleMap map = openFleetMap();
        waitFor(() -> map.getMarkers().size() == 2);
        assertEquals("{\"customerId\":\"501\",\"vin\":\"\"}", lastRequest(FLEET).getBody().readUtf8());
        // A Stopped status maps to the red tractor icon and moving to the green one. Each is
        // compared with a bitmap drawn from that drawable.
        assertTrue(map.getMarkers().get(0).getIcon().getBitmap().sameAs(icon(R.drawable.ic_tractor_red)));
        assertTrue(map.getMarkers().get(1).getIcon().getBitmap().sameAs(icon(R.drawable.ic_tractor_green)));

        tap(map, map.getMarkers().get(0));
        // The model name is the reply's vehicleModel prefixed with "Beltatix ".
        assertEquals("Beltatix 963 FE", text(R.id.tvModelName));
        assertEquals("Stopped", text(R.id.tvStatus));
        assertEquals("CH-VIN001", text(R.id.tvChassisNo));

        ((View) current().requireView().findViewById(R.id.tvChassisNo).getParent()).performClick();
        // Clicking the chassis row's parent opens the tractor's home, which then asks for the
        // nickname using that tractor's chassis number and VIN.
        waitFor(() -> current() instanceof DigisenseFragment);
        waitFor(() -> lastRequest("/api/sc-get-nickname") != null);
        assertEquals("{\"chasis_no\":\"CH-VIN001\",\"vin\":\"VIN001\"}", lastRequest("/api/sc-get-nickname").getBody().readUtf8());
    }

    @Test
    public void backFromATractorTheMapShowsTheFleetAgain() throws Exception {
        answer(FLEET, ok("[" + tractor("VIN001", "idle") + "," + tractor("VIN002", "moving") + "]"));
        // Reusing the tractor home's reply gives it a nickname that the test can wait on.
        answer("/api/sc-get-nickname", DigisenseFragmentTest.home("Red one"));
        GoogleMap map = openFleetMap();
        waitFor(() -> map.getMarkers().size() == 2);
        tap(map, map.getMarkers().get(1));
        ((View) current().requireView().findViewById(R.id.tvChassisNo).getParent()).performClick();
        // The test waits for the nickname so that the home has finished loading before going back.
        waitFor(() -> current() instanceof DigisenseFragment && text(R.id.tvModelNickname).equals("Red one"));
        activity.onBackPressed();
        idle();
        // The map is looked up again after going back, so the markers counted are those on the map
        // now shown rather than on the first reference.
        GoogleMap shown = mapOf();
        waitFor(() -> shown.getMarkers().size() == 2);
    }

    @Test
    public void markerTapsStillAnswerAfterTheFortySecondRefresh() throws Exception {
        answer(FLEET, ok("[" + tractor("VIN001", "idle") + "," + tractor("VIN002", "moving") + "]"));
        GoogleMap map = openFleetMap();
        waitFor(() -> map.getMarkers().size() == 2);
        // The first marker's id is kept so the test can tell that the refresh replaced the markers
        // instead of leaving the old ones.
        String firstId = map.getMarkers().get(0).getId();

        // Forty seconds on the main looper must bring exactly one more fleet request, and with it
        // new markers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitFor(() -> map.getMarkers().size() == 2 && !map.getMarkers().get(0).getId().equals(firstId));
        assertEquals(2, requests.stream().filter(r -> r.getPath().equals(FLEET)).count());
        // A replaced marker must still open the info window for VIN001, so the click listener has
        // to follow the new markers.
        tap(map, map.getMarkers().get(0));
        assertEquals(map.getMarkers().get(0), map.getInfoWindowMarker());
        assertEquals("CH-VIN001", text(R.id.tvChassisNo));
    }

    @Test
    public void anEmptyFleetSaysSoAndItsOkLeavesTheMap() throws Exception {
        answer(FLEET, ok("[]"));
        openFleetMap();
        // An empty list shows this snackbar, and its action must lead back to HomeFragment.
        waitFor(() -> "No Smart connect Devices found for this user.".equals(snackbar()));
        activity.findViewById(R.id.snackbar_action).performClick();
        idle();
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void theMapTypeSwitchChangesTheMap() throws Exception {
        answer(FLEET, ok("[" + tractor("VIN001", "moving") + "]"));
        GoogleMap map = openFleetMap();
        // The map opens in hybrid mode, and choosing rbNormal in the popup switches it to normal.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        click(R.id.imgMapType);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rbNormal).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    private GoogleMap openFleetMap() throws Exception {
        startLoggedIn();
        ExpandableListView menu = activity.findViewById(R.id.list);
        // Groups are matched by name rather than by a fixed index, and the click passes a freshly
        // built group view for the matched position.
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            DrawerItemModel item = (DrawerItemModel) menu.getExpandableListAdapter().getGroup(i);
            if (item.getItemName().equals(activity.getString(R.string.SMART_CONNECT))) {
                menu.performItemClick(menu.getExpandableListAdapter().getGroupView(i, false, null, menu), i, i);
            }
        }
        waitFor(() -> current() instanceof DigiSenseSideMenuFragment);
        return mapOf();
    }

    private GoogleMap mapOf() {
        SupportMapFragment mapFragment = (SupportMapFragment) current().getChildFragmentManager().findFragmentById(R.id.frg);
        // The one-element array lets the callback return the map. Idling first runs callbacks
        // posted to the main looper, and if the map is not ready by then, null is returned.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    private void tap(GoogleMap map, Marker marker) {
        map.getOnMarkerClickListener().onMarkerClick(marker);
        // Idling after the tap lets the info window's views fill before the test reads their text.
        idle();
    }

    private Bitmap icon(int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(activity, drawableId);
        // Drawing at intrinsic size in ARGB_8888 gives a bitmap that sameAs can compare pixel for
        // pixel with the marker's icon.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String tractor(String vin, String status) {
        // Every field except vin and status is fixed, so two entries differ only in VIN, chassis
        // number and icon colour.
        return "{\"vin\":\"" + vin + "\",\"vehicleModel\":\"963 FE\",\"location\":{\"latitude\":\"30.90\",\"longitude\":\"75.85\"},"
                + "\"engineONTime\":\"120.5\",\"lastUpdated\":\"05-03-2024 10:15 AM\",\"engineRPM\":\"1450\",\"gpsBasedVehicleSpeed\":\"12\","
                + "\"vehicleStatus\":\"" + status + "\",\"nickname\":\"Red one\",\"purchaseDate\":\"2022-04-01T00:00:00\",\"chasis_no\":\"CH-" + vin + "\","
                + "\"vehicle_color\":\"red\",\"tractorImageURL\":\"\",\"currentMonthAlertCount\":\"3\",\"fuellevelpctg\":\"50\",\"fuellevelltr\":\"30\"}";
    }

    @Test
    public void refreshingGoesOnAfterTheAppComesBack() throws Exception {
        answer(FLEET, ok("[" + tractor("VIN001", "idle") + "]"));
        GoogleMap map = openFleetMap();
        waitFor(() -> map.getMarkers().size() == 1);
        // The screen is paused and resumed before the clock moves 40 seconds, and the refresh must
        // still bring a second fleet request.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(current(), Lifecycle.State.STARTED).commitNow();
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(current(), Lifecycle.State.RESUMED).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals(FLEET)).count() == 2);
    }
}
