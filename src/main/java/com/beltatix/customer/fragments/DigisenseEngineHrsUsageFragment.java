/*
 * Shows engine usage hours for one tractor over a date range the user picks. initUI inflates the
 * layout and calls initViews, which reads the tractor from the arguments, binds the views, sets
 * the range from the first of the current month to today, draws the chart and sends the first
 * request. The two date labels are the shared state: getJsonRequest and openDatePicker parse their
 * text, and setDate rewrites one of them and then fetches again. onServiceResponse parses the
 * reply into an EngineUsageHrsmodel, and setDetails copies it into the summary text views.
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
import com.beltatix.customer.models.EngineUsageHrsmodel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DatePickerUtil1;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DigisenseEngineHrsUsageFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Request id passed to serviceCalls and checked again in onServiceResponse, so other replies
     * to this callback are ignored.
     */
    private static final int GET_ENGINE_USAGE_HRS_CALLBACK = 1;
    /**
     * Picker ids name which label a picker edits. The id goes out as NOTIFICATION_TYPE and comes
     * back as the last argument of setDate.
     */
    private final int FROM_CALLBACK = 1;
    private final int TO_CALLBACK = 2;
    /**
     * Converts label text between the display format and the local and server date formats.
     */
    private DateTimeFormatter formatter;
    private LineChart mChart;
    private LinearLayout llViewAlerts;
    private TextView tvFromDate;
    private TextView tvToDate;
    /**
     * Holds the selected start date. setDate changes only year, month and day, so the time of day
     * stays as it was when the Calendar was created.
     */
    private Calendar fromCalendar;
    private Calendar toCalender;
    private Utilities utils;
    private TractorModel tractorModel;
    private TextView tvAlertCount;
    private TextView tvHaltHrs;
    private TextView tvRunningHrs;
    private TextView tvCommulativeEngineHrs;
    private TextView tvTitle;
    /**
     * Null until the first reply with a true status has been parsed.
     */
    private EngineUsageHrsmodel engineUsageHrsmodel;
    private TextView tvRecords;
    /**
     * Inflated root that every findViewById call searches.
     */
    private View view;

    public DigisenseEngineHrsUsageFragment() {
        // Required empty public constructor
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        view = inflater.inflate(R.layout.fragment_monitor_engine_hours, null);
        // Must be set before initViews, which reads LOCAL_MMM_FORMAT from it.
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();

        return view;
    }

    private void initViews() {

        // If no TRACTOR_INFO argument is given, tractorModel stays null, yet getJsonRequest and
        // setDetails read it, so callers pass one.
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(),getClass().getSimpleName(), getClass().getSimpleName());
        mChart = (LineChart) view.findViewById(R.id.mChart);
        llViewAlerts = (LinearLayout) view.findViewById(R.id.llViewAlerts);
        tvFromDate = (TextView) view.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) view.findViewById(R.id.tvToDate);

        tvAlertCount = (TextView) view.findViewById(R.id.tvAlertCount);
        tvHaltHrs = (TextView) view.findViewById(R.id.tvHaltHrs);
        tvRunningHrs = (TextView) view.findViewById(R.id.tvRunningHrs);
        tvCommulativeEngineHrs = (TextView) view.findViewById(R.id.tvCommulativeEngineHrs);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvRecords = (TextView) view.findViewById(R.id.tvRecords);

        // Sets the default range to the current month so far. For example, on 17 March the range
        // is 1 March to 17 March.
        fromCalendar = Calendar.getInstance();
        fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
        toCalender = Calendar.getInstance();
        // A fixed locale keeps the month text in the labels the same whatever the device language,
        // so formatter can parse it back.
        SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvFromDate.setText(sdf.format(fromCalendar.getTime()));
        tvToDate.setText(sdf.format(toCalender.getTime()));


        // The fragment is the listener for all three views, and onClick tells them apart by view
        // id.
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        llViewAlerts.setOnClickListener(this);
        // The labels are filled above before this runs, because updateRecords and
        // getEngineUsageHrs both read their text.
        setUpLineChart();
        updateRecords();
        getEngineUsageHrs();
    }

    private void getEngineUsageHrs() {
        // With no connection only a snackbar is shown, and the values already on screen stay.
        if (utils.isInternetWorking(getContext())) {
            // request method 1
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_ENGINE_USAGE_HOURS_URL), 1, getJsonRequest(), true, GET_ENGINE_USAGE_HRS_CALLBACK, this, getString(R.string.loaderMsg));

        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the request body from vin, startDate and endDate. The dates are parsed from the label
     * text, not from the Calendars, so the labels are what gets sent. If a put throws, the keys
     * added so far are still returned.
     */
    private String getJsonRequest() {

        JSONObject jsonObject=new JSONObject();
        try {
            String selectedFromDate= formatter.formatDate(formatter.LOCAL_MMM_FORMAT,tvFromDate.getText().toString(),formatter.SERVER_DOB_DATE_FORMAT);
            String selectedToDate= formatter.formatDate(formatter.LOCAL_MMM_FORMAT,tvToDate.getText().toString(),formatter.SERVER_DOB_DATE_FORMAT);
            jsonObject.put(JsonTags.vin.name(),tractorModel.getVin());
            jsonObject.put(JsonTags.startDate.name(),selectedFromDate);
            jsonObject.put(JsonTags.endDate.name(),selectedToDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llViewAlerts:

                // The alerts screen gets the same tractor under the same TRACTOR_INFO key this
                // fragment reads.
                DigiSenseAlertsFragment  digiSenseAlertsFragment = new DigiSenseAlertsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
                digiSenseAlertsFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, digiSenseAlertsFragment, "DigiSenseAlertsFragment",true);

                break;
            case R.id.tvFromDate:
                openDatePicker(FROM_CALLBACK);
                break;

            case R.id.tvToDate:
                openDatePicker(TO_CALLBACK);
                break;
        }
    }

    /**
     * open Date Picker for given date
     */
    private void openDatePicker(int NOTIFICATION_CALLBACK) {
        DatePickerUtil1 datePickerUtil = new DatePickerUtil1();
        Bundle bundle = new Bundle();
        // Both current dates are converted to LOCAL_DATE_FORMAT, so the picker gets the date being
        // edited and the other end of the range.
        String selectedToDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        String selectedFromDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        switch (NOTIFICATION_CALLBACK) {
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
        // Echoed back through setDate so the chosen date lands in the right label.
        bundle.putInt(Extras.NOTIFICATION_TYPE.name(), NOTIFICATION_CALLBACK);
        datePickerUtil.setArguments(bundle);

        datePickerUtil.show(getFragmentManager(), "datePicker");
    }

    /**
     * get selected date form date picker
     *
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     * @param NOTIFICATION_CALLBACK
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth, int NOTIFICATION_CALLBACK) {
        String dateString;
        SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);

        // The picker month is 1-based and Calendar.MONTH is 0-based, hence monthOfYear - 1. For
        // example, 3 becomes Calendar.MARCH (2).
        switch (NOTIFICATION_CALLBACK) {
            case FROM_CALLBACK:
                fromCalendar.set(Calendar.MONTH, monthOfYear - 1);
                fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                fromCalendar.set(Calendar.YEAR, year);
                dateString = sdf.format(fromCalendar.getTime());
                tvFromDate.setText(dateString);

                break;

            case TO_CALLBACK:

                toCalender.set(Calendar.MONTH, monthOfYear - 1);
                toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                toCalender.set(Calendar.YEAR, year);
                dateString = sdf.format(toCalender.getTime());
                tvToDate.setText(dateString);
                break;
        }
        // Runs for either picker id, so the records text and the data always follow the new label.
        updateRecords();
        getEngineUsageHrs();
    }

    private void updateRecords() {

        // Both label texts go into the SHOWING_YEARLY_RECORDS format string.
        tvRecords.setText(getResources().getString(R.string.SHOWING_YEARLY_RECORDS, tvFromDate.getText().toString(), tvToDate.getText().toString()));
    }

    private void setUpLineChart() {
        // Shared styling and the description are applied before any data is set.
        utils.setChartAttributes(getContext(), mChart);
        utils.setChartDescription(getContext(), mChart, "Engine Hours", "");
        setDataLine();
    }

    private void setDataLine() {
        setChart("Q");
    }

    private void setChart(String Q) {
        // Removes the previous data before the entries are rebuilt.
        mChart.clear();
        ArrayList<Entry> targetEntries = new ArrayList<Entry>();
        ArrayList<Entry> actualEntries = new ArrayList<Entry>();

        // Ten points at x 0 to 9, each y a random value in [0, 2) minus x. For example, at x = 3 a
        // random 1.5 gives -1.5.
        for (int i = 0; i < 10; i++) {

            float val = (float) ((Math.random() * (2) + 0));
            int xValue = i;
            float yActualEntry = val - xValue;

            actualEntries.add(new Entry(i, yActualEntry));
        }
        // Five points at x 0 to 4, using the same formula as above.
        for (int i = 0; i < 5; i++) {

            float val1 = (float) ((Math.random() * (2) + 0));
            int xValue = i;
            float yActualEntry = val1 - xValue;

            targetEntries.add(new Entry(i, yActualEntry));

        }

        LineDataSet set1, set2;

        // The two sets take their styling from utils, and their order in dataSets sets their
        // drawing order.
        set1 = utils.setActualDataSet(getContext(), actualEntries);
        set2 = utils.setTargetDataSet(getContext(), targetEntries);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);


        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        // set data
        mChart.setData(data);
        ((LineData) mChart.getData()).notifyDataChanged();
        // The data is notified first so its min and max are recomputed, then the chart is notified
        // so its axes use them.
        mChart.notifyDataSetChanged();

    }

    /**
     * implementation method for on resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // The header lives in its own container and may be absent, so the title is only set when
        // it is found.
        TitleBarFragment head = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (head != null)
            head.setHeaderTitleAndSideIcon(getString(R.string.ENGINE_USAGE_HOURS), false, true, R.drawable.ic_back, false, 0);
    }

    @Override
    public void onBackPressed() {
        // Back pops the main container, returning to whatever was there before this screen.
        popFragment(R.id.mainContainer);
    }

    /**
     * receive service response here
     *
     * @param success
     * @param response
     * @param requestID
     */

    @Override
    public void onServiceResponse(boolean success, String response, int requestID) {
        // Other request ids, failures and empty bodies are dropped without any message.
        if (requestID == GET_ENGINE_USAGE_HRS_CALLBACK && success && response.length() != 0) {
            try {

                JSONObject jsonObject = new JSONObject(response);
                // A missing Status key throws JSONException, which is only logged, so nothing on
                // screen changes.
                boolean status = jsonObject.getBoolean(Extras.Status.name());
                if (status) {
                    parseEngineRPMData(jsonObject);
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void parseEngineRPMData(JSONObject jsonObject) {

        try {
            // Each field goes through validateStringValue. If any key is missing, getString throws
            // before setDetails runs, and the screen keeps its previous values.
            JSONObject jsonObjectData = jsonObject.getJSONObject(JsonTags.Data.name());

            engineUsageHrsmodel = new EngineUsageHrsmodel();
            engineUsageHrsmodel.setCumulativeEngineHours(utils.validateStringValue(jsonObjectData.getString(JsonTags.cumulativeEngineHours.name())));
            engineUsageHrsmodel.setRunningHours(utils.validateStringValue(jsonObjectData.getString(JsonTags.runningHours.name())));
            engineUsageHrsmodel.setHaltHours(utils.validateStringValue(jsonObjectData.getString(JsonTags.haltHours.name())));
            engineUsageHrsmodel.setAlertCount(utils.validateStringValue(jsonObjectData.getString(JsonTags.alertCount.name())));
            engineUsageHrsmodel.setAlertTypeIDHighEngineSpeed(utils.validateStringValue(jsonObjectData.getString(JsonTags.alertTypeIDHighEngineSpeed.name())));
            engineUsageHrsmodel.setAlertTypeIDHighEngineTemperature(utils.validateStringValue(jsonObjectData.getString(JsonTags.alertTypeIDHighEngineTemperature.name())));
            setDetails();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



    private void setDetails() {

        // The title comes from the tractor passed in, not from the reply. The alert type fields
        // are stored but not shown here.
        tvTitle.setText(tractorModel.getTractorModel());
        tvAlertCount.setText(engineUsageHrsmodel.getAlertCount());
        tvCommulativeEngineHrs.setText(engineUsageHrsmodel.getCumulativeEngineHours());
        tvRunningHrs.setText(engineUsageHrsmodel.getRunningHours());
        tvHaltHrs.setText(engineUsageHrsmodel.getHaltHours());
    }
}
