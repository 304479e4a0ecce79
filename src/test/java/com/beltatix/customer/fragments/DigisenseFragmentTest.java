/*
 * Checks the tractor's Smart Connect home, opened either directly or from the Smart Connect icon
 * of a row in the tractor list. It covers the nickname request, the header text, the six service
 * rows with the month's alert badge, and where each row and header link leads. home builds the
 * nickname reply, and the side-menu test reuses it.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;

import org.junit.Test;

/**
 * The tractor's Smart Connect home, put in mainContainer as the fleet map's info window puts it
 * (that step is in DigiSenseSideMenuFragmentTest).
 */
public class DigisenseFragmentTest extends SmartConnectTestCase {

    /**
     * The nickname path. Its request body must carry the tractor's chassis number and VIN.
     */
    static final String HOME = "/api/sc-get-nickname";

    static String home(String nickname) {
        // currentMonthAlertCount 4 is what the Alerts row's badge must show, and Nickname is what
        // tvModelNickname shows once loaded.
        return ok("{\"Nickname\":\"" + nickname + "\",\"currentMonthAlertCount\":\"4\",\"Vin\":\"VIN001\",\"TractorImageURL\":\"\","
                + "\"Chasis\":\"CH-001\",\"Model\":\"Beltatix 963 FE\",\"isLWT\":false}");
    }

    @Test
    public void tractorHomeShowsTheTractorAndItsServicesWithTheMonthsAlerts() throws Exception {
        answer(HOME, home("Red one"));
        startLoggedIn();
        open(new DigisenseFragment(), tractor("Beltatix 963 FE"));
        waitFor(() -> text(R.id.tvModelNickname).equals("Red one"));
        // The body carries chasis_no before vin, with the values of the opened tractor.
        assertEquals("{\"chasis_no\":\"CH-001\",\"vin\":\"VIN001\"}", lastRequest(HOME).getBody().readUtf8());
        assertEquals("Beltatix 963 FE", text(R.id.tvModelName));
        assertEquals("CH-001", text(R.id.tvChassisNo));

        RecyclerView services = current().requireView().findViewById(R.id.rvDigisense);
        // Six services are listed, and only the Alerts row at index 1 shows a visible badge, while
        // row 0 hides it.
        assertEquals(6, services.getAdapter().getItemCount());
        assertEquals("Alerts", text(row(R.id.rvDigisense, 1), R.id.txtTitle));
        assertEquals("4", text(row(R.id.rvDigisense, 1), R.id.tvAlertCount));
        assertEquals(View.VISIBLE, row(R.id.rvDigisense, 1).findViewById(R.id.tvAlertCount).getVisibility());
        assertEquals(View.GONE, row(R.id.rvDigisense, 0).findViewById(R.id.tvAlertCount).getVisibility());
        // Row 0 opens the monitor screen.
        clickRow(R.id.rvDigisense, 0);
        assertTrue(current() instanceof DigisenseMonitorFragment);
    }

    @Test
    public void theSmartConnectIconOfATractorInMyTractorsOpensItsHome() throws Exception {
        // The single tractor is flagged IsDigiSense, and its row offers the imgDigisense icon that
        // the test taps.
        answer("/api/mera-beltatix", ok("{\"TractorList\":[{\"ChassisNo\":\"CH-001\",\"ModelName\":\"Beltatix 963 FE\",\"Vin\":\"VIN001\","
                + "\"Nickname\":\"Red one\",\"IsDigiSense\":true,\"AddedBy\":\"Company\",\"PurchasedDate\":\"2022-04-01T00:00:00\"}],\"ImplementList\":[],\"AccessoryList\":[]}"));
        answer(HOME, home("Red one"));
        startLoggedIn();
        activity.findViewById(R.id.txtMeraBeltatix).performClick();
        idle();
        RecyclerView tractors = current().requireView().findViewById(R.id.rvMeraBeltatix);
        // The adapter can still be null right after opening, so it is checked before its count is
        // read.
        waitFor(() -> tractors.getAdapter() != null && tractors.getAdapter().getItemCount() == 1);
        row(R.id.rvMeraBeltatix, 0).findViewById(R.id.imgDigisense).performClick();
        idle();
        assertTrue(current() instanceof DigisenseFragment);
        waitFor(() -> text(R.id.tvModelNickname).equals("Red one"));
        assertEquals("{\"chasis_no\":\"CH-001\",\"vin\":\"VIN001\"}", lastRequest(HOME).getBody().readUtf8());
    }

    @Test
    public void eachServiceAndTheSettingsIconOpenTheirScreens() throws Exception {
        answer(HOME, home("Red one"));
        startLoggedIn();
        open(new DigisenseFragment(), tractor("Beltatix 963 FE"));
        waitFor(() -> text(R.id.tvModelNickname).equals("Red one"));
        // The order matches the rows: monitor, alerts, geofences, location, trips and
        // subscription.
        Class<?>[] screens = {DigisenseMonitorFragment.class, DigiSenseAlertsFragment.class, DigiSenseViolationsFragment.class,
                DigiSenseLocationServicesFragment.class, MultiTripListing.class, SubscriptionPlanFragment.class};
        for (int row = 0; row < screens.length; row++) {
            clickRow(R.id.rvDigisense, row);
            assertEquals(screens[row], current().getClass());
            // Going back after each screen returns to the home, so the next row is clicked there.
            activity.onBackPressed();
            idle();
        }
        click(R.id.tvTractorDetails);
        assertTrue(current() instanceof DigisenseTractorDetailsFragment);
        activity.onBackPressed();
        idle();
        click(R.id.tvTractorHealth);
        assertTrue(current() instanceof DigisenseTractorHealthFragment);
        activity.onBackPressed();
        idle();
        // The right menu icon in the activity's title bar opens the settings screen.
        activity.findViewById(R.id.imgRightMenu).performClick();
        idle();
        assertTrue(current() instanceof DigisenseSettingsFragment);
    }
}
