/*
 * Loads and lists the usage history of one vehicle, identified by the VIN passed in the fragment
 * arguments. initUI builds the view once and starts a POST request whose answer comes back through
 * onServiceResponse. A response with a true status is handed to locationHistoryAsync, which runs
 * parseTripHistory off the main thread and then calls setAdapter to show either the rows and a
 * record count or the no-data text. Every failure path, including no connection, hides the list
 * and shows the no-data text.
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
import com.beltatix.customer.adapters.DigiTractorUsageHistoryAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigisenseTractorUsageModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigiTractorUsageHistoryFrag extends BaseFragment implements WebServiceCallback {

    /**
     * Kept across calls to initUI, so the layout is inflated, and the history fetched, only on the
     * first call for this fragment instance.
     */
    private View view;

    private RecyclerView rvHistory;
    private TextView txtNoData,tvCount;
    /**
     * Replaced by a new list on every parse. Read by setAdapter, and may be null if no parse has
     * run yet.
     */
    private List<DigisenseTractorUsageModel> listTripHistory;
    private Utilities utils;
    private DateTimeFormatter formatter;

    /**
     * Request code passed to serviceCalls and matched in onServiceResponse to route the reply.
     */
    private final static int GET_TRIP_HISTORY_CALLBACK = 1;
    /**
     * Stays empty when there are no arguments, and is then sent as-is in the request body.
     */
    private String vin="";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.generic_recyclerview, null);
            if (utils == null)
                utils = Utilities.getInstance(getActivity());
            utils.recordScreenViews( requireActivity(),getClass().getSimpleName(),getClass().getSimpleName());
            formatter = DateTimeFormatter.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {

        if(getArguments()!=null)
        {
            getArguments().getString(Extras.TractorModel.name());
            vin = getArguments().getString(Extras.VIN.name());
        }

        rvHistory = (RecyclerView) view.findViewById(R.id.rvGeneric);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        tvCount = (TextView) view.findViewById(R.id.tvCount);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvHistory.setLayoutManager(mLayoutManager);
        rvHistory.setItemAnimator(new DefaultItemAnimator());
        rvHistory.setHasFixedSize(true);
        rvHistory.addItemDecoration(new VerticalSpaceItemDecoration(20));
        getTripHistory();
    }

    /**
     * The request is sent only when a connection is detected. Otherwise no call is made and the
     * empty state is shown at once.
     */
    private void getTripHistory() {
        if (utils.isInternetWorking(getContext())) {
            // method 1 = POST
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_TRIP_MANAGER_HISTORY_URL), 1, getJsonRequest(), true, GET_TRIP_HISTORY_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
            rvHistory.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The body holds a single vin key. A JSONException is only logged, and the text of whatever
     * was put so far is still returned.
     */
    private String getJsonRequest() {
        JSONObject json = new JSONObject();
        try {

            json.put(JsonTags.vin.name(),vin);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * A null or empty list shows the no-data text. Otherwise a new adapter is built over the
     * current list each time, replacing any earlier one.
     */
    private void setAdapter() {
        if (listTripHistory != null && listTripHistory.size() > 0) {
            tvCount.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            rvHistory.setVisibility(View.VISIBLE);
            // The record count fills the string's placeholder. For example, 12 parsed trips pass
            // "12" to showing_last_records.
            tvCount.setText(getString(R.string.showing_last_records,String.valueOf(listTripHistory.size())));
            DigiTractorUsageHistoryAdapter adapter = new DigiTractorUsageHistoryAdapter(listTripHistory);
            rvHistory.setAdapter(adapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            rvHistory.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null)
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.TRIP_HISTORY), false, true, R.drawable.ic_back, false, 0);
    }

    /**
     * A failed call, an empty body, a false status or unparsable JSON all end in the empty state.
     * Only a true status goes on to parsing.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String serviceResponse, int CALLBACK) {

        switch (CALLBACK) {
            case GET_TRIP_HISTORY_CALLBACK:

                if (isSuccess && serviceResponse.length() != 0) {
                    try {
                        JSONObject resObj = new JSONObject(serviceResponse);
                        boolean status = resObj.getBoolean(Extras.Status.name());
                        if (status) {
                            // Parsing is moved off the main thread, and the result returns through
                            // onPostExecute.
                            new locationHistoryAsync().execute(resObj);
                        } else {
                            utils.showSnackBar(getActivity(), resObj.getString(JsonTags.Message.name()), true);
                            rvHistory.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        rvHistory.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvHistory.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows a blocking progress dialog, parses the response in doInBackground, and updates the
     * screen in onPostExecute.
     */
    public class locationHistoryAsync extends AsyncTask<JSONObject, Void, Boolean> {
        ProgressDialog bar;
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(JSONObject... jsonObjects) {

            try {
                // Any exception, not only a JSON error, leaves isSuccess false, so the
                // server-error message is shown.
                isSuccess = parseTripHistory(jsonObjects[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            // Dismissed before the context check, so the dialog also closes when the fragment has
            // been detached meanwhile.
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // A null context means the fragment is detached. setAdapter and the snackbar need its
            // resources, so they are skipped.
            if (getContext() == null)
                return;

            if (isSuccess)
                setAdapter();
            else
                utils.showSnackBar(getActivity(), getResources().getString(R.string.ServerError), true);
        }
    }

    /**
     * Returns true only when the Data array was read without a JSONException. The rows are left in
     * listTripHistory.
     */
    private boolean parseTripHistory(JSONObject responseObj) {
        listTripHistory = new ArrayList<>();
        boolean isSuccess = false;
        try {

            JSONArray trip_manager_arr = responseObj.getJSONArray(JsonTags.Data.name());
            // An empty array skips the loop but still counts as success, so setAdapter shows the
            // no-data text.
            if (trip_manager_arr.length() > 0) {
                for (int i = 0; i < trip_manager_arr.length(); i++) {
                    JSONObject jsonObject = trip_manager_arr.getJSONObject(i);
                    DigisenseTractorUsageModel tractorModel = new DigisenseTractorUsageModel();

                    // getString throws when a key is absent. One incomplete item fails the whole
                    // parse, and the items already added are then never shown.
                    tractorModel.setLastTripName(utils.defaultNA(jsonObject.getString(JsonTags.tripName.name())));
                    // Start and end times are converted from the server millisecond format to the
                    // display format.
                    tractorModel.setStartDateTime(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_MIILI,utils.validateStringValue(jsonObject.getString(JsonTags.startDateTime.name())),formatter.DIGISENSE_DATE_FORMAT));
                    tractorModel.setEndDateTime(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_MIILI,utils.validateStringValue(jsonObject.getString(JsonTags.endDateTime.name())),formatter.DIGISENSE_DATE_FORMAT));
                    tractorModel.setUsage(utils.stringValueToSave(jsonObject.getString(JsonTags.usage.name())));
                    tractorModel.setDistanceCovered(utils.stringValueToSave(jsonObject.getString(JsonTags.distanceCovered.name())));
                    tractorModel.setAcreage(utils.stringValueToSave(jsonObject.getString(JsonTags.acreage.name())));

                    listTripHistory.add(tractorModel);
                }
            }
            isSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
