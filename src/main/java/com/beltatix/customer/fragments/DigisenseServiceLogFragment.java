/*
 * Fetches the service log for the tractor passed in the arguments and shows it as a progress bar
 * toward the next service plus a list of past services. initUI binds the views and then starts the
 * request; the result arrives in onServiceResponse, which parses it into nextServiceData and
 * listServiceLog, and setDetails renders both. The progress bar and the read-only seek bar both
 * use a 0–10000 scale, so that a whole-number percentage animates in small steps. Tapping the
 * alerts row opens the alerts screen for the same tractor.
 */
package com.beltatix.customer.fragments;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DigiSenseServiceLogAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.ServiceLogModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows service log details
 */
public class DigisenseServiceLogFragment extends BaseFragment implements WebServiceCallback {
    /**
     * Request id given to utils.serviceCalls and matched in onServiceResponse, so that only this
     * request's response is parsed.
     */
    private final static int GET_SERVICE_LOG_CALLBACK = 1;
    private View view;
    private Utilities utils;
    private TractorModel tractorModel;
    private LineChart mChart;
    private TextView tvServiceDueIn,tvMaxProgress,tvMinProgress,tvServiceCount,tvTotalServices,txtNoData;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private RecyclerView rvServiceLog;
    private LinearLayout llViewAlerts;
    /**
     * Rebuilt from scratch on every successful response, so that a repeated load replaces the rows
     * instead of appending to them.
     */
    private ArrayList<ServiceLogModel> listServiceLog;
    /**
     * Holds the last, next and due-in readings plus the total service count that drive the header
     * labels and the progress percentage.
     */
    private ServiceLogModel nextServiceData;
    private DateTimeFormatter formatter;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_monitor_service_log, null);
        // Must be set before the request starts, because parseServiceLogData uses it to reformat
        // each service date.
        formatter=DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    /**
     * initialized view controls
     */
    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(),getClass().getSimpleName(),getClass().getSimpleName());
        // Without a TRACTOR_INFO argument, tractorModel stays null and getJsonRequest has no VIN
        // or chassis number to send.
        if(getArguments() != null){
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }
        tvServiceDueIn = (TextView) view.findViewById(R.id.tvServiceDueIn);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);

        rvServiceLog = (RecyclerView) view.findViewById(R.id.rvServiceLog);
        tvMaxProgress = view.findViewById(R.id.tvMaxProgress);
        tvMinProgress = view.findViewById(R.id.tvMinProgress);
        tvServiceCount = view.findViewById(R.id.tvServiceCount);
        tvTotalServices = view.findViewById(R.id.tvTotalServices);
        txtNoData = view.findViewById(R.id.txtNoData);
        llViewAlerts = view.findViewById(R.id.llViewAlerts);
        // Clicks on the alerts row go to this fragment's onClick override.
        llViewAlerts.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvServiceLog.setLayoutManager(manager);
        rvServiceLog.setItemAnimator(new DefaultItemAnimator());
        rvServiceLog.addItemDecoration(new VerticalSpaceItemDecoration(40));

        // The seek bar is disabled and only shows the percentage through its thumb; setDetails
        // drives it the same way as the progress bar.
        seekBar.setEnabled(false);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    return false;
                }
                return false;
            }
        });
        // Runs last, after every view is bound, because the response handler writes straight into
        // these views.
        getServiceLogs();
    }

    /**
     * get service log details
     */
    private void getServiceLogs() {
        // With no connection no request is made; a snackbar appears and the screen keeps its empty
        // layout.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_SERVICE_LOG_URL), GET_SERVICE_LOG_CALLBACK, getJsonRequest(), true, GET_SERVICE_LOG_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
        }
    }

    /**
     * prepare json request to service log api
     */
    private String getJsonRequest(){
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body identifies the tractor by both its VIN and its chassis number.
            jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
            jsonObject.put(JsonTags.ChasisNo.name(), tractorModel.getChassisNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * on view click
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.llViewAlerts:
                DigiSenseAlertsFragment digiSenseAlertsFragment = new DigiSenseAlertsFragment();
                Bundle bundle = new Bundle();
                // The alerts screen gets the same tractor model under the same key that this
                // fragment reads its own arguments from.
                bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
                digiSenseAlertsFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, digiSenseAlertsFragment, DigiSenseAlertsFragment.class.getSimpleName(), true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared header fragment shows the service-log title and a back icon while this screen
        // is resumed.
        TitleBarFragment titleBarFragment = ((TitleBarFragment) getFragment(R.id.headerContainer));
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.SERVICE_LOG), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int API_ID) {
        if (API_ID == GET_SERVICE_LOG_CALLBACK) {
            // A failed or empty response is dropped without any message; a JSON error below is
            // only printed.
            if(isSuccess && response.length() != 0) {
                try {
                    JSONObject jSonObj = new JSONObject(response);
                    // Parsing happens only when the Status flag is true; a false value shows the
                    // generic error snackbar.
                    boolean isError = jSonObj.getBoolean(Extras.Status.name());
                    if (isError) {
                        parseServiceLogData(jSonObj);
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Method used to create changeable thumb
     */
    public Drawable getThumb(int progress) {
        // The thumb layout is inflated off-screen, its label is set to the percentage and it is
        // drawn into a bitmap. The bitmap is then wrapped as a drawable, so the seek bar thumb
        // shows the number.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View thumbView = inflater.inflate(R.layout.layout_custom_progress_thumb, null, false);
        TextView tvProgress = (TextView) thumbView.findViewById(R.id.tvProgress);
        tvProgress.setText(progress + "");
        // UNSPECIFIED lets the thumb size itself to its text, and that measured size sets the
        // bitmap dimensions and the layout bounds.
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Method used to parse response of service logs details
     */
    private void parseServiceLogData (JSONObject jsonObject){
        listServiceLog = new ArrayList<>();
        ServiceLogModel model;
        try {
            // Data must contain both lstServiceLogDetails and ComingServiceDetails; if either is
            // missing, the JSONException skips setDetails and nothing on screen changes.
            JSONObject jDataObj = jsonObject.getJSONObject(JsonTags.Data.name());
            JSONArray details = jDataObj.getJSONArray(JsonTags.lstServiceLogDetails.name());
            JSONObject serviceObj = jDataObj.getJSONObject(JsonTags.ComingServiceDetails.name());
            nextServiceData = new ServiceLogModel();
            nextServiceData.setLastService(utils.validateStringValue(serviceObj.getString(JsonTags.LastService.name())));
            nextServiceData.setNextService(utils.validateStringValue(serviceObj.getString(JsonTags.NextService.name())));
            nextServiceData.setServiceDueIn(utils.validateStringValue(serviceObj.getString(JsonTags.ServiceDueIn.name())));
            nextServiceData.setTotalService(utils.longValueToSave(serviceObj.getString(JsonTags.TotalService.name())));
            // An empty details array leaves listServiceLog empty, which makes setDetails show the
            // no-data text.
            if(details != null && details.length() > 0) {
                for (int i = 0; i < details.length(); i++) {
                    JSONObject obj = details.getJSONObject(i);
                    model = new ServiceLogModel();
                    model.setRange1(utils.validateStringValue(obj.getString(JsonTags.Range1.name())));
                    model.setRating(utils.validateStringValue(obj.getString(JsonTags.Rating.name())));
                    // The raw date is converted between the formatter's LOCAL_DATE_FORMAT and
                    // LOCAL_MMM_FORMAT patterns before it is stored for the list row.
                    model.setServiceDate(formatter.formatDate(formatter.LOCAL_DATE_FORMAT,utils.validateStringValue(obj.getString(JsonTags.ServiceDate.name())),formatter.LOCAL_MMM_FORMAT));
                    model.setServiceHours(utils.validateStringValue(obj.getString(JsonTags.ServiceHours.name())));
                    listServiceLog.add(model);
                }
            }
            // Reached only when every field above parsed, so the views are never half updated.
            setDetails();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method used to set service log details and filled progressbar as percentage
     */
    private void setDetails() {
        tvServiceDueIn.setText(nextServiceData.getServiceDueIn());
        tvMaxProgress.setText(nextServiceData.getNextService());
        tvMinProgress.setText(nextServiceData.getLastService());
        tvServiceCount.setText(nextServiceData.getTotalService());

        // The percentage is how far the due-in reading lies between the last and next service. For
        // example, last 500, next 750 and due-in 600 give actualCount 250 and (600 − 500) × 100 /
        // 250 = 40. Integer division truncates the result, and a zero span gives 0 instead of
        // dividing by zero.
        int actualCount = Integer.parseInt(nextServiceData.getNextService()) - Integer.parseInt(nextServiceData.getLastService());
        int percentage = actualCount == 0 ? 0 : ((Integer.parseInt(nextServiceData.getServiceDueIn()) - Integer.parseInt(nextServiceData.getLastService())) * 100 / actualCount);
        // At 0 percent both bars keep their current thumb, maximum and progress.
        if (percentage != 0) {
            seekBar.setThumb(getThumb(percentage));
            setProgressMax(seekBar, 100);
            setProgressAnimate(seekBar, percentage);
            setProgressMax(progressBar, 100);
            setProgressAnimate(progressBar, percentage);
        }
        // A non-empty list shows the count and a new adapter; otherwise the list and count are
        // hidden and the no-data text is shown.
        if(listServiceLog.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            tvTotalServices.setVisibility(View.VISIBLE);
            rvServiceLog.setVisibility(View.VISIBLE);
            tvTotalServices.setText(getString(R.string.SERVICES_COUNT,listServiceLog.size()));
            DigiSenseServiceLogAdapter adapter = new DigiSenseServiceLogAdapter(listServiceLog);
            rvServiceLog.setAdapter(adapter);
        }else{
            txtNoData.setVisibility(View.VISIBLE);
            tvTotalServices.setVisibility(View.GONE);
            rvServiceLog.setVisibility(View.GONE);
        }
    }

    /**
     * Method used to set max count for progress
     */
    private void setProgressMax(ProgressBar pb, int max) {
        // The maximum is multiplied by 100, so a maximum of 100 becomes 10000, matching the ×100
        // scaling in setProgressAnimate.
        pb.setMax(max * 100);
    }

    /**
     * Method used to animate progressbar
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo) {
        // The animation starts from the bar's current progress and runs to the percentage × 100,
        // so 40 percent animates to 4000 out of 10000 over one second, slowing toward the end.
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo * 100);
        animation.setDuration(1000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }
}
