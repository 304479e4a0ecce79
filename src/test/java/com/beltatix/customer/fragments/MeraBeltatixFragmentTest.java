/*
 * Covers the Mera Beltatix screen reached from its home tile. start optionally stores a signed-in
 * customer, builds MainActivity and taps the tile. The tests check the tractor list from the
 * stubbed answer, its row actions, and the service-due label on a recycled row. They also cover
 * leaving while the answer is parsed, the guest view with sample tractors and login hint, and a
 * false status shown in a snackbar.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.LoginActivity;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeraBeltatixFragmentTest extends AppTestCase {

    /**
     * One tractor with five days left, rating 0 and digisense on, plus one implement and no
     * accessories. This is the single-row answer most tests share.
     */
    static final String TRACTORS = ok("{\"TractorList\":[{\"ChassisNo\":\"CH1001\",\"ModelName\":\"Model 744\",\"PurchasedDate\":\"2024-03-01T00:00:00\","
            + "\"AddedBy\":\"Company\",\"DaysLeft\":\"5\",\"RatingNo\":\"0\",\"DealerName\":\"Green Motors\",\"IsDigiSense\":true,\"StateID\":\"3\"}],"
            + "\"ImplementList\":[{\"Name\":\"Rotavator\",\"BrandName\":\"Field\",\"PurchasedDate\":\"2024-01-01T00:00:00\",\"Amount\":0}],\"AccessoryList\":[]}");

    /**
     * Set by start, so current() and each test read the same activity.
     */
    private MainActivity activity;

    private MainActivity start(boolean login) {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        if (login) {
            login(utils, app);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.txtMeraBeltatix).performClick();
        // Runs the main looper's pending work so the screen the tile opens is in place before the
        // test looks for its views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** A signed-in customer as LoginActivity stores it. */
    static void login(Utilities utils, Context app) {
        CustomerModel customer = new CustomerModel();
        customer.setName("Ravi Kumar");
        customer.setMobile("9000000001");
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), customer);
        // USER_ID 42 is the CustomerId the list request body must carry.
        utils.addPreferenceBoolean(app, Preferences.IS_LOGIN.name(), true);
        utils.addPreference(app, Preferences.USER_ID.name(), "42");
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Test
    public void homeTileListsTheUsersTractorsWithTheirActions() throws Exception {
        answer("/api/mera-beltatix", TRACTORS);
        start(true);
        RecyclerView list = activity.findViewById(R.id.rvMeraBeltatix);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("{\"CustomerId\":\"42\"}", lastRequest("/api/mera-beltatix").getBody().readUtf8());
        View row = list.getChildAt(0);
        assertEquals("Model 744", ((TextView) row.findViewById(R.id.txtTractorName)).getText().toString());
        // The single ImplementList entry gives an implements count of 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtImplementsCount)).getText().toString());
        TextView due = row.findViewById(R.id.txtServiceSheduledOn);
        // DaysLeft 5 becomes the due label's text.
        assertEquals("Service due in 5 days", due.getText().toString());
        assertTrue(due.isShown());

        row.findViewById(R.id.txtScheduleService).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(current() instanceof ScheduleServiceFragment);
        // Back returns to the tractor list, which is then looked up afresh before its digisense
        // icon is tapped.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        RecyclerView again = activity.findViewById(R.id.rvMeraBeltatix);
        waitFor(() -> again.getChildCount() == 1);
        again.getChildAt(0).findViewById(R.id.imgDigisense).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(current() instanceof DigisenseFragment);
    }

    @Test
    public void aRowReusedFromATractorWithoutADueServiceShowsTheDueDays() throws Exception {
        // The first tractor has DaysLeft 0 and six more have 5. Once the first row's holder
        // scrolls off, it can be rebound to a tractor with a service due.
        StringBuilder tractors = new StringBuilder("{\"ChassisNo\":\"CH1000\",\"ModelName\":\"Model 735\",\"PurchasedDate\":\"2024-03-01T00:00:00\","
                + "\"AddedBy\":\"Company\",\"DaysLeft\":\"0\"}");
        for (int i = 1; i <= 6; i++) {
            tractors.append(",{\"ChassisNo\":\"CH100").append(i).append("\",\"ModelName\":\"Model 744\",\"PurchasedDate\":\"2024-03-01T00:00:00\","
                    + "\"AddedBy\":\"Company\",\"DaysLeft\":\"5\"}");
        }
        answer("/api/mera-beltatix", ok("{\"TractorList\":[" + tractors + "],\"ImplementList\":[],\"AccessoryList\":[]}"));
        start(true);
        RecyclerView list = activity.findViewById(R.id.rvMeraBeltatix);
        waitFor(() -> list.getChildCount() > 0);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Scrolls 100 pixels at a time, at most 40 times, until the holder first bound at position
        // 0 has been reused for a later position.
        for (int i = 0; i < 40 && row.getAdapterPosition() < 1; i++) {
            list.scrollBy(0, 100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        TextView due = row.itemView.findViewById(R.id.txtServiceSheduledOn);
        // The reused row must show the label for 5 days, and show it visibly, whatever it showed
        // for the tractor with DaysLeft 0.
        assertEquals("Service due in 5 days", due.getText().toString());
        assertTrue(due.isShown());
    }

    @Test
    public void aRowOfARatedlessTractorOpensRateDealer() throws Exception {
        answer("/api/mera-beltatix", TRACTORS);
        start(true);
        RecyclerView list = activity.findViewById(R.id.rvMeraBeltatix);
        waitFor(() -> list.getChildCount() == 1);
        // TRACTORS gives RatingNo 0, so the rating view leads to RateDealerFragment.
        list.getChildAt(0).findViewById(R.id.txtRating).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(current() instanceof RateDealerFragment);
    }

    @Test
    public void leavingAsTheTractorsAreParsedGoesBackQuietly() throws Exception {
        answer("/api/mera-beltatix", TRACTORS);
        holdBackgroundWork();
        start(true);
        // Held work runs only until the request to the path is recorded, so the parse of its
        // answer is still held when back is pressed.
        runHeldUntil(() -> lastRequest("/api/mera-beltatix") != null);
        // The user goes back as the parsing ends, before its result reaches the screen.
        activity.onBackPressed();
        runHeld();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the held parse has run, the home screen must still be current.
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void aGuestSeesSampleTractorsAndTheLoginHintOpensLogin() throws Exception {
        // No customer is stored, so the screen shows its guest view.
        start(false);
        TextView hint = activity.findViewById(R.id.txtLoginInfoText);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.svMeraBeltatixBottom).getVisibility());
        assertEquals(activity.getString(R.string.beltatix_963_fe), ((TextView) activity.findViewById(R.id.txtDefProductName1)).getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFalseStatusShowsTheServersMessage() throws Exception {
        // Unlike TRACTORS, this answer is not wrapped by ok and carries Status false; its Message
        // is the text the snackbar must show.
        answer("/api/mera-beltatix", "{\"Status\":false,\"Message\":\"No customer found\",\"Data\":null}");
        start(true);
        waitFor(() -> lastRequest("/api/mera-beltatix") != null);
        waitFor(() -> {
            TextView snack = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return snack != null && "No customer found".equals(snack.getText().toString());
        });
    }
}
