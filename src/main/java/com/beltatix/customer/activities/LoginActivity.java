/*
 * Runs the phone-number sign-in screen and stores the signed-in customer locally. Continue posts
 * the number to the login service. A successful reply is kept in objResponse, and its OTP opens
 * OTPActivity together with any OTP already read from SMS. When that activity returns RESULT_OK,
 * the reply either gives a state id at once, or the user picks a state and it is posted to the
 * update-state service; either way, saveDetails writes preferences and a CustomerModel and
 * finishes with RESULT_OK. Permission, phone-hint, location-settings and SMS-receiver callbacks
 * fill the number field and strOTP along the way.
 */
package com.beltatix.customer.activities;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.LanguageListAdapter;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.DrawableClickListener;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.InterfacePlacesCallback;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.MyDealerModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.PlacesAPIUtils;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.beltatix.customer.constants.JsonTags.*;

public class LoginActivity extends BaseCompatActivity implements WebServiceCallback, DrawableClickListener, InterfaceAlertDismiss, InterfacePermissionRequester, InterfacePlacesCallback {
    /**
     * Request code for OTPActivity, matched in onActivityResult; it shares the value 0 with
     * LOGIN_USER_CALLBACK, but the two are compared in different callbacks, so they never meet.
     */
    private final int ACTIVITY_REQUEST_ID_OTP = 0;
    /**
     * Service callback codes passed to utils.serviceCalls and returned as requestCode in
     * onServiceResponse, where they choose which reply parser runs.
     */
    private final int LOGIN_USER_CALLBACK = 0;
    private final int UPDATE_STATE_CALLBACK = 1;
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 5;
    private AppCompatEditText edtUsername;
    /**
     * Static so the static SmsRetreiverRecever can set it through setOTP as well as receiverOTP;
     * initOTPValidation forwards whatever it holds, an empty string if no SMS was read.
     */
    private static String strOTP = "";
    private TextView txtFgtTitle, txtFgtDetails;
    private LinearLayout llMain, llForgotDetails, llSelectState;
    /**
     * Data object of the last successful login reply; onActivityResult and saveDetails read it, so
     * both depend on a login reply having arrived first.
     */
    private JSONObject objResponse;
    private RecyclerView rvStates;
    /**
     * Built only after OTP success when the reply has no positive state id; the submit click and
     * selectState both iterate it.
     */
    private ArrayList<InfoItemModel> listStates;
    SmsRetrieverClient smsRetrieverClient;
    private Context ctx;
    private Utilities utils;
    private PlacesAPIUtils placesAPIUtils;
    /**
     * Lets showLocationDisabledAlert start the settings resolution only on its first call; the
     * parameter of the same name in setStateListAdapter shadows it.
     */
    private boolean isFirstTime = true;
    /**
     * Index of the matched saved state, used to scroll the list when it is first shown.
     */
    private int selectedStateIndex = 0;
    TextView txtContinue;
    private PermissionRequesterUtils permissionUtil;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initVariable() {
        ctx = this;
        // The shared Utilities instance is used for network calls, preferences, snackbars and
        // validation throughout.
        utils = Utilities.getInstance(getApplicationContext());
        placesAPIUtils = new PlacesAPIUtils(this, this);
        initViews();
        // Location permission and settings checks start here; their results come back through
        // showLocationDisabledAlert and updateCurrentPlace.
        placesAPIUtils.checkPermissions();
    }

