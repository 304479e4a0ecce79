package com.beltatix.customer.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.DrawerItemModel;

import org.junit.Before;

/**
 * Starts MainActivity as a logged-in user and opens screens the way the app does.
 */
public abstract class MainScreenTestCase extends ScreenTestCase {

    @Before
    public void loggedIn() {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), true);
        setPref(Preferences.USER_ID.name(), "77");
        setPref(Preferences.PHONE_NUMBER.name(), "9000000001");
        CustomerModel customer = new CustomerModel();
        customer.setName("Test Farmer");
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), customer);
    }

    /** Taps the side menu item with the given nav id, as its group click does. */
    protected void openMenu(int navId) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        ExpandableListView list = drawer.getView().findViewById(R.id.list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (((DrawerItemModel) list.getExpandableListAdapter().getGroup(i)).getNavID() == navId) {
                drawer.navigateToSelectedFragment(i);
                idle(600);
                return;
            }
        }
        throw new AssertionError("no menu item " + navId);
    }

    /** The text of the title bar. */
    protected String title() {
        return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** The text of the snackbar shown last, or null. */
    protected String snackbar() {
        idle(300);
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Taps a view of a row of a list after laying the list out. */
    protected void tapRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idle(10);
    }
}
