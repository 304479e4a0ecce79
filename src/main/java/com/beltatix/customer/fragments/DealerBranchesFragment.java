/*
 * Shows a list of dealer branches passed in through the fragment arguments and lets the user phone
 * a dealer. initUI builds the view once, and initViews reads the branch list and the saved current
 * location, then fills the RecyclerView through setAdapter. A call runs as a chain of callbacks:
 * callCustomer stores the number and asks for confirmation, onButtonClick then checks the
 * CALL_PHONE permission, and a grant reaches call() through either onPermissionGranted overload,
 * which dials contactNumber. A blocked permission instead shows an alert whose reply opens the
 * permission screen.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DealersNearMeAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.models.DealerBranchesModel;
import com.beltatix.customer.models.LocationModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

public class DealerBranchesFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    /**
     * Branches from the SELECTED_ITEM argument; stays an empty list when the fragment has no
     * arguments.
     */
    private ArrayList<DealerBranchesModel> listBranches;
    /**
     * Current location loaded from preferences, used as the start point in
     * getDistanceBetweenTwoPoints.
     */
    private LocationModel location;
    private TextView tvCount, txtNoData;
    private RecyclerView rvGeneric;

    private Utilities utils;
    private View view;
    private String dealerID = "";
    /**
     * Request codes tie each alert or permission request to its reply in onButtonClick and
     * onPermissionGranted, so they must stay distinct from each other.
     */
    private static final int GET_DEALER_BRANCHES_CALLBACK = 1;
    private static final int ALERT_PERMISSION_CALLBACK = 2;
    private static final int PERMISSION_CALL_CALLBACK = 3;
    private static final int CALL_DEALER_CONFIRMATION_CALLBACK = 5;
    private PermissionRequesterUtils permissionUtil;
    /**
     * Number held between callCustomer and call(), because the confirmation and the permission
     * result arrive in separate callbacks; call() dials whatever was stored last.
     */
    private String contactNumber = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated once and kept, so later initUI calls return the same view and
        // initViews, with its item decoration and adapter, runs only the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.generic_recyclerview, null);
            utils = Utilities.getInstance(getActivity());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            initViews();
        }
        return view;
    }

    private void initViews() {
        listBranches = new ArrayList<>();
        if (getArguments() != null) {
            listBranches = (ArrayList<DealerBranchesModel>) getArguments().getSerializable(Extras.SELECTED_ITEM.name());
        }
        location = (LocationModel) utils.getPreferenceObject(getContext(), Preferences.CURRENT_LOCATION.name());
        tvCount = (TextView) view.findViewById(R.id.tvCount);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(layoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(40));

        setAdapter();
    }

    /**
     * Location.distanceBetween writes the distance in meters into results[0], and dividing by 1000
     * gives kilometres, so 2500 m becomes "2.5KM"; location must be non-null here.
     */
    private String getDistanceBetweenTwoPoints(double lat, double lng) {
        float results[] = new float[2];
        Location.distanceBetween(location.getLat(), location.getLng(), lat, lng, results);
        Log.e("DISTANCE", results[0] / 1000 + "KM");
        return results[0] / 1000 + "KM";
    }

    private void setAdapter() {
        // The records string is formatted with the branch count and is set even when the list is
        // empty, in which case it is formatted with 0 above the no-data text.
        tvCount.setText(getString(R.string.records, listBranches.size()));
        if (listBranches.size() > 0) {
            rvGeneric.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            DealersNearMeAdapter dealersNearMeAdapter = new DealersNearMeAdapter(listBranches);
            rvGeneric.setAdapter(dealersNearMeAdapter);
        } else {
            rvGeneric.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the number and shows a yes/no confirmation under
     * CALL_DEALER_CONFIRMATION_CALLBACK; the call itself happens later, after onButtonClick and
     * the permission check.
     */
    public void callCustomer(String contact) {
        contactNumber = contact;
        utils.showAlert(getActivity(), this, getString(R.string.MSG_CONFIRMATION_CALL_DEALER), getString(R.string.app_name),
                getString(R.string.YES), getString(R.string.NO), CALL_DEALER_CONFIRMATION_CALLBACK);
    }

    /**
     * ACTION_CALL dials straight away and needs the CALL_PHONE permission, which is why it runs
     * only from the permission-granted callbacks.
     */
    private void call() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + contactNumber));
        startActivity(callIntent);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantedResults) {
        if (requestCode == PERMISSION_CALL_CALLBACK) {
            call();
        }
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantedResults) {
        // The reply to this alert comes back to onButtonClick with ALERT_PERMISSION_CALLBACK.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG)
                , "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result on to permissionUtil, which was built with this fragment as its
        // requester.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == PERMISSION_CALL_CALLBACK) {
            call();
        }
    }

    @Override
    public void onButtonClick(boolean isPositive, int requestCode) {
        // Both branches run only when isPositive is false: the permission alert opens the
        // permission screen, and the call confirmation checks CALL_PHONE under
        // PERMISSION_CALL_CALLBACK.
        if (!isPositive) {
            switch (requestCode) {
                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;
                case CALL_DEALER_CONFIRMATION_CALLBACK:
                    permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * SET HEADER TITLE FOR THE PARTICULAR SCREEN
         */
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.DEALER_BRANCHES), false, true,
                    R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * No action is taken for the positional form of the alert callback.
     */
    @Override
    public void onButtonClick(boolean isPositive, int requestCode, int position) {

    }
}