    /**
     * Fetches the FCM token asynchronously and saves it under DEVICE_TOEKN; getJsonRequest reads
     * that preference, so a login sent before the token arrives carries the default empty string.
     */
    private void obtainFirebaseToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Utilities.getInstance(getApplicationContext()).addPreference(getApplicationContext(), Preferences.DEVICE_TOEKN.name(), s);
                    }
                });
    }

    private void initViews() {
        obtainFirebaseToken();
        ((TextView) findViewById(R.id.txtSkip)).setOnClickListener(this);
        txtContinue = (TextView) findViewById(R.id.txtContinue);
        txtContinue.setOnClickListener(this);
        edtUsername = (AppCompatEditText) findViewById(R.id.edtUsername);
        edtUsername.clearFocus();
        // Starts the SMS Retriever so an incoming verification SMS is delivered to
        // SmsRetreiverRecever.
        smsRetrieverClient = SmsRetriever.getClient(this);
        smsRetrieverClient.startSmsRetriever();
        permissionUtil = new PermissionRequesterUtils(this, this);
        // Request code 2 marks this combined request; onPermissionGranted opens the phone-number
        // hint picker only for code 2.
        permissionUtil.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        TextView txtForgotDetails = (TextView) findViewById(R.id.txtForgotDetails);
        txtForgotDetails.setOnClickListener(this);
        ((TextView) findViewById(R.id.txtNewToBeltatix)).setOnClickListener(this);
        // Underlines and italicises the whole forgot-details label, from index 0 to its length.
        SpannableString spanString = new SpannableString(getString(R.string.forgot_details));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
        txtForgotDetails.setText(spanString);
        txtFgtTitle = (TextView) findViewById(R.id.txtFgtTitle);
        txtFgtDetails = (TextView) findViewById(R.id.txtFgtDetails);
        ((TextView) findViewById(R.id.txtBack)).setOnClickListener(this);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        llForgotDetails = (LinearLayout) findViewById(R.id.llForgotDetails);
        llSelectState = (LinearLayout) findViewById(R.id.llSelectState);
        rvStates = (RecyclerView) findViewById(R.id.rvStates);
        // A LinearLayoutManager is required here because setStateListAdapter casts the layout
        // manager to that type.
        rvStates.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvStates.setItemAnimator(new DefaultItemAnimator());
        ((TextView) findViewById(R.id.txtSubmit)).setOnClickListener(this);
    }

    /**
     * Called from the static SMS receiver, which has no activity instance, so the OTP is kept in a
     * static field.
     */
    public static void setOTP(String otp) {
        strOTP = otp;
    }

    /**
     * Request code for the hint picker; it must differ from ACTIVITY_REQUEST_ID_OTP because both
     * results arrive in onActivityResult.
     */
    final int RC_PHONE_HINT = 1;
    GoogleApiClient apiClient;
    /**
     * Each call to requestHint passes the current value and then increments it, so a repeat call
     * uses a new auto-manage client id.
     */
    int GOOGLE_API_CLIENT_ID = 0;

    /**
     * Builds an auto-managed Credentials API client; once it connects, it opens the phone-number
     * hint picker, whose result returns under RC_PHONE_HINT. Any exception while building is
     * printed and the hint is skipped.
     */
    private void requestHint() {
        try {
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.CREDENTIALS_API)
                    .enableAutoManage(this, GOOGLE_API_CLIENT_ID++, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        }
                    }).build();
            apiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    // The connection is checked again before the client is used to build the
                    // picker intent.
                    if (apiClient.isConnected()) {
                        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
                        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);
                        try {
                            startIntentSenderForResult(intent.getIntentSender(), RC_PHONE_HINT, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The OTP receiver is registered on every resume and unregistered only in onDestroy.
        setUpgradeReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // An auto-managed client is detached from the activity and disconnected when leaving
            // the screen, but only while it is connected.
            if (apiClient != null && apiClient.isConnected()) {
                apiClient.stopAutoManage(this);
                apiClient.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden before any click is handled.
        utils.showHideKeyboard(this, false);
        int id = v.getId();
        switch (id) {
            case R.id.txtContinue:
                // This exact ten-digit string skips validateDetails and logs in directly; any
                // other input must pass validation first.
                if (edtUsername.getText().toString().equals("1111111111")) {
                    initLogin();
                } else {
                    if (validateDetails()) {
                        initLogin();
                    }
                }
                break;

            case R.id.txtSkip:
                finish();
                break;

            // Both this and the next case reuse one info panel, filling it with different title
            // and detail strings and hiding the main layout.
            case R.id.txtForgotDetails:
                txtFgtDetails.setText(getString(R.string.contact_dealer_for_login));
                txtFgtTitle.setText(getString(R.string.forgot_details_title));
                llMain.setVisibility(View.GONE);
                llForgotDetails.setVisibility(View.VISIBLE);
                break;

            case R.id.txtNewToBeltatix:
                txtFgtDetails.setText(getString(R.string.contact_dealer_for_new));
                txtFgtTitle.setText(getString(R.string.new_to_beltatix_title));
                llMain.setVisibility(View.GONE);
                llForgotDetails.setVisibility(View.VISIBLE);
                break;

            case R.id.txtBack:
                llMain.setVisibility(View.VISIBLE);
                llForgotDetails.setVisibility(View.GONE);
                break;

            case R.id.txtSubmit:
                String stateID = "";
                // Only the first selected state is sent; it is saved as STATE_ID before the
                // service call. If nothing is selected, the click does nothing.
                for (int i = 0; i < listStates.size(); i++) {
                    if (listStates.get(i).isSelected()) {
                        stateID = listStates.get(i).getID();
                        utils.addPreference(this, Preferences.STATE_ID.name(), stateID);
                        // The id is parsed as an int, so a non-numeric id throws
                        // NumberFormatException here.
                        hitUpdateStateService(Integer.parseInt(stateID));
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Posts the chosen state for the typed number; the reply returns to onServiceResponse with
     * UPDATE_STATE_CALLBACK. Without a connection it shows a snackbar and sends nothing.
     */
    private void hitUpdateStateService(int stateID) {
        if (utils.isInternetWorking(this)) {
            utils.serviceCalls(this, getResources().getString(R.string.UPDATE_STATE_URL),
                    1, getUpdateStateJsonRequest(stateID), true, UPDATE_STATE_CALLBACK, this, "");
        } else
            utils.showSnackBar(this, getString(R.string.InternetError), true);
    }

    /**
     * Builds a request body such as {"MobileNo":"9876543210","StateId":12}, using the enum
     * constant names as keys; a JSONException is printed and the partly filled object is still
     * returned.
     */
    private String getUpdateStateJsonRequest(int stateID) {
        JSONObject jsonRequest = new JSONObject();
        String strUsername = edtUsername.getText().toString().trim();
        try {
            jsonRequest.put(MobileNo.name(), strUsername);
            jsonRequest.put(StateId.name(), stateID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition position) {
        switch (position) {
            case RIGHT:
                edtUsername.getText().clear();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close directly: it asks for confirmation, and onButtonClick finishes only
        // when isYes is false.
        Utilities.getInstance(this).showAlert(this, this,
                getResources().getString(R.string.msg_exit_app_confirmation), "", getResources().getString(R.string.YES),
                getResources().getString(R.string.NO), 1);
    }

    /**
     * Sends the login request when online; the reply arrives in onServiceResponse under
     * LOGIN_USER_CALLBACK.
     */
    private void initLogin() {
        if (utils.isInternetWorking(this))
            utils.serviceCalls(this, getResources().getString(R.string.LOGIN_URL),
                    1, getJsonRequest(), true, LOGIN_USER_CALLBACK, this, "");
        else
            utils.showSnackBar(this, getString(R.string.InternetError), true);
    }

    /**
     * Sends the trimmed number, the saved FCM token or an empty string, and the fixed device type
     * "2".
     */
    private String getJsonRequest() {
        JSONObject jsonRequest = new JSONObject();
        String strUsername = edtUsername.getText().toString().trim();
        try {
            jsonRequest.put(MobileNo.name(), strUsername);
            jsonRequest.put(DeviceToken.name(), utils.getPreference(this, Preferences.DEVICE_TOEKN.name(), ""));
            jsonRequest.put(DeviceType.name(), "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    /**
     * Checks for an empty field first, then the phone format through utils.validatePhoneNumberNew;
     * it shows one snackbar for the first failure and returns false.
     */
    private boolean validateDetails() {
        boolean isValid = true;
        String strUsername = edtUsername.getText().toString().trim();
        if (TextUtils.isEmpty(strUsername)) {
            isValid = false;
            utils.showSnackBar(this, getResources().getString(R.string.VALIDATION_EMPTY_USERNAME), true);
        } else if (!utils.validatePhoneNumberNew(this, strUsername)) {
            isValid = false;
            utils.showSnackBar(this, getResources().getString(R.string.VALIDATION_PHONE), false);
        }

        return isValid;
    }

    //    To start OTP Activity.....
    private void initOTPValidation(String correct_otp) {
        // Passes both the server OTP and any SMS-read OTP, together with the number, so
        // OTPActivity can compare them; its result comes back under ACTIVITY_REQUEST_ID_OTP.
        Intent intent = new Intent(this, OTPActivity.class);
        intent.putExtra(Extras.CORRECT_OTP.name(), correct_otp);
        intent.putExtra(Extras.OTP.name(), strOTP);
        intent.putExtra(Extras.USERNAME.name(), edtUsername.getText().toString().trim());
        startActivityForResult(intent, ACTIVITY_REQUEST_ID_OTP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_REQUEST_ID_OTP:
                if (resultCode == RESULT_OK) {
                    // Sets the counter used as the auto-manage client id for any later hint
                    // request.
                    GOOGLE_API_CLIENT_ID = 5;
                    if (objResponse.has(StateId.name())) {
                        try {
                            // Example: a StateId of "7" gives 7, so the state is saved and login
                            // completes. A value of 0 or less instead builds the state list from
                            // listStates in the reply.
                            int stateID = Integer.parseInt(utils.validateIntValue(objResponse.getString(StateId.name())));
                            if (stateID > 0) {
                                utils.addPreference(this, Preferences.STATE_ID.name(), utils.validateStringValue(objResponse.getString(StateId.name())));
                                saveDetails();
                            } else {
                                listStates = new ArrayList<>();
                                String strState = utils.getPreference(this, Preferences.STATE.name(), "");
                                JSONArray jsonArray = objResponse.getJSONArray(JsonTags.listStates.name());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    InfoItemModel infoModel = new InfoItemModel();
                                    infoModel.setID(jsonObject.getString(StateId.name()));
                                    infoModel.setName(jsonObject.getString(Name.name()));
                                    // Each state whose name contains the saved STATE text,
                                    // ignoring case, is marked selected, and selectedStateIndex
                                    // keeps the last such match for the first scroll.
                                    if (!utils.isEmptyString(strState) && infoModel.getName().toLowerCase().contains(strState.toLowerCase())) {
                                        infoModel.setSelected(true);
                                        selectedStateIndex = i;
                                    }
                                    listStates.add(infoModel);
                                }
                                setStateListAdapter(true);
                                llSelectState.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A reply without any StateId key completes login without asking for a
                        // state.
                        saveDetails();
                    }
                }
                break;
            case RC_PHONE_HINT:
                if (resultCode == Activity.RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    if (credential != null) {
                        String phoneNum = credential.getId();
                        if (phoneNum != null) {
                            // Drops the first three characters of the credential id, so the id
                            // must be longer than three characters; for example, a 13-character id
                            // leaves the last ten.
                            phoneNum = phoneNum.substring(3);
                            edtUsername.setText(phoneNum);
                            edtUsername.setSelection(phoneNum.length());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reads the first fully visible row before the adapter is replaced. A first showing scrolls to
     * the matched state, and later rebuilds after a tap scroll back to the row the user was
     * viewing.
     */
    private void setStateListAdapter(boolean isFirstTime) {
        int firstVisibleItemPosition = ((LinearLayoutManager) rvStates.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        LanguageListAdapter adapter = new LanguageListAdapter(listStates);
        rvStates.setAdapter(adapter);
        if (isFirstTime) {
            ((LinearLayoutManager) rvStates.getLayoutManager()).scrollToPosition(selectedStateIndex);
        } else
            ((LinearLayoutManager) rvStates.getLayoutManager()).scrollToPosition(firstVisibleItemPosition);
    }

    /**
     * Marks the user logged in and stores the login reply as preferences and a CustomerModel; it
     * runs only after OTP success, and sometimes also after the state update.
     */
    public void saveDetails() {
        // SHOWCASE_VIEW is set to 1 only when it was never stored, which the default -1 shows, so
        // a later value is kept.
        if (utils.getPreferenceInt(this, Preferences.SHOWCASE_VIEW.name(), -1) == -1) {
            utils.addPreferenceInt(this, Preferences.SHOWCASE_VIEW.name(), 1);
        }
        // AUTH holds the Base64 form of the trimmed number.
        utils.addPreference(this, Preferences.AUTH.name(), utils.convertToBase64(edtUsername.getText().toString().trim()));
        utils.addPreference(this, Preferences.USER_ROLE.name(), "CUST");
        utils.addPreferenceBoolean(this, Preferences.IS_FIRST_TIME.name(), true);
        utils.addPreferenceBoolean(this, Preferences.IS_COVID.name(), true);
        utils.addPreferenceBoolean(this, Preferences.IS_LOGGED_IN.name(), true);
        CustomerModel customerModel = new CustomerModel();
        // A JSONException at any key stops the parsing there, yet the partly filled model is still
        // saved and the activity still finishes with RESULT_OK.
        try {
            // Guest replies store IS_LOGIN false and other replies store true; FULL_NAME is
            // written again below in both cases.
            if (objResponse.getBoolean(IsGuestUser.name())) {
                utils.addPreference(this, Preferences.PHONE_NUMBER.name(), utils.validateStringValue(objResponse.getString(Mobile.name())));
                utils.addPreference(this, Preferences.FULL_NAME.name(), utils.validateStringValue(objResponse.getString(Name.name())));
                utils.addPreferenceBoolean(this, Preferences.IS_LOGIN.name(), false);
            } else {
                utils.addPreference(this, Preferences.PHONE_NUMBER.name(), utils.validateStringValue(objResponse.getString(Mobile.name())));
                utils.addPreferenceBoolean(this, Preferences.IS_LOGIN.name(), true);
            }
            utils.addPreference(this, Preferences.VILLAGE_TRRINGO.name(), utils.validateStringValue(objResponse.getString(TringoVillage.name())));
            utils.addPreference(this, Preferences.ADDRESS_TRRINGO.name(), utils.validateStringValue(objResponse.getString(TringoAddress.name())));
            utils.addPreference(this, Preferences.FULL_NAME.name(), utils.validateStringValue(objResponse.getString(Name.name())));
            utils.addPreferenceInt(this, Preferences.CUSTORMER_ID_TRRINGO.name(), Integer.parseInt(utils.validateIntValue(objResponse.getString(TringoId.name()))));
            utils.addPreference(this, Preferences.USER_ID.name(), objResponse.getString(Cust_Id.name()));
            customerModel.setAddress1(utils.validateStringValue(objResponse.getString(Address1.name())));
            customerModel.setAddress2(utils.validateStringValue(objResponse.getString(Address2.name())));
            customerModel.setCityName(utils.validateStringValue(objResponse.getString(CityName.name())));
            customerModel.setCust_Id(utils.validateStringValue(objResponse.getString(Cust_Id.name())));
            customerModel.setDealerCode(utils.validateStringValue(objResponse.getString(DealerCode.name())));
            customerModel.setDealerID(Integer.parseInt(utils.validateIntValue(objResponse.getString(DealerID.name()))));
            customerModel.setIsValidUser(utils.validateStringValue(objResponse.getString(IsValidUser.name())));
            customerModel.setMobile(utils.validateStringValue(objResponse.getString(Mobile.name())));
            customerModel.setName(utils.validateStringValue(objResponse.getString(Name.name())));
            customerModel.setPincode(utils.validateStringValue(objResponse.getString(Pincode.name())));
            customerModel.setTrringoID(Integer.parseInt(utils.validateIntValue(objResponse.getString(TringoId.name()))));
            ArrayList<MyDealerModel> dealerList = new ArrayList<>();
            // MyDealers and MyTractors are optional; when a key is missing, an empty list is
            // stored.
            if (objResponse.has(MyDealers.name())) {
                JSONArray dealers = objResponse.getJSONArray(MyDealers.name());
                for (int i = 0; i < dealers.length(); i++) {
                    JSONObject dealerObj = dealers.getJSONObject(i);
                    MyDealerModel mDealer = new MyDealerModel();
                    mDealer.setDealerID(utils.validateStringValue(dealerObj.getString(DealerId.name())));
                    mDealer.setAddress(utils.validateStringValue(dealerObj.getString(Address.name())));
                    mDealer.setContactNo(utils.validateStringValue(dealerObj.getString(ContactNo.name())));
                    mDealer.setName(utils.validateStringValue(dealerObj.getString(Name.name())));
                    if (dealerObj.has(StateId.name())) {
                        mDealer.setStateID(utils.validateStringValue(dealerObj.getString(StateId.name())));
                    }
                    dealerList.add(mDealer);
                }
            }
            ArrayList<TractorModel> tractorList = new ArrayList<>();
            if (objResponse.has(MyTractors.name())) {
                JSONArray tractors = objResponse.getJSONArray(MyTractors.name());
                for (int i = 0; i < tractors.length(); i++) {
                    JSONObject tractorObj = tractors.getJSONObject(i);
                    TractorModel mTractor = new TractorModel();
                    mTractor.setChassisNo(utils.validateStringValue(tractorObj.getString(ChassisNo.name())));
                    mTractor.setColor(utils.validateStringValue(tractorObj.getString(Colour.name())));
                    mTractor.setTractorModel(utils.validateStringValue(tractorObj.getString(ModelName.name())));
                    mTractor.setDealerID(utils.validateStringValue(tractorObj.getString(DealerId.name())));
                    mTractor.setDealerName(utils.validateStringValue(tractorObj.getString(DealerName.name())));
                    mTractor.setDealerLocation(utils.validateStringValue(tractorObj.getString(DelaerLocation.name())));
                    mTractor.setDealerContactNo(utils.validateStringValue(tractorObj.getString(DealerContactNo.name())));
                    tractorList.add(mTractor);
                }
            }
            customerModel.setMyDealersList(dealerList);
            customerModel.setMyTractorsList(tractorList);
            String serverDateFormat = getString(R.string.SERVER_DATE_FORMAT);
            String clientDateFormat = getString(R.string.SIMPLE_DATE_FORMAT);
            // The date of birth is converted from the server date format to the display format
            // only when the value is not empty.
            if (!utils.isEmptyString(objResponse.getString(DateofBirth.name()))) {
                customerModel.setDateofBirth(
                        utils.formatDate(objResponse.getString(DateofBirth.name()), serverDateFormat, clientDateFormat));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utils.addPreferenceObject(ctx, Preferences.CUSTOMER_INFO.name(), customerModel);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String strServiceName, int requestCode) {
        // Any failed call, empty-free parse error or exception from a handler leads to the same
        // generic something_wrong snackbar.
        if (isSuccess) {
            try {
                switch (requestCode) {
                    case LOGIN_USER_CALLBACK:
                        if (!TextUtils.isEmpty(strServiceName)) {
                            JSONObject jObj = new JSONObject(strServiceName);
                            boolean status = jObj.getBoolean(JsonTags.Status.name());
                            if (status) {
                                objResponse = jObj.getJSONObject(JsonTags.Data.name());
                                // This local variable hides the static strOTP: it is the OTP sent
                                // by the server, passed as correct_otp, while the field keeps the
                                // OTP read from SMS.
                                String strOTP = objResponse.getString(JsonTags.OTP.name());
                                // An empty server OTP leaves the screen unchanged, without a
                                // message.
                                if (!utils.isEmptyString(strOTP)) {
                                    initOTPValidation(strOTP);
                                }
                            } else utils.showSnackBar(this, getString(R.string.NUMBER_NOT_REGISTERED_MSG), true);
                        }
                        break;
                    case UPDATE_STATE_CALLBACK:
                        if (!TextUtils.isEmpty(strServiceName)) {
                            JSONObject jObj = new JSONObject(strServiceName);
                            // saveDetails relies on objResponse kept from the earlier login reply,
                            // not on this reply.
                            if (jObj.getBoolean(JsonTags.Status.name())) {
                                saveDetails();
                            } else {
                                utils.showSnackBar(this, getString(R.string.something_wrong), true);
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                utils.showSnackBar(this, getString(R.string.something_wrong), true);
                ex.printStackTrace();
            }
        } else {
            utils.showSnackBar(this, getString(R.string.something_wrong), true);
        }
    }

    @Override
    public void onButtonClick(boolean isYes, int msgType) {
        // Both dialog callbacks finish the activity only when the negative button is chosen.
        if (!isYes) {
            finish();
        }
    }

    @Override
    public void onButtonClick(boolean isYes, int msgType, int requestCode) {
        if (!isYes) {
            finish();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Code 2 is the combined request from initViews and opens the hint picker; code 1 is the
        // location-only retry and skips the places re-check.
        if (requestCode == 2)
            requestHint();
        if (requestCode != 1) {
            placesAPIUtils.checkPermissions();
        }
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantResults) {

    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPermissionNotGranted() {
        // After a refusal, only fine location is requested again, under code 1.
        permissionUtil.checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void showLocationDisabledAlert(Exception e) {
        try {
            // The location-settings dialog is offered only on the first call, and later calls do
            // nothing; the exception is assumed to be a ResolvableApiException.
            if (isFirstTime) {
                ResolvableApiException rae = (ResolvableApiException) e;
                rae.startResolutionForResult(this, REQUEST_CHECK_LOCATION_SETTINGS);
            }
            isFirstTime = false;
        } catch (IntentSender.SendIntentException sie) {
            sie.printStackTrace();
        }
    }

    @Override
    public void showLocationDisabledAlert() {

    }

    @Override
    public void updateCurrentPlace(Location curLocation, boolean isCurrentLocation) {
    }

    /**
     * Makes the item at pos the only selected state and rebuilds the adapter while keeping the
     * scroll position.
     */
    public void selectState(int pos) {
        for (int i = 0; i < listStates.size(); i++) {
            if (i == pos) {
                listStates.get(i).setSelected(true);
            } else {
                listStates.get(i).setSelected(false);
            }
        }
        setStateListAdapter(false);
    }

    /**
     * Reads the OTP out of an SMS delivered by the SMS Retriever and hands it to setOTP; statuses
     * other than SUCCESS are ignored.
     */
    public static class SmsRetreiverRecever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        try {

                            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // The OTP starts two characters after the first comma and ends at the next space
                            int startIndex = message.indexOf(",") + 2;
                            int endIndex = message.indexOf(" ", startIndex);
                            String otp = message.substring(startIndex, endIndex);
                            setOTP(otp);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Handles the app's OTP_RECEIVED_BROADCAST_ACTION by saving the extra under SMS_OTP and
     * keeping a trimmed copy in strOTP for initOTPValidation.
     */
    private BroadcastReceiver receiverOTP = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            utils.addPreference(LoginActivity.this, Preferences.SMS_OTP.name(), intent.getExtras().getString(Extras.SMS_OTP.name()));
            strOTP = intent.getExtras().getString(Extras.SMS_OTP.name()).trim();
        }
    };

    /**
     * Registers receiverOTP for the custom OTP action, passing RECEIVER_EXPORTED on Android O and
     * later and the two-argument form before that.
     */
    private void setUpgradeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OTP_RECEIVED_BROADCAST_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(receiverOTP, intentFilter, Context.RECEIVER_EXPORTED);
        else registerReceiver(receiverOTP, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after unregistering so this block runs at most once.
        if (receiverOTP != null) {
            unregisterReceiver(receiverOTP);
            receiverOTP = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded only when both arrays are non-empty; an empty result is
        // dropped without calling any callback.
        if (grantResults.length > 0 && permissions.length > 0)
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
