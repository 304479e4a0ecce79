package com.beltatix.customer.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;

/**
 * Settings screen. It inflates fragment_settings, sets the header title with a back icon on
 * resume, and pops itself from mainContainer on back press.
 */
public class SettingsFragment extends BaseFragment {

    /*
     * Android Component Declaration
     * */
    private View view;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // setting layout
        view = inflater.inflate(R.layout.fragment_settings, null);

        // calling method to init the views
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.settings), false, true, R.drawable.ic_back, false,0);
        }
    }

    /**
     * Method to handle backpress
     */
    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Method to init UI of the whole screen
     */
    private void initViews() {

    }

}
