/*
 * Starts MainActivity as a logged-in customer with id 42 and a one-item scheduled and one-item
 * past services reply. It opens My services from the drawer menu and checks the scheduled row,
 * then the past row after the tab switch. Rating that past row leads to the rate screen with its
 * dealer and request number. current and row read the activity field that the test sets.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyServicesFragmentTest extends AppTestCase {

    /**
     * Set in the test and read by current and the waitFor lambdas.
     */
    private MainActivity activity;

    @Test
    public void menuShowsScheduledAndPastServicesAndAPastOneCanBeRated() throws Exception {
        // English is stored so the menu label compared below reads "My services".
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), true);
        setPref(Preferences.USER_ID.name(), "42");
        // An empty customer object is enough here; only the user id is expected in the request.
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), new CustomerModel());
        // One scheduled entry (SR-101, Green Motors) and one completed entry (SR-88, Field
        // Tractors). This lets each tab be told apart by its dealer name.
        answer("/api/my-services", ok("{\"objMyServiceScheduledStatus\":[{\"RequestNo\":\"SR-101\",\"Name\":\"Green Motors\",\"Location\":\"Karnal\","
                + "\"AppointmentDate\":\"2026-12-20T10:00:00\",\"ApointmentStatus\":\"1\",\"Status\":\"Scheduled\",\"ScheduledDate\":\"\","
                + "\"appointment_time\":\"10:00 AM\",\"scheduled_time\":\"\",\"ServiceType\":\"Paid\",\"ServiceAddress\":\"\"}],"
                + "\"objMyServiceCompletedStatus\":[{\"InvoiceNo\":\"IN-7\",\"Name\":\"Field Tractors\",\"Location\":\"Panipat\",\"JobCardNo\":\"JC-9\","
                + "\"RequestNo\":\"SR-88\",\"InvoiceLink\":\"\",\"AppointmentDate\":\"2026-11-02T09:30:00\",\"RatingNo\":\"0\",\"ScheduledDate\":\"\","
                + "\"appointment_time\":\"09:30 AM\",\"scheduled_time\":\"\",\"ServiceType\":\"Free\",\"ServiceAddress\":\"\"}]}"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ExpandableListView menu = activity.findViewById(R.id.list);
        // Position 7 of the drawer's expandable list is the My services entry. The label is
        // checked before the click, so a reordered menu fails here rather than opening another
        // screen.
        int position = 7;
        assertEquals("My services", ((TextView) menu.getAdapter().getView(position, null, menu).findViewById(R.id.txtName)).getText().toString());
        // The row view, its flat position and the same value as id stand in for a user's tap.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        waitFor(() -> current() instanceof MyServicesFragment);
        RecyclerView services = activity.findViewById(R.id.rvServices);
        // Before the tab switch the list holds one row, the scheduled entry, even though the reply
        // also has a past one.
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getItemCount() == 1);
        // The request body is exactly the stored user id under CustomerId.
        assertEquals("{\"CustomerId\":\"42\"}", lastRequest("/api/my-services").getBody().readUtf8());
        assertTrue(shows(row(services).findViewById(R.id.txtDealer), "Green Motors"));

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Measured again after the tab switch, so the first holder now shows the past entry.
        View past = row(services);
        assertTrue(shows(past.findViewById(R.id.txtDealer), "Field Tractors"));
        // Only the past entry is rated here.
        past.findViewById(R.id.txtRate).performClick();
        waitFor(() -> current() instanceof RateDealerFragment);
        assertEquals("Field Tractors", ((TextView) activity.findViewById(R.id.txtDealerName)).getText().toString());
        // The request number SR-88 reaches the rate screen under the argument key ChassisNo.
        assertEquals("SR-88", current().getArguments().getString("ChassisNo"));
    }

    private Fragment current() {
        // The fragment now shown in the main container, or null if none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** The first row of the list, laid out as on the screen. */
    private View row(RecyclerView list) {
        // A RecyclerView that never goes through measure and layout in a test has no view holders
        // to return. The exact 1080 by 1920 specs give it a screen-sized pass first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Matches when the text includes the value, so other words around the dealer name do not fail
     * the check.
     */
    private static boolean shows(TextView view, String text) {
        return view.getText().toString().contains(text);
    }
}
