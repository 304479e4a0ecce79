/*
 * Checks the privacy policy screen opened from the side menu. With a stored language id, it asks
 * the server for a policy page and loads the returned address in its web view. When the server
 * refuses, the server's message appears in a snackbar.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;

import org.junit.Test;

public class PrivacyPolicyFragmentTest extends MenuScreenTestCase {

    @Test
    public void thePolicyPageOfTheUsersLanguageIsShown() throws Exception {
        // The stored id "2" must come back as LanguageId in the request body, and the final
        // assertion compares that body as exact JSON text, so field order and quoting matter.
        setPref(Preferences.LANGUAGE_ID.name(), "2");
        answer("/api/get-privacy-policy", ok("\"http://localhost:8080/pages/privacy-policy.html\""));
        MainActivity activity = startMain(true);
        openMenu(activity, 19, PrivacyPolicyFragment.class);

        WebView page = activity.findViewById(R.id.webView);
        // Loading is asynchronous, so the wait polls the web view's last loaded address until it
        // matches the one the server returned.
        waitFor(() -> "http://localhost:8080/pages/privacy-policy.html".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("{\"LanguageId\":\"2\"}", body("/api/get-privacy-policy"));
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        answer("/api/get-privacy-policy", "{\"Status\":false,\"Message\":\"Policy not available\",\"Data\":null}");
        MainActivity activity = startMain(true);
        openMenu(activity, 19, PrivacyPolicyFragment.class);
        waitFor(() -> snackShown(activity, "Policy not available"));
    }
}
