/*
 * Tests the kabaddi hub that the home screen shows when the home banners answer contains a visible
 * YKSDetails entry. It covers two video lists (VideoType 4 and 5), highlights filtered by round
 * and date, the Watch Live stream and the points table page. openHub registers the banners answer
 * before starting MainActivity and waits for the hub's buttons. Each test then answers a listing
 * path, taps a button, checks the JSON body the screen sent and taps a row, and assertPlays checks
 * the PlayerActivity intent that follows. Answers come both wrapped with ok(...) and as bare
 * lists, and the app is expected to read both.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.constants.Extras;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YKSBannerFragmentTest extends MainScreenTestCase {

    /**
     * One video of VideoType 4 with an empty thumbnail; the refresh test builds a two-item list
     * from this string.
     */
    private static final String HEROES = "[{\"Title\":\"Raider of the week\",\"Description\":\"Seven points in one raid\",\"Id\":1,"
            + "\"IsLive\":false,\"Url\":\"http://localhost:8080/videos/raider.mp4\",\"VideoType\":4,\"thumbnailurl\":\"\"}]";

    /** Home shows the kabaddi hub banner that the home banners answer asks for. */
    private void openHub() throws Exception {
        // The Url here is what Watch Live is later expected to play.
        answer("/api/get-home-banners", ok("{\"YKSDetails\":{\"Title\":\"Kabaddi season\",\"IsVisible\":true,"
                + "\"Url\":\"http://localhost:8080/videos/kabaddi-live.m3u8\"}}"));
        startMain();
        waitFor(() -> activity.findViewById(R.id.btn_josh_heroes) != null);
    }

    private void assertPlays(String url) {
        // getNextStartedActivity takes the next started intent off the queue, so each call must
        // follow a tap that started the player.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("landscape", play.getStringExtra(Extras.ORIENTATION.name()));
        assertEquals(url, play.getStringExtra(Extras.URL.name()));
    }

    @Test
    public void joshHeroesListThePlayersVideos() throws Exception {
        answer("/api/josh-heroes-listing", ok(HEROES));
        openHub();
        activity.findViewById(R.id.btn_josh_heroes).performClick();
        idle(10);
        assertTrue(current() instanceof JoshHeroesFragment);

        RecyclerView list = find(R.id.rv_advertisement);
        waitFor(() -> list.getAdapter() != null);
        // clone() reads a copy of the okio buffer, so the recorded body stays readable for later
        // checks.
        assertEquals("{\"VideoType\":4,\"IsLive\":true}", lastRequest("/api/josh-heroes-listing").getBody().clone().readUtf8());
        // Taps the child with id row inside the first item, which carries the click listener.
        tapRow(list, 0, R.id.row);
        assertPlays("http://localhost:8080/videos/raider.mp4");
    }

    @Test
    public void pullingJoshHeroesDownLoadsTheListAgain() throws Exception {
        answer("/api/josh-heroes-listing", ok(HEROES));
        openHub();
        activity.findViewById(R.id.btn_josh_heroes).performClick();
        idle(10);
        RecyclerView list = find(R.id.rv_advertisement);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // HEROES ends in "}]", so the replace appends a copy of the object without its leading
        // "[": "[{...},{...}]", two identical videos.
        answer("/api/josh-heroes-listing", ok(HEROES.replace("}]", "}," + HEROES.substring(1))));
        SwipeRefreshLayout swipe = find(R.id.layout_swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void learnKabaddiReadsABareList() throws Exception {
        // Answered without the ok(...) wrapper, so Learn Kabaddi must read a bare list; the test
        // also expects VideoType 5 in the sent body.
        answer("/api/josh-heroes-listing", HEROES);
        openHub();
        activity.findViewById(R.id.btn_learn_kabaddi).performClick();
        idle(10);

        RecyclerView list = find(R.id.rv_advertisement);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("{\"VideoType\":5,\"IsLive\":true}", lastRequest("/api/josh-heroes-listing").getBody().clone().readUtf8());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aLearnKabaddiVideoWithoutATitlePlays() throws Exception {
        // The item has no Title, and the row is expected to play all the same.
        answer("/api/josh-heroes-listing", "[{\"Description\":\"Holding the ankle\",\"Id\":2,\"IsLive\":false,"
                + "\"Url\":\"http://localhost:8080/videos/ankle-hold.mp4\",\"VideoType\":5,\"thumbnailurl\":\"\"}]");
        openHub();
        activity.findViewById(R.id.btn_learn_kabaddi).performClick();
        idle(10);
        RecyclerView list = find(R.id.rv_advertisement);
        waitFor(() -> list.getAdapter() != null);
        tapRow(list, 0, R.id.row);
        assertPlays("http://localhost:8080/videos/ankle-hold.mp4");
    }

    @Test
    public void highlightsOfARoundInTheDateRangePlay() throws Exception {
        // The highlights answer may be a bare list of matches.
        answer("/api/josh-highlights-listing", "[{\"MatchTiming\":\"2026-12-05T19:00:00\",\"Team1Name\":\"Team North\",\"Team2Name\":\"Team South\","
                + "\"Round\":\"Final\",\"VideoType\":3,\"Url\":\"http://localhost:8080/videos/final.mp4\",\"HighlightId\":9,\"Name\":\"Final\",\"Edition\":\"\"}]");
        openHub();
        activity.findViewById(R.id.btn_highlights).performClick();
        idle(10);
        Spinner rounds = find(R.id.spinner_rounds);
        waitFor(() -> rounds.getSelectedItem() != null);
        // The test expects position 4 to be the Final round and the request to cover a date range
        // from 2022-11-27 to today.
        rounds.setSelection(4);
        // Today is formatted in the same yyyy-MM-dd pattern the body is expected to use.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        waitFor(() -> lastRequest("/api/josh-highlights-listing").getBody().clone().readUtf8()
                .equals("{\"FromDate\":\"2022-11-27\",\"ToDate\":\"" + today + "\",\"Edition\":\"\",\"Round\":\"Final\"}"));

        RecyclerView list = find(R.id.rv_highlights);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        tapRow(list, 0, R.id.row);
        assertPlays("http://localhost:8080/videos/final.mp4");
    }

    @Test
    public void aRoundWithoutHighlightsKeepsTheShownMatchesPlayable() throws Exception {
        answer("/api/josh-highlights-listing", "[{\"MatchTiming\":\"2026-12-05T19:00:00\",\"Team1Name\":\"Team North\",\"Team2Name\":\"Team South\","
                + "\"Round\":\"Final\",\"VideoType\":3,\"Url\":\"http://localhost:8080/videos/final.mp4\",\"HighlightId\":9,\"Name\":\"Final\",\"Edition\":\"\"}]");
        openHub();
        activity.findViewById(R.id.btn_highlights).performClick();
        idle(10);
        RecyclerView list = find(R.id.rv_highlights);
        // The first request and the one the round spinner sends when laid out.
        waitFor(() -> requests.stream().filter(r -> r.getPath().equals("/api/josh-highlights-listing")).count() == 2
                && list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        idle(100);

        // A Status false answer is expected to show the something_wrong snackbar while the list
        // already shown stays and its row still plays.
        answer("/api/josh-highlights-listing", "{\"Status\":false,\"Message\":\"No highlights for this round\"}");
        ((Spinner) find(R.id.spinner_rounds)).setSelection(4);
        waitFor(() -> activity.getString(R.string.something_wrong).equals(lastSnackbar()));
        tapRow(list, 0, R.id.row);
        assertPlays("http://localhost:8080/videos/final.mp4");
    }

    @Test
    public void pointsTableOpensItsPageAndWatchLivePlaysTheStream() throws Exception {
        openHub();
        Button watchLive = activity.findViewById(R.id.btn_watch_live);
        assertEquals(activity.getString(R.string.banner_text_josh_watch_live), watchLive.getText().toString());
        watchLive.performClick();
        assertPlays("http://localhost:8080/videos/kabaddi-live.m3u8");

        activity.findViewById(R.id.btn_points_table).performClick();
        idle(10);
        assertTrue(current() instanceof WebViewFragment);
        idle(10);
        // The points page is the mock server's base URL plus points-table.html; the WebView shadow
        // records the last loaded URL without fetching it.
        assertEquals(server.url("/").toString() + "points-table.html", shadowOf((WebView) find(R.id.webView)).getLastLoadedUrl());
    }
}
