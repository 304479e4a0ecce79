/*
 * Opens the agri videos tile on the home screen with language 1 saved. It checks that the list
 * request carries that language and expects a row tap to start the player with the video's URL.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;

import org.junit.Test;

public class AgriVideosFragmentTest extends MainScreenTestCase {

    @Test
    public void homeTileListsAgriVideosAndARowPlaysIt() throws Exception {
        // The saved language id is what the request body must carry.
        setPref(Preferences.LANGUAGE_ID.name(), "1");
        answer("/api/agri-videos", ok("[{\"Name\":\"Drip irrigation\",\"VedioURL\":\"http://localhost:8080/videos/drip.mp4\",\"Description\":\"Saving water\"}]"));
        startMain();
        find(R.id.txtAgriVideos).performClick();
        idle(10);

        RecyclerView list = find(R.id.rvAgriVideos);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("{\"LanguageId\":\"1\"}", lastRequest("/api/agri-videos").getBody().clone().readUtf8());
        tapRow(list, 0, R.id.row);

        // The row tap starts an activity rather than a fragment, so the test reads it from the
        // shadow's started-activity queue.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/videos/drip.mp4", play.getStringExtra(Extras.URL.name()));
    }
}
