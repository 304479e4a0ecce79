/*
 * Shows the customer's service history in two tabs, scheduled at position 0 and past at position
 * 1, sharing one RecyclerView. On creation it posts the customer id to MY_SERVICES_URL. The reply
 * arrives in onServiceResponse, which hands a successful JSON object to the handleMyServicesData
 * AsyncTask. That task parses both lists in the background and then shows the scheduled list.
 * Switching tabs swaps in a new adapter over the matching list. onRate opens RateDealerFragment
 * for a past entry. Both lists start empty, so before a reply each tab shows a count of 0 and the
 * no-records text.
 */
package com.beltatix.customer.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.MyServicesListAdapter;
import com.beltatix.customer.adapters.PastServicesListAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.MyServicesModel;
import com.beltatix.customer.models.PastServicesModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServicesFragment extends BaseFragment implements WebServiceCallback {
    /**
     * Passed to serviceCalls and matched in onServiceResponse to recognise this request's reply.
     */
    private static final int GET_MY_SERVICES_CALLBACK = 1;
    private View view;
    private Utilities utils;
    private TabLayout tabs;
    /**
     * Both lists are replaced as whole objects by parseResponse, not edited in place; adapters
     * hold the list object they were built with.
     */
    private ArrayList<MyServicesModel> listScheduledServices;
    private ArrayList<PastServicesModel> listPastServices;
    private RecyclerView rvServices;
    /**
     * txtCount shows the size of the list being displayed, and txtNoRecords is visible only when
     * that list is empty.
     */
    private TextView txtCount, txtNoRecords;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_my_services, null);
        initViews();
        return view;
    }

    private void initViews() {
        // utils must be set here, before fetchDetails and getJsonRequest use it.
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(getActivity(), "MyServicesFragment", "MyServicesFragment");
        listPastServices = new ArrayList<PastServicesModel>();
        listScheduledServices = new ArrayList<MyServicesModel>();
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtNoRecords = (TextView) view.findViewById(R.id.txtNoRecords);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions other than 0 and 1 are ignored.
                if (tab.getPosition() == 0) {
                    setScheduledListAdatper();
                } else if (tab.getPosition() == 1) {
                    setPastServiceAdapter();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        rvServices = (RecyclerView) view.findViewById(R.id.rvServices);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvServices.setLayoutManager(mLayoutManager);
        rvServices.setItemAnimator(new DefaultItemAnimator());
        rvServices.addItemDecoration(new VerticalSpaceItemDecoration(40));
        // The request starts last, so the views and the empty lists are ready before any reply is
        // handled.
        fetchDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            String title = getString(R.string.service_history);
            titleBarFragment.setHeaderTitleAndSideIcon(title, false, true, R.drawable.ic_back, false, 0);
        }
    }

    private void fetchDetails() {
        // Without a connection, only a snackbar is shown and no request is made, so the lists stay
        // empty.
        if (utils.isInternetWorking(getContext())) {
            // This fragment is the callback, so the reply comes back through onServiceResponse
            // with GET_MY_SERVICES_CALLBACK.
            utils.serviceCalls(getContext(), getResources().getString(R.string.MY_SERVICES_URL), 1,
                    getJsonRequest(), true, GET_MY_SERVICES_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The customer id falls back to "0" when none is stored. For example, the body becomes
            // {"CustomerId":"0"}.
            jsonObject.put(JsonTags.CustomerId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
        } catch (JSONException e) {
            // If put fails, the body is sent as the empty object {}.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String responseMsg, int serviceRequestCode) {
        // A failed call, an empty body and an unparsable body each show the generic error; a
        // Status of false shows the server's Message instead.
        if (isSuccess) {
            switch (serviceRequestCode) {
                case GET_MY_SERVICES_CALLBACK: {
                    if (!TextUtils.isEmpty(responseMsg)) {
                        try {
                            JSONObject responseObject = new JSONObject(responseMsg);
                            if (responseObject.getBoolean(JsonTags.Status.name())) {
                                // Parsing runs off the main thread, and a new task instance is
                                // created for each reply because an AsyncTask can only be executed
                                // once.
                                new handleMyServicesData().execute(responseObject);
                            } else {
                                utils.showSnackBar(getActivity(), responseObject.getString(JsonTags.Message.name()), true);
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
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    public class handleMyServicesData extends AsyncTask<JSONObject, Void, Boolean> {
        ProgressDialog bar;
        /**
         * Stays false when parseResponse throws something other than a JSONException, such as a
         * NumberFormatException from a non-numeric rating; doInBackground catches it and returns
         * false.
         */
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(JSONObject... params) {
            try {
                isSuccess = parseResponse(params[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (bar.isShowing()) bar.dismiss();
            // The result flag is not checked: the scheduled list is shown in every case, and it is
            // empty if parsing never reached it.
            setScheduledListAdatper();
        }
    }

    /**
     * Rebuilds both lists from Data: objMyServiceCompletedStatus becomes the past list and
     * objMyServiceScheduledStatus the scheduled list. New lists are filled and replace the old
     * ones once parsing stops. If a JSONException occurs partway, the lists keep only the entries
     * parsed up to that point. Each field is set only when its key is present.
     */
    private boolean parseResponse(JSONObject jsonObject) {
        boolean isSuccess = false;
        // These stay null until Status reads true, so the finally block leaves the current lists
        // in place when Status is false. If Status is true but Data is missing, both lists become
        // empty.
        ArrayList<MyServicesModel> scheduled = null;
        ArrayList<PastServicesModel> past = null;
        try {
            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                scheduled = new ArrayList<MyServicesModel>();
                past = new ArrayList<PastServicesModel>();
                JSONObject objData = jsonObject.getJSONObject(JsonTags.Data.name());
                // The past array is parsed first, so a failure there leaves the scheduled list
                // empty.
                JSONArray arrPastServiceScheduled = objData.getJSONArray(JsonTags.objMyServiceCompletedStatus.name());
                for (int i = 0; i < arrPastServiceScheduled.length(); i++) {
                    PastServicesModel model = new PastServicesModel();
                    JSONObject objList = arrPastServiceScheduled.getJSONObject(i);
                    if (objList.has(JsonTags.InvoiceNo.name()))
                        model.setInvoiceNo(utils.defaultNA(objList.getString(JsonTags.InvoiceNo.name())));
                    if (objList.has(JsonTags.Name.name()))
                        model.setDealer(utils.defaultNA(objList.getString(JsonTags.Name.name())));
                    if (objList.has(JsonTags.Location.name()))
                        model.setLocation(utils.defaultNA(objList.getString(JsonTags.Location.name())));
                    if (objList.has(JsonTags.JobCardNo.name()))
                        model.setJobCardNo(utils.defaultNA(objList.getString(JsonTags.JobCardNo.name())));
                    // RequestNo comes after InvoiceNo, so when both keys exist, the invoice number
                    // shown comes from the RequestNo value.
                    if (objList.has(JsonTags.RequestNo.name())) {
                        model.setRequestNo(utils.defaultNA(objList.getString(JsonTags.RequestNo.name())));
                        model.setInvoiceNo(utils.defaultNA(objList.getString(JsonTags.RequestNo.name())));
                    }
                    if (objList.has(JsonTags.InvoiceLink.name()))
                        model.setInvoiceLink((objList.getString(JsonTags.InvoiceLink.name())));
                    // A non-empty AppointmentDate is reformatted twice, from SERVER_DATE_FORMAT to
                    // DATE_FORMAT and to TIME_FORMAT. The request date copies the formatted date.
                    // An empty value leaves all three unset.
                    if (objList.has(JsonTags.AppointmentDate.name())) {
                        String strDate = objList.getString(JsonTags.AppointmentDate.name());
                        if (!utils.isEmptyString(strDate)) {
                            model.setDate(utils.formatDate(strDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.DATE_FORMAT)));
                            model.setTime(utils.formatDate(strDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.TIME_FORMAT)));
                            model.setRequestDate(model.getDate());
                        }
                    }
                    if (objList.has(JsonTags.RatingNo.name()))
                        model.setRating(Integer.parseInt(utils.validateIntValue(objList.getString(JsonTags.RatingNo.name()))));
                    if (objList.has(JsonTags.ScheduledDate.name())) {
                        String strScheduleDate = utils.validateStringValue(objList.getString(JsonTags.ScheduledDate.name()));
                        if (!utils.isEmptyString(strScheduleDate)) {
                            model.setScheduleDate(utils.formatDate(strScheduleDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.DATE_FORMAT)));
                        }
                    }
                    // Appointment and scheduled times are stored through validateStringValue
                    // without any date reformatting.
                    if (objList.has(JsonTags.appointment_time.name()))
                        model.setAppointmentTime(utils.validateStringValue(objList.getString(JsonTags.appointment_time.name())));

                    if (objList.has(JsonTags.scheduled_time.name()))
                        model.setScheduledTime(utils.validateStringValue(objList.getString(JsonTags.scheduled_time.name())));
                    // The ServiceType key fills the warranty type field.
                    if (objList.has(JsonTags.ServiceType.name()))
                        model.setWarrantyType(utils.validateStringValue(objList.getString(JsonTags.ServiceType.name())));
                    if (objList.has(JsonTags.ServiceAddress.name()))
                        model.setServiceAddress(utils.validateStringValue(objList.getString(JsonTags.ServiceAddress.name())));
                    past.add(model);
                }
                // Scheduled entries skip the invoice, job card, link and rating fields, and add
                // the appointment status and the item status.
                JSONArray arrMyServiceScheduled = objData.getJSONArray(JsonTags.objMyServiceScheduledStatus.name());
                for (int i = 0; i < arrMyServiceScheduled.length(); i++) {
                    MyServicesModel model = new MyServicesModel();
                    JSONObject objList = arrMyServiceScheduled.getJSONObject(i);
                    if (objList.has(JsonTags.RequestNo.name()))
                        model.setRequestNo(utils.defaultNA(objList.getString(JsonTags.RequestNo.name())));
                    if (objList.has(JsonTags.Name.name()))
                        model.setDealer(utils.defaultNA(objList.getString(JsonTags.Name.name())));
                    if (objList.has(JsonTags.Location.name()))
                        model.setLocation(utils.defaultNA(objList.getString(JsonTags.Location.name())));
                    if (objList.has(JsonTags.AppointmentDate.name())) {
                        String strDate = objList.getString(JsonTags.AppointmentDate.name());
                        if (!utils.isEmptyString(strDate)) {
                            model.setDate(utils.formatDate(strDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.DATE_FORMAT)));
                            model.setTime(utils.formatDate(strDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.TIME_FORMAT)));
                        }
                    }
                    if (objList.has(JsonTags.ApointmentStatus.name()))
                        model.setAppointmentStatus(Integer.parseInt(utils.validateIntValue(objList.getString(JsonTags.ApointmentStatus.name()))));
                    // This is the item's own Status, read as a string, unlike the top-level
                    // Status, which is read as a boolean.
                    if (objList.has(JsonTags.Status.name()))
                        model.setStatus(utils.validateStringValue(objList.getString(JsonTags.Status.name())));
                    if (objList.has(JsonTags.ScheduledDate.name())) {
                        String strScheduleDate = utils.validateStringValue(objList.getString(JsonTags.ScheduledDate.name()));
                        if (!utils.isEmptyString(strScheduleDate)) {
                            model.setScheduleDate(utils.formatDate(strScheduleDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.DATE_FORMAT)));
                        }
                    }
                    if (objList.has(JsonTags.appointment_time.name()))
                        model.setAppointmentTime(utils.validateStringValue(objList.getString(JsonTags.appointment_time.name())));

                    if (objList.has(JsonTags.scheduled_time.name()))
                        model.setScheduledTime(utils.validateStringValue(objList.getString(JsonTags.scheduled_time.name())));
                    if (objList.has(JsonTags.ServiceType.name()))
                        model.setWarrantyType(utils.validateStringValue(objList.getString(JsonTags.ServiceType.name())));
                    if (objList.has(JsonTags.ServiceAddress.name()))
                        model.setServiceAddress(utils.validateStringValue(objList.getString(JsonTags.ServiceAddress.name())));
                    scheduled.add(model);
                }
                isSuccess = true;
            } else {
                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
            }
        } catch (JSONException e) {
            isSuccess = false;
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        } finally {
            // Both lists are swapped together whenever scheduled was created, even when an
            // exception cut parsing short.
            if (scheduled != null) {
                listScheduledServices = scheduled;
                listPastServices = past;
            }
        }
        return isSuccess;
    }


    private void setPastServiceAdapter() {
        // The same empty-or-count logic as the scheduled tab, applied to the past list, with a new
        // adapter on each tab switch.
        if (listPastServices.size() > 0)
            txtNoRecords.setVisibility(View.GONE);
        else
            txtNoRecords.setVisibility(View.VISIBLE);
        txtCount.setText(String.valueOf(listPastServices.size()));
        PastServicesListAdapter myServicesListAdapter = new PastServicesListAdapter(listPastServices);
        rvServices.setAdapter(myServicesListAdapter);
    }

    private void setScheduledListAdatper() {
        if (listScheduledServices.size() > 0)
            txtNoRecords.setVisibility(View.GONE);
        else
            txtNoRecords.setVisibility(View.VISIBLE);
        txtCount.setText(String.valueOf(listScheduledServices.size()));
        MyServicesListAdapter myServicesListAdapter = new MyServicesListAdapter(listScheduledServices);
        rvServices.setAdapter(myServicesListAdapter);
    }

    /**
     * position indexes listPastServices, so it must be valid for the list currently held. That
     * list is replaced on every parsed reply.
     */
    public void onRate(int position) {
        Fragment fragment = new RateDealerFragment();
        Bundle bundle = new Bundle();
        // The bundle carries type 2 and the dealer name, and the entry's request number is stored
        // under the ChassisNo key.
        bundle.putInt(JsonTags.Type.name(), 2);
        bundle.putString(JsonTags.DealerName.name(), listPastServices.get(position).getDealer());
        bundle.putString(JsonTags.ChassisNo.name(), listPastServices.get(position).getRequestNo());
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, RateDealerFragment.class.getSimpleName(), true);
    }
}
