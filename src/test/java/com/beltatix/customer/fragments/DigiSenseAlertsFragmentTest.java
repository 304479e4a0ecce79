/*
 * Covers the alerts screen against stubbed alert answers. Severities are split over three tabs,
 * and a tab picked before the answer lands still gets its list. Alerts a tractor model cannot
 * raise are dropped, and leaving mid-parse returns home. As the assertions show, the first tab
 * lists HIGH and CRITICAL alerts, the second MEDIUM and the third LOW.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.google.android.material.tabs.TabLayout;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

public class DigiSenseAlertsFragmentTest extends SmartConnectTestCase {

    private static final String ALERTS = "/api/sc-get-alerts/VIN001";

    /**
     * Three alerts are stamped with the current second, so they read as Today; the LOW one carries
     * a fixed past second and must show a calendar date instead.
     */
    private static String alerts() {
        long now = System.currentTimeMillis() / 1000;
        return ok("[" + alert("A0001", "High engine RPM", "HIGH", now) + "," + alert("A0009", "Clutch override", "CRITICAL", now) + ","
                + alert("A0002", "Engine temperature", "MEDIUM", now) + "," + alert("A0003", "Low battery", "LOW", 1709613300L) + "]");
    }

    private static String alert(String type, String name, String severity, long seconds) {
        return "{\"alertTypeId\":\"" + type + "\",\"alertName\":\"" + name + "\",\"latitude\":0,\"longitude\":0,\"vehicleModel\":\"963 FE\","
                + "\"alertDescription\":\"" + name + "\",\"imagePath\":\"\",\"timeStamp\":" + seconds + ",\"alertSeverity\":\"" + severity + "\"}";
    }

    @Test
    public void alertsShowTheMonthsAlertsUnderHighMediumAndLow() throws Exception {
        answer(DigisenseFragmentTest.HOME, DigisenseFragmentTest.home("Red one"));
        answer(ALERTS, alerts());
        startLoggedIn();
        open(new DigisenseFragment(), tractor("Beltatix 963 FE"));
        waitFor(() -> text(R.id.tvModelNickname).equals("Red one"));
        // Row 1 of the tractor home's list opens the alerts screen.
        clickRow(R.id.rvDigisense, 1);
        assertTrue(current() instanceof DigiSenseAlertsFragment);
        RecyclerView list = current().requireView().findViewById(R.id.rvAlerts);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The alerts are fetched with GET, with the VIN in the path rather than in a body.
        assertEquals("GET", lastRequest(ALERTS).getMethod());
        assertEquals("High engine RPM", text(row(R.id.rvAlerts, 0), R.id.tvAlertName));
        assertEquals("Clutch override", text(row(R.id.rvAlerts, 1), R.id.tvAlertName));
        assertEquals("Today", text(row(R.id.rvAlerts, 0), R.id.txtDate));

        TabLayout tabs = current().requireView().findViewById(R.id.tabs);
        // Tab index 2 shows the single LOW alert.
        tabs.getTabAt(2).select();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Low battery", text(row(R.id.rvAlerts, 0), R.id.tvAlertName));
        assertEquals("05 Mar 2024", text(row(R.id.rvAlerts, 0), R.id.txtDate));

        activity.onBackPressed();
        idle();
        // Going back refreshes the tractor home, so its answer is requested a second time.
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals(DigisenseFragmentTest.HOME)).count() == 2);
    }

    @Test
    public void theTabPickedBeforeTheAlertsArriveShowsItsList() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // The dispatcher answers 404 to every other path and holds the alerts answer until the
        // latch opens, so the tab is chosen before any alerts arrive.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!request.getPath().equals(ALERTS)) {
                    return new MockResponse().setResponseCode(404);
                }
                release.await();
                return new MockResponse().setBody(alerts());
            }
        });
        startLoggedIn();
        open(new DigiSenseAlertsFragment(), tractor("Beltatix 963 FE"));
        ((TabLayout) current().requireView().findViewById(R.id.tabs)).getTabAt(1).select();
        release.countDown();
        RecyclerView list = current().requireView().findViewById(R.id.rvAlerts);
        waitFor(() -> list.getAdapter() != null);
        // Tab 1 must list the MEDIUM alert even though it was picked while the list was empty.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Engine temperature", text(row(R.id.rvAlerts, 0), R.id.tvAlertName));
    }

    @Test
    public void alertsAModelCannotRaiseAreLeftOut() throws Exception {
        answer(ALERTS, alerts());
        startLoggedIn();
        // With model 855 FE, only the A0001 alert of the four is expected to remain.
        open(new DigiSenseAlertsFragment(), tractor("Beltatix 855 FE"));
        RecyclerView list = current().requireView().findViewById(R.id.rvAlerts);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("High engine RPM", text(row(R.id.rvAlerts, 0), R.id.tvAlertName));
    }

    @Test
    public void goingBackWhileTheAlertsAreReadIsSafe() throws Exception {
        answer(ALERTS, alerts());
        startLoggedIn();
        holdBackgroundWork();
        open(new DigiSenseAlertsFragment(), tractor("Beltatix 963 FE"));
        // The screen's call is answered, and the parse its answer starts is held until the screen is left.
        runHeld();
        // Waits until the parse is actually queued, so going back surely happens before it runs.
        waitFor(() -> heldCount() > 0);
        activity.onBackPressed();
        idle();
        runHeld();
        idle();
        // Running the parse after leaving must neither crash nor move away from home.
        assertTrue(current() instanceof HomeFragment);
    }
}
