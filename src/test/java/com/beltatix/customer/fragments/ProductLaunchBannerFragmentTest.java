/*
 * Checks what tapping the product launch banner on the home screen starts. The helper serves one
 * visible launch entry, taps it and returns the next started intent. A plain video address must
 * open the player with the URL extra. A YouTube short link must open the web view activity under
 * the PROMOTIONAL_VIDEO extra instead.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.activities.WebViewActivity;
import com.beltatix.customer.constants.Extras;

import org.junit.Test;

public class ProductLaunchBannerFragmentTest extends MainScreenTestCase {

    private Intent tapLaunchBanner(String url) throws Exception {
        answer("/api/get-home-banners", ok("{\"ProductLiveLaunchDetails\":{\"Title\":\"New tractor launch\",\"IsVisible\":true,\"Url\":\"" + url + "\"}}"));
        startMain();
        View banners = activity.findViewById(R.id.vpBanners);
        // The banner row exists only after the home-banners answer has been applied, so the click
        // waits until the row appears.
        waitFor(() -> banners.findViewById(R.id.linearLayout) != null);
        banners.findViewById(R.id.linearLayout).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchBannerPlaysItsVideo() throws Exception {
        Intent play = tapLaunchBanner("http://localhost:8080/videos/launch.mp4");
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/videos/launch.mp4", play.getStringExtra(Extras.URL.name()));
    }

    @Test
    public void aYoutubeLaunchVideoOpensInTheWebPlayer() throws Exception {
        Intent play = tapLaunchBanner("https://youtu.be/abc123");
        assertEquals(WebViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://youtu.be/abc123", play.getStringExtra(Extras.PROMOTIONAL_VIDEO.name()));
    }
}
