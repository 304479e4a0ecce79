/*
 * Shows details for one implement or accessory chosen on an earlier screen and offers its videos,
 * brochures and a demo request. initViews reads SELECTED_ID, SELECTED_ITEM and IS_ACCESSORY from
 * the arguments and picks the matching texts and icons. When an id is present it posts a details
 * request, and onServiceResponse parses the reply into videosList and brochuresList and shows the
 * name and image. Tapping watch video or download brochure opens a popup list; a video pick starts
 * PlayerActivity, while a brochure pick stores pdfUrl, asks for storage write permission,
 * downloads once granted and offers to open the file through an alert answered in onButtonClick.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.adapters.ListAdapter;
import com.beltatix.customer.asynctasks.DownlaodAsyncTask;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.DownloadCallbackListener;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.TractorDetailsListModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImplementAcessoriesFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester, InterfaceAlertDismiss {

    private View view;
    private ImageView imgImplement;
    private ImageView ivVideo;
    private ImageView ivBrochure;
    private ImageView ivDemo;
    private TextView tvImplement;
    private TextView tvDescription;
    private TextView tvVideo;
    private TextView tvVideoDescription;

    private Utilities utils;

    /**
     * Shown as the header title, forwarded to the demo screen and used as the saved brochure name,
     * selectedName + ".pdf".
     */
    private String selectedName = "";
    /**
     * Sent to the details service. If it is empty no request is made, and both lists stay empty.
     */
    private String selectedId = "";
    private String videoUrl = "";
    /**
     * Set when a brochure is picked and read later by downloadPDF, after the permission result, so
     * it must be assigned before the permission request.
     */
    private String pdfUrl = "";
    /**
     * Path returned by the download task. openPDF uses it when the alert's open choice comes back.
     */
    private String brochurePath;

    /**
     * Request codes given to serviceCalls and echoed to onServiceResponse to tell the replies
     * apart.
     */
    private final int TRACTOR_DETAILS_CALLBACK = 0;
    private final int SAVE_DETAILS_CALLBACK = 1;

    private boolean isDetailsAvailable = false;
    /**
     * These start empty, so the click handlers show the not-found message until a response
     * arrives. parseDetailsData replaces both lists.
     */
    private ArrayList<TractorDetailsListModel> videosList;
    private ArrayList<TractorDetailsListModel> brochuresList;
    /**
     * A field so the key listener and item listener inside openDialog can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Drives the texts, icons, the demo POSITION value and the IsImplement request flag, which is
     * sent as its negation.
     */
    private boolean isAccessory = false;
    private PermissionRequesterUtils permissionUtils;

    @Override
    protected View initUI(LayoutInflater inflator, ViewGroup container) {
        view = inflator.inflate(R.layout.fragment_implement_details, null);
        initViews();
        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(getActivity(), "ImplementAcessoriesFragment", "ImplementAcessoriesFragment");
        // Passing this makes the fragment the receiver of the onPermissionGranted callbacks below.
        permissionUtils = new PermissionRequesterUtils(getActivity(), this);

        videosList = new ArrayList<>();
        brochuresList = new ArrayList<>();

        imgImplement = view.findViewById(R.id.imgImplement);
        tvImplement = view.findViewById(R.id.tvImplement);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvVideoDescription = view.findViewById(R.id.tvVideoDescription);
        LinearLayout downloadBrochure = view.findViewById(R.id.llDownloadBrochure);
        LinearLayout requestForDemo = view.findViewById(R.id.llRequestForDemo);
        LinearLayout llWatchVideo = view.findViewById(R.id.llWatchVideo);
        tvVideo = view.findViewById(R.id.tvVideo);
        ivVideo = view.findViewById(R.id.ivVideo);
        ivBrochure = view.findViewById(R.id.ivBrochure);
        ivDemo = view.findViewById(R.id.ivDemo);

        downloadBrochure.setOnClickListener(this);
        requestForDemo.setOnClickListener(this);
        llWatchVideo.setOnClickListener(this);

        // Without arguments the id stays empty and isAccessory false, so the implement layout
        // shows with no request sent.
        if (getArguments() != null) {
            selectedId = getArguments().getString(Extras.SELECTED_ID.name());
            selectedName = getArguments().getString(Extras.SELECTED_ITEM.name());
            isAccessory = getArguments().getBoolean(Extras.IS_ACCESSORY.name());
        }

        if (!isAccessory) {
            tvVideo.setText(R.string.WATCH_IMPLEMENT_VIDEO);
            imgImplement.setImageResource(R.drawable.ic_implements_placeholder);
            tvVideoDescription.setText(R.string.WATCH_IMPLEMENT_DESCRIPTION);
            ivVideo.setImageResource(R.drawable.ic_implement_video);
            ivBrochure.setImageResource(R.drawable.ic_implement_broucher);
            ivDemo.setImageResource(R.drawable.ic_implement_demo);
        } else {
            tvVideo.setText(R.string.Watch_ACCESSORIES_VIDEO);
            imgImplement.setImageResource(R.drawable.ic_accessories_placeholder);
            tvVideoDescription.setText(R.string.WATCH_ACCESSORIES_DESCRIPTION);
            ivVideo.setImageResource(R.drawable.ic_accessory_video);
            ivBrochure.setImageResource(R.drawable.ic_accessory);
            ivDemo.setImageResource(R.drawable.ic_accessory_demo);

        }
        if (!utils.isEmptyString(selectedId))
            fetchTractorDetails(selectedId);
    }

    /**
     * type 1 lists videosList and type 3 lists brochuresList; any other value leaves the adapter
     * null. The popup is the screen width minus 200 pixels wide, wraps its height, and closes on
     * an outside touch, on back, or after any pick.
     */
    private void openDialog(int type) {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ListAdapter listAdapter = null;
        View spinnerItemListView = inflater.inflate(R.layout.layout_spinner_item_dialog, null);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        popupWindow = new PopupWindow(spinnerItemListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The content view must be focusable in touch mode to receive the back key in the listener
        // below. Returning true consumes back, so only the popup closes, not the fragment.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(width - 200);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
        ListView listView = spinnerItemListView.findViewById(R.id.listview);
        // tvVideo serves only as the anchor for the window token; Gravity.CENTER with offsets 0, 0
        // centres the popup in the window.
        popupWindow.showAtLocation(tvVideo, Gravity.CENTER, 0, 0);
        switch (type) {
            case 1:
                listAdapter = new ListAdapter(getActivity(), videosList);
                break;
            case 3:
                listAdapter = new ListAdapter(getActivity(), brochuresList);
                break;

        }
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type is captured from openDialog, so the branch always matches the list the
                // adapter was built from.
                switch (type) {
                    case 1:
                        videoUrl = videosList.get(position).getVideoURL();
                        // An entry with an empty video URL gets a snackbar instead of starting the
                        // player.
                        if (utils.isEmptyString(videoUrl))
                            utils.showSnackBar(getActivity(), getString(R.string.video_not_found), true);
                        else {
                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                            intent.putExtra(Extras.URL.name(), videoUrl);
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        pdfUrl = brochuresList.get(position).getPdfURL();
                        // For example, a URL ending in "/docs/guide.pdf" gives "guide.pdf". This
                        // name is only logged; the saved file is named from selectedName instead.
                        String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1).trim();
                        Log.d("Brochure", fileName);
                        if (utils.isEmptyString(pdfUrl)){
                            utils.showSnackBar(getActivity(), getString(R.string.brochure_not_found), true);}
                        else{
                            // Request code 1. The download itself starts from onPermissionGranted,
                            // not here.
                            permissionUtils.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                        break;
                }
                // Runs after every pick, including the not-found cases.
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // An empty list never opens the popup; the user sees the not-found message instead.
        if (id == R.id.llWatchVideo) {
            if (videosList.size() > 0)
                openDialog(1);
            else
                utils.showSnackBar(getActivity(), getString(R.string.video_not_found), true);

        } else if (id == R.id.llDownloadBrochure) {
            if (brochuresList.size() > 0)
                openDialog(3);
            else
                utils.showSnackBar(getActivity(), getString(R.string.brochure_not_found), true);

        } else if (id == R.id.llRequestForDemo) {
            RequestForDemoFragment requestForDemoFragment = new RequestForDemoFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.SELECTED_ID.name(), selectedId);
            bundle.putString(Extras.SELECTED_ITEM.name(), selectedName);
            // The demo screen gets POSITION 2 when isAccessory is set, otherwise 1.
            if (isAccessory) {
                bundle.putInt(Extras.POSITION.name(), 2);
            } else {
                bundle.putInt(Extras.POSITION.name(), 1);
            }
            requestForDemoFragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, requestForDemoFragment, "RequestForDemoFragment", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null)
            titleBarFragment.setHeaderTitleAndSideIcon(
                    selectedName,
                    false,
                    true,
                    R.drawable.ic_back,
                    false, 0);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    //used to fetch details of tractor from WebService
    private void fetchTractorDetails(String id) {
        // Without a working connection nothing is sent and the screen keeps its placeholders. A
        // reply comes back to onServiceResponse tagged with TRACTOR_DETAILS_CALLBACK.
        if (utils.isInternetWorking(getContext())) {
            String url = getResources().getString(R.string.IMPLEMENTS_DETAILS_URL);

            utils.serviceCalls(getContext(),
                    url,
                    1,
                    getJsonRequest(id),
                    true,
                    TRACTOR_DETAILS_CALLBACK,
                    this,
                    getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }

    }


    //used to create JsonRequest for WebService
    private String getJsonRequest(String id) {
        // Keys are the JsonTags constant names. For implement id 12 with no stored preferences the
        // body holds Id "12", LanguageId "3", CustomerId "0" and IsImplement true.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(JsonTags.Id.name(), id);
            jsonObj.put(JsonTags.LanguageId.name(), utils.getPreference(getActivity(), Preferences.LANGUAGE_ID.name(), "3"));
            jsonObj.put(JsonTags.CustomerId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
            jsonObj.put(JsonTags.IsImplement.name(), !isAccessory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }


    //used to get response from WebService
    @Override
    public void onServiceResponse(boolean isSuccess, String jsonResponse, int requestCode) {
        if (isSuccess) {
            switch (requestCode) {
                case TRACTOR_DETAILS_CALLBACK:
                    // The success path needs a non-empty body with Status true. Data is parsed
                    // into the lists before ImageURL and Name are read, so if those two keys are
                    // missing the lists are still filled.
                    if (!TextUtils.isEmpty(jsonResponse)) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                jsonObject = jsonObject.getJSONObject(JsonTags.Data.name());
                                parseDetailsData(jsonObject);
                                String imageUrl = jsonObject.getString(JsonTags.ImageURL.name());
                                if (!utils.isEmptyString(imageUrl)) {
                                    //Load image to imageViews using picasso library
                                    PicassoTrustAll.getInstance(getActivity())
                                            .load(imageUrl)
                                            .transform(utils.getTransformation(imgImplement))
                                            .placeholder(R.drawable.tractor_placeholder)
                                            .error(R.drawable.tractor_placeholder)
                                            .into(imgImplement);
                                }
                                tvImplement.setText(jsonObject.getString(JsonTags.Name.name()));
                                tvImplement.setVisibility(View.VISIBLE);
                            } else {
                                // When Status is false, the server's Message is shown.
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException ex) {
                            // Any JSONException here, such as a missing Status, Data, ImageURL or
                            // Name, shows the contact-dealer message.
                            utils.showSnackBar(getActivity(), getResources()
                                    .getString(R.string.CONTACT_NEARBY_DEALER), true);
                        }
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
                case SAVE_DETAILS_CALLBACK:

                    break;
            }
        } else {
            switch (requestCode) {
                case SAVE_DETAILS_CALLBACK:
                    break;
                // This case has no break, so a failed details request falls through to default and
                // shows the generic error. A failed save shows nothing.
                case TRACTOR_DETAILS_CALLBACK:

                default:
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    break;
            }
        }
    }

    /**
     * Rebuilds videosList from lstTractorItemListDetails and brochuresList from
     * TractorPDFItemListDetails. Each entry needs Language and its URL, and LanguageId is
     * optional. A missing videos array throws before the lists are replaced, so they keep their
     * old contents. A bad brochure entry leaves videosList complete but brochuresList only partly
     * filled.
     */
    private void parseDetailsData(JSONObject dataObj) {
        try {
            JSONArray videoURLs = dataObj.getJSONArray(JsonTags.lstTractorItemListDetails.name());
            videosList = new ArrayList<>();
            brochuresList = new ArrayList<>();
            for (int index = 0; index < videoURLs.length(); index++) {
                JSONObject jsonObject = videoURLs.getJSONObject(index);
                TractorDetailsListModel tractorListModel = new TractorDetailsListModel();
                tractorListModel.setLanguage(jsonObject.getString(JsonTags.Language.name()));
                tractorListModel.setVideoURL(jsonObject.getString(JsonTags.VideoURL.name()));
                if (jsonObject.has(JsonTags.LanguageId.name()))
                    tractorListModel.setLanguageId(jsonObject.getString(JsonTags.LanguageId.name()));
                videosList.add(tractorListModel);
            }
            JSONArray pdfURLs = dataObj.getJSONArray(JsonTags.TractorPDFItemListDetails.name());
            for (int index = 0; index < pdfURLs.length(); index++) {
                JSONObject jsonObject = pdfURLs.getJSONObject(index);
                TractorDetailsListModel tractorListModel = new TractorDetailsListModel();
                tractorListModel.setLanguage(jsonObject.getString(JsonTags.Language.name()));
                tractorListModel.setPdfURL(jsonObject.getString(JsonTags.PdfURL.name()));
                if (jsonObject.has(JsonTags.LanguageId.name()))
                    tractorListModel.setLanguageId(jsonObject.getString(JsonTags.LanguageId.name()));
                brochuresList.add(tractorListModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so permissionUtils receives the system result for the request it made.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked, because the only permission requested in this class is
        // storage write, for brochures.
        downloadPDF();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Same as the overload above: any grant starts the brochure download.
        downloadPDF();
    }

    private void downloadPDF() {
        // Downloads pdfUrl to a file named after selectedName; for example "Plough" becomes
        // "Plough.pdf". The path returns through downloadCallBackListener.
        new DownlaodAsyncTask(getActivity(), downloadCallBackListener).execute(pdfUrl, selectedName + ".pdf");
    }

    /**
     * The path is stored even when the fragment has detached, but the alert is shown only while a
     * context exists, since it needs getString and getActivity.
     */
    final DownloadCallbackListener downloadCallBackListener = new DownloadCallbackListener() {
        @Override
        public void onDownloadCallBack(String filePath) {
            brochurePath = filePath;
            if (getContext() == null)
                return;
            downloadedPDFMessage();
        }
    };

    /**
     * Above API 23 the file is shared as a content URI from the FileProvider with authority
     * packageName + ".provider", because from API 24 passing file URIs to other apps throws
     * FileUriExposedException. Older levels use a plain file URI. FLAG_GRANT_READ_URI_PERMISSION
     * lets the chosen viewer read it.
     */
    private void openPDF(String filePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri;
        if (Build.VERSION.SDK_INT > 23) {
            File requiredFile = new File(filePath);
            fileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", requiredFile);
        } else {
            fileUri = Uri.fromFile(new File(filePath));
        }
        intent.setDataAndType(fileUri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser always shows an app picker. An ActivityNotFoundException is turned into the
        // no-viewer snackbar.
        Intent intentPdf = Intent.createChooser(intent, "Select Application");
        try {
            startActivity(intentPdf);
        } catch (ActivityNotFoundException e) {
            utils.showSnackBar(getActivity(), getString(R.string.msg_no_pdf_viewer), false);
        }

    }

    @Override
    public void onButtonClick(boolean which, int requestCode) {
        // Only a false result opens the downloaded brochure; requestCode is ignored.
        if (!which)
            openPDF(brochurePath);
    }

    @Override
    public void onButtonClick(boolean which, int from, int extra) {

    }

    private void downloadedPDFMessage() {
        // Alert request code 1 with this fragment as listener, so the open or later choice comes
        // back to onButtonClick. The message is formatted with a fixed folder name.
        utils.showAlert(getActivity(), this, getString(R.string.brochure_downloaded_at_location, "beltatix_customer"),
                "", getString(R.string.open), getString(R.string.later), 1);
    }
}
