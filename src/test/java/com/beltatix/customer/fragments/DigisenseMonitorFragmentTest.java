/*
 * Drives the sensor monitor screen inside a simulated activity. The tests check the request it
 * sends, the rows and header it draws from the monitor answer, its periodic refresh, its failure
 * state and which screen each row opens. Each test sets answers for the paths the screen calls,
 * then starts a logged-in session and opens a screen, and only then waits on visible text, so
 * answers must be in place before opening. The refresh checks count recorded requests to the
 * monitor path instead of looking at the screen.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

public class DigisenseMonitorFragmentTest extends SmartConnectTestCase {

    @Test
    public void monitorShowsTodaysReadingsAndRefreshesEveryThirtySeconds() throws Exception {
        answer(DigisenseFragmentTest.HOME, DigisenseFragmentTest.home("Red one"));
        // The home answer must be set as well, because in this test the monitor is reached through
        // the first row of the home list rather than opened directly.
        answer(MONITOR, monitor(false));
        startLoggedIn();
        open(new DigisenseFragment(), tractor("Beltatix 963 FE"));
        waitFor(() -> text(R.id.tvModelNickname).equals("Red one"));
        clickRow(R.id.rvDigisense, 0);
        assertTrue(current() instanceof DigisenseMonitorFragment);
        RecyclerView rows = current().requireView().findViewById(R.id.rvMonitor);
        waitFor(() -> rows.getAdapter() != null);
        // The request's date is the device's current day in yyyy-MM-dd form with US digits, so the
        // expected body is built at run time instead of being fixed.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals("{\"vin\":\"VIN001\",\"date\":\"" + today + "\",\"ChasisNo\":\"CH-001\"}", lastRequest(MONITOR).getBody().readUtf8());
        assertEquals(9, rows.getAdapter().getItemCount());
        assertEquals("1450", text(row(R.id.rvMonitor, 0), R.id.tvValue));
        assertEquals("2.30", text(row(R.id.rvMonitor, 1), R.id.tvValue));
        assertEquals("625", text(row(R.id.rvMonitor, 3), R.id.tvValue));
        // Row 3 shows a text threshold, Pending, rather than a number, next to its reading of 625.
        assertEquals("Pending", text(row(R.id.rvMonitor, 3), R.id.tvThresholdValue));
        assertEquals("3", text(R.id.tvAlertCount));
        assertEquals("05-03-2024", text(R.id.tvDate));
        assertEquals("10:15 AM", text(R.id.tvTime));
        assertEquals("Running", text(R.id.tvTractorStatus));

        // Moving the main looper's clock forward thirty seconds must fire the refresh; the first
        // monitor request came from opening, so a count of two proves one refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals(MONITOR)).count() == 2);
    }

    @Test
    public void eachSensorRowOpensItsScreen() throws Exception {
        // After openMonitorRow the first row's screen is already on top, so the loop clicks only
        // from the second row on and goes back after each check.
        openMonitorRow(0, true);
        // The array index is the row index: rows 1 and 2 both lead to the engine hours usage
        // screen.
        Class<?>[] screens = {DigisenseEngineRPMFragment.class, DigisenseEngineHrsUsageFragment.class, DigisenseEngineHrsUsageFragment.class,
                DigisenseServiceLogFragment.class, DigisenseEngineCoolantFragment.class, DigisenseFuelLevelFragment.class};
        for (int row = 0; row < screens.length; row++) {
            if (row > 0) {
                clickRow(R.id.rvMonitor, row);
            }
            assertEquals(screens[row], current().getClass());
            // Going back rebuilds the monitor view, so the list is looked up again and its adapter
            // awaited before the next click.
            activity.onBackPressed();
            idle();
            RecyclerView rows = current().requireView().findViewById(R.id.rvMonitor);
            waitFor(() -> rows.getAdapter() != null);
        }
        // This monitor answer gives twelve rows, three more than the first test's; row 10 is the
        // only row past the array that is walked.
        assertEquals(12, ((RecyclerView) current().requireView().findViewById(R.id.rvMonitor)).getAdapter().getItemCount());
        assertEquals("4WD Status", text(row(R.id.rvMonitor, 10), R.id.tvTitle));
        clickRow(R.id.rvMonitor, 10);
        assertEquals(DigiSense4WDFragment.class, current().getClass());
    }

    @Test
    public void aFailedReadingShowsNoDataAndTheMessage() throws Exception {
        // A Status false answer with null Data must show the server's Message, show the no-data
        // text and hide the list.
        answer(MONITOR, "{\"Status\":false,\"Message\":\"Device offline\",\"Data\":null}");
        startLoggedIn();
        open(new DigisenseMonitorFragment(), tractor("Beltatix 963 FE"));
        waitFor(() -> "Device offline".equals(snackbar()));
        assertEquals(View.VISIBLE, current().requireView().findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, current().requireView().findViewById(R.id.rvMonitor).getVisibility());
    }

    @Test
    public void refreshingGoesOnAfterTheAppComesBack() throws Exception {
        answer(MONITOR, monitor(false));
        startLoggedIn();
        DigisenseMonitorFragment screen = open(new DigisenseMonitorFragment(), tractor("Beltatix 963 FE"));
        waitFor(() -> lastRequest(MONITOR) != null);
        // Lowering the screen to STARTED and raising it to RESUMED mimics leaving and returning to
        // the app; the clock is not advanced here, so the second monitor request has to come from
        // the resume itself.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow();
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(screen, Lifecycle.State.RESUMED).commitNow();
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals(MONITOR)).count() == 2);
    }
}
