/*
 * Shows a yes/no question inside the product selector flow. A yes tap moves the main container on
 * to ExchangeTractorFragment and a no tap moves it to TractorUsageFragment, both passing true to
 * replaceFragment. The title bar gets a back icon and an exit icon. onRightClick raises an exit
 * alert tagged with EXIT_CONFIRMATION_CALLBACK, and onButtonClick answers that alert by replacing
 * the container with ProductSelectorFragment, passing false.
 */
package com.beltatix.customer.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.utils.Utilities;

public class ExchangeTractorConfirmationFragment extends BaseFragment implements InterfaceAlertDismiss {
    /**
     * Tags the exit alert so onButtonClick can tell its answer apart from any other alert; the
     * value only has to match between showAlert and onButtonClick.
     */
    private static final int EXIT_CONFIRMATION_CALLBACK = 12;

    private View view;
    private TextView yes, no;
    private Utilities utils;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in the field, so a later view creation for the same fragment
        // instance returns the cached view and skips initViews, along with its screen-view record
        // and listener setup.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.fragment_exchange_confirmation, null);

            initViews();
        }

        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());

        utils.recordScreenViews(getActivity(), ExchangeTractorConfirmationFragment.class.getSimpleName(), ExchangeTractorConfirmationFragment.class.getSimpleName());

        yes = (TextView) view.findViewById(R.id.yes);
        no = (TextView) view.findViewById(R.id.no);

        // Both buttons share this fragment as listener, and onClick tells them apart by view id.
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.yes:
                replaceFragment(R.id.mainContainer,
                        new ExchangeTractorFragment(),
                        ExchangeTractorFragment.class.getSimpleName(), true);
                break;

            case R.id.no:
                replaceFragment(R.id.mainContainer,
                        new TractorUsageFragment(),
                        TractorUsageFragment.class.getSimpleName(), true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragmentByTag = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragmentByTag != null) {
            fragmentByTag.setHeaderTitleAndSideIcon(getString(R.string.product_selector), false, true, R.drawable.ic_back, true, R.drawable.ic_ps_titlebar_exit_module);
        }
    }

    public void onRightClick() {

        utils.showAlert(getActivity(),
                this,
                getResources().getString(R.string.EXIT_PRODUCT_SELECTOR),
                "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), EXIT_CONFIRMATION_CALLBACK);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onButtonClick(boolean isSpecialPressed, int callBackIndex) {
        // Acts only when isSpecialPressed is false and the index is 12; any other alert answer
        // leaves the screen as it is.
        if (!isSpecialPressed && callBackIndex == EXIT_CONFIRMATION_CALLBACK)
            replaceFragment(R.id.mainContainer, new ProductSelectorFragment(), ProductSelectorFragment.class.getSimpleName(), false);
    }

    @Override
    public void onButtonClick(boolean isSpecialPressed, int callBackIndex, int action) {

    }
}
