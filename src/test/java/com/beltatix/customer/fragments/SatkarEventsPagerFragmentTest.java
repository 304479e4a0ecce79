/*
 * Checks the events pager. A listing answer split into past, running and upcoming groups fills the
 * tab the user picked, and tapping an event opens its details with their remarks. A running event
 * offers adding a remark and an upcoming one does not. EVENTS and DETAILS are canned answers
 * wrapped by ok, and the add-remarks test reuses them to reach its form. The last test holds
 * background work so the activity is recreated between the server answer and its parse, and then
 * lets all held work run.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class SatkarEventsPagerFragmentTest extends MainScreenTestCase {

    /**
     * One event in each group, so each tab's list has one row whose event name tells which group
     * it came from.
     */
    static final String EVENTS = ok("{\"pastEvents\":[{\"Id\":\"1\",\"EventAddress\":\"Village hall\",\"EventDate\":\"2026-10-02T10:00:00\","
            + "\"EventDescription\":\"\",\"EventLevel\":\"District\",\"EventType\":\"Meet\",\"EventName\":\"Harvest meet\"}],"
            + "\"runningEvents\":[{\"Id\":\"2\",\"EventAddress\":\"Dealer yard\",\"EventDate\":\"2026-12-17T09:00:00\","
            + "\"EventDescription\":\"\",\"EventLevel\":\"Block\",\"EventType\":\"Camp\",\"EventName\":\"Service camp\"}],"
            + "\"upcomingEvents\":[{\"Id\":\"3\",\"EventAddress\":\"Grain market\",\"EventDate\":\"2027-01-20T11:00:00\","
            + "\"EventDescription\":\"\",\"EventLevel\":\"State\",\"EventType\":\"Mela\",\"EventName\":\"Tractor mela\"}]}");
    /**
     * Two detail rows for the opened event: the first has a remark and hasRemarks true, the second
     * has no remark and hasRemarks false.
     */
    static final String DETAILS = ok("{\"details\":[{\"event_detail_id\":\"21\",\"customer_name\":\"Ravi Kumar\",\"mobile\":\"9000000002\","
            + "\"state_name\":\"Punjab\",\"district_name\":\"Ludhiana\",\"owned_tractors\":\"1\",\"initial_level\":\"1\",\"final_level\":\"2\","
            + "\"u_time\":\"2026-12-17T09:30:00.000\",\"customer_remarks\":\"Happy with the camp\",\"hasRemarks\":true},"
            + "{\"event_detail_id\":\"22\",\"customer_name\":\"Anil Singh\",\"mobile\":\"9000000003\",\"state_name\":\"Punjab\","
            + "\"district_name\":\"Ludhiana\",\"owned_tractors\":\"2\",\"initial_level\":\"1\",\"final_level\":\"1\","
            + "\"u_time\":\"2026-12-17T09:40:00.000\",\"customer_remarks\":\"\",\"hasRemarks\":false}]}");

    @Test
    public void runningTabListsItsEventsAndAnEventShowsItsRemarks() throws Exception {
        answer("/api/satkar-event-listing", EVENTS);
        answer("/api/satkar-event-details", DETAILS);
        startMain();
        openMenu(3);
        // The user picks the running tab before the list has arrived.
        TabLayout tabs = find(R.id.tabs);
        // Tab 1 is selected before the answer arrives, so the choice must survive the list
        // loading; that tab then shows the single running event.
        tabs.getTabAt(1).select();

        RecyclerView list = find(R.id.rvAlerts);
        waitFor(() -> list.getAdapter() != null);
        // Compared as exact JSON text, so any change in key order or spacing of the request fails
        // this check.
        assertEquals("{\"fromDate\":\"\",\"toDate\":\"\",\"mobile\":\"9000000001\",\"userID\":\"77\",\"roleCode\":\"CUST\"}",
                lastRequest("/api/satkar-event-listing").getBody().clone().readUtf8());
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0, R.id.row);

        assertTrue(current() instanceof SatkarEventDetailFragment);
        assertEquals("Service camp", ((TextView) find(R.id.tvEventName)).getText().toString());
        // The ISO event timestamp is shown as a two-digit day, a short month name and the year.
        assertEquals("17 Dec 2026", ((TextView) find(R.id.tvEventDate)).getText().toString());
        RecyclerView remarks = find(R.id.rvGeneric);
        waitFor(() -> remarks.getAdapter() != null);
        // The details request names the tapped event by its Id, which is 2 for the running event.
        assertEquals("{\"EventID\":\"2\",\"mobile\":\"9000000001\",\"userID\":\"77\",\"roleCode\":\"CUST\"}",
                lastRequest("/api/satkar-event-details").getBody().clone().readUtf8());
        tapRow(remarks, 0, 0);
        // The first remark row shows the first detail's customer remark.
        assertEquals("Happy with the camp", ((TextView) remarks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtRemarks)).getText().toString());
        assertEquals(View.VISIBLE, find(R.id.tvAddRemark).getVisibility());
    }

    @Test
    public void anUpcomingEventTakesNoRemarks() throws Exception {
        answer("/api/satkar-event-listing", EVENTS);
        answer("/api/satkar-event-details", DETAILS);
        startMain();
        openMenu(3);
        RecyclerView list = find(R.id.rvAlerts);
        waitFor(() -> list.getAdapter() != null);
        ((TabLayout) find(R.id.tabs)).getTabAt(2).select();
        tapRow(list, 0, R.id.row);

        assertEquals("Tractor mela", ((TextView) find(R.id.tvEventName)).getText().toString());
        RecyclerView remarks = find(R.id.rvGeneric);
        waitFor(() -> remarks.getAdapter() != null);
        // For an upcoming event the add-remark link stays hidden, even though the details load.
        assertEquals(View.GONE, find(R.id.tvAddRemark).getVisibility());
    }

    @Test
    public void turningTheDeviceWhileTheEventsAreParsedDoesNotCrash() throws Exception {
        answer("/api/satkar-event-listing", EVENTS);
        startMain();
        // From here on, background work is queued instead of run, so the test decides when the
        // parse happens.
        holdBackgroundWork();
        openMenu(3);
        // The call is answered and its answer queues the parse, which waits until the device has turned.
        runHeldUntil(() -> lastRequest("/api/satkar-event-listing") != null);
        // The activity is recreated while the parse is still held; the test passes if draining all
        // held work afterwards throws nothing.
        activity.recreate();
        idle();
        runHeldUntil(() -> heldCount() == 0);
    }
}
