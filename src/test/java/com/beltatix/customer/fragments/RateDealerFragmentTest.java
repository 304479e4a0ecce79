/*
 * Opens a completed service from My Services and rates its dealer. A tapped dot sets the rating
 * and the comment is sent along with it, then the request, the snackbar and the screen left
 * showing are checked. A response Data of 1 gives the success message and returns to My Services,
 * while 0 gives the failure message and keeps the rating screen.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;

public class RateDealerFragmentTest extends MenuScreenTestCase {

    private MainActivity openRating() throws Exception {
        // The single completed service, with request number SR-1001 and dealer Green Field Motors,
        // is what the rating form shows and sends.
        answer("/api/my-services", ok("{\"objMyServiceCompletedStatus\":[{\"RequestNo\":\"SR-1001\",\"Name\":\"Green Field Motors\","
                + "\"Location\":\"Khanna\",\"AppointmentDate\":\"2026-11-02T10:30:00\",\"RatingNo\":\"0\"}],\"objMyServiceScheduledStatus\":[]}"));
        MainActivity activity = startMain(true);
        openMenu(activity, 7, MyServicesFragment.class);
        RecyclerView services = activity.findViewById(R.id.rvServices);
        waitFor(() -> services.getAdapter() != null);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Completed services sit on the second tab, selected just above, so the first row's rate
        // link is reached only after the looper has run.
        services.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtRate).performClick();
        waitForScreen(activity, RateDealerFragment.class);
        return activity;
    }

    @Test
    public void aPastServiceIsRatedWithCommentsAndTheScreenCloses() throws Exception {
        answer("/api/rate-dealer", "{\"Status\":true,\"Message\":\"\",\"Data\":1}");
        MainActivity activity = openRating();
        assertEquals("Green Field Motors", ((TextView) activity.findViewById(R.id.txtDealerName)).getText().toString());

        activity.findViewById(R.id.viewDot4).performClick();
        ((EditText) activity.findViewById(R.id.edtComments)).setText("Quick service");
        activity.findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> snackShown(activity, activity.getString(R.string.rating_submit_success_msg)));
        JSONObject sent = new JSONObject(body("/api/rate-dealer"));
        // The request number travels as ChassisNo, the fourth dot gives rating 4, and RacordType
        // is expected to be 2 for this rating.
        assertEquals("SR-1001", sent.getString("ChassisNo"));
        assertEquals(4, sent.getInt("RatingNo"));
        assertEquals(2, sent.getInt("RacordType"));
        assertEquals("Quick service", sent.getString("Description"));
        waitForScreen(activity, MyServicesFragment.class);
    }

    @Test
    public void aRefusedRatingStaysOnTheScreen() throws Exception {
        answer("/api/rate-dealer", "{\"Status\":true,\"Message\":\"\",\"Data\":0}");
        MainActivity activity = openRating();
        activity.findViewById(R.id.txtSubmit).performClick();
        waitFor(() -> snackShown(activity, activity.getString(R.string.rating_submit_fail_msg)));
        // Submitting without touching a dot sends rating 5, so the form starts at five.
        assertEquals(5, new JSONObject(body("/api/rate-dealer")).getInt("RatingNo"));
        waitForScreen(activity, RateDealerFragment.class);
    }
}
