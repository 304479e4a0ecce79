/*
 * Collects a request for a demo of a tractor model, an implement or an accessory, together with
 * name, mobile number, address, date, state and dealer, and posts it to a web service. initUI
 * builds the views, applies any preset item from the arguments, and then requests models, states,
 * implements and accessories. onServiceResponse routes each reply by request code. The models
 * reply fills the lists and spinners, picks a state and requests that state's dealers. The dealers
 * reply fills the dealer list and preselects one. On submit, validateInfo must pass before
 * hitRequestDemoService sends the body from getJsonRequest. A success reply pops the fragment. The
 * selected state and dealer are shared across these steps through selectedStateIndex,
 * selectedDealerIndex and selectedDealerId.
 */
package com.beltatix.customer.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.AutoCompleteDealersAdapter;
import com.beltatix.customer.adapters.AutoCompleteStateAdapter;
import com.beltatix.customer.adapters.TractorSpinnerAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.ImplementsModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.MyDealerModel;
import com.beltatix.customer.models.TractorModel;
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

public class RequestForDemoFragment extends BaseFragment implements WebServiceCallback, DatePickerDialog.OnDateSetListener, View.OnTouchListener {
    /**
     * Request codes passed to utils.serviceCalls and matched in the switch in onServiceResponse,
     * so the three values must stay distinct.
     */
    private final int REQUEST_FOR_DEMO_CALLBACK = 0;
    private static final int BELTATIX_MODELS_CALLBACK = 1;
    private final int DEALERS_SERVICE_CALLBACK = 2;
    private EditText edtName, edtMobileNo, edtAddress;
    private AutoCompleteTextView edtStates, edtDealers;
    private TextView txtDate, txtDealerLocation;
    private View view;
    private Utilities utils;
    private LinearLayout llTractor, llImplement, llAccessories;
    private Spinner spTractors, spImplement, spAccessories;
    /**
     * Tractor models shown in spTractors. When they come from the server, entry 0 is a "select
     * model" placeholder with ID "0", which validateInfo rejects.
     */
    private ArrayList<InfoItemModel> listModels;
    private ArrayList<ImplementsModel> listImplements;
    private ArrayList<ImplementsModel> listAccessories;
    /**
     * Replaced on every dealer reply. After parseDealerResponse it holds at least one entry,
     * because a "no dealer found" placeholder with ID "0" is added when the reply has none.
     */
    private ArrayList<MyDealerModel> listDealers;
    private ArrayList<InfoItemModel> listStates;
    /**
     * Holds the chosen request date. It starts at the current time, seeds the date picker and is
     * updated by onDateSet.
     */
    private Calendar myCalendar;
    /**
     * Spinner positions recorded by the item-selected listeners in setModelsAdapter.
     * selectedTractorIndex is read in getJsonRequest for the analytics event.
     */
    private int selectedTractorIndex = 0, selectedImplements = 0, selectedAccesspries = 0;
    private String location = "";
    /**
     * Indices into listStates and listDealers of the current choice. They are set when a state's
     * dealers are requested, when a dealer list arrives, in setDealership, and as a side effect of
     * the two getSelected...Index lookups.
     */
    private int selectedStateIndex = 0, selectedDealerIndex = 0;
    private int selectedType = 0; // 0:Tractor, 1: Implements, 2: Accessories
    /**
     * When non-null, the first dealer list selects the dealer whose ID matches this model's dealer
     * ID instead of the index computed from the customer's saved dealers.
     */
    private TractorModel tractorModel;
    /**
     * Saved customer profile. Its dealers list is used to preselect a dealer from the reply.
     */
    private CustomerModel customerModel;
    /**
     * Lets the tractorModel dealer match apply only to the first dealer list handled by
     * setAutoCompleteDealersAdapter.
     */
    private boolean isFirst = true;
    /**
     * Besides protecting the preset lists, it also stops parseModelStatesData from rebuilding the
     * spinner adapters, so the adapters built in initViews stay in place.
     */
    private boolean fromNayaBeltatix = false;
    /**
     * selectedDealerId must equal a dealer's ID for getSelectedDealerIndex to match it. stateId is
     * the saved state, defaulting to "0", and picks which state's dealers are loaded first.
     */
    private String selectedDealerId = "", stateId = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to a parent. utils must be set before initViews, because
        // initViews reads preferences and hides the keyboard through it.
        view = inflater.inflate(R.layout.fragment_request_for_demo, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        stateId = utils.getPreference(getActivity(), Preferences.STATE_ID.name(), "0");
        utils.recordScreenViews(getActivity(),"RequestForDemoFragment","RequestForDemoFragment");
        location = utils.getPreference(getContext(), Preferences.STATE.name(), "");
        // May return null when no customer is saved. The branch below then substitutes an empty
        // customer, so every later getMyDealersList() call has a list to read.
        customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
        listModels = new ArrayList<>();
        listImplements = new ArrayList<>();
        listAccessories = new ArrayList<>();
        listDealers = new ArrayList<>();
        myCalendar = Calendar.getInstance();

        if (customerModel == null) {
            customerModel = new CustomerModel();
            customerModel.setMyDealersList(new ArrayList<MyDealerModel>());
        }

        spTractors = view.findViewById(R.id.spTractors);
        spAccessories = view.findViewById(R.id.spAccessories);
        spImplement = view.findViewById(R.id.spImplement);
        llTractor = view.findViewById(R.id.llTractor);
        llImplement = view.findViewById(R.id.llImplement);
        llAccessories = view.findViewById(R.id.llAccessories);

        edtStates = view.findViewById(R.id.edtStates);
        edtDealers = view.findViewById(R.id.edtDealers);
        txtDealerLocation = view.findViewById(R.id.txtDealerLocation);

        txtDate = view.findViewById(R.id.txtDate);
        // Clicks on the date text and on the submit button both go to onClick below.
        txtDate.setOnClickListener(this);
        edtName = view.findViewById(R.id.edtName);
        edtMobileNo = view.findViewById(R.id.edtMobileNo);
        edtAddress = view.findViewById(R.id.edtAddress);

        // Arguments can preset a single tractor model, implement or accessory. Setting
        // fromNayaBeltatix stops parseModelStatesData from replacing these one-item lists.
        if (getArguments() != null) {
            // A preset tractor model becomes a one-item list with the given ID and no placeholder.
            // Validation then passes as long as that ID is not "0".
            if (getArguments().containsKey(Extras.TractorModel.name())) {
                fromNayaBeltatix = true;
                InfoItemModel itemModel = new InfoItemModel();
                itemModel.setID(getArguments().getString(JsonTags.ModelId.name()));
                itemModel.setName(getArguments().getString(JsonTags.TractorModel.name()));
                listModels.add(itemModel);
                setModelsAdapter();
            }
            // POSITION chooses the request type: 0 tractor, 1 implement, 2 accessory. An implement
            // or accessory is preset only when SELECTED_ITEM is also present, and its code is set
            // to the same text as its name.
            if (getArguments().containsKey(Extras.POSITION.name())) {
                selectedType = getArguments().getInt(Extras.POSITION.name());
                if (getArguments().containsKey(Extras.SELECTED_ITEM.name())) {
                    ImplementsModel implementsModel = new ImplementsModel();
                    switch (selectedType) {
                        case 1:
                            fromNayaBeltatix = true;
                            implementsModel.setID(getArguments().getString(Extras.SELECTED_ID.name()));
                            implementsModel.setName(getArguments().getString(Extras.SELECTED_ITEM.name()));
                            implementsModel.setCode(getArguments().getString(Extras.SELECTED_ITEM.name()));
                            listImplements.add(implementsModel);
                            // setModelsAdapter rebuilds adapters for all three spinners, including
                            // the still-empty lists.
                            setModelsAdapter();
                            break;
                        case 2:
                            fromNayaBeltatix = true;
                            implementsModel.setID(getArguments().getString(Extras.SELECTED_ID.name()));
                            implementsModel.setName(getArguments().getString(Extras.SELECTED_ITEM.name()));
                            implementsModel.setCode(getArguments().getString(Extras.SELECTED_ITEM.name()));
                            listAccessories.add(implementsModel);
                            setModelsAdapter();
                            break;
                    }
                }
            }
        }
        // validateInfo checks a spinner only when its row is visible, so the row made visible here
        // decides which list must hold a real selection.
        handleSpinnerVisibility();
        ((Button) view.findViewById(R.id.btnSubmit)).setOnClickListener(this);
        // Shows the current date in the date field until the user picks another.
        setDate(myCalendar.getTime());
        // Both autocomplete fields open their full drop-down on touch through onTouch below.
        edtDealers.setOnTouchListener(this);
        edtStates.setOnTouchListener(this);
        // Called after every view and list above is set up, because its reply fills these lists
        // and views.
        getBeltatixModels();
    }

