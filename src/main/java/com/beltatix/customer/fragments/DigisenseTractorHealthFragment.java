/*
 * Shows a tractor's health summary. It reads the TractorModel from TRACTOR_INFO, stamps today's
 * date and posts the vin to the health service. On a true Status it fills the high, medium and low
 * alert counts and a health status with a matching icon. The view is inflated anew every time
 * initUI runs, so each showing sends a fresh request. The single callback id routes the reply
 * through onServiceResponse to saveAlertCount and then to setDetails.
 */
package com.beltatix.customer.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class DigisenseTractorHealthFragment extends BaseFragment implements WebServiceCallback {

    private static final int GET_TRACTOR_HEALTH_CALLBACK = 1;
    private View view;
    private Utilities utils;
    private TextView tvHighCount, tvMediumCount, tvLowCount, tvHealthStatus;
    /**
     * Raw strings from the Data object, set in saveAlertCount just before setDetails reads them.
     */
    private String mediumCount, highCount, lowCount, tractorHealth;
    private TractorModel tractorModel;
    private ImageView imgTractorHealth;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_tractor_health, null);
        initViews();
        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());

        DateTimeFormatter dtFormatter = DateTimeFormatter.getInstance(getActivity());
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }
        tvHighCount = (TextView) view.findViewById(R.id.highCount);
        tvMediumCount = (TextView) view.findViewById(R.id.mediumCount);
        tvLowCount = (TextView) view.findViewById(R.id.lowCount);
        tvHealthStatus = view.findViewById(R.id.tvHealthStatus);
        imgTractorHealth = view.findViewById(R.id.imgTractorHealth);

        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        // The date shown is the device's current date in LOCAL_MMM_FORMAT, not a date taken from
        // the response.
        tvDate.setText(dtFormatter.getCurrentDate(dtFormatter.LOCAL_MMM_FORMAT));

        getTractorHealth();
    }

    private void getTractorHealth() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_TRACTOR_HEALTH), GET_TRACTOR_HEALTH_CALLBACK, getJsonRequest(), true, GET_TRACTOR_HEALTH_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a single vin field from the passed model, so tractorModel must have been
            // supplied in the arguments.
            jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null)
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.TRACTOR_HEALTH), false, true, R.drawable.ic_back, false, 0);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String result, int from) {
        if (isSuccess) {
            switch (from) {
                case GET_TRACTOR_HEALTH_CALLBACK:
                    // An empty result, a JSON error, or a missing Status or Message each give a
                    // generic snackbar. Any other exception is only printed, and isSuccess false
                    // is ignored.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject parentResponse = new JSONObject(result);
                            if (parentResponse.getBoolean(Extras.Status.name())) {
                                saveAlertCount(parentResponse);
                            } else {
                                utils.showSnackBar(getActivity(), parentResponse.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    break;
            }
        }
    }

    private void saveAlertCount(JSONObject parentResponse) {
        try {
            JSONObject jsonData = parentResponse.getJSONObject(JsonTags.Data.name());
            // getString throws if any of the four keys is missing. The views are therefore updated
            // only when all four are present; otherwise a generic snackbar shows and the old
            // values stay.
            highCount = jsonData.getString(JsonTags.highAlertsCount.name());
            mediumCount = jsonData.getString(JsonTags.mediumAlertsCount.name());
            lowCount = jsonData.getString(JsonTags.lowAlertsCount.name());
            tractorHealth = jsonData.getString(JsonTags.tractorHealth.name());
            setDetails();
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    private void setDetails() {
        tvHighCount.setText(highCount);
        tvMediumCount.setText(mediumCount);
        tvLowCount.setText(lowCount);
        // The status text is wrapped with the DOUBLE_QUOTES format string.
        tvHealthStatus.setText(getString(R.string.DOUBLE_QUOTES, tractorHealth));
        // The status is matched ignoring case. Any value other than Bad, Good or Warning falls
        // back to the good icon; for example, "Unknown" shows the good picture.
        if (tractorHealth.equalsIgnoreCase("Bad")) {
            imgTractorHealth.setImageResource(R.drawable.ic_tractor_health_bad_);
        } else if (tractorHealth.equalsIgnoreCase("Good")) {
            imgTractorHealth.setImageResource(R.drawable.ic_tractor_health_good_);
        } else if (tractorHealth.equalsIgnoreCase("Warning")) {
            imgTractorHealth.setImageResource(R.drawable.ic_tractor_health_warning_);
        } else {
            imgTractorHealth.setImageResource(R.drawable.ic_tractor_health_good_);
        }
    }
}
