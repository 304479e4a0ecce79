/*
 * Shows a tractor's fuel level and alert count for a date range, which starts as the first of the
 * current month through today. initViews reads the tractor from the arguments, fills the two date
 * labels and makes the first request. Each date passed to setDate rewrites a label and requests
 * again. The request is built from the label text, not from the calendars, so the labels are the
 * state the server sees. The reply arrives in onServiceResponse, is parsed into an
 * EngineFuelLevelModel and is written to the views by setDetails.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.EngineFuelLevelModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DatePickerUtil1;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DigisenseFuelLevelFragment extends BaseFragment implements WebServiceCallback {
    private Utilities utils;
    private View view;
    private TextView tvRecords, tvTitle, tvFromDate, tvToDate, tvAlertCount, tvCurrentMonthAlert, tvFuelLevel;
    private DateTimeFormatter formatter;
    private Calendar fromCalendar, toCalender;
    private LinearLayout llViewAlerts;
    /**
     * Tag which date label a picker edits. They go to the picker under NOTIFICATION_TYPE and are
     * matched again in setDate. They are compared only with each other, so sharing the value 1
     * with GET_FUEL_LEVEL_CALLBACK does not clash.
     */
    private final int FROM_CALLBACK = 1, TO_CALLBACK = 2;
    private TractorModel tractorModel;
    private static final int GET_FUEL_LEVEL_CALLBACK = 1;
    /**
     * Holds the last parsed reply. It is replaced on each successful response and read only by
     * setDetails.
     */
    private EngineFuelLevelModel engineFuelLevelModel;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_monitor_engine_fuel_level, null);
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        // tractorModel is read by getJsonRequest, by the alerts screen and by setDetails, so the
        // arguments need to carry TRACTOR_INFO.
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(Extras.TRACTOR_INFO.name());
        }
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
        llViewAlerts = (LinearLayout) view.findViewById(R.id.llViewAlerts);
        tvFromDate = (TextView) view.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) view.findViewById(R.id.tvToDate);
        tvRecords = (TextView) view.findViewById(R.id.tvRecords);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvAlertCount = (TextView) view.findViewById(R.id.tvAlertCount);
        tvCurrentMonthAlert = (TextView) view.findViewById(R.id.tvCurrentMonthAlert);
        tvFuelLevel = (TextView) view.findViewById(R.id.tvFuelLevel);
        fromCalendar = Calendar.getInstance();
        // The default range is month-to-date: from is day 1 of the current month and to is now.
        // Both labels use LOCAL_MMM_FORMAT with Locale.US, which is the same pattern
        // getJsonRequest parses back.
        fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
        toCalender = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));
        tvToDate.setText(dateFormat.format(toCalender.getTime()));
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        llViewAlerts.setOnClickListener(this);
        // The records line and the first request both read the label text just set, so they must
        // come after it.
        updateRecords();
        getFuelLevel();
    }

    private void getFuelLevel() {
        // When offline, no request is made and only a snackbar appears, so the views keep their
        // previous values. Since this fragment is passed as the callback, the reply comes back to
        // onServiceResponse tagged GET_FUEL_LEVEL_CALLBACK.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_FUEL_LEVEL_URL), GET_FUEL_LEVEL_CALLBACK, getJsonRequest(), true, 1, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject mainObject = new JSONObject();
        try {
            // Dates are taken from the label text and reformatted from LOCAL_MMM_FORMAT to
            // SERVER_DOB_DATE_FORMAT, so the request matches what the user sees.
            String fromDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT);
            String toDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT);
            mainObject.put(JsonTags.vin.name(), tractorModel.getVin());
            mainObject.put(JsonTags.startDate.name(), fromDate);
            mainObject.put(JsonTags.endDate.name(), toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject.toString();

    }

    @Override
    public void onClick(View v) {

        // super.onClick runs first for every click, before the view id is matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvFromDate:
                openDatePicker(FROM_CALLBACK);
                break;
            case R.id.tvToDate:
                openDatePicker(TO_CALLBACK);
                break;
            // Opens the alerts list for the same tractor, handing it on under TRACTOR_INFO.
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
     * Opens date picker
     *
     * @param notificationType notification type
     */
    private void openDatePicker(int notificationType) {
        DatePickerUtil1 datePicker;
        datePicker = new DatePickerUtil1();
        Bundle bun = new Bundle();
        // Both labels are converted to LOCAL_DATE_FORMAT up front. The switch then decides which
        // one is SELECTED_DATE and which is SELECTED_DATE_OPPOSITE.
        String selectedOpposite = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        String selectedDateOfView = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        switch (notificationType) {
            // For the from picker, SELECTED_DATE is the from label and the opposite is the to
            // label. TO_CALLBACK swaps them, so SELECTED_DATE is always the label being edited and
            // the opposite is the other bound. IS_IT_FROM_DATE carries the yes or no string
            // resource.
            case FROM_CALLBACK:
                bun.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.yes));
                bun.putString(Extras.SELECTED_DATE_OPPOSITE.name(), selectedOpposite);
                bun.putString(Extras.SELECTED_DATE.name(), selectedDateOfView);
                break;
            case TO_CALLBACK:
                bun.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.no));
                bun.putString(Extras.SELECTED_DATE_OPPOSITE.name(), selectedDateOfView);
                bun.putString(Extras.SELECTED_DATE.name(), selectedOpposite);
                break;
        }
        bun.putInt(Extras.NOTIFICATION_TYPE.name(), notificationType);
        datePicker.setArguments(bun);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    /**
     * Sets value to textview
     *
     * @param year             year
     * @param month            month
     * @param day              day
     * @param notificationType notification type
     */
    public void setDate(int year, int month, int day, int notificationType) {
        // month is taken as 1-based and shifted to Calendar's 0-based field. For example, month 3
        // and day 15 set Calendar.MONTH to 2, which formats as March. Any other notificationType
        // changes no label but still refreshes the records line and requests again.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        switch (notificationType) {
            case FROM_CALLBACK:
                fromCalendar.set(Calendar.MONTH, month - 1);
                fromCalendar.set(Calendar.DAY_OF_MONTH, day);
                fromCalendar.set(Calendar.YEAR, year);
                tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));
                break;
            case TO_CALLBACK:
                toCalender.set(Calendar.MONTH, month - 1);
                toCalender.set(Calendar.DAY_OF_MONTH, day);
                toCalender.set(Calendar.YEAR, year);
                tvToDate.setText(dateFormat.format(toCalender.getTime()));
                break;
        }
        // These run again after either label changes, so the records line and the fuel data follow
        // the new range.
        updateRecords();
        getFuelLevel();
    }

    /**
     * Updates the Records
     */
    private void updateRecords() {
        // The two label texts fill the two format arguments of SHOWING_YEARLY_RECORDS.
        tvRecords.setText(getResources().getString(R.string.SHOWING_YEARLY_RECORDS, tvFromDate.getText().toString(), tvToDate.getText().toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is set again on every resume, including a return to this screen. No
        // right-hand icon is shown here.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.FUEL_LEVEL), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String result, int callbackType) {
        // Failed calls are dropped with no message. Only a success tagged GET_FUEL_LEVEL_CALLBACK
        // is parsed.
        if (isSuccess) {
            switch (callbackType) {
                case GET_FUEL_LEVEL_CALLBACK:
                    if (isSuccess) {
                        // An empty body is skipped. Status false or a parse error shows a generic
                        // error.
                        if (result.length() != 0) {
                            try {
                                JSONObject mainObj = new JSONObject(result);
                                if (mainObj.getBoolean(Extras.Status.name())) {
                                    parseEngineRPMData(mainObj);
                                } else {
                                    utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                            }
                        }
                    }

                    break;

            }
        }
    }

    private void parseEngineRPMData(JSONObject mainObj) {
        try {
            // Data must hold alertCount, alertTypeID and currentFuelLevel. If any one is missing,
            // getString throws, setDetails is not reached, the views keep their old values and a
            // generic error appears.
            JSONObject jsonObject = mainObj.getJSONObject(JsonTags.Data.name());
            engineFuelLevelModel = new EngineFuelLevelModel();
            engineFuelLevelModel.setAlertCount(utils.validateStringValue(jsonObject.getString(JsonTags.alertCount.name())));
            engineFuelLevelModel.setAlertTypeID(utils.validateStringValue(jsonObject.getString(JsonTags.alertTypeID.name())));
            engineFuelLevelModel.setCurrentFuelLevel(utils.validateStringValue(jsonObject.getString(JsonTags.currentFuelLevel.name())));
            setDetails();
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
        }

    }

    private void setDetails() {
        tvTitle.setText(tractorModel.getTractorModel());
        tvAlertCount.setText(engineFuelLevelModel.getAlertCount());
        // Both alert views show the same alertCount value.
        tvCurrentMonthAlert.setText(engineFuelLevelModel.getAlertCount());
        // An empty fuel level shows "-"; otherwise a percent sign is appended, so "42" becomes
        // "42%".
        tvFuelLevel.setText((TextUtils.isEmpty(engineFuelLevelModel.getCurrentFuelLevel()) ? "-" :
                engineFuelLevelModel.getCurrentFuelLevel() + "%"));
    }
}
