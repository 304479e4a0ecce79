/*
 * Follows a tractor's Smart Connect home to its subscription plans and checks several things in
 * turn: the plans request, the current plan shown, the payment request that a Pay Now tap sends,
 * and the browser intent for the returned link. The activity is then sent to the background and
 * brought back. The test expects exactly one more plans request, with the plan still shown, so
 * coming back from paying reloads the plans. The helpers all read the activity field, so it must
 * be set before any of them runs.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.TractorModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SubscriptionPlanFragmentTest extends AppTestCase {

    private MainActivity activity;

    @Test
    public void smartConnectPlansPayThroughTheBillingPageAndStayUnpaidOnReturn() throws Exception {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.PHONE_NUMBER.name(), "9000000001");
        answer("/api/sc-get-nickname", ok("{\"Nickname\":\"Red one\",\"currentMonthAlertCount\":\"0\",\"Vin\":\"VIN0001\",\"TractorImageURL\":\"\","
                + "\"Chasis\":\"CHS123\",\"Model\":\"B 575\",\"isLWT\":false}"));
        answer("/api/get-subscription-plans", ok("{\"Name\":\"Basic\",\"is_expired\":false,\"Expiry_date\":\"2027-01-31T00:00:00.000\","
                + "\"ListSubs\":[{\"Amount\":\"999\",\"Name\":\"Yearly\",\"Id\":\"3\",\"Plan_details\":\"Tracking and alerts\",\"Days\":\"365\",\"Months\":\"12\"}]}"));
        // The payment call answers with a bare JSON string, which the test later expects as the
        // data of the started intent.
        answer("/api/subscription-plan-payment", ok("\"http://localhost:8080/pay/3\""));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The Smart Connect home for a tractor, as MeraBeltatixFragment.openDigisense opens it.
        TractorModel tractor = new TractorModel();
        tractor.setChassisNo("CHS123");
        tractor.setVin("VIN0001");
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractor);
        DigisenseFragment home = new DigisenseFragment();
        home.setArguments(bundle);
        ((HomeFragment) current()).replaceFragment(R.id.mainContainer, home, DigisenseFragment.class.getSimpleName(), true);
        // Waiting for the adapter as well as the fragment ensures that row 5 can be bound before
        // it is tapped.
        waitFor(() -> current() == home && ((RecyclerView) activity.findViewById(R.id.rvDigisense)).getAdapter() != null);
        row(activity.findViewById(R.id.rvDigisense), 5).performClick();
        waitFor(() -> current() instanceof SubscriptionPlanFragment);

        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rvGeneric)).getAdapter() != null);
        RecyclerView plans = activity.findViewById(R.id.rvGeneric);
        // The body is compared as exact text, so both the key order and the empty customer id
        // matter.
        assertEquals("{\"Customer_id\":\"\",\"Vin_no\":\"VIN0001\"}", lastRequest("/api/get-subscription-plans").getBody().readUtf8());
        assertEquals("Basic", text(R.id.tvCurrentPlanName));
        // The ISO expiry timestamp is shown as day, short month name and year, without the time.
        assertEquals("31 Jan 2027", text(R.id.tvCurrentExpiryDate));
        row(plans, 0).findViewById(R.id.tvPayNow).performClick();
        // Pay Now first shows a confirmation dialog, and only its positive button sends the
        // payment request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The request can be recorded before the link intent starts, so the wait needs both.
        waitFor(() -> lastRequest("/api/subscription-plan-payment") != null && shadowOf(activity).peekNextStartedActivity() != null);
        JSONObject sent = new JSONObject(lastRequest("/api/subscription-plan-payment").getBody().readUtf8());
        assertEquals("999", sent.getString("amount"));
        assertEquals("3", sent.getString("subid"));
        assertEquals("VIN0001", sent.getString("vin_no"));
        // This call consumes the intent, unlike the peek in the wait above.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:8080/pay/3", tab.getDataString());

        int loads = count("/api/get-subscription-plans");
        controller.pause().stop().restart().start().resume();
        // The count is read again on each poll, so the wait asks for exactly one extra load after
        // the cycle above.
        waitFor(() -> count("/api/get-subscription-plans") == loads + 1);
        waitFor(() -> "Basic".equals(text(R.id.tvCurrentPlanName)));
    }

    /**
     * Matches by prefix, so a path followed by a query string still counts; with no recorded
     * requests the result is zero.
     */
    private int count(String path) {
        int count = 0;
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getPath().startsWith(path)) {
                count++;
            }
        }
        return count;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric does not lay views out by itself, so the list is given a fixed 1080 by 5000
     * pixel size to bind holders. A position outside that height has no holder, and the lookup
     * then fails.
     */
    private View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }
}
