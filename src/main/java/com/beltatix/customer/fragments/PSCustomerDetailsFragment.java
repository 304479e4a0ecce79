/*
 * Runs the product selector's result step: it requests the tractor models matching the usage,
 * category, implement and crop ids passed in the arguments while a bundled loader video plays, and
 * lets the customer confirm contact and farm details. Two flags tie the video and the request
 * together: isServiceCalled is set once the tractor list is parsed, and isAnimationComplete once
 * the video ends its first play. The Next button appears only when both hold, revealed by
 * whichever side finishes second. Pressing Next checks the phone number and saves the customer
 * details, and a successful save opens the tractor list screen, or shows an alert when no models
 * matched.
 */
package com.beltatix.customer.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.adapters.CustomSpinnerAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCallback for the lookup and save requests and InterfaceAlertDismiss for the
 * exit and no-combination alerts; the id constants below route each reply or button press.
 */
public class PSCustomerDetailsFragment extends BaseFragment implements WebServiceCallback, InterfaceAlertDismiss {

    private EditText edtFullName, etContactNo, etDistrict, etTaluka, etVillage, et_state;
    private Spinner spStates, spLandHolding;
    private LinearLayout llLandHolding, llStates;
    private TextView tvNext, txtSearching;
    /**
     * Request ids for the tractor lookup and the customer save, matched in onServiceResponse.
     */
    private final static int PRODUCT_SELECTOR_CALLBACK = 105;
    private final static int PRODUCT_SELECTOR_SAVE_CUSTOMER_CALLBACK = 106;
    /**
     * Alert ids that come back to onButtonClick.
     */
    private static final int EXIT_CONFIRMATION_CALLBACK = 12;
    private static final int NO_COMBINATION_CALLBACK = 13;

    private SurfaceView surfaceView;
    /**
     * Kept so the previous callback can be removed before a new one is added on the next initUI.
     */
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * The player currently bound to the surface, kept so surfaceDestroyed can release it.
     */
    private MediaPlayer mediaPlayer;

