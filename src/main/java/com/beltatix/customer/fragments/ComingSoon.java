/*
 * Placeholder screen that inflates the settings layout without binding any views, sets the header
 * title from the Title argument, and pops itself from the main container on back.
 */
package com.beltatix.customer.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;

public class ComingSoon extends BaseFragment{

    private View view;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_settings, null);
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleFragment != null) {
            // Without arguments the title falls back to an empty string.
            String title = getArguments()!=null ? getArguments().getString(JsonTags.Title.name()) :"";
            titleFragment.setHeaderTitleAndSideIcon(title, false, true,R.drawable.ic_back,false,0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    private void initViews() {

    }

}
