/*
 * Tests the daily trip timer screen opened from the tractor home's daily tracking link. The tests
 * cover the settings answer it loads, the save requests sent by play, pause and stop, the restore
 * of a trip in progress, the trip history list, and going back while a history answer is parsed.
 * Saves are counted and read from the recorded requests to the save path, so each test changes
 * that path's answer before the press whose reply it needs. settle gives a reply time to arrive
 * before the next press, because a press can depend on the times the previous reply set.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

public class DigisenseTractorUsageFragmentTest extends TractorHomeTestCase {

    /**
     * The last trip runs from 09:00 to 10:30, shown as 01.30 Hrs; other tests derive variants from
     * this text by replacement.
     */
    private static final String LAST_TRIP = "{\"tripName\":\"Sowing\",\"startDateTime\":\"2026-12-16T09:00:00.000\","
            + "\"endDateTime\":\"2026-12-16T10:30:00.000\",\"usage\":\"1.5\",\"distanceCovered\":\"6\",\"acreage\":\"2\",\"tripTypeName\":\"Field work\"}";
    /**
     * SETTINGS describes an idle timer with no trip in progress; tests that need another state
     * replace single key-value pairs, so each replaced fragment must match this text exactly,
     * spacing and quotes included.
     */
    private static final String SETTINGS = ok("{\"is_play\":false,\"is_restart\":false,\"timer_time\":\"0\",\"is_timer_start\":false,"
            + "\"is_stop_enabled\":false,\"vin\":\"" + VIN + "\",\"last_record_date\":\"2026-12-16T10:30:00\",\"tractor_usage_text\":\"12 Hrs this week\","
            + "\"currentTripName\":\"\",\"currentTripTypeId\":\"0\",\"tripInProgress\":false,\"start_time\":\"\",\"pause_time\":\"\","
            + "\"stop_time\":\"\",\"restart_time\":\"\",\"lastTripData\":" + LAST_TRIP + ","
            + "\"tripTypes\":[{\"name\":\"Field work\",\"ID\":1},{\"name\":\"Haulage\",\"ID\":2}]}");

    /**
     * Parses the body of the latest save request as JSON so its fields can be read by name.
     */
    private JSONObject lastSave() throws Exception {
        return new JSONObject(body("/api/get-save-tractor-usage"));
    }

    private void openTimer() throws InterruptedException {
        openTimer(SETTINGS);
    }

    private void openTimer(String settings) throws InterruptedException {
        answer("/api/sc-get-tractor-usage-settings", settings);
        // openTractorHome returns the home fragment, whose view holds the daily tracking link.
        openTractorHome().getView().findViewById(R.id.tvDailyTracking).performClick();
        waitForScreen(DigisenseTractorUsageFragment.class);
        // Waiting for the last trip's name shows that the settings answer has been drawn before a
        // test reads or presses anything.
        waitFor(() -> "Sowing".equals(text(R.id.tvLastTripName)));
    }

    /** Lets the answer to the last save arrive before the next press. */
    private void settle() throws InterruptedException {
        // A one-element array lets the lambda count its own calls; the wait ends on the 31st poll,
        // so its length depends on how often waitFor polls rather than on a fixed time.
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] > 30);
    }

    /**
     * Counts every request to the save path whatever its body, so the counts asserted in a test
     * are cumulative from its start.
     */
    private int saves() {
        return (int) requests.stream().filter(r -> r.getPath().equals("/api/get-save-tractor-usage")).count();
    }

    @Test
    public void playPauseAndStopAreEachSavedAndStopResetsTheTrip() throws Exception {
        openTimer();
        assertEquals("{\"vin\":\"" + VIN + "\"}", body("/api/sc-get-tractor-usage-settings"));
        assertEquals("01.30 Hrs", text(R.id.tvUsageHrs));
        answer("/api/get-save-tractor-usage", ok("{\"start_time\":\"2026-12-17T08:00:00.000\",\"pause_time\":\"\",\"stop_time\":\"\","
                + "\"restart_time\":\"\",\"last_record_date\":\"2026-12-17T08:00:00\",\"tractor_usage_text\":\"12 Hrs this week\",\"lastTripData\":" + LAST_TRIP + "}"));
        ((EditText) find(R.id.edtTripName)).setText("Ploughing");
        ((Spinner) find(R.id.spTripType)).setSelection(1);

        // Spinner position 1 is the second trip type, whose ID is 2, so the play save must carry
        // trip_type_id 2 along with the typed name.
        find(R.id.imgPlay).performClick();
        waitFor(() -> saves() == 1);
        JSONObject play = lastSave();
        assertEquals("Ploughing", play.getString("trip_name"));
        assertEquals(2, play.getInt("trip_type_id"));
        assertTrue(play.getString("start_time").length() > 0);
        find(R.id.imgPause).performClick();
        waitFor(() -> saves() == 2);
        // The pause save is awaited and then settled, so its reply has been handled by the time
        // the play button's visibility is checked.
        settle();
        assertTrue(lastSave().getString("pause_time").length() > 0);
        assertEquals(View.VISIBLE, find(R.id.imgPlay).getVisibility());

        // The stop reply carries a new last trip from 08:00 to 09:05, which must show as 01.05 Hrs
        // along with the new weekly usage text.
        answer("/api/get-save-tractor-usage", ok("{\"start_time\":\"\",\"pause_time\":\"\",\"stop_time\":\"\",\"restart_time\":\"\","
                + "\"last_record_date\":\"2026-12-17T09:00:00\",\"tractor_usage_text\":\"13 Hrs this week\",\"lastTripData\":{\"tripName\":\"Ploughing\","
                + "\"startDateTime\":\"2026-12-17T08:00:00.000\",\"endDateTime\":\"2026-12-17T09:05:00.000\",\"usage\":\"1.1\","
                + "\"distanceCovered\":\"3\",\"acreage\":\"1.5\",\"tripTypeName\":\"Haulage\"}}"));
        find(R.id.imgStop).performClick();
        waitFor(() -> saves() == 3 && "Ploughing".equals(text(R.id.tvLastTripName)));
        assertTrue(lastSave().getString("stop_time").length() > 0);
        // Stop clears the typed trip name, ready for the next trip.
        assertEquals("", text(R.id.edtTripName));
        assertEquals("01.05 Hrs", text(R.id.tvUsageHrs));
        assertEquals("13 Hrs this week", text(R.id.tvTractorUsage));
    }

    @Test
    public void aTripInProgressIsRestoredWithItsTimeAndLockedNameAndType() throws Exception {
        // Several fields switch to a running trip: timer_time 3725 seconds, the trip name, type id
        // 2, the in-progress flag and a start time.
        openTimer(SETTINGS.replace("\"is_play\":false", "\"is_play\":true").replace("\"timer_time\":\"0\"", "\"timer_time\":\"3725\"")
                .replace("\"is_timer_start\":false", "\"is_timer_start\":true").replace("\"currentTripName\":\"\"", "\"currentTripName\":\"Ploughing\"")
                .replace("\"currentTripTypeId\":\"0\"", "\"currentTripTypeId\":\"2\"").replace("\"tripInProgress\":false", "\"tripInProgress\":true")
                .replace("\"start_time\":\"\"", "\"start_time\":\"2026-12-17T08:00:00.000\""));
        // 3725 seconds are 1 h 2 min 5 s, spread over six single-digit views as 01, 02 and 05.
        assertEquals("010205", text(R.id.tvHoursTitle1) + text(R.id.tvHoursTitle2) + text(R.id.tvMinutes1) + text(R.id.tvMinutes2)
                + text(R.id.tvSeconds1) + text(R.id.tvSeconds2));
        assertEquals("Ploughing", text(R.id.edtTripName));
        // Type id 2 selects position 1, the second entry of tripTypes.
        assertEquals(1, ((Spinner) find(R.id.spTripType)).getSelectedItemPosition());
        assertTrue(!find(R.id.edtTripName).isEnabled());
        assertEquals(View.VISIBLE, find(R.id.imgPlay).getVisibility());

        answer("/api/get-save-tractor-usage", ok("{\"start_time\":\"2026-12-17T08:00:00.000\",\"pause_time\":\"\",\"stop_time\":\"\","
                + "\"restart_time\":\"\",\"last_record_date\":\"\",\"tractor_usage_text\":\"\",\"lastTripData\":" + LAST_TRIP + "}"));
        // Play on the restored trip must keep the original start time, add a restart time and keep
        // type 2.
        find(R.id.imgPlay).performClick();
        waitFor(() -> saves() == 1);
        JSONObject restart = lastSave();
        assertEquals("2026-12-17T08:00:00.000", restart.getString("start_time"));
        assertTrue(restart.getString("restart_time").length() > 0);
        assertEquals(2, restart.getInt("trip_type_id"));
    }

    @Test
    public void historyIconListsPastTrips() throws Exception {
        openTimer();
        // Two trips are answered, the second differing only in its name, so two rows are expected.
        answer("/api/get-trip-manager-history", ok("[" + LAST_TRIP + "," + LAST_TRIP.replace("Sowing", "Spraying") + "]"));
        tapTitleRightIcon();
        waitForScreen(DigiTractorUsageHistoryFrag.class);
        RecyclerView list = (RecyclerView) find(R.id.rvGeneric);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("{\"vin\":\"" + VIN + "\"}", body("/api/get-trip-manager-history"));
    }

    @Test
    public void goingBackWhileTheTripsAreReadIsSafe() throws Exception {
        openTimer();
        answer("/api/get-trip-manager-history", ok("[" + LAST_TRIP + "]"));
        // Background work is held from here, so the test chooses when the parse of the history
        // answer runs.
        holdBackgroundWork();
        tapTitleRightIcon();
        waitForScreen(DigiTractorUsageHistoryFrag.class);
        // The screen's call is answered, and the parse its answer starts is held until the screen is left.
        runHeld();
        waitFor(() -> heldCount() > 0);
        // Going back while the parse is still held and only then letting it run must leave the
        // timer screen on top without a failure.
        activity.onBackPressed();
        idle();
        runHeld();
        idle();
        assertTrue(current() instanceof DigisenseTractorUsageFragment);
    }

    @Test
    public void playAfterAFailedLoadIsStillSaved() throws Exception {
        // The settings load is refused, so the screen opens with the server's message and no
        // loaded settings.
        answer("/api/sc-get-tractor-usage-settings", "{\"Status\":false,\"Message\":\"No device\",\"Data\":null}");
        openTractorHome().getView().findViewById(R.id.tvDailyTracking).performClick();
        waitForScreen(DigisenseTractorUsageFragment.class);
        waitFor(() -> "No device".equals(snackbarText()));
        // Play must still send a save with a start time even though no settings were loaded.
        find(R.id.imgPlay).performClick();
        waitFor(() -> saves() == 1);
        assertTrue(lastSave().getString("start_time").length() > 0);
    }

    @Test
    public void aNewTripAfterAStopSendsNoTimesOfTheLastOne() throws Exception {
        openTimer();
        answer("/api/get-save-tractor-usage", ok("{\"start_time\":\"2026-12-17T08:00:00.000\",\"pause_time\":\"\",\"stop_time\":\"\","
                + "\"restart_time\":\"\",\"last_record_date\":\"2026-12-17T08:00:00\",\"tractor_usage_text\":\"12 Hrs this week\",\"lastTripData\":" + LAST_TRIP + "}"));
        find(R.id.imgPlay).performClick();
        waitFor(() -> saves() == 1);
        settle();
        // This stop reply holds pause, restart and stop times, which must not carry over into the
        // next trip's save.
        answer("/api/get-save-tractor-usage", ok("{\"start_time\":\"2026-12-17T08:00:00.000\",\"pause_time\":\"2026-12-17T08:30:00.000\","
                + "\"stop_time\":\"2026-12-17T09:05:00.000\",\"restart_time\":\"2026-12-17T08:40:00.000\",\"last_record_date\":\"2026-12-17T09:05:00\","
                + "\"tractor_usage_text\":\"13 Hrs this week\",\"lastTripData\":" + LAST_TRIP + "}"));
        find(R.id.imgStop).performClick();
        // Waiting for the new weekly text confirms that the stop reply has been applied before
        // play is pressed again.
        waitFor(() -> saves() == 2 && "13 Hrs this week".equals(text(R.id.tvTractorUsage)));
        find(R.id.imgPlay).performClick();
        waitFor(() -> saves() == 3);
        JSONObject play = lastSave();
        // The new trip's save sends stop, pause and restart as empty strings.
        assertEquals("", play.getString("stop_time"));
        assertEquals("", play.getString("pause_time"));
        assertEquals("", play.getString("restart_time"));
    }

    @Test
    public void aTripOverADayShowsAllItsHours() throws Exception {
        // Moving the end a day later makes the trip 25 h 30 min; the hours do not wrap at 24, so
        // 25.30 Hrs is shown.
        openTimer(SETTINGS.replace("2026-12-16T10:30:00.000", "2026-12-17T10:30:00.000"));
        assertEquals("25.30 Hrs", text(R.id.tvUsageHrs));
    }
}
