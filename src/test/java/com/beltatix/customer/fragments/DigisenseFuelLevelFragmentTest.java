/*
 * Opens monitor row 5 to reach the fuel screen. It checks that the reply's level of 45 is shown as
 * "45%", that the VIN leads the request body and that the alert count is shown. Picking the first
 * of last month as the from date must then send a request with that start date.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatix.customer.R;

import org.junit.Test;

public class DigisenseFuelLevelFragmentTest extends SmartConnectTestCase {

    private static final String FUEL = "/api/sc-get-fuel-level";

    @Test
    public void fuelLevelShowsTheLevelAndAPickedDateAsksAgain() throws Exception {
        answer(FUEL, ok("{\"alertCount\":\"0\",\"alertTypeID\":\"A0010\",\"currentFuelLevel\":\"45\"}"));
        openMonitorRow(5, false);
        assertTrue(current() instanceof DigisenseFuelLevelFragment);
        waitFor(() -> text(R.id.tvFuelLevel).equals("45%"));
        assertTrue(lastRequest(FUEL).getBody().readUtf8().startsWith("{\"vin\":\"VIN001\","));
        assertEquals("0", text(R.id.tvAlertCount));

        pickDate(R.id.tvFromDate, firstOfLastMonth());
        waitFor(() -> lastRequest(FUEL).getBody().readUtf8().contains("\"startDate\":\"" + serverDate(firstOfLastMonth()) + "\""));
    }
}
