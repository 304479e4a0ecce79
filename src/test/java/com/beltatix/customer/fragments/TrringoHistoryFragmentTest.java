/*
 * Checks the Trringo order history, opened with FROM_HISTORY in the main container, where the
 * Upcoming and Past tabs share one list. The upcoming call answers one order and the history call
 * answers two, so a row count of 1 or 2 shows which tab's data is in the list. Tests cover each
 * tab's rows and detail pages and answers parsed together reaching their own tabs. They also cover
 * parsing that ends after a recreation or after going back, which must finish without a crash, and
 * the phone permission asked for before calling the supplier. startHistory sets the answers and
 * opens the screen, and openHistory also waits for the upcoming row.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

public class TrringoHistoryFragmentTest extends TrringoTestCase {

    /**
     * Every order shares this supplier block, so any detail page shows the same supplier name and
     * number.
     */
    private static final String SUPPLIER = "\"aggregator\":{\"full_name\":\"Gurpreet Hire Centre\",\"primary_contact\":\"9000000042\",\"location\":\"Khanna\"}";

    /**
     * Opens the history as the registration screen does after a registration asked for from the
     * prompt: TrringoHistoryFragment with FROM_HISTORY, put in mainContainer with replaceFragment.
     */
    private RecyclerView openHistory() throws Exception {
        RecyclerView list = startHistory();
        waitFor(() -> rows(list) == 1);
        return list;
    }

    private RecyclerView startHistory() throws Exception {
        registered();
        answer("/trringo/api/get-upcoming-order", "[{" + SUPPLIER + ","
                + "\"equipments\":[{\"category\":\"TRACTOR\",\"type_resource_key\":\"TRACTOR\",\"brand\":\"Beltatix\",\"type\":\"745 XT\",\"thumbnail\":\"\"}],"
                + "\"order_id\":5012,\"pricing_model\":\"PER_ACRE\",\"operational_area\":\"2\",\"work_started_at\":\"\",\"work_ended_at\":\"\","
                + "\"total_amount\":null,\"estimated_price\":\"1800\",\"rescheduled_time\":\"\",\"scheduled_on\":1798790400,\"status\":\"Confirmed\"}]");
        answer("/trringo/api/get-trringo-history", "["
                + "{\"equipments\":[{\"brand\":\"Fieldking\",\"type\":\"Rotavator\",\"thumbnail\":\"\",\"type_resource_key\":\"ROTAVATOR\"}]," + SUPPLIER + ","
                + "\"invoice_id\":\"INV-3001\",\"order_id\":\"4990\",\"pricing_model\":\"PER_HOUR\",\"duration\":\"3\",\"actual_duration\":3,"
                + "\"rate\":\"600\",\"final_price\":\"1800\",\"total_amount\":\"1800\",\"scheduled_on\":1764547200,\"rescheduled_time\":\"\","
                + "\"placed_on\":1764460800,\"work_started_at\":\"1764561600\",\"work_ended_at\":\"1764572400\"},"
                + "{\"equipments\":[{\"brand\":\"Beltatix\",\"type\":\"745 XT\",\"thumbnail\":\"\",\"type_resource_key\":\"TRACTOR\"}]," + SUPPLIER + ","
                + "\"invoice_id\":\"INV-2950\",\"order_id\":\"4951\",\"pricing_model\":\"PER_ACRE\",\"operational_area\":\"1.5\","
                + "\"rate\":\"900\",\"final_price\":\"1350\",\"total_amount\":\"1350\",\"scheduled_on\":1761955200,\"rescheduled_time\":\"\","
                + "\"placed_on\":1761868800,\"work_started_at\":\"1761966000\",\"work_ended_at\":\"1761980400\"}]");
        startMain();
        TrringoHistoryFragment history = new TrringoHistoryFragment();
        Bundle args = new Bundle();
        args.putBoolean(Extras.FROM_HISTORY.name(), true);
        history.setArguments(args);
        ((BaseFragment) current()).replaceFragment(R.id.mainContainer, history, "TrringoHistoryFragment", true);
        idle(10);
        return find(R.id.rvServices);
    }

    private String rowText(RecyclerView list, int position, int id) {
        // Fails if the row has no bound holder yet.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void selectTab(int position) {
        TabLayout tabs = find(R.id.tabs);
        // Selecting a tab fills the shared list with that tab's orders, and the idle lets the
        // change run.
        tabs.getTabAt(position).select();
        idle(10);
    }

    @Test
    public void upcomingAndPastTabsEachShowTheirOwnOrdersAndDetails() throws Exception {
        RecyclerView list = openHistory();
        assertEquals("customer_id=41", query("/trringo/api/get-trringo-history"));
        selectTab(1);
        waitFor(() -> rows(list) == 2);
        assertEquals("2 records", text(R.id.tvCount));
        // The first past order is priced per hour, so its detail shows the duration in hours.
        tapRow(list, 0, R.id.llMainLayout);
        assertEquals("#INV-3001", text(R.id.tvInvoiceIdValue));
        assertEquals("3 Hour", text(R.id.tvLeadArea));
        assertEquals("Gurpreet Hire Centre", text(R.id.tvName));

        activity.onBackPressed();
        idle(10);
        selectTab(0);
        assertEquals("1 records", text(R.id.tvCount));
        RecyclerView upcoming = find(R.id.rvServices);
        tapRow(upcoming, 0, R.id.llMainLayout);
        assertEquals("#5012", text(R.id.tvOrderIdValue));
        // total_amount is null for the upcoming order, and the detail shows the estimated price
        // with the operational area as the land area.
        assertEquals("2 Acre", text(R.id.tvLandArea));
        assertEquals("₹ 1800", text(R.id.tvRs));
        assertEquals("9000000042", text(R.id.tvMobileNo));
    }

    @Test
    public void answersArrivingTogetherAreEachParsedForTheirOwnTab() throws Exception {
        // Holds the parsing until both answers have been handed to the screen.
        CountDownLatch hold = new CountDownLatch(1);
        // This blocking task is queued on the serial executor first, so parsing queued behind it
        // cannot start until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        RecyclerView list;
        try {
            list = startHistory();
            waitFor(() -> lastRequest("/trringo/api/get-trringo-history") != null && lastRequest("/trringo/api/get-upcoming-order") != null);
            // Both requests recorded and no dialog showing mean both answers have been handed over
            // while parsing is still blocked.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            // Released in finally, so a failed wait does not leave the serial executor blocked for
            // later tests.
            hold.countDown();
        }
        waitFor(() -> rows(list) == 1);
        selectTab(1);
        // After release, each tab holds its own orders: one upcoming and two past.
        waitFor(() -> rows(list) == 2);
    }

    @Test
    public void pastOrdersParsedWhileTheirTabIsShownReachItOnlyThroughANewAdapter() throws Exception {
        holdBackgroundWork();
        RecyclerView list = startHistory();
        selectTab(1);
        // The two calls are answered, and their answers queue the parsing.
        runHeld();
        idle(10);

        // Both answers are parsed off the main thread while the past tab's adapter is on screen.
        runHeld();
        // Right after parsing, the past list is still empty; the rows reach it only once the main
        // thread has run.
        assertEquals(0, rows(list));
        idle(10);
        assertEquals(2, rows(list));
    }

    @Test
    public void ordersParsedAsTheActivityIsRecreatedAreLeftQuietly() throws Exception {
        holdBackgroundWork();
        startHistory();
        runHeld();
        idle(10);

        // The device turns as the parsing ends, before its results reach the screen.
        activity.recreate();
        // The test passes if this late parse, ending on a destroyed screen, throws nothing.
        runHeld();
        idle(10);
    }

    @Test
    public void ordersParsedAfterGoingBackAreDroppedQuietly() throws Exception {
        holdBackgroundWork();
        startHistory();
        runHeld();
        idle(10);

        // The user goes back before the answers are parsed.
        activity.onBackPressed();
        idle(10);
        // The test passes if results arriving after the screen was left throw nothing.
        runHeld();
        idle(10);
    }

    @Test
    public void callingTheSupplierAsksForThePermissionThenCalls() throws Exception {
        RecyclerView list = openHistory();
        tapRow(list, 0, R.id.llMainLayout);
        click(R.id.tvCallSupplier);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The tap first asks for CALL_PHONE at runtime and starts no call yet.
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Returning the granted result with the same request code is what starts the call.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the supplier's primary contact from the order.
        assertEquals("tel:9000000042", call.getDataString());
    }
}
