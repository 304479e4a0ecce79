/*
 * Shows a registration form prefilled from stored customer data, finds the user's village through
 * a location search and submits the form. A tap on the village field's right drawable sends
 * request 107; parseLocationJson parses the JSON array reply off the UI thread and opens a popup
 * whose pick fills village, address and location_id. Submit validates and sends request 108; a
 * success or USER_ALREADY_EXISTS reply stores the entered values and the returned id, then sends
 * profile update 116. A Data value of 1 in that reply marks the user registered and opens the
 * history or tractor screen. onServiceResponse routes all replies by request code.
 */
package com.beltatix.customer.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.ListAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.CustomEditText;
import com.beltatix.customer.interfaces.DrawableClickListener;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.LocationSearch;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own web service callback, drawable click listener and click listener, so every reply
 * and tap comes back into this instance's fields.
 */
public class TrringoRegistrationFragment extends BaseFragment implements WebServiceCallback, DrawableClickListener, View.OnClickListener {
    private CustomEditText edtVillage;
    private EditText edtFirstName, edtLastName, edtAddress, edtPhoneNumber;
    private View view;
    private Utilities utils;
    private PopupWindow popupWindow;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Length of the village text when a location was last picked. It is 0 until a pick and again
     * after the field is emptied; the text watcher compares edits against it.
     */
    int villageEditTextLength = 0;
    TextView txtSubmit, txtCancel;
    /**
     * Id of the picked location, sent with the registration and stored on success; stays 0 if no
     * location was ever picked from the search.
     */
    int location_id = 0;
    /**
     * True when opened with FROM_HISTORY set; decides which screen follows a successful profile
     * update.
     */
    private boolean isHistory = false;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_tringo_registration_form, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TrringoRegistrationFragment",
                "TrringoRegistrationFragment");
        // Without arguments isHistory stays false, so a successful update leads to the tractor
        // screen.
        if (getArguments() != null) {
            isHistory = getArguments().getBoolean(Extras.FROM_HISTORY.name());
        }

        // getPreferenceObject returns null when no CUSTOMER_INFO object is stored, so the checks
        // below test for it.
        CustomerModel customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
        // lastName starts empty so the trim check below works when no stored name exists;
        // firstName is assigned on both branches that follow.
        String firstName, lastName = "";
        edtFirstName = (EditText) view.findViewById(R.id.edtFirstName);
        edtLastName = (EditText) view.findViewById(R.id.edtLastName);
        edtPhoneNumber = (EditText) view.findViewById(R.id.edtPhoneNumber);
        edtAddress = (EditText) view.findViewById(R.id.edtAddress);
        edtVillage = (CustomEditText) view.findViewById(R.id.edtVillage);
        txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);
        txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        txtSubmit.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        edtVillage.setDrawableClickListener(this);


        // Split the stored full name at the first space into first and last name
        if (customerModel != null && customerModel.getName() != null && customerModel.getName().length() > 0) {
            String name = customerModel.getName();
            int space = name.indexOf(' ');
            // Example: "Sam Lee Roe" has its first space at index 3, giving first name "Sam" and
            // last name " Lee Roe" with the leading space kept; a name without a space fills only
            // the first name.
            firstName = (space == -1) ? name : name.substring(0,
                    space);
            lastName = space == -1 ? "" : name.substring(
                    space, name.length());
        } else {
            firstName = "";
        }

        // A known mobile number is shown read-only; otherwise the user must type one.
        if (customerModel != null && customerModel.getMobile() != null && customerModel.getMobile().length() > 0) {
            edtPhoneNumber.setText(customerModel.getMobile());
            edtPhoneNumber.setEnabled(false);
        } else {
            edtPhoneNumber.setEnabled(true);
        }

        // A stored phone preference replaces the mobile number set above. The enabled state still
        // follows whether the customer model had a mobile number.
        String storedPhone = utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), "");
        if (storedPhone != null && storedPhone.length() > 0) {
            edtPhoneNumber.setText(storedPhone);
        }

        // Each prefilled name part locks its field, and an empty or space-only part leaves it
        // editable. The trim matters for the last name, which keeps the space it was split at.
        if (firstName.trim().length() > 0) {
            edtFirstName.setText(firstName);
            edtFirstName.setEnabled(false);
        } else {
            edtFirstName.setEnabled(true);
        }

        if (lastName.trim().length() > 0) {
            edtLastName.setText(lastName);
            edtLastName.setEnabled(false);
        } else {
            edtLastName.setEnabled(true);
        }

        // Ties the address to the picked village: once a picked village of length n shrinks below
        // n - 1 characters, the address text is cleared.
        edtVillage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: after picking "Valley" the stored length is 6, so deleting one
                // character (length 5) keeps the address and deleting a second (length 4) clears
                // it. With the stored length at 0 the threshold is -1 and nothing is cleared.
                if (s.length() < villageEditTextLength - 1) {
                    edtAddress.getText().clear();
                }
                // Emptying the field resets the stored length, so later typing clears no address
                // until a new location is picked.
                if (s.length() == 0)
                    villageEditTextLength = 0;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar fragment may be absent from the header container, so the title and back
        // icon are set only when it is found.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.TRRINGO_REGISTRATION), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden for every click, before the matching action runs.
        utils.showHideKeyboard(getActivity(), false);
        switch (v.getId()) {

            case R.id.txtCancel:
                popFragment(R.id.mainContainer);
                break;
            case R.id.txtDateOfBirth:
                openDatePicker();
                break;
            case R.id.txtSubmit:
                // A failed check shows its own message, so nothing is sent until every field
                // passes.
                if (validateInputs()) {
                    submitRegistration();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message shows at a
     * time. Example: a 9-character phone number fails and a 10-character one passes; the length
     * test uses the untrimmed text, so spaces count.
     */
    private boolean validateInputs() {
        if (utils.isEmptyString(edtFirstName.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_NAME), true);
            return false;
        } else if (utils.isEmptyString(edtLastName.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_LAST_NAME), true);
            return false;
        } else if (utils.isEmptyString(edtVillage.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_VILLAGE), true);
            return false;
        } else if (utils.isEmptyString(edtPhoneNumber.getText().toString().trim()) || edtPhoneNumber.getText().toString().length() < 10) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_PHONE_NUMBER), true);
            return false;
        } else if (utils.isEmptyString(edtAddress.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_ADDRESS), true);
            return false;
        }
        return true;
    }

    private void submitRegistration() {

        // Without a working connection no request is made and only the error message shows.
        if (utils.isInternetWorking(getContext())) {

            // Request code 108 routes the reply to the registration branch of onServiceResponse;
            // the last argument is the loader message.
            utils.serviceCalls(getContext(), getResources().getString(R.string.SUBMIT_REGISTRATION_FORM), 1,
                    getJsonRequest(), true, 108, TrringoRegistrationFragment.this, getString(R.string.submitting_your_application));

        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Called only after a registration reply has stored the service's id; code 116 routes the
     * reply to the profile branch of onServiceResponse.
     */
    private void hitUpdateProfile() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.EDIT_PROFILE_URL), 1, getTringoJsonRequest(), true,
                    116, this, getString(R.string.loaderMsg));
        } else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Builds the profile update body mostly from stored data; the form's village and address text
     * are used only when their preferences are missing.
     */
    private String getTringoJsonRequest() {
        JSONObject myJson = new JSONObject();
        try {
            CustomerModel customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
            // With a stored customer model the body also carries its address and date of birth;
            // without one the name comes from the FULL_NAME preference instead.
            if (customerModel != null) {
                myJson.put(JsonTags.Name.name(), customerModel.getName());
                myJson.put(JsonTags.MobileNumber.name(), utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), ""));
                myJson.put(JsonTags.Address.name(), customerModel.getAddress1());
                myJson.put(JsonTags.DOB.name(), customerModel.getDateofBirth());
                // The stored village and address take priority over the field text; both call
                // sites write them from the fields just before this runs, so they normally match.
                myJson.put(JsonTags.TringoVillage.name(),utils.getPreference(getActivity(),Preferences.VILLAGE_TRRINGO.name(),edtVillage.getText().toString()));
                myJson.put(JsonTags.TringoAddress.name(), utils.getPreference(getActivity(), Preferences.ADDRESS_TRRINGO.name(), edtAddress.getText().toString()));
                // The id stored from the registration reply, or 0 if none was stored.
                myJson.put(JsonTags.TringoId.name(), utils.getPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0));

                // The guest flag is the inverse of IS_LOGIN: a logged-in user sends false, and a
                // missing flag counts as not logged in and sends true.
                myJson.put(JsonTags.IsGuestUser.name(), utils.getPreferenceBoolean
                        (getContext(), Preferences.IS_LOGIN.name(), false)?false:true);
            } else {
                myJson.put(JsonTags.Name.name(), utils.getPreference(getActivity(), Preferences.FULL_NAME.name(), ""));
                myJson.put(JsonTags.MobileNumber.name(), utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), ""));
                myJson.put(JsonTags.TringoId.name(), utils.getPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0));
                myJson.put(JsonTags.TringoVillage.name(), utils.getPreference(getActivity(), Preferences.VILLAGE_TRRINGO.name(), edtVillage.getText().toString()));
                myJson.put(JsonTags.TringoAddress.name(), utils.getPreference(getActivity(), Preferences.ADDRESS_TRRINGO.name(), edtAddress.getText().toString()));
                myJson.put(JsonTags.IsGuestUser.name(), utils.getPreferenceBoolean
                        (getContext(), Preferences.IS_LOGIN.name(), false)?false:true);
            }

        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        return myJson.toString();
    }


    /**
     * The registration body holds only the trimmed names, the phone and the picked location id;
     * village and address text are not sent.
     */
    private String getJsonRequest() {
        JSONObject myJson = new JSONObject();
        try {

            // Trimming removes the leading space the prefilled last name keeps after splitting.
            myJson.put(JsonTags.first_name.name(), edtFirstName.getText().toString().trim());
            myJson.put(JsonTags.last_name.name(), edtLastName.getText().toString().trim());
            myJson.put(JsonTags.mobile.name(), edtPhoneNumber.getText().toString().trim());
            myJson.put(JsonTags.location_id.name(), location_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myJson.toString();
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        JSONObject myJson;
        if (isSuccess) {
            switch (requestCode) {
                // registration request
                case 108:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            myJson = new JSONObject(response);
                            // A reply with status is handled as the attempt's result; otherwise
                            // status_code is checked, and a reply with neither key does nothing.
                            if (myJson.has(JsonTags.status.name())) {
                                if (myJson.getString(JsonTags.status.name()).equalsIgnoreCase("success")) {
                                    // The form values are stored before customer_id is read; if
                                    // that key is missing, the catch below skips the profile
                                    // update but the values stay stored.
                                    utils.addPreference(getActivity(), Preferences.FIRST_NAME_TRRINGO.name(), edtFirstName.getText().toString());
                                    utils.addPreference(getActivity(), Preferences.LAST_NAME_TRRINGO.name(), edtLastName.getText().toString());
                                    utils.addPreference(getActivity(), Preferences.MOBILE_NUMBER_TRRINGO.name(), edtPhoneNumber.getText().toString());
                                    utils.addPreference(getActivity(), Preferences.VILLAGE_TRRINGO.name(), edtVillage.getText().toString());
                                    utils.addPreference(getActivity(), Preferences.ADDRESS_TRRINGO.name(), edtAddress.getText().toString());
                                    utils.addPreferenceInt(getActivity(), Preferences.LOCATION_ID_TRRINGO.name(), location_id);
                                    int userId = myJson.getInt(JsonTags.customer_id.name());
                                    utils.addPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), userId);// customer id
                                    // The update chain continues only from this branch or from the
                                    // USER_ALREADY_EXISTS branch.
                                    hitUpdateProfile();

                                } else {
                                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                                }

                            } else if (myJson.has(JsonTags.status_code.name()))

                            {
                                String status_code = myJson.getString(JsonTags.status_code.name());
                                // UNABLE_TO_CREATE_FARMER shows the already-exists message, while
                                // USER_ALREADY_EXISTS is handled like success using the user_id
                                // from the reply; other codes show nothing.
                                if (status_code.equalsIgnoreCase("UNABLE_TO_CREATE_FARMER")) {
                                    utils.showSnackBar(getActivity(), getString(R.string.already_exists), false);
                                } else if (status_code.equalsIgnoreCase("USER_ALREADY_EXISTS")) {
                                    updateTrringoUserId(myJson);
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors in this branch are only logged and no message reaches
                            // the user.
                            e.printStackTrace();
                        }
                    }
                    break;

                // edit profile request
                case 116:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-integer Data key goes to the catch and shows the
                            // generic error.
                            if (jsonObject.getInt(JsonTags.Data.name()) == 1) {
                                utils.showSnackBar(getActivity(), getString(R.string.registration_success), false);
                                // The registered flag is stored as 1 before this screen is
                                // replaced.
                                utils.addPreferenceInt(getActivity(),Preferences.IS_TRRINGO_REGISTERED.name(),1);
                                // Opened from history, the history screen is shown again with
                                // FROM_HISTORY set; otherwise the tractor choice screen follows.
                                if(isHistory){
                                    TrringoHistoryFragment historyFragment=new TrringoHistoryFragment();
                                    Bundle bundle=new Bundle();
                                    bundle.putBoolean(Extras.FROM_HISTORY.name(),true);
                                    historyFragment.setArguments(bundle);
                                    replaceFragment(R.id.mainContainer,historyFragment,"TrringoHistoryFragment",true);
                                }else{
                                    TrringoChooseTractor tractorFragment = new TrringoChooseTractor();
                                    replaceFragment(R.id.mainContainer, tractorFragment, "TrringoChooseTractor", true);
                                }
                            } else {
                                utils.showSnackBar(getActivity(), getString(R.string.profile_update_error_msg), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }

                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;

                // location list request
                case 107:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            // The reply must be a bare JSON array; an object or other text goes to
                            // the catch.
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                // Parsing runs in an AsyncTask and the popup opens from its
                                // onPostExecute.
                                TrringoRegistrationFragment.parseLocationJson parse = new TrringoRegistrationFragment.parseLocationJson();
                                parse.execute(jsonArray);
                            } else {
                                // An empty array puts the searched village text into the message.
                                utils.showSnackBar(getActivity(), getString(R.string.NoLocationFoundWIth, edtVillage.getText().toString()), true);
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
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Shows the parsed locations in a focusable popup; a pick copies its data into the form and
     * dismisses the popup.
     */
    private void openDialog(final ArrayList<LocationSearch> listLocation) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater
                .inflate(R.layout.layout_spinner_item_dialog, null);

        TextView txtHeader = (TextView) layout.findViewById(R.id.txtHeader);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        int screenheight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;


        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let the popup close on a tap elsewhere and receive key events
        // for the listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        // The width is the screen width less 200 pixels, e.g. 880 on a screen 1080 pixels wide.
        popupWindow.setWidth(screenWidth - 200);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back closes only the popup and consumes the event, so the fragment stays on screen.
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        txtHeader.setText(getString(R.string.select_location));
        ListView listview = (ListView) layout.findViewById(R.id.listview);
        // The village field only supplies the window; Gravity.CENTER with zero offsets places the
        // popup at the window center.
        popupWindow.showAtLocation(edtVillage, Gravity.CENTER, 0, 0);
        ListAdapter customerAdapter = new ListAdapter(getActivity(), listLocation);
        listview.setAdapter(customerAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    if (listLocation.get(position) instanceof LocationSearch) {
                        LocationSearch locationSearch = (LocationSearch) listLocation.get(position);
                        String completeName = listLocation.get(position).getComplete_name();
                        // Address is the part of the complete name after the first ", ", or the whole name without a comma
                        int addressIndex = completeName.indexOf(',');
                        // Example: "Village, Block, District" has its comma at index 7, so the
                        // address starts at index 9 and reads "Block, District". The +2 skips the
                        // comma and one following space.
                        edtAddress.setText(addressIndex == -1 ? completeName : completeName.substring(addressIndex + 2, completeName.length()));
                        edtVillage.setText(locationSearch.getVillage());
                        edtVillage.setSelection(locationSearch.getVillage().length());
                        // Records the picked village length, which the text watcher compares later
                        // edits against.
                        villageEditTextLength = locationSearch.getVillage().length();
                        // location_id changes only through a pick, so an edited village still
                        // sends the last picked id.
                        location_id = locationSearch.getId();
                    }
                } catch (Exception e) {
                    // Any failure is logged and the popup is still dismissed below.
                    e.printStackTrace();
                }
                popupWindow.dismiss();

            }
        });

    }


    /**
     * Turns the location array into LocationSearch objects on a background thread, then opens the
     * popup on the UI thread.
     */
    class parseLocationJson extends AsyncTask<JSONArray, Void, ArrayList<LocationSearch>> {
        ArrayList<LocationSearch> listLocation;
        CharSequence[] completeNameForDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list per execution, created on the UI thread before the background work
            // starts.
            listLocation = new ArrayList<LocationSearch>();

        }

        @Override
        protected ArrayList<LocationSearch> doInBackground(JSONArray... jsonArrays) {
            try {
                JSONArray array = jsonArrays[0];
                completeNameForDialog = new CharSequence[array.length()];
                // Each entry needs id, complete_name, locale, village, latitude and longitude; a
                // missing key ends the loop, and the entries parsed so far are still returned.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject locationInfoObj = array.getJSONObject(i);
                    String completeName = locationInfoObj.getString(JsonTags.complete_name.name());
                    LocationSearch locationSearch = new LocationSearch();
                    locationSearch.setId(locationInfoObj.getInt(JsonTags.id.name()));
                    locationSearch.setComplete_name(completeName);
                    locationSearch.setLocale(locationInfoObj.getString(JsonTags.locale.name()));
                    locationSearch.setVillage(locationInfoObj.getString(JsonTags.village.name()));
                    locationSearch.setLatitude(locationInfoObj.getDouble(JsonTags.latitude.name()));
                    locationSearch.setLongitude(locationInfoObj.getDouble(JsonTags.longitude.name()));
                    completeNameForDialog[i] = completeName;
                    listLocation.add(locationSearch);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return listLocation;
        }

        @Override
        protected void onPostExecute(ArrayList<LocationSearch> locationSearches) {
            super.onPostExecute(locationSearches);
            // If the fragment was detached while parsing, no popup is opened.
            if (getContext() == null)
                return;
            openDialog(locationSearches);


        }
    }

    /**
     * Offers the same pick through a list dialog; locationList and listLocation must share
     * indexes, since the tapped index selects from listLocation.
     */
    void showLocationAlert(CharSequence[] locationList, final ArrayList<LocationSearch> listLocation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_location));
        builder.setItems(locationList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocationSearch locationSearch = (LocationSearch) listLocation.get(which);
                try {
                    String completeName = locationSearch.getComplete_name();
                    int commaindex = completeName.indexOf(',');
                    // This uses the same rule as the popup: the address is the text after the
                    // first ", ", or the whole name without a comma.
                    edtAddress.setText(commaindex == -1 ? completeName : completeName.substring(commaindex + 2, completeName.length()));
                    edtVillage.setText(locationSearch.getVillage());
                    edtVillage.setSelection(locationSearch.getVillage().length());
                    // Updates the same state as a popup pick, so the text watcher and submit
                    // behave alike for either path.
                    villageEditTextLength = locationSearch.getVillage().length();
                    location_id = locationSearch.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        builder.create().show();
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition anEnum) {
        switch (anEnum) {
            case RIGHT:
                utils.showHideKeyboard(getActivity(), false);
                // An empty village shows a message instead of sending a request.
                if (edtVillage.getText().toString().length() > 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put(JsonTags.term.name(), edtVillage.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The village text goes into the URL query as typed, and the reply comes back
                    // under request code 107.
                    utils.serviceCalls(getContext(), getResources().getString(R.string.GET_LOCATION_LIST_TRRINGO) + "?term=" + edtVillage.getText().toString(), 0, "", true, 107, this, getString(R.string.getting_locations));
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.village_is_empty), true);
                }
                break;
            default:
                break;
        }
    }
    private void openDatePicker() {
    }

    public void setDate(int integer, int integer1, int integer2) {
    }

    /**
     * Handles a USER_ALREADY_EXISTS reply like a registration success: the same form values are
     * stored, but the id comes from user_id instead of customer_id, and then the profile update is
     * sent.
     */
    private void updateTrringoUserId(JSONObject jsonObject) {
        JSONObject myJson = jsonObject;
        try {
            utils.addPreference(getActivity(), Preferences.FIRST_NAME_TRRINGO.name(), edtFirstName.getText().toString());
            utils.addPreference(getActivity(), Preferences.LAST_NAME_TRRINGO.name(), edtLastName.getText().toString());
            utils.addPreference(getActivity(), Preferences.MOBILE_NUMBER_TRRINGO.name(), edtPhoneNumber.getText().toString());
            utils.addPreference(getActivity(), Preferences.VILLAGE_TRRINGO.name(), edtVillage.getText().toString());
            utils.addPreference(getActivity(), Preferences.ADDRESS_TRRINGO.name(), edtAddress.getText().toString());
            utils.addPreferenceInt(getActivity(), Preferences.LOCATION_ID_TRRINGO.name(), location_id);
            // If user_id is missing, the catch skips the profile update, leaving the stored form
            // values in place.
            int userId = myJson.getInt(JsonTags.user_id.name());
            utils.addPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), userId);// customer id
            hitUpdateProfile();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
