/*
 * Shows a disclaimer page in a WebView and lets the user go on to login only after the page has
 * loaded and the accept box is ticked. Acceptance is saved as the IS_DISCLAIMER preference and
 * LoginActivity is started for request code 1. onActivityResult sends an OK result through
 * navigateScreen and closes the screen on any other result.
 */
package com.beltatix.customer.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.utils.Utilities;

public class DisclaimerActivity extends BaseCompatActivity implements InterfaceAlertDismiss {

    CheckBox cbkAccept;
    TextView tvContinue, tvNo;
    Utilities utilities;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_disclaimer);
    }

    @Override
    protected void initVariable() {
        utilities = Utilities.getInstance(this);
        tvContinue = findViewById(R.id.tvContinue);
        tvNo = findViewById(R.id.tvNo);
        cbkAccept = findViewById(R.id.cbkAccept);

        WebView webView = findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);

        // The URL joins the base URL, the disclaimer path and the stored language id, which falls
        // back to "0" when none is saved.
        webView.loadUrl(getBaseUrl() + getString(R.string.DISCLAIMER_URL) + utilities.getPreference(this, Preferences.LANGUAGE_ID.name(), "0"));

        // Continue and the checkbox are made visible only here, once a page load completes, so the
        // user cannot accept before the text has loaded.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                tvContinue.setVisibility(View.VISIBLE);
                cbkAccept.setVisibility(View.VISIBLE);
            }
        });

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbkAccept.isChecked()) {
                    // The flag is saved before login starts, so navigateScreen later finds it true
                    // and skips the branch that relaunches this screen.
                    utilities.addPreferenceBoolean(DisclaimerActivity.this, Preferences.IS_DISCLAIMER.name(), true);
                    startActivityForResult(new Intent(DisclaimerActivity.this, LoginActivity.class), 1);
                } else {
                    utilities.showAlert(DisclaimerActivity.this, DisclaimerActivity.this, getResources().getString(R.string.ACCEPT_TERMS_CONDITIONS), getString(R.string.ALERT), getResources().getString(R.string.OK), "", 1);
                }
            }
        });

    }

    @Override
    public void onButtonClick(boolean okClick, int flag) {
    }

    @Override
    public void onButtonClick(boolean okClick, int flag, int value) {
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the login launch, is handled; a login that does not return
		// RESULT_OK closes the disclaimer as well.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				navigateScreen();
			} else {
				finish();
			}
		}
	}

	private void navigateScreen() {
		Intent intent;

		// With the flag set, login is launched again while the user is neither logged in nor has a
		// stored phone number; otherwise MainActivity opens and this screen finishes. Without the
		// flag this screen restarts itself.
		if (utilities.getPreferenceBoolean(this,Preferences.IS_DISCLAIMER.name(),false)){

			if (!utilities.getPreferenceBoolean(this, Preferences.IS_LOGIN.name(), false)
					&& utilities.isEmptyString(utilities.getPreference(this, Preferences.PHONE_NUMBER.name(), ""))) {
				startActivityForResult(new Intent(this, LoginActivity.class), 1);
			} else {
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				finish();
			}

		}else{
			intent = new Intent(this, DisclaimerActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			finish();
		}
	}
}
