/*
 * Shows a fixed COVID information screen: it inflates its layout, records a screen view, sets the
 * header title and pops itself from mainContainer on back.
 */
package com.beltatix.customer.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.utils.Utilities;

public class COVIDFragment extends BaseFragment {
    private View view;
    private Utilities utils;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_covid, null);
        initViews();
        return view;
    }

    private void initViews() {
        Utilities.getInstance(getActivity()).recordScreenViews(getActivity(), "COVIDFragment", "COVIDFragment");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is looked up on every resume, so returning from another screen restores this
        // title; if no TitleBarFragment is present the title is left as is.
        TitleBarFragment fragment = (TitleBarFragment)getFragment(R.id.headerContainer);
        if(fragment!=null){
            fragment.setHeaderTitleAndSideIcon(getString(R.string.TITLE_COVID), false, true, R.drawable.ic_back, false,0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

}
