/*
 * Shows a two-tab screen: a dealer finder, where the user picks a state, then a district, then a
 * dealer, and opens that dealer's branches, and an events-near-me list fetched for a typed city.
 * Each network call goes through utils.serviceCalls with a callback code, and onServiceResponse
 * routes the reply by that code. Branch replies are parsed inline; event, dealer and state-master
 * replies are parsed in AsyncTasks whose onPostExecute steps refresh the screen. The field
 * selectedType (1 for dealers, 2 for events) is shared by all these steps and decides which panel,
 * adapter, title and refresh call are used. Popup pickers report choices back through
 * onSpinnerItemClick, which clears the selections below the level that changed.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DealersNearMeAdapter;
import com.beltatix.customer.adapters.EventsNearMeAdapter;
import com.beltatix.customer.adapters.GenericAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DealerBranchesModel;
import com.beltatix.customer.models.DistrictModel;
import com.beltatix.customer.models.EventsNearMeModel;
import com.beltatix.customer.models.LocationModel;
import com.beltatix.customer.models.MyDealerModel;
import com.beltatix.customer.models.ShowCaseModel;
import com.beltatix.customer.models.StateDistTehVillModel;
import com.beltatix.customer.utils.MyShowCaseUtil;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network results through onServiceResponse, CALL_PHONE permission results through the
 * onPermissionGranted and onPermissionStatusBlocked callbacks, and alert button presses through
 * onButtonClick.
 */
public class BranchLocatorFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester,InterfaceAlertDismiss {

