/*
 * Shows one tractor's trips for a single day, split into a haulage tab and an acreage tab. The
 * tractor comes from the fragment arguments, and the day comes from the date label, which the date
 * picker updates through setDate. Each fetch posts the VIN and the day, and the result returns
 * through onServiceResponse. parseTripDetails rebuilds the totals and fills only the list for the
 * tab that is selected at that moment. Because of that, changing tabs, changing the date or
 * pressing refresh all issue a new request. setAdapter then draws the totals, the rows and the
 * record count.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DGTripListingAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.AcreageModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.models.TractorTripDetailsModel;
import com.beltatix.customer.utils.DatePickerUtil;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigisenseTripListingFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Request code passed to the service call and checked again in onServiceResponse, so the
     * response is routed to this fragment's trip parsing.
     */
    private static final int GET_TRIP_DETAILS_CALLBACK = 1;

    private View view;
    private RecyclerView rvTrips;
    private TabLayout tabLayout;
    private Utilities utils;
    private TextView tvUsageHrs,tvAcreage, tvHaulage, tvModel, tvDate, tvCount, txtNoData;
    private TractorModel tractorModel;
    private Button tvViewAll;
    /**
     * Holds the day's totals from the last parsed response; setAdapter creates an empty one when
     * it is still null, so the labels fall back to the NA text.
     */
    private TractorTripDetailsModel tractorTripDetailsModel;
    /**
     * The acreage and haulage lists are replaced with new, empty lists on every parse, and only
     * the selected tab's list gets filled, so the other list is empty until that tab is fetched.
     */
    private ArrayList<AcreageModel> listAcreage;
    private ArrayList<AcreageModel> listHaulage;
    /**
     * Holds the selected day; setDate changes it and the date label mirrors it, and that label
     * text is what requests and the date picker read back.
     */
    private Calendar tvCalendar;

    private DateTimeFormatter formatter;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in a field, so returning to this fragment reuses it and
        // initViews runs only once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_trip_details_listing, null);
            // The formatter must be set before initViews, which uses its date patterns to fill the
            // date label.
            formatter = DateTimeFormatter.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }

        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(),
                getClass().getSimpleName());

        rvTrips = view.findViewById(R.id.rvTrips);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout = view.findViewById(R.id.tabs);
        txtNoData = view.findViewById(R.id.txtNoData);
        tvModel = view.findViewById(R.id.tvModel);
        tvDate = view.findViewById(R.id.tvDate);
        tvUsageHrs = view.findViewById(R.id.tvUsageHrs);
        tvAcreage = view.findViewById(R.id.tvAcreage);
        tvHaulage = view.findViewById(R.id.tvHaulage);
        tvCount = view.findViewById(R.id.tvCount);
        tvViewAll = view.findViewById(R.id.tvViewAll);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvTrips.setLayoutManager(llManager);
        rvTrips.setItemAnimator(new DefaultItemAnimator());
        // Adds 40 units of vertical spacing between trip rows.
        rvTrips.addItemDecoration(new VerticalSpaceItemDecoration(40));
        rvTrips.setNestedScrollingEnabled(false);
        rvTrips.setHasFixedSize(true);

        tvCalendar = Calendar.getInstance();
        // A fixed US locale keeps the month name in the label independent of the device language,
        // and getJsonRequest and openDatePicker parse that label with the same pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvDate.setText(dateFormat.format(tvCalendar.getTime()));

        // Tabs are created before the first fetch because parseTripDetails and setAdapter read the
        // selected tab position. Adding the first tab to an empty TabLayout also selects it, so
        // haulage (position 0) is the starting tab.
        setSelectedTabList();

        tvDate.setOnClickListener(this);
        tvViewAll.setOnClickListener(this);

        // Initial load for today's date. The listener below is registered after the tabs exist, so
        // the automatic selection of tab 0 does not trigger a second request.
        getTractorTripDetails();


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both tabs refetch because each parse keeps only the list of the tab selected
                // when the response arrives.
                if (tab.getPosition() == 0) {
                    getTractorTripDetails();
                } else if (tab.getPosition() == 1) {
                    getTractorTripDetails();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setSelectedTabList() {

        // Both colour states are white; selected and unselected tabs are told apart only by the
        // text appearances set in the listener below.
        tabLayout.setTabTextColors(getResources().getColor(R.color.WHITE), getResources().getColor(R.color.WHITE));
        setupTabIcons();
        // Swaps between bold and small text on the custom tab views created in setupTabIcons. The
        // cast assumes every tab has a TextView custom view.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tvTab = (TextView) tab.getCustomView();
                tvTab.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_White);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvTab = (TextView) tab.getCustomView();
                tvTab.setTextAppearance(getActivity(), R.style.Text_Small_White);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Adds haulage as position 0 and acreage as position 1, which are the positions setAdapter and
     * parseTripDetails switch on.
     */
    private void setupTabIcons() {
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.TITLE_HAULAGE).toUpperCase()));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.TITLE_ACREAGE).toUpperCase()));

        // Iterate over all tabs and set the custom view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tab1 = new TextView(getActivity());
                tab.setCustomView(tab1);
                tab1.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tab1.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tab1.setText(tab.getText());
                tab1.setTextAppearance(getActivity(), R.style.Text_Small_White);
                // Tab 0 is styled bold by hand because the style listener is registered only after
                // these tabs are added, so it does not see the first tab's automatic selection.
                if (i == 0) {
                    tab1.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_White);
                }
            }
        }
    }

    private void getTractorTripDetails() {
        // The request goes out only when a connection is available; otherwise a snackbar is shown
        // and the current list stays as it is.
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_TRACTOR_TRIP_DETAILS_URL), GET_TRIP_DETAILS_CALLBACK, getJsonRequest(), true, GET_TRIP_DETAILS_CALLBACK, this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
    }

    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The date label text, for example in LOCAL_MMM_FORMAT, is converted to the server's
            // date pattern before sending, so the label is the only source of the requested day.
            String selectedDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvDate.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT);
            // Reads the VIN from the tractor taken out of the arguments in initViews.
            jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
            jsonObject.put(JsonTags.date.name(), selectedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvDate:
                openDatePicker();
                break;

            // Opens the multi-trip screen with the same tractor, the label's date text and the
            // selected tab position, so it starts on the same category.
            case R.id.tvViewAll:
                MultiTripListing multiTripListing = new MultiTripListing();
                Bundle bundle = new Bundle();
                bundle.putSerializable(String.valueOf(Extras.TRACTOR_INFO.name()), tractorModel);
                bundle.putString(Extras.SELECTED_DATE.name(), tvDate.getText().toString());
                bundle.putInt(Extras.SELECTED_ITEM.name(), tabLayout.getSelectedTabPosition());
                multiTripListing.setArguments(bundle);
                replaceFragment(R.id.mainContainer, multiTripListing, "MultiTripListing", true);
                break;
        }
    }

    private void openDatePicker() {
        DatePickerUtil datePickerUtil = new DatePickerUtil();
        Bundle args = new Bundle();
        // Converts the label into SIMPLE_DATE_FORMAT. The split below treats the result as
        // dash-separated day, month and year.
        String date = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvDate.getText().toString().trim(), getString(R.string.SIMPLE_DATE_FORMAT));
        if (!utils.isEmptyString(date)) {
            // Reorder day-month-year into year-month-day with zero-padded month and day
            String[] selectedDate = date.split("-");
            int month = Integer.parseInt(selectedDate[1]);
            int day = Integer.parseInt(selectedDate[0]);
            // For example "5-3-2024" becomes day 5, month 3 and year 2024, which yields
            // "2024-03-05". The ternaries add a leading zero only to values below 10.
            date = selectedDate[2] + "-" + ((month < 10) ? "0" + String.valueOf(month) : month) +
                    "-" + ((day < 10) ? "0" + String.valueOf(day) : day);
        }
        args.putString(Extras.SELECTED_DATE.name(), date);
        // Sets IS_FROM_RV to false for the picker.
        args.putBoolean(Extras.IS_FROM_RV.name(), false);
        datePickerUtil.setArguments(args);
        datePickerUtil.show(getFragmentManager(), "datePicker");
    }

    /**
     * month is expected 1-based: setDate(2024, 3, 5) stores Calendar.MONTH 2, which is March, and
     * the label shows that day in LOCAL_MMM_FORMAT before a new fetch starts.
     */
    public void setDate(int year, int month, int date) {
        tvCalendar.set(Calendar.YEAR, year);
        tvCalendar.set(Calendar.MONTH, month - 1);
        tvCalendar.set(Calendar.DAY_OF_MONTH, date);
        SimpleDateFormat dateFormat
                = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvDate.setText(dateFormat.format(tvCalendar.getTime()));
        getTractorTripDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null)
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.TRACTOR_USAGE), false, true, R.drawable.ic_back, true, R.drawable.ic_refresh);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        // Failed calls, other request codes and empty responses are ignored here, so the screen
        // keeps its previous contents.
        if (isSuccess) {
            if (requestCode == GET_TRIP_DETAILS_CALLBACK) {
                if (response.length() != 0) {
                    JSONObject jResponseObject;
                    try {
                        jResponseObject = new JSONObject(response);
                        // A false status shows the server message and leaves the lists and totals
                        // unchanged.
                        if (jResponseObject.getBoolean(Extras.Status.name())) {
                            parseTripDetails(jResponseObject);
                        } else {
                            utils.showSnackBar(getActivity(), jResponseObject.getString(
                                    JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On malformed JSON the current model and lists are redrawn for the
                        // selected tab.
                        setAdapter(tabLayout.getSelectedTabPosition());
                    }

                }
            }
        }
    }

    private void parseTripDetails(JSONObject jsonObject) {
        tractorTripDetailsModel = new TractorTripDetailsModel();
        listAcreage = new ArrayList<>();
        listHaulage = new ArrayList<>();
        try {
            JSONObject dataObject = jsonObject.getJSONObject(JsonTags.Data.name());
            // If the summary field is empty, the totals stay unset and both lists stay empty, so
            // setAdapter shows NA and the no-data text.
            if (!TextUtils.isEmpty(utils.stringValueToSave(dataObject.getString(JsonTags.summary.name())))) {
                JSONObject summaryObject = dataObject.getJSONObject(JsonTags.summary.name());
                JSONArray acreageArray = dataObject.getJSONArray(JsonTags.acreageData.name());
                JSONArray haulageArray = dataObject.getJSONArray(JsonTags.haulageData.name());
                // Engine hours go through formatStringValue, while acreage and haulage go through
                // stringValueToSave.
                tractorTripDetailsModel.setTotalEngHours(utils.formatStringValue(summaryObject.getString(JsonTags.totalEngHours.name())));
                tractorTripDetailsModel.setTotalAcreage(
                        utils.stringValueToSave(summaryObject.getString(JsonTags.totalAcreage.name()))
                );
                tractorTripDetailsModel.setTotalHaulage(
                        utils.stringValueToSave(summaryObject.getString(JsonTags.totalHaulage.name()))
                );

                // Only the array for the tab selected when the response arrives is parsed. The
                // haulage rows carry trip time, engine hours and haulage.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    if (haulageArray.length() > 0) {
                        for (int i = 0; i < haulageArray.length(); i++) {
                            JSONObject detailsObject = haulageArray.getJSONObject(i);
                            AcreageModel model = new AcreageModel();
                            model.setTripTime(utils.getStringFromJsonObject(detailsObject, JsonTags.tripTime.name()));
                            model.setEngHours(utils.getStringFromJsonObject(detailsObject, JsonTags.engHours.name()));
                            model.setAcreageHaulage(utils.getStringFromJsonObject(detailsObject, JsonTags.haulage.name()));

                            // Each trip's packet points become a list of coordinates kept on its
                            // row; onRowClick passes that list on.
                            JSONArray packetArray = detailsObject.getJSONArray(JsonTags.packetData.name());
                            ArrayList<LatLng> listPacket = new ArrayList<>();
                            for (int j = 0; j < packetArray.length(); j++) {
                                JSONObject latLngObject = packetArray.getJSONObject(j);
                                double lat = latLngObject.getDouble(JsonTags.latitude.name());
                                double lng = latLngObject.getDouble(JsonTags.longitude.name());
                                listPacket.add(new LatLng(lat, lng));
                            }
                            model.setListLatLng(listPacket);
                            listHaulage.add(model);
                        }
                    }
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    if (acreageArray.length() > 0) {
                        for (int i = 0; i < acreageArray.length(); i++) {
                            JSONObject detailsObject = acreageArray.getJSONObject(i);
                            AcreageModel model = new AcreageModel();
                            model.setTripTime(utils.getStringFromJsonObject(detailsObject, JsonTags.tripTime.name()));
                            model.setEngHours(utils.getStringFromJsonObject(detailsObject, JsonTags.engHours.name()));
                            model.setAcreageHaulage(utils.getStringFromJsonObject(detailsObject, JsonTags.acreage.name()));
                            model.setDistCovered(utils.getStringFromJsonObject(detailsObject, JsonTags.distCovered.name()));
                            model.setAvgEngineRPM(utils.getStringFromJsonObject(detailsObject, JsonTags.avgEngineRPM.name()));

                            JSONArray packetArray = detailsObject.getJSONArray(JsonTags.packetData.name());
                            ArrayList<LatLng> listPacket = new ArrayList<>();
                            for (int j = 0; j < packetArray.length(); j++) {
                                JSONObject latLngObject = packetArray.getJSONObject(j);
                                double lat = latLngObject.getDouble(JsonTags.latitude.name());
                                double lng = latLngObject.getDouble(JsonTags.longitude.name());
                                listPacket.add(new LatLng(lat, lng));
                            }
                            model.setListLatLng(listPacket);
                            listAcreage.add(model);
                        }
                    }
                }
            }
            // The finally block calls setAdapter again, so the screen is redrawn even when a
            // JSONException stops parsing partway.
            setAdapter(tabLayout.getSelectedTabPosition());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            setAdapter(tabLayout.getSelectedTabPosition());
        }
    }

    /**
     * pos 0 draws the haulage list and pos 1 the acreage list. Any other position, such as -1 when
     * no tab is selected, updates only the three totals. An empty totals value shows the NA
     * string.
     */
    private void setAdapter(int pos) {
        if (tractorTripDetailsModel == null) {
            tractorTripDetailsModel = new TractorTripDetailsModel();
        }
        tvHaulage.setText(TextUtils.isEmpty(tractorTripDetailsModel.getTotalHaulage()) ? getString(R.string.NA) : tractorTripDetailsModel.getTotalHaulage());
        tvAcreage.setText(TextUtils.isEmpty(tractorTripDetailsModel.getTotalAcreage()) ? getString(R.string.NA) : tractorTripDetailsModel.getTotalAcreage());
        tvUsageHrs.setText(TextUtils.isEmpty(tractorTripDetailsModel.getTotalEngHours()) ? getString(R.string.NA) : tractorTripDetailsModel.getTotalEngHours());
        switch (pos) {
            case 0:
                if (listHaulage != null && listHaulage.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    rvTrips.setVisibility(View.VISIBLE);
                    // A new adapter is created on every call rather than updating the existing
                    // one.
                    DGTripListingAdapter adapter = new DGTripListingAdapter(listHaulage, pos);
                    rvTrips.setAdapter(adapter);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    rvTrips.setVisibility(View.GONE);
                }
                // The count shows the list size, or 0 when the list has not been created yet.
                tvCount.setText(getString(R.string.records, listHaulage != null ? listHaulage.size() : 0));
                break;
            case 1:
                if (listAcreage != null && listAcreage.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    rvTrips.setVisibility(View.VISIBLE);
                    DGTripListingAdapter adapter = new DGTripListingAdapter(listAcreage, pos);
                    rvTrips.setAdapter(adapter);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    rvTrips.setVisibility(View.GONE);
                }
                tvCount.setText(getString(R.string.records, listAcreage != null ? listAcreage.size() : 0));
                break;
        }
    }

    /**
     * A trip with no packet points opens nothing. Otherwise the points and the tractor are passed
     * to the trip details screen under SELECTED_ITEM and TRACTOR_INFO.
     */
    public void onRowClick(ArrayList<LatLng> listPacket) {
        if (listPacket.size() > 0) {
            TractorTripDetailsFragment fragment = new TractorTripDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(Extras.SELECTED_ITEM.name(), listPacket);
            bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
            fragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, fragment, "TractorTripDetailsFragment", true);
        }
    }

    /**
     * Requests the day's data again for the current date label and the selected tab.
     */
    public void onRightMenuClick() {
        getTractorTripDetails();
    }
}
