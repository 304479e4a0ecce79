/*
 * Exercises the dealer locator's dealers and events tabs against stubbed state, dealer, branch and
 * event answers. openLocator loads the state tree and shows the screen, pick taps a row of the
 * locator's popup list, and assertCallAfterGrant completes a CALL_PHONE request and checks the
 * dialled number. The dealer flow picks state, district and dealer in that order, as the state
 * tree nests them.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.JsonTags;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * The locator is opened by NayaBeltatixFragment's contact-dealer button (three screens from the
 * home tile); the tests put it in mainContainer with the same arguments, as that button does.
 */
public class BranchLocatorFragmentTest extends MenuScreenTestCase {

    /**
     * Stubs the nested state list, places a new locator in mainContainer and returns once it is
     * the current screen; callers fetch the fragment again with waitForScreen.
     */
    private MainActivity openLocator() throws Exception {
        // Punjab holds one district, Ludhiana, with one dealer, GFM01; Haryana holds no district,
        // which the second test relies on.
        answer("/api/get-dealers-by-state-district", ok("[{\"StateName\":\"Punjab\",\"StateId\":\"3\",\"Districts\":[{\"DistrictId\":\"31\","
                + "\"DistrictName\":\"Ludhiana\",\"Dealers\":[{\"DealerId\":\"21\",\"Location\":\"GT Road, Khanna\","
                + "\"DealershipName\":\"Green Field Motors\",\"DealerCode\":\"GFM01\",\"DistrictName\":\"Ludhiana\"}]}]},"
                + "{\"StateName\":\"Haryana\",\"StateId\":\"2\",\"Districts\":[]}]"));
        MainActivity activity = startMain(true);
        BranchLocatorFragment locator = new BranchLocatorFragment();
        Bundle args = new Bundle();
        args.putInt(JsonTags.Type.name(), 2);
        locator.setArguments(args);
        activity.replaceFragment(R.id.mainContainer, locator, "BranchLocatorFragment", true);
        waitForScreen(activity, BranchLocatorFragment.class);
        return activity;
    }

    @Test
    public void aDealerOfTheSavedStateIsPickedAndItsBranchesAreCalled() throws Exception {
        // One branch, whose Contact is the number the call must dial at the end.
        answer("/api/get-dealer-branches-data", ok("{\"Branches\":[{\"BranchID\":\"5\",\"BranchName\":\"Green Field Motors Samrala\","
                + "\"BranchLocation\":\"Samrala\",\"Contact\":\"9876500088\",\"BranchFullAddress\":\"Main Bazaar, Samrala\",\"BranchType\":\"0\"}]}"));
        MainActivity activity = openLocator();
        BranchLocatorFragment locator = waitForScreen(activity, BranchLocatorFragment.class);
        // The saved STATE_ID 3 is the first state of the list.
        waitFor(() -> "Punjab".equals(((TextView) activity.findViewById(R.id.tvState)).getText().toString()));

        // District row 0 is Ludhiana, and dealer row 0 of that district is GFM01, the pair the
        // branch request must carry.
        activity.findViewById(R.id.tvDistrict).performClick();
        pick(locator, 0);
        activity.findViewById(R.id.tvDealers).performClick();
        pick(locator, 0);
        activity.findViewById(R.id.txtSubmit).performClick();
        waitForScreen(activity, DealerBranchesFragment.class);
        JSONObject sent = new JSONObject(body("/api/get-dealer-branches-data"));
        assertEquals("GFM01", sent.getString("DealerCode"));
        assertEquals("Ludhiana", sent.getString("DistrictName"));

        RecyclerView branches = activity.findViewById(R.id.rvGeneric);
        // Idling the main looper lets the branch list lay out, so getChildAt(0) returns a row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green Field Motors Samrala", ((TextView) branches.getChildAt(0).findViewById(R.id.txtDealerName)).getText().toString());
        branches.getChildAt(0).findViewById(R.id.imgCallDealer).performClick();
        // Tapping the call icon first asks for confirmation, and the positive button leads to the
        // permission request checked next.
        assertEquals(activity.getString(R.string.MSG_CONFIRMATION_CALL_DEALER), alertText());
        tapAlert(R.id.btnPositive);
        assertCallAfterGrant(activity, "tel:9876500088");
    }

