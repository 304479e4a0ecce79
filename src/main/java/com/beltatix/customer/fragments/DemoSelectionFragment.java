/*
 * Offers tractor, implement, accessory and PF04 tiles and opens the matching request screen in
 * mainContainer. The FROM_HOME argument switches the screen into service mode: initViews shows the
 * PF04 tile, hides the implement and accessory tiles and changes the info text, onResume picks the
 * schedule-a-service title, and onClick sends the tractor tile to ScheduleServiceFragment instead
 * of the demo request. In demo mode each tile opens RequestForDemoFragment with a POSITION
 * argument of 0, 1 or 2.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.utils.Utilities;

public class DemoSelectionFragment extends BaseFragment {

    LinearLayout llTractor, llImplement, llAccessory, llPF04;
    private View view;
    private Utilities utils;

    /**
     * False unless the arguments carry FROM_HOME as true, since Bundle.getBoolean returns false
     * for a missing key.
     */
    private boolean isFromHome = false;
    private TextView tvSelectionType;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflates afresh on each initUI call, so initViews re-reads the arguments and re-binds
        // the listeners every time.
        view = inflater.inflate(R.layout.fragment_demo_selection, null);
        initViews();
        return view;
    }

    private void initViews() {
        if (getArguments() != null) {
            isFromHome = getArguments().getBoolean(Extras.FROM_HOME.name());
        }
        tvSelectionType = (TextView) view.findViewById(R.id.tvSelectionType);
        llAccessory = (LinearLayout) view.findViewById(R.id.llAccessory);
        llImplement = (LinearLayout) view.findViewById(R.id.llImplement);
        llTractor = (LinearLayout) view.findViewById(R.id.llTractor);
        llPF04 = (LinearLayout) view.findViewById(R.id.llPF04);
        // Only service mode changes visibility here; in demo mode the tiles keep the visibility
        // given by the layout.
        if (isFromHome) {
            llPF04.setVisibility(View.VISIBLE);
            llAccessory.setVisibility(View.GONE);
            llImplement.setVisibility(View.GONE);
            tvSelectionType.setText(R.string.PF04_BOOK_SERVICE_INFO);
        }
        // All four tiles share this fragment as click listener, and onClick routes by view id.
        llTractor.setOnClickListener(this);
        llImplement.setOnClickListener(this);
        llAccessory.setOnClickListener(this);
        llPF04.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * SET HEADER TITLE FOR THE PARTICULAR SCREEN
         */
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            if (isFromHome) {
                titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.schedule_a_service), false,
                        true, R.drawable.ic_back, false, 0);
            } else {
                titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.request_for_demo), false,
                        true, R.drawable.ic_back, false, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Created before the switch and given a bundle only in the demo branches; the
        // ScheduleServiceFragment and PF04ServiceFragment branches open other fragments without
        // arguments.
        RequestForDemoFragment requestForDemoFragment = new RequestForDemoFragment();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.llAccessory:
                // POSITION values follow the tile order: tractor 0, implement 1, accessory 2.
                bundle.putInt(Extras.POSITION.name(), 2);
                requestForDemoFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, requestForDemoFragment, "RequestForDemoFragment", true);
                break;
            case R.id.llImplement:
                bundle.putInt(Extras.POSITION.name(), 1);
                requestForDemoFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, requestForDemoFragment, "RequestForDemoFragment", true);
                break;
            case R.id.llTractor:
                // The tractor tile is the only one whose target depends on isFromHome.
                if (isFromHome) {
                    replaceFragment(R.id.mainContainer, new ScheduleServiceFragment(), "ScheduleServiceFragment", true);
                } else {
                    bundle.putInt(Extras.POSITION.name(), 0);
                    requestForDemoFragment.setArguments(bundle);
                    replaceFragment(R.id.mainContainer, requestForDemoFragment, "RequestForDemoFragment", true);
                }
                break;
            case R.id.llPF04:
                // The PF04 tile opens its service screen with no arguments.
                replaceFragment(R.id.mainContainer, new PF04ServiceFragment(), "PF04ServiceFragment", true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }
}
