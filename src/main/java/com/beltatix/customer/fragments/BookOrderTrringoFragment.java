/*
 * Lets the customer book a machine order: it shows the item passed in as a GetPriceModel, collects
 * either a land area or a start and end date and time depending on perOption, fetches a price
 * estimate and then places the order. setDate receives picked dates, keyed by the callback strings
 * that openDatePicker stores, and onTimeSet receives picked times. Both update the Calendar fields
 * and end in setHourAndMinutes, which writes the start timestamp and duration into dataModel for
 * the requests to read. Tapping tvCallDealer validates the fields and requests an estimate, whose
 * reply reveals flPlaceMyOrder; tapping that asks for confirmation and then posts the order.
 * Replies reach onServiceResponse by request code, and alert buttons reach onButtonClick by
 * callback code.
 */
package com.beltatix.customer.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.GetPriceModel;
import com.beltatix.customer.utils.DatePickerTrringoUtil;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTimeSetListener so the time dialogs report to onTimeSet, WebServiceCallback so the
 * estimate and order requests report to onServiceResponse, and InterfaceAlertDismiss so alert
 * buttons reach onButtonClick.
 */
public class BookOrderTrringoFragment extends BaseFragment implements TimePickerDialog.OnTimeSetListener,
        WebServiceCallback, InterfaceAlertDismiss {
    /**
     * Callback code given to the confirmation alert; onButtonClick matches it to send the order.
     */
    private static final int CONFIRM_PLACE_ORDER_CALLBACK = 101;
    /**
     * Callback code carried by the success alert; onButtonClick matches it to leave for
     * TrringoChooseTractor.
     */
    private static final int CALLBACK_ORDER_PLACED = 4;
    /**
     * FROM_CALLBACK and TO_CALLBACK serve both as values of fromOrToTime and as the type passed to
     * openDatePicker, so both uses rely on the same numbers; SCHEDULE_ON_DATE is a third
     * openDatePicker type.
     */
    private final int FROM_CALLBACK = 1;
    private final int TO_CALLBACK = 2;
    private final int SCHEDULE_ON_DATE = 3;
    private FrameLayout flPlaceMyOrder;
    private TextView tvToDate;
    private TextView tvToTime;
    private TextView tvFromDate;
    private TextView tvFromTime;
    private TextView tvHour;
    private TextView tvRsPostfix;
    private TextView tvRs;
    private View view;
    private Utilities utils;
    private DateTimeFormatter formatter;
    /**
     * Start and end of the booking. setDate changes only their date parts and onTimeSet only hour
     * and minute, so each keeps the seconds of the moment initViews created it.
     */
    private Calendar fromCalenderTime, toCalenderTime;
    /**
     * fromOrToTime is set by onClick just before a time dialog opens, and openTimePicker and
     * onTimeSet read it to pick the calendar. perOption comes from the arguments and selects the
     * layout, validation and request fields: 1 for land area, 2 for whole days, anything else for
     * hours with times.
     */
    private int fromOrToTime = 0, perOption = 0;
    private GetPriceModel dataModel;
    private EditText edtDuration;
    private TextView tvMinutes, tvScheduleOn;
    /**
     * Date used in place of the start calendar when perOption is 1.
     */
    private Calendar scheduleOnCalender;
    /**
     * Cleared by setDate once the start or end date is set.
     */
    private boolean FROM_DATE_NOT_CLICKED_FIRST_TIME = true, TO_DATE_NOT_CLICKED_FIRST_TIME = true;
    private LinearLayout llHours, llMins, llScheduleOn;


    public BookOrderTrringoFragment() {
        // Required empty public constructor
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated and wired only once and cached in the field, so later calls return
        // the same view with its entered values instead of building a new one.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_book_order_trringo, null);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getActivity());

            initViews(view);
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the shared header shows this screen's title and back icon;
        // nothing happens if no fragment sits in the header container.
        TitleBarFragment fragment = (TitleBarFragment) BookOrderTrringoFragment.this
                .getFragment(R.id.headerContainer);
        if (null != fragment) {
            fragment.setHeaderTitleAndSideIcon(
                    getString(R.string.TRRINGO_BOOK_MY_ORDER_TRRINGO),
                    false, true, R.drawable.ic_back, false, 0);
        }
    }

    private void initViews(View view) {
        tvToDate = ((TextView) view.findViewById(R.id.tvToDate));
        tvToTime = ((TextView) view.findViewById(R.id.tvToTime));
        tvFromDate = ((TextView) view.findViewById(R.id.tvFromDate));
        tvFromTime = ((TextView) view.findViewById(R.id.tvFromTime));
        tvHour = ((TextView) view.findViewById(R.id.tvHour));
        edtDuration = ((EditText) view.findViewById(R.id.edtDuration));


        LinearLayout llFromTime = ((LinearLayout) view.findViewById(R.id.llFromTime));
        LinearLayout llToTime = ((LinearLayout) view.findViewById(R.id.llToTime));
        LinearLayout llFromDate = ((LinearLayout) view.findViewById(R.id.llFromDate));
        LinearLayout llToDate = ((LinearLayout) view.findViewById(R.id.llToDate));


        ImageView ivTractor = ((ImageView) view.findViewById(R.id.ivTractor));
        TextView tvCallDealer = ((TextView) view.findViewById(R.id.tvCallDealer));
        TextView tvTractorModel = ((TextView) view.findViewById(R.id.tvTractorModel));
        TextView tvPurpose = ((TextView) view.findViewById(R.id.tvPurpose));
        TextView tvCompanyName = ((TextView) view.findViewById(R.id.tvCompanyName));
        TextView tvArea = ((TextView) view.findViewById(R.id.tvArea));
        LinearLayout llDurationOfWork = ((LinearLayout) view.findViewById(R.id.llDurationOfWork));
        TextView tvHoursTitle = ((TextView) view.findViewById(R.id.tvHoursTitle));
        LinearLayout llLandInAcers = ((LinearLayout) view.findViewById(R.id.llLandInAcers));
        LinearLayout llEndsOnDate = ((LinearLayout) view.findViewById(R.id.llEndsOnDate));
        tvScheduleOn = ((TextView) view.findViewById(R.id.tvScheduleOn));
        LinearLayout llScheduleOnDate = ((LinearLayout) view.findViewById(R.id.llScheduleOnDate));
        LinearLayout llstartEndDate = ((LinearLayout) view.findViewById(R.id.llstartEndDate));
        TextView tvLocationTop = ((TextView) view.findViewById(R.id.tvLocation_top));
        TextView tvOk = ((TextView) view.findViewById(R.id.tvOk));
        // All three calendars start at the current moment; the pickers then overwrite only some of
        // their fields.
        fromCalenderTime = Calendar.getInstance();
        toCalenderTime = Calendar.getInstance();
        scheduleOnCalender = Calendar.getInstance();

        flPlaceMyOrder = ((FrameLayout) view.findViewById(R.id.flPlaceMyOrder));
        tvRsPostfix = ((TextView) view.findViewById(R.id.tvRsPostfix));
        tvRs = ((TextView) view.findViewById(R.id.tvRs));
        LinearLayout llScheduleOnDateFull = ((LinearLayout) view.findViewById(R.id.llScheduleOnDateFull));


        tvArea.setVisibility(View.GONE);

        // Without a PER_OPTION argument, perOption stays 0 and the hours layout below is used.
        if (getArguments() != null && getArguments().containsKey(Extras.PER_OPTION.name()))
            perOption = getArguments().getInt(Extras.PER_OPTION.name());

        // Without a dataObject argument, dataModel stays null and the item details keep their
        // layout values.
        if (getArguments() != null && getArguments().containsKey(Extras.dataObject.name())) {
            dataModel = (GetPriceModel) getArguments().getSerializable(Extras.dataObject.name());

        }


        if (dataModel != null) {

            // Label choice: when brand and model are both non-empty, e.g. "X" and "Y", the label
            // is "X Y"; otherwise it shows the name; if that is empty too, the label is hidden.
            if ((!utils.isEmptyString(dataModel.getBrand()))
                    && (!utils.isEmptyString(dataModel.getModel()))) {

                tvTractorModel.setText(dataModel.getBrand() + " " + dataModel.getModel());

            } else {
                if (!utils.isEmptyString(dataModel.getName())) {
                    tvTractorModel.setText(dataModel.getName());
                } else
                    tvTractorModel.setVisibility(View.GONE);
            }

            // Set from the brand even when the brand is empty.
            tvCompanyName.setText(dataModel.getBrand());


            // The placeholder shows while loading and after a failed load, and it is set directly
            // when there is no image address.
            if (!utils.isEmptyString(dataModel.getImage())) {
                PicassoTrustAll.getInstance(getActivity()).load(dataModel.getImage())
                        .transform(utils.getTransformation(ivTractor))
                        .placeholder(R.drawable.ic_tractor_placeholder)
                        .error(R.drawable.ic_tractor_placeholder)
                        .into(ivTractor);
            } else
                ivTractor.setImageResource(R.drawable.ic_tractor_placeholder);

        }


        // Area mode shows the schedule-on date and the land-area input, and it hides the start/end
        // dates and the duration block.
        if (perOption == 1) {
            llScheduleOnDateFull.setVisibility(View.VISIBLE);

            llstartEndDate.setVisibility(View.GONE);
            llLandInAcers.setVisibility(View.VISIBLE);
            llDurationOfWork.setVisibility(View.GONE);
            tvHoursTitle.setText(getString(R.string.hours));
            llFromTime.setVisibility(View.VISIBLE);
            llToTime.setVisibility(View.VISIBLE);


        } else if (perOption == 2) {

            // Days mode uses start and end dates with the duration block; no times are asked for.
            llScheduleOnDateFull.setVisibility(View.GONE);
            llstartEndDate.setVisibility(View.VISIBLE);

            llLandInAcers.setVisibility(View.GONE);
            llDurationOfWork.setVisibility(View.VISIBLE);
            tvHoursTitle.setText(getString(R.string.DAYS));
            // INVISIBLE hides the time rows but keeps their space in the layout.
            llFromTime.setVisibility(View.INVISIBLE);
            llToTime.setVisibility(View.INVISIBLE);

        } else {
            // Hours mode, also used for any perOption other than 1 or 2, shows both dates and
            // times.
            llScheduleOnDateFull.setVisibility(View.GONE);
            llstartEndDate.setVisibility(View.VISIBLE);

            llLandInAcers.setVisibility(View.GONE);
            llDurationOfWork.setVisibility(View.VISIBLE);

            tvHoursTitle.setText(getString(R.string.hours));
            llFromTime.setVisibility(View.VISIBLE);
            llToTime.setVisibility(View.VISIBLE);

        }


        // All these taps go to onClick, which switches on the view id.
        llToDate.setOnClickListener(this);
        llToTime.setOnClickListener(this);
        llFromDate.setOnClickListener(this);
        llFromTime.setOnClickListener(this);
        flPlaceMyOrder.setOnClickListener(this);
        tvCallDealer.setOnClickListener(this);
        llScheduleOnDate.setOnClickListener(this);

        // Starts at "0" so that validateFeilds can parse it in the date modes and refuses to book
        // until a duration has been computed.
        tvHour.setText("0");

        tvLocationTop.setText(utils.getPreference(getActivity(), Preferences.VILLAGE_TRRINGO.name(), "")
                + " " +
                utils.getPreference(getActivity(), Preferences.ADDRESS_TRRINGO.name(), ""));


        // Limits the area input to 0–999.99 with at most two decimals, as traced in
        // InputFilterMinMax.
        edtDuration.setFilters(new InputFilter[]{new InputFilterMinMax(0.00, 999.99)});


    }

    /**
     * Builds the estimate query from the stored customer id, dataModel and the fields of the
     * current mode, then appends it to the CALCULATE_ESTIMATE address; the reply arrives in
     * onServiceResponse.
     */
    private void hitCalculateEstimate() {
        // Falls back to 0 when no customer id is stored.
        int customer_id = utils.getPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("?customer_id=" + customer_id);
        stringBuffer.append("&implement_type=" + dataModel.getId());
        // schedule_on is the start time in seconds that setHourAndMinutes last stored, so it
        // reflects the most recent date or time change.
        stringBuffer.append("&schedule_on=" + dataModel.getTimeStamp());


        if (perOption == 1) {
            // Area mode sends the entered text as both operational_area and farmland_id.
            stringBuffer.append("&operational_area=" + edtDuration.getText().toString().trim());
            stringBuffer.append("&farmland_id=" + edtDuration.getText().toString().trim());
            stringBuffer.append("&sku=" + dataModel.getSkuPerAcre());
            stringBuffer.append("&operation_area_unit=ACRE");

        } else if (perOption == 3) {
            // Hours mode (perOption 3) sends the duration string from setHourAndMinutes; with
            // perOption 2 or any other value, only the three shared parameters are sent.
            stringBuffer.append("&duration_unit=HOURS");
            stringBuffer.append("&duration=" + dataModel.getDuration());
            stringBuffer.append("&sku=" + dataModel.getSkuPerHour());

        }


        // When offline, only a snackbar is shown and no request is made.
        if (utils.isInternetWorking(getContext())) {
            // method 0 is GET, request code 114 is the estimate call
            utils.serviceCalls(getContext(),

                    getResources().getString(R.string.CALCULATE_ESTIMATE)
                            + stringBuffer
                    ,
                    0,
                    "",
                    true,
                    114,

                    this,
                    getString(R.string.getting_estimated_price));
        } else
            utils.showSnackBar(getActivity(),
                    getString(R.string.InternetError), true);


    }

    /**
     * Posts the JSON from getJsonRequestForPlacingOrder to GET_PLACE_ORDER. It is reached only
     * from the confirmation alert via onButtonClick.
     */
    private void hitPlaceOrder() {
        if (utils.isInternetWorking(getContext())) {
            // method 1 is POST, request code 115 is the place order call
            utils.serviceCalls(getContext(),
                    getResources().getString(R.string.GET_PLACE_ORDER), 1, getJsonRequestForPlacingOrder(),
                    true,
                    115,
                    this,
                    getString(R.string.getting_Place_order));
        } else
            utils.showSnackBar(getActivity(),
                    getString(R.string.InternetError), true);


    }

    /**
     * Carries the same fields as the estimate query, keyed by JsonTags names, with customer_id
     * added last.
     */
    private String getJsonRequestForPlacingOrder() {

        int customer_id = utils.getPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0);

        JSONObject jsonObject = new JSONObject();


        // A JSONException ends the puts early, and the object is returned with whatever fields
        // were added before it.
        try {
            jsonObject.put(JsonTags.implement_type.name(), dataModel.getId());
            jsonObject.put(JsonTags.schedule_on.name(), dataModel.getTimeStamp());

            if (perOption == 1) {
                jsonObject.put(JsonTags.operational_area.name(), edtDuration.getText().toString().trim());
                jsonObject.put(JsonTags.farmland_id.name(), edtDuration.getText().toString().trim());
                jsonObject.put(JsonTags.operation_area_unit.name(), "ACRE");
                jsonObject.put(JsonTags.sku.name(), dataModel.getSkuPerAcre());

            } else if (perOption == 3) {

                jsonObject.put(JsonTags.duration_unit.name(), "HOURS");
                jsonObject.put(JsonTags.duration.name(), dataModel.getDuration());
                jsonObject.put(JsonTags.sku.name(), dataModel.getSkuPerHour());

            }


            jsonObject.put(JsonTags.customer_id.name(), customer_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every branch hides the keyboard before acting.
        switch (v.getId()) {
            case R.id.tvCallDealer:
                utils.showHideKeyboard(getContext(), false);

                // The estimate is requested only when the fields pass validation.
                if (validateFeilds())
                    hitCalculateEstimate();
                break;

            case R.id.llToTime:
                utils.showHideKeyboard(getContext(), false);


                // fromOrToTime must be set before openTimePicker runs; that method reads it to
                // seed the dialog, and onTimeSet reads it again to store the choice.
                fromOrToTime = 2;
                openTimePicker();

                break;

            case R.id.llFromTime:
                utils.showHideKeyboard(getContext(), false);
                fromOrToTime = 1;
                openTimePicker();
                break;

            case R.id.llToDate:
                utils.showHideKeyboard(getContext(), false);
                openDatePicker(2);
                break;
            case R.id.llFromDate:

                utils.showHideKeyboard(getContext(), false);

                openDatePicker(1);
                break;

            case R.id.llScheduleOnDate:

                utils.showHideKeyboard(getContext(), false);

                openDatePicker(SCHEDULE_ON_DATE);
                break;


            case R.id.flPlaceMyOrder:
                utils.showHideKeyboard(getContext(), false);


                // A valid form first shows a yes/no alert carrying CONFIRM_PLACE_ORDER_CALLBACK;
                // the order itself is sent only from onButtonClick.
                if (validateFeilds())
                    utils.showAlert(getActivity(), BookOrderTrringoFragment.this,
                            getResources().getString(R.string.msg_confirmation_place_order),
                            "",
                            getResources().getString(R.string.YES)

                            , getResources().getString(R.string.NO),
                            CONFIRM_PLACE_ORDER_CALLBACK);


                break;


        }
    }

    /**
     * Checks the inputs of the current mode in a fixed order, shows a snackbar for the first
     * problem and returns false; true means a request can be built from the current values.
     */
    private boolean validateFeilds() {

        if (perOption == 1) {
            // Area mode needs a schedule-on date and an area of at least 1.
            if (tvScheduleOn.getText().toString().isEmpty()) {
                utils.showSnackBar(getActivity(), getString(R.string.ENTER_FROM_DATE), true);
                return false;
            } else if (!edtDuration.getText().toString().isEmpty()) {
                double area;
                try {
                    // Text that cannot be parsed counts as 0 and so fails the minimum; for
                    // example, "0.5" is rejected and "1" passes.
                    area = Double.parseDouble(edtDuration.getText().toString().trim());
                } catch (NumberFormatException e) {
                    area = 0;
                }
                if (area < 1) {
                    utils.showSnackBar(getActivity(),
                            getString(R.string.VALIDATION_MINIMUM_LAND_AREA), true);
                    return false;
                }
            } else if (edtDuration.getText().toString().trim().isEmpty()) {
                utils.showSnackBar(getActivity(),
                        getString(R.string.PLEASE_ENTER_LAND_AREA), true);
                return false;
            }
        } else {

            // The date modes need both dates, and they need both times unless perOption is 2.
            if (tvFromDate.getText().toString().isEmpty()) {
                utils.showSnackBar(getActivity(), getString(R.string.ENTER_FROM_DATE), true);
                return false;
            } else if (tvToDate.getText().toString().isEmpty()) {
                utils.showSnackBar(getActivity(), getString(R.string.ENTER_TO_DATE), true);
                return false;
            } else if (perOption != 2 && tvFromTime.getText().toString().isEmpty()) {
                utils.showSnackBar(getActivity(), getString(R.string.ENTER_FROM_TIME), true);
                return false;
            } else if (perOption != 2 && tvToTime.getText().toString().isEmpty()) {
                utils.showSnackBar(getActivity(), getString(R.string.ENTER_TO_TIME), true);
                return false;
            } else if (tvToTime.getText().toString().length() > 0) {

                if (fromCalenderTime.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                    utils.showSnackBar(getActivity(), getString(R.string.MSG_START_DATE_EQUALS_CURRENT_DATE), true);
                    return false;
                } else if (!fromCalenderTime.after(toCalenderTime)) {

                    if (Integer.parseInt(tvHour.getText().toString()) <= 0) {
                        utils.showSnackBar(getActivity(), getString(R.string.PLEASE_CHOOSE_DATE), true);
                        return false;
                    } else {
                        setTime(toCalenderTime.getTime(), false);
                    }
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.PLEASE_ENTER_VALID_TO_TIME), true);
                    return false;
                }
            } else if (Integer.parseInt(tvHour.getText().toString()) <= 0) {
                utils.showSnackBar(getActivity(), getString(R.string.PLEASE_CHOOSE_DATE), true);
                return false;
            }
        }

        return true;
    }


    /**
     * Takes a picked date. callBack "1", "2" or "3" matches the CALL_BACK strings from
     * openDatePicker and selects the start, end or schedule-on calendar. month is 1-based, so 3
     * becomes Calendar index 2, and the hour and minute already on the calendar are kept. Every
     * call, even an unmatched one, ends by recomputing the duration.
     */
    public void setDate(int year, int month, int dayOfMonth, String callBack) {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.DATE_FORMAT), Locale.US);
        if (callBack.equalsIgnoreCase("1")) {
            fromCalenderTime.set(year, month - 1, dayOfMonth);
            tvFromDate.setText(sdf.format(fromCalenderTime.getTime()));
            FROM_DATE_NOT_CLICKED_FIRST_TIME = false;
        } else if (callBack.equalsIgnoreCase("2")) {
            toCalenderTime.set(year, month - 1, dayOfMonth);
            tvToDate.setText(sdf.format(toCalenderTime.getTime()));
            TO_DATE_NOT_CLICKED_FIRST_TIME = false;
        } else if (callBack.equalsIgnoreCase("3")) {
            scheduleOnCalender.set(year, month - 1, dayOfMonth);
            tvScheduleOn.setText(sdf.format(scheduleOnCalender.getTime()));
        }

        setHourAndMinutes();
    }


    /**
     * Shows a time in SIMPLE_TIME_FORMAT on the start or end label, then recomputes the duration;
     * the calendar must already hold that time.
     */
    private void setTime(Date time, boolean isItFromTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.SIMPLE_TIME_FORMAT), Locale.US);
        if (isItFromTime)
            tvFromTime.setText(sdf.format(time));
        else
            tvToTime.setText(sdf.format(time));
        setHourAndMinutes();
    }

    /**
     * Derives the start timestamp and the duration and stores both in dataModel for the requests.
     * Area mode starts at the schedule-on date with zero duration; the other modes use end minus
     * start.
     */
    public void setHourAndMinutes() {
        long difference, punchInTime;
        if (perOption == 1) {
            punchInTime = scheduleOnCalender.getTimeInMillis();
            difference = 0;
        } else {
            punchInTime = fromCalenderTime.getTimeInMillis();
            difference = toCalenderTime.getTimeInMillis() - fromCalenderTime.getTimeInMillis();
        }


        long min = difference / (60 * 1000) % 60;
        long hour = punchInTime / (60 * 60 * 1000) % 24;

        // toDays truncates, so 2 days 5 hours gives 2.
        long days = TimeUnit.MILLISECONDS
                .toDays(difference);

        // Stored as seconds with a fraction; for example, 1500 ms gives 1.5.
        dataModel.setTimeStamp(punchInTime / 1000.0);
        // The hours text from utils becomes the duration that hours mode sends.
        String hours = utils.getHoursFromMillis(getContext(), difference);
        dataModel.setDuration(hours);
        // tvHour shows whole days in days mode; otherwise it changes only once all four date and
        // time labels are filled.
        if (perOption == 2)
            tvHour.setText(Long.toString(days));
        else {
            if (!tvFromDate.getText().toString().isEmpty()
                    && !tvToDate.getText().toString().isEmpty()
                    && !tvFromTime.getText().toString().isEmpty()
                    && !tvToTime.getText().toString().isEmpty()) {


                tvHour.setText(hours);


            }

        }
    }

    /**
     * Opens a 24-hour time dialog seeded with the hour and minute of the calendar that
     * fromOrToTime selects; the choice comes back to onTimeSet.
     */
    private void openTimePicker() {
        TimePickerDialog dialog = null;

        if (fromOrToTime == FROM_CALLBACK) {
            dialog = new TimePickerDialog(getActivity(),
                    this,
                    fromCalenderTime.get(Calendar.HOUR_OF_DAY),
                    fromCalenderTime.get(Calendar.MINUTE),
                    true);

        } else
            if (fromOrToTime == TO_CALLBACK) {
            dialog = new TimePickerDialog(getActivity(),
                    this,
                    toCalenderTime.get(Calendar.HOUR_OF_DAY),
                    toCalenderTime.get(Calendar.MINUTE),
                    true);
        }
        dialog.show();
    }

    /**
     * Builds the arguments for DatePickerTrringoUtil. CALL_BACK is the string that setDate
     * matches, and SELECTED_DATE is the label text converted from DATE_FORMAT to
     * SIMPLE_DATE_FORMAT. For the start and end dates, the other end's date goes in
     * SELECTED_DATE_OPPOSITE, and IS_IT_FROM_DATE tells which end this is.
     */
    private void openDatePicker(int type) {

        DatePickerTrringoUtil datePicker = new DatePickerTrringoUtil();

        Bundle bundle = new Bundle();
        switch (type) {
            case SCHEDULE_ON_DATE:

                bundle.putString(Extras.CALL_BACK.name(), "3");
                bundle.putString(Extras.SELECTED_DATE.name(),
                        formatter
                                .formatDate(getString(R.string.DATE_FORMAT),
                                        tvScheduleOn.getText().toString().trim(),
                                        getString(R.string.SIMPLE_DATE_FORMAT)));


                break;
            case FROM_CALLBACK:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.yes));
                String dateOpposite = formatter
                        .formatDate(getString(R.string.DATE_FORMAT),
                                tvToDate.getText().toString().trim(),
                                getString(R.string.SIMPLE_DATE_FORMAT));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), dateOpposite);
                bundle.putString(Extras.CALL_BACK.name(), "1");
                bundle.putString(Extras.SELECTED_DATE.name(),
                        formatter
                                .formatDate(getString(R.string.DATE_FORMAT),
                                        tvFromDate.getText().toString().trim(),
                                        getString(R.string.SIMPLE_DATE_FORMAT)));


                break;
            case TO_CALLBACK:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.no));
                String dateOppositeToTime = formatter
                        .formatDate(getString(R.string.DATE_FORMAT),
                                tvFromDate.getText().toString().trim(),
                                getString(R.string.SIMPLE_DATE_FORMAT));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), dateOppositeToTime);
                bundle.putString(Extras.CALL_BACK.name(), "2");
                bundle.putString(Extras.SELECTED_DATE.name(),
                        formatter
                                .formatDate(getString(R.string.DATE_FORMAT),
                                        tvToDate.getText().toString().trim(),
                                        getString(R.string.SIMPLE_DATE_FORMAT)));
                break;


        }

        // The numeric type is also passed, as NOTIFICATION_TYPE.
        bundle.putInt(Extras.NOTIFICATION_TYPE.name(), type);
        datePicker.setArguments(bundle);

        datePicker.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onBackPressed() {
        // Back removes this fragment from the main container.
        popFragment(R.id.mainContainer);
    }

    /**
     * Stores a picked time on the calendar that fromOrToTime selects; a start time is always
     * accepted.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (fromOrToTime == FROM_CALLBACK) {
            fromCalenderTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            fromCalenderTime.set(Calendar.MINUTE, minute);
            setTime(fromCalenderTime.getTime(), true);

        } else if (fromOrToTime == TO_CALLBACK) {


            // The end calendar takes the time before any check, so a time rejected below stays on
            // the calendar and is compared later by validateFeilds; only the label is left
            // unchanged.
            toCalenderTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            toCalenderTime.set(Calendar.MINUTE, minute);

            if (tvFromTime.getText().toString().length() > 0) {
                // When both labels show the same date text, the calendars are compared. For
                // example, a start of 10:00 with an end of 09:30 is rejected, while an end of
                // 10:00 is accepted because equal times are allowed. Different dates, or no start
                // time, skip the check.
                if (tvFromDate.getText().toString().trim().equals(tvToDate.getText().toString().trim())) {

                    if (!fromCalenderTime.after(toCalenderTime)) {
                        setTime(toCalenderTime.getTime(), false);
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.PLEASE_ENTER_VALID_TO_TIME), true);
                    }
                } else {
                    setTime(toCalenderTime.getTime(), false);
                }
            } else {
                setTime(toCalenderTime.getTime(), false);
            }
        }
    }

    @Override
    public void onServiceResponse(boolean success, String result, int requestCode) {
        // Handles replies by request code; failed calls and empty bodies do nothing here.
        if (success) {
            switch (requestCode) {
                case 114:

                    if (!TextUtils.isEmpty(result)) {

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);


                            // getString throws when estimated_invoice is missing, which lands in
                            // the catch below and shows the generic error.
                            String invoiceEstimate = jsonObject.getString(JsonTags.estimated_invoice.name());
                            tvRs.setText("₹ " + invoiceEstimate);
                            // The suffix uses the area text in area mode; otherwise it uses tvHour
                            // with the days or hours wording.
                            if (perOption == 1)

                                tvRsPostfix.setText(getResources()
                                        .getString(R.string.FOR_ACRES,
                                                edtDuration.getText().toString().trim()));
                            else
                                tvRsPostfix.setText(getString(perOption == 2 ? R.string.FOR_DAYS : R.string.FOR_HOURS,
                                        tvHour.getText().toString()));

                            // The order button appears only after an estimate has been shown.
                            flPlaceMyOrder.setVisibility(View.VISIBLE);


                        } catch (Exception e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }
                    }

                    break;

                case 115:

                    if (!TextUtils.isEmpty(result)) {

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);


                            // status_code is compared ignoring case. "400" and
                            // REQUEST_NOT_SUCCESSFUL show the server details,
                            // ORDER_PLACED_SUCCESSFULLY shows the order id in an alert, and
                            // anything else shows a generic failure.
                            String status = jsonObject.getString(JsonTags.status_code.name());
                            if (status.equalsIgnoreCase("400")) {
                                String statusDetail = jsonObject.getString(JsonTags.details.name());
                                utils.showSnackBar(getActivity(), statusDetail, true);
                            } else if (status.equalsIgnoreCase("ORDER_PLACED_SUCCESSFULLY")) {

                                String msg = jsonObject.getString(JsonTags.order_id.name());
                                // The alert carries CALLBACK_ORDER_PLACED, which onButtonClick
                                // handles.
                                utils.showOrderPlacedAlert(getActivity(),
                                        BookOrderTrringoFragment.this,
                                        msg,
                                        "",
                                        getString(R.string.OK),
                                        "",
                                        CALLBACK_ORDER_PLACED);

                            } else if (status.equalsIgnoreCase("REQUEST_NOT_SUCCESSFUL")) {
                                String statusDetail = jsonObject.getString(JsonTags.details.name());
                                utils.showSnackBar(getActivity(), statusDetail, true);
                            } else {
                                utils.showSnackBar(getActivity(),
                                        getString(R.string.ORDER_NOT_PLACED),
                                        true);
                            }


                        } catch (Exception e) {
                            // Bad JSON or a missing key ends here, with the same message as an
                            // unknown status.
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(),
                                    getString(R.string.ORDER_NOT_PLACED),
                                    true);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onButtonClick(boolean cancel, int callBackCode) {

        // Only non-cancel clicks act: the confirmation code sends the order, and the success code
        // replaces this screen with TrringoChooseTractor.
        if (!cancel) {
            switch (callBackCode) {


                case CONFIRM_PLACE_ORDER_CALLBACK:
                    hitPlaceOrder();
                    break;
                case CALLBACK_ORDER_PLACED:
                    replaceFragment(R.id.mainContainer,
                            new TrringoChooseTractor(),
                            "TrringoChooseTractor",
                            false);

                    break;
            }
        }

    }

    @Override
    public void onButtonClick(boolean cancel, int id, int positon) {

    }

    /**
     * Rejects edits that would take the number outside min–max or give it too many digits.
     * Returning null keeps the typed text, and returning "" drops it.
     */
    public class InputFilterMinMax implements InputFilter {

        private double min, max;

        public InputFilterMinMax(double min, double max) {
            this.min = min;
            this.max = max;
        }

        /**
         * The string bounds are parsed with Double.parseDouble, so non-numeric text throws here.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Double.parseDouble(min);
            this.max = Double.parseDouble(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {

                // A typed "." is accepted without parsing, so an empty field can take it even
                // though "." alone would not parse.
                if (source.toString().equalsIgnoreCase(".") && source.toString().length() <= 3) {
                    return null;
                }
                // A "0" typed at the start is accepted here because the checks below need a value
                // above 0 and would refuse it, which would block values such as "0.5".
                if (source.toString().equalsIgnoreCase("0") && dstart == 0) {
                    return null;
                }
                // Parses the text as it would read after the edit: the part before dstart, then
                // the new text, then the part after dend.
                double input = Double.parseDouble(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input)) {

                    // Digits are limited by the length of the number's String.valueOf form. Values
                    // up to 1 and up to 9.99 allow at most 4 characters ("0.25", "5.25"), up to
                    // 99.99 at most 5 ("12.34"), and higher values at most 6 ("123.45"). So 5.255
                    // is rejected, while 5 passes because it reads "5.0".
                    if (input > 0 && input <= 1 && String.valueOf(input).length() <= 4) {
                        return null;
                    } else if (String.valueOf(input).length() <= 4 && input > 1 && input <= 9.99) {
                        return null;
                    } else if (String.valueOf(input).length() <= 5 && input > 9.999 && input <= 99.99) {
                        return null;
                    } else if (input > 99.999 && String.valueOf(input).length() <= 6) {
                        return null;
                    }
                }
            } catch (NumberFormatException nfe) {
            }
            // Out-of-range or unparseable results also return "". For a deletion, the source is
            // empty, so returning "" still lets the deletion happen; for example, emptying the
            // field works.
            return "";
        }


        /**
         * Inclusive range check that accepts the bounds in either order; for example, (0, 999.99,
         * 5) and (999.99, 0, 5) are both true.
         */
        private boolean isInRange(double a, double b, double c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

}
