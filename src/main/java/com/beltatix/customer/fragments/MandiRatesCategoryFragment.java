/*
 * Lists the mandi categories held by MainActivity, sorted by name, in a RecyclerView, and filters
 * them through the adapter as the user types in the search box. initViews sets up the views and
 * the text watcher, then copies and sorts the categories and attaches the adapter. The cross
 * button clears the search and puts back an unfiltered adapter. onRowClick opens
 * MandiRatesDetailFragment with a title and a commodity id, and onExpansion scrolls an expanded
 * group to the top.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.adapters.CustomAutoCompleteAdapter;
import com.beltatix.customer.adapters.MandiRatesCategoryAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.models.MandiCategoriesModel;
import com.beltatix.customer.models.MandiCommodityModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MandiRatesCategoryFragment extends BaseFragment implements TextWatcher {

    private View view;
    private RecyclerView rvMandiRates;
    private TextView txtNoData;
    private AutoCompleteTextView edtSearch;
    private Utilities utils;
    private ImageView imgCross;
    /**
     * A separate list from MainActivity's, so sorting here does not reorder the activity's list.
     * It is filled once, by setRecyclerViewAdapter.
     */
    private List<MandiCategoriesModel> listMandiCategories;
    private MandiRatesCategoryAdapter adapter;
    private LinearLayoutManager rvLayoutManager;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mandi_rates_category, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), "MandiRatesCategoryFragment", "MandiRatesCategoryFragment");
        rvMandiRates = view.findViewById(R.id.rvMandiRates);
        edtSearch = view.findViewById(R.id.edtSearch);
        txtNoData = view.findViewById(R.id.txtNoData);
        imgCross = view.findViewById(R.id.imgCross);

        // This list must exist before setRecyclerViewAdapter runs at the end of initViews, which
        // copies into it.
        listMandiCategories = new ArrayList<>();
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvMandiRates.setLayoutManager(rvLayoutManager);

        edtSearch.addTextChangedListener(this);

        imgCross.setOnClickListener(this);

        setRecyclerViewAdapter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgCross:
                // Clearing the text fires onTextChanged, which filters with an empty string only
                // if the field has focus. The fresh adapter then shows the full list in either
                // case.
                if (!TextUtils.isEmpty(edtSearch.getText().toString())) {
                    edtSearch.getText().clear();
                    adapter = new MandiRatesCategoryAdapter(listMandiCategories);
                    rvMandiRates.setAdapter(adapter);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment != null) {
            headerFragment.setHeaderTitleAndSideIcon(getString(R.string.Mandi_Rates_Title), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    public void onExpansion(int groupPosition) {
        // Offset 0 puts the expanded group's row at the top edge of the RecyclerView.
        rvLayoutManager.scrollToPositionWithOffset(groupPosition, 0);
    }

    private void setRecyclerViewAdapter() {
        if (((MainActivity) getActivity()).listMandiCategories != null) {
            // Sorting uses String.compareTo, which is case-sensitive: "Zinc" sorts before "apple"
            // because uppercase letters come first.
            listMandiCategories.addAll(((MainActivity) getActivity()).listMandiCategories);

            if (listMandiCategories.size() > 0) {
                rvMandiRates.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                Collections.sort(listMandiCategories, new Comparator<MandiCategoriesModel>() {
                    @Override
                    public int compare(MandiCategoriesModel o1, MandiCategoriesModel o2) {
                        return o1.getCategoryName().compareTo(o2.getCategoryName());
                    }
                });
                adapter = new MandiRatesCategoryAdapter(listMandiCategories);
                rvMandiRates.setAdapter(adapter);
            } else {
                rvMandiRates.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            rvMandiRates.setVisibility(View.GONE);

        }
    }

    /**
     * Flattens the categories into one entry per commodity, each carrying its category name. For
     * example, "Fruits" with Apple and Mango gives two entries, which are then sorted by commodity
     * name for the autocomplete.
     */
    private void setAutoCompleteTextAdapter(List<MandiCategoriesModel> listMandiCategories) {
        MandiCommodityModel model;
        List<MandiCommodityModel> list = new ArrayList<>();
        for (int i = 0; i < listMandiCategories.size(); i++) {
            for (int j = 0; j < listMandiCategories.get(i).getListCommodities().size(); j++) {
                model = new MandiCommodityModel();
                model.setCommodityName(listMandiCategories.get(i).getListCommodities().get(j).getCommodityName());
                model.setCommodityId(listMandiCategories.get(i).getListCommodities().get(j).getCommodityId());
                model.setCategoryName(listMandiCategories.get(i).getCategoryName());
                list.add(model);
            }
        }

        Collections.sort(list, new Comparator<MandiCommodityModel>() {
            @Override
            public int compare(MandiCommodityModel o1, MandiCommodityModel o2) {
                return o1.getCommodityName().compareTo(o2.getCommodityName());
            }
        });

        CustomAutoCompleteAdapter mAdapter = new CustomAutoCompleteAdapter(getActivity(), R.layout.spinner_item, list);
        edtSearch.setAdapter(mAdapter);
    }

    private void search(CharSequence s, boolean fromText) {
        // The adapter is null when MainActivity had no categories, so typing then does nothing.
        if (adapter != null)
            adapter.getFilter().filter(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only text typed while the field has focus triggers filtering; changes made from code
        // while it is unfocused are ignored.
        if (edtSearch.hasFocus()) {
            search(s, false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void onRowClick(MandiCommodityModel model) {
        Bundle bundle = new Bundle();
        // Example: category "Onion" with commodity "onion" gives the title "onion", while
        // "Vegetables" with "Onion" gives "Vegetables - Onion".
        if (model.getCategoryName().equalsIgnoreCase(model.getCommodityName())) {
            bundle.putString(JsonTags.Title.name(), model.getCommodityName());
        } else {
            bundle.putString(JsonTags.Title.name(), model.getCategoryName() + " - " + model.getCommodityName());
        }

        bundle.putString(JsonTags.CommodityId.name(), model.getCommodityId());
        Fragment newFragment = new MandiRatesDetailFragment();
        newFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, newFragment, "MandiRatesDetailFragment", true);
    }
}
