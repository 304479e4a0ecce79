package com.beltatix.customer.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.DrawerItemModel;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts MainActivity as a logged-in user and opens screens the way the app does.
 */
public abstract class MainScreenTestCase extends AppTestCase {

    protected MainActivity activity;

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

    protected MainActivity startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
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

    /** Puts a screen in mainContainer with the activity's replaceFragment, as its opener does. */
    protected void show(BaseFragment fragment) {
        ((BaseFragment) current()).replaceFragment(R.id.mainContainer, fragment, fragment.getClass().getSimpleName(), true);
        idle(10);
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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

    protected <T extends View> T find(int id) {
        return current().getView().findViewById(id);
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
