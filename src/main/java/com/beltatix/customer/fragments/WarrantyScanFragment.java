/*
 * Looks up pending tractor installations for warranty activation by either a mobile number or a
 * chassis number, then gates the result behind a one-time code. The chassis number can be typed or
 * filled in from a QR scan, whose result is handled in onActivityResult. Proceed validates the
 * inputs and posts a JSON request. onServiceResponse hands the reply to parseInstallationData,
 * which fills listInstallations, stores the expected code and mobile number, and opens the code
 * dialog. A matching code passes the list on to WarrantyActivationFragment, and the resendClicked
 * flag stops a resend from opening a second dialog.
 */
package com.beltatix.customer.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, alert-dismiss and web-service listener, so every request, alert and view
 * click routes back into this instance.
 */
public class WarrantyScanFragment extends BaseFragment implements InterfaceAlertDismiss, WebServiceCallback {
    private View view;
    private TextView edtOTP;
    private EditText edtMobileNumber, edtChassisNo;
    /**
     * correctOTP and mobileNumber are overwritten by each successful lookup response; chassisNo
     * holds the last scanned value after QR parsing and is emptied again in onResume.
     */
    private String chassisNo = "",correctOTP="",mobileNumber="";
    /**
     * Set to 0 on Proceed and to 1 after a usable scan, then passed back to fetchInstallationData
     * when the dialog's resend is tapped.
     */
    private int searchType=0;
    /**
     * Set by resend and cleared by a correct submit or the close icon; while true,
     * parseInstallationData does not open another dialog over the one already showing.
     */
    private boolean resendClicked=false;
    private ImageView imgTractorScan;
    private Utilities utils;
    private AppCompatButton btnProceed;
    LinearLayout llscanByQrCode;
    /**
     * Cleared and refilled on each lookup rather than reallocated, then handed whole to the
     * activation screen as an argument.
     */
    private ArrayList<TractorModel> listInstallations;
    /**
     * Request id passed to serviceCalls and matched in onServiceResponse to recognise the
     * installation lookup reply.
     */
    private static final int PENDING_INSTALLATION_CALLABCK = 1;
    private Dialog otpDialog;

