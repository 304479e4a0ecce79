package com.beltatix.customer.fragments;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.DrawerItemModel;
import com.beltatix.customer.models.MyDealerModel;
import com.beltatix.customer.utils.CustomAlertDialogUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the main screen as a signed-in customer and reaches the screens of the side menu and
 * the home tiles the way a user does.
 */
public abstract class MenuScreenTestCase extends ScreenTestCase {

    /** Stores the customer that login leaves behind and starts MainActivity. */
    protected MainActivity startMain(boolean isLogin) {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), isLogin);
        setPref(Preferences.PHONE_NUMBER.name(), "9876500001");
        setPref(Preferences.STATE_ID.name(), "3");
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), customer());
        return startMain();
    }

    protected CustomerModel customer() {
        CustomerModel customer = new CustomerModel();
        customer.setName("Ravi Kumar");
        customer.setMobile("9876500001");
        customer.setAddress1("Village Road");
        customer.setAddress2("");
        customer.setCityName("Khanna");
        customer.setPincode("141401");
        customer.setDateofBirth("15-03-1985");
        MyDealerModel dealer = new MyDealerModel();
        dealer.setName("Green Field Motors");
        dealer.setAddress("GT Road, Khanna");
        dealer.setContactNo("9876500099");
        ArrayList<MyDealerModel> dealers = new ArrayList<>();
        dealers.add(dealer);
        customer.setMyDealersList(dealers);
        return customer;
    }

    /** Taps the side-menu entry with the given navigation id and waits for its screen. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T openMenu(MainActivity activity, int navId, Class<T> screen) throws Exception {
        ExpandableListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (((DrawerItemModel) list.getExpandableListAdapter().getGroup(i)).getNavID() == navId) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
                return waitForScreen(activity, screen);
            }
        }
        throw new AssertionError("no menu entry " + navId);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForScreen(MainActivity activity, Class<T> screen) throws Exception {
        waitFor(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer))
                && activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer).isResumed());
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Whether a snackbar with this text is on screen (one may wait behind another). */
    protected boolean snackShown(MainActivity activity, String text) {
        return find(activity.getWindow().getDecorView(), R.id.snackbar_text, text);
    }

    private static boolean find(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), id, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The app's alert on screen, shown last, or null. */
    protected CustomAlertDialogUtils alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof CustomAlertDialogUtils && dialogs.get(i).isShowing()) {
                return (CustomAlertDialogUtils) dialogs.get(i);
            }
        }
        return null;
    }

    /** The text of the app's alert on screen, or "" (showAlert's first text goes to txtMessage). */
    protected String alertText() {
        Dialog dialog = alert();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Taps a button (R.id.btnPositive, btnNegative, btnNeutral) of the app's alert on screen. */
    protected void tapAlert(int buttonId) {
        alert().findViewById(buttonId).performClick();
        idle();
    }

    /** The body of the last request to the path, or null; readable more than once. */
    protected String lastBody(String path) {
        return lastRequest(path) == null ? null : lastRequest(path).getBody().clone().readUtf8();
    }
}
