/*
 * Drives the geofence creator reached from the violations screen's add button. Map taps build a
 * polygon from three points, and a name, dates and times are picked through the platform dialogs.
 * Save then posts the fence or shows a validation snackbar. The map field is filled by getMapAsync
 * and used by every test to fire the fragment's own click and drag listeners, and save stubs a
 * success answer and returns the posted body, whose start and end are in seconds.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class DigiSenseGeoFencingFragmentTest extends TractorHomeTestCase {

    private GoogleMap map;

    private DigiSenseGeoFencingFragment openCreator() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return openCreatorWithoutGranting();
    }

    /**
     * Stubs an empty violations list, opens it from service 2 of the tractor home and taps add. It
     * dismisses the dialog shown on entry and waits until the fragment has set its map click
     * listener, since taps fired earlier would reach no listener.
     */
    private DigiSenseGeoFencingFragment openCreatorWithoutGranting() throws InterruptedException {
        answer("/api/sc-get-violations", ok("{\"violationListing\":[],\"latitude\":\"30.9\",\"longitude\":\"75.85\"}"));
        tapService(openTractorHome(), 2);
        waitForScreen(DigiSenseViolationsFragment.class);
        // getVisibility() != 0 means the list is not VISIBLE, as with an empty answer.
        waitFor(() -> lastRequest("/api/sc-get-violations") != null && ((RecyclerView) find(R.id.rvViolations)).getVisibility() != 0);
        find(R.id.flBtnAdd).performClick();
        DigiSenseGeoFencingFragment creator = waitForScreen(DigiSenseGeoFencingFragment.class);
        tapDialogButton(R.id.btnNeutral);
        ((SupportMapFragment) creator.getChildFragmentManager().findFragmentById(R.id.frg)).getMapAsync(m -> map = m);
        waitFor(() -> map != null && map.getOnMapClickListener() != null);
        return creator;
    }

    private void pickDate(int viewId, Calendar day) {
        find(viewId).performClick();
        idle();
        // The click opens a DatePickerDialog; setting its date and pressing the positive button
        // acts as the user's pick.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickTime(int viewId, int hour, int minute) {
        find(viewId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void threeTappedPointsNameDatesAndTimesCreateTheGeofence() throws Exception {
        openCreator();
        map.getOnMapClickListener().onMapClick(new LatLng(30.90, 75.80));
        map.getOnMapClickListener().onMapClick(new LatLng(30.95, 75.85));
        map.getOnMapClickListener().onMapClick(new LatLng(30.90, 75.90));
        // Three taps close a polygon; fewer leave none, as the validation test checks.
        assertEquals(1, map.getPolygons().size());
        ((EditText) find(R.id.edtGeoFenceName)).setText("North field");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(R.id.tvToDate, tomorrow);
        pickDate(R.id.tvFromDate, tomorrow);
        pickTime(R.id.tvFromTime, 9, 0);
        pickTime(R.id.tvToTime, 17, 30);

        answer("/api/sc-create-geo-fence", "{\"Status\":true,\"Message\":\"Geofence created\",\"Data\":null}");
        find(R.id.tvSavePath).performClick();
        waitFor(() -> current() instanceof DigiSenseViolationsFragment && "Geofence created".equals(snackbarText()));

        JSONObject sent = new JSONObject(body("/api/sc-create-geo-fence"));
        assertEquals("North field", sent.getString("geofenceName"));
        assertEquals(VIN, sent.getJSONArray("vin").getString(0));
        assertEquals(3, sent.getJSONArray("locationCoordinates").length());
        assertEquals(30.95, sent.getJSONArray("locationCoordinates").getJSONObject(1).getDouble("latitude"), 1e-9);
        Calendar from = (Calendar) tomorrow.clone();
        from.set(Calendar.HOUR_OF_DAY, 9);
        from.set(Calendar.MINUTE, 0);
        // startDateTime is in seconds. Dividing it by 60, and the expected millis by 60000,
        // compares whole minutes, so the seconds of the current time do not matter.
        assertEquals(from.getTimeInMillis() / 60000, sent.getLong("startDateTime") / 60);
        // 9:00 to 17:30 is 8*60+30 = 510 minutes.
        assertEquals(8 * 60 + 30, (sent.getLong("endDateTime") - sent.getLong("startDateTime")) / 60);
    }

    @Test
    public void saveIsRefusedWithoutPolygonOrName() throws Exception {
        openCreator();
        find(R.id.tvSavePath).performClick();
        // With no polygon, the empty-geofence message shows first.
        waitFor(() -> app.getString(R.string.VALIDATION_MSG_EMPTY_GEOFENCE).equals(snackbarText()));
        map.getOnMapClickListener().onMapClick(new LatLng(30.90, 75.80));
        map.getOnMapClickListener().onMapClick(new LatLng(30.95, 75.85));
        assertEquals(0, map.getPolygons().size());
        map.getOnMapClickListener().onMapClick(new LatLng(30.90, 75.90));
        find(R.id.tvSavePath).performClick();
        // A polygon without a name gets the VALIDATIONS_MSG_EMPTY_GEOFENCE message.
        waitFor(() -> app.getString(R.string.VALIDATIONS_MSG_EMPTY_GEOFENCE).equals(snackbarText()));
        ((EditText) find(R.id.edtGeoFenceName)).setText("North field");
        pickTime(R.id.tvFromTime, 0, 0);
        pickTime(R.id.tvToTime, 23, 59);
        find(R.id.tvSavePath).performClick();
        // No date is picked here, and the refusal names a start date equal to the current date.
        waitFor(() -> app.getString(R.string.MSG_START_DATE_EQUALS_CURRENT_DATE).equals(snackbarText()));
        // None of the three refusals sent a create request.
        assertTrue(lastRequest("/api/sc-create-geo-fence") == null);
    }

    @Test
    public void aFenceIsDrawnWithoutLocationPermission() throws Exception {
        // Location is never granted here, yet the map must accept taps.
        openCreatorWithoutGranting();
        drawTriangle();
        assertEquals(1, map.getPolygons().size());
    }

    @Test
    public void aDraggedPointIsSavedWhereItWasDropped() throws Exception {
        openCreator();
        drawTriangle();
        // After the marker at index 2 is moved to latitude 31.00 and the drag listener fires, the
        // second saved coordinate must carry 31.00.
        Marker second = map.getMarkers().get(2);
        second.setPosition(new LatLng(31.00, 75.85));
        map.getOnMarkerDragListener().onMarkerDrag(second);
        nameTheFenceForTomorrowNineToHalfPastFive();
        JSONObject sent = save();
        assertEquals(31.00, sent.getJSONArray("locationCoordinates").getJSONObject(1).getDouble("latitude"), 1e-9);
    }

    @Test
    public void aRefusedEndTimeIsNotSent() throws Exception {
        openCreator();
        drawTriangle();
        nameTheFenceForTomorrowNineToHalfPastFive();
        // An end of 8:00 comes before the 9:00 start and is refused, so 17:30 stays. The 7:00
        // start is then accepted, giving 7:00 to 17:30, or 10*60+30 = 630 minutes.
        pickTime(R.id.tvToTime, 8, 0);
        pickTime(R.id.tvFromTime, 7, 0);
        JSONObject sent = save();
        assertEquals(10 * 60 + 30, (sent.getLong("endDateTime") - sent.getLong("startDateTime")) / 60);
    }

    private void drawTriangle() {
        map.getOnMapClickListener().onMapClick(new LatLng(30.90, 75.80));
        map.getOnMapClickListener().onMapClick(new LatLng(30.95, 75.85));
        map.getOnMapClickListener().onMapClick(new LatLng(30.90, 75.90));
    }

    private void nameTheFenceForTomorrowNineToHalfPastFive() {
        ((EditText) find(R.id.edtGeoFenceName)).setText("North field");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(R.id.tvToDate, tomorrow);
        pickDate(R.id.tvFromDate, tomorrow);
        pickTime(R.id.tvFromTime, 9, 0);
        pickTime(R.id.tvToTime, 17, 30);
    }

    /**
     * Stubs a success answer, taps save and returns the posted body once the request is recorded.
     */
    private JSONObject save() throws Exception {
        answer("/api/sc-create-geo-fence", "{\"Status\":true,\"Message\":\"Geofence created\",\"Data\":null}");
        find(R.id.tvSavePath).performClick();
        waitFor(() -> lastRequest("/api/sc-create-geo-fence") != null);
        return new JSONObject(body("/api/sc-create-geo-fence"));
    }
}
