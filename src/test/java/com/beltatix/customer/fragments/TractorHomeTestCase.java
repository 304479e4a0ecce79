package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.TractorModel;

import org.robolectric.Robolectric;

/**
 * Starts the logged-in app and puts the tractor's Smart Connect home in the main container,
 * with the arguments the fleet map gives it.
 */
public abstract class TractorHomeTestCase extends AppTestCase {

    protected static final String VIN = "VIN0001";
    protected MainActivity activity;

    /** Starts the main screen of a logged-in user. */
    protected void startApp() {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), true);
        setPref(Preferences.USER_ID.name(), "42");
        CustomerModel customer = new CustomerModel();
        customer.setMobile("5550100100");
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), customer);
        setPref(Preferences.STATE.name(), "Punjab");
        setPref(Preferences.DISTRICT.name(), "Ludhiana");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected DigisenseFragment openTractorHome() throws InterruptedException {
        startApp();
        answer("/api/sc-get-nickname", ok("{\"Nickname\":\"Bhola\",\"currentMonthAlertCount\":\"2\",\"Vin\":\"" + VIN + "\","
                + "\"TractorImageURL\":\"\",\"Chasis\":\"CH0001\",\"Model\":\"Beltatix 744 FE\",\"isLWT\":false}"));
        TractorModel tractor = new TractorModel();
        tractor.setChassisNo("CH0001");
        tractor.setTractorModel("Beltatix 744 FE");
        tractor.setVin(VIN);
        tractor.setAlertCount("2");
        DigisenseFragment home = new DigisenseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractor);
        home.setArguments(bundle);
        activity.replaceFragment(R.id.mainContainer, home, "DigisenseFragment", true);
        waitFor(() -> lastRequest("/api/sc-get-nickname") != null && home.getView() != null
                && ((RecyclerView) home.getView().findViewById(R.id.rvDigisense)).getChildCount() > 5);
        return home;
    }

    /** Taps row n of the tractor home's service list. */
    protected void tapService(DigisenseFragment home, int row) {
        RecyclerView list = home.getView().findViewById(R.id.rvDigisense);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.row).performClick();
    }

    protected void tapTitleRightIcon() {
        activity.findViewById(R.id.imgRightMenu).performClick();
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForScreen(Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(current()) && current().getView() != null);
        return (T) current();
    }

    protected View find(int id) {
        return current().getView().findViewById(id);
    }

    /** The text of the snackbar shown last, or null. */
    protected String snackbarText() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return snackbarText(activity.getWindow().getDecorView());
    }

    private static String snackbarText(View view) {
        String text = null;
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            text = ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String found = snackbarText(group.getChildAt(i));
                text = found != null ? found : text;
            }
        }
        return text;
    }

    /** Taps a button of the confirmation dialog shown last. */
    protected void tapDialogButton(int id) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    protected void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected String body(String path) {
        return lastRequest(path).getBody().readUtf8();
    }
}
