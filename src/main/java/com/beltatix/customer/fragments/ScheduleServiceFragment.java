/*
 * Runs the schedule-a-service form: one request loads tractor models, states and time slots, a
 * second loads dealers for a state, and a third posts the appointment. Control flows initUI →
 * initViews → hitInfoService, then onServiceResponse hands model data to parseStatesInfo, which
 * fills the spinners and calls hitFindDealerService; the dealer reply goes through
 * parseDealerResponse into setAutoCompleteDealersAdapter. Submitting runs validateFields before
 * hitScheduleService sends getJsonRequest's body, and a success pops the fragment. The dealer the
 * user picked is tracked by the pair selectedDealerIndex/selectedDealerId, which must agree with
 * the text in edtDealers. The public setDealership and hitFindDealerService methods take picks
 * made outside this class. Calling a dealer goes through a confirmation alert and a CALL_PHONE
 * permission request before callNumber.
 */
package com.beltatix.customer.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.AutoCompleteDealersAdapter;
import com.beltatix.customer.adapters.AutoCompleteStateAdapter;
import com.beltatix.customer.adapters.ComplaintsListSelectedAdapter;
import com.beltatix.customer.adapters.LanguageSpinnerAdapter;
import com.beltatix.customer.adapters.TractorSpinnerAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.ComplaintItemModel;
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

