/*
 * Collects a required text remark and optional cropped images, then posts them to the server in
 * one multipart request. Tapping the add icon opens a gallery-or-camera dialog, and the chosen
 * picture goes to UCrop for a square crop. The crop result is decoded in showImage, which appends
 * its file to listFiles and its bitmap to listImages, so the two lists grow together. setAdapter
 * then redraws the horizontal strip and hides the add icon once two images are held. Submit checks
 * the text, builds the body from every held file plus stored user preferences, and pops back to
 * the previous screen when the server reports success.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.SatkarImageRemarkAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.HorizontalSpaceItemDecoration;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.SatkarEventCustomerModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.FileUtils;
import com.beltatix.customer.utils.Utilities;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class SatkarAddRemarksFragment extends BaseFragment implements WebServiceCallback {

    private Utilities utils;
    private View view;
    private DateTimeFormatter formatter;
    private EditText edtRemarks;
    private ImageView ivAdd;
    private RecyclerView rvImages;
    private Button btnSubmit;
    /**
     * Received through the SELECTED_ITEM argument; submission reads only element 0, for its event
     * detail id, so the caller has to pass a non-empty list.
     */
    private ArrayList<SatkarEventCustomerModel> listAddRemarks;
    /**
     * Files uploaded on submit, in the order they were cropped; index i matches the bitmap at
     * index i of listImages.
     */
    private ArrayList<File> listFiles;
    private static final int ADD_REMARKS_CALLBACK = 102;
    /**
     * Also used as the request code for the camera permission request.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 101;
    private static final int REQUEST_IMAGE_GALLERY = 103;
    /**
     * Holds the camera output path with a "file:" prefix so that Uri.parse in onActivityResult
     * yields a file URI; getImageFile sets it just before the camera launches.
     */
    private String currentPhotoPath;
    private String selectedImagePath;
    ArrayList<Bitmap> listImages;
    private File file;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // An existing view is returned unchanged, so initViews, and with it the reset of both
        // image lists, runs once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_satkar_add_remarks, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        if (getArguments() != null) {
            listAddRemarks = (ArrayList<SatkarEventCustomerModel>) getArguments().getSerializable(Extras.SELECTED_ITEM.name());
        }

        listImages = new ArrayList<>();
        listFiles = new ArrayList<>();
        edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);
        ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        rvImages = (RecyclerView) view.findViewById(R.id.rvImages);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        // The third argument reverses the layout, so items are laid out starting from the end edge
        // of the strip rather than the start.
        rvImages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        rvImages.setItemAnimator(new DefaultItemAnimator());
        rvImages.addItemDecoration(new VerticalSpaceItemDecoration(40));
        rvImages.addItemDecoration(new HorizontalSpaceItemDecoration(10, 10));
        rvImages.setNestedScrollingEnabled(false);
        rvImages.setHasFixedSize(true);
        // The fragment itself handles both clicks and dispatches on the view id in onClick.
        ivAdd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivAdd:
                chooseImageOptions();
                break;

            case R.id.btnSubmit:
                if (validate()) {
                    addRemarks();
                }
                break;
        }
    }

    /**
     * The text is trimmed first, so input of only spaces, like "   ", counts as empty and blocks
     * submission; images are not required.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(edtRemarks.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_EMPTY_REMARKS), true);
            return false;

        }
        return true;
    }

    /**
     * Each call builds a fresh adapter over listImages. When the list is empty, any adapter
     * already set is left in place.
     */
    private void setAdapter() {
        updateView(listImages.size());
        if (listImages.size() > 0) {
            SatkarImageRemarkAdapter adapter = new SatkarImageRemarkAdapter(listImages);
            rvImages.setAdapter(adapter);
        }
    }

    /**
     * Only a count of exactly 2 hides the add icon; 0 or 1 shows it, so at most two images can be
     * added through the icon.
     */
    public void updateView(int size) {
        if (size == 2) {
            ivAdd.setVisibility(View.GONE);
        } else {
            ivAdd.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Without connectivity, only a snackbar is shown and no request is built. The reply arrives in
     * onServiceResponse tagged with ADD_REMARKS_CALLBACK.
     */
    private void addRemarks() {
        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCallsMultiPart(getContext(), getResources().getString(R.string.SATKAR_ADD_REMARKS_URL), 4, getJsonRequest(), true, ADD_REMARKS_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Each file becomes a part whose content type is image/png when the path ends in "png" and
     * image/jpeg otherwise. The part name is the file name with its index appended, e.g. "a.jpg"
     * at index 1 becomes "a.jpg1", so two files with the same name still get distinct part names.
     * Missing preferences fall back to "0" for mobile, "" for user id and "CUST" for role.
     */
    private RequestBody getJsonRequest() {
        RequestBody body;
        MultipartBuilder mBuilder = new MultipartBuilder()
                .type(MultipartBuilder.MIXED);

        for (int i = 0; i < listFiles.size(); i++) {
            MediaType MEDIA_TYPE =
                    listFiles.get(i).getAbsolutePath().endsWith("png") ? MediaType.parse("image/png") : MediaType.parse("image/jpeg");
            mBuilder.addFormDataPart(listFiles.get(i).getName() + i, listFiles.get(i).getName(), RequestBody.create(MEDIA_TYPE, listFiles.get(i)));
        }
        mBuilder.addFormDataPart(JsonTags.EventDetailID.name(), listAddRemarks.get(0).getEventDetailId());
        mBuilder.addFormDataPart(JsonTags.remarks.name(), edtRemarks.getText().toString().trim());
        mBuilder.addFormDataPart(JsonTags.mobile.name(), utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), "0"));
        mBuilder.addFormDataPart(JsonTags.userID.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), ""));
        mBuilder.addFormDataPart(JsonTags.roleCode.name(), utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "CUST"));

        body = mBuilder.build();
        return body;
    }


    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.ADD_REMARKS), false, true, R.drawable.ic_back, false, 0);
        }
    }


    /**
     * Callback codes other than ADD_REMARKS_CALLBACK are ignored. Status true shows the Data text
     * as a plain message and leaves the screen; Status false shows it as an error and keeps the
     * screen. A reply that is not valid JSON, or lacks these keys, lands in the catch, which shows
     * the raw response. A failed call shows the response text with no redraw.
     */
    @Override
    public void onServiceResponse(boolean result, String response, int callbackCode) {
        if (result) {
            try {
                if (callbackCode == ADD_REMARKS_CALLBACK) {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Data.name()), false);
                            onBackPressed();
                        } else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Data.name()), true);
                            setAdapter();
                        }
                    }
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), response, true);
                setAdapter();
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Only listFiles shrinks here; listImages is not touched, so the two lists stay index-aligned
     * only if the caller removes the matching bitmap as well.
     */
    public void removeFile(int pos) {
        listFiles.remove(pos);
    }


    /**
     * The dialog cannot be dismissed by back or by an outside touch; each of its three buttons
     * dismisses it, and Gallery and Camera launch their picker first.
     */
    private void chooseImageOptions() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_select_image_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvGallery = (TextView) dialog.findViewById(R.id.tvGallery);
        TextView tvCamera = (TextView) dialog.findViewById(R.id.tvCamera);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagesDocument();
                dialog.dismiss();
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openCamera() {
        // Runtime camera permission exists only above API 22. If it is not granted there, it is
        // asked for and the user taps the camera again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getImageFile also records currentPhotoPath, which the capture result depends on.
                File image = getImageFile();
                // From API 24 a file URI handed to another app throws, so a FileProvider content
                // URI with the authority packageName + ".provider" is used there instead.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= 24) ?
                        FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", image) :
                        Uri.fromFile(image));
                this.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_IMAGE_CAPTURE);
            }
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File image = getImageFile();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= 24) ?
                    FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", image) :
                    Uri.fromFile(image));
            this.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

        }
    }

    private void openImagesDocument() {
        // ACTION_PICK with EXTRA_MIME_TYPES narrows the picker to JPEG and PNG images.
        final Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(pickIntent, REQUEST_IMAGE_GALLERY);
    }

    private File getImageFile() {
        File imageFile = FileUtils.getOutputImageFile("beltatixPics");
        currentPhotoPath = "file:" + imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                // The camera writes to EXTRA_OUTPUT and returns no data.
                if (resultCode == Activity.RESULT_OK) {
                    // The same URI is passed as source and destination, so the crop overwrites the
                    // captured photo in place.
                    Uri imageUri = Uri.parse(currentPhotoPath);
                    if (imageUri != null) {
                        openCropActivity(imageUri, imageUri);
                    }
                }
                break;

            case REQUEST_IMAGE_GALLERY:
                // The result code is not checked here; a pick that returns no data is skipped. The
                // crop output goes to a new file, not to the picked image.
                if (data != null) {
                    Uri sourceUri = data.getData();
                    File file = FileUtils.getOutputImageFile("BeltatixPics");
                    if (file != null) {
                        selectedImagePath = file.getAbsolutePath();
                        Uri destinationUri = Uri.fromFile(file);
                        openCropActivity(sourceUri, destinationUri);
                    }
                }
                break;

            // The crop screen is started from the activity, so this case is reached only when the
            // hosting activity passes that result to this fragment.
            case UCrop.REQUEST_CROP:
                if (data != null) {
                    showImage(UCrop.getOutput(data));
                }
                break;
        }
    }
    /**
     * A 5:5 ratio is a square crop. Quality 100 applies the least compression, and 10000 caps the
     * decoded bitmap size inside the crop screen.
     */
    private void openCropActivity(Uri sourceUri, Uri destinationUri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);
        options.setMaxBitmapSize(10000);
        options.setCropFrameColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(5, 5)
                .start(getActivity());
    }
    /**
     * The file is added before decoding. If it cannot be opened, fis stays null,
     * BitmapFactory.decodeStream returns null, and that null is still added to listImages, so each
     * call grows both lists by one.
     */
    private void showImage(Uri selectedUri) {
        FileInputStream fis = null;
        File file = FileUtils.getFile(getActivity(), selectedUri);
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        listFiles.add(file);
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        listImages.add(bitmap);
        // Redrawing after each addition also hides the add icon when this image is the second.
        setAdapter();
    }
}
