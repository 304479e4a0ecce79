/*
 * Shows a tractor's live sensor readings as a list, refreshed every 30 seconds while the screen is
 * in front. A Handler runs a Runnable that requests today's monitor details and then reposts
 * itself. onPause, onStop, onDestroy and back remove it, and onResume posts it again. Each
 * successful reply is parsed into a MonitorDetailsModel, which fills the header views and a new
 * DigiSenseMonitorAdapter, while every failure switches to the no-data text. Row clicks and the
 * alerts link open detail screens for the same tractor.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DigiSenseMonitorAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigisenseModel;
import com.beltatix.customer.models.MonitorDetailsModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * to display the tractor details as monitor json
 */
public class DigisenseMonitorFragment extends BaseFragment implements WebServiceCallback {
    private Utilities utils;
    private View view;
    private DateTimeFormatter formatter;
    private LinearLayout llViewAlerts;
    private static final int GET_MONITOR_DETAILS_CALLBACK = 1;
    private RecyclerView rvMonitor;
    private TextView txtNoData, tvAlertCount, tvDate, tvTime, tvTractorStatus;
    private ArrayList<DigisenseModel> listDigisenseMonitor;
    private TractorModel tractorModel;
    /**
     * Both are created in doTheAutoRefresh before initViews first posts. The lifecycle methods
     * below assume both are non-null.
     */
    private Handler mRepeatHandler;
    private Runnable mRepeatRunnable;
    /**
     * Delay in milliseconds between one run and the next: 30 * 1000 = 30000.
     */
    private static final int UPDATE_INTERVAL = 30 * 1000; // 30 secs

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_digisense_monitor, null);
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(Extras.TRACTOR_INFO.name());
        }
        llViewAlerts = (LinearLayout) view.findViewById(R.id.llViewAlerts);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        tvAlertCount = (TextView) view.findViewById(R.id.tvAlertCount);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvTractorStatus = (TextView) view.findViewById(R.id.tvTractorStatus);
        llViewAlerts.setOnClickListener(this);
        rvMonitor = (RecyclerView) view.findViewById(R.id.rvMonitor);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvMonitor.setLayoutManager(mLayoutManager);
        rvMonitor.setItemAnimator(new DefaultItemAnimator());
        rvMonitor.addItemDecoration(new VerticalSpaceItemDecoration(40));
        // The Handler and Runnable must exist before the post below and before onResume, which
        // removes and reposts them.
        doTheAutoRefresh();
        mRepeatHandler.post(mRepeatRunnable);
    }

    private void doTheAutoRefresh() {
        mRepeatHandler = new Handler();
        mRepeatRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run sends one request and schedules the next one 30 seconds later, whether
                // or not the previous reply has arrived. The loop therefore continues until
                // removeCallbacks is called.
                getMonitorDetails();
                // schedule the next reload
                mRepeatHandler.postDelayed(mRepeatRunnable, UPDATE_INTERVAL);
            }
        };
    }

    /**
     * requests the monitor details for the tractor from the web service
     */
    private void getMonitorDetails() {
        // utils is null only before initViews has run, and in that case the call is skipped.
        if (utils != null) {
            if (utils.isInternetWorking(getContext())) {
                // The reply returns to onServiceResponse tagged GET_MONITOR_DETAILS_CALLBACK. When
                // offline, each scheduled run shows the snackbar again.
                utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_MONITOR_DETAILS_URL), GET_MONITOR_DETAILS_CALLBACK, getJsonRequest(), true, 1, this, getString(R.string.loaderMsg));
            } else {
                utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
            }
        }
    }

    /**
     * to create the json for web service call to get monitor details
     *
     * @return json as string
     */
    private String getJsonRequest() {
        JSONObject mainObject = new JSONObject();
        try {
            // The date is always today in SERVER_DOB_DATE_FORMAT, so every refresh asks for the
            // current day. vin and ChasisNo come from the tractor passed in the arguments.
            String date = formatter.getCurrentDate(formatter.SERVER_DOB_DATE_FORMAT);
            mainObject.put(JsonTags.vin.name(), tractorModel.getVin());
            mainObject.put(JsonTags.date.name(), date);
            mainObject.put(JsonTags.ChasisNo.name(), tractorModel.getChassisNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject.toString();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the alerts list for the same tractor under TRACTOR_INFO.
            case R.id.llViewAlerts:
                DigiSenseAlertsFragment fragment = new DigiSenseAlertsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
                fragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, fragment, "DigiSenseAlertsFragment", true);
                break;
        }
    }

    /**
     * sets listing data
     * and handled the no data part
     *
     * @param monitorDetailsModel
     */
    private void setListAdapter(MonitorDetailsModel monitorDetailsModel) {
        // The badge shows only for a non-empty count above zero. For example, "3" shows 3, while
        // "0" or an empty string hides it.
        if (!TextUtils.isEmpty(monitorDetailsModel.getAlertsCount()) && Integer.parseInt(monitorDetailsModel.getAlertsCount()) > 0) {
            tvAlertCount.setVisibility(View.VISIBLE);
            tvAlertCount.setText(monitorDetailsModel.getAlertsCount());
        } else {
            tvAlertCount.setVisibility(View.GONE);
        }

        // Reaching here means the parse succeeded, so the list replaces any earlier no-data state.
        rvMonitor.setVisibility(View.VISIBLE);
        txtNoData.setVisibility(View.GONE);
        // The row list and a new adapter are rebuilt on every refresh. isLWT decides which rows
        // the list holds and is passed to the adapter as well.
        listDigisenseMonitor = utils.getDigisenseMonitorList(getContext(), tractorModel, monitorDetailsModel.isIsLWT());
        DigiSenseMonitorAdapter adapter = new DigiSenseMonitorAdapter(listDigisenseMonitor, monitorDetailsModel, monitorDetailsModel.isIsLWT());
        rvMonitor.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.monitor), false, true, R.drawable.ic_back, true, R.drawable.ic_refresh);
        }
        // Removing before posting leaves one pending run, so a resume never starts a second loop
        // beside the one initViews posted. Using post rather than postDelayed fetches at once on
        // each resume.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        mRepeatHandler.post(mRepeatRunnable);
    }

    @Override
    public void onBackPressed() {
        // Polling stops before the pop, so no run is left scheduled for this screen.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onRowClick(int rowPos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
        // A row opens its sensor screen, row 3 the service log; the others do nothing. The position
        // follows the order of the list built by getDigisenseMonitorList (row 10, 4WD, is LWT only).
        BaseFragment fragment = null;
        if (rowPos == 0) {
            fragment = new DigisenseEngineRPMFragment();
        } else if (rowPos == 1 || rowPos == 2) {
            fragment = new DigisenseEngineHrsUsageFragment();
        } else if (rowPos == 3) {
            fragment = new DigisenseServiceLogFragment();
        } else if (rowPos == 4) {
            fragment = new DigisenseEngineCoolantFragment();
        } else if (rowPos == 5) {
            fragment = new DigisenseFuelLevelFragment();
        } else if (rowPos == 10) {
            fragment = new DigiSense4WDFragment();
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, fragment, fragment.getClass().getSimpleName(), true);
        }
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String result, int callbackType) {
        // Only this callback type is handled; any other is ignored.
        if (callbackType == GET_MONITOR_DETAILS_CALLBACK) {
            // A failed call, an empty body, status false and a JSONException all end in the
            // no-data state. Status false shows the server's Message instead of the generic text.
            if (isSuccess && result.length() != 0) {
                try {
                    JSONObject mainObj = new JSONObject(result);
                    if (mainObj.getBoolean(Extras.Status.name())) {
                        parseMonitorDetails(mainObj);
                    } else {
                        rvMonitor.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                        // If Message is missing, getString throws and the catch below shows the
                        // generic error.
                        utils.showSnackBar(getActivity(), mainObj.getString(JsonTags.Message.name()), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                    rvMonitor.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
            } else {
                rvMonitor.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
                utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
            }

        }
    }

    /**
     * to parse the json from service call into the monitor model
     * and display it
     *
     * @param mainObj
     */
    private void parseMonitorDetails(JSONObject mainObj) {
        try {
            // Each getString throws when its key is absent, so one missing key aborts the whole
            // parse. In that case none of the header views or the list is updated.
            JSONObject jsonObject = mainObj.getJSONObject(JsonTags.Data.name());
            MonitorDetailsModel monitorDetailsModel = new MonitorDetailsModel();
            monitorDetailsModel.setAvgEngineRPM(utils.longValueToSave(jsonObject.getString(JsonTags.avgEngRPM.name())));
            monitorDetailsModel.setRpmThresholdValue(utils.stringValueToSave(jsonObject.getString(JsonTags.engineRPMThresholdValue.name())));
            monitorDetailsModel.setAvgEngineUsageHrs(utils.longValueToSave(jsonObject.getString(JsonTags.drivingTime.name())));
            monitorDetailsModel.setEngineStatus(utils.defaultStopped(jsonObject.getString(JsonTags.vehicleStatus.name())));
            monitorDetailsModel.setServiceLogHrs(utils.longValueToSave(jsonObject.getString(JsonTags.serviceLog.name())));
            monitorDetailsModel.setServiceStatus(utils.defaultNA(jsonObject.getString(JsonTags.serviceStatus.name())));
            monitorDetailsModel.setAvgEngineTemp(utils.longValueToSave(jsonObject.getString(JsonTags.avgEngTemp.name())));
            monitorDetailsModel.setEngineCoolantRPM(utils.longValueToSave(jsonObject.getString(JsonTags.avgEngRPM.name())));
            monitorDetailsModel.setFuelLevel(utils.longValueToSave(jsonObject.getString(JsonTags.fuelConsumed.name())));
            monitorDetailsModel.setFuelThresholdValue(utils.longValueToSave(jsonObject.getString(JsonTags.fuelLevelThresholdValue.name())));
            monitorDetailsModel.setFWDSpeed(utils.longValueToSave(jsonObject.getString(JsonTags.avgSpeed.name())));
            monitorDetailsModel.setAlertsCount(utils.stringValueToSave(jsonObject.getString(JsonTags.alertsCount.name())));
            monitorDetailsModel.setAirFilterClogStatus(utils.getBoolFromJsonObject(jsonObject, JsonTags.airFilterClogStatus.name()));
            monitorDetailsModel.setBatteryChargingStatus(utils.getBoolFromJsonObject(jsonObject, JsonTags.batteryChargingStatus.name()));
            monitorDetailsModel.setCurrentEngineTemperatureStatus(utils.defaultNA(jsonObject.getString(JsonTags.currentEngineTemperatureStatus.name())));
            monitorDetailsModel.setLastUpdated(utils.defaultNA(jsonObject.getString(JsonTags.lastUpdated.name())));
            monitorDetailsModel.setEngineTemperature(utils.stringValueToSave(jsonObject.getString(JsonTags.engineTemperature.name())));
            monitorDetailsModel.setIs4WDEngaged(utils.getBoolFromJsonObject(jsonObject, JsonTags.is4WDEngaged.name()));
            monitorDetailsModel.setIsLWT(utils.getBoolFromJsonObject(jsonObject, JsonTags.isLWT.name()));
            monitorDetailsModel.setIsPTOStatus(utils.getBoolFromJsonObject(jsonObject, JsonTags.isPTOStatus.name()));
            monitorDetailsModel.setTodaysEngineHours(utils.defaultNA(jsonObject.getString(JsonTags.todaysEngineHours.name())));
            monitorDetailsModel.setLowOilPressure(utils.getBoolFromJsonObject(jsonObject, JsonTags.isLowOilPressure.name()));
            monitorDetailsModel.setWaterInFuel(utils.getBoolFromJsonObject(jsonObject, JsonTags.isWaterInFuel.name()));
            // getInt needs a numeric fuelLevelPercentage. Otherwise JSONException ends the whole
            // parse, and the no-data state is shown with a message.
            monitorDetailsModel.setFuelLevelPercentage(jsonObject.getInt(JsonTags.fuelLevelPercentage.name()));
            monitorDetailsModel.setTractorStatus(utils.defaultStopped(jsonObject.getString(JsonTags.tractorStatus.name())));
            monitorDetailsModel.setTotalEngineHours(utils.defaultNA(jsonObject.getString(JsonTags.totalEngineHours.name())));
            monitorDetailsModel.setIsEngineStatus(utils.getBoolFromJsonObject(jsonObject, JsonTags.engineStatus.name()));
            monitorDetailsModel.setBatteryVoltage(utils.defaultNA(jsonObject.getString(JsonTags.batteryVoltage.name())));
            monitorDetailsModel.setGpsSpeed(utils.longValueToSave(jsonObject.getString(JsonTags.gpsSpeed.name())));
            // lastUpdated is compared with the NA string. When it equals NA, date and time both
            // show NA. Otherwise the DIGISENSE_DATE_FORMAT value is reformatted twice: to
            // LOCAL_DATE_FORMAT for the date and to SHOW_TIME_FORMAT for the time.
            if (!monitorDetailsModel.getLastUpdated().equalsIgnoreCase(getString(R.string.NA))) {
                tvDate.setText(formatter.formatDate(formatter.DIGISENSE_DATE_FORMAT, monitorDetailsModel.getLastUpdated(), formatter.LOCAL_DATE_FORMAT));
                tvTime.setText(formatter.formatDate(formatter.DIGISENSE_DATE_FORMAT, monitorDetailsModel.getLastUpdated(), formatter.SHOW_TIME_FORMAT));
            } else {
                tvDate.setText(getResources().getString(R.string.NA));
                tvTime.setText(getResources().getString(R.string.NA));
            }
            // The header views are filled before the list, and only after every field has parsed.
            tvTractorStatus.setText(monitorDetailsModel.getTractorStatus());
            setListAdapter(monitorDetailsModel);
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
            rvMonitor.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches once outside the schedule and leaves the pending 30-second run as it is, so a manual
     * refresh can be followed closely by a scheduled one.
     */
    public void onRightMenuClick() {
        //refreshes on the title bar's refresh icon
        getMonitorDetails();
    }

    @Override
    public void onDestroy() {
        // removeCallbacks does nothing when no run is pending, so the calls here and in onStop
        // have no effect once onPause has already removed the run.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Removing here keeps the loop from running while the fragment is not resumed. After
        // initViews, onResume is the only place that posts it again.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        super.onPause();
    }

    @Override
    public void onStop() {
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        super.onStop();
    }
}
