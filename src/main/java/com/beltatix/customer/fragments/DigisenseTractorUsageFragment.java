/*
 * Shows a stopwatch-style usage timer for one tractor and keeps its start, pause, restart and stop
 * moments in step with a server. The screen reads a TractorModel from its arguments, wires its
 * views, and requests the current usage record by VIN. The response fills a
 * DigisenseTractorUsageModel, the trip-type spinner and the last-trip labels, and rewinds the
 * chronometer by the elapsed seconds the server reports. Play, pause and stop clicks move the
 * chronometer and the timestamp fields, then post all of them with the trip name and type in a
 * save request. Both requests return through onServiceResponse, told apart by callback id, and a
 * successful save after a stop resets the screen for a new trip.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.TractorSpinnerAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigisenseTractorUsageModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigisenseTractorUsageFragment extends BaseFragment implements WebServiceCallback {
    private View view;
    private Utilities utils;
    private Chronometer chronometer;
    /**
     * Offset of the chronometer base from elapsedRealtime, taken at pause, so it is zero or
     * negative. For example, pausing after 90 s stores -90000, and the next play sets the base to
     * now - 90000, so the count goes on from 00:01:30. Stop sets it to 0. The value -1 means the
     * base was rebuilt from the server's timer_time, so the next resume rebuilds it from
     * timer_time again.
     */
    private long timeWhenStopped = 0;
    /**
     * isFirstTime stays true until the first play of a trip, which starts from zero and fills
     * startTime. isStopped is set by stop and cleared by the next play.
     */
    private boolean isFirstTime = true, isStopped = false;
    private TractorModel tractorModel;
    private ImageView imgPlay, imgPause, imgStop;
    private TextView tvHoursTitle1, tvHoursTitle2, tvMinutes1, tvMinutes2, tvSeconds1, tvSeconds2,
            tvTractorUsage, tvDate, tvLastTripName, tvStartDateTime, tvEndDateTime, tvUsageHrs,
            tvDistanceCovered, tvAcreage, tvWorkType;
    private EditText edtTripName;
    private Spinner spTripType;
    private DigisenseTractorUsageModel tractorUsageModel;
    private DateTimeFormatter formatter;
    /**
     * Last hour, minute and second values as strings, kept by setTimerText while it splits them
     * into digits.
     */
    private String hours, minutes, seconds;
    /**
     * Timestamps sent in every save, in the server millisecond format. An empty value means that
     * event has not happened in the current trip. Clicks fill them, and server responses overwrite
     * them.
     */
    private String startTime = "", pauseTime = "", restartTime = "", stopTime = "", currentTime = "";

    /**
     * Callback ids pick the request body in getJsonRequest and the branch in onServiceResponse.
     */
    private static final int GET_TRACTOR_USAGE_CALLBACK = 1;
    private static final int SAVE_TRACTOR_USAGE_CALLBACK = 2;
    /**
     * Set only by stop and passed into the save call. When a successful save response arrives with
     * it set, the trip state is reset. A failed save clears it.
     */
    private boolean performUpdate = false;
    /**
     * Stop does nothing until a trip has been played here or restored from the server as started.
     */
    private boolean isPlayed = false;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_digisense_tractor_usage, null);
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        // Every request reads tractorModel.getVin() without a null check, so callers must supply
        // TRACTOR_INFO or the first request throws.
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(Extras.TRACTOR_INFO.name());
        }
        // With adjust-resize, the window shrinks when the soft keyboard opens, instead of the
        // keyboard covering the lower fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tvHoursTitle1 = (TextView) view.findViewById(R.id.tvHoursTitle1);
        tvHoursTitle2 = (TextView) view.findViewById(R.id.tvHoursTitle2);

        tvMinutes1 = (TextView) view.findViewById(R.id.tvMinutes1);
        tvMinutes2 = (TextView) view.findViewById(R.id.tvMinutes2);

        tvSeconds1 = (TextView) view.findViewById(R.id.tvSeconds1);
        tvSeconds2 = (TextView) view.findViewById(R.id.tvSeconds2);

        imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
        imgStop = (ImageView) view.findViewById(R.id.imgStop);
        imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
        imgPause = (ImageView) view.findViewById(R.id.imgPause);
        imgStop = (ImageView) view.findViewById(R.id.imgStop);

        tvTractorUsage = (TextView) view.findViewById(R.id.tvTractorUsage);
        tvDate = (TextView) view.findViewById(R.id.tvDate);

        spTripType = (Spinner) view.findViewById(R.id.spTripType);
        tvEndDateTime = (TextView) view.findViewById(R.id.tvEndDateTime);
        tvStartDateTime = (TextView) view.findViewById(R.id.tvStartDateTime);
        tvLastTripName = (TextView) view.findViewById(R.id.tvLastTripName);
        tvUsageHrs = (TextView) view.findViewById(R.id.tvUsageHrs);
        tvDistanceCovered = (TextView) view.findViewById(R.id.tvDistanceCovered);
        tvAcreage = (TextView) view.findViewById(R.id.tvAcreage);
        edtTripName = (EditText) view.findViewById(R.id.edtTripName);
        tvWorkType = (TextView) view.findViewById(R.id.tvWorkType);

        chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        // The load request is sent before the listeners are attached, and its result is applied in
        // onServiceResponse. Until then tractorUsageModel stays null.
        getTractorUsage();

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer arg0) {
                // Splits the time since the base into hours, minutes and seconds. For example,
                // 3,725,000 ms gives hours 1 and a remainder of 125,000, then minutes 2 and
                // seconds 5, which shows as 01:02:05.
                long elapsed = SystemClock.elapsedRealtime() - arg0.getBase();
                int hours = (int) (elapsed / 3600000L);
                long remainder = elapsed - 3600000 * hours;
                int minutes = (int) remainder / 60000;
                int seconds = (int) (remainder - 60000 * minutes) / 1000;
                setTimerText(hours, minutes, seconds);
                String h = (hours < 10 ? "0" + hours : hours) + "";
                String m = (minutes < 10 ? "0" + minutes : minutes) + "";
                String s = (seconds < 10 ? "0" + seconds : seconds) + "";
                // Blanking the chronometer's own text leaves the six digit TextViews as the only
                // visible readout.
                arg0.setText("");
            }
        });


        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPause.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
                if (isStopped) {
                    isStopped = false;
                }
                // The first play of a trip counts from zero and records startTime. Any later play
                // is a resume and records restartTime instead.
                if (isFirstTime) {
                    isFirstTime = false;
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    startTime = formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT_MIILI);
                    currentTime = formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT_MIILI);
                } else {
                    // A local pause resumes from its saved negative offset. The -1 marker instead
                    // rebuilds the base from the server seconds: timer_time "150" gives now -
                    // 150000, shown as 00:02:30. After a stop the offset is 0, so a play before
                    // the stop's save response arrives counts from zero.
                    if (timeWhenStopped != -1) {
                        chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                        chronometer.start();
                    } else {
                        chronometer.setBase(SystemClock.elapsedRealtime() - (Integer.parseInt(tractorUsageModel.getTimer_time()) * 1000));
                        chronometer.start();
                    }
                    currentTime = formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT_MIILI);
                    restartTime = formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT_MIILI);
                }
                isPlayed = true;
                // Each play posts the full set of timestamps at once, including ones recorded
                // earlier in the trip.
                saveTractorUsage();
            }
        });

        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgPause.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
                // If a stop came first, the offset is zeroed instead of measured, so the next play
                // starts from zero.
                if (isStopped) {
                    timeWhenStopped = 0;
                    chronometer.stop();
                    isStopped = false;
                } else {
                    // The base is earlier than now, so this is minus the elapsed time; 90 s
                    // running gives -90000.
                    timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();
                    chronometer.stop();
                }
                currentTime = formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT_MIILI);
                pauseTime = formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT_MIILI);
                saveTractorUsage();
            }
        });

        imgStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop is ignored until something has played, so an idle screen never sends a
                // stop.
                if (isPlayed) {
                    imgPause.setVisibility(View.GONE);
                    imgPlay.setVisibility(View.VISIBLE);
                    isStopped = true;
                    timeWhenStopped = 0;
                    chronometer.stop();
                    currentTime = formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT_MIILI);
                    stopTime = formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT_MIILI);
                    // Marks this save as the end of the trip, so parseSaveTractorUsageData resets
                    // the flags, timestamps and inputs when it succeeds.
                    performUpdate = true;
                    //Call Web service to send This Data at server
                    saveTractorUsage();

                    // The chronometer is already stopped, so no tick overwrites these zeros before
                    // the next play.
                    tvHoursTitle1.setText("0");
                    tvHoursTitle2.setText("0");
                    tvMinutes1.setText("0");
                    tvMinutes2.setText("0");
                    tvSeconds1.setText("0");
                    tvSeconds2.setText("0");
                }
            }
        });
        setupUI(view);
    }

    /**
     * Walks the view tree depth-first and gives every view except EditTexts a touch listener that
     * hides the keyboard. The listener returns false, so each touch still reaches the view's own
     * handling.
     */
    private void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    utils.showHideKeyboard(getActivity(), false);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Needs tractorUsageModel and its trip-type list, so it runs only from setDetails after a
     * successful load. The adapter gets the extra true argument while a trip is in progress.
     */
    private void setTripTypeSpinnerData() {
        TractorSpinnerAdapter adapter = null;
        if (tractorUsageModel.isTripInProgress()) {
            adapter = new TractorSpinnerAdapter(getContext(), R.id.txtItem,
                    tractorUsageModel.getListTripTypes(), true);

        } else {
            adapter = new TractorSpinnerAdapter(getContext(), R.id.txtItem,
                    tractorUsageModel.getListTripTypes());
        }
        spTripType.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Selects the entry whose trip ID equals the current trip type id. If none matches, the
        // first entry stays selected.
        int index = 0;
        for (int i = 0; i < tractorUsageModel.getListTripTypes().size(); i++) {
            if (tractorUsageModel.getListTripTypes().get(i).getTripID() == tractorUsageModel.getCurrentTripTypeId()) {
                index = i;
                break;
            }
        }
        spTripType.setSelection(index);
    }

    private void getTractorUsage() {
        // With no connection, only a snackbar is shown and no request is made, so the labels keep
        // their layout defaults and the timer stays at zero.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(),
                    getResources().getString(R.string.SC_GET_TRACTOR_USAGE_SETTINGS_URL),
                    GET_TRACTOR_USAGE_CALLBACK, getJsonRequest(GET_TRACTOR_USAGE_CALLBACK),
                    true, GET_TRACTOR_USAGE_CALLBACK,
                    this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private void saveTractorUsage() {
        // Offline clicks still change the local chronometer and timestamps. They are just not
        // sent, so the next save that goes through carries the latest values.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(),
                    getResources().getString(R.string.GET_SAVE_TRACTOR_USAGE_URL),
                    SAVE_TRACTOR_USAGE_CALLBACK, getJsonRequest(SAVE_TRACTOR_USAGE_CALLBACK),
                    performUpdate, SAVE_TRACTOR_USAGE_CALLBACK,
                    this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * The load body holds only the VIN. The save body holds the VIN, the four event timestamps,
     * the time of this click and, when a model exists, the trip name and type. A JSONException is
     * printed, and whatever keys were already added are still returned.
     */
    private String getJsonRequest(final int pageId) {
        JSONObject jsonObject = new JSONObject();
        switch (pageId) {
            case GET_TRACTOR_USAGE_CALLBACK:
                try {
                    jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SAVE_TRACTOR_USAGE_CALLBACK:
                try {
                    // When no trip is in progress, the typed name and chosen type are copied into
                    // the model so they are sent. While a trip runs, both inputs are locked and
                    // the model's values are sent unchanged. The selected position indexes the
                    // model's list, so the spinner must have been built from that same list.
                    if (tractorUsageModel != null && !tractorUsageModel.isTripInProgress()) {
                        tractorUsageModel.setCurrentTripName(edtTripName.getText().toString().trim());
                        tractorUsageModel.setCurrentTripTypeId(tractorUsageModel.getListTripTypes().get(spTripType.getSelectedItemPosition()).getTripID());
                    }
                    jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
                    jsonObject.put(JsonTags.start_time.name(), startTime);
                    jsonObject.put(JsonTags.stop_time.name(), stopTime);
                    jsonObject.put(JsonTags.pause_time.name(), pauseTime);
                    jsonObject.put(JsonTags.restart_time.name(), restartTime);
                    jsonObject.put(JsonTags.current_time.name(), currentTime);
                    // The trip fields come from the model filled by a successful load, so they are
                    // sent only when that model exists.
                    if (tractorUsageModel != null) {
                        jsonObject.put(JsonTags.trip_name.name(), tractorUsageModel.getCurrentTripName());
                        jsonObject.put(JsonTags.trip_type_id.name(), tractorUsageModel.getCurrentTripTypeId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jsonObject.toString();
    }

    /**
     * Shows each value as two digits across a pair of TextViews. For example, hour 7 becomes "7",
     * so the second view shows 7 and the first shows 0. Hour 12 fills both views from its two
     * characters. A value with more than two digits shows only its first two.
     */
    private void setTimerText(int hour, int min, int sec) {
        hours = String.valueOf(hour);
        minutes = String.valueOf(min);
        seconds = String.valueOf(sec);

        if (hours.length() > 1) {
            for (int i = 0; i < hours.length(); i++) {
                if (i == 1) {
                    tvHoursTitle2.setText(String.valueOf(hours.charAt(1)));
                } else if (i == 0) {
                    tvHoursTitle1.setText(String.valueOf(hours.charAt(0)));
                }
            }
        } else {
            tvHoursTitle2.setText(String.valueOf(hours.charAt(0)));
            tvHoursTitle1.setText("0");
        }

        if (minutes.length() > 1) {
            for (int i = 0; i < minutes.length(); i++) {
                if (i == 1) {
                    tvMinutes2.setText(String.valueOf(minutes.charAt(1)));
                } else if (i == 0) {
                    tvMinutes1.setText(String.valueOf(minutes.charAt(0)));
                }
            }
        } else {
            tvMinutes2.setText(String.valueOf(minutes.charAt(0)));
            tvMinutes1.setText("0");
        }

        if (seconds.length() > 1) {
            for (int i = 0; i < seconds.length(); i++) {
                if (i == 1) {
                    tvSeconds2.setText(String.valueOf(seconds.charAt(1)));
                } else if (i == 0) {
                    tvSeconds1.setText(String.valueOf(seconds.charAt(0)));
                }
            }
        } else {
            tvSeconds2.setText(String.valueOf(seconds.charAt(0)));
            tvSeconds1.setText("0");
        }
    }


    @Override
    public void onClick(View view) {
        // Click handling goes to the base class unchanged.
        super.onClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is set again on every resume, with the daily tracking title, a back icon and
        // a history icon on the right.
        TitleBarFragment titlebarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titlebarFragment != null) {
            titlebarFragment.setHeaderTitleAndSideIcon(getString(R.string.DAILY_TRACKING),
                    false, true,
                    R.drawable.ic_back, true,
                    R.drawable.ic_service_history);
        }
    }

    @Override
    public void onBackPressed() {
        // Back removes this fragment from the main container.
        popFragment(R.id.mainContainer);
    }

    /**
     * Opens the usage history screen in the main container and passes it only this tractor's VIN.
     */
    public void onRightMenuClick() {
        DigiTractorUsageHistoryFrag tractorUsageFrag = new DigiTractorUsageHistoryFrag();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.VIN.name(), tractorModel.getVin());
        tractorUsageFrag.setArguments(bundle);
        replaceFragment(R.id.mainContainer, tractorUsageFrag,
                "DigiTractorUsageHistoryFrag", true);
    }

    @Override
    public void onServiceResponse(boolean status, String resp, int callback) {
        // A failed call shows a general error message. Only successful calls go on to
        // check the Status flag in the body.
        if (status) {
            // A successful call is routed by its callback id. An empty body gets the generic
            // error, a false Status shows the server's Message, and parse errors are only printed
            // with no message shown.
            switch (callback) {
                case GET_TRACTOR_USAGE_CALLBACK:
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resp);
                            if (jsonObject.getBoolean(Extras.Status.name())) {
                                parseTractorUsage(jsonObject);
                            } else {
                                utils.showSnackBar(getActivity(),
                                        jsonObject.getString(JsonTags.Message.name()), true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
                case SAVE_TRACTOR_USAGE_CALLBACK:
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resp);
                            if (jsonObject.getBoolean(Extras.Status.name())) {
                                parseSaveTractorUsageData(jsonObject);
                            } else {
                                utils.showSnackBar(getActivity(),
                                        jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
            }
        } else {
            // Clearing the flag after a failed stop means a later successful save does not reset a
            // trip the server never saw end.
            if (callback == SAVE_TRACTOR_USAGE_CALLBACK) {
                performUpdate = false;
            }
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Takes over the server's stored timestamps and refreshes the model's summary and last-trip
     * fields. It needs tractorUsageModel from a successful load. The labels are redrawn only when
     * the save ended a trip. A missing key throws JSONException, which is printed, and the fields
     * read before it keep their new values.
     */
    private void parseSaveTractorUsageData(JSONObject jsonObject) {
        try {
            JSONObject object = jsonObject.getJSONObject(JsonTags.Data.name());
            startTime = utils.validateStringValue(object.getString(JsonTags.start_time.name()));
            pauseTime = utils.validateStringValue(object.getString(JsonTags.pause_time.name()));
            stopTime = utils.validateStringValue(object.getString(JsonTags.stop_time.name()));
            restartTime = utils.validateStringValue(object.getString(JsonTags.restart_time.name()));
            tractorUsageModel.setLast_record_date(utils.validateStringValue(object.getString(JsonTags.last_record_date.name())));
            tractorUsageModel.setTractor_usage(utils.validateStringValue(object.getString(JsonTags.tractor_usage_text.name())));

            JSONObject jsonObject1 = object.getJSONObject(JsonTags.lastTripData.name());
            tractorUsageModel.setLastTripName(utils.validateStringValue(jsonObject1.getString(JsonTags.tripName.name())));
            tractorUsageModel.setStartDateTime(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_MIILI,
                    utils.validateStringValue(jsonObject1.getString(JsonTags.startDateTime.name())), formatter.DIGISENSE_DATE_FORMAT));
            tractorUsageModel.setEndDateTime(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_MIILI,
                    utils.validateStringValue(jsonObject1.getString(JsonTags.endDateTime.name())), formatter.DIGISENSE_DATE_FORMAT));

            tractorUsageModel.setUsage(utils.validateStringValue(jsonObject1.getString(JsonTags.usage.name())));
            tractorUsageModel.setDistanceCovered(utils.validateStringValue(jsonObject1.getString(JsonTags.distanceCovered.name())));
            tractorUsageModel.setAcreage(utils.validateStringValue(jsonObject1.getString(JsonTags.acreage.name())));
            tractorUsageModel.setLastTripType(utils.getStringFromJsonObject(jsonObject1, JsonTags.tripTypeName.name()));

            // End-of-trip reset: the flags return to the first-time state and the timestamps are
            // cleared, so the next play starts a new trip. The inputs are unlocked and emptied,
            // the spinner goes back to its first entry, and the labels show the trip just saved.
            if (performUpdate) {
                performUpdate = false;
                isFirstTime = true;
                isPlayed = false;
                startTime = "";
                pauseTime = "";
                stopTime = "";
                restartTime = "";
                tractorUsageModel.setTripInProgress(false);
                edtTripName.setText("");
                spTripType.setSelection(0);
                setLastTripData(jsonObject1);
                tvTractorUsage.setText(TextUtils.isEmpty(tractorUsageModel.getTractor_usage()) ? getString(R.string.NA) : tractorUsageModel.getTractor_usage());
                tvDate.setText(TextUtils.isEmpty(tractorUsageModel.getLast_record_date()) ? getString(R.string.NA) : formatter.formatDate(formatter.SERVER_DATETIME_FORMAT,
                        tractorUsageModel.getLast_record_date(), formatter.LOCAL_MMM_FORMAT));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseTractorUsage(JSONObject jsonObject) {
        // A new model is built on each load, so no field from an earlier response survives.
        tractorUsageModel = new DigisenseTractorUsageModel();
        try {
            JSONObject object = jsonObject.getJSONObject(JsonTags.Data.name());
            // Any missing key throws JSONException before setDetails runs, so the screen keeps its
            // defaults, with the play button visible, the timer at zero and the spinner empty.
            if (!TextUtils.isEmpty(utils.validateStringValue(jsonObject.getString(JsonTags.Data.name())))) {
                tractorUsageModel.setIs_play(object.getBoolean(JsonTags.is_play.name()));
                tractorUsageModel.setIs_restart(object.getBoolean(JsonTags.is_restart.name()));
                tractorUsageModel.setTimer_time(utils.validateStringValue(object.getString(JsonTags.timer_time.name())));
                tractorUsageModel.setIs_timer_start(object.getBoolean(JsonTags.is_timer_start.name()));
                tractorUsageModel.setIs_stop_enabled(object.getBoolean(JsonTags.is_stop_enabled.name()));
                tractorUsageModel.setVin(object.getString(JsonTags.vin.name()));
                tractorUsageModel.setLast_record_date(utils.validateStringValue(object.getString(JsonTags.last_record_date.name())));
                tractorUsageModel.setTractor_usage(utils.validateStringValue(object.getString(JsonTags.tractor_usage_text.name())));
                tractorUsageModel.setCurrentTripName(utils.getStringFromJsonObject(object, JsonTags.currentTripName.name()));
                tractorUsageModel.setCurrentTripTypeId(utils.validateIntValueToSave(object.getString(JsonTags.currentTripTypeId.name())));
                tractorUsageModel.setTripInProgress(utils.getBoolFromJsonObject(object, JsonTags.tripInProgress.name()));
                startTime = utils.validateStringValue(object.getString(JsonTags.start_time.name()));
                pauseTime = utils.validateStringValue(object.getString(JsonTags.pause_time.name()));
                stopTime = utils.validateStringValue(object.getString(JsonTags.stop_time.name()));
                restartTime = utils.validateStringValue(object.getString(JsonTags.restart_time.name()));

                // The last-trip start and end are converted from the server millisecond format
                // into display text. setLastTripData reparses the raw strings from this object to
                // compute usage hours.
                JSONObject jsonObject1 = object.getJSONObject(JsonTags.lastTripData.name());
                tractorUsageModel.setLastTripName(utils.validateStringValue(jsonObject1.getString(JsonTags.tripName.name())));
                tractorUsageModel.setStartDateTime(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_MIILI,
                        utils.validateStringValue(jsonObject1.getString(JsonTags.startDateTime.name())), formatter.DIGISENSE_DATE_FORMAT));
                tractorUsageModel.setEndDateTime(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_MIILI,
                        utils.validateStringValue(jsonObject1.getString(JsonTags.endDateTime.name())), formatter.DIGISENSE_DATE_FORMAT));
                tractorUsageModel.setUsage(utils.validateStringValue(jsonObject1.getString(JsonTags.usage.name())));
                tractorUsageModel.setDistanceCovered(utils.validateStringValue(jsonObject1.getString(JsonTags.distanceCovered.name())));
                tractorUsageModel.setAcreage(utils.validateStringValue(jsonObject1.getString(JsonTags.acreage.name())));
                tractorUsageModel.setLastTripType(utils.getStringFromJsonObject(jsonObject1, JsonTags.tripTypeName.name()));

                // Each trip type becomes an InfoItemModel holding its name and ID, and the spinner
                // is built from this list in setDetails.
                JSONArray tripTypesArray = object.getJSONArray(JsonTags.tripTypes.name());
                ArrayList<InfoItemModel> infoItemList = new ArrayList<>();
                if (tripTypesArray != null) {
                    for (int i = 0; i < tripTypesArray.length(); i++) {
                        JSONObject object1 = tripTypesArray.getJSONObject(i);
                        InfoItemModel model = new InfoItemModel();
                        model.setName(object1.getString(JsonTags.name.name()));
                        model.setTripID(object1.getInt(JsonTags.ID.name()));
                        infoItemList.add(model);
                    }
                    tractorUsageModel.setListTripTypes(infoItemList);
                }
            }
            setDetails(object.getJSONObject(JsonTags.lastTripData.name()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the spinner, last-trip fields and summary, then restores the timer from the server
     * state. A non-numeric timer_time makes Integer.parseInt throw, which reaches the generic
     * catch in onServiceResponse.
     */
    private void setDetails(JSONObject jsonObject) {
        setTripTypeSpinnerData();
        setLastTripData(jsonObject);

        tvTractorUsage.setText(TextUtils.isEmpty(tractorUsageModel.getTractor_usage()) ? getString(R.string.NA) : tractorUsageModel.getTractor_usage());
        tvDate.setText(TextUtils.isEmpty(tractorUsageModel.getLast_record_date()) ? getString(R.string.NA) : formatter.formatDate(formatter.SERVER_DATETIME_FORMAT,
                tractorUsageModel.getLast_record_date(), formatter.LOCAL_MMM_FORMAT));

        // The server reports the timer as started, so the base is rewound by timer_time seconds
        // and the offset is set to -1. If is_play is true, the play button is shown and the
        // chronometer is not started; otherwise it runs at once with pause shown.
        if (tractorUsageModel.isIs_timer_start()) {
            isFirstTime = false;
            isPlayed = true;
            chronometer.setBase(SystemClock.elapsedRealtime() - (Integer.parseInt(tractorUsageModel.getTimer_time()) * 1000));
            timeWhenStopped = -1;
            if (tractorUsageModel.isIs_play()) {
                imgPlay.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.GONE);
            } else {
                imgPause.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
                chronometer.start();
            }
        } else {
            imgPlay.setVisibility(View.VISIBLE);
            imgPause.setVisibility(View.GONE);
            // Not started, but with positive seconds and no stop time, the trip counts as paused,
            // so the base is rewound without starting and the next play resumes from there. Any
            // other case is a fresh trip: the base is now and all timestamps are cleared.
            if (!TextUtils.isEmpty(tractorUsageModel.getTimer_time()) &&
                    Integer.parseInt(tractorUsageModel.getTimer_time()) > 0 && TextUtils.isEmpty(stopTime)) {
                isFirstTime = false;
                isPlayed = true;
                chronometer.setBase(SystemClock.elapsedRealtime() - (Integer.parseInt(tractorUsageModel.getTimer_time()) * 1000));
                timeWhenStopped = -1;
            } else {
                chronometer.setBase(SystemClock.elapsedRealtime());
                startTime = "";
                pauseTime = "";
                stopTime = "";
                restartTime = "";
            }
        }
    }

    private void setLastTripData(JSONObject jsonObject) {
        // While a trip is in progress, its name is shown, with NA when empty, and both inputs are
        // locked so the name and type sent with saves stay the same.
        if (tractorUsageModel.isTripInProgress()) {
            edtTripName.setText(TextUtils.isEmpty(tractorUsageModel.getCurrentTripName()) ? getString(R.string.NA) :
                    tractorUsageModel.getCurrentTripName());
            edtTripName.setEnabled(false);
            spTripType.setEnabled(false);
        } else {
            edtTripName.setEnabled(true);
            spTripType.setEnabled(true);
        }

        // Each empty value shows NA. Acreage and distance are wrapped in their unit strings.
        tvWorkType.setText(!TextUtils.isEmpty(tractorUsageModel.getLastTripType()) ?
                tractorUsageModel.getLastTripType() : getString(R.string.NA));

        tvLastTripName.setText(!TextUtils.isEmpty(tractorUsageModel.getLastTripName()) ?
                tractorUsageModel.getLastTripName() : getString(R.string.NA));

        tvStartDateTime.setText(!TextUtils.isEmpty(tractorUsageModel.getStartDateTime()) ?
                tractorUsageModel.getStartDateTime() : getString(R.string.NA));

        tvEndDateTime.setText(!TextUtils.isEmpty(tractorUsageModel.getEndDateTime()) ?
                tractorUsageModel.getEndDateTime() : getString(R.string.NA));

        tvAcreage.setText(!TextUtils.isEmpty(tractorUsageModel.getAcreage()) ?
                getString(R.string.ACRE_UNIT, tractorUsageModel.getAcreage()) : getString(R.string.NA));

        tvDistanceCovered.setText(!TextUtils.isEmpty(tractorUsageModel.getDistanceCovered()) ?
                getString(R.string.KM_UNITS, tractorUsageModel.getDistanceCovered()) : getString(R.string.NA));

        // Usage hours are computed only when both ends exist. The raw server strings are parsed,
        // because the model holds the display form. If parsing fails, the usage label keeps its
        // earlier text.
        if (!TextUtils.isEmpty(tractorUsageModel.getStartDateTime()) &&
                !TextUtils.isEmpty(tractorUsageModel.getEndDateTime())) {
            SimpleDateFormat format = new SimpleDateFormat(formatter.SERVER_DATETIME_FORMAT_MIILI);
            try {
                Date startDate = format.parse(jsonObject.getString(JsonTags.startDateTime.name()));
                Date endDate = format.parse(jsonObject.getString(JsonTags.endDateTime.name()));
                tvUsageHrs.setText(printDifference(startDate, endDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the gap into days, hours, minutes and seconds, folds the days back into hours, and
     * returns hours and minutes as "HH.MM Hrs", where the part after the dot is minutes, not a
     * decimal. For example, 08:00:00 to 10:05:30 the next day is 1 day 2 h 5 min 30 s, which gives
     * "26.05 Hrs"; the seconds are dropped.
     */
    public String printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        System.out.printf(
                "%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds);
        // Days are added back as 24 hours each, so gaps over a day still show their full hours.
        elapsedHours += elapsedDays * 24;
        return (String.valueOf(elapsedHours).length() > 1 ? elapsedHours
                : ("0" + String.valueOf(elapsedHours))) + "." + (String.valueOf(elapsedMinutes).length() > 1 ? elapsedMinutes
                : ("0" + String.valueOf(elapsedMinutes))) + " Hrs";
    }
}
