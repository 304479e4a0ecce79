/*
 * Shows engine RPM details for one tractor taken from the fragment arguments, for a date range
 * that starts as the first of the current month through today. The two date labels hold the shared
 * state. `setDate` writes them. `getJsonRequest` and `openDatePicker` read them back to build the
 * service request and to seed the picker. Each request posts the tractor's vin and the range to
 * the engine RPM service. A successful response fills an `EngineRPMModel` whose values go to the
 * title, alert count and current RPM views. Tapping the alerts panel swaps in the alerts screen
 * for the same tractor.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.EngineRPMModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DatePickerUtil1;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements `WebServiceCallback`, so each service reply comes back to `onServiceResponse`
 * together with the request id it was sent with.
 */
public class DigisenseEngineRPMFragment extends BaseFragment implements WebServiceCallback {

    private View view;
    private LineChart mChart;
    private Utilities utils;
    /**
     * The from and to labels hold the chosen range as text in `LOCAL_MMM_FORMAT`. The request and
     * the picker both parse that text back, so anything written here must use the same pattern.
     */
    private TextView tvFromDate, tvToDate, tvSelectedDate, tvRecords, tvTitle, tvAlertCount, tvCurrentRPM;
    private TractorModel tractorModel;
    /**
     * Stays null until the first response that parses fully. After that, `parseEngineRPMData`
     * replaces it and `setDetails` reads it.
     */
    private EngineRPMModel digisenseMoinitorModel;
    private LinearLayout llViewAlerts;

    private int yearSelected, monthSelected, currentYear;
    private DateTimeFormatter formatter;
    /**
     * These calendars back the two date labels. `setDate` changes their fields in place and then
     * reformats them into the labels.
     */
    private Calendar fromCalendar, toCalender;