    @Override
    protected View initUI(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.frag_scan_qr_code, null);
        initViews();
        return view;
    }

    private void initViews() {
        utils= Utilities.getInstance(getActivity());
        listInstallations=new ArrayList<TractorModel>();
        edtMobileNumber=(EditText)view.findViewById(R.id.edtMobileNumber);
        edtChassisNo=(EditText)view.findViewById(R.id.edtChassisNo);
        btnProceed=(AppCompatButton) view.findViewById(R.id.btnProceed);
        llscanByQrCode=(LinearLayout)view.findViewById(R.id.llscanByQrCode);
        imgTractorScan=(ImageView) view.findViewById(R.id.imgTractorScan);
        btnProceed.setOnClickListener(this);
        imgTractorScan.setOnClickListener(this);


    }
    /**
     * Starts the ZXing scanner from the host activity; the scanned text is read back in
     * onActivityResult.
     */
    private void scanQRCode() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
        scanIntegrator.initiateScan();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Hides the keyboard before either action so it does not cover snackbars or the scanner.
        utils.showHideKeyboard(getActivity(), false);
        switch (v.getId()){
            case R.id.btnProceed:
                if(validInfo()){
                    searchType=0;
                    fetchInstallationData(0);

                }
                break;
            case R.id.imgTractorScan:
                // Clears the mobile field before scanning because validInfo rejects a search with
                // both fields filled, so a scan always leads to a chassis-only search.
                edtMobileNumber.getText().clear();
                scanQRCode();
                break;
        }
    }

    /**
     * Sends the lookup only when the network check passes; otherwise it shows a snackbar and sends
     * nothing, so no response callback follows.
     */
    private void fetchInstallationData(int type) {
        if (utils.isInternetWorking(getContext())) {
            String url = getResources().getString(R.string.PENDING_INSTALLATION_URL);
            utils.serviceCalls(getContext(), url, PENDING_INSTALLATION_CALLABCK, getJsonRequest(type), true, 1, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the lookup body from the current field values. CustomerId defaults to "0" when no
     * user id is stored, and IsGuestUser is the negation of the stored login flag, so a device
     * with no stored flag is sent as a guest.
     */
    private String getJsonRequest(int type) {
        JSONObject jsonRequest = new JSONObject();
        try {
            // Type 1 searches by chassis number, 0 by mobile number
            jsonRequest.put(JsonTags.Type.name(), TextUtils.isEmpty(edtMobileNumber.getText().toString().trim()) ? 1 : 0);
            jsonRequest.put(JsonTags.MobileNo.name(), edtMobileNumber.getText().toString().trim());
            jsonRequest.put(JsonTags.ChasisNo.name(), edtChassisNo.getText().toString().trim());
            jsonRequest.put(JsonTags.CustomerId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
            jsonRequest.put(JsonTags.IsGuestUser.name(), !utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(), false));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }
    /**
     * Accepts only when exactly one of the two fields has text. For example, an empty mobile field
     * with chassis "A1" passes the first two checks, and the third is skipped because the mobile
     * field is empty.
     */
    private boolean validInfo() {
        if (TextUtils.isEmpty(edtMobileNumber.getText().toString().trim()) && TextUtils.isEmpty(edtChassisNo.getText().toString())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_EMPTY_WARRANTY_FIELDS), true);
            return false;
        }
        if (!TextUtils.isEmpty(edtChassisNo.getText().toString()) && !TextUtils.isEmpty(edtMobileNumber.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_FILL_SINGLE_WARRANTY_FIELD), true);
            return false;
        }
        // The phone format is checked only when the mobile field has text, so a chassis-only
        // search never sees the phone error.
        if (!utils.validatePhoneNumberNew(getActivity(), edtMobileNumber.getText().toString().trim()) && !TextUtils.isEmpty(edtMobileNumber.getText().toString())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_PHONE), true);
            return false;
        }
        return true;
    }

    public void showOTPPopUp(){


        // Builds a new dialog on each lookup and stores it in otpDialog so the listeners below can
        // dismiss it.
        otpDialog = new Dialog(getActivity());
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        otpDialog.setContentView(R.layout.layout_one_time_otp);

        // Copies the window's current attributes before widening it to full screen width, so the
        // other window settings are kept.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(otpDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        otpDialog.getWindow().setAttributes(layoutParams);

        // With both flags off, back and outside touches cannot close it; only the close icon or a
        // correct code does.
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);
        edtOTP=(TextView)otpDialog.findViewById(R.id.edtOTP);
        TextView tvOtpMessage=(TextView)otpDialog.findViewById(R.id.tvOtpMessage);
        TextView txtSubmit=(TextView) otpDialog.findViewById(R.id.txtSubmit);
        TextView txtResendOtp=(TextView) otpDialog.findViewById(R.id.txtResendOtp);
        tvOtpMessage.setText(getString(R.string.MSG_OTP_SENT,mobileNumber));
        // Runs the same lookup again with resendClicked set, so the new response refreshes
        // correctOTP and the list while this dialog stays open.
        txtResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendClicked=true;
                fetchInstallationData(searchType);
            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a correct code, clears the resend flag and closes the dialog before moving to
                // the activation screen, passing it the installations from the latest response.
                if(validOTP()){
                    resendClicked=false;
                    otpDialog.dismiss();
                    Fragment fragment=new WarrantyActivationFragment();
                    Bundle b=new Bundle();
                    b.putSerializable(Extras.SELECTED_ITEM.name(), listInstallations);
                    fragment.setArguments(b);
                    replaceFragment(R.id.mainContainer,fragment, "WarrantyActivationFragment", true);

                }

            }
        });
        ImageView imgCross = (ImageView) otpDialog.findViewById(R.id.imgCross);

        // Closing discards the resend state so the next Proceed lookup opens a fresh dialog.
        imgCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resendClicked=false;
                otpDialog.dismiss();

            }
        });
        otpDialog.show();
    }

    /**
     * Compares the trimmed input with correctOTP from the latest response. Both failure alerts
     * report back to this fragment, whose dismiss callbacks do nothing, so the dialog stays open
     * for another try.
     */
    private boolean validOTP() {
        if (TextUtils.isEmpty(edtOTP.getText().toString().trim())) {
            utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_EMPTY_OTP), getString(R.string.ALERT), getString(R.string.OK), "", 0);

            return false;
        }
        if (!edtOTP.getText().toString().trim().equals(correctOTP)) {
            utils.showAlert(getActivity(), this, getString(R.string.INVALID_OTP), getString(R.string.ALERT), getString(R.string.OK), "", 0);

            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed scans are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanningResult != null) {
                String  scanContent = scanningResult.getContents();
                if (scanContent == null ) {
                    utils.showAlert(getActivity(), this, getString(R.string.INVALID_CHASSIS), getString(R.string.ALERT), getString(R.string.OK), "", 0);
                } else {
                    chassisNo = scanningResult.getContents();
                    // Comma separated QR content: the second field holds the chassis number, prefixed with "CH-"
                    if(chassisNo.contains(",")) {
                        // For example, content "X,CH-123" splits into "X" and "CH-123", the second
                        // field is kept, and the first three characters are dropped to leave
                        // "123". Content with no comma is used whole.
                        String[] pad = chassisNo.split(",");
                        if (pad.length > 1) {
                            chassisNo = pad[1];
                            if (chassisNo.contains("CH-")) {
                                chassisNo = chassisNo.substring(3);
                            }
                        }
                    }
                    // An empty result, such as scanned content that is an empty string, shows the
                    // invalid-chassis alert and leaves the field unchanged.
                    if (!TextUtils.isEmpty(chassisNo)) {
                        searchType=1;
                        edtChassisNo.setText(chassisNo);
                    } else {
                        utils.showAlert(getActivity(), this, getString(R.string.INVALID_CHASSIS), getString(R.string.ALERT), getString(R.string.OK), "", 0);
                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.WARRANTY_ACTIVATION), false, true, R.drawable.ic_back, false, 0);
        }
        // Works as a one-shot reset: the flag is cleared first, then both fields and the scanned
        // value are emptied, so the form starts blank after an activation.
        if(utils.getPreferenceBoolean(getActivity(),Preferences.WARRANTY_UPDATED.name(),false)){
            utils.addPreferenceBoolean(getActivity(),Preferences.WARRANTY_UPDATED.name(),false);
            edtMobileNumber.setText("");
            edtChassisNo.setText("");
            chassisNo="";
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean success, String apiName, int serviceNo) {
        if (success) {
            if (serviceNo == PENDING_INSTALLATION_CALLABCK) {
                if (!TextUtils.isEmpty(apiName)) {
                    try {
                        JSONObject responseObject = new JSONObject(apiName);
                        if (responseObject.getBoolean(JsonTags.Status.name())) {
                           parseInstallationData(responseObject.getJSONObject(JsonTags.Data.name()));

                        } else {
                            utils.showAlert(getActivity(), this, responseObject.getString(JsonTags.Message.name()), getString(R.string.ALERT), getString(R.string.OK), "", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                }
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Each lookup clears the list before reading OTP, MobileNo and lstInstallList. Any exception
     * stops parsing early and keeps the entries already added, and the finally block still decides
     * what to show.
     */
    private void parseInstallationData(JSONObject installDataObject) {
        try{
            listInstallations.clear();
            correctOTP=installDataObject.getString(JsonTags.OTP.name());
            mobileNumber=installDataObject.getString(JsonTags.MobileNo.name());
            JSONArray installArray=installDataObject.getJSONArray(JsonTags.lstInstallList.name());
            if (installArray != null && installArray.length()>0) {
                for (int k =0; k < installArray.length(); k ++) {
                    JSONObject object = installArray.getJSONObject(k);
                    TractorModel model = new TractorModel();
                    model.setTractorModel(utils.getStringFromJsonObject(object, JsonTags.Model.name()));
                    model.setColor(utils.getStringFromJsonObject(object, JsonTags.Color.name()));
                    model.setChassisNo(utils.getStringFromJsonObject(object, JsonTags.ChassisNo.name()));
                    // getLong throws when InstallationId is missing, which ends the loop at that
                    // entry.
                    model.setInstallationId(object.getLong(JsonTags.InstallationId.name()));
                    listInstallations.add(model);


                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally{
            // During a resend, a non-empty result only refreshes the data behind the open dialog.
            // An empty result shows the no-record alert whether or not a resend is in progress.
            if(!resendClicked && listInstallations.size() >0){
                showOTPPopUp();
            }
            else if (listInstallations.size()==0) {
                utils.showAlert(getActivity(), this, getString(R.string.MSG_NO_WARRANTY_ACTIVATION_RECORD), getString(R.string.ALERT), getString(R.string.OK), "", 0);

            }
        }
    }

    /**
     * No-op alert callbacks: every alert here is informational, so dismissing one changes no
     * state.
     */
    @Override
    public void onButtonClick(boolean isYesClicked, int from) {

    }

    @Override
    public void onButtonClick(boolean isYesClicked, int from, int position) {

    }
}
