/*
 * Fetches a tractor's alerts and shows them in three tabs: high, medium and low severity. On first
 * inflation it reads the tractor from the arguments, sets up the list and tabs, and requests the
 * alerts for the tractor's VIN. The reply arrives in onServiceResponse, which passes the JSON to
 * an AsyncTask. The task sorts it into three lists off the main thread, then shows the list for
 * the selected tab. The tab listener and the task both call setAdapter, which reads the shared
 * lists and shows the no-data text when the chosen list is null or empty.
 */
package com.beltatix.customer.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DigiSenseAlertsAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigiSenseAlertDetailsModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.DigisenseConstants;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigiSenseAlertsFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Request code passed to the service call and checked in onServiceResponse, so only this
     * fragment's alerts reply is parsed.
     */
    private static final int GET_ALERTS_DETAILS = 1;
    /**
     * Cached root view, so initViews and the alerts request run once per fragment instance even if
     * initUI is called again.
     */
    private View view;
    private RecyclerView rvAlerts;
    /**
     * Filled only by parseAlertsDetails. They stay null until a reply is parsed, and setAdapter
     * treats null the same as empty.
     */
    private List<DigiSenseAlertDetailsModel> listLowAlerts, listHighAlerts, listMediumAlerts;
    private TextView txtNoData, tvCount;
    private TabLayout tabLayout;
    private TractorModel tractorModel;
    private DateTimeFormatter formatter;
    private Utilities utils;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_digisense_alerts, null);
            if (utils == null)
                utils = Utilities.getInstance(getActivity());
            utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
            formatter = DateTimeFormatter.getInstance(getActivity());
            initViews();
        }

        return view;
    }

    private void initViews() {

        utils.addPreferenceBoolean(getActivity(), Preferences.IS_ALERT_CALLBACK.name(), true);
        // tractorModel comes from the TRACTOR_INFO argument. getAlertsDetails reads its VIN a few
        // lines below, and the parser uses its model name for filtering.
        if (getArguments() != null)
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));

        rvAlerts = view.findViewById(R.id.rvAlerts);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout = view.findViewById(R.id.tabs);
        txtNoData = view.findViewById(R.id.txtNoData);
        tvCount = view.findViewById(R.id.tvCount);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvAlerts.setLayoutManager(mLayoutManager);
        rvAlerts.setItemAnimator(new DefaultItemAnimator());
        rvAlerts.addItemDecoration(new VerticalSpaceItemDecoration(40));
        rvAlerts.setNestedScrollingEnabled(false);
        rvAlerts.setHasFixedSize(true);

        // The request is asynchronous, so setAdapter(0) runs before any data exists. The lists are
        // still null then, and the no-data text shows until the parse task finishes.
        getAlertsDetails();
        setSelectedTabList();
        setAdapter(0);
        // The header shows today's date in LOCAL_MONTH_YEAR_FORMAT, inserted into the
        // SHOWING_RECORDS_FOR string.
        tvCount.setText(getString(R.string.SHOWING_RECORDS_FOR, formatter.getCurrentDate(formatter.LOCAL_MONTH_YEAR_FORMAT)));
    }

    /**
     * The argument is a tab position: 0 is high, 1 medium and 2 low. Any other value leaves the
     * views as they are. Each call builds a new adapter around the chosen list.
     */
    private void setAdapter(int highAlerts) {
        switch (highAlerts) {
            case 0:
                //high alerts
                if (listHighAlerts != null && listHighAlerts.size() > 0) {
                    rvAlerts.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    DigiSenseAlertsAdapter alertAdapter = new DigiSenseAlertsAdapter(listHighAlerts);
                    rvAlerts.setAdapter(alertAdapter);
                } else {
                    rvAlerts.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                //medium alerts
                if (listMediumAlerts != null && listMediumAlerts.size() > 0) {
                    rvAlerts.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    DigiSenseAlertsAdapter alertAdapter = new DigiSenseAlertsAdapter(listMediumAlerts);
                    rvAlerts.setAdapter(alertAdapter);
                } else {
                    rvAlerts.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                //low alerts
                if (listLowAlerts != null && listLowAlerts.size() > 0) {
                    rvAlerts.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    DigiSenseAlertsAdapter alertAdapter = new DigiSenseAlertsAdapter(listLowAlerts);
                    rvAlerts.setAdapter(alertAdapter);
                } else {
                    rvAlerts.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Tabs are added in the order high, medium, low, so their positions match the cases in
     * setAdapter. Each tab gets a TextView custom view, which the tab listener later casts and
     * restyles.
     */
    private void setupTabIcons() {

        TabLayout.Tab highTab = tabLayout.newTab();
        highTab.setText(getString(R.string.TXT_HIGH).toUpperCase());
        tabLayout.addTab(highTab);

        TabLayout.Tab mediumTab = tabLayout.newTab();
        mediumTab.setText(getString(R.string.TXT_MEDIUM).toUpperCase());
        tabLayout.addTab(mediumTab);

        TabLayout.Tab lowTab = tabLayout.newTab();
        lowTab.setText(getString(R.string.TXT_LOW).toUpperCase());
        tabLayout.addTab(lowTab);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //noinspection ConstantConditions
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tabTextView = new TextView(getActivity());
                tab.setCustomView(tabTextView);
                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.setText(tab.getText());
                tabTextView.setTextAppearance(getActivity(), R.style.Text_Small_White);
                // Adding the first tab to an empty TabLayout selects it. The listener is attached
                // only after this method returns, so that first selection never reaches
                // onTabSelected, and the bold style is applied here instead.
                if (i == 0) {
                    tabTextView.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_White);
                }
            }
        }
    }

    private void setSelectedTabList() {

        // Normal and selected text colors are both white, so the selected tab is marked only by
        // the bold text appearance set in the listener.
        tabLayout.setTabTextColors(getResources().getColor(R.color.WHITE), getResources().getColor(R.color.WHITE));
        setupTabIcons();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The cast relies on setupTabIcons having given every tab a TextView custom view.
                TextView tabTextView = (TextView) tab.getCustomView();
                tabTextView.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_White);
                // The position maps straight to setAdapter's cases, so the list shown follows the
                // tab order built in setupTabIcons.
                int index = tab.getPosition();
                switch (index) {
                    case 0:
                        setAdapter(0);
                        break;
                    case 1:
                        setAdapter(1);
                        break;
                    case 2:
                        setAdapter(2);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTextView = (TextView) tab.getCustomView();
                tabTextView.setTextAppearance(getActivity(), R.style.Text_Small_White);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Builds the endpoint from the SC_GET_ALERTS_URL string plus "/" plus the VIN. For example, a
     * VIN of ABC123 appends "/ABC123". The reply comes back to this fragment's onServiceResponse
     * under GET_ALERTS_DETAILS.
     */
    public void getAlertsDetails() {
        String url = "/" + tractorModel.getVin();
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_ALERTS_URL) + url, 0, "", true, GET_ALERTS_DETAILS, this, getString(R.string.loaderMsg));
        } else {
            // With no connection no request is made, the lists stay null, and the no-data text
            // remains.
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header title and back icon are set on every resume, so they are restored when this
        // fragment returns to the front.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.alert), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        // Failed calls, other request codes and empty bodies are ignored without any message.
        if (isSuccess && requestCode == GET_ALERTS_DETAILS) {
            if (isSuccess && response.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean(Extras.Status.name());
                    // A false Status shows the server's Message text, and no lists are built. A
                    // JSONException, such as a missing Status field, is only printed.
                    if (status) {
                        new alertsDetailsAsync().execute(jsonObject);
                    } else {
                        utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, parses the reply on a background thread, then
     * dismisses the dialog and refreshes the list on the main thread.
     */
    public class alertsDetailsAsync extends AsyncTask<JSONObject, Void, Boolean> {
        ProgressDialog bar;
        /**
         * Stays false when parseAlertsDetails throws, so doInBackground returns false and the
         * server error snackbar is shown.
         */
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(JSONObject... jsonObjects) {
            try {
                isSuccess = parseAlertsDetails(jsonObjects[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (bar.isShowing())
                bar.dismiss();
            // If the fragment has been detached by the time parsing ends, it returns before using
            // resources or views.
            if (getContext() == null)
                return;
            if (isSuccess) {
                // Shows the list of the tab selected when the data arrives.
                setAdapter(tabLayout.getSelectedTabPosition());
            } else {
                utils.showSnackBar(getActivity(), getResources().getString(R.string.ServerError), true);
            }
        }
    }

    /**
     * Replaces all three lists with new ones on each call, so a repeated reply does not add
     * duplicates. If any entry lacks a required field, or it has the wrong type, the loop stops
     * with a JSONException. It then returns false, and the lists keep only the entries read before
     * that point.
     */
    private boolean parseAlertsDetails(JSONObject jsonObject) {
        listHighAlerts = new ArrayList<>();
        listMediumAlerts = new ArrayList<>();
        listLowAlerts = new ArrayList<>();
        boolean isSuccess = false;
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectDays = jsonArray.getJSONObject(i);
                DigiSenseAlertDetailsModel detailModel = new DigiSenseAlertDetailsModel();
                detailModel.setAlertTypeId(jsonObjectDays.getString(JsonTags.alertTypeId.name()));
                detailModel.setAlertName(jsonObjectDays.getString(JsonTags.alertName.name()));
                double latitude = jsonObjectDays.getDouble(JsonTags.latitude.name());
                double longitude = jsonObjectDays.getDouble(JsonTags.longitude.name());
                detailModel.setLng(longitude);
                detailModel.setLat(latitude);
                detailModel.setModelName(jsonObjectDays.getString(JsonTags.vehicleModel.name()));
                detailModel.setAlertDescription(jsonObjectDays.getString(JsonTags.alertDescription.name()));
                detailModel.setImagePath(jsonObjectDays.getString(JsonTags.imagePath.name()));
                // The timestamp is formatted into a date string. When it matches today's date in
                // LOCAL_MMM_FORMAT, ignoring case, the TXT_TODAY label is stored instead.
                String date = utils.getDateFromMillisWithE(getActivity(), jsonObjectDays.getLong(JsonTags.timeStamp.name()));
                if (date.equalsIgnoreCase(formatter.getCurrentDate(formatter.LOCAL_MMM_FORMAT))) {
                    detailModel.setDate(getString(R.string.TXT_TODAY));
                } else {
                    detailModel.setDate(date);
                }
                // The duration field holds the time formatted from the same timestamp that gave
                // the date.
                detailModel.setDuration(utils.getTimeFromMillisWithE(getActivity(), jsonObjectDays.getLong(JsonTags.timeStamp.name())));
                detailModel.setStatus(jsonObjectDays.getString(JsonTags.alertSeverity.name()));

                // These alert types are not shown for the 855 and 744 models
                if (tractorModel != null && tractorModel.getTractorModel() != null && (tractorModel.getTractorModel().contains(DigisenseConstants.TRACTOR_MODEL_855) || tractorModel.getTractorModel().contains(DigisenseConstants.TRACTOR_MODEL_744))) {
                    if (detailModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.CLUTCH_OVERRIDE_ALERT_TYPE_ID) || detailModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.WATER_IN_FUEL_ALERT_TYPE_ID)
                            || detailModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.MALFUNCTION_INDICATION_ALERT_TYPE_ID) || detailModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.CHECK_ENGINE_ALERT_TYPE_ID)) {
                        continue;
                    }
                }
                // Severity is compared ignoring case. MEDIUM goes to the medium list, and HIGH or
                // CRITICAL to the high list. For example, "Critical" lands in the high tab. Any
                // other severity value is dropped from every list.
                if (detailModel.getStatus().equalsIgnoreCase("MEDIUM")) {
                    listMediumAlerts.add(detailModel);
                } else if (detailModel.getStatus().equalsIgnoreCase("HIGH") || detailModel.getStatus().equalsIgnoreCase("CRITICAL")) {
                    listHighAlerts.add(detailModel);
                } else if (detailModel.getStatus().equalsIgnoreCase("LOW")) {
                    listLowAlerts.add(detailModel);
                }
            }

            // Reached only if every entry was read. An empty Data array also gives true, with
            // three empty lists, so every tab shows the no-data text.
            isSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
