/*
 * Contact form that prefills name and mobile from the stored CustomerModel, validates the input,
 * asks for confirmation, then posts a JSON request and reports the server's Status. onButtonClick
 * acts only on non-positive clicks and uses alert callback codes to decide: send the request, pop
 * the screen after success, or open the permission settings. The phone icon requests CALL_PHONE
 * through permissionUtils. Its grant callbacks place the call, and its blocked callback shows the
 * alert that leads to the settings.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFagment extends BaseFragment implements WebServiceCallback, InterfaceAlertDismiss, InterfacePermissionRequester {

    /**
     * These codes are distinct because they are shared between alert callbacks, the service
     * response type and the permission request code.
     */
    private static final int CONTACT_US_CALLBACK = 1;
    private static final int EXIT_CONTACT_US_CALLBACK = 2;
    private static final int SAVE_CONTACT_US_DATA_CALLBACK = 3;
    private static final int PERMISSION_CALL_PHONE_CALLBACK = 4;
    private static final int OPEN_PERMISSION_CALLBACK = 5;
    private View view;
    private Utilities utils;
    private EditText edtName, edtMobileNo, edtRemarks;
    private RelativeLayout rlBottom;
    private LinearLayout llSpinners;
    private ImageView imgIcon;
    private PermissionRequesterUtils permissionUtils;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_refer_friend, null);
        initViews();
        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        permissionUtils = new PermissionRequesterUtils(getActivity(), this);
        // This layout's spinner row is not part of the contact form, so it is hidden.
        llSpinners = (LinearLayout) view.findViewById(R.id.llSpinners);
        llSpinners.setVisibility(View.GONE);
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtMobileNo = (EditText) view.findViewById(R.id.edtMobileNo);
        edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);
        imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        ((Button) view.findViewById(R.id.btnSubmit)).setOnClickListener(this);
        imgIcon.setOnClickListener(this);

        // Fields are prefilled only when a stored customer object exists; otherwise they start
        // empty.
        CustomerModel customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
        if (customerModel != null) {
            edtName.setText(customerModel.getName());
            edtMobileNo.setText(customerModel.getMobile());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleFragment != null) {
            titleFragment.setHeaderTitleAndSideIcon(getString(R.string.CONTACT_US), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubmit:
                utils.showHideKeyboard(getActivity(), false);
                // Validation failures show their own snackbar. A valid form only opens a
                // confirmation tagged SAVE_CONTACT_US_DATA_CALLBACK, and onButtonClick sends the
                // request from there.
                if (validateInfo()) {
                    utils.showAlert(getActivity(), this, getString(R.string.MSG_CONFIRMATION_PROCEED), "", getString(R.string.YES), getString(R.string.NO), SAVE_CONTACT_US_DATA_CALLBACK);
                }
                break;
            case R.id.imgIcon:
                permissionUtils.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_PHONE_CALLBACK);
                break;
        }
    }

    private void hitContactUs() {
        // With no connection a snackbar is shown and nothing is sent; otherwise the reply arrives
        // in onServiceResponse tagged CONTACT_US_CALLBACK.
        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCalls(getActivity(), getResources().getString(R.string.CONTACT_US_URL), CONTACT_US_CALLBACK, getJsonRequest(), true, 1, this, "");
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Name, phone and remarks are trimmed, and the state id comes from preferences. A
     * JSONException is only logged, so a partly filled object can still be returned.
     */
    private String getJsonRequest() {
        JSONObject jsonest = new JSONObject();
        try {
            jsonest.put(JsonTags.Name.name(), edtName.getText().toString().trim());
            jsonest.put(JsonTags.PhoneNumber.name(), edtMobileNo.getText().toString().trim());
            jsonest.put(JsonTags.StateId.name(), utils.getPreference(getContext(), Preferences.STATE_ID.name(), "19"));
            jsonest.put(JsonTags.Remarks.name(), edtRemarks.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonest.toString();
    }

    /**
     * Checks run in order and stop at the first failure: empty name, empty mobile, empty remarks,
     * then phone format. Name and mobile are trimmed first, but remarks are not, so remarks made
     * only of spaces pass.
     */
    private boolean validateInfo() {
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_NAME), true);
            return false;
        } else if (TextUtils.isEmpty(edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_EMPTY_USERNAME), true);
            return false;
        } else if (TextUtils.isEmpty(edtRemarks.getText())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_EMPTY_REMARKS), true);
            return false;
        } else if (!utils.validatePhoneNumberNew(getActivity(), edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_PHONE), true);
            return false;
        }
        return true;
    }

    @Override
    public void onServiceResponse(boolean status, String response, int responseType) {
        // Only a non-empty CONTACT_US_CALLBACK reply is parsed. Status true gives an alert tagged
        // EXIT_CONTACT_US_CALLBACK, which onButtonClick maps to onBackPressed. Status false or
        // unparseable JSON gives a generic alert with code 0, which onButtonClick ignores. A
        // failed call shows a snackbar.
        if (status) {
            if (responseType == CONTACT_US_CALLBACK && response.length() != 0) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    boolean reqStatus = jsonObj.getBoolean(Extras.Status.name());
                    if (reqStatus)
                        utils.showAlert(getActivity(), this, getString(R.string.registration_success), "", getString(R.string.OK), "", EXIT_CONTACT_US_CALLBACK);
                    else
                        utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                }
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onButtonClick(boolean positiveButtonclicked, int callbackCode) {
        // Positive clicks return at once; the last case has no break because it ends the switch.
        if (positiveButtonclicked) return;
        switch (callbackCode) {
            case EXIT_CONTACT_US_CALLBACK:
                onBackPressed();
                break;
            case SAVE_CONTACT_US_DATA_CALLBACK:
                hitContactUs();
                break;
            case OPEN_PERMISSION_CALLBACK:
                permissionUtils.openPermissionScreen(getContext());
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        // Both grant callbacks send the call-phone request to callHelpDesk and ignore any other
        // request code.
        switch (requestCode) {
            case PERMISSION_CALL_PHONE_CALLBACK:
                callHelpDesk();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case PERMISSION_CALL_PHONE_CALLBACK:
                callHelpDesk();
                break;
        }
    }

    private void callHelpDesk() {
        // ACTION_CALL places the call directly rather than opening the dialer, which is why
        // CALL_PHONE is requested before this runs.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:18000000000"));
        startActivity(callIntent);
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // When the permission is blocked, the alert is tagged OPEN_PERMISSION_CALLBACK so
        // onButtonClick can open the permission screen.
        switch (requestCode) {
            case PERMISSION_CALL_PHONE_CALLBACK:
                utils.showAlert(getContext(), this, getResources().getString(R.string.NO_CALL_PERMISSION_MSG), "",
                        getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), OPEN_PERMISSION_CALLBACK);
                break;
        }
    }

    @Override
    public void onButtonClick(boolean positiveButtonclicked, int callbackCode, int optionalArg) {}
}