public class ScheduleServiceFragment extends BaseFragment implements WebServiceCallback,
        DatePickerDialog.OnDateSetListener, InterfacePermissionRequester, TimePickerDialog.OnTimeSetListener, InterfaceAlertDismiss, View.OnTouchListener {
    /**
     * edtDealers shows the chosen dealer's address and edtStates the chosen state's name; onTouch
     * opens the drop-down of each one on touch.
     */
    private AutoCompleteTextView edtDealers,edtStates;
    private EditText edtComplaint;
    private LinearLayout llSpecialRequest, llCallDealer;
    private RecyclerView rvComplaints;
    private View view;
    private TextView txtAddComplaints, txtDate,tvCallDealer, txtDealerLocation, txtScheduleService;
    private ArrayList<ComplaintItemModel> listComplaints;
    /**
     * Free-text complaints the user added; getJsonRequest joins them with commas, and
     * removeComplaint deletes them by position.
     */
    private List<String> listSelectedComplaints;
    private ArrayList<TractorModel> listTractors;
    /**
     * Stays null until the first dealer response is parsed, which is why onClick and
     * validateFields check it for null.
     */
    private ArrayList<MyDealerModel> listDealers;
    /**
     * Index 0 of listModels is a "select model" placeholder with ID "0"; listTimeSlot gets a
     * placeholder at index 0 only when the response gave no slots.
     */
    private ArrayList<InfoItemModel> listModels,listStates,listTimeSlot;
    /**
     * Request code for the call-dealer confirmation alert; onButtonClick uses it to tell that
     * alert apart from the plain OK alerts.
     */
    private static final int CALL_DEALER_CONFIRMATION_CALLBACK = 5;
    private PermissionRequesterUtils permissionUtils;
    private Utilities utils;
    private CustomerModel customerModel;
    private Spinner spTractors,spStates,spDealers,spTimeSlot;
    /**
     * Holds the chosen appointment date. It starts one day ahead, and both pickers open on its
     * current values.
     */
    private Calendar myCalendar;
    /**
     * Saved state name, used in parseStatesInfo to match a state by a case-insensitive substring
     * when the customer has no saved dealers.
     */
    private String location = "";
    /**
     * selectedDealerIndex is -1 until a dealer list has been parsed. selectedStateIndex is an
     * index into listStates, reset by a state pick or by a successful text match.
     */
    private int selectedTractorIndex = 0, selectedDealerIndex = -1, selectedStateIndex = 0;
    /**
     * These codes route each reply in onServiceResponse. SCHEDULE_SERVICE_CALLBACK is also the
     * request code of every OK-only alert, and onButtonClick takes no action for it.
     */
    private final int SCHEDULE_SERVICE_CALLBACK = 0, BELTATIX_MODELS_CALLBACK = 1, DEALERS_SERVICE_CALLBACK  = 2;
    /**
     * Set only when arguments are present. setAutoCompleteDealersAdapter clears it on its first
     * run with a tractor, so the tractor's dealer is preselected only once.
     */
    private boolean isFirst = false;
    /**
     * selectedDealerId must match both the ID and the address shown in edtDealers for
     * getSelectedDealerIndex to accept the selection. stateId is the saved STATE_ID preference,
     * "0" when none is saved.
     */
    private String selectedDealerId = "", stateId = "";
    /**
     * Tractor passed in the arguments, null otherwise. When set, it preselects the model, the
     * state and the dealer.
     */
    private TractorModel tractorModel;
    RadioGroup rgServiceType;
    RadioButton rbWorkshop, rbDoorstep;
    Boolean  checkDate = false;
    EditText etCustomerAddress;
    LinearLayout llCustomerAddress;
    Boolean  emptyDealer = false;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_schedule, null);
        utils = Utilities.getInstance(getActivity());
        permissionUtils = new PermissionRequesterUtils(getActivity(), this);
        initViews();
        return view;
    }

    private void initViews() {
        // Any arguments set isFirst, even when the serialized tractor is missing.
        // setAutoCompleteDealersAdapter therefore checks both tractorModel and isFirst.
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(Preferences.CUSTOMER_INFO.name());
            isFirst = true;
        }
        utils.recordScreenViews(getActivity(),"ScheduleServiceFragment","ScheduleServiceFragment");
        stateId = utils.getPreference(getActivity(), Preferences.STATE_ID.name(),"0");
        edtStates= (AutoCompleteTextView) view.findViewById(R.id.edtStates);
        edtDealers = (AutoCompleteTextView) view.findViewById(R.id.edtDealers);
        spTractors = (Spinner) view.findViewById(R.id.spTractors);
        spStates= (Spinner) view.findViewById(R.id.spStates);
        spDealers= (Spinner) view.findViewById(R.id.spDealers);
        spTimeSlot= (Spinner) view.findViewById(R.id.spTimeSlot);
        tvCallDealer =  view.findViewById(R.id.tvCallDealer);
        listComplaints = new ArrayList<>();
        listTractors = new ArrayList<>();
        listStates= new ArrayList<>();
        listModels = new ArrayList<>();
        listTimeSlot = new ArrayList<>();
        listSelectedComplaints = new ArrayList<>();
        rvComplaints =  view.findViewById(R.id.rvComplaints);
        // A missing saved customer is replaced by a new CustomerModel, so parseStatesInfo and
        // parseDealerResponse read the dealer list from an object rather than from null.
        customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
        if (customerModel == null) {
            customerModel = new CustomerModel();
        }
        location = utils.getPreference(getContext(), Preferences.STATE.name(), "");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvComplaints.setLayoutManager(mLayoutManager);
        rvComplaints.setItemAnimator(new DefaultItemAnimator());
        myCalendar = Calendar.getInstance();
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtDate.setOnClickListener(this);
        txtAddComplaints = (TextView) view.findViewById(R.id.txtAddComplaints);
        txtAddComplaints.setOnClickListener(this);
        edtComplaint = (EditText) view.findViewById(R.id.edtComplaint);
        llSpecialRequest= (LinearLayout) view.findViewById(R.id.llSpecialRequest);
        ImageView imgAddComplaint = (ImageView) view.findViewById(R.id.imgAddComplaint);
        imgAddComplaint.setOnClickListener(this);
        txtDealerLocation= (TextView) view.findViewById(R.id.txtDealerLocation);
        llCallDealer = (LinearLayout) view.findViewById(R.id.llCallDealer);
        llCallDealer.setOnClickListener(this);
        txtScheduleService =  view.findViewById(R.id.txtScheduleService);
        txtScheduleService.setOnClickListener(this);
        LinearLayout llDIY = (LinearLayout) view.findViewById(R.id.llDIY);
        llDIY.setOnClickListener(this);

        // The default appointment is tomorrow. This matches openDatePicker, whose minimum date is
        // now plus one day.
        myCalendar.add(Calendar.DATE, 1);
        setDate(myCalendar.getTime());

        // These touch listeners send both fields to onTouch, which shows their full suggestion
        // lists without any typing.
        edtDealers.setOnTouchListener(this);
        edtStates.setOnTouchListener(this);
        // Makes the first dealer response also clear the state text, unless a tractor was passed.
        emptyDealer = true;

        rgServiceType = view.findViewById(R.id.rgServiceTypeRadioGroup);
        rbWorkshop = view.findViewById(R.id.rbWorkshop);
        rbDoorstep = view.findViewById(R.id.rbDoorstep);
        llCustomerAddress = view.findViewById(R.id.llCustomerAddress);
        etCustomerAddress = view.findViewById(R.id.etCustomerAddress);

        // Doorstep service shows the address field. Workshop hides it and empties it, so
        // getJsonRequest sends an empty ServiceAddress and checkCustomerAddress does not require
        // one.
        rgServiceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rbWorkshop)
                {
                    llCustomerAddress.setVisibility(View.GONE);
                    etCustomerAddress.setText("");
                }
                else if(checkedId == R.id.rbDoorstep)
                {
                    llCustomerAddress.setVisibility(View.VISIBLE);
                }
            }
        });

        // Starts the loading chain. The spinners, states and dealers are filled only when the
        // responses arrive in onServiceResponse.
        hitInfoService();

    }

    /**
     * Binds listModels to the tractor spinner and selects the passed tractor's model, or the
     * placeholder at index 0. It also binds the time-slot spinner, adding a placeholder when no
     * slots were parsed.
     */
    private void setModelsAdapter() {
        TractorSpinnerAdapter adapter = new TractorSpinnerAdapter(getContext(), R.id.txtItem, listModels);
        spTractors.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectedTractorIndex = 0;
        if (tractorModel != null) {
            // The name match ignores case. For example, with models [Select model, A10, B20] and a
            // tractor model "b20", index 2 is selected; no match leaves the placeholder at 0.
            for (int index = 0; index < listModels.size(); index++) {
                if (listModels.get(index).getName().equalsIgnoreCase(tractorModel.getTractorModel())) {
                    selectedTractorIndex = index;
                    break;
                }
            }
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
        // Hides the keyboard and returns false so the spinner still handles the touch and opens
        // its list.
        spTractors.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                utils.showHideKeyboard(getActivity(), false);
                return false;
            }
        });

        // parseStatesInfo clears listTimeSlot first. When the response holds no slots, this
        // placeholder with ID "0" gives getJsonRequest an entry at the spinner's position.
        if(listTimeSlot.size() == 0)
        {
            InfoItemModel infoItemModel = new InfoItemModel();
            infoItemModel.setID("0");
            infoItemModel.setName(getResources().getString(R.string.SELECT_PERIOD));
            infoItemModel.setCode(getResources().getString(R.string.SELECT_PERIOD));
            listTimeSlot.add(infoItemModel);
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
        // The header lives in headerContainer outside this fragment. Its title and back icon are
        // set on every resume and skipped when no TitleBarFragment is found there.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null)
            fragment.setHeaderTitleAndSideIcon(getString(R.string.schedule_a_service), false, true, R.drawable.ic_back, false, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgAddComplaint:
                addCompaintInList();
                break;
            case R.id.llCallDealer:
                // An empty dealer field makes the click do nothing. A dealer counts as chosen only
                // if the list is loaded and the current text still matches the dealer stored in
                // selectedDealerIndex.
                if (!TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
                    if (listDealers != null && getSelectedDealerIndex() == selectedDealerIndex) {
                        // A dealer ID of "0" marks the "no dealer found" placeholder. That entry,
                        // or a dealer without a contact number, gets a "number not available"
                        // alert instead of the call prompt.
                        if (!listDealers.get(selectedDealerIndex).getDealerID().equalsIgnoreCase("0") && !TextUtils.isEmpty(listDealers.get(selectedDealerIndex).getContactNo())) {
                            utils.showAlert(getActivity(), this, getString(R.string.MSG_CONFIRMATION_CALL_DEALER), getString(R.string.app_name), getString(R.string.YES), getString(R.string.NO), CALL_DEALER_CONFIRMATION_CALLBACK);
                        } else {
                            utils.showAlert(getActivity(), this, getString(R.string.msg_dealer_number_not_exists), getString(R.string.app_name), getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                        }
                    } else {
                        utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_CHOOSE_DEALER), getString(R.string.app_name), getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                    }
                }
                break;
            case R.id.llDIY:
                replaceFragment(R.id.mainContainer, new DoItYourselfFragment(), "DoItYourselfFragment",true);
                break;
            case R.id.txtAddComplaints:
                // Swaps the "add complaints" link for the complaint entry section; nothing
                // restores the link afterwards.
                txtAddComplaints.setVisibility(View.GONE);
                llSpecialRequest.setVisibility(View.VISIBLE);
                break;
            case R.id.txtDate:
                utils.showHideKeyboard(getActivity(), false);
                openDatePicker();
                break;
            case R.id.txtScheduleService:
                if (validateFields()) {
                    hitScheduleService();
                }
                break;
            case R.id.txtTime:
                openTimePicker();
                break;
            default:
                break;
        }
    }


    /**
     * Replaces the state suggestions with a new adapter over the parsed list. A pick is reported
     * back through hitFindDealerService, which takes the list index.
     */
    private void  setAutoCompleteStatesAdapter(List<InfoItemModel> listStates) {
        AutoCompleteStateAdapter adapter;
        adapter = new AutoCompleteStateAdapter(getActivity(), R.layout.spinner_item, listStates);
        edtStates.setAdapter(adapter);

    }


    /**
     * Fills edtDealers and txtDealerLocation from one dealer, stores its index and ID, and rebinds
     * the suggestions. The list is never empty here, because parseDealerResponse adds a
     * placeholder when no dealers came back.
     */
    private void  setAutoCompleteDealersAdapter(ArrayList<MyDealerModel> listDeler,int index) {
        AutoCompleteDealersAdapter adapter;
        // Only on the first dealer load with a passed tractor is the tractor's own dealer looked
        // up by ID. If it is not found, the load falls back to index, like every later load.
        if(tractorModel != null && isFirst == true){
            isFirst = false;
            boolean isFound = false;
            for ( int i = 0; i<listDeler.size(); i++){
                if(listDeler.get(i).getDealerID().equalsIgnoreCase(tractorModel.getDealerID())){
                    edtDealers.setText(listDeler.get(i).getAddress());
                    txtDealerLocation.setText(listDeler.get(i).getName());
                    isFound = true;
                    selectedDealerIndex = i;
                    selectedDealerId = listDeler.get(selectedDealerIndex).getDealerID();
                    break;
                }
            }
            if(!isFound){
                edtDealers.setText(listDeler.get(index).getAddress());
                txtDealerLocation.setText(listDeler.get(index).getName());
                selectedDealerIndex = index;
                selectedDealerId = listDeler.get(selectedDealerIndex).getDealerID();
            }
        }else{
            edtDealers.setText(listDeler.get(index).getAddress());
            txtDealerLocation.setText(listDeler.get(index).getName());
            selectedDealerIndex = index;
            selectedDealerId = listDeler.get(selectedDealerIndex).getDealerID();
        }

        adapter = new AutoCompleteDealersAdapter(getActivity(), R.layout.spinner_item, listDeler);
        edtDealers.setAdapter(adapter);

    }
    /**
     * Runs only after the server confirms the booking. It sends the model name and a
     * "name-address" dealership string as a Schedule_Service event.
     */
    private void logScheduleService() {
        Bundle bundle = new Bundle();
        bundle.putString("Tractor_Model",listModels.get(spTractors.getSelectedItemPosition()).getName());
        bundle.putString("Dealership",txtDealerLocation.getText().toString().trim() + "-" + edtDealers.getText().toString());
        Config.getInstance((AppCompatActivity) requireActivity()).logFirebaseEvent("Schedule_Service",bundle);
    }

    /**
     * Checks the form in order: model, state text, state match, dealer text, dealer match and
     * placeholder, then the doorstep address. The first failure shows its alert and returns false.
     */
    private boolean validateFields() {
        // Position 0 is the "select model" placeholder and -1 means nothing is selected, so both
        // count as no model.
        if (spTractors.getSelectedItemPosition() == -1 || spTractors.getSelectedItemPosition() == 0) {
            utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_MODEL), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
            return false;
        } else if (TextUtils.isEmpty(edtStates.getText().toString().trim())) {
            utils.showAlert(getActivity(), this, getString(R.string.msg_select_state), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
            return false;
        } else if (!TextUtils.isEmpty(edtStates.getText().toString())) {
            // getSelectedStateIndex writes selectedStateIndex on a match, so the two are equal
            // when the typed text exactly names a listed state. Text that names no state shows the
            // choose-state alert.
            if (getSelectedStateIndex() == selectedStateIndex) {
                if (listStates.get(selectedStateIndex).getID().equalsIgnoreCase("0")) {
                    utils.showAlert(getActivity(), this, getString(R.string.msg_select_state), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                    return false;
                } else if (!TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
                    // listDealers is null until a dealer response is parsed. The match also fails
                    // if the user edited the dealer text after picking one.
                    if (listDealers != null && getSelectedDealerIndex() == selectedDealerIndex) {
                        if (listDealers.get(selectedDealerIndex).getDealerID().equalsIgnoreCase("0")) {
                            utils.showAlert(getActivity(), this, getString(R.string.msg_select_dealer), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                            return false;
                        } else if (checkCustomerAddress()) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_CHOOSE_DEALER), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                        return false;
                    }

                } else if (TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
                    utils.showAlert(getActivity(), this, getString(R.string.msg_select_dealer), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                    return false;
                } else if (checkCustomerAddress()) {
                    return true;
                } else {
                    return false;
                }

            } else {
                utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_CHOOSE_STATE), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                return false;
            }
        }  else if (TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
            utils.showAlert(getActivity(), this, getString(R.string.msg_select_dealer), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
            return false;
        } else if (!TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
            if (getSelectedDealerIndex() == selectedDealerIndex) {
                if (listDealers.get(selectedDealerIndex).getDealerID().equalsIgnoreCase("0")) {
                    utils.showAlert(getActivity(), this, getString(R.string.msg_select_dealer), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                    return false;
                } else if (checkCustomerAddress()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_CHOOSE_DEALER), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                return false;
            }

        }  else if (etCustomerAddress.getText().toString().equals("")) {

            utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MSG_CHOOSE_DEALER), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
            return false;

        }else if(checkDate == false)
        {

            utils.showAlert(getActivity(),this,getString(R.string.greater_date),"",getString(R.string.OK),"",SCHEDULE_SERVICE_CALLBACK);
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Whitespace-only text counts as empty. The address is required only when doorstep service is
     * checked.
     */
    private boolean checkCustomerAddress() {
        if(TextUtils.isEmpty(etCustomerAddress.getText().toString().trim()) && rbDoorstep.isChecked()){
            utils.showAlert(getActivity(), this, getString(R.string.validate_customer_address), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
            return false;
        }else{
            return true;
        }

    }

    /**
     * A dealer matches only if both its ID equals selectedDealerId and its trimmed address equals
     * the trimmed field text. For example, with ID "17" stored and text "Main Rd ", an entry (17,
     * "Main Rd") matches. The first match wins and rewrites the stored index and ID; no match
     * returns -1 and leaves them unchanged.
     */
    private int getSelectedDealerIndex() {
        for (int index = 0; index < listDealers.size(); index++) {
            if (listDealers.get(index).getDealerID().equals(selectedDealerId) && edtDealers.getText().toString().trim().equals(listDealers.get(index).getAddress().trim())) {
                selectedDealerIndex = index;
                selectedDealerId = listDealers.get(index).getDealerID();
                return index;
            }
        }
        return -1;
    }
    /**
     * Compares the untrimmed text with each name, case-sensitively, so "punjab" does not match
     * "Punjab". A miss returns -1 and keeps the old selectedStateIndex.
     */
    private int getSelectedStateIndex() {
        for (int index = 0; index < listStates.size(); index++) {
            if (edtStates.getText().toString().equals(listStates.get(index).getName())) {
                selectedStateIndex = index;
                return index;
            }
        }
        return -1;
    }

    /**
     * Blank text adds nothing, but the adapter is rebuilt on every tap.
     */
    private void addCompaintInList() {
        if (!utils.isEmptyString(edtComplaint.getText().toString())) {
            listSelectedComplaints.add(edtComplaint.getText().toString());
            edtComplaint.setText("");
        }
        setSelectedComplaintAdapter();
    }

    private void setDate(Date date) {
        // The pattern comes from resources and is formatted with Locale.US. The same text is later
        // sent as AppointmentDate.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.DATE_FORMAT), Locale.US);
        txtDate.setText(format.format(date));
    }

    private void setTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.SIMPLE_TIME_FORMAT), Locale.US);
    }

    private void openDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // 1*24*60*60*1000 is 86,400,000 ms and fits in an int. The earliest day that can be picked
        // is the one 24 hours from now.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() + 1 * 24 * 60 * 60 * 1000);
        datePickerDialog.show();
    }

    private void openTimePicker() {
        // The last argument selects the 24-hour clock view.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * Public so outside code can delete a complaint by its list position. A position outside the
     * list throws IndexOutOfBoundsException before the adapter is rebuilt.
     */
    public void removeComplaint(int index) {
        listSelectedComplaints.remove(index);
        setSelectedComplaintAdapter();
    }

    private void setSelectedComplaintAdapter() {
        // A new adapter is built on each change instead of notifying the old one, so the list
        // shown always reflects listSelectedComplaints.
        ComplaintsListSelectedAdapter adapter = new ComplaintsListSelectedAdapter(listSelectedComplaints);
        rvComplaints.setAdapter(adapter);
    }

    private void callNumber(String phoneNumber) {
        // ACTION_CALL places the call without a dialer step. It needs the CALL_PHONE permission,
        // which onButtonClick requests before onPermissionGranted reaches this method.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
    }

    private void hitInfoService() {
        if (utils.isInternetWorking(getContext())) {
            // Sends an empty body and shows the loader. The reply returns to onServiceResponse as
            // BELTATIX_MODELS_CALLBACK; offline, only a snack bar appears and the form stays
            // unloaded.
            utils.serviceCalls(getContext(), getResources().getString(R.string.BELTATIX_MODELS_URL), 1, "", true, BELTATIX_MODELS_CALLBACK, this, getString(R.string.loaderMsg));
        } else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    public void hitFindDealerService(String stateId,String stateName,int currentIndex) {
        // The state name and selectedStateIndex are written before the request. Validation can
        // therefore match the state even if the dealer request fails or the device is offline.
        edtStates.setText(stateName);
        edtStates.dismissDropDown();
        selectedStateIndex = currentIndex;
        utils.showHideKeyboard(getActivity(), false);
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getActivity(), getResources().getString(R.string.GET_DEALER_MASTER_URL), 1, getLocationRequest(stateId),
                    true, DEALERS_SERVICE_CALLBACK, this, "");
        } else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Builds a body such as {"StateId":"12"} from the given ID. If put fails, "{}" is sent.
     */
    private String getLocationRequest(String stateId) {
        JSONObject object = new JSONObject();
        try {
            object.put(JsonTags.StateId.name(), stateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    private void hitScheduleService() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SCHEDULE_SERVICE_URL), 1, getJsonRequest(),
                    true, SCHEDULE_SERVICE_CALLBACK, this, getString(R.string.loaderMsg));
        } else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Collects the whole form into one JSON body. A JSONException stops filling the object and
     * sends whatever keys were already set.
     */
    private String getJsonRequest() {
        JSONObject object = new JSONObject();
        StringBuffer str = new StringBuffer();
        try {
            // Joins complaints with commas, so ["Noise","Leak"] becomes "Noise,Leak"; an empty
            // list leaves str empty.
            if (listSelectedComplaints.size() > 0) {
                for (int i = 0; i < listSelectedComplaints.size(); i++) {
                    if (i == 0) {
                        str.append(listSelectedComplaints.get(i));
                    } else {
                        str.append(",");
                        str.append(listSelectedComplaints.get(i));
                    }
                }
            }

            object.put(JsonTags.ChassisNo.name(), "");
            object.put(JsonTags.AppointmentDate.name(), txtDate.getText().toString().trim());
            // The model placeholder at position 0 sends an empty ModelId rather than "0".
            if (spTractors.getSelectedItemPosition() > 0) {
                object.put(JsonTags.ModelId.name(), listModels.get(spTractors.getSelectedItemPosition()).getID());
            } else {
                object.put(JsonTags.ModelId.name(), "");
            }
            object.put(JsonTags.Complaint.name(), str);
            // Uses the index that validateFields confirmed through getSelectedDealerIndex just
            // before this request.
            MyDealerModel dealerModel = listDealers.get(selectedDealerIndex);
            object.put(JsonTags.DealerId.name(), dealerModel.getDealerID());
            object.put(JsonTags.Id.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(),"0"));
            // Is_GuestUser is the negation of IS_LOGIN, so with no saved login flag the request is
            // sent as a guest.
            object.put(JsonTags.Is_GuestUser.name(), !utils.getPreferenceBoolean(getContext(),Preferences.IS_LOGIN.name() ,false));
            object.put(JsonTags.AppointmentTimeSlotID.name(), listTimeSlot.get(spTimeSlot.getSelectedItemPosition()).getID());
            object.put(JsonTags.PhoneNumber.name(), utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(),"0"));
            object.put(JsonTags.ServiceAddress.name(), etCustomerAddress.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onServiceResponse(boolean success, String result, int callbackCode) {
        if (success) {
            switch (callbackCode) {
                case SCHEDULE_SERVICE_CALLBACK:
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Data is read as an int and 1 means booked. Any other value shows the
                            // server's Message, and a missing key falls into the generic alert
                            // below.
                            int status = object.getInt(JsonTags.Data.name());
                            if (status == 1) {
                                logScheduleService();
                                utils.showSnackBar(getActivity(), getString(R.string.service_schedule_success_msg), false);
                                popFragment(R.id.mainContainer);
                            } else {
                                utils.showAlert(getActivity(), this, object.getString(JsonTags.Message.name()), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                        }
                    } else {
                        utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", SCHEDULE_SERVICE_CALLBACK);
                    }
                    break;
                case BELTATIX_MODELS_CALLBACK:
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Data is passed on as a string and parsed again inside
                            // parseStatesInfo.
                            if (object.getBoolean(JsonTags.Status.name())) {
                                parseStatesInfo(object.getString(JsonTags.Data.name()));
                            } else {
                                utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
                case DEALERS_SERVICE_CALLBACK:
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getBoolean(JsonTags.Status.name())) {
                                // parseDealerResponse takes the full result and reads Data itself.
                                parseDealerResponse(result);
                            } else {
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }

                        // Reset Dealer data if is there any, except the tractor's state and dealer
                        // chosen on the first load

                        if(emptyDealer && tractorModel != null){
                            // With a tractor passed in, the first dealer response keeps the state
                            // and dealer that were preselected for it.
                            emptyDealer = false;
                        }
                        else if(emptyDealer){
                            // Without a tractor, the first dealer response empties both the state
                            // and dealer fields, so the user must choose them even though a state
                            // was loaded. This and the branch below run even when Status was false
                            // or parsing failed.
                            edtDealers.setHint(R.string.select_district);
                            edtStates.setHint(R.string.select_states);
                            txtDealerLocation.setHint(R.string.select_dealer);
                            (edtDealers).setText("");
                            (edtStates).setText("");
                            (txtDealerLocation).setText("");
                            emptyDealer = false;
                        }
                        else{
                            // Each later dealer response, after a state change, empties only the
                            // dealer fields. The state name from hitFindDealerService stays, while
                            // selectedDealerIndex keeps its parsed value until the user picks a
                            // dealer.
                            edtDealers.setHint(R.string.select_district);
                            txtDealerLocation.setHint(R.string.select_dealer);
                            (edtDealers).setText("");
                            (txtDealerLocation).setText("");
                        }

                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
            }
        } else utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
    }


    /**
     * Rebuilds the model and state lists and refills listTimeSlot in place. It then binds the
     * spinners and requests dealers for one chosen state.
     */
    private void parseStatesInfo(String result) {
        listModels = new ArrayList<>();
        listStates = new ArrayList<>();
        int modelCurrentIndex = 0, stateCurrentIndex = 0;
        // listModels and listStates get new instances, but listTimeSlot is cleared in place, so
        // the placeholder check in setModelsAdapter sees only this response's slots.
        listTimeSlot.clear();

        try {
            JSONObject JO = new JSONObject(result);
            // Models come only from the first manufacturer's list. A missing key throws into the
            // catch below, yet the code still goes on to bind whatever was parsed so far.
            JSONArray modelArray = JO.getJSONArray(JsonTags.objManufacturers.name()).getJSONObject(0).getJSONArray(JsonTags.listobjOtherManufacturersModel.name());

            // Set Select Model
            InfoItemModel infoItemModel =  new InfoItemModel();
            infoItemModel.setName(getResources().getString(R.string.select_model));
            infoItemModel.setID("0");
            listModels.add(infoItemModel);

            for (int i = 0; i < modelArray.length(); i++) {
                JSONObject jsonObject = modelArray.getJSONObject(i);
                InfoItemModel model = new InfoItemModel();
                model.setID(jsonObject.getString(JsonTags.ModelId.name()));
                model.setName(jsonObject.getString(JsonTags.ModelName.name()));
                listModels.add(model);
            }

            // Get States Information

            JSONArray modelStateArray = JO.getJSONArray(JsonTags.objStates.name());
            for (int i = 0; i < modelStateArray.length(); i++) {
                JSONObject jsonObject = modelStateArray.getJSONObject(i);
                InfoItemModel model = new InfoItemModel();
                model.setID(jsonObject.getString(JsonTags.StateId.name()));
                model.setName(jsonObject.getString(JsonTags.Name.name()));
                // stateCurrentIndex only positions spStates. The state whose dealers are loaded is
                // chosen below in modelCurrentIndex, which indexes listStates despite its name.
                if (customerModel.getMyDealersList().size() > 0 && stateCurrentIndex == 0) {
                    for (int j = 0; j < customerModel.getMyDealersList().size(); j++) {
                        if (customerModel.getMyDealersList().get(j).getStateID().equalsIgnoreCase(model.getID())) {
                            stateCurrentIndex = i;
                        }
                    }
                }else if(!utils.isEmptyString(location) && model.getName().toLowerCase().contains(location.toLowerCase())){
                    stateCurrentIndex = i;
                }
                listStates.add(model);
            }

            //Get Appointment Time Slot Information

            JSONArray modelTimeSlotArray = JO.getJSONArray(JsonTags.objTimeSlots.name());
            for (int i = 0; i < modelTimeSlotArray.length(); i++) {
                JSONObject jsonObject = modelTimeSlotArray.getJSONObject(i);
                InfoItemModel model = new InfoItemModel();
                model.setID(jsonObject.getString(JsonTags.ID.name()));
                model.setName(jsonObject.getString(JsonTags.Name.name()));
                model.setCode(jsonObject.getString(JsonTags.Code.name()));
                listTimeSlot.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }

        setModelsAdapter();
        // Without a tractor, the saved STATE_ID picks the state and falls back to index 0 when it
        // is not listed. With a tractor, its state ID is used and no match also leaves 0.
        if (tractorModel == null) {
            boolean isStateFound = false;
            if (!TextUtils.isEmpty(stateId)) {
                for (int index = 0; index < listStates.size(); index++) {
                    if (listStates.get(index).getID().equalsIgnoreCase(stateId)) {
                        modelCurrentIndex = index;
                        isStateFound = true;
                        break;
                    }
                }
            }
            if (!isStateFound) {
                modelCurrentIndex = 0;
            }
        } else {
            for (int index = 0; index < listStates.size(); index++) {
                if (listStates.get(index).getID().equalsIgnoreCase(tractorModel.getStateID())) {
                    modelCurrentIndex = index;
                    break;
                }
            }
        }

        // Dealers are requested only when at least one state was parsed.
        if (listStates.size() > 0) {
            hitFindDealerService(listStates.get(modelCurrentIndex).getID(),listStates.get(modelCurrentIndex).getName(),modelCurrentIndex);
        }
        setAutoCompleteStatesAdapter(listStates);
        spStates.setSelection(stateCurrentIndex);
    }


    //Dealer Info
    private void parseDealerResponse(String result) {
        // Rebuilds listDealers from Data.DealerList. Fields missing from an entry are left unset
        // on its model.
        listDealers = new ArrayList<>();
        int currentIndex = 0;
        try {
            // Reset before parsing, so the index never points into the old dealer list.
            selectedDealerIndex = 0;
            JSONArray respArray = new JSONObject(result).getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.DealerList.name());
            if (respArray.length() > 0) {
                for (int i = 0; i < respArray.length(); i++) {
                    JSONObject jsonObject = respArray.getJSONObject(i);
                    MyDealerModel model = new MyDealerModel();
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
                        model.setDealerID(jsonObject.getString(JsonTags.DealerId.name()));
                    }

                    // currentIndex ends at the last dealer whose ID appears in the customer's
                    // saved dealers. For example, with saved IDs 4 and 9 and response order [9, 2,
                    // 4], it becomes 2.
                    if (customerModel.getMyDealersList().size() > 0) {
                        for (int j = 0; j < customerModel.getMyDealersList().size(); j++) {
                            if (customerModel.getMyDealersList().get(j).getDealerID().equalsIgnoreCase(model.getDealerID())) {
                                currentIndex = i;
                            }
                        }
                    }
                    listDealers.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
        // An empty or failed parse gets a "no dealer found" entry with ID "0". This keeps
        // get(currentIndex) valid and lets the ID "0" checks treat it as no dealer.
        if (listDealers.size() <= 0) {
            MyDealerModel model = new MyDealerModel();
            model.setName(getString(R.string.no_dealer_found));
            model.setAddress(getString(R.string.no_dealer_found));
            model.setDealerID("0");
            listDealers.add(model);
        }
        setAutoCompleteDealersAdapter(listDealers, currentIndex);
        spDealers.setSelection(currentIndex);
        // The call button follows whichever dealer ends up selected.
        handleCallButtonView(listDealers.get(currentIndex));
    }
    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields change; the hour and minute in myCalendar are kept.
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setDate(myCalendar.getTime());
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permission, int[] grantResults) {
        // Request code 1 matches the CALL_PHONE request made in onButtonClick. The dealer at
        // selectedDealerIndex is the one dialed.
        if (requestCode == 1) {
            callNumber(listDealers.get(selectedDealerIndex).getContactNo());
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 1) {
            callNumber(listDealers.get(selectedDealerIndex).getContactNo());
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The picked time is combined with the stored date and compared with now. A time not in
        // the future shows the invalid date-time snack bar.
        myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        myCalendar.set(Calendar.MINUTE, minute);
        if (myCalendar.getTimeInMillis() > System.currentTimeMillis()) {
            setTime(myCalendar.getTime());
        } else {
            utils.showSnackBar(getContext(), getString(R.string.msg_select_valid_date_time), true);
        }
    }

    @Override
    public void onButtonClick(boolean isPositive, int requestCode) {
        // Only the call-dealer confirmation has an action here, and it runs when isPositive is
        // false. It requests CALL_PHONE with code 1, which onPermissionGranted matches.
        if (!isPositive) {
            switch (requestCode) {
                case CALL_DEALER_CONFIRMATION_CALLBACK:
                    permissionUtils.checkPermission(new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                    break;
            }
        }
    }

    @Override
    public void onButtonClick(boolean isPositive, int requestCode, int index) {

    }

    /**
     * Public entry for a dealer picked from the suggestions. The index must be that dealer's
     * position in listDealers. Storing the index, the ID and the address together keeps
     * getSelectedDealerIndex matching until the text is edited.
     */
    public void setDealership(MyDealerModel model, int index) {
        selectedDealerIndex = index;
        selectedDealerId = model.getDealerID();
        edtDealers.setText(model.getAddress());
        txtDealerLocation.setText(model.getName());
        utils.showHideKeyboard(getActivity(), false);
        edtDealers.dismissDropDown();
        handleCallButtonView(model);
    }

    private void handleCallButtonView(MyDealerModel model) {
        // The button is enabled only for a real dealer (ID not "0") that has a contact number.
        // Otherwise it is greyed and unclickable.
        if (!model.getDealerID().equalsIgnoreCase("0") && !TextUtils.isEmpty(model.getContactNo())) {
            llCallDealer.setBackground(getResources().getDrawable(R.drawable.background_btn_blue));
            llCallDealer.setEnabled(true);
            llCallDealer.setClickable(true);
        } else {
            llCallDealer.setBackground(getResources().getDrawable(R.drawable.background_btn_disabled));
            llCallDealer.setEnabled(false);
            llCallDealer.setClickable(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to permissionUtils, which reports back through onPermissionGranted
        // or onPermissionStatusBlocked.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantResults) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Showing the drop-down on ACTION_DOWN lists every suggestion at once. Returning false
        // lets the field still take focus and place the cursor.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // get the id of the touched view
            int id = v.getId();
            switch (id) {
                case R.id.edtDealers:
                    edtDealers.showDropDown();
                    break;
                case R.id.edtStates:
                    edtStates.showDropDown();
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
