/*
 * Lists geofence violations for the tractor passed as a serialized TractorModel, and lets the user
 * toggle or delete a geofence or open the screen to add one. Every server call goes through
 * utils.serviceCalls with one of the integer flags, and onServiceResponse switches on that flag. A
 * successful update or delete triggers getViolations again to reload the list. Deleting takes two
 * steps: deleteGeoFence stores the id and shows a confirmation dialog, and onButtonClick sends the
 * request once the user confirms. Parsing also writes the tractor's latitude and longitude into
 * the shared TractorModel, which the add button later passes on.
 */
package com.beltatix.customer.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DigiViolationsAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.customViews.MovableTextView;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigiSenseViolationsModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigiSenseViolationsFragment extends BaseFragment implements WebServiceCallback, InterfaceAlertDismiss {

    /**
     * Flags 1 to 6 tag network requests and are matched in onServiceResponse. Flag 7 is the
     * request code of the delete confirmation dialog, whose answer arrives in onButtonClick
     * instead.
     */
    private final static int GET_VIOLATIONS_DETAILS_CALLBACK = 1;
    private final static int DELETE_VIOLATIONS_CALLBACK = 2;
    private final static int UPDATE_VIOLATIONS_CALLBACK = 3;
    private final static int GET_SPEED_SETTINGS_CALLBACK = 4;
    private final static int CREATE_OVER_SPEED_ALERT_CALLBACK = 5;
    private final static int UPDATE_OVER_SPEED_ALERT_CALLBACK = 6;
    private final static int DELETE_GEOFENCE_CONFIRMATION = 7;

    /**
     * Must come from the arguments: request bodies read its VIN, and parseViolationsData writes
     * the tractor location into it.
     */
    private TractorModel tractorModel;
    private View view;
    private RecyclerView rvViolations;
    private Utilities utils;
    private TextView txtNoData;
    private List<DigiSenseViolationsModel> listViolations;
    private DateTimeFormatter formatter;
    private Dialog dialog;

    private double tractorLocationLat, tractorLocationLng;

    /**
     * Carries the geofence id from deleteGeoFence to the confirmation callback; it starts empty.
     */
    private String deleteFenceId = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Unlike a cached-view approach, this inflates a new tree and calls initViews on every
        // call, so each view creation sends a fresh violations request.
        view = inflater.inflate(R.layout.fragment_digisense_violations, null);
        if (utils == null) {
            utils = Utilities.getInstance(getActivity());
        }
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    /**
     * init fragment views
     */
    private void initViews() {
        if (getArguments() != null) {
            // The stored value is cast to TractorModel, so anything else under this key throws
            // ClassCastException.
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }

        MovableTextView btnAdd = view.findViewById(R.id.flBtnAdd);
        rvViolations = view.findViewById(R.id.rvViolations);
        txtNoData = view.findViewById(R.id.txtNoData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvViolations.setLayoutManager(layoutManager);
        rvViolations.setItemAnimator(new DefaultItemAnimator());
        // Adds a vertical gap of 40 between rows.
        rvViolations.addItemDecoration(new VerticalSpaceItemDecoration(40));
        rvViolations.setNestedScrollingEnabled(false);
        rvViolations.setHasFixedSize(true);

        // The request is sent before the click listener is attached; the reply is handled later on
        // the main flow through onServiceResponse.
        getViolations();

        // Clicks on the add button go to onClick below.
        btnAdd.setOnClickListener(this);
    }

    /**
     * Offline, only a snackbar is shown, and the current list and empty-state views stay as they
     * are.
     */
    private void getViolations() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_VIOLATIONS_URL), 1, getViolationJsonRequest(), true, GET_VIOLATIONS_DETAILS_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Body of the form {"vin": tractor VIN}.
     */
    private String getViolationJsonRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put(JsonTags.vin.name(), tractorModel.getVin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Builds the request body for the given flag; any flag without a case returns "{}".
     */
    private String getJsonRequest(int callbackFlag, DigiSenseViolationsModel model) {
        JSONObject object = new JSONObject();
        switch (callbackFlag) {
            case UPDATE_VIOLATIONS_CALLBACK:
                try {
                    // Sends the opposite of the current status (true becomes false and false
                    // becomes true), so each call toggles the geofence.
                    object.put(JsonTags.status.name(), model.isGeofenceStatus() ? false : true);
                    JSONArray geoFencingArray = new JSONArray();
                    // The id is wrapped in a one-element array under the geofenceID key.
                    geoFencingArray.put(model.getGeoFenceId());
                    object.put(JsonTags.geofenceID.name(), geoFencingArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The create and update bodies match except that update adds alertConfigID. All other
            // fields are fixed literals, and the VIN, mobile number and email are each wrapped in
            // one-element arrays.
            case CREATE_OVER_SPEED_ALERT_CALLBACK:
                try {
                    JSONArray vinJsonArray = new JSONArray();
                    vinJsonArray.put(tractorModel.getVin());
                    JSONArray mobileJsonArray = new JSONArray();
                    mobileJsonArray.put("5550100199");
                    JSONArray emailJsonArray = new JSONArray();
                    emailJsonArray.put("alert.user@mail.example");

                    object.put(JsonTags.alertName.name(), "Overspeed Alert");
                    object.put(JsonTags.alertThresholdDuration.name(), "60");
                    object.put(JsonTags.alertCommunicationOption.name(), "BOTH_OEM_N_USER_CONFIG_ALERT");
                    object.put(JsonTags.alertCommunicationMedium.name(), "PUSH_NOTIFICATION_ONLY");
                    object.put(JsonTags.alertSeverity.name(), "LOW");
                    object.put(JsonTags.alertTypeID.name(), "A0108");
                    object.put(JsonTags.vin.name(), vinJsonArray);
                    object.put(JsonTags.mobileNo.name(), mobileJsonArray);
                    object.put(JsonTags.eMailID.name(), emailJsonArray);
                    object.put(JsonTags.status.name(), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case UPDATE_OVER_SPEED_ALERT_CALLBACK:
                try {
                    JSONArray vinJsonArray = new JSONArray();
                    vinJsonArray.put(tractorModel.getVin());
                    JSONArray mobileJsonArray = new JSONArray();
                    mobileJsonArray.put("5550100199");
                    JSONArray emailJsonArray = new JSONArray();
                    emailJsonArray.put("alert.user@mail.example");

                    object.put(JsonTags.alertName.name(), "Overspeed Alert");
                    object.put(JsonTags.alertConfigID.name(), "AL-22427");
                    object.put(JsonTags.alertThresholdDuration.name(), "60");
                    object.put(JsonTags.alertCommunicationOption.name(), "BOTH_OEM_N_USER_CONFIG_ALERT");
                    object.put(JsonTags.alertCommunicationMedium.name(), "PUSH_NOTIFICATION_ONLY");
                    object.put(JsonTags.alertSeverity.name(), "LOW");
                    object.put(JsonTags.alertTypeID.name(), "A0108");
                    object.put(JsonTags.vin.name(), vinJsonArray);
                    object.put(JsonTags.mobileNo.name(), mobileJsonArray);
                    object.put(JsonTags.eMailID.name(), emailJsonArray);
                    object.put(JsonTags.status.name(), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return object.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the geofencing screen with the same TractorModel instance, which carries the
            // location written by the last parse.
            case R.id.flBtnAdd:
                DigiSenseGeoFencingFragment targetFragment = new DigiSenseGeoFencingFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
                targetFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, targetFragment, "DigiSenseGeoFencingFragment", true);
                break;
            case R.id.tvDelete:
                // Shows the same confirmation as deleteGeoFence, and the later request uses
                // whatever id deleteFenceId already holds.
                utils.showAlert(getActivity(), this, getString(R.string.CONFIRMATION_MSG_DELETE_GEO_FENCE), "", getString(R.string.YES), getString(R.string.NO), DELETE_GEOFENCE_CONFIRMATION);
                break;
        }
    }

    /**
     * Sends the toggled status for the model's geofence; the reply under
     * UPDATE_VIOLATIONS_CALLBACK shows a message and reloads the list.
     */
    public void updateGeoFence(DigiSenseViolationsModel model) {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_UPDATE_GEO_FENCE), 1, getJsonRequest(UPDATE_VIOLATIONS_CALLBACK, model), true, UPDATE_VIOLATIONS_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Asks for confirmation before deleting the given geofence.
     *
     * @param geoFenceId id of the geofence to delete
     */
    public void deleteGeoFence(String geoFenceId) {
        // The id is stored first because the user's answer arrives later, through onButtonClick,
        // which has only the request code.
        deleteFenceId = geoFenceId;
        utils.showAlert(getActivity(), this, getString(R.string.CONFIRMATION_MSG_DELETE_GEO_FENCE), "", getString(R.string.YES), getString(R.string.NO), DELETE_GEOFENCE_CONFIRMATION);
    }


    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    private void getSpeedSettingsData() {
        // The VIN becomes a trailing path segment, for example resource URL + "/" + VIN, and the
        // request body is empty.
        String params = "/" + tractorModel.getVin();
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_SPEED_VIOLATIONS_SETTINGS) + params, 0, "", true, GET_SPEED_SETTINGS_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleFragment = ((TitleBarFragment) getFragment(R.id.headerContainer));
        if (titleFragment != null) {
            // Shows a back icon on the left and a refresh icon on the right; onRightMenuClick
            // reloads the list.
            titleFragment.setHeaderTitleAndSideIcon(getString(R.string.VIOLATIONS), false, true, R.drawable.ic_back, true, R.drawable.ic_refresh);
        }
    }

    @Override
    public void onServiceResponse(boolean success, String result, int callbackFlag) {
        switch (callbackFlag) {
            case GET_VIOLATIONS_DETAILS_CALLBACK:
                // A failed or empty reply is ignored, so the list shown before stays on screen.
                if (success && result.length() != 0) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean(Extras.Status.name())) {
                            parseViolationsData(object);
                        } else {
                            utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                    }

                }
                break;
            case DELETE_VIOLATIONS_CALLBACK:
                // Only a non-empty body is checked here; the JSON status decides between the
                // success message with a reload and the server's own message.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean(Extras.Status.name())) {
                            utils.showSnackBar(getContext(), getString(R.string.MSG_GEO_FENCE_DELETED), false);
                            getViolations();
                        } else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                    }
                }
                break;
            case UPDATE_VIOLATIONS_CALLBACK:
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean(Extras.Status.name())) {
                            utils.showSnackBar(getContext(), getString(R.string.MSG_GEO_FENCE_UPDATED), false);
                            getViolations();
                        } else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                    }
                }
                break;

            case UPDATE_OVER_SPEED_ALERT_CALLBACK:
                dialog.dismiss();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean(Extras.Status.name())) {
                            utils.showSnackBar(getContext(), getString(R.string.MSG_OVER_SPEED_ALERT_UPDATED), false);
                            getViolations();
                        } else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                    }
                }
                break;
        }
    }

    /**
     * Expects Data to be an object holding a violationListing array plus optional latitude and
     * longitude. The list is replaced at the start, and setAdapter runs only after everything has
     * parsed.
     */
    private void parseViolationsData(JSONObject obj) {
        listViolations = new ArrayList<>();
        try {
            JSONObject mObj = obj.getJSONObject(JsonTags.Data.name());
            JSONArray jsonArray = mObj.getJSONArray(JsonTags.violationListing.name());
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    DigiSenseViolationsModel model = new DigiSenseViolationsModel();
                    model.setGeoFenceCount(utils.validateStringValue(jObj.getString(JsonTags.geofenceViolationCount.name())));
                    // The start and end dates are converted from DATE_TIME_ZONE_FORMAT to
                    // DATE_TIME_FORMAT.
                    model.setGeoFenceStartDate(formatter.formatDate(formatter.DATE_TIME_ZONE_FORMAT, utils.validateStringValue(jObj.getString(JsonTags.geofenceStartDate.name())), formatter.DATE_TIME_FORMAT));
                    model.setGeoFenceEndDate(formatter.formatDate(formatter.DATE_TIME_ZONE_FORMAT, utils.validateStringValue(jObj.getString(JsonTags.geofenceEndDate.name())), formatter.DATE_TIME_FORMAT));
                    // getString and getBoolean throw on a missing key, which aborts the whole
                    // parse into the catch, so the adapter is not replaced.
                    model.setGeoFenceId(jObj.getString(JsonTags.geofenceID.name()));
                    model.setGeoFence(jObj.getBoolean(JsonTags.isGeoFence.name()));
                    model.setGeofenceStatus(jObj.getBoolean(JsonTags.geofenceStatus.name()));
                    model.setGeoFenceName(jObj.getString(JsonTags.geofenceName.name()));
                    listViolations.add(model);
                }
            }

            // Coordinates default to 0.0. Each is read with getDouble only when its string form is
            // non-empty, because getDouble would throw on a missing key. For example, latitude ""
            // leaves lat at 0.0.
            double lat = 0.0, lng = 0.0;
            if (!TextUtils.isEmpty(utils.getStringFromJsonObject(mObj, JsonTags.latitude.name()))) {
                lat = mObj.getDouble(JsonTags.latitude.name());
            }
            if (!TextUtils.isEmpty(utils.getStringFromJsonObject(mObj, JsonTags.longitude.name()))) {
                lng = mObj.getDouble(JsonTags.longitude.name());
            }

            // Written into the shared TractorModel, so the geofencing screen opened from the add
            // button receives the latest location.
            tractorModel.setTractorLocationLat(lat);
            tractorModel.setTractorLocationLng(lng);

            setAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
        }
    }

    /**
     * Uses a new adapter per load. An empty or null list shows the no-data text instead.
     */
    private void setAdapter() {
        if (listViolations != null && listViolations.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            rvViolations.setVisibility(View.VISIBLE);
            DigiViolationsAdapter violationsAdapter = new DigiViolationsAdapter(listViolations);
            rvViolations.setAdapter(violationsAdapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            rvViolations.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the violations from the server on request.
     */
    public void onRightMenuClick() {
        getViolations();
    }


    /**
     * The three-argument dialog callback has no behaviour here.
     */
    @Override
    public void onButtonClick(boolean isCancelled, int requestCode, int items) {

    }

    @Override
    public void onButtonClick(boolean isCancelled, int requestCode) {
        switch (requestCode) {

            // Deletes only after the user confirms. The id is appended as a path segment, so an id
            // of 12 gives the resource URL plus "/12", and the reply is tagged
            // DELETE_VIOLATIONS_CALLBACK.
            case DELETE_GEOFENCE_CONFIRMATION:
                if (!isCancelled) {
                    if (utils.isInternetWorking(getContext())) {
                        utils.serviceCalls(getContext(), getResources().getString(R.string.SC_DELETE_GEO_FENCE) + "/" + deleteFenceId, 0, "", true, DELETE_VIOLATIONS_CALLBACK, this, getString(R.string.loaderMsg));
                    } else {
                        utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
                    }
                }
                break;
        }
    }
}
