/*
 * Shows a small settings menu for a tractor with two rows, one for alert configuration and one for
 * SMS subscription. Each tap opens the matching screen in mainContainer and passes on the tractor
 * model this fragment got as its argument. The header title and back navigation are set the same
 * way as on the other tractor screens.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.Utilities;

public class DigisenseSettingsFragment extends BaseFragment {
    private View view;
    private TractorModel tractorModel;
    private Utilities utils;
    private RecyclerView rvGeneric;
    private LinearLayout llAlertConfiguration;
    private LinearLayout llSMSSubscription;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept and reused, so initViews and its screen-view event run only
        // the first time initUI is called on this instance.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_digisense_settings_row, null);
            initViews();
        }
        return view;
    }

    /**
     * initialized view controls
     */
    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(),getClass().getSimpleName(),getClass().getSimpleName());
        if(getArguments() != null){
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }
        llAlertConfiguration = (LinearLayout)view.findViewById(R.id.llAlertConfiguration);
        llSMSSubscription = (LinearLayout)view.findViewById(R.id.llSMSSubscription);
        llSMSSubscription.setOnClickListener(this);
        llAlertConfiguration.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One bundle holding the tractor model is built for either row, so both target screens
        // receive it under the same TRACTOR_INFO key.
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
        switch (v.getId()){
            case R.id.llAlertConfiguration:
                DigiAlertConfigFragment digiAlertConfigFragment = new DigiAlertConfigFragment();
                digiAlertConfigFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, digiAlertConfigFragment, DigiAlertConfigFragment.class.getSimpleName(), true);
                break;
            case R.id.llSMSSubscription:
                SubscriptionPlanFragment subscriptionPlanFragment = new SubscriptionPlanFragment();
                subscriptionPlanFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, subscriptionPlanFragment, SubscriptionPlanFragment.class.getSimpleName(), true);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The header fragment is updated only if one is present in headerContainer.
        TitleBarFragment titleBarFragment = ((TitleBarFragment) getFragment(R.id.headerContainer));
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.settings), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back removes this screen from mainContainer through the base fragment's popFragment.
        popFragment(R.id.mainContainer);
    }
}
