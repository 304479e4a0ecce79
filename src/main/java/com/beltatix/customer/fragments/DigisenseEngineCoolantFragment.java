/*
 * Shows coolant temperature and alert counts for one tractor over a chosen date range. The range
 * starts as the first of the current month through today, and either end can be changed with a
 * date picker that reports back through setDate. The two text views holding the dates drive both
 * the records label and the request body, so each change relabels and re-requests. A successful
 * response is parsed into an EngineCoolantModel and shown by setDetails. The alerts row opens an
 * alerts screen for the same tractor.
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
import com.beltatix.customer.models.EngineCoolantModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DatePickerUtil1;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DigisenseEngineCoolantFragment extends BaseFragment implements WebServiceCallback {

    private View view;
    private TextView tvFromDate, tvRecords, tvToDate, tvAlertCount,  tvCoolantTemperature, tvCurrentMonthAlert, tvSelectedDate,tvTitle;
    /**
     * Hold the picked dates. The request reads the date text views, not these calendars.
     */
    private Calendar fromCalendar, toCalender;
    private Utilities utils;
    private LinearLayout llViewAlerts;
    /**
     * Tell the date picker and setDate which end of the range is being edited.
     */
    private final int FROM_CALLBACK = 1;
    private final int TO_CALLBACK = 2;
    /**
     * Shares the value 1 with FROM_CALLBACK, but the two are matched in different places: the
     * service reply here, the date picker in setDate.
     */
    private final static int GET_ENGINE_COOLANT_CALLBACK = 1;
    private DateTimeFormatter formatter;
    private TractorModel tractorModel;
    /**
     * Null until a response parses successfully. setDetails reads it only after parseEngineRPMData
     * has filled it.
     */
    private EngineCoolantModel engineCoolantModel=null;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // Inflated on every call, so each new view runs initViews again, resetting the range to
        // the current month and fetching anew.
        view = inflater.inflate(R.layout.fragment_monitor_engine_coolant, null);
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }
    private void initViews() {

        if(getArguments()!=null){
            //noinspection ConstantConditions
            tractorModel =(TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }

        utils  = Utilities.getInstance(getActivity());
        utils.recordScreenViews( requireActivity(),getClass().getSimpleName(),getClass().getSimpleName());
        llViewAlerts = (LinearLayout) view.findViewById(R.id.llViewAlerts);
        tvFromDate = (TextView) view.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) view.findViewById(R.id.tvToDate);
        tvSelectedDate = (TextView) view.findViewById(R.id.tvSelectedDate);
        tvRecords = (TextView) view.findViewById(R.id.tvRecords);
        tvAlertCount = (TextView) view.findViewById(R.id.tvAlertCount);
        tvCoolantTemperature = (TextView) view.findViewById(R.id.tvCoolantTemperature);
        tvCurrentMonthAlert = (TextView) view.findViewById(R.id.tvCurrentMonthAlert);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        // From is day 1 of the current month and to is now. For example, opening the screen on the
        // 17th covers days 1 to 17 of that month.
        fromCalendar=Calendar.getInstance();
        fromCalendar.set(Calendar.DATE, 1);
        toCalender = Calendar.getInstance();


        // Locale.US keeps the month text independent of the device language. The same pattern is
        // later parsed back by formatDate.
        SimpleDateFormat OnlyMonthFormatterDate = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvFromDate.setText(OnlyMonthFormatterDate.format(fromCalendar.getTime()));
        tvToDate.setText(OnlyMonthFormatterDate.format(toCalender.getTime()));

        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        llViewAlerts.setOnClickListener(this);

        // The label is set before the request, so the range shows even if the call fails or no
        // connection is found.
        updateRecords();
        getEngineCoolant();
    }

    private void getEngineCoolant() {
        if (utils.isInternetWorking(getContext())) {
            // method 1 = POST
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_ENGINE_COOLANT_URL), 1, getJsonRequest(), true, GET_ENGINE_COOLANT_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject jsObj = new JSONObject();
        try {
            // Displayed dates are parsed with the display pattern and rewritten in the server date
            // pattern for the request.
            String fromDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT);
            String toDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT);

            jsObj.put(JsonTags.vin.name(), tractorModel.getVin());
            jsObj.put(JsonTags.startDate.name(), fromDate);
            jsObj.put(JsonTags.endDate.name(), toDate);


        }catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick( View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvFromDate:
                openDatePicker(FROM_CALLBACK);
                break;
            case R.id.tvToDate:
                openDatePicker(TO_CALLBACK);
                break;
            case R.id.llViewAlerts:
                DigiSenseAlertsFragment fragment = new DigiSenseAlertsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
                fragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, fragment,"DigiSenseAlertsFragment", true);
                break;

        }
    }

    /**
     * Both displayed dates are converted to LOCAL_DATE_FORMAT. The edited end is passed as
     * SELECTED_DATE and the other end as SELECTED_DATE_OPPOSITE, with IS_IT_FROM_DATE set to yes
     * or no. The callback code is also stored under NOTIFICATION_TYPE, the same code setDate
     * switches on.
     */
    private void openDatePicker( int callback) {
        DatePickerUtil1 datePicker = new DatePickerUtil1();
        Bundle bundle = new Bundle();
        String selectedToDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        String selectedFromDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        switch (callback) {
            case FROM_CALLBACK:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.yes));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), selectedToDate);
                bundle.putString(Extras.SELECTED_DATE.name(), selectedFromDate);
                break;
            case TO_CALLBACK:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.no));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), selectedFromDate);
                bundle.putString(Extras.SELECTED_DATE.name(), selectedToDate);
                break;
        }
        bundle.putInt(Extras.NOTIFICATION_TYPE.name(), callback);
        datePicker.setArguments(bundle);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    /**
     * The month is 1-based here: month 3 sets Calendar.MONTH to 2, which is March. The label
     * refresh and the new request run even for an unknown CALLBACK, which changes neither date.
     */
    public void setDate(int year, int month, int day, int CALLBACK) {
        SimpleDateFormat OnlyMonthFormatterDate = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        switch (CALLBACK) {
            case FROM_CALLBACK:
                fromCalendar.set(Calendar.MONTH, month - 1);
                fromCalendar.set(Calendar.DAY_OF_MONTH, day);
                fromCalendar.set(Calendar.YEAR, year);
                tvFromDate.setText(OnlyMonthFormatterDate.format(fromCalendar.getTime()));
                break;
            case TO_CALLBACK:
                toCalender.set(Calendar.MONTH, month - 1);
                toCalender.set(Calendar.DAY_OF_MONTH, day);
                toCalender.set(Calendar.YEAR, year);
                tvToDate.setText(OnlyMonthFormatterDate.format(toCalender.getTime()));
                break;
        }
        updateRecords();
        getEngineCoolant();
    }

    /**
     * Reads the text views, so the label always matches what the request will send.
     */
    private void updateRecords() {
        tvRecords.setText(getResources().getString(R.string.SHOWING_YEARLY_RECORDS, tvFromDate.getText().toString(), tvToDate.getText().toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null)
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.ENGINE_COOLANT), false, true, R.drawable.ic_back, false, 0);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * A failed or empty reply changes nothing on screen. A false status shows an error. Malformed
     * JSON is only logged, and the old values stay.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String serviceResponse, int CALLBACK) {

        switch (CALLBACK) {
            case GET_ENGINE_COOLANT_CALLBACK:
                if ( isSuccess && serviceResponse.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(serviceResponse);
                        if (jsonObject.getBoolean(Extras.Status.name())) {
                            parseEngineRPMData(jsonObject);
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;


        }
    }

    /**
     * Data must be a JSON object. If it is missing, or any of the three fields is, a JSONException
     * skips setDetails and the views show "-" instead of their old text.
     */
    private void parseEngineRPMData(JSONObject responseObj) {
        try {
            JSONObject data = responseObj.getJSONObject(JsonTags.Data.name());

            engineCoolantModel = new EngineCoolantModel();

            engineCoolantModel.setAlertCount(utils.validateStringValue(data.getString(JsonTags.alertCount.name())));
            engineCoolantModel.setAlertTypeID(utils.validateStringValue(data.getString(JsonTags.alertTypeID.name())));
            engineCoolantModel.setCurrentEngineCoolantTemperature(utils.validateStringValue(data.getString(JsonTags.currentEngineCoolantTemperature.name())));

            setDetails();
        } catch (JSONException e) {
            e.printStackTrace();
            tvAlertCount.setText("-");
            tvCoolantTemperature.setText("-");
            tvCurrentMonthAlert.setText("-");
            utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
        }
    }

    /**
     * Both alert views show the same alert count. An empty temperature shows "-", while any other
     * value is filled into the txt_with_degree string.
     */
    private void setDetails() {

        tvTitle.setText(tractorModel.getTractorModel());
        tvAlertCount.setText(engineCoolantModel.getAlertCount());
        tvCoolantTemperature.setText(TextUtils.isEmpty(engineCoolantModel.getCurrentEngineCoolantTemperature())?"-":getString(R.string.txt_with_degree,engineCoolantModel.getCurrentEngineCoolantTemperature()));
        tvCurrentMonthAlert.setText(engineCoolantModel.getAlertCount());
    }

}
