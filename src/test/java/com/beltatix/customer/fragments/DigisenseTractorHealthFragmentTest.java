/*
 * Checks the tractor health screen opened by the health link on the tractor home. A success answer
 * fills the three alert counts, the quoted health state and an image picked by that state, and a
 * refusal shows the server's message. openHealth sets the home answer and waits for the home to
 * show its nickname before clicking, so the link is on screen when pressed.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.beltatix.customer.R;

import org.junit.Test;

public class DigisenseTractorHealthFragmentTest extends SmartConnectTestCase {

    private static final String HEALTH = "/api/sc-get-tractor-health";

    @Test
    public void healthShowsTheAlertCountsAndTheHealthState() throws Exception {
        answer(HEALTH, ok("{\"highAlertsCount\":\"2\",\"mediumAlertsCount\":\"5\",\"lowAlertsCount\":\"1\",\"tractorHealth\":\"Warning\"}"));
        openHealth();
        waitFor(() -> text(R.id.highCount).equals("2"));
        assertEquals("{\"vin\":\"VIN001\"}", lastRequest(HEALTH).getBody().readUtf8());
        assertEquals("5", text(R.id.mediumCount));
        assertEquals("1", text(R.id.lowCount));
        // The status text is the state wrapped by the DOUBLE_QUOTES string resource, so the
        // expected value is formatted the same way.
        assertEquals(activity.getString(R.string.DOUBLE_QUOTES, "Warning"), text(R.id.tvHealthStatus));
        ImageView image = current().requireView().findViewById(R.id.imgTractorHealth);
        // Robolectric records the drawable resource an image was created from; the Warning state
        // must select the warning tractor image.
        assertEquals(R.drawable.ic_tractor_health_warning_, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        answer(HEALTH, "{\"Status\":false,\"Message\":\"No health data yet\",\"Data\":null}");
        openHealth();
        // Only the snackbar text is checked on a refusal; the counts and image are not asserted.
        waitFor(() -> "No health data yet".equals(snackbar()));
    }

    private void openHealth() throws Exception {
        answer(DigisenseFragmentTest.HOME, DigisenseFragmentTest.home("Red one"));
        startLoggedIn();
        open(new DigisenseFragment(), tractor("Beltatix 963 FE"));
        waitFor(() -> text(R.id.tvModelNickname).equals("Red one"));
        click(R.id.tvTractorHealth);
    }
}
