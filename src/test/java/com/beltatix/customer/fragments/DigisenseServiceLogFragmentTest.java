/*
 * Checks the service log screen reached from the fourth monitor row. The tests cover the request
 * it sends, the coming-service summary, the past-service rows and the progress bar, and the empty
 * state when no services are listed. Both tests set the log answer before opening the row, since
 * the screen asks for it on opening.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import com.beltatix.customer.R;

import org.junit.Test;

public class DigisenseServiceLogFragmentTest extends SmartConnectTestCase {

    private static final String LOG = "/api/sc-get-service-log";

    @Test
    public void serviceLogShowsNextAndLastServiceDueInAndThePastServices() throws Exception {
        // LastService and NextService become the two ends of the bar and ServiceDueIn its marked
        // value; Range1 is not asserted.
        answer(LOG, ok("{\"lstServiceLogDetails\":[{\"Range1\":\"500\",\"Rating\":\"4\",\"ServiceDate\":\"12-01-2024\",\"ServiceHours\":\"498\"},"
                + "{\"Range1\":\"250\",\"Rating\":\"5\",\"ServiceDate\":\"10-07-2023\",\"ServiceHours\":\"251\"}],"
                + "\"ComingServiceDetails\":{\"LastService\":\"500\",\"NextService\":\"750\",\"ServiceDueIn\":\"625\",\"TotalService\":\"2\"}}"));
        openMonitorRow(3, false);
        assertTrue(current() instanceof DigisenseServiceLogFragment);
        waitFor(() -> text(R.id.tvServiceDueIn).equals("625"));
        assertEquals("{\"vin\":\"VIN001\",\"ChasisNo\":\"CH-001\"}", lastRequest(LOG).getBody().readUtf8());
        assertEquals("500", text(R.id.tvMinProgress));
        assertEquals("750", text(R.id.tvMaxProgress));
        assertEquals("2", text(R.id.tvServiceCount));
        assertEquals("2 services", text(R.id.tvTotalServices));
        // Service dates arrive as day-month-year numbers and are shown with a short month name.
        assertEquals("12 Jan 2024", text(row(R.id.rvServiceLog, 0), R.id.tvServiceDate));
        assertEquals("498", text(row(R.id.rvServiceLog, 0), R.id.tvServiceHours));
        // A rating of 4 shows the fourth star image and hides the fifth.
        assertEquals(View.VISIBLE, row(R.id.rvServiceLog, 0).findViewById(R.id.imgRating4).getVisibility());
        assertEquals(View.GONE, row(R.id.rvServiceLog, 0).findViewById(R.id.imgRating5).getVisibility());
        idle();
        // Due-in 625 lies halfway between 500 and 750, since (625 - 500) / (750 - 500) = 0.5, and
        // the bar is read after idle; the value is divided by 100, so any value from 5000 to 5099
        // passes.
        assertEquals(50, ((ProgressBar) current().requireView().findViewById(R.id.progressBar)).getProgress() / 100);
    }

    @Test
    public void aTractorWithoutServicesShowsAnEmptyLog() throws Exception {
        answer(LOG, ok("{\"lstServiceLogDetails\":[],"
                + "\"ComingServiceDetails\":{\"LastService\":\"0\",\"NextService\":\"0\",\"ServiceDueIn\":\"0\",\"TotalService\":\"0\"}}"));
        openMonitorRow(3, false);
        // An empty list shows the no-data text, while the all-zero summary still fills its fields,
        // 0 for due-in.
        waitFor(() -> current().requireView().findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
        assertEquals("0", text(R.id.tvServiceDueIn));
    }
}
