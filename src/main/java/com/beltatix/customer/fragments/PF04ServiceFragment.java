/*
 * Drives a form for booking a tractor service appointment through three chained web calls routed
 * by request code in onServiceResponse. Code 120 returns models, states and time slots, and
 * parseStatesInfo fills the lists and starts code 121 for the chosen state. parseDealerResponse
 * then fills the dealer list, preselects a dealer and enables the call button. Code 122 posts the
 * appointment after validateFields passes. The autocomplete fields are free text, so validation
 * and dealer calls cross-check that text against the list entry stored in selectedStateIndex,
 * selectedDealerIndex and selectedDealerId. Calling a dealer needs a confirmation alert, then the
 * CALL_PHONE permission, then an ACTION_CALL intent.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.AutoCompleteDealersAdapter;
import com.beltatix.customer.adapters.AutoCompleteStateAdapter;
import com.beltatix.customer.adapters.LanguageSpinnerAdapter;
import com.beltatix.customer.adapters.TractorSpinnerAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.MyDealerModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PF04ServiceFragment extends BaseFragment implements WebServiceCallback, DatePickerDialog.OnDateSetListener, InterfacePermissionRequester, InterfaceAlertDismiss, View.OnTouchListener{
    /**
     * Saved state name from preferences, matched case-insensitively as a substring of state names
     * in parseStatesInfo to pick the state spinner's default position.
     */
    private String location = "";
    private Spinner spStates, spDealers, spTimeSlot;
    private LinearLayout llCallDealer;
    private TextView txtScheduleService, txtDate, tvCallDealer;
    private AutoCompleteTextView edtStates, edtDealers;
    private Spinner spTractors;
    private ArrayList<InfoItemModel> listModels, listStates, listTimeSlot;
    private ArrayList<MyDealerModel> listDealers;
    private Utilities utils;
    private TextView txtDealerLocation;
    private Calendar myCalendar;
    private TractorModel tractorModel;
    private CustomerModel customerModel;
    /**
     * selectedDealerIndex stays -1 until a dealer list arrives or the user picks one; the call
     * button and validation treat -1 as no dealer chosen. selectedStateIndex is set by
     * hitFindDealerService and getSelectedStateIndex.
     */
    private int selectedTractorIndex = 0, selectedDealerIndex = -1, selectedStateIndex=0;
    private final int SCHEDULE_SERVICE_CALLBACK = 0;
    /**
     * Passed as the alert type so onButtonClick can tell the call confirmation apart from the
     * plain OK alerts, which all use type 0.
     */
    private final static int CALL_DEALER_CONFIRMATION_CALLBACK = 5;
    /**
     * True only when a TractorModel came in the arguments; the first setAutoCompleteDealersAdapter
     * call clears it, so the tractor's dealer is preselected once and later state changes fall
     * back to the default dealer.
     */
    private boolean isFirst = false;
    private View view;
    private PermissionRequesterUtils permissionUtils;
    /**
     * Kept in step with selectedDealerIndex; getSelectedDealerIndex needs both this id and the
     * typed address to match before it counts a dealer as selected.
     */
    private String selectedDealerId = "";
    /**
     * Saved state id, default "0", used to choose which state's dealers load first when no tractor
     * was passed in.
     */
    private String stateId = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the inflater does not apply the root's layout parameters
        // from XML.
        view = inflater.inflate(R.layout.fragment_pf04_schedule, null);
        utils = Utilities.getInstance(getActivity());
        // Registers this fragment as the requester, so permission results come back through
        // onPermissionGranted.
        permissionUtils = new PermissionRequesterUtils(getActivity(), this);
        initViews();
        return view;
    }

    private void initViews() {
        if(getArguments()!=null){
            // The tractor travels in the arguments under the CUSTOMER_INFO key; its model name,
            // state id and dealer id drive the preselections later.
            tractorModel = (TractorModel) getArguments().getSerializable(Preferences.CUSTOMER_INFO.name());
            isFirst = true;
        }
        utils.recordScreenViews(getActivity(), "ScheduleServiceFragment", "ScheduleServiceFragment");
        stateId = utils.getPreference(getActivity(), Preferences.STATE_ID.name(),"0");
        edtStates = view.findViewById(R.id.edtStates);
        edtDealers = view.findViewById(R.id.edtDealers);
        spTractors =  view.findViewById(R.id.spTractors);
        spStates = view.findViewById(R.id.spStates);
        spDealers = view.findViewById(R.id.spDealers);
        spTimeSlot = view.findViewById(R.id.spTimeSlot);
        tvCallDealer = view.findViewById(R.id.tvCallDealer);
        listStates = new ArrayList<>();
        listModels = new ArrayList<>();
        listTimeSlot = new ArrayList<>();
        customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
        // Falls back to an empty model so parseStatesInfo and parseDealerResponse can still ask it
        // for saved dealers.
        if(customerModel==null)customerModel = new CustomerModel();
        location = utils.getPreference(getContext(), Preferences.STATE.name(),"");
        myCalendar = Calendar.getInstance();
        txtDate = view.findViewById(R.id.txtDate);
        txtDate.setOnClickListener(this);
        txtDealerLocation = view.findViewById(R.id.txtDealerLocation);
        llCallDealer = view.findViewById(R.id.llCallDealer);
        llCallDealer.setOnClickListener(this);
        txtScheduleService = view.findViewById(R.id.txtScheduleService);
        txtScheduleService.setOnClickListener(this);
        // The date field shows today until the user picks another day; this text is what
        // getJsonRequest sends.
        setDate(myCalendar.getTime());
        // Both autocomplete fields open their full drop-down on touch through onTouch below.
        edtDealers.setOnTouchListener(this);
        edtStates.setOnTouchListener(this);
        // Starts the load chain; nothing else on the form is filled until the 120 response
        // arrives.
        getPF04StatesModel();
    }

    /**
     * Runs after each states response. Position 0 of listModels is always the "select model"
     * placeholder, so the spinner stays on it unless a passed-in tractor's model name matches an
     * entry case-insensitively.
     */
    private void setModelsAdapter() {
        TractorSpinnerAdapter adapter = new TractorSpinnerAdapter(getContext(), R.id.txtItem, listModels);
        spTractors.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectedTractorIndex = 0;
        if(tractorModel!=null){
            for(int i=0; i<listModels.size(); i++){
                if(listModels.get(i).getName().equalsIgnoreCase(tractorModel.getTractorModel())){
                    selectedTractorIndex = i;
                    break;
                }
            }
            // Selection is set before the listener is attached, so selectedTractorIndex already
            // holds the matched position.
            spTractors.setSelection(selectedTractorIndex);
        }
        spTractors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTractorIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spTractors.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard left open by the autocomplete fields; returning false lets
                // the spinner still open its list.
                utils.showHideKeyboard(getActivity(), false);
                return false;
            }
        });

        // When the response had no time slots, a placeholder with ID "0" is added so the spinner
        // always has an item and getJsonRequest can read the selected position.
        if(listTimeSlot.size()==0){
            InfoItemModel modelData = new InfoItemModel();
            modelData.setID("0");
            modelData.setName(getResources().getString(R.string.SELECT_PERIOD));
            modelData.setCode(getResources().getString(R.string.SELECT_PERIOD));
            listTimeSlot.add(modelData);
        }

        LanguageSpinnerAdapter adapterTimeSlot = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listTimeSlot);
        spTimeSlot.setAdapter(adapterTimeSlot);
        adapterTimeSlot.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spTimeSlot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                utils.showHideKeyboard(getActivity(), false);
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment)getFragment(R.id.headerContainer);
        if(titleBarFragment!=null){
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.schedule_a_service), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; the cases below only add this screen's buttons.
        super.onClick(view);
        switch (view.getId()){
            case R.id.txtScheduleService:
                 // The schedule request is sent only after every field check passes; each failed
                 // check shows its own alert instead.
                 if(validateFields()){
                     hitScheduleService();
                 }
                break;

            case R.id.txtDate:
                utils.showHideKeyboard(getActivity(), false);
                openDatePicker();
                break;


            case R.id.llCallDealer:
                // An empty dealer field does nothing, with no alert.
                if(!TextUtils.isEmpty(edtDealers.getText().toString().trim())){
                    // getSelectedDealerIndex runs before selectedDealerIndex is read and
                    // overwrites it on a match, so the comparison holds only when the typed text
                    // still matches a listed dealer; the -1 check stops a no-match result from
                    // equalling an unset index.
                    if(getSelectedDealerIndex()== selectedDealerIndex && selectedDealerIndex!=-1){
                        // The "no dealer found" placeholder has ID "0" and no contact number, so
                        // it gets the information alert instead of a call prompt.
                        if(listDealers.get(selectedDealerIndex).getDealerID().equalsIgnoreCase("0")
                                || TextUtils.isEmpty(listDealers.get(selectedDealerIndex).getContactNo())){
                            utils.showAlert(getActivity(), this, getString(R.string.msg_dealer_number_not_exists)
                                    , getString(R.string.app_name)
                                    , getString(R.string.OK)
                                    , "", 0);
                        }else{
                            utils.showAlert(getActivity(), this, getString(R.string.MSG_CONFIRMATION_CALL_DEALER)
                                    , getString(R.string.app_name)
                                    , getString(R.string.YES)
                                    , getString(R.string.NO), CALL_DEALER_CONFIRMATION_CALLBACK);
                        }
                    }else {
                        // The text no longer matches the dealer last chosen, for example after the
                        // user edited it by hand.
                        utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_CHOOSE_DEALER), getString(R.string.app_name), getString(R.string.OK), "", 0);
                    }
                }
                break;


        }
    }

    private void setAutoCompleteStatesAdapter(List<InfoItemModel> itemModels) {
        AutoCompleteStateAdapter adapter = new AutoCompleteStateAdapter(
                getActivity(),
                R.layout.spinner_item,itemModels);
        edtStates.setAdapter(adapter);
    }

    /**
     * Expects models to be non-empty and defaultIndex inside it; parseDealerResponse guarantees
     * both. The fields and index are set before the adapter is replaced.
     */
    private void setAutoCompleteDealersAdapter(ArrayList<MyDealerModel> models, int defaultIndex) {
        if(tractorModel!=null&&isFirst){
            isFirst = false;
            boolean dealerExists = false;
            for(int i=0; i<models.size(); i++) {
                // Looks for the passed-in tractor's dealer by case-insensitive id; the first match
                // wins over defaultIndex.
                if(models.get(i).getDealerID().equalsIgnoreCase(tractorModel.getDealerID())){
                    dealerExists = true;
                    edtDealers.setText(models.get(i).getAddress());
                    txtDealerLocation.setText(models.get(i).getName());
                    selectedDealerIndex = i;
                    selectedDealerId = models.get(i).getDealerID();
                    break;
                }
            }

            if(!dealerExists) {
                edtDealers.setText(models.get(defaultIndex).getAddress());
                txtDealerLocation.setText(models.get(defaultIndex).getName());
                selectedDealerIndex = defaultIndex;
                selectedDealerId = models.get(defaultIndex).getDealerID();
            }
        }else{
            edtDealers.setText(models.get(defaultIndex).getAddress());
            txtDealerLocation.setText(models.get(defaultIndex).getName());
            selectedDealerIndex = defaultIndex;
            selectedDealerId = models.get(defaultIndex).getDealerID();
        }
        AutoCompleteDealersAdapter adapter = new AutoCompleteDealersAdapter(
                getActivity(),
                R.layout.spinner_item, models);
        edtDealers.setAdapter(adapter);
    }

    /**
     * Sends an analytics event with the selected model's name and the dealer as
     * "location-address", built from the visible fields.
     */
    private void logScheduleService() {
        Bundle bundle = new Bundle();
        bundle.putString( "Tractor_Model",listModels.get(spTractors.getSelectedItemPosition()).getName());
        bundle.putString("Dealership",txtDealerLocation.getText().toString().trim()+"-"+edtDealers.getText().toString());
        Config.getInstance((AppCompatActivity) requireActivity()).logFirebaseEvent( "Schedule_Service",bundle);
    }

    /**
     * Checks in order: a real model (position 0 is the placeholder), a non-empty state, state text
     * matching the stored state entry with an ID other than "0", then a dealer. Example: a state
     * text with a trailing space fails the exact-name match in getSelectedStateIndex, which
     * returns -1, so the "choose state" alert shows.
     */
    private boolean validateFields() {
        if(spTractors.getSelectedItemPosition()==-1||spTractors.getSelectedItemPosition()==0){
            utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_MODEL), "", getString(R.string.OK), "", 0);
            return false;
        }else if(TextUtils.isEmpty(edtStates.getText().toString().trim())){
            utils.showAlert(getActivity(), this, getString(R.string.msg_select_state), "", getString(R.string.OK), "", 0);
            return false;
        }else if(!TextUtils.isEmpty(edtStates.getText().toString())){
            // getSelectedStateIndex updates selectedStateIndex when it finds a match, so this
            // holds exactly when the text equals some state's name.
            if(getSelectedStateIndex()==selectedStateIndex){
                if(listStates.get(selectedStateIndex).getID().equalsIgnoreCase("0")){
                    utils.showAlert(getActivity(), this, getString(R.string.msg_select_state), "", getString(R.string.OK), "", 0);
                    return false;
                }else if(!TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
                    // Same match logic as the call button: true only when the typed address and
                    // stored id still point at a listed dealer.
                    if(getSelectedDealerIndex()==selectedDealerIndex && selectedDealerIndex!=-1){
                        // A matched placeholder dealer (ID "0", shown when a state has no dealers)
                        // is rejected.
                        if(listDealers.get(selectedDealerIndex).getDealerID().equalsIgnoreCase("0")){
                            utils.showAlert(getActivity(), this, getString(R.string.msg_select_dealer), "", getString(R.string.OK), "", 0);
                            return false;
                        }else{
                            return true;
                        }
                    }else{
                        utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_CHOOSE_DEALER), "",
                                getString(R.string.OK), "", 0);
                        return false;
                    }

                }else if(TextUtils.isEmpty(edtDealers.getText().toString().trim())){
                    utils.showAlert(getActivity(), this, getString(R.string.msg_select_dealer), "", getString(R.string.OK), "", 0);
                    return false;
                }else{
                    return true;
                }
            }else{
                utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_CHOOSE_STATE), "", getString(R.string.OK), "", 0);
                return false;
            }

        }else if(TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
                utils.showAlert(getActivity(), this, getString(R.string.msg_select_dealer), "", getString(R.string.OK), "", 0);
                return false;
        }else if(!TextUtils.isEmpty(edtDealers.getText().toString().trim())){
            if(getSelectedDealerIndex()==selectedDealerIndex){
                if(listDealers.get(selectedDealerIndex).getDealerID().equalsIgnoreCase("0")){
                    utils.showAlert(getActivity(), this, getString(R.string.msg_select_dealer), "", getString(R.string.OK), "", 0);
                    return false;
                }else{
                    return true;
                }
            }else{
                utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_CHOOSE_DEALER), "",
                        getString(R.string.OK), "", 0);
                return false;
            }
        }
        else{
            return true;
        }

    }

    /**
     * Scans listDealers for the first entry whose id equals selectedDealerId and whose trimmed
     * address equals the trimmed field text, so two dealers with the same address are told apart
     * by id. Returns -1 before any dealer list exists or when nothing matches, and only writes the
     * selection fields on a match.
     */
    private int getSelectedDealerIndex() {
        int index = -1;
        if(listDealers==null) return index;
        for(int i=0; i< listDealers.size(); i++){
            if(listDealers.get(i).getDealerID().equals(selectedDealerId) &&
                    (edtDealers.getText().toString().trim().equals(listDealers.get(i).getAddress().trim()))){
                index = i;
                selectedDealerIndex = i;
                selectedDealerId = listDealers.get(i).getDealerID();
                break;
            }
        }
        return index;
    }

    /**
     * Exact, case-sensitive and untrimmed comparison of the field text with each state name; the
     * first match is returned and stored, otherwise -1 with selectedStateIndex left alone.
     */
    private int getSelectedStateIndex() {
        int index = -1;
        for(int i=0; i<listStates.size(); i++){
            if(edtStates.getText().toString().equals(listStates.get(i).getName())){
                index = i;
                selectedStateIndex = i;
                break;
            }
        }
        return index;
    }

    private void setDate(Date date) {
        // Locale.US keeps digits and month names in one form whatever the device locale, so the
        // server always gets the same date format.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.DATE_FORMAT), Locale.US);
        txtDate.setText(dateFormat.format(date));
    }

    private void openDatePicker() {
        // Opens on the last chosen date, since onDateSet writes back into myCalendar.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Past days cannot be picked, while today stays selectable.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
        dialog.show();
    }

    private void callNumber(String contactNo) {
        // ACTION_CALL dials at once and needs CALL_PHONE, so this is reached only from
        // onPermissionGranted.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+contactNo));
        startActivity(intent);
    }

    private void getPF04StatesModel() {
        if (utils.isInternetWorking(getContext())) {
            // Request code 120 routes the response to parseStatesInfo.
            utils.serviceCalls(getContext(), getResources().getString(R.string.PF04_STATES_MODELS_URL), 1, "", true, 120, PF04ServiceFragment.this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Shows the chosen state in the field and stores its index before the request, so
     * validateFields later compares the text against this state. The dealer response comes back as
     * code 121.
     */
    public void hitFindDealerService(String stateId, String stateName, int selectedIndex) {
        edtStates.setText(stateName);
        edtStates.dismissDropDown();
        selectedStateIndex = selectedIndex;
        utils.showHideKeyboard(getActivity(), false);
        if (utils.isInternetWorking(getContext())) {
            // Unlike the other calls, this passes an empty loader message.
            utils.serviceCalls(getActivity(), getResources().getString(R.string.PF04_DEALER_MASTER_URL), 1, getLocationRequest(stateId), true, 121, PF04ServiceFragment.this, "");
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds a body such as {"StateId":"7"}, using the enum constant's name as the key.
     */
    private String getLocationRequest(String sateId) {
        JSONObject object = new JSONObject();
        try {
            object.put(JsonTags.StateId.name(), sateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void hitScheduleService() {
        if (utils.isInternetWorking(getContext())) {
            // Code 122 routes the reply to the success or error handling in onServiceResponse.
            utils.serviceCalls(getContext(), getResources().getString(R.string.SCHEDULE_PF04_SERVICE_URL), 1, getJsonRequest(), true, 122, PF04ServiceFragment.this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Relies on validateFields having run first, so selectedDealerIndex points at a real dealer.
     * The model id is empty when the placeholder is selected, and the phone number comes from
     * preferences with "0" as its default.
     */
    private String getJsonRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put(JsonTags.AppointmentDate.name(), txtDate.getText().toString().trim());
            if(spTractors.getSelectedItemPosition() > 0){
                object.put(JsonTags.ModelId.name(), listModels.get(spTractors.getSelectedItemPosition()).getID());
            }else{
                object.put(JsonTags.ModelId.name(), "");
            }
            MyDealerModel dealer = listDealers.get(selectedDealerIndex);
            object.put(JsonTags.DealerId.name(), dealer.getDealerID());
            // Reads whatever slot the spinner shows; with no slots from the server this is the
            // placeholder's "0".
            object.put(JsonTags.AppointmentTimeSlotID.name(), listTimeSlot.get(spTimeSlot.getSelectedItemPosition()).getID());
            object.put(JsonTags.PhoneNumber.name(), utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), "0"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        if(isSuccess){
            switch (requestCode){
                case  120:
                    if(!TextUtils.isEmpty(response)){
                        try{
                            JSONObject object = new JSONObject(response);
                            if(object.getBoolean(JsonTags.Status.name())){
                                parseStatesInfo(object.getString(JsonTags.Data.name()));
                            }else{
                                utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }
                    }else{
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;

                case  121:
                    // Find Dealers Service Response
                    if(!TextUtils.isEmpty(response)){
                        try{
                            JSONObject object = new JSONObject(response);
                            if(object.getBoolean(JsonTags.Status.name())){
                                parseDealerResponse(response);
                            }else{
                                // Failed dealer lookups show the server's own Message text rather
                                // than the generic error.
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }
                    }else{
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;

                case  122:
                    // Schedule service Response
                    if(!TextUtils.isEmpty(response)){
                        try{
                            JSONObject object = new JSONObject(response);
                            if(object.getInt(JsonTags.Data.name()) == 1){
                                logScheduleService();
                                utils.showSnackBar(getActivity(), getString(R.string.service_schedule_success_msg), false);
                                // After a confirmed booking the screen closes itself; any other
                                // Data value leaves the form open with the server's message.
                                popFragment(R.id.mainContainer);
                            }else{
                                utils.showAlert(getActivity(), this, object.getString(JsonTags.Message.name()), "", getString(R.string.OK), "", 0);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                        }
                    }else{
                        utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                    }
                    break;
            }
        }else{
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Rebuilds models and states in new lists but clears listTimeSlot in place. On a JSON error
     * the entries parsed so far are kept and the spinners are still set up.
     */
    private void parseStatesInfo(String response) {
        int defaultIndex = 0;
        listModels = new ArrayList<>();
        listStates = new ArrayList<>();
        listTimeSlot.clear();
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = utils.getArrayFromJsonObject(jsonObject, JsonTags.objModels.name());
            // Placeholder with ID "0" at position 0; validateFields and getJsonRequest both treat
            // position 0 as "no model".
            InfoItemModel itemModel = new InfoItemModel();
            itemModel.setName(getResources().getString(R.string.select_model));
            itemModel.setID("0");
            listModels.add(itemModel);
            for(int i=0; i< jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                InfoItemModel model = new InfoItemModel();
                model.setID(object.getString(JsonTags.ModelId.name()));
                model.setName(object.getString(JsonTags.ModelName.name()));
                listModels.add(model);
            }

            jsonArray = utils.getArrayFromJsonObject(jsonObject, JsonTags.objStates.name());
            defaultIndex = 0;
            for(int i=0; i< jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                InfoItemModel model = new InfoItemModel();
                model.setID(object.getString(JsonTags.StateId.name()));
                model.setName(object.getString(JsonTags.Name.name()));
                // While defaultIndex is 0 and the customer has saved dealers, a state matching any
                // saved dealer's state id takes over. Once it is non-zero, later states are tested
                // against location instead. Example: saved dealer in the state at position 2 and
                // location matching position 5 gives 5.
                if(customerModel.getMyDealersList().size() > 0 && defaultIndex ==0){
                    for(int k=0; k<customerModel.getMyDealersList().size(); k++){
                        if(((MyDealerModel) customerModel.getMyDealersList().get(k)).getStateID().equalsIgnoreCase(model.getID())){
                            defaultIndex=  i;
                        }
                    }
                }else if(!utils.isEmptyString(location) && model.getName().toLowerCase().contains(location.toLowerCase())){
                    defaultIndex = i;
                }
               listStates.add(model);
            }
            jsonArray = utils.getArrayFromJsonObject(jsonObject, JsonTags.objTimeSlots.name());
            for(int i=0; i< jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                InfoItemModel model = new InfoItemModel();
                model.setID(object.getString(JsonTags.ID.name()));
                model.setName(object.getString(JsonTags.Name.name()));
                model.setCode(object.getString(JsonTags.Code.name()));
                listTimeSlot.add(model);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Run even after a partial parse, so the model and time slot spinners always get an
        // adapter.
        setModelsAdapter();
        int index = 0;
        // The dealer search uses its own index: the saved state id when no tractor was passed,
        // otherwise the tractor's state. It stays 0 when neither matches. defaultIndex only
        // positions spStates.
        if(tractorModel==null){
            if(!TextUtils.isEmpty(stateId))
                for (int i = 0; i < listStates.size(); i++) {
                    if (listStates.get(i).getID().equalsIgnoreCase(stateId)) {
                        index = i;
                        break;
                    }
                }
        }else{
            for (int i = 0; i < listStates.size(); i++) {
                if (listStates.get(i).getID().equalsIgnoreCase(tractorModel.getStateID())){
                    index = i;
                    break;
                }
            }
        }
        // With no states nothing further loads, so the dealer field keeps no list.
        if(listStates.size()>0){
            hitFindDealerService(listStates.get(index).getID(), listStates.get(index).getName(), index);
            setAutoCompleteStatesAdapter(listStates);
            spStates.setSelection(defaultIndex);
        }

    }

    /**
     * Reads Data.DealerList; fields missing from an entry stay unset. index ends at the last
     * dealer whose id matches any of the customer's saved dealers, else 0.
     */
    private void parseDealerResponse(String dealerResponse) {
        listDealers = new ArrayList<>();
        int index = 0;
        try {
            // Reset here, then setAutoCompleteDealersAdapter overwrites it with the chosen
            // dealer's index.
            selectedDealerIndex = 0;
            JSONObject objectInfo = new JSONObject(dealerResponse);
            JSONObject responseObject = objectInfo.getJSONObject(JsonTags.Data.name());
            JSONArray objDealerList = responseObject.getJSONArray(JsonTags.DealerList.name());
            if (objDealerList.length() > 0) {
                index = 0;
                for (int i = 0; i < objDealerList.length(); i++) {
                    JSONObject object = objDealerList.getJSONObject(i);
                    MyDealerModel dealerModel = new MyDealerModel();
                    if (object.has(JsonTags.Name.name())) {
                        dealerModel.setName(object.getString(JsonTags.Name.name())); // This is Dealer Location
                    }
                    if (object.has(JsonTags.Address.name())) {
                        dealerModel.setAddress(object.getString(JsonTags.Address.name())); // Full Address
                    }
                    if (object.has(JsonTags.ContactNo.name())) {
                        dealerModel.setContactNo(object.getString(JsonTags.ContactNo.name()));
                    }
                    if (object.has(JsonTags.DealerId.name())) {
                        dealerModel.setDealerID(object.getString(JsonTags.DealerId.name()));
                    }
                    if (customerModel.getMyDealersList().size() > 0) {
                        for(int k=0; k<customerModel.getMyDealersList().size(); k++){
                            if(((MyDealerModel) customerModel.getMyDealersList().get(k)).getDealerID().equalsIgnoreCase(dealerModel.getDealerID())){
                                index=  i;
                            }
                        }
                    }
                    listDealers.add(dealerModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
        // An empty or unparseable list is replaced by a single "no dealer found" entry with ID
        // "0". That keeps index 0 valid and lets validation and the call button recognise it.
        if (listDealers.size() <= 0) {
            MyDealerModel dealerModel = new MyDealerModel();
            dealerModel.setName(getString(R.string.no_dealer_found));
            dealerModel.setAddress(getString(R.string.no_dealer_found));
            dealerModel.setDealerID("0");
            listDealers.add(dealerModel);
        }
        setAutoCompleteDealersAdapter(listDealers, index);
        spDealers.setSelection(index);
        // Uses selectedDealerIndex as just set by setAutoCompleteDealersAdapter, so the call
        // button reflects the preselected dealer.
        handleCallButtonView(listDealers.get(selectedDealerIndex));

    }


    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Stored in myCalendar so the next picker opens on this day and the field shows it.
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, day);
        setDate(myCalendar.getTime());
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one used for CALL_PHONE in onButtonClick.
        if(requestCode==1){
            callNumber(listDealers.get(selectedDealerIndex).getContactNo());
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if(requestCode==1){
            callNumber(listDealers.get(selectedDealerIndex).getContactNo());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the permission helper can turn the system result into the
        // onPermissionGranted callbacks.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override
    public void onButtonClick(boolean isLeftButtonClicked, int alertType) {
        // Only the call confirmation triggers any action; plain alerts use type 0 and fall
        // through.
        switch (alertType){
            case CALL_DEALER_CONFIRMATION_CALLBACK:
                // The permission check runs on the button that is not reported as the left one;
                // the call follows from onPermissionGranted.
                if(!isLeftButtonClicked){
                    permissionUtils.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
                break;
        }
    }

    @Override
    public void onButtonClick(boolean isLeftClick, int requestCode, int position) {

    }

    /**
     * Public hook that sets index, id and address text together, so a later getSelectedDealerIndex
     * finds this dealer again. It then closes the drop-down and updates the call button.
     */
    public void setDealership(MyDealerModel dealership, int index) {
        selectedDealerIndex = index;
        selectedDealerId = dealership.getDealerID();
        edtDealers.setText(dealership.getAddress());
        txtDealerLocation.setText(dealership.getName());
        utils.showHideKeyboard(getActivity(), false);
        edtDealers.dismissDropDown();
        handleCallButtonView(dealership);
    }

    /**
     * The button is enabled only for a real dealer (ID not "0") with a non-empty contact number;
     * otherwise it is greyed out and ignores clicks.
     */
    private void handleCallButtonView(MyDealerModel dealer) {
        if(!dealer.getDealerID().equalsIgnoreCase("0") && !TextUtils.isEmpty(dealer.getContactNo())){
            llCallDealer.setBackground(getResources().getDrawable(R.drawable.background_btn_blue));
            llCallDealer.setEnabled(true);
            llCallDealer.setClickable(true);
        }else{
            llCallDealer.setBackground(getResources().getDrawable(R.drawable.background_btn_disabled));
            llCallDealer.setEnabled(false);
            llCallDealer.setClickable(false);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On touch-down, opens the full suggestion list even before anything is typed; returning
        // false lets the field still take focus and place the cursor.
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN){
            switch (view.getId()){
                case R.id.edtDealers:
                    edtDealers.showDropDown();
                    break;

                case R.id.edtStates:
                    edtStates.showDropDown();
                    break;
            }
        }
        return false;
    }
}
