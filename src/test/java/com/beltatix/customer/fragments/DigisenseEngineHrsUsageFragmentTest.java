/*
 * Opens monitor row 2 to reach the engine-hours screen and checks that cumulative, running and
 * halt hours and the alert count are copied from the reply as given. Picking the first of last
 * month as the from date must then send a request with that start date.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatix.customer.R;

import org.junit.Test;

public class DigisenseEngineHrsUsageFragmentTest extends SmartConnectTestCase {

    private static final String HOURS = "/api/sc-get-engine-usage-hours";

    @Test
    public void engineHoursShowCumulativeRunningAndHaltHoursAndAPickedDateAsksAgain() throws Exception {
        answer(HOURS, ok("{\"cumulativeEngineHours\":\"120.5\",\"runningHours\":\"30.2\",\"haltHours\":\"4.1\",\"alertCount\":\"1\","
                + "\"alertTypeIDHighEngineSpeed\":\"A0001\",\"alertTypeIDHighEngineTemperature\":\"A0002\"}"));
        openMonitorRow(2, false);
        assertTrue(current() instanceof DigisenseEngineHrsUsageFragment);
        // The values are shown as received, without reformatting, so "120.5" must stay "120.5".
        waitFor(() -> text(R.id.tvCommulativeEngineHrs).equals("120.5"));
        assertTrue(lastRequest(HOURS).getBody().readUtf8().startsWith("{\"vin\":\"VIN001\","));
        assertEquals("30.2", text(R.id.tvRunningHrs));
        assertEquals("4.1", text(R.id.tvHaltHrs));
        assertEquals("1", text(R.id.tvAlertCount));

        pickDate(R.id.tvFromDate, firstOfLastMonth());
        waitFor(() -> lastRequest(HOURS).getBody().readUtf8().contains("\"startDate\":\"" + serverDate(firstOfLastMonth()) + "\""));
    }
}
