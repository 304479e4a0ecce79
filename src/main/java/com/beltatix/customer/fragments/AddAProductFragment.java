/*
 * Entry screen where the user chooses between adding a tractor and adding an implement; the choice
 * opens the matching fragment in the main container. initViews decides whether a name and phone
 * block is shown, and onClick requires a working connection for both choices. For guests,
 * validateInputFields checks the typed name and phone, and they are handed to the next fragment as
 * arguments. Logged-in users go on with no arguments.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.utils.Utilities;

public class AddAProductFragment extends BaseFragment {

    private View view;
    private Utilities utils;
    private EditText edtFullName,edtPhoneNumber;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view=inflater.inflate(R.layout.fragment_add_aproduct,null);
        initViews();
        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getContext());
        utils.recordScreenViews(getActivity(),"AddAProductFragment","MeraBeltatixFragment");
        edtFullName = view.findViewById(R.id.edtFullName);
        edtPhoneNumber = view.findViewById(R.id.edtPhoneNumber);
        LinearLayout llCustomerInfo = view.findViewById(R.id.llCustomerInfo);
        // There are three outcomes. Logged-in users never see the block. Guests with a saved full
        // name get it prefilled and hidden. Guests without a saved name see it, empty or holding
        // only a saved phone.
        if (utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(),false)){
            llCustomerInfo.setVisibility(View.GONE);
        }else {
            // AddImplementsFragement stores these two preferences after a successful guest
            // submission. Fields hidden by the else branch below still hold these values, and they
            // are validated and sent on the next click.
            edtFullName.setText(utils.getPreference(getContext(),Preferences.FULL_NAME.name(),""));
            edtPhoneNumber.setText(utils.getPreference(getContext(),Preferences.PHONE_NUMBER.name(),""));

            if (utils.isEmptyString(edtFullName.getText().toString())){
                llCustomerInfo.setVisibility(View.VISIBLE);
            }else {
                llCustomerInfo.setVisibility(View.GONE);
            }
        }

        LinearLayout llAddTractor = view.findViewById(R.id.llAddTractor);
        LinearLayout llAddImplement = view.findViewById(R.id.llAddImplement);

        // The fragment itself is the click listener, so both rows are routed to onClick below.
        llAddTractor.setOnClickListener(this);
        llAddImplement.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment != null) {
            headerFragment.setHeaderTitleAndSideIcon(getString(R.string.add_a_product), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.llAddTractor:
                if(utils.isInternetWorking(getContext())) {

                    Fragment addTractorFragment = new AddTractorFragment();
                    // Only guests need customer details. An invalid field has already shown its
                    // snackbar, so the return stops navigation without opening the form.
                    if (!utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(),false)){
                        if (validateInputFields()){
                            Bundle bundle = new Bundle();
                            bundle.putString(Extras.CustomerName.name(),edtFullName.getText().toString().trim());
                            bundle.putString(Extras.CustomerPhone.name(),edtPhoneNumber.getText().toString().trim());
                            addTractorFragment.setArguments(bundle);
                        }else {
                            return;
                        }
                    }
                    replaceFragment(R.id.mainContainer, addTractorFragment, "AddTractorFragment", true);

                } else {
                    utils.showSnackBar(getActivity(),getString(R.string.InternetError),true);
                }
                break;
            // Same flow as the tractor row, ending in AddImplementsFragement, which reads both
            // argument keys when the user is not logged in.
            case R.id.llAddImplement:
                if (utils.isInternetWorking(getContext())) {
                    Fragment addImplementsFragement = new AddImplementsFragement();
                    if (!utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(),false)){
                        if (validateInputFields()){
                            Bundle bundle = new Bundle();
                            bundle.putString(Extras.CustomerName.name(),edtFullName.getText().toString().trim());
                            bundle.putString(Extras.CustomerPhone.name(),edtPhoneNumber.getText().toString().trim());
                            addImplementsFragement.setArguments(bundle);
                        }else {
                            return;
                        }
                    }
                    replaceFragment(R.id.mainContainer, addImplementsFragement, "AddImplementsFragement", true);


                } else {
                    utils.showSnackBar(getActivity(),getString(R.string.InternetError),true);
                }
                break;

        }
    }

    /**
     * Checks run in order and stop at the first failure, showing only its message: empty name,
     * then empty phone, then the phone format test. For example, a filled name with a blank phone
     * reports only the phone message.
     */
    private boolean validateInputFields() {
        if (utils.isEmptyString(edtFullName.getText().toString().trim())){
            utils.showSnackBar(getContext(),getString(R.string.enter_name),true);
            return false;
        }else if (utils.isEmptyString(edtPhoneNumber.getText().toString().trim())){
            utils.showSnackBar(getContext(),getString(R.string.enter_phone_number),true);
            return false;
        }else if(!utils.validatePhoneNumberNew(getActivity(),edtPhoneNumber.getText().toString().trim())){
            utils.showSnackBar(getContext(),getString(R.string.VALIDATION_PHONE),true);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }
}
