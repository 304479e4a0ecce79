/*
 * Opens monitor row 0 to reach the engine RPM screen. It checks the current RPM, the whole request
 * body, the alert count and the title, then picks a new from date and expects a request with it.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatix.customer.R;

import org.junit.Test;

import java.util.Calendar;

public class DigisenseEngineRPMFragmentTest extends SmartConnectTestCase {

    private static final String RPM = "/api/sc-get-engine-rpm";

    @Test
    public void engineRpmShowsTheCurrentRpmForTheMonthAndAPickedDateAsksAgain() throws Exception {
        answer(RPM, ok("{\"currentEngineRPM\":\"1480\",\"alertCount\":\"2\",\"alertTypeID\":\"A0001\",\"alertDetails\":{\"alertTypeId\":\"A0001\","
                + "\"alertSeverity\":\"HIGH\",\"alertName\":\"High engine RPM\",\"alertDescription\":\"RPM above limit\",\"vehicleModel\":\"963 FE\","
                + "\"latitude\":\"30.9\",\"longitude\":\"75.85\",\"timeStamp\":\"1709613300\",\"vin\":\"VIN001\"}}"));
        openMonitorRow(0, false);
        assertTrue(current() instanceof DigisenseEngineRPMFragment);
        waitFor(() -> text(R.id.tvCurrentRPM).equals("1480"));
        // The default range runs from the first of this month to today. Both dates go through
        // serverDate, and the VIN comes first in the body.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals("{\"vin\":\"VIN001\",\"startDate\":\"" + serverDate(first) + "\",\"endDate\":\"" + serverDate(Calendar.getInstance()) + "\"}",
                lastRequest(RPM).getBody().readUtf8());
        assertEquals("2", text(R.id.tvAlertCount));
        // The title is the alert details' vehicleModel prefixed with "Beltatix ".
        assertEquals("Beltatix 963 FE", text(R.id.tvTitle));

        pickDate(R.id.tvFromDate, firstOfLastMonth());
        waitFor(() -> lastRequest(RPM).getBody().readUtf8().contains("\"startDate\":\"" + serverDate(firstOfLastMonth()) + "\""));
    }
}
