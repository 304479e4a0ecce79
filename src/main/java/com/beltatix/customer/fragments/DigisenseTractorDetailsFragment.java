/*
 * Shows one tractor's details screen. It takes the TractorModel passed in under TRACTOR_INFO and
 * fills the model name, chassis number and picture at once. It then posts the vin to the details
 * service and, on a true Status, fills the nickname, last known location, engine hours, RPM and
 * speed from the Data object. The nickname row switches between a read-only state with an edit
 * icon and an editable state with save and cancel icons, and saving posts the chassis number taken
 * from the details response with the trimmed text. Both requests reply through onServiceResponse,
 * told apart by their callback id, and the three row taps open the health, trip and location
 * screens with the same tractor bundle.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigiSenseTractorDetailsModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class DigisenseTractorDetailsFragment extends BaseFragment implements WebServiceCallback, InterfaceAlertDismiss {

    /**
     * Request ids are passed to serviceCalls both as the request code and as the from value, and
     * onServiceResponse switches on them, so they must stay distinct.
     */
    private static final int GET_TRACTOR_DETAILS_CALLBACK = 1, SAVE_TRACATOR_NICKNAME_CALLBACK = 2;
    /**
     * Vin sent with the nickname save. It stays empty until setDetails copies the chassis number
     * from a parsed details response.
     */
    private String chassisNo = "";
    private Utilities utils;
    private TractorModel tractorModel;
    private View view;
    private TextView tvLocation, tvEngineHrs, tvEngineRPM, tvSpeed, tvModelNickname, tvModelName, tvChassisNo, txtNoData;
    private EditText edtNickname;
    private CardView cvLastKnownLocation, cvBasicDetail;
    private ImageView imgSave, imgCross, imgEdit, imgTractor;
    /**
     * Holds the values parsed from the details response. Its nickname is what cancel restores and
     * what a successful save updates.
     */
    private DigiSenseTractorDetailsModel tractorMoreDetailsModel;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in a field. If initUI runs again, the old layout is returned
        // and initViews, with its details request, does not run a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_digisense_tractor_details, null);
            DateTimeFormatter.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Starts with an empty model so the cancel branch in onClick can read a nickname before
        // any response has arrived.
        tractorMoreDetailsModel = new DigiSenseTractorDetailsModel();
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());

        // tractorModel is set only when the arguments are present. setBasicDetails and
        // getJsonRequest read it without a null check, so callers must pass TRACTOR_INFO.
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }

        RelativeLayout llTractorHealth = (RelativeLayout) view.findViewById(R.id.llTractorHealth);
        RelativeLayout llLocationServices = (RelativeLayout) view.findViewById(R.id.llLocationServices);
        RelativeLayout llTractorTripDetails = (RelativeLayout) view.findViewById(R.id.llTractorTripDetails);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvEngineHrs = (TextView) view.findViewById(R.id.tvEngineHrs);
        tvEngineRPM = (TextView) view.findViewById(R.id.tvEngineRPM);
        tvSpeed = (TextView) view.findViewById(R.id.tvSpeed);
        tvModelNickname = (TextView) view.findViewById(R.id.tvModelNickname);
        tvModelName = (TextView) view.findViewById(R.id.tvModelName);
        tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNo);
        imgSave = view.findViewById(R.id.imgSave);
        imgCross = view.findViewById(R.id.imgCross);
        edtNickname = view.findViewById(R.id.edtNickname);
        cvLastKnownLocation = view.findViewById(R.id.cvLastKnownLocation);
        cvBasicDetail = view.findViewById(R.id.cvBasicDetail);
        imgEdit = view.findViewById(R.id.imgEdit);
        imgTractor = view.findViewById(R.id.imgTractor);
        txtNoData = view.findViewById(R.id.txtNoData);

        llTractorHealth.setOnClickListener(this);
        llLocationServices.setOnClickListener(this);
        llTractorTripDetails.setOnClickListener(this);
        imgCross.setOnClickListener(this);
        imgSave.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        edtNickname.setOnClickListener(this);

        // Basic details come from the passed model and show at once, while the rest waits for the
        // details response.
        setBasicDetails();
        getTractorDetails();
    }

    private void setBasicDetails() {
        // An empty or null model name or chassis number shows the NA string.
        tvModelName.setText(TextUtils.isEmpty(tractorModel.getTractorModel()) ? getString(R.string.NA) : tractorModel.getTractorModel());
        tvChassisNo.setText(TextUtils.isEmpty(tractorModel.getChassisNo()) ? getString(R.string.NA) : tractorModel.getChassisNo());

        // This one model name, matched ignoring case, always uses the bundled drawable. Other
        // models load imageUrl through Picasso, with the placeholder shown while loading and on
        // error, or show the placeholder alone when no URL is set.
        if ("Beltatix-963FE".equalsIgnoreCase(tractorModel.getTractorModel())) {
            imgTractor.setImageResource(R.drawable.beltatix_963_fe);
        } else {
            if (!utils.isEmptyString(tractorModel.getImageUrl())) {
                PicassoTrustAll.getInstance(getActivity()).load(tractorModel.getImageUrl())
                        .transform(utils.getTransformation(imgTractor))
                        .placeholder(R.drawable.tractor_placeholder)
                        .error(R.drawable.tractor_placeholder)
                        .into(imgTractor);
            } else {
                imgTractor.setImageResource(R.drawable.tractor_placeholder);
            }
        }
    }

    private void getTractorDetails() {
        // Without connectivity only a snackbar is shown, and the detail fields keep their layout
        // defaults.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_POST_TRACTOR_DETAILS_URL), GET_TRACTOR_DETAILS_CALLBACK, getJsonRequest(GET_TRACTOR_DETAILS_CALLBACK), true, GET_TRACTOR_DETAILS_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The same bundle holding the current tractorModel is built for every click and handed to
        // whichever screen is opened. The health screen reads it back under TRACTOR_INFO.
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);

        switch (view.getId()) {
            case R.id.llTractorHealth:
                DigisenseTractorHealthFragment tractorHealthFragment = new DigisenseTractorHealthFragment();
                tractorHealthFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, tractorHealthFragment, "DigisenseTractorHealthFragment", true);
                break;
            case R.id.llTractorTripDetails:
                DigisenseTripListingFragment tripListingFragment = new DigisenseTripListingFragment();
                tripListingFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, tripListingFragment, "DigisenseTripListingFragment", true);
                break;
            case R.id.llLocationServices:
                DigiSenseLocationServicesFragment locationServicesFragment = new DigiSenseLocationServicesFragment();
                locationServicesFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, locationServicesFragment, "DigiSenseLocationServicesFragment", true);
                break;
            case R.id.imgCross:
                // With no saved nickname, cancel only clears the field and leaves it editable,
                // since there is nothing to go back to. Otherwise it hides the keyboard, puts back
                // the saved nickname and returns to the read-only state with the edit icon.
                if (utils.isEmptyString(tractorMoreDetailsModel.getTractorNickname())) {
                    edtNickname.getText().clear();
                } else {
                    utils.showHideKeyboard(getActivity(), false);
                    edtNickname.setText(tractorMoreDetailsModel.getTractorNickname());
                    edtNickname.setCursorVisible(false);
                    edtNickname.setEnabled(false);
                    imgEdit.setVisibility(View.VISIBLE);
                    imgSave.setVisibility(View.GONE);
                    imgCross.setVisibility(View.GONE);
                    imgCross.setVisibility(View.GONE);
                    imgSave.setVisibility(View.GONE);
                    imgEdit.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgSave:
                utils.showHideKeyboard(getActivity(), false);
                // validate shows an alert for blank text, so a blank nickname is never sent.
                if (validate()) {
                    saveTractorNickname();
                }
                break;

            case R.id.edtNickname:
                edtNickname.setCursorVisible(true);
                break;

            case R.id.imgEdit:
                // Switches to editing: the field is focused and enabled, the edit icon is swapped
                // for save and cancel, and the keyboard is shown.
                edtNickname.requestFocus();
                edtNickname.setEnabled(true);
                edtNickname.setCursorVisible(true);
                imgEdit.setVisibility(View.GONE);
                imgSave.setVisibility(View.VISIBLE);
                imgCross.setVisibility(View.VISIBLE);
                utils.showHideKeyboard(getActivity(), true);
                break;
        }
    }

    private boolean validate() {
        // The text is trimmed first, so a nickname of only spaces counts as empty.
        if (TextUtils.isEmpty(edtNickname.getText().toString().trim())) {
            utils.showAlert(getActivity(), DigisenseTractorDetailsFragment.this, getString(R.string.SMART_CONNECT_NICKNAME_VALIDATION), "", getString(R.string.OK), "", 0);
            return false;
        }
        return true;
    }

    private void saveTractorNickname() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_POST_TRACTOR_NICKNAME_URL), SAVE_TRACATOR_NICKNAME_CALLBACK, getJsonRequest(SAVE_TRACATOR_NICKNAME_CALLBACK), true, SAVE_TRACATOR_NICKNAME_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the body for either request id. Details sends only the vin from the passed model,
     * while save sends chassisNo and the trimmed nickname under the vin and nickname keys. An
     * unknown id gives "{}". The JSONException catches only print the trace and keep any keys
     * already put.
     */
    private String getJsonRequest(int val) {
        JSONObject jsonObject = new JSONObject();
        switch (val) {
            case GET_TRACTOR_DETAILS_CALLBACK:
                try {
                    jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SAVE_TRACATOR_NICKNAME_CALLBACK:
                try {
                    jsonObject.put(JsonTags.vin.name(), chassisNo);
                    jsonObject.put(JsonTags.nickname.name(), edtNickname.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jsonObject.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment is looked up in headerContainer on each resume and may be absent,
        // hence the null check. When present, it gets this screen's title and the back icon.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.tractor_details), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Alert callbacks are required by InterfaceAlertDismiss. Dismissing the nickname validation
     * alert needs no action here.
     */
    @Override
    public void onButtonClick(boolean isPositive, int from) {

    }

    @Override
    public void onButtonClick(boolean isPositive, int from, int variable) {

    }

    @Override
    public void onServiceResponse(boolean isSuccess, String result, int from) {
        // Calls with isSuccess false are ignored, and an empty result is also ignored for both
        // ids.
        if (isSuccess) {
            switch (from) {
                case GET_TRACTOR_DETAILS_CALLBACK:
                    if (result.length() != 0) {
                        try {
                            JSONObject parentResponse = new JSONObject(result);
                            // A false Status shows the server's Message text. A reply that is not
                            // JSON or lacks Status or Message goes to the catch, which hides both
                            // cards and shows the no-data text.
                            if (parentResponse.getBoolean(Extras.Status.name())) {
                                parseTractorDetails(parentResponse);
                            } else {
                                utils.showSnackBar(getActivity(), parentResponse.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cvBasicDetail.setVisibility(View.GONE);
                            cvLastKnownLocation.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case SAVE_TRACATOR_NICKNAME_CALLBACK:
                    if (result.length() != 0) {
                        try {
                            JSONObject parentResponse = new JSONObject(result);
                            // On a true Status the field returns to read-only and the trimmed text
                            // becomes the saved nickname, so a later cancel restores it. The
                            // header nickname is updated and IS_NICKNAME_UPDATED is stored as
                            // true. A false Status shows a generic error and leaves the field
                            // editable.
                            if (parentResponse.getBoolean(Extras.Status.name())) {
                                edtNickname.setCursorVisible(false);
                                edtNickname.setEnabled(false);
                                imgEdit.setVisibility(View.VISIBLE);
                                imgSave.setVisibility(View.GONE);
                                imgCross.setVisibility(View.GONE);
                                tractorMoreDetailsModel.setTractorNickname(edtNickname.getText().toString().trim());
                                tvModelNickname.setText(tractorMoreDetailsModel.getTractorNickname());
                                utils.showSnackBar(getActivity(), getString(R.string.registration_success), false);
                                utils.addPreferenceBoolean(getActivity(), Preferences.IS_NICKNAME_UPDATED.name(), true);
                            } else {
                                utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    private void parseTractorDetails(JSONObject parentResponse) {
        // A fresh model is made for each response, so values from an earlier parse never linger.
        tractorMoreDetailsModel = new DigiSenseTractorDetailsModel();
        try {
            // getJSONObject throws when Data is absent or not an object, which reaches the catch
            // and shows the no-data view. If validateStringValue then gives an empty string for
            // Data, setDetails is skipped and the cards keep their current visibility.
            JSONObject jsonData = parentResponse.getJSONObject(JsonTags.Data.name());
            if (!TextUtils.isEmpty(utils.validateStringValue(parentResponse.getString(JsonTags.Data.name())))) {

                JSONObject jsonLocation = utils.getObjectFromJsonObject(jsonData, JsonTags.location.name());
                // Each getString below throws if its key is missing. vehicleModel, vin,
                // engineONTime, nickname, engineRPM and vehicleSpeed must all be present for the
                // screen to fill, or the no-data view shows instead.
                tractorMoreDetailsModel.setModelName(utils.stringValueToSave(jsonData.getString(JsonTags.vehicleModel.name())));
                tractorMoreDetailsModel.setChassisNo(utils.stringValueToSave(jsonData.getString(JsonTags.vin.name())));

                // Coordinates default to 0, 0 when the latitude string is empty. A present
                // latitude needs a longitude too, since getDouble throws otherwise and the no-data
                // view is shown.
                double lat = 0, lng = 0;
                if (!TextUtils.isEmpty(utils.getStringFromJsonObject(jsonLocation, JsonTags.latitude.name()))) {
                    lat = jsonLocation.getDouble(JsonTags.latitude.name());
                    lng = jsonLocation.getDouble(JsonTags.longitude.name());
                }
                // get the last known location from the latitude and longitude
                tractorMoreDetailsModel.setLastKnownLocation(utils.getDigiSenseLastLocation(getActivity(), lat, lng));

                tractorMoreDetailsModel.setEngineHours(utils.formatStringValue(jsonData.getString(JsonTags.engineONTime.name())));
                tractorMoreDetailsModel.setTractorNickname(utils.stringValueToSave(jsonData.getString(JsonTags.nickname.name())));
                tractorMoreDetailsModel.setRPM(utils.validateLongValue(jsonData.getString(JsonTags.engineRPM.name())));
                tractorMoreDetailsModel.setVehicleSpeed(utils.formatStringValue(jsonData.getString(JsonTags.vehicleSpeed.name())));
                setDetails();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            cvBasicDetail.setVisibility(View.GONE);
            cvLastKnownLocation.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    private void setDetails() {
        // The chassis number from the response, not the one in the passed model, is what the
        // nickname save sends as vin.
        chassisNo = tractorMoreDetailsModel.getChassisNo();

        // A saved nickname starts the field read-only with the edit icon. With no nickname, the
        // field starts editable with save and cancel so the user can set one.
        if (!TextUtils.isEmpty(tractorMoreDetailsModel.getTractorNickname())) {
            edtNickname.setText(tractorMoreDetailsModel.getTractorNickname());
            imgSave.setVisibility(View.GONE);
            imgCross.setVisibility(View.GONE);
            imgEdit.setVisibility(View.VISIBLE);
            edtNickname.setEnabled(false);
        } else {
            edtNickname.setEnabled(true);
            imgSave.setVisibility(View.VISIBLE);
            imgCross.setVisibility(View.VISIBLE);
            imgEdit.setVisibility(View.GONE);
        }

        cvLastKnownLocation.setVisibility(View.VISIBLE);
        cvBasicDetail.setVisibility(View.VISIBLE);
        tvModelNickname.setText(tractorMoreDetailsModel.getTractorNickname());
        // Blank values get fallbacks: NA for location, 0 for engine hours and RPM, and 0.0 for
        // speed.
        tvLocation.setText(tractorMoreDetailsModel.getLastKnownLocation().equals("") ? "NA" : tractorMoreDetailsModel.getLastKnownLocation());
        tvEngineHrs.setText(TextUtils.isEmpty(tractorMoreDetailsModel.getEngineHours()) ? "0" : tractorMoreDetailsModel.getEngineHours());
        tvEngineRPM.setText(!TextUtils.isEmpty(tractorMoreDetailsModel.getRPM()) ? tractorMoreDetailsModel.getRPM() : "0");
        tvSpeed.setText(TextUtils.isEmpty(tractorMoreDetailsModel.getVehicleSpeed()) ? "0.0" : tractorMoreDetailsModel.getVehicleSpeed());
    }
}
