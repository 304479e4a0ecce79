/*
 * Lets the user edit the customer profile cached in preferences. The form is filled from the
 * stored CustomerModel and checked. It is then sent to the profile service. On a success code of 1
 * the values are written back into that cached model. The address field joins the stored address
 * parts into one line. The date of birth moves between the shown day-month-year text, the picker's
 * year-month-day string and the server's format.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.utils.DatePickerUtil;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends BaseFragment implements WebServiceCallback {

    private View view;
    private EditText edtFullName, edtAddress;
    private Utilities utils;
    private TextView txtDateOfBirth;
    private DateTimeFormatter formatter;

    /**
     * Request code passed to serviceCalls and checked in onServiceResponse.
     */
    private final int EDIT_PROFILE_CALLBACK = 1;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_edit_profile, null);
        utils = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getContext());
        initViews();
        return view;
    }

    private void initViews() {
        // Needs a cached CustomerModel under CUSTOMER_INFO, since every field below reads from it.
        CustomerModel customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(),
                Preferences.CUSTOMER_INFO.name());
        edtFullName = (EditText) view.findViewById(R.id.edtFullName);
        edtFullName.setText(customerModel.getName());
        TextView txtPhoneNumber = (TextView) view.findViewById(R.id.txtPhoneNumber);
        edtAddress = (EditText) view.findViewById(R.id.edtAddress);
        txtDateOfBirth = (TextView) view.findViewById(R.id.txtDateOfBirth);
        txtDateOfBirth.setOnClickListener(this);
        TextView txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);
        txtSubmit.setOnClickListener(this);
        txtPhoneNumber.setText(customerModel.getMobile());
        // Joins Address1, Address2, city and pincode with ", ", skipping empty parts. For example,
        // Address1 "12 Main Road", an empty Address2, city "Riverton" and pincode "400001" give
        // "12 Main Road, Riverton, 400001". If Address1 is empty, the first non-empty later part
        // starts the text.
        String address = customerModel.getAddress1();
        if (utils.isEmptyString(address)) {
            address = customerModel.getAddress2();
        } else if (!utils.isEmptyString(customerModel.getAddress2())) {
            address = address + ", " + customerModel.getAddress2();
        }
        if (utils.isEmptyString(address)) {
            address = customerModel.getCityName();
        } else if (!utils.isEmptyString(customerModel.getCityName())) {
            address = address + ", " + customerModel.getCityName();
        }
        if (utils.isEmptyString(address)) {
            address = customerModel.getPincode();
        } else if (!utils.isEmptyString(customerModel.getPincode())) {
            address = address + ", " + customerModel.getPincode();
        }
        edtAddress.setText(address);
        // The stored date is shown unchanged; openDatePicker and getJsonRequest read this text as
        // day-month-year with dashes.
        txtDateOfBirth.setText(customerModel.getDateofBirth());
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.
                headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.MY_PROFILE), false, true,
                    R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden before any click is handled, so it closes both for the date
        // picker and for submit.
        utils.showHideKeyboard(getActivity(), false);
        int id = v.getId();
        switch (id) {
            case R.id.txtDateOfBirth:
                openDatePicker();
                break;
            case R.id.txtSubmit:
                if (validateInputs()) {
                    hitUpdateProfile();
                }
                break;
        }
    }

    private boolean validateInputs() {
        // Only the trimmed full name is checked; the address and date of birth are sent as they
        // are.
        if (utils.isEmptyString(edtFullName.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_NAME), true);
            return false;
        }
        return true;
    }

    private void hitUpdateProfile() {
        // Sends the update only when utils reports a working connection; otherwise it shows a
        // snackbar.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.EDIT_PROFILE_URL), 1,
                    getJsonRequest(), true, EDIT_PROFILE_CALLBACK, this,
                    getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * The mobile number comes from the PHONE_NUMBER preference, not the shown field, and the date
     * of birth is converted from LOCAL_DATE_FORMAT to SERVER_DOB_DATE_FORMAT. IsGuestUser is the
     * inverse of the IS_LOGIN preference, so with no saved login it is sent as true. A put failure
     * is only printed, and the partial object is still sent.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.Name.name(), edtFullName.getText().toString().trim());
            jsonObject.put(JsonTags.MobileNumber.name(), utils.getPreference(getActivity(),
                    Preferences.PHONE_NUMBER.name(), ""));
            jsonObject.put(JsonTags.Address.name(), edtAddress.getText().toString().trim());
            jsonObject.put(JsonTags.DOB.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT,
                    txtDateOfBirth.getText().toString().trim(), formatter.SERVER_DOB_DATE_FORMAT));
            jsonObject.put(JsonTags.IsGuestUser.name(), !utils.getPreferenceBoolean(getContext(),
                    Preferences.IS_LOGIN.name(), false));
            jsonObject.put(JsonTags.TringoId.name(), utils.getPreferenceInt(getActivity(),
                    Preferences.CUSTORMER_ID_TRRINGO.name(), 0));
            jsonObject.put(JsonTags.TringoVillage.name(), utils.getPreference(getActivity(),
                    Preferences.VILLAGE_TRRINGO.name(), ""));
            jsonObject.put(JsonTags.TringoAddress.name(), utils.getPreference(getActivity(),
                    Preferences.ADDRESS_TRRINGO.name(), ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    private void openDatePicker() {
        DatePickerUtil datePickerFragment = new DatePickerUtil();
        Bundle bundle = new Bundle();
        String selectedDate = txtDateOfBirth.getText().toString().trim();
        if (!utils.isEmptyString(selectedDate)) {
            // The shown date is day-month-year. It is rewritten as year-month-day, which
            // DatePickerUtil reads. For example, "05-03-1990" becomes "1990-03-05". The text must
            // have three numeric parts separated by dashes.
            String[] arrayDates = selectedDate.split("-");
            int month = Integer.parseInt(arrayDates[1]);
            int day = Integer.parseInt(arrayDates[0]);
            selectedDate = arrayDates[2] + "-" + (month < 10 ? "0" + String.valueOf(month) : month)
                    + "-" + (day < 10 ? "0" + String.valueOf(day) : day);
        }
        bundle.putString(Extras.SELECTED_DATE.name(), selectedDate);
        bundle.putBoolean(Extras.IS_FROM_RV.name(), false);
        datePickerFragment.setArguments(bundle);
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Writes the picked date back as day-month-year with a two-digit day and month, the form
     * openDatePicker and getJsonRequest read. For example, setDate(1990, 3, 5) shows "05-03-1990".
     * The month is written as received, with no offset added.
     */
    public void setDate(int year, int month, int day) {
        txtDateOfBirth.setText((day < 10 ? "0" + String.valueOf(day) : day) + "-"
                + (month < 10 ? "0" + String.valueOf(month) : month) + "-" + year);
    }

    /**
     * Counts as a success only when Data is the integer 1. Any other integer shows the update
     * error. A missing or non-integer Data goes through the JSONException path to the generic
     * error.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String result, int callBackCode) {
        if (isSuccess) {
            if (callBackCode == EDIT_PROFILE_CALLBACK) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject =
                                new JSONObject(result);
                        int isSuccessCode = jsonObject.getInt(JsonTags.Data.name());
                        if (isSuccessCode == 1) {
                            CustomerModel customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(),
                                    Preferences.CUSTOMER_INFO.name());
                            // The cache keeps the date in its shown format. The whole address text
                            // goes into Address1, so the parts it holds are not kept beside it.
                            customerModel.setDateofBirth(txtDateOfBirth.getText().toString());
                            customerModel.setName(edtFullName.getText().toString().trim());
                            customerModel.setAddress1(edtAddress.getText().toString().trim());
                            customerModel.setAddress2("");
                            customerModel.setCityName("");
                            customerModel.setPincode("");
                            utils.addPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name(), customerModel);
                            // FULL_NAME stores the name as typed, without the trim applied to the
                            // cached model.
                            utils.addPreference(getActivity(),Preferences.FULL_NAME.name() , edtFullName.getText().toString());

                            utils.showSnackBar(getActivity(), getString(R.string.profile_update_success_msg), false);
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.profile_update_error_msg), true);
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
}
