/*
 * Checks a one-time code before the launching screen may continue. The expected code arrives as
 * the CORRECT_OTP extra, and the user either types it or SmsRetreiverRecever fills it from an
 * incoming SMS and presses login. A match returns RESULT_OK, while back returns RESULT_CANCELED.
 * Tapping the bold green resend text posts the mobile number to the resend service and, on
 * success, replaces the expected code. The receiver reaches the OTP field and the login view
 * through static fields, which onDestroy clears.
 */
package com.beltatix.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.DrawableClickListener;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends BaseCompatActivity implements WebServiceCallback, DrawableClickListener {
    /**
     * Static so the static SmsRetreiverRecever can write the received code into this field and
     * press login without holding an activity reference.
     */
    private static EditText edtOTP;
    static TextView txtLogin;
    SmsRetrieverClient smsRetrieverClient;
    /**
     * CORRECT_OTP starts as the intent extra and is replaced after each successful resend;
     * validateDetails compares the input against its current value.
     */
    private String mobileNo, CORRECT_OTP;
    private Utilities utils;
    private final int RESEND_CALLBACK = 1;
    String otpFromMessage = "";

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_otp);
    }

    @Override
    protected void initVariable() {
        utils = Utilities.getInstance(getApplicationContext());
        initViews();
    }

    /**
     * Initialize the screen views.
     */
    private void initViews() {
        TextView txtBack = (TextView) this.findViewById(R.id.txtBack);                      // back TextView
        edtOTP = (EditText) this.findViewById(R.id.edtOTP);                         // OTP EditText
        TextView tvResendOTP = findViewById(R.id.tvResendOTP);
        txtBack.setOnClickListener(this);
        txtLogin = this.findViewById(R.id.txtLogin);                             // Login TextView
        txtLogin.setOnClickListener(this);

        tvResendOTP.setText(getSpannableStringForResendOTP());
        // LinkMovementMethod passes taps on the ClickableSpan to its onClick; without it the
        // resend text would not respond.
        tvResendOTP.setMovementMethod(LinkMovementMethod.getInstance());

        smsRetrieverClient = SmsRetriever.getClient(this);

        // Starts listening for a verification SMS; the result arrives as a broadcast handled by
        // SmsRetreiverRecever.
        smsRetrieverClient.startSmsRetriever();

        edtOTP.setOnClickListener(this);

        // Both extras are read without null checks, so the intent must carry extras and a
        // USERNAME, or mobileNo.equalsIgnoreCase throws.
        CORRECT_OTP = getIntent().getExtras().getString(Extras.CORRECT_OTP.name());
        mobileNo = getIntent().getExtras().getString(Extras.USERNAME.name());

        // In a debuggable build, or for the mobile number 1111111111, the expected code is typed
        // into the field up front.
        if (!Config.getInstance().isBuildDebuggable() && !mobileNo.equalsIgnoreCase("1111111111")) {
            if (getIntent().getExtras().getString(Extras.OTP.name()) != null) {
                String otp = getIntent().getExtras().getString(Extras.OTP.name());
                if (otp.equals(CORRECT_OTP)) {
                }
            }
        } else {
            edtOTP.setText(CORRECT_OTP);
        }
    }

    /**
     * Get the Spannable string to show in TextView.
     *
     * @return the Spannable string.
     */
    SpannableString getSpannableStringForResendOTP() {
        SpannableString spannableString = new SpannableString(getString(R.string.RESENT_OTP_MESSAGE));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                resendOTP();
            }
        };
        // The spans cover the last RESEND-length characters of the message: for a 30-character
        // message and a 6-character RESEND, indices 24 to 30 become clickable, bold and green. The
        // message must be at least as long as RESEND, or the start index goes negative.
        spannableString.setSpan(clickableSpan, getString(R.string.RESENT_OTP_MESSAGE).length() - getString(R.string.RESEND).length(), getString(R.string.RESENT_OTP_MESSAGE).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), getString(R.string.RESENT_OTP_MESSAGE).length() - getString(R.string.RESEND).length(), getString(R.string.RESENT_OTP_MESSAGE).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 33 is the numeric value of Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag used by the
        // two spans above.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.GREEN)), getString(R.string.RESENT_OTP_MESSAGE).length() - getString(R.string.RESEND).length(), getString(R.string.RESENT_OTP_MESSAGE).length(), 33);
        return spannableString;
    }

    /**
     * Implement the click events.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtBack:
                utils.showHideKeyboard(this, false);
                onBackPressed();
                break;

            case R.id.txtLogin:
                utils.showHideKeyboard(this, false);
                // Login proceeds only when validateDetails accepts the input; goToLogin then
                // returns RESULT_OK to the caller and closes the screen.
                if (validateDetails()) {
                    goToLogin();
                }
                break;

            case R.id.edtOTP:
                edtOTP.setCursorVisible(true);
                break;

            default:
                break;
        }
    }


    @Override
    public void onEditTextDrawableClick(DrawablePosition position) {
        switch (position) {
            case RIGHT:
                // Tapping the right-hand drawable of the OTP field empties it.
                edtOTP.getText().clear();
                break;
            default:
                break;
        }
    }

    private void resendOTP() {
        // The retriever is started again so that an SMS carrying the resent code can be picked up
        // too.
        if (smsRetrieverClient != null)
            smsRetrieverClient.startSmsRetriever();
        if (utils.isInternetWorking(this)) {
            // RESEND_CALLBACK is passed as the request code, which comes back in onServiceResponse
            // and selects the resend branch.
            utils.serviceCalls(this
                    , getResources().getString(R.string.RESEND_OTP_URL)
                    , 1
                    , getJsonRequest()
                    , true
                    , RESEND_CALLBACK
                    , this
                    , "");
        } else {
            utils.showSnackBar(this, getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Produces a body like {"MobileNo": <the USERNAME extra>}, since an enum's name() is
            // its constant name.
            jsonObject.put(JsonTags.MobileNo.name(), getIntent().getExtras().getString(Extras.USERNAME.name()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Validate the OTP .
     *
     * @return true, if successful.
     */
    private boolean validateDetails() {
        // Input is trimmed before both checks, so surrounding spaces neither count as content nor
        // break the match; a wrong code also clears the field for a fresh entry.
        if (TextUtils.isEmpty(edtOTP.getText().toString().trim())) {
            utils.showSnackBar(this, getResources().getString(R.string.VALIDATION_EMPTY_OTP), true);
            return false;
        } else if (!edtOTP.getText().toString().trim().equals(CORRECT_OTP)) {
            utils.showSnackBar(this, getResources().getString(R.string.INVALID_OTP), true);
            edtOTP.getText().clear();
            return false;

        }
        return true;
    }

    /**
     * User is valid then go to login activity with result as OK.
     */
    private void goToLogin() {
        // RESULT_OK tells the launching screen that the code matched; onBackPressed reports
        // RESULT_CANCELED instead.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * User is not valid then go to login activity with result as cancel.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Web responses: on a successful resend, the new OTP replaces the expected one.
     */
    @Override
    public void onServiceResponse(boolean isSucess, String result, int requestCode) {
        if (isSucess) {
            try {
                switch (requestCode) {
                    case RESEND_CALLBACK:
                        // An empty result falls out of the switch with no message. A body that is
                        // not JSON, or that lacks Status or Data, throws into the catch, which
                        // shows the generic error.
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                CORRECT_OTP = jsonObject.getString(JsonTags.Data.name());
                                // For that fixed number the new code is also prefilled, as on
                                // first load; for other numbers it must be typed or arrive by SMS.
                                if (mobileNo.equalsIgnoreCase("1111111111")) {
                                    edtOTP.setText(CORRECT_OTP);
                                }
                                utils.showSnackBar(this, getString(R.string.OTP_RESEND_SUCCESS_MESSAGE), false);
                            } else {
                                utils.showSnackBar(this, getString(R.string.OTP_RESEND_ERROR_MESSAGE), true);
                            }
                            break;
                        }
                }
            } catch (Exception e) {
                utils.showSnackBar(this, getString(R.string.something_wrong), true);
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(this, getString(R.string.something_wrong), true);
        }

    }

    /**
     * Being static, the receiver holds no reference to an activity and reaches the screen only
     * through the static edtOTP and txtLogin fields.
     */
    public static class SmsRetreiverRecever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // Only SUCCESS is handled; any other status, such as a timeout, is ignored.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String otp = "";
                        try {
                            String msg = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // the OTP starts two characters after the first comma and ends at the next space
                            int startIndex = msg.indexOf(',') + 2;
                            // For "Your code, 482913 is valid" the comma is at index 9, so the
                            // code starts at 11 and runs to the space at 17, giving "482913". If
                            // no space follows, indexOf returns -1, substring throws and the catch
                            // leaves the field untouched.
                            otp = msg.substring(startIndex, msg.indexOf(' ', startIndex));
                            edtOTP.setText(otp);
                            edtOTP.setSelection(otp.length());
                            edtOTP.clearFocus();
                            // A non-empty code triggers the login click, so a code received by SMS
                            // goes through the same validation and result path as a manual tap.
                            if (otp.length() > 0) {
                                txtLogin.performClick();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static fields are cleared only while they still hold this instance's views, so a
        // newer OTPActivity that has already replaced them keeps working.
        if (edtOTP == findViewById(R.id.edtOTP)) {
            edtOTP = null;
        }
        if (txtLogin == findViewById(R.id.txtLogin)) {
            txtLogin = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