    private View view;
    private Utilities utils;
    private int usageID, catId, implementId, cropId;
    /**
     * Tractor models from the last lookup; null until a successful response is parsed, and passed
     * on to the next screen.
     */
    private ArrayList<TractorModel> listDetails;
    private EditText etLandHolding;
    /**
     * Set once the tractor list has been parsed; read by the video completion listener.
     */
    private boolean isServiceCalled = false;
    /**
     * Set when the loader video ends its first play; read by parseResponse.
     */
    private boolean isAnimationComplete = false;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        utils = Utilities.getInstance(getActivity());
        // The inflated view is kept across calls, so returning to this fragment reuses it with the
        // entered text, and initViews runs only the first time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_ps_customer_details, null);
            initViews();
        }
        // The lookup is sent on every call, including when the cached view is reused.
        getTractorByCombination();
        // Hidden until both the video and the lookup are done.
        tvNext.setVisibility(View.GONE);
        // Points at the raw video resource inside this app's own package.
        final Uri mVideoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/ic_animation_loader_video");
        // Removes the previous callback before adding a new one, so a reused view does not collect
        // several callbacks, each creating its own player.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (mVideoUri != null){
                    // MediaPlayer.create returns a prepared player already attached to the
                    // surface; storing it lets surfaceDestroyed release it.
                    final MediaPlayer player = MediaPlayer.create(getContext(), mVideoUri, surfaceHolder);
                    mediaPlayer = player;
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer completedPlayer) {
                            try {
                                // If the lookup finished first, the result is revealed now;
                                // otherwise the video restarts in looping mode to keep playing
                                // while waiting, and parseResponse reveals the result when the
                                // data arrives.
                                if(isServiceCalled){
                                    tvNext.setVisibility(View.VISIBLE);
                                    surfaceView.setVisibility(View.GONE);
                                    txtSearching.setText(getString(R.string.msg_result_ready));
                                }else {
                                    player.setLooping(true);
                                    player.start();
                                }
                                // Set in both branches so a later parseResponse knows the first
                                // play is over.
                                isAnimationComplete = true;
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });

                    player.start();
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Frees the player when the surface goes away; clearing the field stops a second
                // release.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        };
        surfaceView.getHolder().addCallback(surfaceCallback);
        return view;

    }

    private void initViews() {
        // Bundle.getInt gives 0 for an absent key, and with no arguments at all the ids stay 0;
        // all four go into the lookup request.
        if (getArguments() != null) {
            usageID = getArguments().getInt(Extras.usageID.name());
            catId = getArguments().getInt(Extras.catId.name());
            implementId = getArguments().getInt(Extras.implementId.name());
            cropId = getArguments().getInt(Extras.cropId.name());
        }
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        txtSearching = (TextView) view.findViewById(R.id.txtSearching);
        edtFullName = (EditText) view.findViewById(R.id.edtFullName);
        etContactNo = (EditText) view.findViewById(R.id.etContactNo);
        etDistrict = (EditText) view.findViewById(R.id.etDistrict);
        etTaluka = (EditText) view.findViewById(R.id.etTaluka);
        etVillage = (EditText) view.findViewById(R.id.etVillage);
        etLandHolding = (EditText) view.findViewById(R.id.etVillage);
        spStates = (Spinner) view.findViewById(R.id.spStates);
        spLandHolding = (Spinner) view.findViewById(R.id.spLandHolding);
        llLandHolding = (LinearLayout) view.findViewById(R.id.llLandHolding);
        llStates = (LinearLayout) view.findViewById(R.id.llStates);

        // Clicks reach onClick, which acts only on Next.
        tvNext.setOnClickListener(this);

        surfaceView = (SurfaceView)view.findViewById(R.id.surfaceView);
        // Places the video surface above the window so the video is not hidden behind the layout.
        surfaceView.setZOrderOnTop(true);

        // Set up touch listener for non-text box views to hide keyboard.
        setupUI(view);
        // We show saved customer details, to update customer contact details
        CustomerModel customerModel = (CustomerModel) utils.getPreferenceObject(getActivity(), Preferences.CUSTOMER_INFO.name());
        if (customerModel != null) {
            edtFullName.setText(customerModel.getName());
            etContactNo.setText(customerModel.getMobile());
        }

        // Land holding choices come from utils.getLHList; the selected item itself is later sent
        // as landOwned.
        CustomSpinnerAdapter lhAdapter = new CustomSpinnerAdapter(getContext(), R.id.txtItem, utils.getLHList(getContext()));
        spLandHolding.setAdapter(lhAdapter);
        lhAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Built from MainActivity.listStates, so a spinner position is also an index into that
        // list when getCustomerJsonRequest reads the state id.
        CustomSpinnerAdapter stateAdapter = new CustomSpinnerAdapter(getContext(), R.id.txtItem, ((MainActivity) getActivity()).listStates);
        spStates.setAdapter(stateAdapter);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private void getTractorByCombination() {
        if (utils.isInternetWorking(getActivity())) {
            // The reply arrives in onServiceResponse under PRODUCT_SELECTOR_CALLBACK.
            utils.serviceCalls(getActivity(), getResources().getString(R.string.GET_TRACTOR_BY_COMBINATION_URL), 1
                    , getJsonRequest(), false, PRODUCT_SELECTOR_CALLBACK, this, "");
        } else {
            // With no connection the loader video and searching text are hidden, and Next stays
            // hidden because no result can arrive.
            surfaceView.setVisibility(View.GONE);
            txtSearching.setVisibility(View.GONE);
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Function to handle the view click events
     * @param view the view clicked
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvNext:
                // The keyboard is closed first; the save runs only if the phone check passes.
                utils.showHideKeyboard(getActivity(), false);
                if (validations()) {
                    saveCustomerData();
                }
                break;
        }
    }

    /**
     * @return true if the entered contact number is valid
     */
    private boolean validations() {
        // Only the contact number is checked; the other fields are sent as typed, trimmed.
        if (!utils.validatePhoneNumberNew(getActivity(), etContactNo.getText().toString())) {
            utils.showSnackBar(getActivity(), getString(R.string.validation_number), true);
            return false;
        }
        return true;
    }

    /**
     * Function to save the customer details to the server
     */
    private void saveCustomerData() {
        if (utils.isInternetWorking(getActivity())) {
            // The reply is handled under PRODUCT_SELECTOR_SAVE_CUSTOMER_CALLBACK.
            utils.serviceCalls(getActivity(), getResources().getString(R.string.PRODUCT_SELECTOR_SAVE_CUSTOMER), 1
                    , getCustomerJsonRequest(), true, PRODUCT_SELECTOR_SAVE_CUSTOMER_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * @return the json request string to fetch the tractors for the selected combination
     */
    private String getJsonRequest() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put(JsonTags.usageID.name(), usageID);
            requestObject.put(JsonTags.catId.name(), catId);
            requestObject.put(JsonTags.implementId.name(), implementId);
            // The single cropId is sent under the CropIds key.
            requestObject.put(JsonTags.CropIds.name(), cropId);
            // The language id falls back to "3" when none is stored.
            requestObject.put(JsonTags.langId.name(), utils.getPreference(getActivity(), Preferences.LANGUAGE_ID.name(), "3"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    /**
     * @return the json request string to save the customer details
     */
    private String getCustomerJsonRequest() {
        JSONObject requestObject = new JSONObject();
        try {
            // The stored user id, or "0" when none is stored, is sent as both custId and
            // guestUserId.
            requestObject.put(JsonTags.custId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
            requestObject.put(JsonTags.guestUserId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
            requestObject.put(JsonTags.mobile.name(), etContactNo.getText().toString().trim());
            int statePos = spStates.getSelectedItemPosition();
            // Takes the state id from listStates at the spinner's position, which holds because
            // the spinner adapter was built from that same list.
            requestObject.put(JsonTags.stateId.name(), ((MainActivity) getActivity()).listStates.get(statePos).getStateId());
            requestObject.put(JsonTags.district.name(), etDistrict.getText().toString().trim());
            requestObject.put(JsonTags.tehsil.name(), etTaluka.getText().toString().trim());
            requestObject.put(JsonTags.village.name(), etVillage.getText().toString().trim());
            requestObject.put(JsonTags.landOwned.name(), spLandHolding.getSelectedItem());
            // tractorOwned is the number of entries in MainActivity.listTractorDetails, or 0 when
            // that list is null; with two saved tractors it is 2 and lstTractorOwned holds two
            // objects with brand, HP and exchange flag.
            requestObject.put(JsonTags.tractorOwned.name(), ((MainActivity) getActivity()).listTractorDetails != null ? ((MainActivity) getActivity()).listTractorDetails.size() : 0);
            requestObject.put(JsonTags.customerName.name(), edtFullName.getText().toString().trim());

            JSONArray jsonTractorArray = new JSONArray();
            if (((MainActivity) getActivity()).listTractorDetails != null) {
                JSONObject innerObject;
                for (int i = 0; i < ((MainActivity) getActivity()).listTractorDetails.size(); i++) {
                    innerObject = new JSONObject();
                    innerObject.put(JsonTags.tractorBrand.name(), ((MainActivity) getActivity()).listTractorDetails.get(i).getBrandName());
                    innerObject.put(JsonTags.tractorHP.name(), ((MainActivity) getActivity()).listTractorDetails.get(i).getHPName());
                    innerObject.put(JsonTags.isExchanged.name(), ((MainActivity) getActivity()).listTractorDetails.get(i).isExchanged());
                    jsonTractorArray.put(innerObject);
                }
            }
            requestObject.put(JsonTags.lstTractorOwned.name(), jsonTractorArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    /**
     * Function to set up touch listener for non-text box views to hide keyboard.
     *
     * @param view the root of the views to set up
     */
    private void setupUI(View view) {
        // Every view except text boxes gets a listener that closes the keyboard on touch;
        // returning false leaves the touch to the view's normal handling, so buttons and scrolling
        // still work.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    utils.showHideKeyboard(getActivity(), false);
                    return false;
                }
            });
        }
        // Recurses into every child so nested layouts are covered down to the leaves.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Function to set the toolbar title
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.product_selector), false, true, R.drawable.ic_back, true, R.drawable.ic_ps_titlebar_exit_module);
        }
    }

    /**
     * Function to handle the back press of device
     */
    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * @param success true if the service call succeeded
     * @param result the data returned from the web service
     * @param requestId the request id of the service to identify it
     */
    @Override
    public void onServiceResponse(boolean success, String result, int requestId) {
        // Any lookup failure hides the loader and shows an alert; the save reply moves on only
        // when Status is true.
        switch (requestId) {
            case PRODUCT_SELECTOR_CALLBACK:
                if (success && result.length() != 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean(Extras.Status.name())) {
                                // isServiceCalled is set after parsing, so if the video finishes
                                // later its completion listener reveals the result.
                                parseResponse(jsonObject);
                                isServiceCalled = true;
                            } else {
                                surfaceView.setVisibility(View.GONE);
                                txtSearching.setVisibility(View.GONE);
                                utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            surfaceView.setVisibility(View.GONE);
                            txtSearching.setVisibility(View.GONE);
                            utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                        }
                } else {
                    surfaceView.setVisibility(View.GONE);
                    txtSearching.setVisibility(View.GONE);
                    utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                }
                break;

            case PRODUCT_SELECTOR_SAVE_CUSTOMER_CALLBACK:
                if (success) {
                    if (result.length() != 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean(Extras.Status.name())) {
                                // Navigation needs at least one parsed model; an empty or missing
                                // list shows the no-combination alert instead.
                                if (listDetails != null && listDetails.size() > 0) {
                                    Fragment fragment = new CombinationTractorFragment();
                                    Bundle bundle = new Bundle();
                                    // The ArrayList is passed whole as a Serializable extra for
                                    // CombinationTractorFragment to read.
                                    bundle.putSerializable(Extras.TractorModel.name(), listDetails);
                                    fragment.setArguments(bundle);
                                    replaceFragment(R.id.mainContainer, fragment, "CombinationTractorFragment", true);
                                } else {
                                    utils.showAlert(getActivity(), this, getString(R.string.msg_no_combination_found), "", getString(R.string.txt_try_other), "", NO_COMBINATION_CALLBACK);
                                }
                            } else {
                                // A false Status on save shows a snackbar and stays on this
                                // screen.
                                utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    private void parseResponse(JSONObject jsonObject) {
        try {
            // A new list per response; if an entry fails to parse, the models read before it are
            // kept and the rest are skipped.
            listDetails = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray(JsonTags.Data.name());
            for (int i = 0; i < array.length(); i++) {
                TractorModel detailsModel = new TractorModel();
                JSONObject innerObject = array.getJSONObject(i);
                // Each field defaults to an empty string when its key is absent.
                detailsModel.setVideoURL(innerObject.has(JsonTags.VideoURL.name()) ? innerObject.getString(JsonTags.VideoURL.name()) : "");
                detailsModel.setBrocherURL(innerObject.has(JsonTags.BrocherURL.name()) ? innerObject.getString(JsonTags.BrocherURL.name()) : "");
                detailsModel.setModelID(innerObject.has(JsonTags.ModelId.name()) ? innerObject.getString(JsonTags.ModelId.name()) : "");
                detailsModel.setImageUrl(innerObject.has(JsonTags.ImageURL.name()) ? innerObject.getString(JsonTags.ImageURL.name()) : "");
                detailsModel.setTractorModel(innerObject.has(JsonTags.Name.name()) ? innerObject.getString(JsonTags.Name.name()) : "");
                listDetails.add(detailsModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // When the video has already ended its first play, its completion listener ran before
            // the data was ready, so the result is revealed here instead.
            if(isAnimationComplete){
                tvNext.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.GONE);
                txtSearching.setText(getString(R.string.msg_result_ready));
                isServiceCalled = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Function to handle right click, the exit button click event.
     * Alert dialog is shown with the confirmation messgae to the user.
     */
    public void onRightClick() {
        // A confirmation alert with YES and NO buttons; the answer comes back to onButtonClick
        // under EXIT_CONFIRMATION_CALLBACK.
        utils.showAlert(getActivity(), this, getResources().getString(R.string.EXIT_PRODUCT_SELECTOR), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), EXIT_CONFIRMATION_CALLBACK);
    }

    @Override
    public void onButtonClick(boolean positiveButtonPressed, int requestID) {
        switch (requestID) {
            case EXIT_CONFIRMATION_CALLBACK:
                // Only the negative button acts here, replacing the screen with
                // ProductSelectorFragment.
                if (!positiveButtonPressed) {
                    replaceFragment(R.id.mainContainer, new ProductSelectorFragment(), "ProductSelectorFragment", false);
                }
                break;
            case NO_COMBINATION_CALLBACK:
                // Only the negative button acts here, popping this screen from the main container.
                if (!positiveButtonPressed) {
                    popFragment(R.id.mainContainer);
                }
                break;
        }
    }

    @Override
    public void onButtonClick(boolean positiveButtonPressed, int requestID, int value){

    }
}
