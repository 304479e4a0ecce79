/*
 * Shows a tractor's four-wheel-drive engagement summary for a chosen date range, and lets the user
 * change that range or open the alerts screen. initUI inflates the layout and calls initViews,
 * which reads the tractor from the arguments, sets the starting range, draws the chart and sends
 * the first request. The request body is built from the text of the two date labels, so those
 * labels hold the range and the calendars only feed them. A successful reply passes through
 * onServiceResponse into parseEngineRPMData and then setDetails, which fill the summary views.
 * setDate is called with a picked date, updates one label and sends the request again.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.EngineFourWDModel;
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

public class DigiSense4WDFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Request code given to serviceCalls and matched in onServiceResponse. It has the value 1, the
     * same as FROM_CALLBACK, but the two are read by different switches.
     */
    private static final int GET_FOUR_WD_CALLBACK = 1;
    /**
     * setDate changes only year, month and day on these, so the time of day stays as it was when
     * each calendar was created.
     */
    private Calendar fromCalendar, toCalender;
    private TextView tvFromDate, tvToDate, tvRecords, tvTitle, tvEngagementHours,
            tvAlertCount, tvCurrentMonthAlert;
    private Utilities utils;
    private DateTimeFormatter formatter;
    private View view;
    /**
     * FROM_CALLBACK and TO_CALLBACK go to the date picker as NOTIFICATION_TYPE and come back as
     * setDate's notification_type, to say which end of the range was picked.
     */
    private final int FROM_CALLBACK = 1;
    private final int TO_CALLBACK = 2;
    private LinearLayout llViewAlerts;
    private TractorModel tractorModel;
    private LineChart mChart;
    private EngineFourWDModel engineFourWDModel;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated with a null parent, so its root layout params are not resolved
        // against container.
        view = inflater.inflate(R.layout.fragment_digisense_forward, null);
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), this.getClass().getSimpleName(), this.getClass().getSimpleName());
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        // Callers must pass a TractorModel under TRACTOR_INFO, because getJsonRequest and
        // setDetails both read tractorModel.
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }
        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        tvRecords = view.findViewById(R.id.tvRecords);
        llViewAlerts = view.findViewById(R.id.llViewAlerts);
        mChart = view.findViewById(R.id.mChart);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvEngagementHours = view.findViewById(R.id.tvEngagementHours);
        tvAlertCount = view.findViewById(R.id.tvAlertCount);
        tvCurrentMonthAlert = view.findViewById(R.id.tvCurrentMonthAlert);

        // Default range: first day of the current month up to today
        fromCalendar = Calendar.getInstance();
        // Only the day field changes. Opened on the 17th, the range starts on the 1st of the same
        // month, at the current time of day.
        fromCalendar.set(Calendar.DAY_OF_MONTH, 1);

        toCalender = Calendar.getInstance();

        // Locale.US keeps the month abbreviation in the labels the same whatever the device
        // language, and getJsonRequest and openDatePicker convert it back with the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvFromDate.setText(sdf.format(fromCalendar.getTime()));
        tvToDate.setText(sdf.format(toCalender.getTime()));
        updateRecords();

        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        llViewAlerts.setOnClickListener(this);
        // The chart is built before getFourWDData, so it already exists when the request goes out.
        setUpLineChart();
        updateRecords();
        getFourWDData();
    }

    private void getFourWDData() {
        // With no connection no request is sent and the summary views keep their earlier text.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_4WD_URL),
                    GET_FOUR_WD_CALLBACK, getJsonRequest(), true, GET_FOUR_WD_CALLBACK,
                    this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Each date is converted from the label's LOCAL_MMM_FORMAT to SERVER_DOB_DATE_FORMAT. If a put
     * throws JSONException, the partly filled object is still returned as a string.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            String startDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(),
                    formatter.SERVER_DOB_DATE_FORMAT);
            String endDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(),
                    formatter.SERVER_DOB_DATE_FORMAT);
            jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
            jsonObject.put(JsonTags.startDate.name(), startDate);
            jsonObject.put(JsonTags.endDate.name(), endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void updateRecords() {
        // The resource string takes two format arguments, the from label first and then the to
        // label.
        tvRecords.setText(getResources().getString(R.string.SHOWING_YEARLY_RECORDS, tvFromDate.getText().toString(), tvToDate.getText().toString()));
    }

    private void setUpLineChart() {
        // Styling and the description are applied before any data is set.
        utils.setChartAttributes(getContext(), mChart);
        utils.setChartDescription(getContext(), mChart, "Engine Hours", "");
        setDataLine();
    }

    private void setDataLine() {
        setChart("Q");
    }

    // Fills the chart with random sample values
    private void setChart(String type) {
        // clear drops the previous data before the new sets are added.
        mChart.clear();
        ArrayList<Entry> actualEntries = new ArrayList<>();
        ArrayList<Entry> targetEntries = new ArrayList<>();
        // Each actual point has x = i and y in [-i, 2 - i). For example, i = 3 with a random value
        // of 0.25 gives val 0.5 and y = -2.5.
        for (int i = 0; i < 10; i++) {
            float val = (float) (Math.random() * 2) - 0;
            actualEntries.add(new Entry(i, val - i));
        }

        // The target set has five points, x from 0 to 4, so it covers only the first half of the
        // actual set's x range.
        for (int i = 0; i < 5; i++) {
            float val = (float) (Math.random() * 2) - 0;
            targetEntries.add(new Entry(i, val - i));
        }

        LineDataSet set1 = utils.setActualDataSet(getContext(), actualEntries);
        LineDataSet set2 = utils.setTargetDataSet(getContext(), targetEntries);
        XAxis xAxis = mChart.getXAxis();
        // A granularity of 1 keeps x-axis steps at whole numbers, matching the integer x values.
        xAxis.setGranularity(1f);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        LineData data = new LineData(dataSets);
        mChart.setData(data);
        // Both the data object and the chart are notified, so the chart works out its bounds again
        // from the new sets.
        mChart.getData().notifyDataChanged();
        mChart.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // super gets the click first. Ids not listed here fall through with no action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvFromDate:
                openDatePicker(FROM_CALLBACK);
                break;
            case R.id.tvToDate:
                openDatePicker(TO_CALLBACK);
                break;
            case R.id.llViewAlerts:
                DigiSenseAlertsFragment digiSenseAlertsFragment = new DigiSenseAlertsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
                digiSenseAlertsFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, digiSenseAlertsFragment,
                        DigiSenseAlertsFragment.class.getSimpleName(), true);
                break;
        }
    }

    private void openDatePicker(int type) {
        DatePickerUtil1 dataPicker = new DatePickerUtil1();
        Bundle extras = new Bundle();
        // Both labels are converted to LOCAL_DATE_FORMAT. SELECTED_DATE carries the end being
        // edited and SELECTED_DATE_OPPOSITE carries the other end.
        String toDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        String fromDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        switch (type) {
            case FROM_CALLBACK:
                extras.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.yes));
                extras.putString(Extras.SELECTED_DATE_OPPOSITE.name(), toDate);
                extras.putString(Extras.SELECTED_DATE.name(), fromDate);
                break;
            case TO_CALLBACK:
                extras.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.no));
                extras.putString(Extras.SELECTED_DATE_OPPOSITE.name(), fromDate);
                extras.putString(Extras.SELECTED_DATE.name(), toDate);
                break;
        }
        // The type is stored with the extras so it can come back to setDate as notification_type.
        extras.putInt(Extras.NOTIFICATION_TYPE.name(), type);
        dataPicker.setArguments(extras);
        dataPicker.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar sits in headerContainer. It is set again on every resume, so coming back
        // from the alerts screen restores this title.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.TXT_WD), false,
                    true, R.drawable.ic_back, false, 0);
        }
    }

    /**
     * month arrives 1-based, so it is reduced by one: month 3 sets Calendar.MONTH to 2, which is
     * March. An unknown notification_type changes neither date, but the records text is still
     * refreshed and the request is still sent again.
     */
    public void setDate(int year, int month, int day, int notification_type) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        switch (notification_type) {
            case FROM_CALLBACK:
                this.fromCalendar.set(Calendar.MONTH, month - 1);
                this.fromCalendar.set(Calendar.DAY_OF_MONTH, day);
                this.fromCalendar.set(Calendar.YEAR, year);
                this.tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                break;
            case TO_CALLBACK:
                this.toCalender.set(Calendar.MONTH, month - 1);
                this.toCalender.set(Calendar.DAY_OF_MONTH, day);
                this.toCalender.set(Calendar.YEAR, year);
                this.tvToDate.setText(sdf.format(toCalender.getTime()));
                break;
        }
        updateRecords();
        getFourWDData();
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String responseJSON, int reqCode) {
        try {
            // Failed calls and other request codes are ignored without a message.
            if (isSuccess) {
                switch (reqCode) {
                    case GET_FOUR_WD_CALLBACK:
                        // An empty body is skipped without a message.
                        if (isSuccess && responseJSON.length() != 0) {
                            JSONObject response = new JSONObject(responseJSON);
                            // If the Status key is missing, getBoolean throws JSONException, which
                            // is caught and printed below.
                            Boolean status = response.getBoolean(Extras.Status.name());
                            if (status) {
                                // Only a true Status fills the summary. A false one shows the
                                // generic error snackbar.
                                parseEngineRPMData(response);
                            } else {
                                utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED),
                                        true);
                            }
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseEngineRPMData(JSONObject response) {
        try {
            // All three fields are read as strings and passed through validateStringValue. A
            // missing key throws before setDetails runs, so the views keep their earlier values.
            JSONObject data = response.getJSONObject(JsonTags.Data.name());
            engineFourWDModel = new EngineFourWDModel();
            engineFourWDModel.setAlertCount(utils.validateStringValue(data.getString(JsonTags.alertCount.name())));
            engineFourWDModel.setAlertTypeID(utils.validateStringValue(data.getString(JsonTags.alertTypeID.name())));

            engineFourWDModel.setFourWDEngagementHours(utils.validateStringValue(data.getString(JsonTags.fourWDEngagementHours.name())));

            setDetails();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads engineFourWDModel, so it must run only after parseEngineRPMData has built it. Both
     * alert views receive the alert count.
     */
    private void setDetails() {
        tvTitle.setText(tractorModel.getTractorModel());
        tvAlertCount.setText(engineFourWDModel.getAlertCount());
        tvCurrentMonthAlert.setText(engineFourWDModel.getAlertCount());
        tvEngagementHours.setText(engineFourWDModel.getFourWDEngagementHours());
    }
}
