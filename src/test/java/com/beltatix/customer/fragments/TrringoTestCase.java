package com.beltatix.customer.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Starts MainActivity as a logged-in user and reaches the Trringo screens from the home tile.
 */
public abstract class TrringoTestCase extends AppTestCase {

    protected MainActivity activity;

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

    protected void startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected void tapHomeTile() {
        activity.findViewById(R.id.txtTrringo).performClick();
        idle(10);
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    protected <T extends View> T find(int id) {
        return current().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    protected void click(int id) {
        find(id).performClick();
        idle(10);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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

    protected JSONObject body(String path) throws Exception {
        return new JSONObject(lastRequest(path).getBody().readUtf8());
    }

    protected String query(String path) {
        return lastRequest(path).getPath().split("\\?", 2)[1];
    }

    /** The text of the last snackbar shown. */
    protected String snackbar() {
        TextView found = findSnackbar(activity.getWindow().getDecorView());
        return found == null ? null : found.getText().toString();
    }

    private TextView findSnackbar(View view) {
        TextView found = null;
        if (view.getId() == R.id.snackbar_text) {
            found = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inChild = findSnackbar(((ViewGroup) view).getChildAt(i));
                found = inChild != null ? inChild : found;
            }
        }
        return found;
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
