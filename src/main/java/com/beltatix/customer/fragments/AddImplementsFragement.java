/*
 * Form for registering an implement with a name, a brand, a month-and-year purchase date and an
 * optional photo, which is then posted to the implements service. Clicks lead to the date picker,
 * the validator or a camera permission request. A granted permission opens the image source
 * chooser, and onActivityResult places the chosen bitmap in ivTractorImage. The image view's tag
 * records whether it still shows the placeholder, and makeRequestAndHitService reads that tag to
 * decide whether to encode the photo. On a successful response, guest details from the arguments
 * are saved and the screen is popped.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddImplementsFragement extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester {

    private View view;
    private Utilities utils;
    private CardView cvAddImage;
    private Calendar purchaseCalendar;
    private EditText etEnterName,etEnterModel;
    private TextView txtPurchaseDate,tvClickToAdd;
    private ImageView ivTractorImage;
    private PermissionRequesterUtils permissionUtil;
    /**
     * The first two codes tell gallery and camera results apart in onActivityResult.
     * IMPLEMENTS_CALLBACK serves as both the permission request code and the service task id.
     */
    private final int PICK_FROM_GALLARY =1,CAPTURED_FROM_CAM =2,IMPLEMENTS_CALLBACK=1;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.layout_add_implemets_fragment, null);
        utils = Utilities.getInstance(getActivity());
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        utils.recordScreenViews(getActivity(),"AddImplementsFragement","MeraBeltatixFragment");
        permissionUtil = new PermissionRequesterUtils(getActivity(),this);
        cvAddImage = view.findViewById(R.id.cvAddImage);
        etEnterName = view.findViewById(R.id.etEnterName);
        etEnterModel = view.findViewById(R.id.etEnterModel);
        txtPurchaseDate = view.findViewById(R.id.txtPurchaseDate);
        TextView txtSubmit = view.findViewById(R.id.txtSubmit);
        ivTractorImage = view.findViewById(R.id.ivTractorImage);
        tvClickToAdd = view.findViewById(R.id.tvClickToAdd);
        // The placeholder tag marks that no photo has been picked yet. Only a successful gallery
        // or camera result switches it; until then the request sends an empty image string.
        ivTractorImage.setTag(Extras.PLACE_HOLDER.name());

        purchaseCalendar = Calendar.getInstance();
        txtSubmit.setOnClickListener(this);
        txtPurchaseDate.setOnClickListener(this);
        cvAddImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        utils.showHideKeyboard(getContext(),false);

        switch (v.getId()) {
            case R.id.txtPurchaseDate:
                openDatePicker();
                break;
            case R.id.txtSubmit:
                checkRequiredFeilds();
                break;
            case R.id.cvAddImage:
                // PermissionRequesterUtils answers this request through onPermissionGranted or
                // onPermissionStatusBlocked on this fragment.
                permissionUtil.checkPermission(new String[]{Manifest.permission.CAMERA},IMPLEMENTS_CALLBACK);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment != null) {
            headerFragment.setHeaderTitleAndSideIcon(getString(R.string.add_an_implement), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result carries a content Uri that is decoded into a full bitmap. If decoding
        // throws, the hint text is already hidden but the tag stays on the placeholder, so no
        // image is sent.
        if (requestCode == PICK_FROM_GALLARY && resultCode == Activity.RESULT_OK) {

            Uri selectedImage = data.getData();
            tvClickToAdd.setVisibility(View.GONE);

            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                ivTractorImage.setImageBitmap(bm);
                ivTractorImage.setTag(Extras.NOT_PLACE_HOLDER.name());

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == CAPTURED_FROM_CAM && resultCode == Activity.RESULT_OK) {

            tvClickToAdd.setVisibility(View.GONE);
            if (data != null && data.getExtras() != null) {
                // The camera returns its picture as a bitmap in the "data" extra. Without that
                // extra, the view and the tag are left unchanged.
                Bitmap bitMap = (Bitmap) data.getExtras().get("data");
                ivTractorImage.setImageBitmap(bitMap);
                ivTractorImage.setTag(Extras.NOT_PLACE_HOLDER.name());
            }
        }

    }


    private void checkRequiredFeilds() {
        // Each check runs only if the previous ones passed, so the snackbar shows just the first
        // problem. For example, the name "ab" reports the name-too-short message and the brand is
        // never looked at.
        boolean isAllFieldsEntered = false;
        String strValdate = getString(R.string.VALIDATION_WHEN_ALL_FEILDS_EMPTY);
        if (etEnterName.getText().toString().length() == 0) {
            strValdate = getString(R.string.VALIDATION_WHEN_IMPLEMENTS_NAME_IS_EMPTY);
        } else if (etEnterName.getText().toString().length() < 3) {
            strValdate = getString(R.string.VALIDATION_WHEN_IMPLEMENTS_NAME_LESS_THAN_THREE);
        } else if (etEnterModel.getText().toString().length() == 0) {
            strValdate = getString(R.string.ValidationBrandEmpty);
        } else if (etEnterModel.getText().toString().length() < 3) {
            strValdate = getString(R.string.ValidationBrandLessThan3);
        } else if (txtPurchaseDate.getText().toString().equals("")) {
            strValdate = getString(R.string.VALIDATION_DATE_CANNT_BE_EMPTY);
        } else {
            isAllFieldsEntered = true;
        }

        if (isAllFieldsEntered) {
            makeRequestAndHitService();
        }else {
            utils.showSnackBar(getActivity(),strValdate,true);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    private void makeRequestAndHitService() {
        JSONObject object = new JSONObject();

        try {
            object.put(Extras.ImplementName.name(), etEnterName.getText().toString());
            object.put(Extras.PurchaseDate.name(), txtPurchaseDate.getText().toString());
            object.put(Extras.CompanyName.name(), etEnterModel.getText().toString().trim());

            object.put(Extras.ImagePath.name(), "");
            // Logged-in users are identified by their stored user id, with a blank name and phone.
            // Guests send a blank id plus the name and phone that AddAProductFragment put in the
            // arguments.
            if (utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(),false)){
                object.put(Extras.CustomerId.name(),utils.getPreference(getContext(),Preferences.USER_ID.name(),""));
                object.put(Extras.CustomerName.name(),"");
                object.put(Extras.CustomerPhone.name(),"");

            }else {
                object.put(Extras.CustomerId.name(),"");
                object.put(Extras.CustomerName.name(),getArguments().getString(Extras.CustomerName.name()));
                object.put(Extras.CustomerPhone.name(),getArguments().getString(Extras.CustomerPhone.name()));

            }

            String imageData = "";
            // The photo is encoded only when the tag says a bitmap was picked; the bitmap is read
            // back from the view's drawable.
            if (ivTractorImage.getTag().equals(Extras.NOT_PLACE_HOLDER.name())) {
                imageData = utils.encodeTobase64(((BitmapDrawable) ivTractorImage.getDrawable()).getBitmap());
            }

            object.put(Extras.ImageBase64.name(), imageData);
            object.put(JsonTags.Is_GuestUser.name(),!utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(), false));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // org.json escapes forward slashes as "\/", and removing every backslash turns them back
        // into "/". For example, a base64 piece "ab\/c" becomes "ab/c".
        String bodyData = object.toString().replace("\\", "");
        handleData(bodyData);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int task) {
        // A failed call or an empty body is ignored without any message. A body whose Status is
        // false shows the generic error and keeps the form open.
        if (isSuccess && response.length() != 0) {
            try {
                JSONObject objectData = new JSONObject(response);

                if (objectData.getBoolean(JsonTags.Status.name())) {

                    // AddAProductFragment sets arguments only for guests, so only guests get their
                    // name and phone saved. AddAProductFragment later reads these to prefill and
                    // hide its customer block.
                    if (getArguments()!=null){
                        utils.addPreference(getActivity(),Preferences.FULL_NAME.name(),getArguments().getString(Extras.CustomerName.name()));
                        utils.addPreference(getActivity(),Preferences.PHONE_NUMBER.name(),getArguments().getString(Extras.CustomerPhone.name()));

                    }

                    utils.showSnackBar(getActivity(),getString(R.string.DATA_SAVED_SUCCESSFULLY),false);
                    onBackPressed();
                } else {
                    utils.showSnackBar(getActivity(),getString(R.string.SOME_ERROR_OCCURRED),true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleData(String replace) {
        if (utils.isInternetWorking(getActivity())) {
            // This fragment is passed as the WebServiceCallback, so its onServiceResponse handles
            // the reply, tagged with IMPLEMENTS_CALLBACK.
            utils.serviceCalls(getActivity(), getResources().getString(R.string.IMPLEMENTS_URL), 1, replace, true, IMPLEMENTS_CALLBACK,this,"");
        } else {
            utils.showSnackBar(getActivity(),getString(R.string.InternetError),true);
        }
    }

    private void openDatePicker() {
        utils.openMonthYearPicker(getContext(),txtPurchaseDate);
    }


    /**
     * Subtracting one maps a one-based month onto Calendar's zero-based field, so 3 becomes index
     * 2 and the label shows "Mar" followed by the year. The "MMM yyyy" pattern leaves the day out
     * of the text.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.US);
        purchaseCalendar.set(Calendar.MONTH, monthOfYear - 1);
        purchaseCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        purchaseCalendar.set(Calendar.YEAR, year);
        txtPurchaseDate.setText(sdf.format(purchaseCalendar.getTime()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so that PermissionRequesterUtils can settle the camera request
        // started in onClick.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        utils.showAlertForChooseImageOptions(getActivity(),false,false,false);
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        utils.showSnackBar(getActivity(),getString(R.string.camera_permission_not_granted),true);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Both grant callbacks open the same image source chooser, so the outcome does not depend
        // on which one the helper calls.
        utils.showAlertForChooseImageOptions(getActivity(),false,false,false);
    }
}
