/*
 * Drives the disclaimer screen end to end under Robolectric. The language preferences choose which
 * disclaimer page the WebView loads, and the continue link shows once that page finishes. Continue
 * refuses to move on until the accept box is ticked; a ticked continue records acceptance and
 * starts login for a result. A successful login result, with the login flag already set, opens the
 * main screen and closes the disclaimer.
 */
package com.beltatix.customer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.constants.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class DisclaimerActivityTest extends AppTestCase {

    @Test
    public void showsPageOfLanguageAndContinuesToLoginOnlyWhenTicked() {
        setPref(Preferences.LANGUAGE_CODE.name(), "hi");
        // The language id, not the code, picks the page: with id 2 the loaded address ends in
        // /disclaimer/2.
        setPref(Preferences.LANGUAGE_ID.name(), "2");
        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(server.url("/disclaimer/2").toString(), url);
        // The shadow WebView only records the URL, so the test calls onPageFinished itself to
        // reach the state where continue is shown.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        TextView tvContinue = activity.findViewById(R.id.tvContinue);
        assertEquals(View.VISIBLE, tvContinue.getVisibility());

        tvContinue.performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(R.id.txtMessage)).getText().toString();
        assertEquals(app.getString(R.string.ACCEPT_TERMS_CONDITIONS), message);
        // Checks that the alert shows its own message and not a copy of the checkbox label.
        assertNotEquals(((CheckBox) activity.findViewById(R.id.cbkAccept)).getText().toString(), message);
        assertFalse(utils.getPreferenceBoolean(app, Preferences.IS_DISCLAIMER.name(), false));
        // Closing the alert leaves acceptance unrecorded; only the ticked box below changes
        // IS_DISCLAIMER.
        alert.findViewById(R.id.btnNeutral).performClick();

        ((CheckBox) activity.findViewById(R.id.cbkAccept)).setChecked(true);
        tvContinue.performClick();
        assertTrue(utils.getPreferenceBoolean(app, Preferences.IS_DISCLAIMER.name(), false));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // The login flag is stored before the result arrives because the test expects RESULT_OK
        // together with IS_LOGIN true to open the main screen.
        setPref(Preferences.IS_LOGIN.name(), true);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
