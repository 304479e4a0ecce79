package com.beltatix.customer.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.LanguageListAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

/**
 * Lets the user pick an app language. Exactly one item is kept selected, and submitting saves it
 * and restarts the host activity.
 */
public class SelectLanguageFragment extends BaseFragment {

    /*
     * Android Component Declaration
     * */
    private View view;
    private RecyclerView rvLanguages;

    /*
     * Classes Declaration
     * */
    private ArrayList<InfoItemModel> listLanguages;
    private Utilities utils;


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // setting layout
        view = inflater.inflate(R.layout.fragment_select_language, null);

        initViews();

        return view;
    }

    /**
     * method to init the UI elements
     */
    private void initViews() {
        //initiating utility class's instance
        utils = Utilities.getInstance(getContext());
        // getting reference to various views
        rvLanguages = (RecyclerView) view.findViewById(R.id.rvLanguages);
        // Creating vertical orientation Layout manager for the Recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvLanguages.setLayoutManager(layoutManager);
        rvLanguages.setItemAnimator(new DefaultItemAnimator());
        // getting reference to various views
        TextView txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);
        // setting listeners for views
        txtSubmit.setOnClickListener(this);

        // getting the list of languages
        listLanguages = utils.getLanguagesList(getActivity());
        // Method to get selected language
        boolean isLanguageSelected = false;
        for (int i = 0; i < listLanguages.size(); i++) {
            // The stored code is compared case-insensitively. Only the first match is marked
            // selected.
            if (listLanguages.get(i).getCode().equalsIgnoreCase(utils.getPreference(getActivity(), Preferences.LANGUAGE_CODE.name(), ""))) {
                isLanguageSelected = true;
                listLanguages.get(i).setSelected(true);
                break;
            }
        }
        //Method not found the selected language
        if (!isLanguageSelected) {
            // No stored code matches, so the first language is the default. The list must not be
            // empty or get(0) throws.
            listLanguages.get(0).setSelected(true);
        }

        // calling method to set Adapter on Recycler view
        setLanguageListAdapter();

    }

    /**
     * Method to set adapter to list of languages
     */
    private void setLanguageListAdapter() {
        // getting scroll position of Recycler View
        int scrollPos = ((LinearLayoutManager) rvLanguages.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // setting adapter to recycler view to show the list of Languages
        LanguageListAdapter obLanguage = new LanguageListAdapter(listLanguages);
        rvLanguages.setAdapter(obLanguage);
        // setting recycler view to its previous position
        ((LinearLayoutManager) rvLanguages.getLayoutManager()).scrollToPosition(scrollPos);
    }

    /**
     * method to set the header title
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.select_a_language), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtSubmit:

                // Saves code, id and name of the first selected item. If none is selected nothing
                // is saved, but the activity still restarts.
                for (int i = 0; i < listLanguages.size(); i++) {
                    if (listLanguages.get(i).isSelected()) {
                        utils.addPreference(getActivity().getApplicationContext(), Preferences.LANGUAGE_CODE.name(), listLanguages.get(i).getCode());
                        utils.addPreference(getActivity().getApplicationContext(), Preferences.LANGUAGE_ID.name(), listLanguages.get(i).getID());
                        utils.addPreference(getActivity().getApplicationContext(), Preferences.LANGUAGE_NAME.name(), listLanguages.get(i).getName());
                        break;
                    }
                }
                //Language changed now refresh the screen
                Intent intent = getActivity().getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getActivity().overridePendingTransition(0, 0);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * method to select a language from list
     *
     * @param pos position of Language clicked
     */
    public void changeSelection(int pos) {
        // updating the selection on language change, here except selected item all other values will be updated
        for (int i = 0; i < listLanguages.size(); i++) {
            // Clears every other item so only one language is ever selected.
            if (i == pos) {
                listLanguages.get(i).setSelected(true);
            } else {
                listLanguages.get(i).setSelected(false);
            }
        }
        // setting the Adapter again
        setLanguageListAdapter();
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }
}