    /**
     * Any selectedType other than 0, 1 or 2 makes no row visible here.
     */
    private void handleSpinnerVisibility() {
        switch (selectedType) {
            case 0:
                llTractor.setVisibility(View.VISIBLE);
                break;
            case 1:
                llImplement.setVisibility(View.VISIBLE);
                break;
            case 2:
                llAccessories.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getBeltatixModels() {
        // The loader message is shown during this call. The reply comes back under
        // BELTATIX_MODELS_CALLBACK.
        if (utils.isInternetWorking(getActivity()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.BELTATIX_MODELS_URL), 1, "", true, BELTATIX_MODELS_CALLBACK, RequestForDemoFragment.this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be absent, so the title and back icon are set only when it is
        // found.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null)
            fragment.setHeaderTitleAndSideIcon(getString(R.string.request_for_demo), false, true, R.drawable.ic_back, false, 0);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden before handling either the submit button or the date field.
        utils.showHideKeyboard(getActivity(), false);
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (validateInfo())
                    hitRequestDemoService();
                break;
            case R.id.txtDate:
                openDatePicker();
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false.
     * Name, mobile number (non-empty, then format), the spinner of the visible row, and state text
     * are checked first. After that, the typed state and dealer must match entries that were
     * actually chosen.
     */
    private boolean validateInfo() {
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_NAME), true);
            return false;
        } else if (TextUtils.isEmpty(edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_EMPTY_USERNAME), true);
            return false;
        } else if (!utils.validatePhoneNumberNew(getActivity(), edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_PHONE), true);
            return false;
        } else if (llTractor.getVisibility() == View.VISIBLE && (spTractors.getSelectedItemPosition() < 0 ||
                listModels.get(spTractors.getSelectedItemPosition()).getID().equalsIgnoreCase("0"))) {
            utils.showSnackBar(getContext(), getString(R.string.VALIDATION_MSG_MODEL), true);
            return false;
        } else if (llAccessories.getVisibility() == View.VISIBLE && (spAccessories.getSelectedItemPosition() < 0 ||
                listAccessories.get(spAccessories.getSelectedItemPosition()).getID().equalsIgnoreCase("0"))) {
            utils.showSnackBar(getContext(), getString(R.string.VALIDATION_MSG_ACCESSORIES), true);
            return false;
        } else if (llImplement.getVisibility() == View.VISIBLE && (spImplement.getSelectedItemPosition() < 0 ||
                listImplements.get(spImplement.getSelectedItemPosition()).getID().equalsIgnoreCase("0"))) {
            utils.showSnackBar(getContext(), getString(R.string.VALIDATION_MSG_IMPLEMENT), true);
            return false;
        } else if (TextUtils.isEmpty(edtStates.getText().toString().trim())) {
            utils.showSnackBar(getContext(), getString(R.string.msg_select_state), true);
            return false;
        } else {
            if (!TextUtils.isEmpty(edtStates.getText().toString())) {
                // Java evaluates the left operand first, and getSelectedStateIndex writes
                // selectedStateIndex whenever it finds a match. Any exact name match therefore
                // makes both sides equal. For example, text equal to entry 4 gives 4 == 4. Text
                // matching no state returns -1 and leaves the field unchanged, so -1 differs from
                // it and the "choose state" message is shown.
                if (getSelectedStateIndex() == selectedStateIndex) {
                    // Rejects a state entry whose ID is "0".
                    if (listStates.get(selectedStateIndex).getID().equalsIgnoreCase("0")) {
                        utils.showSnackBar(getContext(), getString(R.string.msg_select_state), true);
                        return false;
                    } else if (!TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
                        // The same left-first trick as the state check applies here. Equality
                        // holds only when some dealer has both the stored selectedDealerId and an
                        // address equal to the typed text, so editing the dealer text after
                        // choosing a dealer fails.
                        if (getSelectedDealerIndex() == selectedDealerIndex) {
                            // The "no dealer found" placeholder has ID "0", so a state with no
                            // dealers cannot be submitted.
                            if (listDealers.get(selectedDealerIndex).getDealerID().equalsIgnoreCase("0")) {
                                utils.showSnackBar(getContext(), getString(R.string.msg_select_dealer), true);
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            utils.showSnackBar(getContext(), getString(R.string.VALIDATION_MSG_CHOOSE_DEALER), true);
                            return false;
                        }
                    } else if (TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
                        utils.showSnackBar(getContext(), getString(R.string.msg_select_dealer), true);
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    utils.showSnackBar(getContext(), getString(R.string.VALIDATION_MSG_CHOOSE_STATE), true);
                    return false;
                }
            } else {
                // Dealer Id is necessary field here
                if (TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
                    utils.showSnackBar(getContext(), getString(R.string.msg_select_dealer), true);
                    return false;
                } else if (!TextUtils.isEmpty(edtDealers.getText().toString().trim())) {
                    if (getSelectedDealerIndex() == selectedDealerIndex) {
                        if (listDealers.get(selectedDealerIndex).getDealerID().equalsIgnoreCase("0")) {
                            utils.showSnackBar(getContext(), getString(R.string.msg_select_dealer), true);
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        utils.showSnackBar(getContext(), getString(R.string.VALIDATION_MSG_CHOOSE_DEALER), true);
                        return false;
                    }
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Returns the first dealer whose ID equals selectedDealerId and whose trimmed address equals
     * the trimmed field text, otherwise -1. Because the ID must already match, typing another
     * dealer's address without selecting it finds nothing. A match also rewrites
     * selectedDealerIndex, which getJsonRequest later reads.
     */
    private int getSelectedDealerIndex() {
        for (int i = 0; i < listDealers.size(); i++) {
            if (listDealers.get(i).getDealerID().equals(selectedDealerId) && edtDealers.getText().toString().trim().equals(listDealers.get(i).getAddress().trim())) {
                selectedDealerIndex = i;
                selectedDealerId = listDealers.get(i).getDealerID();
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares the raw field text with each state name exactly (case-sensitive, no trimming). For
     * example, "Punjab " does not match "Punjab". A match also stores its index in
     * selectedStateIndex.
     */
    private int getSelectedStateIndex() {
        for (int i = 0; i < listStates.size(); i++) {
            if (edtStates.getText().toString().equals(listStates.get(i).getName())) {
                selectedStateIndex = i;
                return i;
            }
        }
        return -1;
    }

    private void hitRequestDemoService() {
        // The request body is built at send time, so it reflects the fields and selections that
        // validateInfo has just checked.
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.REQUEST_FOR_DEMO_URL), 1, getJsonRequest(), true, REQUEST_FOR_DEMO_CALLBACK, RequestForDemoFragment.this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Logs the analytics event first, then builds the body. MaterialType is 1, 2 or 3 for request
     * types 0, 1 and 2. ModelId comes from the position the spinner currently shows, while the
     * event uses the position last reported by the listener. A JSONException is only logged, and
     * whatever was put before it is still returned.
     */
    private String getJsonRequest() {
        JSONObject object = new JSONObject();
        try {
            Bundle bundle = new Bundle();
            if (selectedType == 0)
                bundle.putString("Tractor_Model",listModels.get(selectedTractorIndex).getName());
            Config.getInstance((AppCompatActivity) requireActivity()).logFirebaseEvent("Request_For_Demo", bundle);
            switch (selectedType) {
                case 0: //Tractor
                    object.put(JsonTags.ModelId.name(), listModels.get(spTractors.getSelectedItemPosition()).getID());
                    object.put(JsonTags.MaterialType.name(), 1);
                    break;
                case 1:
                    object.put(JsonTags.ModelId.name(), listImplements.get(spImplement.getSelectedItemPosition()).getID());
                    object.put(JsonTags.MaterialType.name(), 2);
                    break;
                case 2:
                    object.put(JsonTags.ModelId.name(), listAccessories.get(spAccessories.getSelectedItemPosition()).getID());
                    object.put(JsonTags.MaterialType.name(), 3);
                    break;
            }
            object.put(JsonTags.Name.name(), edtName.getText());
            // The Location tag carries the free-text address field, not the selected state.
            object.put(JsonTags.Location.name(), edtAddress.getText());
            object.put(JsonTags.MobileNo.name(), edtMobileNo.getText());
            // Sends the displayed "dd MMM yyyy" text, not a timestamp.
            object.put(JsonTags.RequestDate.name(), txtDate.getText());
            // selectedDealerIndex was just set by getSelectedDealerIndex during validateInfo, so
            // it points to the dealer whose address is shown.
            MyDealerModel model = listDealers.get(selectedDealerIndex);
            object.put(JsonTags.DealerId.name(), model.getDealerID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void setDate(Date date) {
        // Locale.US keeps English month abbreviations in the sent date whatever the device
        // language.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        txtDate.setText(format.format(date));
    }

    private void openDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), RequestForDemoFragment.this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // Opens at the stored date. The minimum is one second before now, so earlier days are
        // blocked while today stays selectable.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged. The
        // time of day is left as it was.
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setDate(myCalendar.getTime());
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        JSONObject resultObject;
        if (isSuccess) {
            switch (requestCode) {
                case BELTATIX_MODELS_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            resultObject = new JSONObject(response);
                            // Status must be a true boolean. Data is then read as a string and
                            // parsed again as an object in parseModelStatesData.
                            if (resultObject.getBoolean(JsonTags.Status.name())) {
                                parseModelStatesData(resultObject.getString(JsonTags.Data.name()));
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
                case REQUEST_FOR_DEMO_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            resultObject = new JSONObject(response);
                            // Data must be an integer, and 1 means the request was accepted. A
                            // missing or non-numeric Data throws and falls to the generic message.
                            if (resultObject.getInt(JsonTags.Data.name()) == 1) {
                                utils.showSnackBar(getActivity(), getString(R.string.request_demo_success_msg), false);
                                // The fragment is popped only after a successful submission,
                                // returning the user to the previous screen.
                                popFragment(R.id.mainContainer);
                            } else {
                                utils.showSnackBar(getActivity(), getString(R.string.request_demo_fail_msg), true);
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
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean(JsonTags.Status.name())) {
                                // The whole response is passed on, because parseDealerResponse
                                // reads Data and DealerList itself.
                                parseDealerResponse(response);
                            } else
                                utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }
                    } else
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }
    /**
     * Builds fresh adapters for all three spinners over the current lists. Because
     * parseModelStatesData assigns a new listModels, this must run again after that assignment for
     * the tractor spinner to show the new items.
     */
    private void setModelsAdapter() {
        TractorSpinnerAdapter adapter = new TractorSpinnerAdapter(getContext(), R.id.txtItem, listModels);
        spTractors.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTractors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTractorIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Hides the keyboard and returns false, so the spinner still handles the touch and opens
        // normally.
        spTractors.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                utils.showHideKeyboard(getActivity(), false);
                return false;
            }
        });

        TractorSpinnerAdapter accessoriesAdapter = new TractorSpinnerAdapter(getContext(), R.id.txtItem, listAccessories);
        spAccessories.setAdapter(accessoriesAdapter);
        accessoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAccessories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAccesspries = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spAccessories.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                utils.showHideKeyboard(getActivity(), false);
                return false;
            }
        });

        TractorSpinnerAdapter implementsAdapter = new TractorSpinnerAdapter(getContext(), R.id.txtItem, listImplements);
        spImplement.setAdapter(implementsAdapter);
        implementsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spImplement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedImplements = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spImplement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                utils.showHideKeyboard(getActivity(), false);
                return false;
            }
        });
    }

    /**
     * Reads the models from the first manufacturer's list, plus states, implements and
     * accessories. It then sets the spinner adapters, picks an initial state, requests its dealers
     * and sets the state suggestions. A JSONException stops parsing where it occurs, and the steps
     * after the catch still run on what was parsed.
     */
    private void parseModelStatesData(String data) {
        listStates = new ArrayList<>();
        int pos = 0;
        try {
            JSONObject object = new JSONObject(data);
            // Only the first manufacturer object is read. An empty manufacturers array throws and
            // jumps to the catch, leaving listStates empty.
            JSONArray models = object.getJSONArray(JsonTags.objManufacturers.name())
                    .getJSONObject(0).getJSONArray(JsonTags.listobjOtherManufacturersModel.name());

            JSONArray states = object.getJSONArray(JsonTags.objStates.name());

            for (int i = 0; i < states.length(); i++) {
                JSONObject stateObject = states.getJSONObject(i);
                InfoItemModel stateModel = new InfoItemModel();
                stateModel.setID(stateObject.getString(JsonTags.StateId.name()));
                stateModel.setName(stateObject.getString(JsonTags.Name.name()));
                if (customerModel.getMyDealersList().size() > 0 && pos == 0) {
                    for (int j = 0; j < customerModel.getMyDealersList().size(); j++) {
                        if (customerModel.getMyDealersList().get(j).getStateID().equalsIgnoreCase(stateModel.getID())) {
                            pos = i;
                        }
                    }
                } else if (!utils.isEmptyString(location) && stateModel.getName().toLowerCase().contains(location.toLowerCase())) {
                    pos = i;
                }
                listStates.add(stateModel);
            }

            // When no item was preset, listModels is replaced by a placeholder with ID "0"
            // followed by the server models. Implements and accessories are appended after their
            // own "0" placeholders.
            if (!fromNayaBeltatix) {
                listModels = new ArrayList<>();
                InfoItemModel firstModel = new InfoItemModel();
                firstModel.setName(getString(R.string.select_model));
                firstModel.setID("0");
                listModels.add(firstModel);
                for (int i = 0; i < models.length(); i++) {
                    JSONObject modelObject = models.getJSONObject(i);
                    InfoItemModel model = new InfoItemModel();
                    model.setID(modelObject.getString(JsonTags.ModelId.name()));
                    model.setName(modelObject.getString(JsonTags.ModelName.name()));
                    listModels.add(model);
                }
                ImplementsModel implementsModelSelect = new ImplementsModel();
                implementsModelSelect.setID("0");
                implementsModelSelect.setName(getString(R.string.SELECT_IMPLEMENT));
                implementsModelSelect.setCode(getString(R.string.SELECT_IMPLEMENT));
                listImplements.add(implementsModelSelect);

                ImplementsModel accessoriesModelSelect = new ImplementsModel();
                accessoriesModelSelect.setID("0");
                accessoriesModelSelect.setName(getString(R.string.SELECT_ACCESSORIES));
                accessoriesModelSelect.setCode(getString(R.string.SELECT_ACCESSORIES));
                listAccessories.add(accessoriesModelSelect);

                // A missing objImplements key makes getJSONArray throw, which skips the rest of
                // this block to the catch.
                JSONArray tempArray = object.getJSONArray(JsonTags.objImplements.name());
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.length(); i++) {
                        JSONObject objImplement = tempArray.getJSONObject(i);
                        ImplementsModel implementsModel = new ImplementsModel();
                        // Each field is optional, and a field absent from the reply is simply not
                        // set on the model.
                        if (objImplement.has(JsonTags.Name.name()))
                            implementsModel.setName(objImplement.getString(JsonTags.Name.name()));
                        if (objImplement.has(JsonTags.Description.name()))
                            implementsModel.setDescription(objImplement.getString(JsonTags.Description.name()));
                        if (objImplement.has(JsonTags.Code.name()))
                            implementsModel.setCode(objImplement.getString(JsonTags.Code.name()));
                        if (objImplement.has(JsonTags.Id.name()))
                            implementsModel.setID(objImplement.getString(JsonTags.Id.name()));
                        // Marks the entry as an implement. Accessories below get true.
                        implementsModel.setAccessory(false);
                        listImplements.add(implementsModel);
                    }
                }
                tempArray = object.getJSONArray(JsonTags.objAccessories.name());
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.length(); i++) {
                        JSONObject objAccessories = tempArray.getJSONObject(i);
                        ImplementsModel accessories = new ImplementsModel();
                        if (objAccessories.has(JsonTags.Name.name()))
                            accessories.setName(objAccessories.getString(JsonTags.Name.name()));
                        if (objAccessories.has(JsonTags.Description.name()))
                            accessories.setDescription(objAccessories.getString(JsonTags.Description.name()));
                        if (objAccessories.has(JsonTags.Code.name()))
                            accessories.setCode(objAccessories.getString(JsonTags.Code.name()));
                        if (objAccessories.has(JsonTags.Id.name()))
                            accessories.setID(objAccessories.getString(JsonTags.Id.name()));
                        accessories.setAccessory(true);
                        listAccessories.add(accessories);
                    }
                }
            }

        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        // Adapters are rebuilt only for server-loaded lists. Preset lists keep the adapters set in
        // initViews.
        if (!fromNayaBeltatix)
            setModelsAdapter();

