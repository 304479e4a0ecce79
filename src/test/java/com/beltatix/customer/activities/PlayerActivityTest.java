/*
 * Robolectric tests for the video player screen. One test points the player at a clip served by
 * the local test server and waits until ExoPlayer reports ready. It then checks the media URI, the
 * hidden buffering indicator, landscape orientation and the visible toolbar. The other test shows
 * the screen still opens with no extras and builds a media source with an empty URI.
 */
package com.beltatix.customer.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.constants.Extras;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerActivityTest extends AppTestCase {

    @Test
    public void playsTheVideoOfTheUrl() throws Exception {
        Intent intent = new Intent(app, PlayerActivity.class);
        // The URL points at the test server, so the player really loads the clip, and the later
        // URI check compares against this same string.
        intent.putExtra(Extras.URL.name(), server.url("/files/clip.mp4").toString());
        // The orientation extra "landscape" is expected to become SCREEN_ORIENTATION_LANDSCAPE.
        intent.putExtra(Extras.ORIENTATION.name(), "landscape");
        intent.putExtra(Extras.BACK_ICON.name(), "back");

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        SimpleExoPlayer player = ((SimpleExoPlayerView) activity.findViewById(R.id.video_view)).getPlayer();
        // Loading happens off the main thread, so the test polls until the playback state becomes
        // STATE_READY.
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(server.url("/files/clip.mp4").toString(), ((ExtractorMediaSource) player.getMediaSource()).getUri().toString());
        // Once the player is ready, the buffering indicator is expected to be invisible, not gone.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar_buffering).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void opensWithoutAUrl() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)).setup().get();
        SimpleExoPlayer player = ((SimpleExoPlayerView) activity.findViewById(R.id.video_view)).getPlayer();
        // Without a URL extra the activity still creates a media source, and its URI is the empty
        // string.
        assertEquals("", ((ExtractorMediaSource) player.getMediaSource()).getUri().toString());
    }
}
