/*
 * Opens the four-wheel-drive row of the monitor list and checks that the answer's engagement hours
 * and alert count are shown and that the request names VIN001. It then picks the first of last
 * month as the start date and waits for a request with that startDate.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatix.customer.R;

import org.junit.Test;

public class DigiSense4WDFragmentTest extends SmartConnectTestCase {

    private static final String FOUR_WD = "/api/sc-get-4wd";

    @Test
    public void fourWheelDriveShowsTheTractorsEngagementHoursAndAPickedDateAsksAgain() throws Exception {
        answer(FOUR_WD, ok("{\"alertCount\":\"1\",\"alertTypeID\":\"A0011\",\"fourWDEngagementHours\":\"14.5\"}"));
        openMonitorRow(10, true);
        assertTrue(current() instanceof DigiSense4WDFragment);
        waitFor(() -> text(R.id.tvEngagementHours).equals("14.5"));
        assertTrue(lastRequest(FOUR_WD).getBody().readUtf8().startsWith("{\"vin\":\"VIN001\","));
        assertEquals("1", text(R.id.tvAlertCount));

        pickDate(R.id.tvFromDate, firstOfLastMonth());
        waitFor(() -> lastRequest(FOUR_WD).getBody().readUtf8().contains("\"startDate\":\"" + serverDate(firstOfLastMonth()) + "\""));
    }
}
