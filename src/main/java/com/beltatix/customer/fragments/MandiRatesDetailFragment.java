/*
 * Lets the user pick a state, district, commodity category and variety, then fetches market prices
 * for that choice and lists them sorted by market name. States come from the MainActivity list and
 * are preselected from the stored state and district preferences. Each district selection requests
 * the categories for that state and district; the reply is parsed on a worker thread and then
 * loaded into the category and variety spinners. The search button builds a request from the
 * current spinner positions, and its reply fills the RecyclerView or shows the no-data text. Both
 * requests answer through onServiceResponse and are told apart by their callback code, while the
 * spinner listeners share the selection indexes and placeholder lists kept in fields.
 */
package com.beltatix.customer.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.adapters.LanguageSpinnerAdapter;
import com.beltatix.customer.adapters.MandiRatesDetailAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DistrictModel;
import com.beltatix.customer.models.MandiCategoriesModel;
import com.beltatix.customer.models.MandiCommodityModel;
import com.beltatix.customer.models.MandiPriceModel;
import com.beltatix.customer.models.MandiRatesStatesModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the WebServiceCallback for both requests it sends, so the callback code is the only
 * thing that tells their responses apart.
 */
public class MandiRatesDetailFragment extends BaseFragment implements WebServiceCallback {
    private Spinner spStates, spCommodity, spVariety, spDistricts;
    private TextView tvSearch;
    /**
     * Replaced in initViews by the MainActivity list itself, so every in-place sort below also
     * reorders that shared list.
     */
    private ArrayList<MandiRatesStatesModel> listMandiStates;
    /**
     * Holds one placeholder category whose commodity list is listNoVarieties; it is copied into
     * listMandiCategories when no categories are available.
     */
    private ArrayList<MandiCategoriesModel> listNoCategories;
    /**
     * Categories for the current state and district, refilled only on the main thread in
     * onPostExecute; the category and variety spinners index straight into it.
     */
    private ArrayList<MandiCategoriesModel> listMandiCategories;
    /**
     * Single placeholder commodity with id "0"; getJsonRequest compares a category's list against
     * this exact object by reference to tell it from real varieties.
     */
    private ArrayList<MandiCommodityModel> listNoVarieties;
    private View view, dividerView;
    /**
     * Starts as the index of the preferred state, then follows the user's state choice.
     */
    private int selectedStateIndex = 0;
    /**
     * Position of the preferred district in its sorted list, applied only on the first state
     * selection event.
     */
    private int selectedDistrictIndex = 0;
    /**
     * Variety position that the first variety event after each setCommoditiesSpinner call applies
     * again.
     */
    private int selectedVarietyIndex = 0;
    private int selectedCommodityIndex = 0;
    private Utilities utils;
    /**
     * Request codes passed to serviceCalls and handed back as callBackCode in onServiceResponse.
     */
    private static final int MANDI_RATES_SEARCH_CALLBACK = 1;
    private static final int MANDI_RATES_COMMODITIES = 2;
    /**
     * True until the first state selection event, so the preferred district is restored only once.
     */
    private boolean isFirstTime = true;
    private boolean isFirstTimeCommodity = true;
    /**
     * Null until a search reply is parsed; setRecyclerViewData treats null the same as empty.
     */
    private List<MandiPriceModel> listMandiPrice;
    private RecyclerView rvMandiDetail;
    private LinearLayout llayout;
    private TextView txtNoData;
    private LinearLayoutManager rvLayoutManager;
    private DateTimeFormatter formatter;
    /**
     * Name of the last category chosen, kept across district changes so that category is selected
     * again after the list is fetched anew.
     */
    private String prevSelectedCommodity = "";


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent; initViews looks up every child view through this field.
        view = inflater.inflate(R.layout.fragment_mandi_rates_detail, null);
        // utils and formatter must be set before initViews, which uses utils straight away.
        utils = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), "MandiRatesDetailFragment", "MandiRatesDetailFragment");
        listMandiStates = new ArrayList<>();
        listMandiCategories = new ArrayList<>();
        listNoVarieties = new ArrayList<>();
        listNoCategories = new ArrayList<>();
        // The list from MainActivity replaces the empty one made above; it may be null, and every
        // later use checks for that.
        listMandiStates = ((MainActivity) getActivity()).listMandiStates;
        spStates = (Spinner) view.findViewById(R.id.spStates);
        spCommodity = (Spinner) view.findViewById(R.id.spCommodity);
        spVariety = (Spinner) view.findViewById(R.id.spVariety);
        spDistricts = (Spinner) view.findViewById(R.id.spDistricts);
        tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        llayout = view.findViewById(R.id.lllayout);
        dividerView = view.findViewById(R.id.dividerView);
        rvMandiDetail = view.findViewById(R.id.rvMandiDetail);
        txtNoData = view.findViewById(R.id.txtNoData);

        // Placeholders are built before the spinners are wired, since setCommoditiesSpinner falls
        // back to them when no categories are available.
        setDefaultList();
        setStatesAdapter();

        tvSearch.setOnClickListener(this);
    }

    private void setDefaultList() {
        MandiCommodityModel mandiCommodityModel = new MandiCommodityModel();
        mandiCommodityModel.setCommodityId("0");
        mandiCommodityModel.setCommodityName(getResources().getString(R.string.NO_VARIETY_AVAILABLE));
        listNoVarieties.add(0, mandiCommodityModel);

        MandiCategoriesModel noCategory = new MandiCategoriesModel();
        noCategory.setCategoryId("0");
        noCategory.setCategoryName(getResources().getString(R.string.NO_COMMODITY_AVAILABLE));
        noCategory.setListCommodities(listNoVarieties);
        listNoCategories.add(0, noCategory);
    }

    /**
     * Without a working connection only a snackbar is shown and nothing is sent.
     */
    private void hitSearchMandiRates() {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_MANDI_MARKET_PRICE_SEARCH), 1, getJsonRequest(MANDI_RATES_SEARCH_CALLBACK), true, MANDI_RATES_SEARCH_CALLBACK, this, getString(R.string.getting_mandi_rates));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Called on each district selection; the reply rebuilds the category and variety spinners.
     */
    private void getMandiRatesCommodity() {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_MANDI_RATES_COMMODITIES), 1, getJsonRequest(MANDI_RATES_COMMODITIES), true, MANDI_RATES_COMMODITIES, this, getString(R.string.getting_commodities));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Reads the current spinner positions, so it assumes valid selections, which onClick and the
     * district listener ensure. When listMandiStates is null it returns an empty JSON object.
     */
    private String getJsonRequest(int SEARCH_CALLBACK) {
        JSONObject jObject = new JSONObject();
        try {
            if (listMandiStates != null) {
                switch (SEARCH_CALLBACK) {
                    case MANDI_RATES_SEARCH_CALLBACK:
                        // For example, state position 2 and district position 0 send the id of
                        // listMandiStates[2] and the id of that state's first district in its
                        // sorted list.
                        jObject.put(JsonTags.state.name(), listMandiStates.get(spStates.getSelectedItemPosition()).getStateId());
                        jObject.put(JsonTags.district.name(), listMandiStates.get(spStates.getSelectedItemPosition()).getDistrictModelList().get(spDistricts.getSelectedItemPosition()).getDistrictId());
                        // Once a category has been shown in the spinner, an empty commodity list
                        // has been replaced by the placeholder. The category id is sent both for
                        // the placeholder and while the list is still empty.
                        if (listMandiCategories.get(spCommodity.getSelectedItemPosition()).getListCommodities().size()>0
                                && listMandiCategories.get(spCommodity.getSelectedItemPosition()).getListCommodities() != listNoVarieties)
                            jObject.put(JsonTags.variety.name(), listMandiCategories.get(spCommodity.getSelectedItemPosition()).getListCommodities().get(spVariety.getSelectedItemPosition()).getCommodityId());
                        else
                            jObject.put(JsonTags.variety.name(), listMandiCategories.get(spCommodity.getSelectedItemPosition()).getCategoryId());
                        break;

                    // Only the location is sent, because the category list depends on state and
                    // district alone.
                    case MANDI_RATES_COMMODITIES:
                        jObject.put(JsonTags.state.name(), listMandiStates.get(spStates.getSelectedItemPosition()).getStateId());
                        jObject.put(JsonTags.district.name(), listMandiStates.get(spStates.getSelectedItemPosition()).getDistrictModelList().get(spDistricts.getSelectedItemPosition()).getDistrictId());
                        break;
                }

            }

        } catch (JSONException e) {
            // On a JSON error the keys already written are still returned.
            e.printStackTrace();
        }
        return jObject.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tvSearch:
                // The district spinner has a null adapter when a state has no districts, and the
                // category spinner has none until the first category reply; both then report
                // INVALID_POSITION and the search is skipped.
                if (listMandiStates != null && spDistricts.getSelectedItemPosition() != AdapterView.INVALID_POSITION
                        && spCommodity.getSelectedItemPosition() != AdapterView.INVALID_POSITION)
                    hitSearchMandiRates();
                break;
        }

    }

    /**
     * Sorts states and districts by name, finds the stored preferences in that order, fills the
     * state spinner and wires the state and district listeners that drive the category request.
     */
    private void setStatesAdapter() {
        selectedDistrictIndex = 0;
        selectedStateIndex = 0;

        String selectedState = utils.getPreference(getContext(), Preferences.STATE.name(), "");
        String selectedDistrict = utils.getPreference(getActivity(), Preferences.DISTRICT.name(), "");

        // The stored district name is swapped for another name before matching, so the match below
        // looks for that name instead.
        if (selectedDistrict.equalsIgnoreCase("Sahibzada Ajit Singh Nagar"))
            selectedDistrict = "Mohali";

        if (listMandiStates != null) {
            // States are sorted before matching, so the index found below is the position the
            // state adapter shows.
            Collections.sort(listMandiStates, new Comparator<MandiRatesStatesModel>() {
                @Override
                public int compare(MandiRatesStatesModel item1, MandiRatesStatesModel item2) {
                    return item1.getStateName().toLowerCase().compareTo(item2.getStateName().toLowerCase());
                }
            });

            boolean isDistrictFounded = false;

            for (int i = 0; i < listMandiStates.size(); i++) {
                // A name match sets the state index, but a district match in a later state
                // overrides it.
                if (listMandiStates.get(i).getStateName().equals(selectedState))
                    selectedStateIndex = i;

                // Districts are sorted before matching, so j is the position in the same order the
                // district adapter uses after its own sort.
                Collections.sort(listMandiStates.get(i).getDistrictModelList(), new Comparator<DistrictModel>() {
                    @Override
                    public int compare(DistrictModel item1, DistrictModel item2) {
                        return item1.getDistrictName().toLowerCase().compareTo(item2.getDistrictName().toLowerCase());
                    }
                });
                // The first exact district match sets both indexes and ends both loops; for
                // example, a match in the third district of the fifth state gives state index 4
                // and district index 2. States after that one keep unsorted district lists until
                // they are selected.
                for (int j = 0; j < listMandiStates.get(i).getDistrictModelList().size(); j++) {
                    if (listMandiStates.get(i).getDistrictModelList().get(j).getDistrictName().equals(selectedDistrict)) {
                        selectedDistrictIndex = j;
                        selectedStateIndex = i;
                        isDistrictFounded = true;
                        break;
                    }
                }
                // Without a district match the state index stays at the name match, or at 0, and
                // the district index stays at 0.
                if (isDistrictFounded)
                    break;
            }
            final LanguageSpinnerAdapter adapterState = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listMandiStates);
            spStates.setAdapter(adapterState);
            adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The selection is set before the listener is attached, but Spinner still reports the
            // selected item once it is laid out, and that first event fills the district spinner.
            spStates.setSelection(selectedStateIndex);

            spStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A state without districts gets a null district adapter, so no district event
                    // fires and no category request is sent.
                    if (listMandiStates.get(position).getDistrictModelList().size()>0){
                        // Sorting again here gives the same order for states the matching loop
                        // never reached, so selectedDistrictIndex points at the right district.
                        Collections.sort(listMandiStates.get(position).getDistrictModelList(), new Comparator<DistrictModel>() {
                            @Override
                            public int compare(DistrictModel item1, DistrictModel item2) {
                                return item1.getDistrictName().toLowerCase().compareTo(item2.getDistrictName().toLowerCase());
                            }
                        });
                        final LanguageSpinnerAdapter adapterDistrict = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listMandiStates.get(position).getDistrictModelList());
                        spDistricts.setAdapter(adapterDistrict);

                        // Only the first state event restores the preferred district; later state
                        // changes start at the first district.
                        if (isFirstTime) {
                            isFirstTime = false;
                            spDistricts.setSelection(selectedDistrictIndex);
                        } else
                            spDistricts.setSelection(0);

                        adapterDistrict.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    } else
                        spDistricts.setAdapter(null);
                    selectedStateIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Every district event, including the one after a new adapter is set, requests
                    // categories and hides the previous results, but it leaves txtNoData as it is.
                    getMandiRatesCommodity();
                    rvMandiDetail.setVisibility(View.GONE);
                    llayout.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header shows the Title argument when the fragment has arguments, otherwise the
        // default mandi rates title.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            String title = getString(R.string.Mandi_Rates_Title);
            fragment.setHeaderTitleAndSideIcon(getArguments() != null ? getArguments().getString(JsonTags.Title.name()) : title, false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops the main container instead of using the default handling.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callBackCode) {
        if (isSuccess) {
            switch (callBackCode) {
                case MANDI_RATES_SEARCH_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json_main;

                        try {
                            json_main = new JSONObject(response);

                            // A false Status shows the server message and leaves the price list
                            // and views unchanged.
                            if (json_main.getBoolean(JsonTags.Status.name()))
                                parseResponse(json_main);
                            else
                                utils.showSnackBar(getActivity(), json_main.getString(JsonTags.Message.name()), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        // An empty reply redraws with whatever listMandiPrice already holds, or
                        // shows the no-data text.
                        setRecyclerViewData();
                    }
                    break;

                case MANDI_RATES_COMMODITIES:

                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json_main;
                        try {
                            json_main = new JSONObject(response);
                            // Parsing runs on an AsyncTask, and the spinners are rebuilt in its
                            // onPostExecute.
                            if (json_main.getBoolean(JsonTags.Status.name()))
                                new mandiRatesAsync().execute(json_main);
                            else
                                utils.showSnackBar(getActivity(), json_main.getString(JsonTags.Message.name()), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // After a parse error the spinner is rebuilt from the current
                            // listMandiCategories, which becomes the placeholder if it is empty.
                            setCommoditiesSpinner();
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        setCommoditiesSpinner();
                    }
                    break;
            }
        } else {
            // Any failed request, the category request included, ends by redrawing the previous
            // prices or the no-data text.
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
            setRecyclerViewData();
        }
    }

    /**
     * Builds a new price list on each call; prices are read with getInt. A JSON error stops before
     * setRecyclerViewData, so the screen keeps its earlier state while listMandiPrice holds only
     * the rows parsed so far.
     */
    private void parseResponse(JSONObject json_main) {
        listMandiPrice = new ArrayList<>();
        try {
            JSONArray jData = json_main.getJSONArray(JsonTags.Data.name());
            // An empty Data array leaves the list empty, and setRecyclerViewData then shows the
            // no-data text.
            if (jData.length() > 0) {
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jObject = jData.getJSONObject(i);

                    MandiPriceModel mandiPriceModel = new MandiPriceModel();
                    mandiPriceModel.setMax_price(jObject.getInt(JsonTags.Max_Price.name()));
                    mandiPriceModel.setMin_price(jObject.getInt(JsonTags.Min_Price.name()));
                    mandiPriceModel.setArrival_date(jObject.getString(JsonTags.arrival_date.name()));
                    mandiPriceModel.setMarket_Name(jObject.getString(JsonTags.Market_Name.name()));
                    listMandiPrice.add(mandiPriceModel);
                }
            }
            setRecyclerViewData();
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the given list from Data.mst_categories. It returns false on the first JSON error, and
     * whatever was added before that error stays in the list.
     */
    private boolean parseMandiRatesMasters(JSONObject json_main, List<MandiCategoriesModel> categories) {
        try {
            JSONObject jResponse = json_main.getJSONObject(JsonTags.Data.name());
            // A missing Data object or mst_categories array throws and makes the method return
            // false with nothing added.
            parseCategories(jResponse.getJSONArray(JsonTags.mst_categories.name()), categories);

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds the categories of mst_categories[{CategoryId, CategoryName, mst_commodities[{CommodityId,
     * CommodityName}]}] to the given list; MainActivity fills its list from the masters the same way.
     */
    public static void parseCategories(JSONArray jCategories, List<MandiCategoriesModel> categories) throws JSONException {
        // Errors are not caught here; a missing key in any category or commodity throws to the
        // caller, and earlier categories stay added.
        for (int i = 0; i < jCategories.length(); i++) {
            JSONObject jCategory = jCategories.getJSONObject(i);
            MandiCategoriesModel categoriesModel = new MandiCategoriesModel();
            categoriesModel.setCategoryId(jCategory.getString(JsonTags.CategoryId.name()));
            categoriesModel.setCategoryName(jCategory.getString(JsonTags.CategoryName.name()));
            JSONArray jCommodities = jCategory.getJSONArray(JsonTags.mst_commodities.name());
            ArrayList<MandiCommodityModel> listCommodities = new ArrayList<>();
            for (int j = 0; j < jCommodities.length(); j++) {
                JSONObject jCommodity = jCommodities.getJSONObject(j);
                MandiCommodityModel commodityModel = new MandiCommodityModel();
                commodityModel.setCommodityId(jCommodity.getString(JsonTags.CommodityId.name()));
                commodityModel.setCommodityName(jCommodity.getString(JsonTags.CommodityName.name()));
                // Each commodity also carries its category's name.
                commodityModel.setCategoryName(jCategory.getString(JsonTags.CategoryName.name()));
                listCommodities.add(commodityModel);
            }
            // A category with an empty mst_commodities array gets an empty list, which the
            // category listener later replaces with the placeholder.
            categoriesModel.setListCommodities(listCommodities);
            categories.add(categoriesModel);
        }
    }

    /**
     * Rebuilds the category spinner from listMandiCategories, keeps the previous category or the
     * tapped commodity selected, and wires the category and variety listeners.
     */
    private void setCommoditiesSpinner() {
        isFirstTimeCommodity = true;
        // A one-element array so the anonymous variety listener can clear it; each call makes a
        // new one, so the first variety event after every rebuild gets this handling.
        final boolean[] isFirsTimeVariety = {true};
        selectedCommodityIndex = 0;
        selectedVarietyIndex = 0;

        // With no categories the placeholder category is shown, and its variety spinner then lists
        // only the placeholder commodity.
        if (listMandiCategories.size() == 0)
            listMandiCategories.addAll(listNoCategories);
        else {
            Collections.sort(listMandiCategories, new Comparator<MandiCategoriesModel>() {
                @Override
                public int compare(MandiCategoriesModel item1, MandiCategoriesModel item2) {
                    return item1.getCategoryName().toLowerCase().compareTo(item2.getCategoryName().toLowerCase());
                }
            });
        }

        // The earlier category is found again by trimmed name, and the first match wins; if none
        // matches, the index stays 0.
        if (!TextUtils.isEmpty(prevSelectedCommodity)) {
            for (int i = 0; i < listMandiCategories.size(); i++) {
                if (listMandiCategories.get(i).getCategoryName().trim().equals(prevSelectedCommodity.trim())) {
                    selectedCommodityIndex = i;
                    break;
                }
            }
        }

        // The commodity tapped on the category screen is chosen, also when the list is fetched
        // again for the first district reports, unless the user has chosen another category.
        String tappedId = getArguments() != null ? getArguments().getString(JsonTags.CommodityId.name()) : null;
        boolean isTappedChosen = false;
        // For example, if the tapped id is in "Fruits" and prevSelectedCommodity is empty or
        // "Fruits", Fruits is selected; if prevSelectedCommodity is "Vegetables", the tapped id is
        // ignored. When several categories match, the last one wins because the loops do not stop.
        for (int i = 0; tappedId != null && i < listMandiCategories.size(); i++) {
            for (MandiCommodityModel commodity : listMandiCategories.get(i).getListCommodities()) {
                if (tappedId.equals(commodity.getCommodityId()) && (TextUtils.isEmpty(prevSelectedCommodity)
                        || prevSelectedCommodity.trim().equals(listMandiCategories.get(i).getCategoryName().trim()))) {
                    selectedCommodityIndex = i;
                    isTappedChosen = true;
                }
            }
        }
        // Null when the tapped commodity was not chosen, so the category listener does not move
        // the variety selection.
        final String tappedCommodityId = isTappedChosen ? tappedId : null;

        final LanguageSpinnerAdapter adapterCommodities = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listMandiCategories);
        spCommodity.setAdapter(adapterCommodities);
        spCommodity.setSelection(selectedCommodityIndex);
        adapterCommodities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // After the swap below, the placeholder list also takes this branch as a one-item
                // list.
                if (listMandiCategories.get(position).getListCommodities().size() > 0) {
                    Collections.sort(listMandiCategories.get(position).getListCommodities(), new Comparator<MandiCommodityModel>() {
                        @Override
                        public int compare(MandiCommodityModel item1, MandiCommodityModel item2) {
                            return item1.getCommodityName().toLowerCase().compareTo(item2.getCommodityName().toLowerCase());
                        }
                    });

                    final LanguageSpinnerAdapter adapterVariety = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listMandiCategories.get(position).getListCommodities());
                    spVariety.setAdapter(adapterVariety);
                    adapterVariety.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // When the tapped commodity is in this category, its position in the sorted
                    // list is selected and stored for the first variety event.
                    for (int i = 0; tappedCommodityId != null && i < listMandiCategories.get(position).getListCommodities().size(); i++) {
                        if (tappedCommodityId.equals(listMandiCategories.get(position).getListCommodities().get(i).getCommodityId())) {
                            selectedVarietyIndex = i;
                            spVariety.setSelection(i);
                        }
                    }
                } else {
                    // The empty list is replaced on the category object itself, so later
                    // selections and getJsonRequest see the placeholder.
                    listMandiCategories.get(position).setListCommodities(listNoVarieties);
                    final LanguageSpinnerAdapter adapterVariety = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listMandiCategories.get(position).getListCommodities());
                    spVariety.setAdapter(adapterVariety);
                    adapterVariety.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }

                selectedCommodityIndex = position;
                // Saved so the next rebuild after a district change selects this category again.
                prevSelectedCommodity = listMandiCategories.get(position).getCategoryName();
                Log.d("PositionCommodity", String.valueOf(selectedCommodityIndex));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spVariety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first event after a rebuild applies selectedVarietyIndex, which is 0 or the
                // tapped commodity's position, instead of the reported position; later events
                // record the user's choice.
                if (isFirsTimeVariety[0]) {
                    isFirsTimeVariety[0] = false;
                    spVariety.setSelection(selectedVarietyIndex);
                }else {
                    selectedVarietyIndex=position;
                }
                Log.d("PositionVariety", String.valueOf(selectedVarietyIndex));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Parses the category reply on a worker thread and applies it on the main thread, so
     * listMandiCategories is touched only on the main thread.
     */
    private class mandiRatesAsync extends AsyncTask<JSONObject, Void, Boolean> {
        ProgressDialog bar;
        boolean isSuccess = false;
        // Parsed on the worker thread, put into listMandiCategories on the main thread.
        ArrayList<MandiCategoriesModel> parsedCategories = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(JSONObject... params) {
            try {
                // The broad catch covers runtime errors during parsing too; isSuccess then stays
                // false.
                isSuccess = parseMandiRatesMasters(params[0], parsedCategories);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (bar.isShowing())
                bar.dismiss();
            // If the fragment is no longer attached, the results are dropped and no views are
            // touched.
            if (getContext() == null)
                return;
            // The result flag is not checked: any categories parsed before an error are shown, and
            // an empty result leads to the placeholder category.
            listMandiCategories.clear();
            listMandiCategories.addAll(parsedCategories);
            setCommoditiesSpinner();
        }

    }

    /**
     * Shows the sorted price list when it has rows and hides the result views otherwise.
     */
    private void setRecyclerViewData() {
        if (listMandiPrice != null && listMandiPrice.size() > 0) {
            rvMandiDetail.setVisibility(View.VISIBLE);
            llayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);

            // Rows are sorted by market name, ignoring case.
            Collections.sort(listMandiPrice, new Comparator<MandiPriceModel>() {
                @Override
                public int compare(MandiPriceModel item1, MandiPriceModel item2) {
                    return item1.getMarket_Name().toLowerCase().compareTo(item2.getMarket_Name().toLowerCase());
                }
            });
            // A new layout manager and adapter are set on each call, replacing the earlier
            // results.
            rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvMandiDetail.setLayoutManager(rvLayoutManager);
            MandiRatesDetailAdapter rvAdapter = new MandiRatesDetailAdapter(listMandiPrice);
            rvMandiDetail.setAdapter(rvAdapter);

        } else {
            // A null or empty list hides the list, header and divider and shows the no-data text.
            rvMandiDetail.setVisibility(View.GONE);
            llayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }

    }
}
