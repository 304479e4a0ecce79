/*
 * Opens monitor row 4 to reach the coolant screen. It checks that the reply's temperature is shown
 * in the degree format, that the VIN leads the request body, and that the alert count fills both
 * count fields. Picking the first of last month as the from date must then send a request with
 * that start date.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltatix.customer.R;

import org.junit.Test;

public class DigisenseEngineCoolantFragmentTest extends SmartConnectTestCase {

    private static final String COOLANT = "/api/sc-get-engine-coolant";

    @Test
    public void coolantShowsTheTractorsTemperatureAndAPickedDateAsksAgain() throws Exception {
        answer(COOLANT, ok("{\"alertCount\":\"3\",\"alertTypeID\":\"A0002\",\"currentEngineCoolantTemperature\":\"86\"}"));
        openMonitorRow(4, false);
        assertTrue(current() instanceof DigisenseEngineCoolantFragment);
        waitFor(() -> text(R.id.tvCoolantTemperature).equals(activity.getString(R.string.txt_with_degree, "86")));
        assertTrue(lastRequest(COOLANT).getBody().readUtf8().startsWith("{\"vin\":\"VIN001\","));
        assertEquals("3", text(R.id.tvAlertCount));
        // The single alertCount of 3 feeds both tvAlertCount and tvCurrentMonthAlert.
        assertEquals("3", text(R.id.tvCurrentMonthAlert));

        pickDate(R.id.tvFromDate, firstOfLastMonth());
        waitFor(() -> lastRequest(COOLANT).getBody().readUtf8().contains("\"startDate\":\"" + serverDate(firstOfLastMonth()) + "\""));
    }
}
