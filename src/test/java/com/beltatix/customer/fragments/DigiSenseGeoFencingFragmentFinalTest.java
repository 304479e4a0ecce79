package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.LocationModel;
import com.beltatix.customer.models.TractorModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.Autocomplete;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The geofence by place search; nothing in the app creates this screen, so the test puts it in
 * the main container with the tractor, as the geofence list hands it to the map-tap screen.
 */
public class DigiSenseGeoFencingFragmentFinalTest extends TractorHomeTestCase {

    private GoogleMap map;

    private void pickPlace(String id, String name, double lat, double lng) {
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Autocomplete.ACTION_AUTOCOMPLETE, search.getAction());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra(Autocomplete.EXTRA_PLACE_ID, id).putExtra(Autocomplete.EXTRA_PLACE_NAME, name)
                .putExtra(Autocomplete.EXTRA_PLACE_LAT, lat).putExtra(Autocomplete.EXTRA_PLACE_LNG, lng));
        idle();
    }

    @Test
    public void threeSearchedPlacesMakeTheAreaThatIsSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationModel user = new LocationModel();
        user.setLatLng(new LatLng(30.90, 75.80));
        utils.addPreferenceObject(app, Preferences.CURRENT_LOCATION.name(), user);
        startApp();
        TractorModel tractor = new TractorModel();
        tractor.setVin(VIN);
        DigiSenseGeoFencingFragmentFinal screen = new DigiSenseGeoFencingFragmentFinal();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractor);
        screen.setArguments(bundle);
        activity.replaceFragment(R.id.mainContainer, screen, "DigiSenseGeoFencingFragmentFinal", true);
        waitForScreen(DigiSenseGeoFencingFragmentFinal.class);
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.frg)).getMapAsync(m -> map = m);
        waitFor(() -> map != null && ShadowDialog.getLatestDialog() != null);

        Dialog selection = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.TXT_SELECT_THREE_POINTS), ((TextView) selection.findViewById(R.id.txtTitle)).getText().toString());
        selection.findViewById(R.id.llAddLocation).performClick();
        pickPlace("p1", "Canal bridge", 30.90, 75.80);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAddMoreLocation).performClick();
        pickPlace("p2", "Old well", 30.95, 75.85);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAddMoreLocation).performClick();
        pickPlace("p3", "Mango grove", 30.90, 75.90);
        Dialog chosen = ShadowDialog.getLatestDialog();
        assertEquals(3, ((RecyclerView) chosen.findViewById(R.id.rvLocations)).getAdapter().getItemCount());
        chosen.findViewById(R.id.tvShowArea).performClick();
        assertEquals(1, map.getPolygons().size());

        ((EditText) find(R.id.edtGeoFenceName)).setText("Canal plot");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        for (int id : new int[]{R.id.tvToDate, R.id.tvFromDate}) {
            find(id).performClick();
            idle();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        for (int[] time : new int[][]{{R.id.tvFromTime, 6}, {R.id.tvToTime, 18}}) {
            find(time[0]).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(time[1], 0);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }

        answer("/api/sc-create-geo-fence", "{\"Status\":true,\"Message\":\"Geofence created\",\"Data\":null}");
        find(R.id.tvSavePath).performClick();
        waitFor(() -> lastRequest("/api/sc-create-geo-fence") != null && !(current() instanceof DigiSenseGeoFencingFragmentFinal));
        JSONObject sent = new JSONObject(body("/api/sc-create-geo-fence"));
        assertEquals("Canal plot", sent.getString("geofenceName"));
        assertEquals(3, sent.getJSONArray("locationCoordinates").length());
        assertEquals(75.85, sent.getJSONArray("locationCoordinates").getJSONObject(1).getDouble("longitude"), 1e-9);
        assertEquals(12 * 60, (sent.getLong("endDateTime") - sent.getLong("startDateTime")) / 60);
    }
}