    /**
     * Marks which label a picker result belongs to. It goes to the picker as `NOTIFICATION_TYPE`
     * and comes back to `setDate` as `aFlag`.
     */
    private final int FROM_CALLBACK = 1, TO_CALLBACK = 2;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_monitor_engine_rpm, null);
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        // The tractor arrives under the `TRACTOR_INFO` key. Its vin is sent with each request, and
        // its model name becomes the title.
        if (getArguments() != null)
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), this.getClass().getSimpleName(), this.getClass().getSimpleName());

        mChart = view.findViewById(R.id.mChart);
        llViewAlerts = view.findViewById(R.id.llViewAlerts);
        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        tvSelectedDate = view.findViewById(R.id.tvSelectedDate);
        tvRecords = view.findViewById(R.id.tvRecords);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvAlertCount = view.findViewById(R.id.tvAlertCount);
        tvCurrentRPM = view.findViewById(R.id.tvCurrentRPM);

        // The default range runs from day 1 of the current month to the current date. Only the day
        // field is reset, so month and year stay at today's values.
        fromCalendar = Calendar.getInstance();
        fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
        toCalender = Calendar.getInstance();

        // `Locale.US` fixes the month abbreviations whatever the device language is.
        // `getJsonRequest` parses this same text back with the same pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvFromDate.setText(simpleDateFormat.format(fromCalendar.getTime()));
        tvToDate.setText(simpleDateFormat.format(toCalender.getTime()));

        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        llViewAlerts.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        yearSelected = currentYear;
        monthSelected = calendar.get(Calendar.MONTH);

        // The labels are set above before the request runs, because `getJsonRequest` takes its
        // dates from their text.
        setUpLineChart();
        updateRecords();
        getEngineRPM();
    }

    /**
     * `onServiceResponse` compares against this id to know the reply belongs to the RPM request.
     */
    private static final int GET_ENGINE_RPM_CALLBACK = 1;

    /**
     * With no connection, only a snackbar is shown and no request is sent, so the views keep
     * whatever values they last had.
     */
    private void getEngineRPM() {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(),
                    getResources().getString(R.string.SC_GET_ENGINE_RPM_URL),
                    GET_ENGINE_RPM_CALLBACK,
                    getJsonRequest(),
                    true, 1,
                    this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    private String getJsonRequest() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // Each label is converted from its display pattern into the server's date pattern
            // before it is put into the request.
            String strFromDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT);
            String strToDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT);
            jsonRequest.put(JsonTags.vin.name(), tractorModel.getVin());
            jsonRequest.put(JsonTags.startDate.name(), strFromDate);
            jsonRequest.put(JsonTags.endDate.name(), strToDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvFromDate:
                openDatePicker(FROM_CALLBACK);
                break;

            case R.id.tvToDate:
                openDatePicker(TO_CALLBACK);
                break;

            // Opens the alerts screen for the same tractor, replacing this fragment in
            // `mainContainer`.
            case R.id.llViewAlerts:
                DigiSenseAlertsFragment digiSenseAlertsFragment = new DigiSenseAlertsFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
                digiSenseAlertsFragment.setArguments(bundle1);
                replaceFragment(R.id.mainContainer, digiSenseAlertsFragment, "DigiSenseAlertsFragment", true);
                break;
        }
    }

    private void openDatePicker(int notificationType) {
        DatePickerUtil1 datePickerFromDateFragment = new DatePickerUtil1();
        Bundle bundle = new Bundle();

        // `startDate` holds the to-label's date and `endDate` holds the from-label's date, both
        // reformatted to `LOCAL_DATE_FORMAT`. The switch below uses them in crossed order.
        String startDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        String endDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);

        switch (notificationType) {
            // For the from-picker, the current from-date becomes `SELECTED_DATE` and the to-date
            // becomes `SELECTED_DATE_OPPOSITE`. The `TO_CALLBACK` case mirrors this.
            case FROM_CALLBACK:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.yes));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), startDate);
                bundle.putString(Extras.SELECTED_DATE.name(), endDate);
                break;
            case TO_CALLBACK:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.no));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), endDate);
                bundle.putString(Extras.SELECTED_DATE.name(), startDate);
                break;
        }
        bundle.putInt(Extras.NOTIFICATION_TYPE.name(), notificationType);
        datePickerFromDateFragment.setArguments(bundle);
        datePickerFromDateFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * The picker calls this with a 1-based month. `aFlag` is `FROM_CALLBACK` or `TO_CALLBACK`, and
     * any other value changes no date but still refreshes and refetches.
     */
    public void setDate(int year, int month, int day, int aFlag) {
        // aFlag 1 for 1st Dropdown and 2 for 2nd Dropdown
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        switch (aFlag) {
            case FROM_CALLBACK:
                // `Calendar.MONTH` counts from zero, so a picked month of 3 is stored as index 2,
                // which is March.
                fromCalendar.set(Calendar.MONTH, month - 1);
                fromCalendar.set(Calendar.DAY_OF_MONTH, day);
                fromCalendar.set(Calendar.YEAR, year);
                tvFromDate.setText(simpleDateFormat.format(fromCalendar.getTime()));
                break;

            case TO_CALLBACK:
                toCalender.set(Calendar.MONTH, month - 1);
                toCalender.set(Calendar.DAY_OF_MONTH, day);
                toCalender.set(Calendar.YEAR, year);
                tvToDate.setText(simpleDateFormat.format(toCalender.getTime()));
                break;
        }
        // Every pick rewrites the range summary and fetches fresh data for the new range.
        updateRecords();
        getEngineRPM();
    }

    private void updateRecords() {
        // The summary text is filled from the two label strings exactly as they are displayed.
        String dataString = getResources().getString(R.string.SHOWING_YEARLY_RECORDS, tvFromDate.getText().toString(), tvToDate.getText().toString());
        tvRecords.setText(dataString);
    }

    private void setUpLineChart() {
        utils.setChartAttributes(getContext(), mChart);

        // set description of chart
        utils.setChartDescription(getContext(), mChart, "Engine Hours", "");

        // set data to the chart
        setChart();
    }

    private void setChart() {
        // Clearing drops the previous data before a new set is attached.
        mChart.clear();

        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();


        for (int i = 0; i < 10; i++) {
            float val = (float) (Math.random() * 2) + i;
            values1.add(new Entry(i, val));
        }
        for (int i = 0; i < 5; i++) {
            values2.add(new Entry(i, 20));
        }


        LineDataSet set1;
        set1 = utils.setActualDataSet(getContext(), values1);

        ArrayList<ILineDataSet> dataSets1 = new ArrayList<>();
        dataSets1.add(set1); // add the data sets


        // create a data object with the data sets
        LineData data = new LineData(dataSets1);


        // set data
        mChart.setData(data);
        ((LineData) mChart.getData()).notifyDataChanged();
        mChart.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be missing, so the title and back icon are set only when it is
        // present.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.ENGINE_RPM), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops the `mainContainer` stack instead of finishing the activity.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean success, String result, int from) {
        // Failed calls and replies for other ids are ignored without any message. An empty body is
        // also ignored.
        if (success && from == GET_ENGINE_RPM_CALLBACK) {
            if (success && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing `Status` key throws `JSONException`, which is only logged. A
                    // `Status` of false shows the generic error snackbar.
                    boolean status = jsonObject.getBoolean(Extras.Status.name());
                    if (status)
                        parseEngineRPMData(jsonObject);
                    else
                        utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void parseEngineRPMData(JSONObject engineRPMData) {
        try {
            // `currentEngineRPM`, `alertCount` and `alertTypeID` are read from `Data` itself, and
            // the rest from its nested `alertDetails` object. Any missing key throws before
            // `setDetails` runs, so the views keep their earlier text.
            JSONObject jsonData = engineRPMData.getJSONObject(JsonTags.Data.name());
            JSONObject jsonObject = jsonData.getJSONObject(JsonTags.alertDetails.name());
            digisenseMoinitorModel = new EngineRPMModel();

            digisenseMoinitorModel.setCurrentEngineRPM(utils.validateStringValue(jsonData.getString(JsonTags.currentEngineRPM.name())));

            digisenseMoinitorModel.setAlertTypeId(utils.validateStringValue(jsonObject.getString(JsonTags.alertTypeId.name())));
            digisenseMoinitorModel.setAlertSeverity(utils.validateStringValue(jsonObject.getString(JsonTags.alertSeverity.name())));
            digisenseMoinitorModel.setAlertName(utils.validateStringValue(jsonObject.getString(JsonTags.alertName.name())));
            digisenseMoinitorModel.setAlertDescription(utils.validateStringValue(jsonObject.getString(JsonTags.alertDescription.name())));
            digisenseMoinitorModel.setVehicleModel(utils.validateStringValue(jsonObject.getString(JsonTags.vehicleModel.name())));
            digisenseMoinitorModel.setLatitude(utils.validateStringValue(jsonObject.getString(JsonTags.latitude.name())));
            digisenseMoinitorModel.setLongitude(utils.validateStringValue(jsonObject.getString(JsonTags.longitude.name())));
            digisenseMoinitorModel.setTimeStamp(utils.validateStringValue(jsonObject.getString(JsonTags.timeStamp.name())));
            digisenseMoinitorModel.setVin(utils.validateStringValue(jsonObject.getString(JsonTags.vin.name())));

            digisenseMoinitorModel.setAlertCount(utils.validateStringValue(jsonData.getString(JsonTags.alertCount.name())));
            digisenseMoinitorModel.setAlertTypeID(utils.validateStringValue(jsonData.getString(JsonTags.alertTypeID.name())));
            setDetails();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after a complete parse. It shows the tractor model as the title next to the alert
     * count and current RPM from the response.
     */
    private void setDetails() {
        tvTitle.setText(tractorModel.getTractorModel());
        tvAlertCount.setText(digisenseMoinitorModel.getAlertCount());
        tvCurrentRPM.setText(digisenseMoinitorModel.getCurrentEngineRPM());
    }
}
