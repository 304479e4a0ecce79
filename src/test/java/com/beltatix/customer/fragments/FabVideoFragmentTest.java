/*
 * Checks the fab-video screen reached from side-menu item 2. With a state and a language stored,
 * the video request is answered with one entry, and the test waits until the list holds that row.
 * It then checks the request body, the record count, and that tapping the row starts
 * PlayerActivity with the video's URL.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;

import org.junit.Test;

public class FabVideoFragmentTest extends MainScreenTestCase {

    @Test
    public void menuListsFabVideosOfTheStateAndARowPlaysIt() throws Exception {
        setPref(Preferences.STATE_ID.name(), "3");
        setPref(Preferences.LANGUAGE_ID.name(), "2");
        answer("/api/fab-video", ok("[{\"Title\":\"Hitch setup\",\"Description\":\"Three point linkage\",\"Video\":\"http://localhost:8080/videos/hitch.mp4\"}]"));
        startMain();
        openMenu(2);

        RecyclerView list = find(R.id.rvVideos);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The body is read from a clone, so reading it here leaves the recorded request's buffer
        // unread.
        assertEquals("{\"StateId\":\"3\",\"LanguageId\":\"2\"}", lastRequest("/api/fab-video").getBody().clone().readUtf8());
        assertEquals(activity.getString(R.string.records, 1), ((TextView) find(R.id.txtCount)).getText().toString());
        tapRow(list, 0, R.id.row);

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/videos/hitch.mp4", play.getStringExtra(Extras.URL.name()));
    }
}