    /**
     * Holds the GenericAdapter of the picker popup that is open now. openPopUpWindow replaces it
     * each time, and the search box's text watcher filters through it.
     */
    private GenericAdapter adapter;
    /**
     * Cached root view. initUI inflates and wires it only while it is null, so a fragment whose
     * view is recreated reuses the same widgets and keeps its lists and selections.
     */
    private View view;
    private PermissionRequesterUtils permissionUtil;
    /**
     * Request code for the CALL_PHONE check. ALERT_PERMISSION_CALLBACK tags the "permission
     * blocked" alert so onButtonClick can tell it apart from other alerts.
     */
    private final int PERMISSION_CALL_CALLBACK = 101;
    private final int ALERT_PERMISSION_CALLBACK = 102;
    /**
     * Callback codes 0 and 1 for the location-based endpoints. They share one switch in
     * onServiceResponse with codes 3 and 4, so all four must stay distinct.
     */
    private final int Events_Near_ME_CALLBACK=0;
    private final int Dealers_Near_ME_CALLBACK=1;
    private EditText edtSearch;
    private RecyclerView recyclerView;
    private Utilities utils;
    /**
     * 1 selects the dealer tab and 2 the events tab. It starts on dealers, and onResume,
     * pull-to-refresh and setListAdapter all read it.
     */
    private int selectedType=1;
    private TextView txtCount;
    private LinearLayout llEvents,llDealers;
    /**
     * Keeps the number between callCustomer and call(), because dialing waits for the permission
     * result, which arrives asynchronously.
     */
    private String mobile;
    private TextView txtEventsCount,txtDealersCount,txtEvents,txtDealers;
    private ImageView imgDealers,imgEvents;
    private AutoCompleteTextView edtEnterCity;
    private List<EventsNearMeModel> listEventsNearMe;
    /**
     * Dealer rows reuse EventsNearMeModel. parseDealerResponse fills only name, address, contact
     * number and dealer id.
     */
    private List<EventsNearMeModel> listDealersNearMe;
    private LinearLayout llFindDealer,llRecordsView,llLocation;
    /**
     * Filled by parseBranchesData and handed to DealerBranchesFragment as a Serializable argument.
     */
    private ArrayList<DealerBranchesModel> listBranches;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvState, tvDistrict, tvDealers,txtSubmit;
    /**
     * Position in listStatesMaster of the state whose id equals the saved STATE_ID, or -1 when
     * none matched.
     */
    private int selectedStateIndex=-1;
    private static final int DEALERS_BY_STATES_DISTRICT_CALLBACK = 3;
    /**
     * Tree of states, each holding its districts, each holding its dealers, rebuilt by
     * parseStatesMasterData on a background thread.
     */
    private ArrayList<StateDistTehVillModel> listStatesMaster;
    private boolean isFirstTime=true;  // is used to show event not found msg
    private String stateId;
    /**
     * Choices shown by the district picker (code 1). They come from the chosen state and are
     * replaced whenever a state is picked or restored.
     */
    private List<DistrictModel> listDistrict;
    /**
     * Choices shown by the dealer picker (code 2). They come from the chosen district and are
     * reset to an empty list when a new state is picked.
     */
    private List<MyDealerModel> listDealers;
    private static final int GET_DEALER_BRANCHES_CALLBACK = 4;
    /**
     * The current state, district and dealer choices. txtSubmit only proceeds when dealerModel is
     * set, and getJsonRequest() reads both dealerModel and districtModel.
     */
    private StateDistTehVillModel stateDistTehVillModel;
    private DistrictModel districtModel;
    private MyDealerModel dealerModel;
    /**
     * The picker popup currently shown. onSpinnerItemClick dismisses it after each choice, so a
     * picker must have been opened first.
     */
    private PopupWindow popupWindow;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        if (view == null) {
            // Inflated with a null parent, so root layout params from the XML are not applied
            // against the container.
            view = inflater.inflate(R.layout.fragment_events_near_me, null);
            utils = Utilities.getInstance(getActivity());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
            // initViews needs utils and permissionUtil to exist already, which is why both are
            // created above it.
            initViews();
        }
        return view;
    }

    private void initViews() {
        listBranches= new ArrayList<>();
        listStatesMaster = new ArrayList<>();
        listDistrict = new ArrayList<>();
        listDealers = new ArrayList<>();
        listEventsNearMe = new ArrayList<>();
        listDealersNearMe = new ArrayList<>();

        // Logs the screen view under the class's simple name, passed as both arguments.
        utils.recordScreenViews(getActivity(), getClass().getSimpleName(), getClass().getSimpleName());
        // The stored location is only checked for presence. When one exists, the city box is
        // prefilled with the saved STATE preference string, not with data from the model.
        LocationModel model = (LocationModel) utils.getPreferenceObject(getContext(), Preferences.CURRENT_LOCATION.name());
        // Defaults to "0" when no state is saved. parseStatesMasterData compares each state id
        // against this value.
        stateId = utils.getPreference(getActivity(), Preferences.STATE_ID.name(), "0");
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RelativeLayout rlEvents = (RelativeLayout)view.findViewById(R.id.rlEvents);
        RelativeLayout rlDealers = (RelativeLayout)view.findViewById(R.id.rlDealers);
        txtCount = (TextView)view.findViewById(R.id.txtCount);
        llEvents=(LinearLayout)view.findViewById(R.id.llEvents);
        llDealers=(LinearLayout)view.findViewById(R.id.llDealers);
        txtDealersCount=(TextView)view.findViewById(R.id.txtDealersCount);
        txtEventsCount=(TextView)view.findViewById(R.id.txtEventsCount);
        txtEvents=(TextView)view.findViewById(R.id.txtEvents);
        txtDealers=(TextView)view.findViewById(R.id.txtDealers);
        imgDealers=(ImageView)view.findViewById(R.id.imgDealers);
        imgEvents=(ImageView)view.findViewById(R.id.imgEvents);
        edtEnterCity=(AutoCompleteTextView)view.findViewById(R.id.edtEnterCity);
        llFindDealer=(LinearLayout)view.findViewById(R.id.llFindDealer);
        llRecordsView=(LinearLayout)view.findViewById(R.id.llRecordsView);
        llLocation=(LinearLayout)view.findViewById(R.id.llLocation);
        tvState=(TextView) view.findViewById(R.id.tvState);
        tvDistrict=(TextView) view.findViewById(R.id.tvDistrict);
        tvDealers=(TextView) view.findViewById(R.id.tvDealers);
        txtSubmit=(TextView) view.findViewById(R.id.txtSubmit);
        ImageView imgSearch=(ImageView)view.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        final LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds 40 units of vertical space between rows of the main list.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(40));
        if(model != null) {
            edtEnterCity.setText(utils.getPreference(getContext(),Preferences.STATE.name(),""));
        }

        // With arguments, the dealer tab is highlighted and filled from the dealer list in memory,
        // and no event request is made. Without arguments, events are requested, but selectedType
        // stays 1, so the reply only refreshes the counts and the dealer view.
        if(getArguments()!=null) {
            selectedType =1;
            changeTabAppearance(selectedType);
        }else {
            getEventsByLocation();
        }

        // Runs after selectedType is final so that the dealer finder or the records panel is
        // visible from the first frame.
        toggleDealerRecordsView();
        rlEvents.setOnClickListener(this);
        rlDealers.setOnClickListener(this);
        tvState.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        tvDealers.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
        // The state/district/dealer tree is requested on every initViews, whichever tab is active.
        getDealersByStatesDistrict();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator is cleared at once instead of waiting for the request. Which
                // API is called then depends on the active tab.
                swipeRefreshLayout.setRefreshing(false);
                if(selectedType==1){
                    // Call Dealer Api
                    getDealersByStatesDistrict();
                }else{
                    // Call Events Api
                    getEventsByLocation();
                }
            }
        });

        // Four colours cycle in the pull-to-refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.GREEN,
                R.color.THEME_BG_BLUE,
                R.color.ORANGE,
                R.color.RED);


    }

    /**
     * Tab 1 shows only the dealer finder form. Any other value hides it and shows the records list
     * and location bar.
     */
    private void toggleDealerRecordsView() {

        if(selectedType==1){
            llFindDealer.setVisibility(View.VISIBLE);
            llRecordsView.setVisibility(View.GONE);
            llLocation.setVisibility(View.GONE);
        }else{
            llFindDealer.setVisibility(View.GONE);
            llRecordsView.setVisibility(View.VISIBLE);
            llLocation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the switch dispatches on the clicked view's
        // id.
        super.onClick(view);
        switch (view.getId()) {
            // On the dealer tab, search only redraws the tab from data in memory. On the events
            // tab it re-requests events for the city text and redraws the tab right away; the list
            // updates again when the reply is parsed.
            case R.id.imgSearch:
                utils.HideKeyboard(getActivity(),getContext(),edtEnterCity);
                if(selectedType==1){
                    changeTabAppearance(selectedType);
                } else {
                    getEventsByLocation();
                    changeTabAppearance(selectedType);
                }
                break;
            // Switching to events always triggers a fresh request for the current city text, and
            // the header title changes with the tab.
            case R.id.rlEvents:
                utils.HideKeyboard(getActivity(),getContext(),edtEnterCity);
                selectedType =2;
                setHeaderTitle(selectedType);
               //  Call Api for Events
                getEventsByLocation();
                changeTabAppearance(selectedType);
                break;

            // Switching to dealers makes no request and shows the dealer list that is already
            // loaded.
            case R.id.rlDealers:
                utils.HideKeyboard(getActivity(),getContext(),edtEnterCity);
                selectedType =1;
                setHeaderTitle(selectedType);
                changeTabAppearance(selectedType);
                break;

            // The dealer picker opens only once a district has been chosen and that district has
            // dealers.
            case R.id.tvDealers:
                if(checkIfDistrictSelected()) {
                    openPopUpWindow(2);
                }
                break;

            // The district picker opens only once a state has been chosen and it has districts.
            case R.id.tvDistrict:
                if(checkIfStateSelected()) {
                    openPopUpWindow(1);
                }
                break;

            case R.id.tvState:
                openPopUpWindow(0);
                break;

            // Requests the branches of the chosen dealer, or shows an alert asking for a dealer
            // when none has been picked yet.
            case R.id.txtSubmit:
                if(dealerModel!=null)
                    getBranchesData();
                else
                    utils.showAlert(getActivity(),this,getString(R.string.VALIDATION_MSG_SELECT_DEALER),getString(R.string.ALERT),getString(R.string.OK),"",0);
                break;
        }
    }

    /**
     * Sends the parsed branch list to DealerBranchesFragment under SELECTED_ITEM and places that
     * fragment in the main container.
     */
    private void navigateToDealerBranches() {
        DealerBranchesFragment dealerBranchesFragment = new DealerBranchesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.SELECTED_ITEM.name(), listBranches);
        dealerBranchesFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, dealerBranchesFragment, "DealerBranchesFragment", true);
    }


    private boolean checkIfStateSelected() {
        // A state counts as chosen once the label no longer shows the "select state" placeholder,
        // compared case-insensitively. For example, a label reading "Select State" against that
        // placeholder fails this check and shows a toast.
        if (tvState.getText().toString().equalsIgnoreCase(getString(R.string.select_state))) {
            Toast.makeText(getActivity(), getString(R.string.MSG_SELECT_STATE), Toast.LENGTH_SHORT).show();
            return false;
        } else if (listDistrict.size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.NO_DISTRICTS_AVAILABLE), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkIfDistrictSelected() {
        // Same placeholder test for the district label. A null or empty dealer list for the chosen
        // district also blocks the dealer picker.
        if (tvDistrict.getText().toString().equalsIgnoreCase(getString(R.string.SELECT_DISTRICT))) {
            Toast.makeText(getActivity(), getString(R.string.MSG_SELECT_DISTRICT), Toast.LENGTH_SHORT).show();
            return false;
        } else if (listDealers == null || listDealers.size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.dealer_not_found), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void setHeaderTitle(int type) {
        // The title bar lives in its own container, and it is only updated when that fragment is
        // present.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (fragment != null) {
            if(type==1){
                fragment.setHeaderTitleAndSideIcon(getString(R.string.dealers_near_me), false, true, R.drawable.ic_back, false, 0);
            }else if(type==2){
                fragment.setHeaderTitleAndSideIcon(getString(R.string.events_near_me), false, true, R.drawable.ic_back, false, 0);
            }
        }
    }

    /**
     * Sends the city box text as {"Location": text} to the events endpoint. The reply returns
     * through onServiceResponse with code 0. When there is no connection, a snackbar is shown and
     * nothing is sent.
     */
    private void getEventsByLocation() {
        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCalls(getActivity(), getResources().getString(R.string.EVENTS_BY_LOCATION_URL), 1, getJsonRequest(edtEnterCity.getText().toString()), true, this.Events_Near_ME_CALLBACK, this,"");
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Same request shape as the events call, sent to the dealer events endpoint with code 1. The
     * reply is parsed by handleDealerResponse into listDealersNearMe.
     */
    private void getDealersByLocation() {
        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCalls(getActivity(), getResources().getString(R.string.EVENTS_BY_DEALER_URL), 1, getJsonRequest(edtEnterCity.getText().toString()), true, this.Dealers_Near_ME_CALLBACK, this,"");
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the location request body. If the put fails, the exception is printed and "{}" is
     * returned.
     */
    private String getJsonRequest(String location) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.Location.name(), location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume because the shared title bar may show another
        // screen's title after navigating back.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (fragment != null) {

            if(selectedType==2)
                fragment.setHeaderTitleAndSideIcon(getString(R.string.events_near_me), false, true, R.drawable.ic_back, false, 0);
            else if(selectedType==1) {
                fragment.setHeaderTitleAndSideIcon(getString(R.string.dealers_near_me), false, true, R.drawable.ic_back, false, 0);
            }
        }
    }

    /**
     * Each reply goes through the same checks. A failed call or an empty body shows a generic
     * snackbar, a false Status shows the server's Message, and a true Status passes Data on to
     * parsing. A JSONException is only printed, so a malformed body shows nothing.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callbackCode) {
        if (isSuccess) {
            switch (callbackCode) {
                case Events_Near_ME_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                // Event parsing runs off the main thread. The list is redrawn in
                                // handleEventsData.onPostExecute.
                                new handleEventsData().execute(jsonObject.getJSONObject(JsonTags.Data.name()));

                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
                case Dealers_Near_ME_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                // Dealer parsing runs in handleDealerResponse, which redraws the
                                // list for whichever tab is active when it finishes.
                                new handleDealerResponse().execute(jsonObject.getJSONObject(JsonTags.Data.name()));

                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
                case GET_DEALER_BRANCHES_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                // Branch parsing happens right here on the main thread and ends by
                                // opening the branches screen.
                                parseBranchesData(jsonObject.getJSONObject(JsonTags.Data.name()));
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
                case DEALERS_BY_STATES_DISTRICT_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                // The whole reply object is handed over because
                                // parseStatesMasterData reads the Data array itself.
                                new statesMasterAsync().execute(jsonObject);
                            } else {
                                // State master failures show an alert rather than a snackbar.
                                utils.showAlert(getActivity(), this,jsonObject.getString(JsonTags.Message.name()), getString(R.string.ALERT), getString(R.string.OK), "", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
            }
        }else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    private void parseBranchesData(JSONObject jsonObject) {
        // The list is cleared first so that branches from an earlier dealer never remain.
        listBranches.clear();
        try {
            JSONArray jsonArray=jsonObject.getJSONArray(JsonTags.Branches.name());
            if(jsonArray.length()>0){

                for(int i=0;i<jsonArray.length();i++){
                    // The parameter is reused to hold each branch object, since the outer object
                    // is no longer needed once the array is taken.
                    jsonObject=jsonArray.getJSONObject(i);
                    DealerBranchesModel dealerBranchesModel =new DealerBranchesModel();
                    dealerBranchesModel.setBranchID(utils.getStringFromJsonObject(jsonObject,JsonTags.BranchID.name()));
                    dealerBranchesModel.setBranchName(utils.getStringFromJsonObject(jsonObject,JsonTags.BranchName.name()));
                    dealerBranchesModel.setBranchLocation(utils.getStringFromJsonObject(jsonObject,JsonTags.BranchLocation.name()));
                    dealerBranchesModel.setContact(utils.getStringFromJsonObject(jsonObject,JsonTags.Contact.name()));
                    dealerBranchesModel.setBranchAddress(utils.getStringFromJsonObject(jsonObject,JsonTags.BranchFullAddress.name()));
                    dealerBranchesModel.setBranchType(utils.getStringFromJsonObject(jsonObject,JsonTags.BranchType.name()));
                    listBranches.add(dealerBranchesModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
        // Navigation happens even after a parse error or an empty array, so the branches screen
        // can open with a partial or empty list.
        navigateToDealerBranches();
    }

    private boolean parseDealerResponse(JSONObject jsonObject) {
        // Clears the shared list in place, so adapters built earlier on this same list see the new
        // rows once they are notified or rebuilt.
        listDealersNearMe.clear();
        try {
            JSONArray jsonArray=jsonObject.getJSONArray(JsonTags.DealerList.name());
            if(jsonArray.length()>0){

                for(int i=0;i<jsonArray.length();i++){
                    jsonObject=jsonArray.getJSONObject(i);
                    EventsNearMeModel dealerModel=new EventsNearMeModel();
                    // Each field is set only when its key exists, so a missing key leaves that
                    // model property unset instead of failing the row.
                    if(jsonObject.has(JsonTags.Name.name())) {
                        dealerModel.setName(jsonObject.getString(JsonTags.Name.name()));
                    }

                    if(jsonObject.has(JsonTags.Address.name())) {
                        dealerModel.setAddress(jsonObject.getString(JsonTags.Address.name()));
                    }
                    if(jsonObject.has(JsonTags.ContactNo.name())) {
                        dealerModel.setContactNo(jsonObject.getString(JsonTags.ContactNo.name()));
                    }
                    if(jsonObject.has(JsonTags.DealerId.name())) {
                        dealerModel.setDealerId(jsonObject.getString(JsonTags.DealerId.name()));
                    }

                    listDealersNearMe.add(dealerModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
        // Runs after the loop, whether it succeeded or not, so both an empty array and an early
        // parse failure end with the "dealer not found" snackbar.
        if(listDealersNearMe.size() <= 0){
                utils.showSnackBar(getActivity(),getString(R.string.dealer_not_found),false);
            }

        // Always returns true, so the task's onPostExecute redraws the list even after a parse
        // error.
        return true;
    }

    private boolean parseEventsResponse(JSONObject jsonObject) {
        // A new list instance is assigned instead of clearing the old one, so adapters built
        // earlier keep their old rows until setListAdapter builds a new adapter.
        listEventsNearMe=new ArrayList<>();
        try {
            JSONArray jsonArray=jsonObject.getJSONArray(JsonTags.EventList.name());
            if(jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    jsonObject=jsonArray.getJSONObject(i);
                    EventsNearMeModel eventsNearMeModel=new EventsNearMeModel();
                    if(jsonObject.has(JsonTags.Name.name())) {
                        eventsNearMeModel.setName(jsonObject.getString(JsonTags.Name.name()));
                    }
                    if(jsonObject.has(JsonTags.Type.name())) {
                        eventsNearMeModel.setType(jsonObject.getString(JsonTags.Type.name()));
                    }
                    if(jsonObject.has(JsonTags.Address.name())) {
                        eventsNearMeModel.setLocation(jsonObject.getString(JsonTags.Address.name()));
                    }
                    if(jsonObject.has(JsonTags.ContactNo.name())) {
                        eventsNearMeModel.setContactNo(jsonObject.getString(JsonTags.ContactNo.name()));
                    }
                    if(jsonObject.has(JsonTags.Description.name())) {
                        eventsNearMeModel.setDescription(jsonObject.getString(JsonTags.Description.name()));
                    }
                    if(jsonObject.has(JsonTags.DealerName.name())) {
                        eventsNearMeModel.setDealerName(jsonObject.getString(JsonTags.DealerName.name()));
                    }
                    if(jsonObject.has(JsonTags.EndDate.name())) {
                        eventsNearMeModel.setEndDate(jsonObject.getString(JsonTags.EndDate.name()));
                    }
                    if(jsonObject.has(JsonTags.StartDate.name())) {
                        eventsNearMeModel.setStartDate(jsonObject.getString(JsonTags.StartDate.name()));
                    }
                    // Unlike the optional fields, both coordinates are read with getString, so an
                    // event missing either key throws. Parsing then stops, and the events read
                    // before it are kept.
                    double lat = utils.doubleValueToSave(jsonObject.getString(JsonTags.eventLocationLat.name()));
                    double lng = utils.doubleValueToSave(jsonObject.getString(JsonTags.eventLocationLng.name()));
                    eventsNearMeModel.setLatLng(new LatLng(lat, lng));
                    listEventsNearMe.add(eventsNearMeModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first empty result is silent because isFirstTime is still true. For example, an
        // empty first reply sets isFirstTime to false with no message, and a second empty reply
        // shows "event not found". Any non-empty reply also sets the flag to false.
        if(listEventsNearMe.size() <= 0 && isFirstTime==false){
            utils.showSnackBar(getActivity(),getString(R.string.event_not_found),false);
        } else {
            isFirstTime=false;
        }

        return true;
    }

    private void setEventsNearMeAdapter() {
        // Both branches end with the same counts, so zero events show "0" in the tab badge and a
        // zero-count header.
        if (listEventsNearMe.size() > 0) {
            updateEventsCount(listEventsNearMe.size());
        } else {
            updateEventsCount(0);
            txtEventsCount.setText("0");
        }
        EventsNearMeAdapter adapter = new EventsNearMeAdapter(listEventsNearMe);
        recyclerView.setAdapter(adapter);
    }


        /**
         * Stores the number, then asks permissionUtil for CALL_PHONE. The call itself is placed
         * from onPermissionGranted once permission is available.
         */
        public void callCustomer (String number){
        this.mobile = number;
            permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
        }

        private void call () {
            // ACTION_CALL dials immediately, without the dialer screen, which is why the
            // CALL_PHONE permission check comes first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mobile));
            startActivity(intent);
        }

        @Override
        public void onPermissionGranted ( int requestCode, String[] permissions, int[] grantResults){

            call();
        }

        @Override
        public void onPermissionStatusBlocked ( int requestCode, String[] permission, int[] grantResult){
            utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
        }

        @Override
        public void onPermissionGranted ( int requestCode){
            call();
        }

        @Override
        public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onButtonClick ( boolean isLeftButton,int requestCode){
            // Only the right-hand button of the permission alert opens the app's permission
            // screen. The left button, and any other alert, do nothing here.
            if (!isLeftButton && requestCode == ALERT_PERMISSION_CALLBACK) {
                permissionUtil.openPermissionScreen(getContext());
            }
        }


        @Override
        public void onBackPressed () {
            // Back removes this fragment from the main container.
            popFragment(R.id.mainContainer);
        }

        public void updateEventsCount ( int count){
            // The header text comes from the Events format string with the count filled in. The
            // tab badge shows the bare number.
            txtCount.setText(getResources().getString(R.string.Events, count));
            txtEventsCount.setText(String.valueOf(count));
        }

    public void updateDealersCount(int count){
        // The dealer counterpart fills the DealersCount format string and the dealer tab badge.
        txtCount.setText(getResources().getString(R.string.DealersCount, count));
        txtDealersCount.setText(String.valueOf(count));
    }

    /**
     * Resets both tabs to regular style, light grey text and plain icons, then highlights only the
     * tab for type 1 or 2. Below API 23, the Context overload of setTextAppearance is used.
     * Finally, the list is rebuilt for that type.
     */
    private void changeTabAppearance(int type){
        if(Build.VERSION.SDK_INT<23){
            txtEvents.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
            txtDealers.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
        }else {
            txtEvents.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
            txtDealers.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
        }
        txtEvents.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
        txtDealers.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
        imgEvents.setImageResource(R.drawable.ic_events);
        imgDealers.setImageResource(R.drawable.ic_dealers);

        switch (type){

            case 1:
                // Bold is added on top of the typeface that setTextAppearance just reset, so the
                // tab that is not selected stays regular.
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
        setListAdapter(type);

    }

    /**
     * The parameter, not the field, picks the adapter here. callers such as onShowCaseClick can
     * therefore show a tab that differs from selectedType.
     */
    private void setListAdapter(int selectedType) {
        // Both tab badges are refreshed from the current list sizes before the active tab's own
        // header and badge are set.
        txtEventsCount.setText(String.valueOf(listEventsNearMe.size()));
        txtDealersCount.setText(String.valueOf(listDealersNearMe.size()));
        // Panel visibility follows the field selectedType, not this method's parameter.
        toggleDealerRecordsView();

        switch (selectedType){

            case 1:
                if (listDealersNearMe.size() > 0) {
                    updateDealersCount(listDealersNearMe.size());
                } else {
                    updateDealersCount(0);
                    txtDealersCount.setText("0");
                }
                // A new adapter is attached on every call, so each redraw shows the current
                // contents of listDealersNearMe.
                DealersNearMeAdapter dealersNearMeAdapter = new DealersNearMeAdapter(listDealersNearMe);
                recyclerView.setAdapter(dealersNearMeAdapter);
                break;

            case 2:
                if (listEventsNearMe.size() > 0) {
                    updateEventsCount(listEventsNearMe.size());
                } else {
                    updateEventsCount(0);
                    txtEventsCount.setText("0");
                }
                EventsNearMeAdapter eventsNearMeAdapter = new EventsNearMeAdapter(listEventsNearMe);
                recyclerView.setAdapter(eventsNearMeAdapter);
                break;
        }
    }

    /**
     * Builds a two-step guided tour, events tab first and then dealers tab, both under the same
     * tag, and hands it to MyShowCaseUtil to show on the host activity.
     */
    private void setShowcaseView(String tag){
        ArrayList<ShowCaseModel> showcaseViewModelList = new ArrayList<>();
        ShowCaseModel eventsShowcaseModel = new ShowCaseModel();
        eventsShowcaseModel.setTarget(llEvents);
        eventsShowcaseModel.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        eventsShowcaseModel.setContent(getActivity().getResources().getString(R.string.EVENTS_NEAR_ME_DESCRIPTION));
        eventsShowcaseModel.setMsgSkip("Got it!");
        eventsShowcaseModel.setTag(tag);
        // Only the first step gets a dismiss label and dismiss position. The second step has just
        // a skip text.
        eventsShowcaseModel.setDismissPosition(0);

        ShowCaseModel dealersShowcaseModel = new ShowCaseModel();
        dealersShowcaseModel.setTarget(llDealers);
        dealersShowcaseModel.setContent(getString(R.string.DEALERS_NEAR_ME_DESCRIPTION));
        dealersShowcaseModel.setTag(tag);
        dealersShowcaseModel.setMsgSkip("Got it!");

        showcaseViewModelList.add(eventsShowcaseModel);
        showcaseViewModelList.add(dealersShowcaseModel);
        MyShowCaseUtil.getInstance().setShowcase((AppCompatActivity) getActivity(), tag, showcaseViewModelList);
    }

    public void onShowCaseClick(int position){
        // Changes the tab look and the list to events whatever position is clicked. selectedType
        // keeps its value.
        changeTabAppearance(2);
    }

    public void onEventRowClick(EventsNearMeModel eventLocationModel) {
        LocationOnMapFragment locationOnMapFragment = new LocationOnMapFragment();
        Bundle bundle = new Bundle();
        // Coordinates are passed as strings, along with the address text and a fixed title. Every
        // parsed event has a LatLng, so getLatLng is not null for rows built by
        // parseEventsResponse.
        bundle.putString(Extras.Lat.name(), String.valueOf(eventLocationModel.getLatLng().latitude));
        bundle.putString(Extras.Lng.name(), String.valueOf(eventLocationModel.getLatLng().longitude));
        bundle.putString(Extras.SELECTED_ITEM.name(), eventLocationModel.getLocation());
        bundle.putString(Extras.TITLE.name(), getString(R.string.EVENT_LOCATION));
        locationOnMapFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, locationOnMapFragment, "LocationOnMapFragment", true);
    }


    /**
     * Passes a single string under SELECTED_ITEM, the same key that navigateToDealerBranches fills
     * with a branch list.
     */
    public void onDealerRowClick(String dealerModel){
        DealerBranchesFragment dealerBranchesFragment = new DealerBranchesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.SELECTED_ITEM.name(), dealerModel);
        dealerBranchesFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, dealerBranchesFragment, "DealerBranchesFragment", true);
    }

    private void getDealersByStatesDistrict() {
        if(utils.isInternetWorking(getActivity())) {
            // The request body is an empty string. The reply comes back with code 3 and a loader
            // message.
            utils.serviceCalls(getActivity(), getResources().getString(R.string.GET_DEALERS_BY_STATE_DISTRICT_URL), 1, "", true, DEALERS_BY_STATES_DISTRICT_CALLBACK, this,getString(R.string.loaderMsg));

        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }

    }

    /**
     * Rebuilds the whole state tree into a new list. It returns true when parsing finishes and
     * false after a JSONException, and a new list already assigned may then be only partly filled.
     */
    public boolean parseStatesMasterData(JSONObject response) {
        listStatesMaster = new ArrayList<>();
        JSONArray stateArray;
        try {
            stateArray = response.getJSONArray(JsonTags.Data.name());
            if(stateArray!=null) {
                for (int i = 0; i < stateArray.length(); i++) {
                    JSONObject stateObject = stateArray.getJSONObject(i);
                    StateDistTehVillModel stateModel = new StateDistTehVillModel();
                    stateModel.setStateName(utils.validateStringValue(stateObject.getString(JsonTags.StateName.name())));
                    stateModel.setStateId(utils.validateStringValue(stateObject.getString(JsonTags.StateId.name())));

                    // selectedStateIndex stays at its previous value (-1 at start) when no state
                    // matches the saved STATE_ID; stateId defaults to "0" when nothing is stored.
                    if(stateId.equalsIgnoreCase(stateModel.getStateId()))
                        selectedStateIndex=i;

                    // Every state must carry a Districts array and every district a Dealers array.
                    // A missing one throws and aborts the whole parse, not just that entry.
                    JSONArray districtArray = stateObject.getJSONArray(JsonTags.Districts.name());
                    ArrayList<DistrictModel> districtList = new ArrayList<>();
                    for (int j = 0; j < districtArray.length(); j++) {
                        JSONObject districtObject = districtArray.getJSONObject(j);
                        DistrictModel districtModel = new DistrictModel();
                        districtModel.setDistrictId(utils.validateStringValue(districtObject.getString(JsonTags.DistrictId.name())));
                        districtModel.setDistrictName(utils.validateStringValue(districtObject.getString(JsonTags.DistrictName.name())));

                        // *************************** Parsing DealerModel data of Districtwise ********************************

                        JSONArray dealersArray = districtObject.getJSONArray(JsonTags.Dealers.name());
                        // Each district owns its own dealer list, which becomes listDealers when
                        // that district is picked.
                        ArrayList<MyDealerModel> dealerList = new ArrayList<>();
                        for (int k = 0; k < dealersArray.length(); k++) {
                            JSONObject dealerObject = dealersArray.getJSONObject(k);
                            MyDealerModel myDealerModel = new MyDealerModel();
                            myDealerModel.setDealerID(utils.getStringFromJsonObject(dealerObject,JsonTags.DealerId.name()));
                            myDealerModel.setAddress(utils.getStringFromJsonObject(dealerObject,JsonTags.Location.name()));
                            myDealerModel.setName(utils.getStringFromJsonObject(dealerObject,JsonTags.DealershipName.name()));
                            myDealerModel.setDealerCode(utils.getStringFromJsonObject(dealerObject,JsonTags.DealerCode.name()));
                            myDealerModel.setDistrictName(utils.getStringFromJsonObject(dealerObject,JsonTags.DistrictName.name()));
                            dealerList.add(myDealerModel);
                        }
                        districtModel.setListDealers(dealerList);
                        districtList.add(districtModel);
                    }
                    stateModel.setDistrictModelList(districtList);
                    listStatesMaster.add(stateModel);
                }
            }
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Shows a non-cancelable progress dialog while the state tree is parsed in the background,
     * then applies the saved state selection.
     */
    private class statesMasterAsync extends AsyncTask<JSONObject, Void, Boolean> {
        boolean isSuccess = false;
        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getActivity());
            bar.setCancelable(false);
            bar.show();
        }

        @Override
        protected Boolean doInBackground(JSONObject... params) {
            try {
                // Any runtime exception in parsing is printed, and the task then reports isSuccess
                // as false.
                isSuccess = parseStatesMasterData(params[0]);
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
            // The dialog is dismissed first. If the fragment has been detached by then, the UI
            // updates are skipped.
            if (getContext() == null)
                return;
            if (isSuccess) {
                // -1 means no saved state matched; otherwise the state, its districts and the
                // reset labels are applied. A user choice of dealer is also dropped here because
                // the district list was just replaced.
                if(selectedStateIndex!=-1) {
                    // Reads the index set during parsing. A value other than -1 is a valid
                    // position in the list just built.
                    stateDistTehVillModel=listStatesMaster.get(selectedStateIndex);
                    tvState.setText(stateDistTehVillModel.getStateName());
                    listDistrict=listStatesMaster.get(selectedStateIndex).getDistrictModelList();
                    tvDistrict.setText(getResources().getString(R.string.SELECT_DISTRICT));
                    tvDealers.setText(getResources().getString(R.string.SELECT_DEALER));
                    dealerModel=null;
                }

            } else {
                utils.showSnackBar(getActivity(), getResources().getString(R.string.ServerError), true);
            }
        }
    }


    /**
     * Parses events off the main thread, then redraws the list for the active tab. The dialog is
     * created but never shown, so the isShowing check finds it hidden.
     */
    private class handleEventsData extends AsyncTask<JSONObject, Void, Boolean>
    {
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
            // Skips redrawing once the fragment has lost its context.
            if (getContext() == null)
                return;
            setListAdapter(selectedType);
        }
    }

    /**
     * Same structure as handleEventsData, but for the dealer reply, and it redraws without a
     * context check.
     */
    private class handleDealerResponse extends AsyncTask<JSONObject, Void, Boolean>
    {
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
            // Redraws the active tab, so a dealer reply received while the events tab is open only
            // updates the badges.
            setListAdapter(selectedType);
        }
    }

    /**
     * Receives a picker choice. The code matches the type given to GenericAdapter in
     * openPopUpWindow: 0 for state, 1 for district, 2 for dealer. Picking a state clears the
     * district and dealer, and picking a district clears the dealer, so a dealer can never belong
     * to an earlier district.
     */
    public void onSpinnerItemClick(Object obj, int callbackCode) {
        switch (callbackCode) {
            case 0:
                stateDistTehVillModel = (StateDistTehVillModel) obj;
                listDistrict=stateDistTehVillModel.getDistrictModelList();
                tvState.setText(stateDistTehVillModel.getStateName());
                districtModel=null;
                listDealers=new ArrayList<>();
                dealerModel=null;
                // The district label shows either the placeholder or "no districts".
                // checkIfStateSelected still refuses the picker in both cases.
                if (listDistrict != null && listDistrict.size() > 0) {
                    tvDistrict.setText(getString(R.string.SELECT_DISTRICT));
                } else {
                    tvDistrict.setText(getString(R.string.NO_DISTRICTS_AVAILABLE));
                }
                tvDealers.setText(getString(R.string.SELECT_DEALER));
                break;

            case 1:
                districtModel = (DistrictModel) obj;
                listDealers=districtModel.getListDealers();
                tvDistrict.setText(districtModel.getDistrictName());
                dealerModel=null;
                // When a district has no dealers, the label says so, and checkIfDistrictSelected
                // blocks the dealer picker.
                if (listDealers != null && listDealers.size() > 0) {
                    tvDealers.setText(getString(R.string.SELECT_DEALER));
                } else {
                    tvDealers.setText(getString(R.string.no_dealer_found));
                }
                break;

            case 2:
                dealerModel = (MyDealerModel) obj;
                tvDealers.setText(dealerModel.getName());
                break;
        }
        // Runs for every code, so popupWindow must have been opened before this callback arrives.
        popupWindow.dismiss();
    }

    public void onFilterChange(int callbackCode){

    }

    /**
     * Builds a searchable list popup anchored under the label for the given code: 0 for states, 1
     * for districts, 2 for dealers. Its width is the screen width minus 200 pixels; for example, a
     * 1080-pixel-wide screen gives 880.
     */
    private void openPopUpWindow(final int callbackCode) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        final View layout = inflater.inflate(R.layout.generic_recyclerview_spinner_search, null);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int dialogHeight = displaymetrics.heightPixels;
        int dialogWindowWidth = displaymetrics.widthPixels;
        popupWindow = new PopupWindow(
                layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setOutsideTouchable(true);
        // Making the popup and its content focusable lets the search box take keyboard input and
        // lets the key listener below receive the back key.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(dialogWindowWidth-200);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes only the popup and consumes the key, so the fragment stays on
                // screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        edtSearch = (EditText) layout.findViewById(R.id.edtSearch);
        ImageView imgCross = (ImageView) layout.findViewById(R.id.imgCross);

        RecyclerView rvGeneric = (RecyclerView) layout.findViewById(R.id.rvGeneric);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(layoutmanager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off and the size is fixed, so the popup list scrolls by
        // itself inside the wrap-content popup.
        rvGeneric.setNestedScrollingEnabled(false);
        rvGeneric.setHasFixedSize(true);

        switch (callbackCode) {
            case 0:
                // The popup is shown before its adapter is attached, and the list fills in once
                // the adapter is set.
                popupWindow.showAsDropDown(tvState);
                adapter = new GenericAdapter(getActivity(), listStatesMaster, 0);
                rvGeneric.setAdapter(adapter);
                break;
            case 1:
                popupWindow.showAsDropDown(tvDistrict);
                 adapter = new GenericAdapter(getActivity(), listDistrict, 1);
                rvGeneric.setAdapter(adapter);
                break;
            case 2:
                popupWindow.showAsDropDown(tvDealers);
                adapter = new GenericAdapter(getActivity(), listDealers, 2);
                rvGeneric.setAdapter(adapter);
                break;
        }

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires onTextChanged, which resets the filter to show all
                // items.
                edtSearch.getText().clear();
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0,
                                          int arg1, int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence text,
                                      int start, int before, int count) {
                // Each keystroke filters the current picker's adapter with the full text typed so
                // far.
                if(adapter!=null)
                   adapter.getFilter().filter(text.toString());

            }

        });
    }


    /**
     * Requests the branches of the chosen dealer with code 4. The reply reaches parseBranchesData,
     * which opens the branches screen.
     */
    private void getBranchesData() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_DEALER_BRANCHES_DATA_URL), 1, getJsonRequest(), true, this.GET_DEALER_BRANCHES_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }


    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Builds {"DealerCode": …, "DistrictName": …}. dealerModel is set only through the
            // dealer picker, which opens only after a district has been picked, so districtModel
            // is also set on this path.
            jsonObject.put(JsonTags.DealerCode.name(), dealerModel.getDealerCode());
            jsonObject.put(JsonTags.DistrictName.name(), districtModel.getDistrictName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void onButtonClick(boolean isSuccess, int callBackCode, int position) {

    }
}
