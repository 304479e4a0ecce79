/*
 * Shows a read-only detail screen for one past rental order that arrives as a serialized
 * PostOrderModel in the fragment arguments. initUI inflates the layout once and runs initViews,
 * which binds every widget, logs the screen to Firebase Analytics, loads the thumbnail and fills
 * the labels from the model. onResume sets the shared title bar each time the screen appears, and
 * back navigation pops this fragment off the main container. The arguments must carry the model
 * before the view is created, because initViews reads its fields directly.
 */
package com.beltatix.customer.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.models.PostOrderModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

public class TrringoPastOrderDetailFragment extends BaseFragment {

    View view;
    TextView tvOrderId;
    TextView tvInvoiceIdValue;
    TextView tvTotalRent;
    TextView tvStartsOn;
    TextView tvEndsOn;
    TextView tvName;
    TextView tvLocation;
    TextView tvMobileNo;
    TextView tvNameCustomer;
    TextView tvMobileNoCustomer;
    TextView tvRentStandard;
    TextView tvLeadArea;
    TextView tvRentYourFare;
    TextView tvTotalRentFinal;
    ImageView ivImage;
    TextView titleFareArea;

    PostOrderModel model;
    private FirebaseAnalytics mFirebaseAnalytics;
    Utilities utils;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in a field, so when the fragment comes back from the back
        // stack the same tree is returned and initViews does not run again; the filled labels stay
        // as they were.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_trringo_past_order_detail, null);
            initViews();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar lives in the activity's headerContainer and may be changed by other
        // screens, so the title and back icon are set again on every resume; if no title bar
        // fragment is there, the step is skipped.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.TRRINGO_YOUR_PAST_ORDER), false,
                    true, R.drawable.ic_back, false, 0);
        }
    }

    private void initViews() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), TrringoPastOrderDetailFragment.class.getSimpleName(),
                TrringoPastOrderDetailFragment.class.getSimpleName());
        tvInvoiceIdValue = (TextView) view.findViewById(R.id.tvInvoiceIdValue);
        tvTotalRent = (TextView) view.findViewById(R.id.tvTotalRent);
        tvStartsOn = (TextView) view.findViewById(R.id.tvStartsOn);
        tvEndsOn = (TextView) view.findViewById(R.id.tvEndsOn);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvMobileNo = (TextView) view.findViewById(R.id.tvMobileNo);
        tvNameCustomer = (TextView) view.findViewById(R.id.tvNameCustomer);
        tvMobileNoCustomer = (TextView) view.findViewById(R.id.tvMobileNoCustomer);
        tvRentStandard = (TextView) view.findViewById(R.id.tvRentStandard);
        tvLeadArea = (TextView) view.findViewById(R.id.tvLeadArea);
        tvOrderId = (TextView) view.findViewById(R.id.tvOrderId);
        tvRentYourFare = (TextView) view.findViewById(R.id.tvRentYourFare);
        tvTotalRentFinal = (TextView) view.findViewById(R.id.tvTotalRentFinal);
        ivImage = (ImageView) view.findViewById(R.id.ivImage);
        titleFareArea = (TextView) view.findViewById(R.id.titleFareArea);
        utils = Utilities.getInstance(getActivity());

        if (getArguments() != null) {
            // The model is read from the key Extras.PastOrder.name(), and every later line in this
            // method depends on it.
            model = (PostOrderModel) getArguments().getSerializable(Extras.PastOrder.name());
        }


        // The image loads only when the thumbnail is non-null, non-empty and passes
        // utils.isEmptyString; otherwise ivImage keeps its layout image. The tractor placeholder
        // shows while loading and also on error.
        if ((model.getThumbnail() != null &&
                !model.getThumbnail().equalsIgnoreCase(""))
                && !utils.isEmptyString(model.getThumbnail())) {
            PicassoTrustAll.getInstance(getActivity())
                    .load(model.getThumbnail())
                    .transform(utils.getTransformation(ivImage))
                    .placeholder(R.drawable.tractor_placeholder)
                    .error(R.drawable.tractor_placeholder)
                    .into(ivImage);
        }

        // The type is matched against string resources here. For a per-acre order with value 2
        // this shows "2 " plus the Acre string, under the land area label. A per-day order shows
        // the bare number. If no type matches, both views keep their layout text.
        if (model.getPerType().equalsIgnoreCase(getString(R.string.PER_ACRE))) {

            tvLeadArea.setText(model.getPerTypeValue() + " " + getString(R.string.Acre));
            titleFareArea.setText(getString(R.string.land_area));
        } else if (model.getPerType().equalsIgnoreCase(getString(R.string.PER_HOUR))) {

            titleFareArea.setText(getString(R.string.duration));
            tvLeadArea.setText(model.getPerTypeValue() + " " + getString(R.string.hour));
        } else if (model.getPerType().equalsIgnoreCase(getString(R.string.PER_DAY))) {

            tvLeadArea.setText(String.valueOf(model.getPerTypeValue()));
            titleFareArea.setText(getString(R.string.DAYS));
        }
        tvInvoiceIdValue.setText("#" + model.getInvoiceID());
        tvTotalRent.setText("\u20B9 " + model.getTotalRentMain());
        tvStartsOn.setText(model.getStartsOn());
        tvEndsOn.setText(model.getEndsOn());
        tvName.setText(model.getNameSupplier());
        tvLocation.setText(model.getLocationSupplier());
        tvMobileNo.setText(model.getMobileNoSupplier());
        tvNameCustomer.setText(model.getNameCustomer());
        tvMobileNoCustomer.setText(model.getMobileNoCustomer());
        // This check compares against Extras enum names rather than string resources, so any other
        // type, per day included, shows NA.
        if (model.getPerType().equalsIgnoreCase(Extras.PER_ACRE.name())) {
            tvRentStandard.setText(getString(R.string.per_acer));
        } else if (model.getPerType().equalsIgnoreCase(Extras.PER_HOUR.name())) {
            tvRentStandard.setText(getString(R.string.per_hour));
        } else {
            tvRentStandard.setText(getString(R.string.NA));
        }
        tvOrderId.setText("#" + model.getOrderID());
        tvTotalRentFinal.setText("\u20B9 " + model.getTotalRentMain());
    }

    @Override
    public void onBackPressed() {
        // Removes this fragment from the back stack of mainContainer.
        popFragment(R.id.mainContainer);
    }

    /**
     * Formats seconds as H:MM:SS, with hours wrapping modulo 24 so whole days drop out. For 3725
     * this gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1 hour, so "1:02:05". For 90000
     * the result is 25 % 24 = 1 hour, so "1:00:00".
     */
    public String setHourAndMinutes(long second) {
        String totalDuration = "";
        long durationSecond = second % 60;
        long durationMinutes = (second / 60) % 60;
        long durationHours = (second / (60 * 60)) % 24;
        totalDuration = String.format("%d:%02d:%02d", durationHours, durationMinutes, durationSecond);
        return totalDuration;
    }

    @Override
    public void onClick(View view) {
        // The switch has no cases, so clicks are handled only by the base class.
        super.onClick(view);
        switch (view.getId()) {

        }
    }
}
