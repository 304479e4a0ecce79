/*
 * Loads the alert configuration for one tractor, shows it as a list, and posts the edited settings
 * back. initViews reads the tractor from the TRACTOR_INFO argument and requests the list by
 * customer id and VIN; onServiceResponse hands the returned Data object to the handleAlertsData
 * task, which parses and filters it off the main thread and then binds the adapter. The submit
 * button sends every entry of listAlertConfig, the same list the adapter was given, and on success
 * the fragment pops itself. Both requests and the parse read tractorModel, so the fragment must be
 * created with that argument.
 */
package com.beltatix.customer.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DigiAlertConfigAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DiGiAlertConFigModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.DigisenseConstants;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigiAlertConfigFragment extends BaseFragment implements WebServiceCallback {
    private View view;
    private Utilities utils;
    private DateTimeFormatter formatter;
    /**
     * Request codes: the listing uses GET_ALERT_LISTING_CALLBACK and the save
     * UPDATE_ALERT_LISTING_CALLBACK, and each also selects the request body in getJsonRequest.
     */
    private final static int GET_ALERT_LISTING_CALLBACK = 1;
    private final static int UPDATE_ALERT_LISTING_CALLBACK = 2;
    /**
     * Volatile because parseListingData replaces it on the AsyncTask's worker thread while
     * setAdapter and getJsonRequest read it on the main thread; parsing swaps in a new list rather
     * than editing this one in place.
     */
    private volatile List<DiGiAlertConFigModel> listAlertConfig;
    private RecyclerView rvListing;
    private TextView txtSubmit, txtNoData;
    /**
     * Tractor whose alerts are shown; its VIN keys both requests and its LWT flag and model name
     * drive the filtering in parseListingData.
     */
    private TractorModel tractorModel;


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_alert_configuration, null);
        formatter = DateTimeFormatter.getInstance(getActivity());
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
        initViews();
        return view;
    }

    private void initViews() {
        listAlertConfig = new ArrayList<>();
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }
        rvListing = (RecyclerView) view.findViewById(R.id.rvListing);
        txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);

        txtNoData.setOnClickListener(this);

        txtSubmit.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvListing.setLayoutManager(layoutManager);
        rvListing.setItemAnimator(new DefaultItemAnimator());
        rvListing.addItemDecoration(new VerticalSpaceItemDecoration(40));
        rvListing.setNestedScrollingEnabled(false);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        rvListing.setHasFixedSize(true);

        // The listing is requested as soon as the views exist, and the list stays empty until the
        // response is parsed.
        getListingData();
    }

    private void getListingData() {
        // With no connection only a snackbar is shown and no retry is scheduled, so the list stays
        // empty.
        if (utils.isInternetWorking(getActivity()))
            utils.serviceCalls(getContext(), this.getResources().getString(R.string.GET_ALERT_CONFIGURATION_URL), GET_ALERT_LISTING_CALLBACK
                    , getJsonRequest(GET_ALERT_LISTING_CALLBACK), true, GET_ALERT_LISTING_CALLBACK, this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Builds the body for either request; on a JSONException the object is returned with whatever
     * fields were put before the failure, and an unknown code yields an empty JSON object.
     */
    private String getJsonRequest(int requestFrom) {
        JSONObject jsonObject = new JSONObject();
        try {
            switch (requestFrom) {
                case GET_ALERT_LISTING_CALLBACK: {
                    // USER_ID falls back to "0" when the preference is missing.
                    jsonObject.put(JsonTags.mst_customer_id.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
                    jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
                }
                break;
                case UPDATE_ALERT_LISTING_CALLBACK: {
                    JSONArray jsonArray = new JSONArray();
                    // Each alert is sent with its ids, name and both toggle flags in list order;
                    // alerts dropped by parseListingData are not in the list and so are not sent.
                    for (int i = 0; i < listAlertConfig.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put(JsonTags.digisense_alert_configuration_id.name(), listAlertConfig.get(i).getAlertConfigId());
                        object.put(JsonTags.digisense_alert_id.name(), listAlertConfig.get(i).getAlertId());
                        object.put(JsonTags.digisense_alert_typeId.name(), listAlertConfig.get(i).getAlertTypeId());
                        object.put(JsonTags.digisense_alert_name.name(), listAlertConfig.get(i).getAlertName());
                        object.put(JsonTags.is_sms_enable.name(), listAlertConfig.get(i).isSMSEnabled());
                        object.put(JsonTags.is_push_enable.name(), listAlertConfig.get(i).isNotifiEnabled());
                        jsonArray.put(object);
                    }
                    jsonObject.put(JsonTags.AlertConfiguration.name(), jsonArray);
                    jsonObject.put(JsonTags.mst_customer_id.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
                    jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Runs only from the submit button and sends the full current list, not just changed entries.
     */
    private void updateListingData() {
        if (utils.isInternetWorking(getActivity()))
            utils.serviceCalls(getContext(), this.getResources().getString(R.string.UPDATE_ALERT_CONFIGURATION_URL), GET_ALERT_LISTING_CALLBACK
                    , getJsonRequest(UPDATE_ALERT_LISTING_CALLBACK), true, UPDATE_ALERT_LISTING_CALLBACK, this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit button is handled; any other click goes just to the base handler.
        switch (v.getId()) {
            case R.id.txtSubmit:
                updateListingData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * SET HEADER TITLE FOR THE PARTICULAR SCREEN
         */
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.ALERT_CONFIGURATION), false, true,
                    R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean result, String response, int requestId) {
        // A false result means the call itself failed, and only the generic error is shown
        // whatever the request was.
        if (result) {
            switch (requestId) {
                case GET_ALERT_LISTING_CALLBACK:
                    // An empty body is ignored with no message, leaving the list empty.
                    if (result && response.length() != 0) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean(Extras.Status.name())) {
                                JSONObject jsonObject = object.getJSONObject(JsonTags.Data.name());
                                // Parsing runs on a background AsyncTask, and the views are
                                // updated in its onPostExecute.
                                new handleAlertsData().execute(jsonObject);
                            } else {
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                    break;
                case UPDATE_ALERT_LISTING_CALLBACK:
                    // As in the listing case, an empty body ends here with no message.
                    if (response.length() == 0)
                        return;
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getBoolean(JsonTags.Status.name())) {
                            utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), false);
                            // After a successful save the server message is shown as a non-error
                            // snackbar and the screen closes through back navigation.
                            onBackPressed();
                        } else {
                            utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Builds a new list and assigns it in one step; on a JSONException, such as a missing key, the
     * entries parsed before the failure are still assigned but false is returned, so onPostExecute
     * shows the no-data text.
     */
    private boolean parseListingData(JSONObject object) {
        boolean result = false;
        List<DiGiAlertConFigModel> parsedList = new ArrayList<>();
        try {
            JSONArray mainArray = object.getJSONArray(JsonTags.AlertConfiguration.name());
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject jsonObject = mainArray.getJSONObject(i);
                DiGiAlertConFigModel alertConFigModel = new DiGiAlertConFigModel();
                alertConFigModel.setAlertName(utils.stringValueToSave(jsonObject.getString(JsonTags.digisense_alert_name.name())));
                alertConFigModel.setAlertId(jsonObject.getInt(JsonTags.digisense_alert_id.name()));
                alertConFigModel.setAlertConfigId(jsonObject.getInt(JsonTags.digisense_alert_configuration_id.name()));
                alertConFigModel.setAlertTypeId(jsonObject.getString(JsonTags.digisense_alert_typeId.name()));
                alertConFigModel.setSMSEnabled(jsonObject.getBoolean(JsonTags.is_sms_enable.name()));
                alertConFigModel.setNotifiEnabled(jsonObject.getBoolean(JsonTags.is_push_enable.name()));
                alertConFigModel.setImagePath(jsonObject.getString(JsonTags.image_path.name()));

                // Alert types are compared case-insensitively. An LWT tractor drops water-in-fuel,
                // malfunction-indication and check-engine alerts, and a model containing
                // TRACTOR_MODEL_855 or TRACTOR_MODEL_744 drops those three plus clutch override;
                // for example, five entries on such a model, one key-removed and one
                // clutch-override, leave three in the list.
                if (tractorModel.isLWT()) {
                    if (alertConFigModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.WATER_IN_FUEL_ALERT_TYPE_ID)
                            || alertConFigModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.MALFUNCTION_INDICATION_ALERT_TYPE_ID)
                            || alertConFigModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.CHECK_ENGINE_ALERT_TYPE_ID))
                        continue;
                }
                // Air filter clog and key removed alerts are never listed
                if (alertConFigModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.AIR_FILTER_CLOG_ALERT_TYPE_ID)
                        || alertConFigModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.KEY_REMOVED_ALERT_TYPE_ID))
                    continue;
                // The model check matches by substring, so any model name containing either
                // constant qualifies.
                if (tractorModel != null && tractorModel.getTractorModel() != null
                        && (tractorModel.getTractorModel().contains(DigisenseConstants.TRACTOR_MODEL_855)
                        || tractorModel.getTractorModel().contains(DigisenseConstants.TRACTOR_MODEL_744))) {
                    if (alertConFigModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.CLUTCH_OVERRIDE_ALERT_TYPE_ID)
                            || alertConFigModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.WATER_IN_FUEL_ALERT_TYPE_ID)
                            || alertConFigModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.MALFUNCTION_INDICATION_ALERT_TYPE_ID)
                            || alertConFigModel.getAlertTypeId().equalsIgnoreCase(DigisenseConstants.CHECK_ENGINE_ALERT_TYPE_ID))
                        continue;
                }
                parsedList.add(alertConFigModel);
            }

            // Reached only if every entry parsed; an empty array gives an empty list and still
            // returns true.
            result = true;
        } catch (JSONException je) {
            je.printStackTrace();
        }
        listAlertConfig = parsedList;
        return result;
    }

    private void setAdapter() {
        // An empty list, including one emptied by filtering, shows the no-data text instead of an
        // adapter.
        if (listAlertConfig.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            rvListing.setVisibility(View.VISIBLE);

            DigiAlertConfigAdapter fencingAdapter = new DigiAlertConfigAdapter(listAlertConfig);
            rvListing.setAdapter(fencingAdapter);
        } else {
            rvListing.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs parseListingData off the main thread and applies the outcome on it; any exception
     * during parsing is caught and reported as false.
     */
    private class handleAlertsData extends AsyncTask<JSONObject, Void, Boolean> {
        boolean isSuccess = false;
        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(JSONObject... params) {
            try {
                isSuccess = parseListingData(params[0]);
            } catch (Exception je) {
                je.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // On a false result no adapter is attached and the no-data text is shown (views are
            // touched here, on the main thread, not in doInBackground).
            if (result) {
                // setAdapter still checks for an empty list, so a successful parse that kept no
                // alerts also ends on the no-data text.
                setAdapter();
            } else {
                rvListing.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
