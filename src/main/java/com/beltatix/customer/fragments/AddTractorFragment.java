/*
 * Lets a user register a tractor with its manufacturer, model, chassis number, purchase month,
 * optional photo and any number of accessory rows, then posts it all to a web service. On creation
 * the manufacturer and model lists are fetched, and choosing a manufacturer fills the model
 * spinner. A QR scan can fill the chassis number and look up the tractor's details. Submitting
 * validates the tractor fields and each accessory row in notifiedDataSetChanged, builds the JSON
 * request on a background task, then posts it. Web service replies arrive in onServiceResponse and
 * are told apart by the three callback codes.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.AddTractorsAdapter;
import com.beltatix.customer.adapters.LanguageSpinnerAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.AddTractorModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.ManufacturersModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, web service callback and permission callback, so a single
 * instance receives every user action and every server reply for this screen.
 */
public class AddTractorFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester {
    /**
     * The three request codes are passed to utils.serviceCalls and come back as the requestCode in
     * onServiceResponse, which picks the parsing branch by them.
     */
    final int TRACTOR_ACCESSORIES_CALLBACK = 1;
    final int GET_TRACTOR_DETAILS_CALLBACK = 2;
    final int GET_TRACTOR_MODELS_CALLBACK = 3;
    private Utilities utils;
    private AddTractorsAdapter adapterRV;
    private Spinner spModel, spManufacturer;
    private EditText etEnterModel, etChassisNumber;
    private ImageView ivTractorImage;
    private PermissionRequesterUtils permissionUtil;
    private TextView txtPurchaseDate, tvAddAnAccessory, tvClickToAdd;
    private ArrayList<ManufacturersModel> listManufacturer;
    private ArrayList<InfoItemModel> listModels;
    private LinearLayout llSubmitControl;
    /**
     * Index into listManufacturer of the spinner's current choice, kept by the selection listener;
     * generateRequest reads it to send the manufacturer ID, so it must stay in step with
     * listManufacturer.
     */
    private int selectedManufacturerIndex = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.layout_add_tractor_fragment, null);
        utils = Utilities.getInstance(getActivity());
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        utils.recordScreenViews(getActivity(), "AddTractorFragment", "MeraBeltatixFragment");
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        CardView cvAddImage = (CardView) view.findViewById(R.id.cvAddImage);
        etEnterModel = (EditText) view.findViewById(R.id.etEnterModel);
        etChassisNumber = (EditText) view.findViewById(R.id.etChassisNumber);
        txtPurchaseDate = (TextView) view.findViewById(R.id.txtPurchaseDate);
        tvAddAnAccessory = (TextView) view.findViewById(R.id.tvAddAnAccessory);
        TextView txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);
        RecyclerView rvTractors = (RecyclerView) view.findViewById(R.id.rvTractors);
        ivTractorImage = (ImageView) view.findViewById(R.id.ivTractorImage);
        tvClickToAdd = (TextView) view.findViewById(R.id.tvClickToAdd);
        llSubmitControl = (LinearLayout)view.findViewById(R.id.llSubmitControl);
        // The image view's tag records whether a real photo has been set; generateRequest encodes
        // the photo only when the tag reads NOT_PLACE_HOLDER, so the placeholder drawable is never
        // sent.
        ivTractorImage.setTag(Extras.PLACE_HOLDER.name());
        tvAddAnAccessory.setTag(Extras.AN_ACCESSORY.name());
        adapterRV = new AddTractorsAdapter(getActivity());
        rvTractors.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTractors.setAdapter(adapterRV);
        // The label is underlined across its whole length by spanning from 0 to the string's
        // length.
        SpannableString text = new SpannableString(getString(R.string.ADD_AN_ACCESSORY));
        text.setSpan(new UnderlineSpan(), 0, getString(R.string.ADD_AN_ACCESSORY).length(), 0);
        tvAddAnAccessory.setText(text);
        tvAddAnAccessory.setTag(Extras.AN_ACCESSORY.name());
        tvAddAnAccessory.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
        txtPurchaseDate.setOnClickListener(this);
        cvAddImage.setOnClickListener(this);
        ImageView imgTractorScan = (ImageView) view.findViewById(R.id.imgTractorScan);
        imgTractorScan.setOnClickListener(this);
        // The model list is requested before the manufacturer spinner is looked up; the spinner is
        // only filled later, from parseModelsInfo, when the response arrives.
        fetchModels();
        spManufacturer = (Spinner) view.findViewById(R.id.spManufacturer);
        // Each manufacturer choice swaps listModels for that manufacturer's models and resets the
        // model spinner to its first entry, so a model from the old manufacturer can never stay
        // selected.
        spManufacturer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedManufacturerIndex = position;
                listModels = listManufacturer.get(position).getModelList();
                setModelsAdapter(0);
                // For the manufacturer whose ID is the string "15", the model is typed in rather
                // than chosen; generateRequest and notifiedDataSetChanged both test etEnterModel's
                // visibility to know which source to use.
                if (listManufacturer.get(position).getID().equalsIgnoreCase("15")) {
                    spModel.setVisibility(View.GONE);
                    etEnterModel.setVisibility(View.VISIBLE);
                } else {
                    spModel.setVisibility(View.VISIBLE);
                    etEnterModel.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The selection listener above reads spModel, so it relies on no manufacturer selection
        // being delivered before this assignment; the manufacturer adapter is only set later, once
        // a server reply has been parsed.
        spModel = (Spinner) view.findViewById(R.id.spModel);
    }


    /**
     * A fresh adapter is built over the current listManufacturer each time; setting the selection
     * makes the spinner report it to the listener, which then loads that manufacturer's models.
     */
    private void setManufactureAdapter(int position) {
        LanguageSpinnerAdapter spinnerAdapter = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listManufacturer);
        spManufacturer.setAdapter(spinnerAdapter);
        spManufacturer.setSelection(position);
    }

    /**
     * Rebuilds the model spinner over whatever listModels currently holds, so callers must assign
     * listModels first.
     */
    private void setModelsAdapter(int position) {
        LanguageSpinnerAdapter spinnerAdapter = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listModels);
        spModel.setAdapter(spinnerAdapter);
        spModel.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden before every click is handled, so date pickers, dialogs and
        // snackbars are not covered by it.
        utils.showHideKeyboard(getContext(), false);
        switch (v.getId()) {
            case R.id.cvAddImage:
                permissionUtil.checkPermission(new String[]{Manifest.permission.CAMERA}, 1);
                break;
            case R.id.txtPurchaseDate:
                openDatePicker();
                break;
            case R.id.txtSubmit:
                // With no accessory rows, the tractor fields are validated at once with an empty
                // list; otherwise the adapter is asked for its rows through onPressedSubmit.
                if (adapterRV.getAccessoryListSize() == 0) {
                    notifiedDataSetChanged(new ArrayList<HashMap<String, String>>());
                } else {
                    onPressedSubmit();
                }
                break;
            case R.id.tvAddAnAccessory:
                SpannableString text = new SpannableString(getString(R.string.ADD_ANOTHER_ACCESSORY));
                text.setSpan(new UnderlineSpan(), 0, getString(R.string.ADD_ANOTHER_ACCESSORY).length(), 0);
                tvAddAnAccessory.setTag(Extras.ANOTHER.name());
                tvAddAnAccessory.setText(text);
                // A new row is added only if every existing row passes the same checks that
                // notifiedDataSetChanged applies: a name of at least 3 characters and a purchase
                // date; with zero rows the loop does not run and the flag stays true.
                boolean isAnyCurrentRowInvalId = false;

                if (tvAddAnAccessory.getTag().equals(Extras.AN_ACCESSORY.name())) {
                    addNewTractor();
                } else if (tvAddAnAccessory.getTag().equals(Extras.ANOTHER.name())) {
                    // stays true only while every existing accessory row is filled in
                    isAnyCurrentRowInvalId = true;
                    for (HashMap<String, String> hashMap : adapterRV.getAccesoriesArray()) {
                        String accessoryName = hashMap.get(Extras.AccessoryName.name());
                        String purchaseDate = hashMap.get(Extras.PurchaseDate.name());
                        if (!accessoryName.equals("")) {
                            // For example, a row named "Ab" fails here, while a row named "Plough"
                            // with an empty date fails at the date check below.
                            if (accessoryName.length() < 3) {
                                isAnyCurrentRowInvalId = false;
                            } else {
                                if (purchaseDate.equals("")) {
                                    isAnyCurrentRowInvalId = false;
                                }
                            }
                        } else {
                            isAnyCurrentRowInvalId = false;
                        }
                    }
                    if (isAnyCurrentRowInvalId) {
                        addNewTractor();
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_WHEN_CURRENT_ACCESSORIES_ARE_NOT_FILLED), true);
                    }
                }
                break;
            case R.id.imgTractorScan:
                scanQRCode();
                break;
        }
    }

    /**
     * Starts the ZXing scanner; its result is parsed in the default branch of onActivityResult,
     * since no case there matches the scanner's request code.
     */
    private void scanQRCode() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
        intentIntegrator.initiateScan();
    }

    /**
     * Sends an empty body; the reply is routed to the GET_TRACTOR_MODELS_CALLBACK branch, which
     * fills the manufacturer and model spinners.
     */
    private void fetchModels() {
        if (utils.isInternetWorking(getContext())) {
            // Request URLs are kept as string resources and read per call rather than stored in
            // fields.
            utils.serviceCalls(getContext(), getResources().getString(R.string.ALL_MODELS_URL),
                    1, "", true,
                    GET_TRACTOR_MODELS_CALLBACK, this, getString(R.string.loaderMsg));
        } else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Looks up a tractor by the chassis number currently in etChassisNumber, so the field must be
     * filled before this is called, as the QR branch does.
     */
    private void fetchTractorDetails() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.QR_SCAN_URL),
                    1, getJsonRequest(), true,
                    GET_TRACTOR_DETAILS_CALLBACK, this, getString(R.string.loaderMsg));
        } else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Produces a single-key object, e.g. a trimmed chassis "ABC123" gives
     * {"ChasisNumber":"ABC123"}, because enum name() returns the constant's own spelling.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.ChasisNumber.name(), etChassisNumber.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be absent, so the title and back icon are set only when it is
        // found.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null)
            fragment.setHeaderTitleAndSideIcon(getString(R.string.add_a_tractor), false, true, R.drawable.ic_back, false, 0);
    }

    private void onPressedSubmit() {
        adapterRV.getAccessoriesList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GALLERY_RV:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                        // The gallery image is stored in the row as base64 text, so positionRV
                        // must already hold that row's index, set through setRecyclerViewPosition.
                        adapterRV.addImageToList(utils.encodeTobase64(bitmap), positionRV);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE_RV:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        // A camera intent returns a small thumbnail bitmap under the "data" extra,
                        // and that thumbnail is what gets encoded here.
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        adapterRV.addImageToList(utils.encodeTobase64(photo), positionRV);
                    }
                }
                break;
            case PICK_FROM_GALLARY:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    // The "click to add" hint is hidden as soon as a picture is returned, before
                    // decoding, so it stays hidden even if decoding fails.
                    tvClickToAdd.setVisibility(View.GONE);
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                        ivTractorImage.setImageBitmap(bitmap);
                        // Marking the tag NOT_PLACE_HOLDER is what makes generateRequest include
                        // this photo in the request.
                        ivTractorImage.setTag(Extras.NOT_PLACE_HOLDER.name());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case CAPTURED_FROM_CAM:
                if (resultCode == Activity.RESULT_OK) {
                    tvClickToAdd.setVisibility(View.GONE);
                    if (data != null && data.getExtras() != null) {
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        ivTractorImage.setImageBitmap(photo);
                        ivTractorImage.setTag(Extras.NOT_PLACE_HOLDER.name());
                    } else if (data != null) {
                        Uri imageUri = utils.getURI();
                        File file = new File(imageUri.getPath());
                        try {
                            InputStream ims = new FileInputStream(file);
                            Bitmap bitmap = BitmapFactory.decodeStream(ims);
                            ivTractorImage.setImageBitmap(bitmap);
                            ivTractorImage.setTag(Extras.NOT_PLACE_HOLDER.name());
                        } catch (FileNotFoundException e) {
                            return;
                        }
                    }
                }
                break;
            default:
                // any other request code is treated as a QR scan result
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null && result.getContents() != null) {
                    String encode = result.getContents();
                    // Scanned text with a comma keeps only its second field, minus its first three
                    // characters when it contains "CH-"; e.g. "X1,CH-77881" becomes "77881". Text
                    // without a comma is used whole.
                    if (encode.contains(",")) {
                        String[] split = encode.split(",");
                        if (split.length > 1) {
                            encode = split[1];
                            if (encode.contains("CH-")) {
                                encode = encode.substring(3);
                            }
                        }
                    }
                    etChassisNumber.setText(encode);
                    // The parsed chassis number is written into the field first, because
                    // fetchTractorDetails builds its request from that field.
                    fetchTractorDetails();
                }
                break;
        }
    }

    /**
     * Compile-time constants, so they can serve as case labels in onActivityResult even though
     * they are instance fields.
     */
    final private int PICK_FROM_GALLARY = 1;
    final private int CAPTURED_FROM_CAM = 2;
    final private int SCAN_QR_CODE = 3;
    private static final int REQUEST_CODE_GALLERY_RV = 19;
    private static final int REQUEST_CODE_TAKE_PICTURE_RV = 35;
    /**
     * Row index of the accessory that last asked for an image; read when an *_RV result arrives.
     */
    private int positionRV;

    /**
     * Must be called before the row's image picker or camera is launched, so the result lands in
     * the right row.
     */
    public void setRecyclerViewPosition(int position) {
        this.positionRV = position;
    }

    /**
     * Validates the tractor fields first and stops at the first failure among an empty typed
     * model, a typed model under 3 characters or an empty purchase date; accessory rows are
     * checked only if those pass.
     */
    public void notifiedDataSetChanged(ArrayList<HashMap<String, String>> listAccessories) {
        boolean isValidId = true;
        String validationMsg = getString(R.string.VALIDATION_WHEN_ALL_FEILDS_EMPTY);
        // The model rules apply only when the free-text model field is showing, i.e. for the
        // manufacturer that has no model list.
        if (etEnterModel.getVisibility() == View.VISIBLE && etEnterModel.getText().toString().trim().length() == 0) {
            isValidId = false;
            validationMsg = getString(R.string.VALIDATION_WHEN_MODEL_NO_IS_EMPTY);
        } else if (etEnterModel.getVisibility() == View.VISIBLE && etEnterModel.getText().toString().trim().length() < 3) {
            validationMsg = getString(R.string.VALIDATION_MODEL_NO_LESS_THAN_THREE);
            isValidId = false;
        }else if (txtPurchaseDate.getText().toString().equals("")) {
            validationMsg = getString(R.string.VALIDATION_DATE_CANNT_BE_EMPTY);
            isValidId = false;
        }
        if (isValidId) {
            // The loop does not break, so when several rows fail, the snackbar shows the message
            // for the last failing row; e.g. rows "Ab" then "" report the empty-name message.
            for (HashMap<String, String> hashMap : listAccessories) {
                String accessoryName = hashMap.get(Extras.AccessoryName.name());
                String purchaseDate = hashMap.get(Extras.PurchaseDate.name());
                if (!accessoryName.equals("")) {
                    if (accessoryName.length() < 3) {
                        validationMsg = getString(R.string.VALIDATION_ACCESSORY_LESS_THREE);
                        isValidId = false;
                    } else {
                        if (purchaseDate.equals("")) {
                            validationMsg = getString(R.string.VALIDATION_DATE_CANNT_BE_EMPTY);
                            isValidId = false;
                        }
                    }
                } else {
                    validationMsg = getString(R.string.VALIDATION_ACCESSORY_NAME_CANNT_BE_EMPTY);
                    isValidId = false;
                }
            }
        }
        if (isValidId) {
            // Only fully valid input reaches the background conversion; on any failure a single
            // snackbar is shown and nothing is sent.
            new ConvertDataToJSONAsynch().execute(listAccessories);
        } else {
            utils.showSnackBar(getActivity(), validationMsg, true);
        }
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String result, int requestCode) {
        {
            switch (requestCode) {
                case TRACTOR_ACCESSORIES_CALLBACK:
                    // An empty or failed save reply shows nothing; only a parsed reply with a
                    // false Status shows the error.
                    if (isSuccess && result.length() != 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                // Arguments carry the guest's name and phone; after a successful
                                // save they are stored as preferences, and without arguments this
                                // step is skipped.
                                if (getArguments() != null) {
                                    utils.addPreference(getActivity(), Preferences.FULL_NAME.name(), getArguments().getString(Extras.CustomerName.name()));
                                    utils.addPreference(getActivity(), Preferences.PHONE_NUMBER.name(), getArguments().getString(Extras.CustomerPhone.name()));
                                }
                                utils.showSnackBar(getActivity(), getString(R.string.DATA_SAVED_SUCCESSFULLY), false);
                                // The screen closes only after the server confirms the save, so
                                // the user stays on the form on any failure.
                                onBackPressed();
                            } else
                                utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case GET_TRACTOR_DETAILS_CALLBACK:
                    if (isSuccess && result.length() != 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean isDataFound = jsonObject.getBoolean(JsonTags.Status.name());
                            if (isDataFound) {
                                // After a successful chassis lookup, the manufacturer named
                                // "beltatix" is selected, or the first entry if none matches.
                                int indexToSet = 0;
                                for (int i = 0; i < listManufacturer.size(); i++) {
                                    if (listManufacturer.get(i).getName().equalsIgnoreCase("beltatix")) {
                                        indexToSet = i;
                                        break;
                                    }
                                }
                                spManufacturer.setSelection(indexToSet);
                                // listModels is replaced directly for the chosen manufacturer, so
                                // the model lookup below searches that manufacturer's models
                                // without waiting for the spinner listener.
                                listModels = listManufacturer.get(indexToSet).getModelList();
                                JSONObject data = jsonObject.getJSONObject(JsonTags.Data.name());
                                if (data.has(JsonTags.ModelName.name())) {
                                    // The returned model name goes into the free-text field too,
                                    // so it is present whichever model input is visible.
                                    etEnterModel.setText(data.getString(JsonTags.ModelName.name()));
                                    int modelIndex = 0;
                                    // The model is matched by name ignoring case; with no match
                                    // the spinner shows its first model.
                                    for (int j = 0; j < listModels.size(); j++) {
                                        if (listModels.get(j).getName().equalsIgnoreCase(data.getString(JsonTags.ModelName.name()))) {
                                            modelIndex = j;
                                            break;
                                        }
                                    }
                                    setModelsAdapter(modelIndex);
                                }
                            } else {
                                utils.showSnackBar(getActivity(), getString(R.string.TRACTOR_DETAILS_NOT_FOUND), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A failed or empty lookup reply is reported as "not found", the same as a
                        // false Status.
                        utils.showSnackBar(getActivity(), getString(R.string.TRACTOR_DETAILS_NOT_FOUND), true);
                    }
                    break;
                case GET_TRACTOR_MODELS_CALLBACK:
                    // Unlike the other branches, this one ignores isSuccess and decides by whether
                    // the reply text is empty.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean isSuccssful = jsonObject.getBoolean(JsonTags.Status.name());
                            if (isSuccssful) {
                                parseModelsInfo(result);
                            } else
                                utils.showSnackBar(getActivity(), getString(R.string.service_schedule_fail_msg), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
            }
        }
    }

    /**
     * The default manufacturer is the one named "beltatix", ignoring case. If several match, the
     * last one wins here, whereas the QR lookup picks the first. With no match the first entry is
     * selected.
     */
    private void parseModelsInfo(String response) {
        // The manufacturer list is replaced, not appended to; if parsing throws partway, the
        // entries read so far are kept and still shown by setManufactureAdapter below.
        listManufacturer = new ArrayList<>();
        int indexToSet = 0;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.getJSONArray(JsonTags.Data.name());
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                ManufacturersModel modelObjIs = new ManufacturersModel();
                modelObjIs.setID(object.getString(JsonTags.manufacturerId.name()));
                modelObjIs.setName(object.getString(JsonTags.Name.name()));
                if (modelObjIs.getName().equalsIgnoreCase("beltatix")) {
                    indexToSet = i;
                }
                modelObjIs.setCode(object.getString(JsonTags.Code.name()));
                // Each manufacturer carries its own model array, which becomes that manufacturer's
                // model list for the spinner listener.
                JSONArray otherManufacturersModel = object.getJSONArray(JsonTags.listobjOtherManufacturersModel.name());
                ArrayList<InfoItemModel> listObjsModels = new ArrayList<>();
                for (int j = 0; j < otherManufacturersModel.length(); j++) {
                    JSONObject objModel = otherManufacturersModel.getJSONObject(j);
                    InfoItemModel infoItemModel = new InfoItemModel();
                    infoItemModel.setName(objModel.getString(JsonTags.ModelName.name()));
                    infoItemModel.setID(objModel.getString(JsonTags.ModelId.name()));
                    listObjsModels.add(infoItemModel);
                }
                modelObjIs.setModelList(listObjsModels);
                listManufacturer.add(modelObjIs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the spinner always reflects listManufacturer as it now
        // stands, possibly empty.
        setManufactureAdapter(indexToSet);
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen pops this fragment off the main container.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to permissionUtil, which in turn calls onPermissionGranted or
        // onPermissionStatusBlocked on this fragment.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int permissionRequestFor, String[] permission, int[] grantResults) {
        // Once camera permission is granted, the dialog for choosing a camera or gallery image is
        // shown; both granted callbacks do the same.
        utils.showAlertForChooseImageOptions(getActivity(), false, false, false);

    }

    @Override
    public void onPermissionStatusBlocked(int permissionRequestFor, String[] permission, int[] grantResults) {
        utils.showSnackBar(getActivity(), getString(R.string.camera_permission_not_granted), true);
    }

    @Override
    public void onPermissionGranted(int permissionRequestFor) {
        utils.showAlertForChooseImageOptions(getActivity(), false, false, false);

    }

    /**
     * Returns true only when permissionUtil reports status 2 for the camera permission.
     */
    public boolean checkCameraPermission() {
        if (permissionUtil.getPermissionStatus(Manifest.permission.CAMERA) == 2)
            return true;
        else
            return false;
    }

    /**
     * Asks for the same camera permission with the same request code 1 as the image card's click,
     * so the grant leads to the same image dialog.
     */
    public void askCameraPermission() {
        permissionUtil.checkPermission(new String[]{Manifest.permission.CAMERA}, 1);
    }

    /**
     * Runs on the AsyncTask's background thread and turns the accessory rows and form fields into
     * the request body; each row map becomes one JSON object with the map's own keys.
     */
    private String generateRequest(ArrayList<HashMap<String, String>> listAcc) {
        boolean is_GuestUser = false;
        JSONArray accessories = new JSONArray();
        Iterator<HashMap<String, String>> iterator = listAcc.iterator();
        while (iterator.hasNext()) {
            HashMap<String, String> map = iterator.next();
            Object[] keys = map.keySet().toArray();
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < map.size(); i++) {
                try {
                    // Backslashes are removed from a row's base64 image text before it is put into
                    // the object.
                    if(keys[i].equals(Extras.ImageBase64.name())){
                        String imageString = map.get(keys[i]).replace("\\", "");
                        jsonObject.put((String) keys[i], imageString);
                    }else {
                        jsonObject.put((String) keys[i], map.get(keys[i]));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            accessories.put(jsonObject);

        }
        String request = "";
        JSONObject allObjects = new JSONObject();
        String finalTractorImage = "";
        // The tractor photo is encoded only when the tag marks a real picture; otherwise
        // ImageBase64 is sent as an empty string.
        if (ivTractorImage.getTag().equals(Extras.NOT_PLACE_HOLDER.name())) {
            finalTractorImage = utils.encodeTobase64(((BitmapDrawable) ivTractorImage.getDrawable()).getBitmap());
        }
        try {
            // A logged-in user is identified by the stored user ID with blank name and phone; a
            // guest has a blank ID and the name and phone from the fragment arguments, so a guest
            // screen needs those arguments.
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(), false)) {
                allObjects.put(Extras.CustomerId.name(), utils.getPreference(getContext(), Preferences.USER_ID.name(), ""));
                allObjects.put(Extras.CustomerName.name(), "");
                allObjects.put(Extras.CustomerPhone.name(), "");
            } else {
                allObjects.put(Extras.CustomerId.name(), "");
                allObjects.put(Extras.CustomerName.name(), getArguments().getString(Extras.CustomerName.name()));
                allObjects.put(Extras.CustomerPhone.name(), getArguments().getString(Extras.CustomerPhone.name()));
            }
            allObjects.put(Extras.ImageBase64.name(), finalTractorImage);
            allObjects.put(Extras.ManufId.name(), listManufacturer.get(selectedManufacturerIndex).getID());
            allObjects.put(Extras.ChassisNumber.name(),
                    (utils.isEmptyString(etChassisNumber.getText().toString()) ? getString(R.string.NA) : etChassisNumber.getText().toString()));
            // The model comes from the text field when it is visible, otherwise from listModels at
            // the spinner's position, so listModels must match the spinner's adapter.
            if (etEnterModel.getVisibility() == View.VISIBLE)
                allObjects.put(Extras.Model.name(), etEnterModel.getText().toString());
            else
                allObjects.put(Extras.Model.name(), listModels.get(spModel.getSelectedItemPosition()).getName());
            allObjects.put(Extras.PurchaseDate.name(), txtPurchaseDate.getText().toString());
            allObjects.put(Extras.Accessories.name(), accessories);
            // is_GuestUser is false throughout, so this flag is true exactly when the user is not
            // logged in.
            allObjects.put(JsonTags.Is_GuestUser.name(), (!utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(), false)) || is_GuestUser);
            request = allObjects.toString();
            // Every backslash in the final text is removed, including the ones org.json writes
            // before each "/" character, which base64 image text can contain.
            request = request.replace("\\", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }


    /**
     * Posts the prepared body to the accessories endpoint with an empty loader message; the reply
     * comes back under TRACTOR_ACCESSORIES_CALLBACK.
     */
    private void handleData(String json) {

        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCalls(getActivity(), getResources().getString(R.string.TRACTOR_ACCESSORIES_URL),
                    1, json, true,
                    TRACTOR_ACCESSORIES_CALLBACK, this, "");
        } else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);

    }

    /**
     * Builds the request off the main thread because encoding images to base64 can be slow, and
     * shows a dialog the user cannot dismiss meanwhile.
     */
    class ConvertDataToJSONAsynch extends AsyncTask<ArrayList<HashMap<String, String>>, Void, String> {
        ProgressDialog proDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proDialog = new ProgressDialog(getActivity());
            proDialog.setMessage("Collection Data");
            proDialog.setCanceledOnTouchOutside(false);
            proDialog.setCancelable(false);
            proDialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<HashMap<String, String>>... params) {
            // Only the first list passed to execute is used; notifiedDataSetChanged passes exactly
            // one.
            return generateRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String reqData) {
            super.onPostExecute(reqData);
            proDialog.dismiss();
            // If the fragment has lost its context by the time the work ends, the request is
            // dropped instead of being posted.
            if (getContext() == null)
                return;
            handleData(reqData);
        }
    }

    /**
     * The month and year picker is given the purchase date view itself, which is the field
     * notifiedDataSetChanged later checks for emptiness.
     */
    private void openDatePicker() {
        utils.openMonthYearPicker(getContext(), txtPurchaseDate);
    }

    /**
     * Appends an empty accessory row and gives the submit bar the background used while rows are
     * present; sizeAfterDeletionOFItem clears it again.
     */
    private void addNewTractor() {
        AddTractorModel model = new AddTractorModel();
        adapterRV.addATractor(model);
        llSubmitControl.setBackgroundResource(R.drawable.background_mera_tractor_top);
    }

    /**
     * When the last row is removed, the submit bar's background is cleared and the link goes back
     * to its first label and AN_ACCESSORY tag, as initViews set them.
     */
    public void sizeAfterDeletionOFItem(int size, boolean isLastItemDeleted) {
        if (size == 0) {
            llSubmitControl.setBackgroundDrawable(null);
            SpannableString text = new SpannableString(getString(R.string.ADD_AN_ACCESSORY));
            text.setSpan(new UnderlineSpan(), 0, getString(R.string.ADD_AN_ACCESSORY).length(), 0);
            tvAddAnAccessory.setText(text);
            tvAddAnAccessory.setTag(Extras.AN_ACCESSORY.name());
        }
    }

    /**
     * Row dates go to the adapter at the given position; the tractor date is written zero-padded,
     * e.g. year Y, month 3, day 7 gives "Y-03-07", with month and day used as passed in.
     */
    public void setDate(int ye, int mo, int da, boolean isFromRecyclerView, int adapterPoisition) {
        if (isFromRecyclerView)
            adapterRV.setDate(ye, mo, da, adapterPoisition);
        else {
            txtPurchaseDate.setText(ye + "-" + (mo < 10 ? "0" + String.valueOf(mo) : mo) + "-" + (da < 10 ? "0" + String.valueOf(da) : da));
            txtPurchaseDate.clearFocus();
        }

    }
}
