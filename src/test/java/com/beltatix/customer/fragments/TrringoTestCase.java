package com.beltatix.customer.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts MainActivity as a logged-in user and reaches the Trringo screens from the home tile.
 */
public abstract class TrringoTestCase extends ScreenTestCase {

    @Before
    public void loggedIn() {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), true);
        setPref(Preferences.USER_ID.name(), "77");
        setPref(Preferences.PHONE_NUMBER.name(), "9000000001");
    }

    /** A user registered on Trringo (as login or registration leave the preferences). */
    protected void registered() {
        utils.addPreferenceInt(app, Preferences.CUSTORMER_ID_TRRINGO.name(), 41);
        utils.addPreferenceInt(app, Preferences.IS_TRRINGO_REGISTERED.name(), 1);
        setPref(Preferences.VILLAGE_TRRINGO.name(), "Rampur");
        setPref(Preferences.ADDRESS_TRRINGO.name(), "Khanna, Punjab");
    }

    protected void tapHomeTile() {
        activity.findViewById(R.id.txtTrringo).performClick();
        idle(10);
    }

    protected void click(int id) {
        find(id).performClick();
        idle(10);
    }

    /** Taps the positive button of the app's two-button alert now on screen. */
    protected void confirmAlert() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        idle(10);
    }

    /** The message of the app's alert now on screen. */
    protected String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Taps a row of a list after laying the list out. */
    protected void tapRow(RecyclerView list, int position) {
        tapRow(list, position, 0);
    }

    /** Taps the view of a row that has the row's click listener (0: the row itself). */
    protected void tapRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idle(10);
    }

    protected int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    protected JSONObject json(String path) throws Exception {
        return new JSONObject(body(path));
    }

    protected String query(String path) {
        return lastRequest(path).getPath().split("\\?", 2)[1];
    }

    /** A view in any window on screen, such as a popup, newest window first. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findInWindows(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