        // Picks the state whose ID equals the saved stateId, ignoring case, falling back to the
        // first state. For example, the default "0" with no state of ID "0" selects index 0.
        int indexPos = 0;
        if (!TextUtils.isEmpty(stateId)) {
            for (int i = 0; i < listStates.size(); i++) {
                if (listStates.get(i).getID().equalsIgnoreCase(stateId)) {
                    indexPos = i;
                    break;
                }
            }
        }
        // Dealers for the chosen state are requested at once. Nothing is requested when no state
        // was parsed.
        if (listStates.size() > 0)
            hitFindDealerService(listStates.get(indexPos).getID(), listStates.get(indexPos).getName(), indexPos);

        setAutoCompleteStatesAdapter(listStates);
    }

    /**
     * Shows the chosen state name, closes the drop-down that setText may open, records the index
     * and requests that state's dealers. The dealer fields are only replaced when the dealer reply
     * arrives.
     */
    public void hitFindDealerService(String stateId, String stateName, int pos) {
        edtStates.setText(stateName);
        edtStates.dismissDropDown();
        selectedStateIndex = pos;
        utils.showHideKeyboard(getActivity(), false);
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getActivity(), getResources().getString(R.string.EVENTS_BY_DEALER_URL), 1, getLocationRequest(stateId), true, DEALERS_SERVICE_CALLBACK, RequestForDemoFragment.this, "");
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Produces a body holding only StateId.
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

    /**
     * Rebuilds listDealers from Data.DealerList and resets selectedDealerIndex to 0. j becomes the
     * index of the last dealer whose ID appears among the customer's saved dealers, or 0 if none
     * does. For example, with saved dealer "7" and replied dealers 3, 7, 9, j is 1.
     */
    private void parseDealerResponse(String response) {
        listDealers = new ArrayList<>();
        int j = 0;
        try {
            selectedDealerIndex = 0;
            JSONObject object = new JSONObject(response);
            JSONArray dealersArray = object.getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.DealerList.name());
            for (int i = 0; i < dealersArray.length(); i++) {
                JSONObject dealerObject = dealersArray.getJSONObject(i);
                MyDealerModel dealerModel = new MyDealerModel();
                if (dealerObject.has(JsonTags.Name.name()))
                    dealerModel.setName(dealerObject.getString(JsonTags.Name.name()));
                if (dealerObject.has(JsonTags.Address.name()))
                    dealerModel.setAddress(dealerObject.getString(JsonTags.Address.name()));
                if (dealerObject.has(JsonTags.ContactNo.name()))
                    dealerModel.setContactNo(dealerObject.getString(JsonTags.ContactNo.name()));
                if (dealerObject.has(JsonTags.DealerId.name()))
                    dealerModel.setDealerID(dealerObject.getString(JsonTags.DealerId.name()));
                if (customerModel.getMyDealersList().size() > 0) {
                    for (int k = 0; k < customerModel.getMyDealersList().size(); k++) {
                        if (customerModel.getMyDealersList().get(k).getDealerID().equalsIgnoreCase(dealerModel.getDealerID())) {
                            j = i;
                        }
                    }
                }
                listDealers.add(dealerModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }

        // The placeholder guarantees at least one entry, so the index used by
        // setAutoCompleteDealersAdapter is in range.
        if (listDealers.size() <= 0) {
            MyDealerModel dealerModelNoFound = new MyDealerModel();
            dealerModelNoFound.setName(getString(R.string.no_dealer_found));
            dealerModelNoFound.setAddress(getString(R.string.no_dealer_found));
            dealerModelNoFound.setDealerID("0");
            listDealers.add(dealerModelNoFound);
        }

        setAutoCompleteDealersAdapter(listDealers, j);


    }

    private void setAutoCompleteStatesAdapter(List<InfoItemModel> filterList) {
        AutoCompleteStateAdapter adapter = new AutoCompleteStateAdapter(getActivity(), R.layout.spinner_item, filterList);
        edtStates.setAdapter(adapter);

    }

    /**
     * Fills the dealer field with an address and the location text with the dealer name, stores
     * the selection, then sets the suggestions. On the first list with a tractorModel, a dealer is
     * chosen only if one matches its dealer ID. Otherwise the text is left as is, with
     * selectedDealerIndex at the 0 set by parseDealerResponse.
     */
    private void setAutoCompleteDealersAdapter(ArrayList<MyDealerModel> listDealers, int index) {
        if (tractorModel != null) {
            if (isFirst) {
                isFirst = false;
                for (int i = 0; i < listDealers.size(); i++) {
                    if (listDealers.get(i).getDealerID().equalsIgnoreCase(tractorModel.getDealerID())) {
                        edtDealers.setText(listDealers.get(i).getAddress());
                        txtDealerLocation.setText(listDealers.get(i).getName());
                        selectedDealerIndex = i;
                        selectedDealerId = listDealers.get(i).getDealerID();
                        break;
                    }
                }
            } else {
                // Later lists, or every list when there is no tractorModel, select the dealer at
                // the given index.
                edtDealers.setText(listDealers.get(index).getAddress());
                txtDealerLocation.setText(listDealers.get(index).getName());
                selectedDealerIndex = index;
                selectedDealerId = listDealers.get(index).getDealerID();
            }
        } else {
            edtDealers.setText(listDealers.get(index).getAddress());
            txtDealerLocation.setText(listDealers.get(index).getName());
            selectedDealerIndex = index;
            selectedDealerId = listDealers.get(index).getDealerID();
        }

        AutoCompleteDealersAdapter adapter = new AutoCompleteDealersAdapter(getActivity(), R.layout.spinner_item, listDealers);
        edtDealers.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On ACTION_DOWN the full suggestion list is shown without typing. Returning false lets
        // the field still take focus and place the cursor.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            switch (v.getId()) {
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

    /**
     * Stores both the index and the ID of the chosen dealer. position must be that dealer's index
     * in listDealers. Validation later passes only while the field still shows this dealer's
     * address.
     */
    public void setDealership(MyDealerModel model, int position) {

        selectedDealerIndex = position;
        selectedDealerId = model.getDealerID();
        edtDealers.setText(model.getAddress());
        txtDealerLocation.setText(model.getName());
        utils.showHideKeyboard(getActivity(), false);
        edtDealers.dismissDropDown();
    }
}
