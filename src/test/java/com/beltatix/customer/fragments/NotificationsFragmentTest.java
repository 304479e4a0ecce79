/*
 * Opens the notifications screen from the main screen's menu and checks three cases. A service
 * notification is shown with its formatted date and time, and scheduling from it opens service
 * booking. A failed reply shows the server's message. Leaving while the reply is still being
 * handled does not crash.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;

import org.junit.Test;

public class NotificationsFragmentTest extends MainScreenTestCase {

    @Test
    public void serviceNotificationsScheduleNowOpensServiceBooking() throws Exception {
        answer("/api/notifications", ok("[{\"Notification_Type\":\"Service\",\"RecordType\":3,\"Title\":\"Service due\","
                + "\"Notification_Text\":\"Your tractor is due for its <b>500 hour</b> service.\",\"Notification_Date\":\"2026-12-15T16:05:00\"}]"));
        startMain();
        // Menu position 14 opens the notifications screen.
        openMenu(14);

        RecyclerView list = find(R.id.rvNotifications);
        waitFor(() -> list.getAdapter() != null);
        // The recorded body is read from a clone, so it stays unread for any later read. It
        // carries a customer id not set in this class.
        assertEquals("{\"CustomerId\":\"77\"}", lastRequest("/api/notifications").getBody().clone().readUtf8());
        // Tapping the row before reading the holder makes sure the first row has been laid out.
        tapRow(list, 0, 0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The date 2026-12-15T16:05:00 shows as "15 Dec 2026". The time shows as "04:05 PM",
        // upper-cased so a locale that prints "pm" still matches.
        assertEquals("15 Dec 2026", ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("04:05 PM", ((TextView) row.findViewById(R.id.txtTime)).getText().toString().toUpperCase());
        // The bold tag from Notification_Text is dropped from the shown text.
        assertEquals("Your tractor is due for its 500 hour service.", ((TextView) row.findViewById(R.id.txtDescription)).getText().toString());

        row.findViewById(R.id.txtSchedule).performClick();
        idle(10);
        assertTrue(current() instanceof ScheduleServiceFragment);
    }

    @Test
    public void statusFalseShowsTheServersMessage() throws Exception {
        // The reply is written out rather than built with ok, so Status is false and Data is null.
        answer("/api/notifications", "{\"Status\":false,\"Message\":\"No notifications yet\",\"Data\":null}");
        startMain();
        openMenu(14);
        // The message is matched as the snackbar's text.
        waitFor(() -> "No notifications yet".equals(snackbar()));
    }

    @Test
    public void leavingWhileTheListIsParsedDoesNotCrash() throws Exception {
        answer("/api/notifications", ok("[{\"Notification_Type\":\"Service\",\"RecordType\":3,\"Title\":\"Service due\","
                + "\"Notification_Text\":\"Service due\",\"Notification_Date\":\"2026-12-15T16:05:00\"}]"));
        startMain();
        holdBackgroundWork();
        openMenu(14);
        // The call is answered and its answer queues the parse, which waits until the user has gone back.
        runHeldUntil(() -> lastRequest("/api/notifications") != null);
        // The user leaves before the held parse has run.
        activity.onBackPressed();
        idle(10);
        runHeldUntil(() -> heldCount() == 0);
        // Once the held work has finished, the app is still on the home screen it went back to.
        assertTrue(current() instanceof HomeFragment);
    }
}
