/*
 * Gives tests a logged-in English user at one tractor's Smart Connect home. startApp stores the
 * login, customer and region preferences, then starts the main screen. openTractorHome sets the
 * nickname answer, passes a tractor with the same VIN as an argument, and waits until the service
 * list has enough rows. The other helpers tap on that home and wait for or read what follows, all
 * through the shared activity.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.TractorModel;

/**
 * Starts the logged-in app and puts the tractor's Smart Connect home in the main container,
 * with the arguments the fleet map gives it.
 */
public abstract class TractorHomeTestCase extends ScreenTestCase {

    /**
     * The same value goes into the nickname answer and the tractor argument, so the screen and its
     * request agree.
     */
    protected static final String VIN = "VIN0001";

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
        // The preferences are written before this call so the main screen finds them as it starts.
        startMain();
    }

    protected DigisenseFragment openTractorHome() throws InterruptedException {
        startApp();
        // The answer is set before the fragment is added, so its first request already has a
        // reply.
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
        // The wait needs the nickname request to have been made and more than five rows to be
        // bound, so tests can reach rows up to position 5.
        waitFor(() -> lastRequest("/api/sc-get-nickname") != null && home.getView() != null
                && ((RecyclerView) home.getView().findViewById(R.id.rvDigisense)).getChildCount() > 5);
        return home;
    }

    /** Taps row n of the tractor home's service list. */
    protected void tapService(DigisenseFragment home, int row) {
        RecyclerView list = home.getView().findViewById(R.id.rvDigisense);
        // Fails if that position has no bound holder yet.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.row).performClick();
    }

    protected void tapTitleRightIcon() {
        activity.findViewById(R.id.imgRightMenu).performClick();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForScreen(Class<T> type) throws InterruptedException {
        // Needs both the type and a created view, so a fragment that has been added but not yet
        // inflated is not returned. This makes the unchecked cast below sound.
        waitFor(() -> type.isInstance(current()) && current().getView() != null);
        return (T) current();
    }

    /** The text of the snackbar shown last, or null. */
    protected String snackbarText() {
        // Idles first so that a snackbar posted in reply to the last action is shown before it is
        // read.
        idle(300);
        return lastSnackbar();
    }

    /** Taps a button of the confirmation dialog shown last. */
    protected void tapDialogButton(int id) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }
}
