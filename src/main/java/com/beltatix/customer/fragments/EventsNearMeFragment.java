/*
 * Shows dealers and events near a place the user types, as two tabs over one shared RecyclerView.
 * Each tab fetches from its own web endpoint, sending the city field's text as a JSON "Location"
 * value. Results come back through onServiceResponse, keyed by request code. They are parsed on
 * AsyncTasks into listDealersNearMe or listEventsNearMe, and setListAdapter then builds a fresh
 * adapter for whichever tab selectedType names. selectedType is shared state: it decides what
 * refresh, search and every parse completion render. Phone calls need callCustomer to store the
 * number first; the permission callbacks then dial it. Row clicks open a map or dealer-branches
 * fragment in the main container.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DealersNearMeAdapter;
import com.beltatix.customer.adapters.EventsNearMeAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.EventsNearMeModel;
import com.beltatix.customer.models.LocationModel;
import com.beltatix.customer.models.ShowCaseModel;
import com.beltatix.customer.utils.MyShowCaseUtil;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsNearMeFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester, InterfaceAlertDismiss {

    /**
     * Web request codes: 0 marks an events reply and 1 a dealers reply in onServiceResponse. The
     * permission and alert codes are also 0, but they arrive through separate callbacks, so the
     * shared value does not mix them up.
     */
    private final int Events_Near_ME_CALLBACK = 0, Dealers_Near_ME_CALLBACK = 1, PERMISSION_CALL_CALLBACK = 0,ALERT_PERMISSION_CALLBACK= 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Utilities utils;
    private View view;
    private AutoCompleteTextView edtEnterCity;
    private PermissionRequesterUtils permissionUtil;
    private RecyclerView recyclerView;
    private TextView txtCount, txtDealersCount, txtEventsCount;
    private LinearLayout llDealers, llEvents;
    /**
     * Parsed results for each tab, both kept at once. Switching tabs can therefore re-render the
     * other list without a new request. Each parse replaces its list object rather than clearing
     * it.
     */
    private List<EventsNearMeModel> listEventsNearMe,listDealersNearMe;
    private TextView txtEvents, txtDealers;
    private ImageView imgDealers, imgEvents;
    /**
     * 1 means the dealers tab and 2 the events tab. It starts at 1, so the first responses render
     * dealers until the user picks Events.
     */
    private int selectedType = 1;
    /**
     * Suppresses the "no events" message for the first events parse only; parseEventsResponse
     * clears it after that parse.
     */
    private boolean isFirstTime = true;

    public EventsNearMeFragment() {
        // Required empty public constructor
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated once and cached. When the fragment returns from the back stack, the
        // same view, lists and adapter come back without re-running initViews or sending new
        // requests.
        if (this.view == null) {
            view = inflater.inflate(R.layout.fragment_events_near_me, null);

            utils = Utilities.getInstance(getActivity());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);

            initViews();
        }
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(),"EventsNearMeFragment","EventsNearMeFragment");
        // The stored location is only checked for presence. The city text comes from the separate
        // STATE preference.
        LocationModel currentMyLocation = (LocationModel) utils.getPreferenceObject(getContext(), Preferences.CURRENT_LOCATION.name());

        listEventsNearMe = new ArrayList<>();
        listDealersNearMe = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RelativeLayout rlEvents = (RelativeLayout) view.findViewById(R.id.rlEvents);
        RelativeLayout rlDealers = (RelativeLayout) view.findViewById(R.id.rlDealers);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        llEvents = (LinearLayout) view.findViewById(R.id.llEvents);
        llDealers = (LinearLayout) view.findViewById(R.id.llDealers);
        txtDealersCount = (TextView) view.findViewById(R.id.txtDealersCount);
        txtEventsCount = (TextView) view.findViewById(R.id.txtEventsCount);
        txtEvents = (TextView) view.findViewById(R.id.txtEvents);
        txtDealers = (TextView) view.findViewById(R.id.txtDealers);
        imgDealers = (ImageView) view.findViewById(R.id.imgDealers);
        imgEvents = (ImageView) view.findViewById(R.id.imgEvents);

        edtEnterCity = (AutoCompleteTextView) view.findViewById(R.id.edtEnterCity);
        ImageView imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(40));

        // This must run before the requests below, because getJsonRequest reads edtEnterCity at
        // call time. Otherwise the first requests would send an empty location.
        if (currentMyLocation != null) {
            edtEnterCity.setText(utils.getPreference(getContext(), Preferences.STATE.name(), ""));
        }

        // With arguments, only dealers are fetched and their tab highlighted. Without them, both
        // lists are fetched so both badges fill in. No tab is styled then, and since selectedType
        // stays 1, whichever reply arrives renders the dealers list.
        if (getArguments() != null) {
            selectedType = 1;
            getDealersByLocation();
            changeTabAppearance(1);
        } else {
            getDealersByLocation();
            getEventsByLocation();
        }

        rlEvents.setOnClickListener(this);
        rlDealers.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once, not when the request ends. The refresh
                // reloads only the active tab.
                swipeRefreshLayout.setRefreshing(false);
                if (selectedType == 1) {
                    getDealersByLocation();
                } else {
                    getEventsByLocation();
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.GREEN,
                R.color.THEME_BG_BLUE,
                R.color.ORANGE,
                R.color.RED);
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's handler runs first, then the ids this fragment owns.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgSearch:
                utils.HideKeyboard(getActivity(),getContext(),edtEnterCity);
                // Search keeps the current tab and resends its request with the new city.
                // changeTabAppearance re-renders the cached list straight away, and the reply
                // replaces it when it arrives.
                if (selectedType == 1) {
                    getDealersByLocation();
                    changeTabAppearance(1);
                } else {
                    getEventsByLocation();
                    changeTabAppearance(2);
                }
                break;
            case R.id.rlDealers:
                utils.HideKeyboard(getActivity(),getContext(),edtEnterCity);
                // selectedType is set before the request, so the reply's onPostExecute renders
                // this tab.
                selectedType = 1;
                setHeaderTitle(selectedType);
                getDealersByLocation();
                changeTabAppearance(1);
                break;
            case R.id.rlEvents:
                utils.HideKeyboard(getActivity(),getContext(),edtEnterCity);
                selectedType = 2;
                setHeaderTitle(selectedType);
                getEventsByLocation();
                changeTabAppearance(2);
                break;
        }
    }

    /**
     * Sets the shared title bar for a tab. A type other than 1 or 2, or a missing header fragment,
     * leaves the title as it was.
     */
    private void setHeaderTitle(int type) {
        TitleBarFragment headerTitleFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerTitleFragment != null) {
            if (type == 1) {


                headerTitleFragment.setHeaderTitleAndSideIcon(getString(R.string.dealers_near_me), false, true, R.drawable.ic_back, false, 0);
            } else if (type == 2) {
                headerTitleFragment.setHeaderTitleAndSideIcon(getString(R.string.events_near_me), false, true, R.drawable.ic_back, false, 0);
            }
        }
    }

    private void getEventsByLocation() {
        if (utils.isInternetWorking(getActivity())) {
            // The reply is delivered to onServiceResponse with Events_Near_ME_CALLBACK. Without a
            // connection, only a snackbar is shown and the list keeps its old data.
            utils.serviceCalls(getActivity(), getResources().getString(R.string.EVENTS_BY_LOCATION_URL), 1, getJsonRequest(edtEnterCity.getText().toString()), true, Events_Near_ME_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private void getDealersByLocation() {
        if (utils.isInternetWorking(getActivity())) {
            // Same call shape as the events request but a different URL string. The reply comes
            // back tagged Dealers_Near_ME_CALLBACK.
            utils.serviceCalls(getActivity(), getResources().getString(R.string.EVENTS_BY_DEALER_URL), 1, getJsonRequest(edtEnterCity.getText().toString()), true, Dealers_Near_ME_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the request body. For example, "Pune" gives {"Location":"Pune"}, and an empty field
     * sends an empty string. If put fails, the catch leaves the object empty and "{}" is sent.
     */
    private String getJsonRequest(String location) {
        JSONObject params = new JSONObject();
        try {
            params.put(JsonTags.Location.name(), location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar is shared with other screens, so it is reset here on every resume to match
        // the active tab.
        TitleBarFragment headerTitleFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerTitleFragment != null) {
            if (selectedType == 2) {
                headerTitleFragment.setHeaderTitleAndSideIcon(getString(R.string.events_near_me), false, true, R.drawable.ic_back, false, 0);
            } else if (selectedType == 1) {
                headerTitleFragment.setHeaderTitleAndSideIcon(getString(R.string.dealers_near_me), false, true, R.drawable.ic_back, false, 0);
            }
        }
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        JSONObject jsonObject;
        // A failed call shows a generic error. Request codes other than 0 and 1 are ignored.
        if (isSuccess) {
            switch (requestCode) {
                case Events_Near_ME_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            jsonObject = new JSONObject(response);
                            // A false Status shows the server's Message. A missing Status, Data or
                            // Message key throws JSONException, which is only printed, so the user
                            // sees nothing.
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                new handleEventsData().execute(jsonObject.getJSONObject(JsonTags.Data.name()));
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
                case Dealers_Near_ME_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                // Parsing moves to a background task; the JSON string itself is
                                // already parsed on the calling thread.
                                new handleDealerResponse().execute(jsonObject.getJSONObject(JsonTags.Data.name()));
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Runs parseDealerResponse off the main thread and then re-renders the list on it.
     */
    private class handleDealerResponse extends AsyncTask<JSONObject, Void, Boolean> {
        ProgressDialog bar;
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created but not shown here, so the isShowing check in onPostExecute
            // guards the dismiss.
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(JSONObject... params) {

            try {
                // Any exception from parsing is caught, so isSuccess stays false. Rendering still
                // follows either way.
                isSuccess = parseDealerResponse(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isSuccess;
        }


        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // Stops if the fragment has been detached while parsing, before any view is touched.
            if (getContext() == null)
                return;
            // Renders the selected tab, not necessarily dealers. A dealers reply while the Events
            // tab is open still updates the dealers badge, because setListAdapter writes both
            // badges first.
            setListAdapter(selectedType);
        }
    }

    private boolean parseDealerResponse(JSONObject data) {
        // Assigns a new list instead of clearing the old one, so the dealers adapter still holding
        // the previous list keeps it until setListAdapter builds a new adapter.
        listDealersNearMe = new ArrayList<>();
        try {
            // A missing DealerList throws here. The list then stays empty, and both the generic
            // error and the "dealer not found" snackbars appear.
            JSONArray dataArray = data.getJSONArray(JsonTags.DealerList.name());
            if (dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    EventsNearMeModel model = new EventsNearMeModel();
                    // Each field is optional; an absent key leaves the model's default for that
                    // field.
                    if (jsonObject.has(JsonTags.Name.name())) {
                        model.setName(jsonObject.getString(JsonTags.Name.name()));
                    }
                    if (jsonObject.has(JsonTags.Address.name())) {
                        model.setAddress(jsonObject.getString(JsonTags.Address.name()));
                    }
                    if (jsonObject.has(JsonTags.ContactNo.name())) {
                        model.setContactNo(jsonObject.getString(JsonTags.ContactNo.name()));
                    }
                    if (jsonObject.has(JsonTags.DealerId.name())) {
                        model.setDealerId(jsonObject.getString(JsonTags.DealerId.name()));
                    }
                    listDealersNearMe.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
        // An empty array or a failed parse both end here with the "not found" message. The method
        // returns true in every case.
        if (listDealersNearMe.size() <= 0) {
            utils.showSnackBar(getActivity(), getString(R.string.dealer_not_found), false);
        }
        return true;
    }


    /**
     * Events counterpart of handleDealerResponse, with the same flow: dialog check, detach guard,
     * then render the selected tab.
     */
    private class handleEventsData extends AsyncTask<JSONObject, Void, Boolean> {
        ProgressDialog bar;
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
                isSuccess = parseEventsResponse(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isSuccess;
        }


        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (bar.isShowing()) {
                bar.dismiss();
            }
            if (getContext() == null)
                return;
            setListAdapter(selectedType);
        }
    }

    /**
     * Builds a fresh events list from Data.EventList. As with dealers, a missing array throws and
     * leaves the list empty, but no error snackbar is shown here.
     */
    private boolean parseEventsResponse(JSONObject data) {

        listEventsNearMe = new ArrayList<>();
        try {
            JSONArray dataArray = data.getJSONArray(JsonTags.EventList.name());
            if (dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    EventsNearMeModel model = new EventsNearMeModel();

                    if (jsonObject.has(JsonTags.Name.name())) {
                        model.setName(jsonObject.getString(JsonTags.Name.name()));
                    }
                    if (jsonObject.has(JsonTags.Type.name())) {
                        model.setType(jsonObject.getString(JsonTags.Type.name()));
                    }
                    if (jsonObject.has(JsonTags.Address.name())) {
                        // The Address field is stored as the model's location; onEventRowClick
                        // later passes it on as SELECTED_ITEM.
                        model.setLocation(jsonObject.getString(JsonTags.Address.name()));
                    }
                    if (jsonObject.has(JsonTags.ContactNo.name())) {
                        model.setContactNo(jsonObject.getString(JsonTags.ContactNo.name()));
                    }
                    if (jsonObject.has(JsonTags.Description.name())) {
                        model.setDescription(jsonObject.getString(JsonTags.Description.name()));
                    }
                    if (jsonObject.has(JsonTags.DealerName.name())) {
                        model.setDealerName(jsonObject.getString(JsonTags.DealerName.name()));
                    }
                    if (jsonObject.has(JsonTags.EndDate.name())) {
                        model.setEndDate(jsonObject.getString(JsonTags.EndDate.name()));
                    }
                    if (jsonObject.has(JsonTags.StartDate.name())) {
                        model.setStartDate(jsonObject.getString(JsonTags.StartDate.name()));
                    }

                    // Unlike the fields above, these keys are read without a has() check. An entry
                    // lacking either coordinate throws and ends the loop: entries already added
                    // stay, and it and later ones are dropped. Every event that is added has a
                    // LatLng, which onEventRowClick relies on.
                    double currentLat = utils.doubleValueToSave(jsonObject.getString(JsonTags.eventLocationLat.name()));
                    double currentLng = utils.doubleValueToSave(jsonObject.getString(JsonTags.eventLocationLng.name()));
                    LatLng latLng = new LatLng(currentLat, currentLng);
                    model.setLatLng(latLng);
                    listEventsNearMe.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Trace: the first parse takes the else branch whether it is empty or not, so it is silent
        // and clears the flag. A later empty result shows "event not found".
        if (listEventsNearMe.size() <= 0 && ! isFirstTime){
            utils.showSnackBar(getActivity(), getString(R.string.event_not_found), false);
        }else {
            isFirstTime = false;
        }

        return true;
    }

    /**
     * Shows the events count and a new events adapter, the same as the events case of
     * setListAdapter, but it does not touch the dealers badge.
     */
    private void setEventsNearMeAdapter() {
        if (listEventsNearMe.size() > 0) {
            updateEventsCount(listEventsNearMe.size());
        } else {
            updateEventsCount(0);
            txtEventsCount.setText("0");
        }
        EventsNearMeAdapter eventsNearMeAdapter = new EventsNearMeAdapter(listEventsNearMe);
        recyclerView.setAdapter(eventsNearMeAdapter);
    }

    /**
     * The number to dial. callCustomer must set it before the permission flow reaches call().
     */
    private String mobile;

    public void callCustomer(String mobile) {
        this.mobile = mobile;
        // The result arrives through onPermissionGranted, or through onPermissionStatusBlocked
        // when the request is refused.
        permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
    }

    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The raw number is appended to the tel: scheme; for example, "5551234" becomes
        // "tel:5551234".
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // Explains the missing permission. The answer returns to onButtonClick with
        // ALERT_PERMISSION_CALLBACK.
        utils.showAlert(getContext(),this,getResources().getString(R.string.NO_PERMISSION_MSG),"",getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        call();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here lets permissionUtil turn the system result into the granted or blocked
        // callbacks above.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onButtonClick(boolean isPositive, int requestCode) {
        // Opens the app's permission screen only for this alert when isPositive is false; a
        // positive answer does nothing.
        if (!isPositive && requestCode == ALERT_PERMISSION_CALLBACK) {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    @Override
    public void onButtonClick(boolean isPositive, int requestCode, int index) {

    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    public void updateEventsCount(int count) {
        // The header line is shared by both tabs and shows whichever count was set last. For
        // example, count 3 is formatted into R.string.Events, and the badge reads "3".
        txtCount.setText(getResources().getString(R.string.Events, count));
        txtEventsCount.setText(String.valueOf(count));
    }

    public void updateDealersCount(int count) {
        txtCount.setText(getResources().getString(R.string.DealersCount, count));
        txtDealersCount.setText(String.valueOf(count));
    }

    private void changeTabAppearance(int type) {
        // Before API 23 setTextAppearance takes a context; from API 23 the context-free overload
        // is used.
        if (Build.VERSION.SDK_INT < 23){
            txtEvents.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
            txtDealers.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
        }else{
            txtEvents.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
            txtDealers.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
        }


        // Both tabs are reset to regular gray text and plain icons first, because the bold
        // typeface set below would otherwise remain on the tab being left.
        txtEvents.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
        txtDealers.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));

        imgEvents.setImageResource(R.drawable.ic_events);
        imgDealers.setImageResource(R.drawable.ic_dealers);

        // Only 1 or 2 highlights a tab; any other value leaves both plain.
        switch (type) {
            case 1:
                txtDealers.setTypeface(txtDealers.getTypeface(), Typeface.BOLD);
                txtDealers.setTextColor(getResources().getColor(R.color.GREEN));
                imgDealers.setImageResource(R.drawable.ic_dealers_hover);
                break;
            case 2:
                txtEvents.setTypeface(txtEvents.getTypeface(), Typeface.BOLD);
                txtEvents.setTextColor(getResources().getColor(R.color.GREEN));
                imgEvents.setImageResource(R.drawable.ic_events_hover);
                break;
        }

        // Switching the style also switches the list, using cached data, so a tab change shows
        // results before its new request returns.
        setListAdapter(type);
    }

    private void setListAdapter(int type) {

        // Both badges are refreshed on every render, so a reply for the hidden tab still updates
        // its count.
        txtEventsCount.setText(String.valueOf(listEventsNearMe.size()));
        txtDealersCount.setText(String.valueOf(listDealersNearMe.size()));
        DealersNearMeAdapter dealersNearMeAdapter;
        EventsNearMeAdapter eventsNearMeAdapter;
        switch (type) {
            case 1:
                if (listDealersNearMe.size() > 0) {
                    updateDealersCount(listDealersNearMe.size());
                } else {
                    updateDealersCount(0);
                    txtDealersCount.setText("0");
                }
                // A new adapter is built each time over the current list object. That is why the
                // parse methods assign a new list instead of clearing the one an adapter may still
                // hold.
                dealersNearMeAdapter = new DealersNearMeAdapter(listDealersNearMe);
                recyclerView.setAdapter(dealersNearMeAdapter);
                break;
            case 2:
                if (listEventsNearMe.size() > 0) {
                    updateEventsCount(listEventsNearMe.size());
                } else {
                    updateEventsCount(0);
                    txtEventsCount.setText("0");
                }
                eventsNearMeAdapter = new EventsNearMeAdapter(listEventsNearMe);
                recyclerView.setAdapter(eventsNearMeAdapter);
                break;
        }

    }


    /**
     * Builds a two-step showcase: the first targets the events tab with a Next label and dismiss
     * position 0, and the second targets the dealers tab. Both share the given tag.
     */
    private void setShowcaseView(String tag) {
        ArrayList<ShowCaseModel> targetList = new ArrayList<>();
        ShowCaseModel showCaseModel = new ShowCaseModel();
        showCaseModel.setTarget(llEvents);
        showCaseModel.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        showCaseModel.setContent(getActivity().getResources().getString(R.string.EVENTS_NEAR_ME_DESCRIPTION));
        showCaseModel.setMsgSkip("Got it!");
        showCaseModel.setTag(tag);
        showCaseModel.setDismissPosition(0);

        ShowCaseModel showCaseModel1 = new ShowCaseModel();
        showCaseModel1.setTarget(llDealers);
        showCaseModel1.setContent(getString(R.string.DEALERS_NEAR_ME_DESCRIPTION));
        showCaseModel1.setTag(tag);
        showCaseModel1.setMsgSkip("Got it!");
        targetList.add(showCaseModel);
        targetList.add(showCaseModel1);
        MyShowCaseUtil.getInstance().setShowcase((AppCompatActivity) getActivity(), tag, targetList);
    }

    public void onShowCaseClick(int position) {
        // The position argument is not read. This requests dealers and applies the events styling,
        // which also renders the cached events list.
        getDealersByLocation();
        changeTabAppearance(2);
    }

    public void onEventRowClick(EventsNearMeModel model) {
        LocationOnMapFragment locationOnMapFragment = new LocationOnMapFragment();
        Bundle bundle = new Bundle();
        // The coordinates are passed as strings; for example, latitude 18.52 becomes "18.52". They
        // come from the LatLng set during parsing.
        bundle.putString(Extras.Lat.name(), String.valueOf(model.getLatLng().latitude));
        bundle.putString(Extras.Lng.name(), String.valueOf(model.getLatLng().longitude));
        bundle.putString(Extras.SELECTED_ITEM.name(), model.getLocation());
        bundle.putString(Extras.TITLE.name(), getString(R.string.EVENT_LOCATION));
        locationOnMapFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, locationOnMapFragment, "LocationOnMapFragment", true);
    }

    public void onDealerRowClick(String dealerId){
        DealerBranchesFragment dealerBranchesFragment = new DealerBranchesFragment();
        Bundle bundle = new Bundle();
        // Only the dealer id is handed on, under SELECTED_ITEM; it is null if the reply had no
        // DealerId.
        bundle.putString(Extras.SELECTED_ITEM.name(),dealerId);
        dealerBranchesFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, dealerBranchesFragment, "DealerBranchesFragment", true);
    }
}
