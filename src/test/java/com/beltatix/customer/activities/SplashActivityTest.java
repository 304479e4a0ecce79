/*
 * Robolectric tests for the splash screen's first-run language choice and its routing. playVideo
 * registers the raw splash video with ShadowMediaPlayer and fires surfaceCreated by hand, standing
 * in for the host. nextActivityAfterSplash plays the video, advances the main looper past the
 * splash delay and reads the next started intent. The expected target depends on the language,
 * disclaimer and login preferences.
 */
package com.beltatix.customer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.constants.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class SplashActivityTest extends AppTestCase {

    /** Plays the splash video as the host would: the surface appears and the video is prepared. */
    public static void playVideo(SplashActivity activity) {
        // The raw resource URI has to match what the activity passes to the media player, or the
        // shadow has no media info for it.
        Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/video1");
        // MediaInfo(1000, 0) describes a one-second clip with no preparation delay, so prepare
        // finishes immediately.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SurfaceView surfaceView = activity.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) surfaceView.getHolder();
        // The fake holder does not call its callbacks itself, so each registered callback gets
        // surfaceCreated here.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private Intent nextActivityAfterSplash(SplashActivity activity) {
        playVideo(activity);
        // Moves the main looper 6.3 seconds ahead, so any navigation posted with a delay up to
        // that long runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartPicksLanguageThenShowsDisclaimer() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView languages = activity.findViewById(R.id.rvLanguages);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSelectLanguage).getVisibility());
        // Five languages are offered on first start.
        assertEquals(5, languages.getAdapter().getItemCount());

        // The RecyclerView creates view holders only after measure and layout. Without these
        // calls, findViewHolderForAdapterPosition returns null.
        languages.measure(0, 0);
        languages.layout(0, 0, 720, 1280);
        // Position 1 is the language stored as "hi" once the choice is submitted.
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.txtSubmit).performClick();

        assertEquals("hi", utils.getPreference(app, Preferences.LANGUAGE_CODE.name(), ""));
        assertEquals(View.GONE, activity.findViewById(R.id.llSelectLanguage).getVisibility());
        Intent next = nextActivityAfterSplash(activity);
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void routesByDisclaimerAndLogin() {
        // With a language already saved, the picker stays hidden. An accepted disclaimer without
        // login leads to LoginActivity.
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_DISCLAIMER.name(), true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.llSelectLanguage).getVisibility());
        assertEquals(LoginActivity.class.getName(), nextActivityAfterSplash(activity).getComponent().getClassName());

        // The preferences from the first half stay in place, and adding login switches the route
        // to MainActivity on a freshly built activity.
        setPref(Preferences.IS_LOGIN.name(), true);
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextActivityAfterSplash(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
