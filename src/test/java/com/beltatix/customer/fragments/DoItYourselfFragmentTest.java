/*
 * Checks the do-it-yourself video list reached from the main menu. The tests cover the request it
 * sends for the chosen language and category, the category spinner built from the answer, and the
 * play and share actions of a row. The language preference must be set before the main screen
 * starts, because the first request already carries it.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;

import org.junit.Test;

public class DoItYourselfFragmentTest extends MainScreenTestCase {

    private static final String VIDEOS = ok("{\"DIYList\":[{\"Name\":\"Change engine oil\",\"ThumbnailURL\":\"\","
            + "\"VideoURL\":\"http://localhost:8080/videos/oil.mp4\",\"PdfURL\":\"\",\"Description\":\"Every 250 hours\"}],"
            + "\"CategoryList\":[{\"CategoryName\":\"Engine\",\"CategoryID\":\"11\"},{\"CategoryName\":\"Brakes\",\"CategoryID\":\"12\"}]}");

    @Test
    public void videosOfTheLanguageAndCategoryPlayAndShare() throws Exception {
        // Language code hi is sent as LanguageId 2 in the request below.
        setPref(Preferences.LANGUAGE_CODE.name(), "hi");
        answer("/api/do-it-yourself", VIDEOS);
        startMain();
        openMenu(6);

        RecyclerView list = find(R.id.rvDIY);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        idle();
        // The thumbnail view must hold a drawable even though the answer's thumbnail URL is empty.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imgVideoThumbnail)).getDrawable());
        // The body is cloned before reading because reading an okio buffer consumes it, and the
        // same recorded body is read again in later waits.
        assertEquals("{\"LanguageId\":\"2\",\"categoryID\":\"\"}", lastRequest("/api/do-it-yourself").getBody().clone().readUtf8());
        Spinner categories = find(R.id.spCategories);
        // The spinner holds the answer's two categories plus one more entry at position 0; the
        // first request sent an empty category.
        waitFor(() -> categories.getCount() == 3);
        idle(100);

        // Position 1 is the first category, ID 11, and position 2 the second, ID 12; each
        // selection must send a new request with that ID.
        categories.setSelection(1);
        waitFor(() -> lastRequest("/api/do-it-yourself").getBody().clone().readUtf8().equals("{\"LanguageId\":\"2\",\"categoryID\":\"11\"}"));
        idle(500);
        categories.setSelection(2);
        waitFor(() -> lastRequest("/api/do-it-yourself").getBody().clone().readUtf8().equals("{\"LanguageId\":\"2\",\"categoryID\":\"12\"}"));

        // Tapping the row starts the player with the video URL; tapping its share icon sends plain
        // text made of the share message followed by that same URL.
        tapRow(list, 0, R.id.row);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/videos/oil.mp4", play.getStringExtra(Extras.URL.name()));

        tapRow(list, 0, R.id.imgShareApp);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.SHARE_VIDEO_TXT) + "http://localhost:8080/videos/oil.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
