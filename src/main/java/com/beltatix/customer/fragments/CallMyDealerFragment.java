/*
 * Lists the user's dealers and places a phone call to one after obtaining the CALL_PHONE
 * permission. The list comes from the customer record stored in preferences. callDealer stores the
 * number and starts a permission check whose outcome returns through the permission callbacks.
 * Once granted, call() dials the stored number; if the permission is blocked, an alert offers a
 * route to the permission screen.
 */
package com.beltatix.customer.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DealersNearMeAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

public class CallMyDealerFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    private Utilities utils;
    private View view;
    private PermissionRequesterUtils permissionUtil;

    private RecyclerView rvMyDealer;
    /**
     * Holds the number between callDealer and the permission callback that dials it; empty until
     * the first callDealer.
     */
    private String mobileNum = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_call_my_dealer, null);
        initViews();
        return view;
    }

    private void initViews() {

        utils = Utilities.getInstance(getActivity());
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        rvMyDealer = view.findViewById(R.id.rvMyDealer);

        LinearLayoutManager linearLayout=new LinearLayoutManager(getActivity().getApplicationContext());
        rvMyDealer.setLayoutManager(linearLayout);
        rvMyDealer.setItemAnimator(new DefaultItemAnimator());
        rvMyDealer.addItemDecoration(new VerticalSpaceItemDecoration(40));
        setListAdapter();
    }

    private void setListAdapter() {
        ArrayList dealersList = new ArrayList<>(); // Empty list used when arguments are passed
        CustomerModel customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
        // With no arguments, the dealer list comes from the stored customer record, which is read
        // on both paths.
        if (getArguments() == null) {
            dealersList = customerModel.getMyDealersList();
        }

        DealersNearMeAdapter adapter = new DealersNearMeAdapter(dealersList);
        rvMyDealer.setAdapter(adapter);
    }

    public void callDealer(String number){
        // The number is saved before the check because the grant can arrive later through
        // onRequestPermissionsResult, and call() reads mobileNum only then.
        mobileNum = number;
        permissionUtil.checkPermission(new String[]{android.Manifest.permission.CALL_PHONE}, 1);

    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.call_my_dealer), false, true, R.drawable.ic_back, false, 0);
        }
    }

    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Example: number "12345" gives the URI tel:12345, which ACTION_CALL dials directly rather
        // than opening the dialer.
        intent.setData(Uri.parse("tel:" + mobileNum));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onButtonClick(boolean isPositiveButton, int TAG) {
        // Only the non-positive button of the alert tagged 1, shown from
        // onPermissionStatusBlocked, opens the permission screen; the positive button does nothing
        // here.
        if (!isPositiveButton && TAG == 1) {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    @Override
    public void onButtonClick(boolean isPositiveButton, int TAG, int pos) {

    }

    /**
     * Both onPermissionGranted overloads dial the number saved by callDealer, whichever one the
     * helper invokes.
     */
    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // Tagged 1 so that onButtonClick can recognise this alert.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "",
                getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on lets the helper, created with this fragment as its requester, pick
        // which permission callback to invoke.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }
}
