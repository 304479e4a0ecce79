/*
 * Shows the signed-in customer's notifications in a vertical list. When the view is built,
 * initViews sets up the RecyclerView and at once requests the notifications with the stored user
 * id. The reply arrives in onServiceResponse, which checks the Status flag and hands the JSON to a
 * handleNotificationData AsyncTask. That task rebuilds listNotifications through parseResponse in
 * the background, then on the main thread setRecyclerViewAdapter shows either the list with its
 * count or the no-data text. listNotifications is the one list shared by parsing and display, and
 * it is cleared on every parse.
 */
package com.beltatix.customer.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.NotificationsListAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.NotificationsModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCallback so utils.serviceCalls can hand the response back here, matched by
 * the request id passed with the call.
 */
public class NotificationsFragment extends BaseFragment implements WebServiceCallback {

    private Utilities utils;
    private View view;
    private TextView txtNoData;
    private TextView txtNotificationCount;
    private RecyclerView rvNotifications;
    private ArrayList<NotificationsModel> listNotifications;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Request id sent with the notifications call and matched in onServiceResponse; it is the only
     * request this fragment makes.
     */
    private final int NOTIFICATIONS_CALLBACK = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent and kept in the field, because initViews looks up every child
        // view from it, so it must be set before initViews runs.
        this.view = inflater.inflate(R.layout.fragment_notifications, null);
        initViews();
        return view;    }

    /** Function to initialize the views used in the view */
    private void initViews() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        this.utils = Utilities.getInstance(getActivity());
        // A fresh empty list per view creation; parseResponse fills this same instance and the
        // adapter is built over it.
        this.listNotifications = new ArrayList<>();
        txtNotificationCount = (TextView) view.findViewById(R.id.txtNotificationCount);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        rvNotifications = (RecyclerView) view.findViewById(R.id.rvNotifications);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvNotifications.setLayoutManager(layoutManager);
        rvNotifications.setItemAnimator(new DefaultItemAnimator());
        rvNotifications.addItemDecoration(new VerticalSpaceItemDecoration(40));
        // Runs on every view creation, so each time the view is rebuilt the request is sent again.
        fetchNotifications();
    }

    /** Function to set the view's title */
    @Override
    public void onResume() {
        super.onResume();
        // The header lives in a separate container; when no title bar fragment is found there, the
        // title is simply not updated.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.notifications), false, true, R.drawable.ic_back, false, 0);
        }
    }

    /** Function to fetch the listNotifications from the server */
    public void fetchNotifications(){
        // Without connectivity no request is made and only a snackbar is shown, so the list stays
        // as it was.
        if (utils.isInternetWorking(getContext())) {
            // The reply returns to onServiceResponse under NOTIFICATIONS_CALLBACK, with the loader
            // message string passed along for the call.
            utils.serviceCalls(getContext(), getResources().getString(R.string.NOTIFICATIONS_URL), 1,
                    getJsonRequest(), true, NOTIFICATIONS_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /** Function to get the json request string to make service call */
    private String getJsonRequest() {
        JSONObject requestObject = new JSONObject();
        try {
            // Falls back to "0" when no user id is stored, and the request is still sent with that
            // value.
            requestObject.put(JsonTags.CustomerId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    /** Function to handle the back press of device */
    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /** Function to schedule now the tractor repair service */
    public void scheduleNow(int position) {
        // The position argument is not used; the schedule screen is opened with no arguments.
        replaceFragment(R.id.mainContainer, new ScheduleServiceFragment(), "ScheduleServiceFragment", true);
    }

    /** Function to view details of the service
     @param position the position of rv adapter */
    public void viewDetails(int position) {
    }

    /** Response of the service calls will be received through this callback
     @param success if success response is true else it is false
     @param result the data returned from web the service
     @param requestID the request id of the service to identify it */
    @Override
    public void onServiceResponse(boolean success, String result, int requestID) {
        // A failed call, an empty body, unparsable JSON or a false Status all end in a snackbar;
        // only a true Status goes on to parsing, and a false Status shows the server's own
        // Message.
        if (success) {
            switch (requestID) {
                case NOTIFICATIONS_CALLBACK:
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean status = jsonObject.getBoolean(JsonTags.Status.name());
                            if (status) {
                                // Parsing runs off the main thread; the list is bound to the view
                                // only afterwards, in onPostExecute.
                                new handleNotificationData().execute(jsonObject);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
            }
        }else{
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /** Function to parse the response sent by the web service call
     @param jsonResponse the json response from the server
     @return the status of parsing is returned, success or failure */
    private boolean parseResponse(JSONObject jsonResponse) {

        try {
            // Cleared first so a repeated fetch replaces the old entries: two fetches of 3 items
            // each leave 3 models, not 6.
            listNotifications.clear();
            // A missing Data array throws here and leaves the list empty, which later shows the
            // no-data text.
            JSONArray jsonArray = jsonResponse.getJSONArray(JsonTags.Data.name());
            if (jsonArray.length() > 0) {
                JSONObject responseJSONObject;
                NotificationsModel model;
                for (int i = 0; i < jsonArray.length(); i++) {
                    responseJSONObject = jsonArray.getJSONObject(i);
                    model = new NotificationsModel();
                    // Read only to fail the parse when the type is missing
                    responseJSONObject.getString(JsonTags.Notification_Type.name());
                    model.setType(responseJSONObject.getInt(JsonTags.RecordType.name()));
                    model.setTitle(utils.validateStringValue(responseJSONObject.getString(JsonTags.Title.name())));
                    model.setDescription(utils.validateStringValue(responseJSONObject.getString(JsonTags.Notification_Text.name())));
                    String dateTime = utils.validateStringValue(responseJSONObject.getString(JsonTags.Notification_Date.name()));
                    // Date and time are both derived from the one server timestamp, reformatted
                    // from the server pattern into the display date and time patterns; an empty
                    // timestamp leaves both unset on the model.
                    if(!utils.isEmptyString(dateTime)){
                        model.setDate(utils.formatDate(dateTime, getString(R.string.SERVER_DATE_FORMAT_EVENT), getString(R.string.DATE_FORMAT)));
                        model.setTime(utils.formatDate(dateTime, getString(R.string.SERVER_DATE_FORMAT_EVENT), getString(R.string.TIME_FORMAT)));
                    }
                    listNotifications.add(model);
                }
            }
        } catch (JSONException e) {
            // A bad entry stops the loop: models added before it are kept, later ones are dropped,
            // and the method still returns true.
            e.printStackTrace();
        }
        return true;
    }

    /** Function to set the adapter to recycler view to show the data to user */
    private void setRecyclerViewAdapter() {
        // The count text is set even when there is nothing to show, e.g. a size of 0 is formatted
        // into the string.
        txtNotificationCount.setText(getString(R.string.notifications_count, listNotifications.size()));
        if (listNotifications.size() > 0) {
            rvNotifications.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            // A new adapter is created over listNotifications on each result.
            NotificationsListAdapter adapter = new NotificationsListAdapter(listNotifications);
            rvNotifications.setAdapter(adapter);
        } else {
            rvNotifications.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /** A async task to handle the data received from the server */
    private class handleNotificationData extends AsyncTask<JSONObject, Void, Boolean>{

        ProgressDialog bar;
        /**
         * Stays false if parseResponse throws, so doInBackground then returns false.
         */
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(JSONObject... jsonObject) {

            try {
                // Only the first argument is read; execute is called with the single response
                // object.
                isSuccess = parseResponse(jsonObject[0]);
            }catch (Exception e){
                e.printStackTrace();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);

            if(bar.isShowing()){bar.dismiss();}
            // The fragment may have been detached while parsing ran; without a context, getString
            // and the view updates in setRecyclerViewAdapter would fail, so the result is dropped.
            if (getContext() == null)
                return;
            // The Boolean result is not consulted; the view shows whatever listNotifications now
            // holds.
            setRecyclerViewAdapter();
        }
    }
}
