package com.beltatix.customer.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.TractorModel;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A logged-in user in MainActivity, and the Smart Connect screens opened as the app opens them.
 */
abstract class SmartConnectTestCase extends ScreenTestCase {

    protected MainActivity startLoggedIn() {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), true);
        setPref(Preferences.USER_ID.name(), "501");
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), new CustomerModel());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return startMain();
    }

    /** The tractor a screen is handed under TRACTOR_INFO, as the tractor home hands it on. */
    protected static TractorModel tractor(String model) {
        TractorModel tractor = new TractorModel();
        tractor.setVin("VIN001");
        tractor.setChassisNo("CH-001");
        tractor.setTractorModel(model);
        tractor.setAlertCount("0");
        return tractor;
    }

    /** Puts a screen in mainContainer with the activity's replaceFragment, as the screens before it do. */
    protected <T extends Fragment> T open(T fragment, TractorModel tractor) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractor);
        fragment.setArguments(bundle);
        activity.replaceFragment(R.id.mainContainer, fragment, fragment.getClass().getSimpleName(), true);
        idle();
        return fragment;
    }

    protected void click(int id) {
        current().requireView().findViewById(id).performClick();
        idle();
    }

    /** The row at a position of a list of the current screen, laid out as on a phone screen. */
    protected View row(int listId, int position) {
        RecyclerView list = current().requireView().findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void clickRow(int listId, int position) {
        row(listId, position).performClick();
        idle();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static final String MONITOR = "/api/sc-get-monitor-details";

    /** The monitor's answer: a plain tractor, or a long wheel-base (LWT) one with its extra rows. */
    static String monitor(boolean lwt) {
        return ok("{\"avgEngRPM\":\"1450.5\",\"engineRPMThresholdValue\":\"2200\",\"drivingTime\":\"3.5\",\"vehicleStatus\":\"Running\","
                + "\"serviceLog\":\"625\",\"serviceStatus\":\"Pending\",\"avgEngTemp\":\"82\",\"fuelConsumed\":\"12\",\"fuelLevelThresholdValue\":\"10\","
                + "\"avgSpeed\":\"9\",\"alertsCount\":\"3\",\"airFilterClogStatus\":false,\"batteryChargingStatus\":false,"
                + "\"currentEngineTemperatureStatus\":\"Mid\",\"lastUpdated\":\"05-03-2024 10:15 AM\",\"engineTemperature\":\"84\",\"is4WDEngaged\":false,"
                + "\"isLWT\":" + lwt + ",\"isPTOStatus\":false,\"todaysEngineHours\":\"2h:30m\",\"isLowOilPressure\":false,\"isWaterInFuel\":false,"
                + "\"fuelLevelPercentage\":45,\"tractorStatus\":\"Running\",\"totalEngineHours\":\"120h:15m\",\"engineStatus\":false,"
                + "\"batteryVoltage\":\"12.6\",\"gpsSpeed\":\"8.5\"}");
    }

    /** The monitor, put in mainContainer as the tractor home's Monitor row puts it, then a tap on one of its rows. */
    protected void openMonitorRow(int row, boolean lwt) throws Exception {
        answer(MONITOR, monitor(lwt));
        startLoggedIn();
        open(new DigisenseMonitorFragment(), tractor("Beltatix 963 FE"));
        waitFor(() -> ((RecyclerView) current().requireView().findViewById(R.id.rvMonitor)).getAdapter() != null);
        clickRow(R.id.rvMonitor, row);
    }

    /** Taps a date label of the current screen and picks a date in the picker it opens. */
    protected void pickDate(int labelId, Calendar date) {
        click(labelId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The first day of last month, a from date every sensor screen's picker allows. */
    protected static Calendar firstOfLastMonth() {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.add(Calendar.MONTH, -1);
        return date;
    }

    protected static String serverDate(Calendar date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
    }

    /** The text of the snackbar shown, or null. */
    protected String snackbar() {
        idle();
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
