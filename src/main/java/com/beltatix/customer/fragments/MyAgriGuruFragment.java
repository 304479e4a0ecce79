/*
 * Shows an information screen made of an image and a message, with the title set in the header
 * bar. When arguments are supplied, the image resource id comes from the Type argument and the
 * title from the Title argument. Without arguments, a fixed information-service image, message and
 * title are used. The back press removes this fragment from the main container.
 */
package com.beltatix.customer.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.utils.Utilities;

public class MyAgriGuruFragment extends BaseFragment implements WebServiceCallback {

    private View view;
    private Utilities utils;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in a field because initViews finds its children through it,
        // and utils must be set before initViews runs.
        view = inflater.inflate(R.layout.fragment_my_agri_guru, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), "MyAgriGuruFragment", "MyAgriGuruFragment");
        ImageView imgMain = (ImageView) view.findViewById(R.id.imgMain);
        TextView txtAgriGuruMessage = (TextView) view.findViewById(R.id.txtAgriGuruMessage);
        // The Type argument must hold a drawable resource id; in this branch the message text is
        // not set, so the layout's own text stays.
        if (getArguments() != null) {
            imgMain.setImageResource(getArguments().getInt(JsonTags.Type.name()));
        } else {
            imgMain.setImageResource(R.drawable.ic_information_service);
            txtAgriGuruMessage.setText(getString(R.string.Agri_guru_info));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        // The header fragment may be missing from headerContainer, in which case no title is set.
        if (titleBarFragment != null) {
            String title = getString(R.string.information_services);
            if (getArguments() != null) {
                // Bundle.getString returns null when the Title key is absent, so the header then
                // receives a null title.
                title = getArguments().getString(JsonTags.Title.name());
            }
            titleBarFragment.setHeaderTitleAndSideIcon(title, false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }
    }


    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }


    @Override
    public void onServiceResponse(boolean isSuccess, String responseMsg, int serviceRequestCode) {

    }

}