    @Test
    public void aStateWithoutDistrictsOffersNoDealerOfTheEarlierDistrict() throws Exception {
        MainActivity activity = openLocator();
        BranchLocatorFragment locator = waitForScreen(activity, BranchLocatorFragment.class);
        waitFor(() -> "Punjab".equals(((TextView) activity.findViewById(R.id.tvState)).getText().toString()));
        activity.findViewById(R.id.tvDistrict).performClick();
        pick(locator, 0);
        // After switching to Haryana, Ludhiana's dealer must not stay on offer; opening dealers
        // then shows the not-found toast.
        activity.findViewById(R.id.tvState).performClick();
        pick(locator, 1);
        assertEquals("Haryana", ((TextView) activity.findViewById(R.id.tvState)).getText().toString());

        activity.findViewById(R.id.tvDealers).performClick();
        assertEquals(activity.getString(R.string.dealer_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEventOfTheEventsTabOpensOnTheMapAndItsContactIsCalled() throws Exception {
        answer("/api/events-by-location", EventsNearMeFragmentTest.EVENTS);
        MainActivity activity = openLocator();
        activity.findViewById(R.id.rlEvents).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for the one event row to be bound, shown by its name view being present.
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.txtName) != null);

        list.getChildAt(0).findViewById(R.id.imgCallDealer).performClick();
        // The number comes from the events answer shared with EventsNearMeFragmentTest.
        assertCallAfterGrant(activity, "tel:9876500077");

        list.getChildAt(0).findViewById(R.id.cvRow).performClick();
        waitForScreen(activity, LocationOnMapFragment.class);
    }

    /**
     * The test has no assertion: it passes when delivering both held answers to the recreated
     * activity throws nothing.
     */
    @Test
    public void answersParsedWhileTheScreenIsRecreatedAreDropped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer("/api/events-by-location", EventsNearMeFragmentTest.EVENTS);
        MainActivity activity = openLocator();
        waitFor(() -> "Punjab".equals(((TextView) activity.findViewById(R.id.tvState)).getText().toString()));
        // From here background work is queued instead of run, so the answers can be parsed at a
        // chosen moment.
        holdBackgroundWork();
        // A pull to refresh on the dealers tab asks for the states again; then the events tab opens.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.findViewById(R.id.swipeRefresh), "mListener")).onRefresh();
        activity.findViewById(R.id.rlEvents).performClick();
        // Running the held calls lets both answers arrive; their parses are held again, which is
        // why heldCount is 2.
        runHeld();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heldCount());

        // Both answers are being parsed when the activity is recreated, as on a rotation.
        activity.recreate();
        // Each runNextHeld finishes one parse after the activity that started it has been
        // replaced.
        runNextHeld();
        runNextHeld();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the permission request raised by the call tap and grants CALL_PHONE in the shadow
     * application. It reports that grant to the activity, which must then start ACTION_CALL with a
     * tel: URI for number.
     */
    private void assertCallAfterGrant(MainActivity activity, String number) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getDataString());
    }

    /** Taps a row of the locator's drop-down list. */
    private void pick(BranchLocatorFragment locator, int row) throws Exception {
        // popupWindow is private, so reflection reads the popup the locator currently holds.
        Field field = BranchLocatorFragment.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        View content = ((PopupWindow) field.get(locator)).getContentView();
        // The popup's content is measured at 1000 by up to 2000 pixels and laid out by hand, so
        // its RecyclerView binds rows; findViewHolderForAdapterPosition returns null for an
        // unbound row.
        content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        RecyclerView rows = content.findViewById(R.id.rvGeneric);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.row).performClick();
        // Idling lets the pick's effects, such as the field's new text, reach the screen before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
