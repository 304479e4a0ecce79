/*
 * Shows the customer's profile, read from the object stored under the CUSTOMER_INFO preference,
 * along with the first linked dealer. Tapping the call icon goes through PermissionRequesterUtils
 * to request CALL_PHONE. Android's permission result is forwarded to that helper, which calls back
 * here. A grant dials the saved dealer number, and a blocked permission shows an alert whose
 * non-OK answer opens the permission settings screen. The request code PERMISSION_CALL_DEALER
 * links the permission check, the alert and the alert callback.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.MyDealerModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

public class MyProfileFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    private View view;
    private Utilities utils;
    /**
     * Created in initViews with this fragment as its callback, so it must exist before onClick or
     * onRequestPermissionsResult runs.
     */
    private PermissionRequesterUtils permissionUtil;
    /**
     * This one request code is passed to the permission check and to the blocked alert, so
     * onButtonClick can tell its answer apart.
     */
    private int PERMISSION_CALL_DEALER = 1;
    /**
     * Stays empty unless the dealer list has an entry; call() dials whatever value it holds.
     */
    private String phoneNumber = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_my_profile, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        // The profile is read from a stored preference object rather than fetched, so it shows
        // whatever was last saved there.
        CustomerModel customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
        TextView txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        TextView txtMobileNumber = (TextView) view.findViewById(R.id.txtMobileNumber);
        TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        TextView txtBirthday = (TextView) view.findViewById(R.id.txtBirthday);
        TextView txtUpdateInfo = (TextView) view.findViewById(R.id.txtUpdateInfo);
        CardView cvDealerInfo = (CardView) view.findViewById(R.id.cvDealerInfo);
        TextView txtDealerName = (TextView) view.findViewById(R.id.txtDealerName);
        TextView txtDealerLocation = (TextView) view.findViewById(R.id.txtDealerLocation);
        ImageView imgCallDealer = (ImageView) view.findViewById(R.id.imgCallDealer);
        // Clicks go to this fragment's onClick, which starts the permission check.
        imgCallDealer.setOnClickListener(this);

        // A name equal to the empty string is shown as the NA text; the mobile number on the next
        // line is shown as it is.
        txtUserName.setText(customerModel.getName().equals("") ? getString(R.string.NA) : customerModel.getName());
        txtMobileNumber.setText(customerModel.getMobile());
        // Builds the address as address1, address2, city and pincode, skipping empty parts.
        // Example: empty address1, "Main Rd", "City", "123456" gives "Main Rd, City, 123456".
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
        txtAddress.setText(utils.isEmptyString(address) ? getString(R.string.NA) : address);

        txtBirthday.setText(utils.isEmptyString(customerModel.getDateofBirth()) ? getString(R.string.NA) : customerModel.getDateofBirth());
        ArrayList<MyDealerModel> listDealer = customerModel.getMyDealersList();
        // Only the first dealer is shown. With no dealers, both the update-info text and the
        // dealer card are hidden, and phoneNumber stays empty.
        if (listDealer.size() > 0) {
            txtDealerName.setText(listDealer.get(0).getName());
            txtDealerLocation.setText(listDealer.get(0).getAddress());
            phoneNumber = listDealer.get(0).getContactNo();
        } else {
            txtUpdateInfo.setVisibility(View.GONE);
            cvDealerInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            String title = getString(R.string.MY_PROFILE);
            titleBarFragment.setHeaderTitleAndSideIcon(title, false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imgCallDealer:
                // checkPermission reports back through onPermissionGranted or
                // onPermissionStatusBlocked with request code 1.
                permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_DEALER);
                break;
        }
    }

    private void call() {
        // ACTION_CALL places the call directly and needs CALL_PHONE, which is why call() is
        // reached only from the permission-granted callbacks.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onButtonClick(boolean isOkSelected, int requestCode) {
        // A non-OK answer on the blocked-permission alert sends the user to the app's permission
        // settings.
        if (!isOkSelected) {
            if (requestCode == PERMISSION_CALL_DEALER) {
                permissionUtil.openPermissionScreen(getContext());
            }
        }
    }

    @Override
    public void onButtonClick(boolean isOkSelected, int actionPerformedOnTxtBox, int requestCode) {

    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        // Neither granted overload checks requestCode, since this screen requests only one
        // permission.
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // Passing this fragment and PERMISSION_CALL_DEALER routes the user's choice back to
        // onButtonClick.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), PERMISSION_CALL_DEALER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper needs the raw result to choose between the granted and the blocked callback.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }
}
