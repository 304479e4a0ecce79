/*
 * Shows the details of one upcoming rental order, read from the fragment arguments as a serialized
 * model, and lets the user phone the supplier. initUI inflates the layout once and caches it, so
 * initViews fills the labels, image and cancellation banner only on that first inflation. Tapping
 * the call row stores the number and asks the permission helper for CALL_PHONE under request code
 * 1. onRequestPermissionsResult hands the system result to that helper, which reports back through
 * onPermissionGranted, where the call is placed, or through onPermissionStatusBlocked, which shows
 * an alert tagged 1 whose non-OK answer opens the app's permission settings.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.models.UpcomingOrderModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

public class TrringoUpcomingOrderDetailFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    private ImageView ivImage;
    private Utilities utils;
    private String phoneNumber = "";
    private UpcomingOrderModel model;
    private PermissionRequesterUtils permissionUtil;
    private View view;
    private TextView tvOrderIdValue, tvTractorModel, tvPurpose, tvCompanyName, tvRentStandard, tvStartsOn, tvEndsOn,
            tvRs, tvName, tvLocation, tvMobileNo, tvRsPostfix, tvLandArea, tvPerTitle,tvCancelledOrder;
    private LinearLayout tvCallSupplier;
    private FrameLayout flPlaceMyOrder;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup containter) {
        // The inflated view is kept in a field and reused, so when the fragment's view is rebuilt
        // it returns the same filled-in hierarchy and initViews runs once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_trringo_upcomming_order_detail, null);
            initViews();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume rather than at creation so the header title and back icon are reapplied
        // each time this screen returns to the front.
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment != null) {
            headerFragment.setHeaderTitleAndSideIcon(getString(R.string.TRRINGO_YOUR_UPCOMING_ORDER), false, true, R.drawable.ic_back, false, 0);
        }
    }

    private void initViews() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TrringoUpcomingOrderDetailFragment", "TrringoUpcomingOrderDetailFragment");

        // The helper reports results through this fragment's InterfacePermissionRequester
        // callbacks below.
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        tvOrderIdValue = view.findViewById(R.id.tvOrderIdValue);
        tvTractorModel = view.findViewById(R.id.tvTractorModel);
        tvPurpose = view.findViewById(R.id.tvPurpose);
        tvCompanyName = view.findViewById(R.id.tvCompanyName);
        tvRentStandard = view.findViewById(R.id.tvRentStandard);
        tvStartsOn = view.findViewById(R.id.tvStartsOn);
        tvEndsOn = view.findViewById(R.id.tvEndsOn);
        tvRs = view.findViewById(R.id.tvRs);
        tvLandArea = view.findViewById(R.id.tvLandArea);
        tvRsPostfix = view.findViewById(R.id.tvRsPostfix);
        tvPerTitle = view.findViewById(R.id.tvPerTitle);

        ivImage = view.findViewById(R.id.ivImage);
        tvName = view.findViewById(R.id.tvName);
        tvLocation = view.findViewById(R.id.tvLocation);
        tvMobileNo = view.findViewById(R.id.tvMobileNo);
        tvCallSupplier = view.findViewById(R.id.tvCallSupplier);
        flPlaceMyOrder = view.findViewById(R.id.flPlaceMyOrder);
        tvCancelledOrder = view.findViewById(R.id.tvCancelledOrder);
        flPlaceMyOrder.setOnClickListener(this);


        utils = Utilities.getInstance(getActivity());

        // The order must be supplied under the UpcomingOrder key, because every step below reads
        // the model.
        if (getArguments() != null) {
            model = (UpcomingOrderModel) getArguments().getSerializable(Extras.UpcomingOrder.name());
        }

        // The per type picks the title and unit, matched against the enum names ignoring case; for
        // example PER_HOUR with value 3 shows the duration title and "3" plus the hour word. Any
        // other type leaves these three views as the layout defines them.
        if (model.getPerType().equalsIgnoreCase(Extras.PER_ACRE.name())) {
            tvRsPostfix.setText(getString(R.string.FOR_ACRES, model.getPerTypeValue()));
            tvPerTitle.setText(getString(R.string.land_area));
            tvLandArea.setText(model.getPerTypeValue() + " " + getString(R.string.Acre));
        } else if (model.getPerType().equalsIgnoreCase(Extras.PER_HOUR.name())) {
            tvRsPostfix.setText(getString(R.string.FOR_HOURS, model.getPerTypeValue()));
            tvPerTitle.setText(getString(R.string.duration));
            tvLandArea.setText(model.getPerTypeValue() + " " + getString(R.string.hour));
        }


        // Only the status "Cancelled By Hub", in any letter case, shows the banner, and the banner
        // shows the status text itself.
        if (model.getStatus().equalsIgnoreCase("Cancelled By Hub")) {
            tvCancelledOrder.setVisibility(View.VISIBLE);
            tvCancelledOrder.setText(model.getStatus());
        } else {
            tvCancelledOrder.setVisibility(View.GONE);
        }

        // The numeric id is prefixed with a hash sign, so order 1024 is shown as "#1024".
        tvOrderIdValue.setText("#" + Integer.toString(model.getOrderId()));
        tvTractorModel.setText(model.getBrand());
        tvCompanyName.setText(model.getType());
        // Rent standard is matched separately from the per type above and only fills its label for
        // the per-acre and per-hour names.
        if (model.getRentStandard().equalsIgnoreCase(Extras.PER_ACRE.name())) {
            tvRentStandard.setText(getString(R.string.per_acer));
        } else if (model.getRentStandard().equalsIgnoreCase(Extras.PER_HOUR.name())) {
            tvRentStandard.setText(getString(R.string.per_hour));
        }

        // An image is requested only for a non-empty URL; otherwise ivImage keeps its layout
        // drawable, and the tractor placeholder covers both loading and a failed load.
        if ((model.getImage() != null && !model.getImage().equalsIgnoreCase("")) && !utils.isEmptyString(model.getImage()))
            PicassoTrustAll.getInstance(getActivity()).load(model.getImage())
                    .transform(utils.getTransformation(ivImage))
                    .placeholder(R.drawable.tractor_placeholder)
                    .error(R.drawable.tractor_placeholder)
                    .into(ivImage);

        // A rescheduled time, when present, must be a numeric millisecond string; it replaces the
        // original date in the start field.
        if (utils.isEmptyString(model.getRescheduledTime())) {
            tvStartsOn.setText(model.getDate());
        } else {
            tvStartsOn.setText(utils.getDateFromMillisWithE(getContext(), Long.parseLong(model.getRescheduledTime())));
        }
        tvEndsOn.setText(model.getEndsOn());

        // Blank supplier name, location or number each fall back to the NA string.
        tvName.setText(utils.isEmptyString(model.getSupplerFullName()) ? getString(R.string.NA) : model.getSupplerFullName());
        tvLocation.setText(utils.isEmptyString(model.getSupplierLocation()) ? getString(R.string.NA) : model.getSupplierLocation());
        tvMobileNo.setText(utils.isEmptyString(model.getSupplierContactNum()) ? getString(R.string.NA) : model.getSupplierContactNum());
        tvRs.setText(model.getTotalRent());


        tvCallSupplier.setOnClickListener(this);

    }


    @Override
    public void onBackPressed() {
        // Back removes this fragment from the main container.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCallSupplier:
                // The check uses the model's number rather than the label, so an empty number
                // gives a snackbar instead of starting the permission flow.
                if (!model.getSupplierContactNum().isEmpty()) {
                    callSupplier(model.getSupplierContactNum());
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.NUMBER_NOT_AVAILABLE), true);
                }
                break;
        }
    }

    /**
     * The number is stored in a field because the permission result arrives later and call() reads
     * it from there.
     */
    public void callSupplier(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper turn the raw result into the onPermissionGranted or
        // onPermissionStatusBlocked callbacks.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void call() {
        // ACTION_CALL dials without user confirmation and needs CALL_PHONE, which is why call() is
        // invoked only from the granted callbacks.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @Override
    public void onButtonClick(boolean isOkButtonPressed, int from) {
        // Tag 1 matches the blocked-permission alert; answering it with the non-OK button opens
        // the permission screen so the user can enable calling.
        if (!isOkButtonPressed && from == 1) {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    @Override
    public void onButtonClick(boolean isOkButtonPressed, int from, int id) {

    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permission, int[] grantRes) {
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantRes) {
        // Alert with no title, OK and Cancel, tagged 1 so onButtonClick can recognise it.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), 1);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }


}
