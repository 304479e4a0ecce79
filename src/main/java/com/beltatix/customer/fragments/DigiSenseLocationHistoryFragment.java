/*
 * Shows a vehicle's recent location history, fetched from the server by the VIN passed in the
 * fragment arguments. initUI builds the view once, and initViews binds the widgets and starts the
 * request. onServiceResponse checks the reply's status and hands the JSON to locationHistoryAsync.
 * That task runs parseLocationHistory on a background thread behind a blocking progress dialog.
 * setAdapter then runs on the main thread and shows either the list with a record count or the
 * empty-state text. listLocationHistory is shared state: the background parse replaces it, and
 * setAdapter reads it only afterwards, from onPostExecute.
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
import com.beltatix.customer.adapters.DigiSenseLocationHistoryAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.LocationHistoryModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigiSenseLocationHistoryFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Tag passed with the history request; onServiceResponse switches on it to route the reply to
     * the history handling.
     */
    private static final int GET_LOCATION_HISTORY_CALLBACK = 1;
    /**
     * Cached root view: initUI inflates only while this is null, so a later view creation for the
     * same fragment instance reuses the tree and sends no new request.
     */
    private View view;
    private RecyclerView rvHistory;
    private Utilities utils;
    private TextView txtNoData, tvModel, tvCount;
    private List<LocationHistoryModel> listLocationHistory;
    private DateTimeFormatter formatter;
    /**
     * Start as empty strings; if arguments exist but lack a key, Bundle.getString overwrites them
     * with null.
     */
    private String tractorModelName = "", vin = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The whole setup, including the network request in initViews, runs only on first
        // inflation because the view is cached.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_digisense_location_history, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            // The class's simple name is passed as both the screen name and the screen class.
            utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
            formatter = DateTimeFormatter.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    /**
     * init fragment views
     */
    private void initViews() {
        if (getArguments() != null) {
            tractorModelName = getArguments().getString(Extras.TractorModel.name());
            vin = getArguments().getString(Extras.VIN.name());
        }
        rvHistory = view.findViewById(R.id.rvHistory);
        txtNoData = view.findViewById(R.id.txtNoData);
        tvModel = view.findViewById(R.id.tvModel);
        tvCount = view.findViewById(R.id.tvCount);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvHistory.setLayoutManager(layoutManager);
        rvHistory.setItemAnimator(new DefaultItemAnimator());
        rvHistory.setHasFixedSize(true);
        // Adds a vertical gap of 20 between rows.
        rvHistory.addItemDecoration(new VerticalSpaceItemDecoration(20));

        // Called last so rvHistory and txtNoData are already bound when the offline branch or the
        // response handlers toggle their visibility.
        getLocationHistory();

    }

    private void getLocationHistory() {
        // When offline, no request is made; the list is hidden and the no-data text shown right
        // away.
        if (utils.isInternetWorking(getContext())) {
            // The reply comes back through onServiceResponse tagged with
            // GET_LOCATION_HISTORY_CALLBACK.
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_LOCATION_HISTORY), 1, getJsonRequest(), true, GET_LOCATION_HISTORY_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
            rvHistory.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a body of the form {"vin": value}, with the key taken from the enum name; org.json's
     * put drops the key when the value is null, leaving "{}".
     */
    private String getJsonRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put(JsonTags.vin.name(), vin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * The model name header and the count line are filled only when there are entries. For
     * example, 12 parsed entries put "12" into the showing_last_records string. An empty or null
     * list hides both the list and the count.
     */
    private void setAdapter() {
        if (listLocationHistory != null && listLocationHistory.size() > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvModel.setText(tractorModelName);
            txtNoData.setVisibility(View.GONE);
            rvHistory.setVisibility(View.VISIBLE);
            tvCount.setText(getString(R.string.showing_last_records, String.valueOf(listLocationHistory.size())));
            DigiSenseLocationHistoryAdapter historyAdapter = new DigiSenseLocationHistoryAdapter(listLocationHistory);
            rvHistory.setAdapter(historyAdapter);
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
        // The header is set again on every resume, so the title, back icon and hidden right icon
        // come back when this screen returns from the back stack.
        TitleBarFragment titleFragment = ((TitleBarFragment) getFragment(R.id.headerContainer));
        if (titleFragment != null) {
            titleFragment.setHeaderTitleAndSideIcon(getString(R.string.LOCATION_HISTORY), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onServiceResponse(boolean success, String result, int callbackFlag) {
        switch (callbackFlag) {
            case GET_LOCATION_HISTORY_CALLBACK:
                // A failed call or an empty body falls through to the empty state without a
                // message.
                if (success && result.length() != 0) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // getBoolean throws when the status key is missing or not a boolean; the
                        // catch below then shows the empty state.
                        if (object.getBoolean(Extras.Status.name())) {
                            // Parsing is deferred to the task; UI updates for a good status happen
                            // in its onPostExecute.
                            new locationHistoryAsync().execute(object);
                        } else {
                            utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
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
        }
    }

    /**
     * parse location history data
     *
     * @param object    json response
     * @return success
     */
    private boolean parseLocationHistory(JSONObject object) {
        // Returns true only when the Data array was read and every entry parsed. An empty array
        // also counts as success, so setAdapter then shows the empty state. A missing field in any
        // entry throws and returns false, leaving a partly filled list that is never displayed.
        boolean success = false;
        // A fresh list on each parse, so repeated responses never accumulate entries.
        listLocationHistory = new ArrayList<>();
        try {
            JSONArray jsonArray = object.getJSONArray(JsonTags.Data.name());
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    LocationHistoryModel model = new LocationHistoryModel();
                    // Converts the server timestamp from DATE_TIME_ZONE_FORMAT to
                    // RECORDING_LOCAL_FORMAT for display.
                    model.setDateTime(formatter.formatDate(formatter.DATE_TIME_ZONE_FORMAT, jObj.getString(JsonTags.dateTime.name()), formatter.RECORDING_LOCAL_FORMAT));
                    model.setLat(jObj.getDouble(JsonTags.latitude.name()));
                    model.setLng(jObj.getDouble(JsonTags.longitude.name()));
                    // Resolves a place name from the coordinates just set, once per entry, on the
                    // background thread.
                    model.setLocationName(utils.getDigiSenseLastLocation(getActivity(), model.getLat(), model.getLng()));
                    listLocationHistory.add(model);
                }
            }
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs the parse off
     * it. The dialog created first is therefore dismissed only after the list is ready.
     */
    public class locationHistoryAsync extends AsyncTask<JSONObject, Void, Boolean> {
        boolean isSuccess = false;
        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            // Not cancelable, so the user cannot dismiss it while parsing is under way.
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected Boolean doInBackground(JSONObject... params) {
            try {
                // The broad catch also covers runtime failures inside the parse; isSuccess then
                // stays false and the server-error message is shown.
                isSuccess = parseLocationHistory(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The dialog is dismissed before the attachment check, so it does not stay on screen
            // if the fragment has left.
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // getContext is null once the fragment is detached; returning here avoids resolving
            // resources or touching views.
            if (getContext() == null)
                return;
            // On failure only a snackbar appears; the list and empty-state views keep whatever
            // visibility they had.
            if (aBoolean) {
                setAdapter();
            } else {
                utils.showSnackBar(getActivity(), getResources().getString(R.string.ServerError), true);
            }

        }
    }

}
