/*
 * Walks the Trringo rental flow from the home tile: tractor grid, price screen, booking form with
 * date pickers and duration, estimate, and order confirmation. Each test marks the user as
 * registered and sets answers for the paths it will reach. It then checks both the screens and the
 * query strings or JSON bodies sent. Further tests cover implements priced by variant, per-day
 * counting, the location picker and its dropped entries, and background parsing across an activity
 * recreation. The last test checks the stored Trringo id that drawer logout sets to zero. The
 * activity field is reassigned after each recreation so later lookups reach the new screen.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.DrawerItemModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TrringoChooseTractorTest extends TrringoTestCase {

    /**
     * One tractor with a single 45 HP variant offering per-acre and per-hour pricing. The per-day
     * test edits the pricing list text to add a third model.
     */
    private static final String TRACTORS = "[{\"implement_id\":11,\"image\":\"\",\"model\":\"745 XT\",\"brand_name\":\"Beltatix\",\"name\":\"Tractor\","
            + "\"variants\":[{\"hp\":45,\"variant_id\":111,\"variant_name\":\"45 HP\",\"variant_resource_key\":\"HP_45\",\"pricing_models\":[\"PER_ACRE\",\"PER_HOUR\"]}]}]";
    /**
     * Prices are keyed by model plus exclusive-without-operator, with one soil type each. The
     * chosen entry's SKU must reach both the estimate and the order.
     */
    private static final String PRICE = "{\"pricing\":{"
            + "\"PER_ACRE_EXCLUSIVE_WITHOUT_OPERATOR\":{\"soil_type\":[{\"price\":900,\"sku\":{\"sku_repr\":\"TRACTOR-45HP-ACRE\"}}]},"
            + "\"PER_HOUR_EXCLUSIVE_WITHOUT_OPERATOR\":{\"soil_type\":[{\"price\":600,\"sku\":{\"sku_repr\":\"TRACTOR-45HP-HOUR\"}}]}}}";

    /** From the home tile through the grid's first item to the price screen. */
    private void openPrice() throws Exception {
        startMain();
        tapHomeTile();
        RecyclerView grid = find(R.id.recyclerView);
        waitFor(() -> rows(grid) == 1);
        tapRow(grid, 0);
        click(R.id.llNext);
        // The amount title is filled from the price answer, so waiting for it means pricing has
        // arrived, not just the page.
        waitFor(() -> current() instanceof TrringoBookTractorPage2Fragment && text(R.id.tvAmountTitle).length() > 0);
    }

    /**
     * Keeps the current time of day and the default time zone, and moves only the date.
     */
    private Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private void pickDate(int rowId, Calendar day) {
        click(rowId);
        // The click shows the picker as a dialog fragment under this tag; the cast and getDialog
        // assume it has been created.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // Calendar months and updateDate months are both zero-based, so the value passes through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    @Test
    public void registeredUserChoosesATractorAndBooksItPerAcre() throws Exception {
        registered();
        answer("/trringo/api/get-tractor-list", TRACTORS);
        answer("/trringo/api/get-price", PRICE);
        answer("/trringo/api/calculate-estimate", "{\"estimated_invoice\":\"1800\"}");
        answer("/trringo/api/get-place-order", "{\"status_code\":\"ORDER_PLACED_SUCCESSFULLY\",\"details\":\"\",\"order_id\":\"5012\"}");

        openPrice();
        assertEquals("customer_id=41", query("/trringo/api/get-tractor-list"));
        assertEquals("Beltatix 745 XT", text(R.id.tvTractorName));
        // With per acre and per hour on offer, the screen shows the per-acre price of 900 and the
        // /acre title.
        assertEquals("₹ 900", text(R.id.tvRs));
        assertEquals("/acre", text(R.id.tvAmountTitle));
        // The tractor price is asked for by implement id, type and hp; implements are asked for by
        // variant id instead.
        assertEquals("id=11&type=TRACTOR&customer_id=41&hp=45", query("/trringo/api/get-price"));

        click(R.id.flBookOrder);
        assertEquals("Rampur Khanna, Punjab", text(R.id.tvLocation_top));
        Calendar tomorrow = inDays(1);
        pickDate(R.id.llScheduleOnDate, tomorrow);
        // The expected text uses the US locale, so day, short month and year match the English UI
        // wherever the test runs.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(tomorrow.getTime()), text(R.id.tvScheduleOn));
        ((EditText) find(R.id.edtDuration)).setText("2");
        click(R.id.tvCallDealer);
        // This tap sends the estimate request. The rate then gives way to the estimated invoice,
        // with a postfix naming the area.
        waitFor(() -> text(R.id.tvRs).equals("₹ 1800"));
        assertEquals("for 2 acres", text(R.id.tvRsPostfix));
        String estimate = query("/trringo/api/calculate-estimate");
        // schedule_on changes every run, so only the parts of the query before and after it are
        // checked.
        assertTrue(estimate, estimate.startsWith("customer_id=41&implement_type=11&schedule_on="));
        assertTrue(estimate, estimate.endsWith("&operational_area=2&farmland_id=2&sku=TRACTOR-45HP-ACRE&operation_area_unit=ACRE"));

        click(R.id.flPlaceMyOrder);
        assertEquals("Do you want to place this order?", alertMessage());
        // The order is sent only after the confirmation alert is accepted.
        confirmAlert();
        waitFor(() -> lastRequest("/trringo/api/get-place-order") != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtOrderID) != null);
        assertEquals(" #5012", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtOrderID)).getText().toString());
        JSONObject order = json("/trringo/api/get-place-order");
        assertEquals(11, order.getInt("implement_type"));
        assertEquals("2", order.getString("operational_area"));
        assertEquals("2", order.getString("farmland_id"));
        assertEquals("TRACTOR-45HP-ACRE", order.getString("sku"));
        assertEquals(41, order.getInt("customer_id"));
        // schedule_on is sent in seconds and is compared with 60 seconds of slack, so the time of
        // day need not match exactly.
        assertEquals(tomorrow.getTimeInMillis() / 1000.0, order.getDouble("schedule_on"), 60);

        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        idle(10);
        // Closing the success dialog leaves the user on the tractor choice screen.
        assertTrue(current() instanceof TrringoChooseTractor);
    }

    @Test
    public void aDurationTypedOverTheWholeFieldReplacesIt() throws Exception {
        registered();
        answer("/trringo/api/get-tractor-list", TRACTORS);
        answer("/trringo/api/get-price", PRICE);
        openPrice();
        click(R.id.flBookOrder);
        EditText duration = find(R.id.edtDuration);
        duration.setText("999");
        // A single replace of all three characters must leave only the new text, not a merged or
        // appended value.
        duration.getText().replace(0, 3, "2");
        assertEquals("2", text(R.id.edtDuration));
    }

    @Test
    public void aLoneDotAsTheLandAreaAsksForTheMinimumArea() throws Exception {
        registered();
        answer("/trringo/api/get-tractor-list", TRACTORS);
        answer("/trringo/api/get-price", PRICE);
        openPrice();
        click(R.id.flBookOrder);
        pickDate(R.id.llScheduleOnDate, inDays(1));
        ((EditText) find(R.id.edtDuration)).setText(".");
        click(R.id.tvCallDealer);
        waitFor(() -> activity.getString(R.string.VALIDATION_MINIMUM_LAND_AREA).equals(lastSnackbar()));
        // A lone dot is rejected before any request, so no estimate call is recorded.
        assertNull(lastRequest("/trringo/api/calculate-estimate"));
    }

    @Test
    public void implementIsPricedByItsVariant() throws Exception {
        registered();
        answer("/trringo/api/get-tractor-list", TRACTORS);
        answer("/trringo/api/get-implements-list", "[{\"implement_image\":\"\",\"brand_name\":\"Fieldking\",\"name\":\"Rotavator\","
                + "\"variants\":[{\"variant_id\":211,\"variant_name\":\"6 feet\",\"variant_resource_key\":\"ROTAVATOR_6FT\",\"pricing_models\":[\"PER_ACRE\"]}]}]");
        answer("/trringo/api/get-price", PRICE);
        startMain();
        tapHomeTile();
        RecyclerView grid = find(R.id.recyclerView);
        waitFor(() -> rows(grid) == 1);

        // Keeping the tractor adapter lets the wait tell when the implement list has replaced it.
        RecyclerView.Adapter<?> tractors = grid.getAdapter();
        click(R.id.imgImplement);
        waitFor(() -> grid.getAdapter() != tractors && rows(grid) == 1);
        tapRow(grid, 0);
        assertEquals("Rotavator", text(R.id.tvTractorName));
        click(R.id.llNext);
        waitFor(() -> lastRequest("/trringo/api/get-price") != null);
        // The implement is priced by its variant id, 211, with type IMPLEMENT and no hp.
        assertEquals("id=211&type=IMPLEMENT&customer_id=41", query("/trringo/api/get-price"));
    }

    @Test
    public void perDayCountsTheDaysBetweenTheDatesAndCanBeEstimated() throws Exception {
        registered();
        // With PER_DAY in the list, the price screen shows a per-day rate even though that model
        // comes last.
        answer("/trringo/api/get-tractor-list", TRACTORS.replace("[\"PER_ACRE\",\"PER_HOUR\"]", "[\"PER_ACRE\",\"PER_HOUR\",\"PER_DAY\"]"));
        answer("/trringo/api/get-price", PRICE);
        answer("/trringo/api/calculate-estimate", "{\"estimated_invoice\":\"2400\"}");
        openPrice();
        assertEquals("/day", text(R.id.tvAmountTitle));
        click(R.id.flBookOrder);
        assertEquals("Days", text(R.id.tvHoursTitle));

        pickDate(R.id.llFromDate, inDays(1));
        pickDate(R.id.llToDate, inDays(3));
        // Tomorrow to three days from now counts as 2: the difference between the dates, not both
        // ends.
        assertEquals("2", text(R.id.tvHour));
        click(R.id.tvCallDealer);
        waitFor(() -> text(R.id.tvRs).equals("₹ 2400"));
        assertEquals("for 2 days", text(R.id.tvRsPostfix));
    }

    @Test
    public void locationPickedOnTheRentalScreenIsShownWhenBooking() throws Exception {
        registered();
        answer("/trringo/api/get-tractor-list", TRACTORS);
        answer("/trringo/api/get-location-list-trringo", "["
                + "{\"id\":301,\"complete_name\":\"Rampur, Khanna, Punjab\",\"locale\":\"en\",\"village\":\"Rampur\",\"latitude\":30,\"longitude\":76},"
                + "{\"id\":302,\"complete_name\":\"Rampura, Samrala, Punjab\",\"locale\":\"en\",\"village\":\"Rampura\",\"latitude\":30,\"longitude\":76}]");
        startMain();
        tapHomeTile();
        RecyclerView grid = find(R.id.recyclerView);
        waitFor(() -> rows(grid) == 1);
        assertEquals("Rampur Khanna, Punjab", text(R.id.tvLocation));

        click(R.id.imgEdit);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog places = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the second place reloads the grid for it, which still yields one record.
        shadowOf(places).clickOnItem(1);
        idle(10);
        assertEquals("Rampura, Samrala, Punjab", text(R.id.tvLocation));
        assertEquals("1 records", text(R.id.txtCount));

        tapRow(grid, 0);
        // The booking screen shows the chosen place with its first comma dropped, as with the
        // default place earlier.
        assertEquals("Rampura Samrala, Punjab", text(R.id.tvLocation_));
    }

    @Test
    public void turningTheScreenWhileTheTractorsAreReadIsSafe() throws Exception {
        registered();
        answer("/trringo/api/get-tractor-list", TRACTORS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Work is held back so the recreation can fall between the tractor answer and the parse it
        // starts.
        holdBackgroundWork();
        tapHomeTile();
        // The screen's call is answered, and the parse its answer starts is held until the
        // activity is made anew, as a rotation does.
        runHeld();
        waitFor(() -> heldCount() > 0);
        // The old activity is destroyed, so the field must point at the new one before any further
        // lookup.
        controller.recreate();
        activity = controller.get();
        runHeld();
        idle();
        // Passing means the late parse did not crash, and the recreated activity shows the home in
        // the main container.
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void turningTheScreenWhileThePlacesAreReadIsSafe() throws Exception {
        registered();
        answer("/trringo/api/get-tractor-list", TRACTORS);
        answer("/trringo/api/get-location-list-trringo",
                "[{\"id\":301,\"complete_name\":\"Rampur, Khanna, Punjab\",\"locale\":\"en\",\"village\":\"Rampur\",\"latitude\":30,\"longitude\":76}]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tapHomeTile();
        RecyclerView grid = find(R.id.recyclerView);
        waitFor(() -> rows(grid) == 1);
        holdBackgroundWork();
        click(R.id.imgEdit);
        // The search is answered, and the parse its answer starts is held until the activity is
        // made anew, as a rotation does.
        runHeld();
        waitFor(() -> heldCount() > 0);
        controller.recreate();
        activity = controller.get();
        runHeld();
        idle();
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void aLocationWithoutAVillageIsLeftOutOfThePicker() throws Exception {
        registered();
        answer("/trringo/api/get-tractor-list", TRACTORS);
        answer("/trringo/api/get-location-list-trringo", "["
                + "{\"id\":301,\"complete_name\":\"Rampur, Khanna, Punjab\",\"locale\":\"en\",\"latitude\":30.7,\"longitude\":76.2},"
                + "{\"id\":302,\"complete_name\":\"Rampura, Samrala, Punjab\",\"locale\":\"en\",\"village\":\"Rampura\",\"latitude\":30.8,\"longitude\":76.1}]");
        startMain();
        tapHomeTile();
        click(R.id.imgEdit);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog places = ShadowAlertDialog.getLatestAlertDialog();
        // The location without a village is left out, so the one remaining entry at position 0 is
        // the second place.
        assertEquals(1, places.getListView().getAdapter().getCount());
        shadowOf(places).clickOnItem(0);
        idle(10);
        assertEquals("Rampura, Samrala, Punjab", text(R.id.tvLocation));
    }

    @Test
    public void trringoIdFromLoginOpensRentingUntilLogout() throws Exception {
        // LoginActivity stores the login answer's TringoId here.
        utils.addPreferenceInt(app, Preferences.CUSTORMER_ID_TRRINGO.name(), 41);
        answer("/trringo/api/get-tractor-list", TRACTORS);
        startMain();
        tapHomeTile();
        assertTrue(current() instanceof TrringoChooseTractor);
        waitFor(() -> lastRequest("/trringo/api/get-tractor-list") != null);
        assertEquals("customer_id=41", query("/trringo/api/get-tractor-list"));
        activity.onBackPressed();
        idle(10);

        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        ExpandableListView menu = drawer.getView().findViewById(R.id.list);
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            // Scans the drawer groups for nav id 22, whose confirmation below clears the Trringo
            // id.
            if (((DrawerItemModel) menu.getExpandableListAdapter().getGroup(i)).getNavID() == 22) {
                drawer.navigateToSelectedFragment(i);
            }
        }
        idle(10);
        confirmAlert();
        // Reading 0 rather than the default -1 shows that the key is set to zero, not removed.
        assertEquals(0, utils.getPreferenceInt(app, Preferences.CUSTORMER_ID_TRRINGO.name(), -1));

        tapHomeTile();
        // With the id at zero, the home tile shows the not-registered alert instead of opening
        // renting.
        assertEquals("You are not registered on Trringo", alertMessage());
    }
}
