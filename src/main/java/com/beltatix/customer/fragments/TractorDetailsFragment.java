/*
 * Shows one tractor model's details and lets the user watch its videos, download its brochures or
 * ask for a demo. On creation it reads the model ID and name from the arguments and posts a JSON
 * request. onServiceResponse then fills the image and model name, and parseDetailsData fills the
 * video and brochure lists. Tapping watch-video or download-brochure opens a popup of the language
 * variants. Picking one logs the visit through a second service call, then either starts the
 * player or requests storage permission, whose grant starts a background download. The download
 * callback stores the file path and shows an alert from which the PDF can be opened. State passes
 * between these steps through pdfUrl, which is set at the pick and read by downloadPDF, and
 * brochurePath, which is set by the download callback and read by onButtonClick.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.adapters.ListAdapter;
import com.beltatix.customer.asynctasks.DownlaodAsyncTask;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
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

public class TractorDetailsFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester, InterfaceAlertDismiss {
    /**
     * Keys handed to serviceCalls and returned in onServiceResponse so the details request and the
     * visit-logging request can be told apart there.
     */
    private final int TRACTOR_DETAILS_CALLBACK = 0;
    private final int SAVE_DETAILS_CALLBACK = 1;
    private static final int CREATE_FILE = 1;
    private View view;
    private ImageView imgTractor;
    private TextView txtTractorModel, txtDescription, tractor_video;
    private Utilities utils;
    private String tractorID, tractorName;
    private PopupWindow popupWindow;
    /**
     * Until the details response arrives these are the empty lists made in initViews, so the click
     * handlers show the not-found snackbar instead of a popup; parseDetailsData later swaps in
     * fresh lists.
     */
    private ArrayList<TractorDetailsListModel> videosList, brochuresList;
    /**
     * pdfUrl is written when a brochure is picked and read only after the permission round trip,
     * in downloadPDF, so it must be set before checkPermission is called.
     */
    private String pdfUrl, videoUrl;
    private PermissionRequesterUtils permissionUtils;
    /**
     * Filled by the download callback and read by onButtonClick when the user answers the
     * downloaded alert.
     */
    private String brochurePath;

    public TractorDetailsFragment() {
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_tractor_details, null);
        initViews();
        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        permissionUtils = new PermissionRequesterUtils(getActivity(), this);
        // Logs the screen view under a fixed screen name, once per view creation.
        utils.recordScreenViews(getActivity(), "TractorDetailsFragment", "TractorDetailsFragment");
        videosList = new ArrayList<>();
        brochuresList = new ArrayList<>();
        imgTractor = (ImageView) view.findViewById(R.id.imgTractor);
        txtTractorModel = (TextView) view.findViewById(R.id.txtTractorModel);
        txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        LinearLayout llDownloadBrochure = (LinearLayout) view.findViewById(R.id.llDownloadBrochure);
        LinearLayout llRequestForDemo = (LinearLayout) view.findViewById(R.id.llRequestForDemo);
        LinearLayout llWatchVideo = (LinearLayout) view.findViewById(R.id.llWatchVideo);
        tractor_video = (TextView) view.findViewById(R.id.tractor_video);
        llDownloadBrochure.setOnClickListener(this);
        llRequestForDemo.setOnClickListener(this);
        llWatchVideo.setOnClickListener(this);
        // Starts empty, so that when no arguments were passed the isEmptyString check below skips
        // the details request.
        tractorID = "";
        if (getArguments() != null) {
            tractorName = getArguments().getString(Extras.TractorModel.name());
            tractorID = getArguments().getString(Extras.TractorID.name());
        }
        // The details request is the only thing that fills the lists and header data; without an
        // ID the screen keeps its layout defaults.
        if (!utils.isEmptyString(tractorID))
            fetchTractorDetails(tractorID);
    }

    /**
     * type 1 lists videosList and type 3 lists brochuresList, and the same type picks the branch
     * in the item click handler. Any other value leaves the adapter null.
     */
    private void openDialog(final int type) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_spinner_item_dialog, null);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;
        // The width is the screen width less 200 pixels (1080 px wide gives an 880 px popup); the
        // height follows the list content.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The content view has to be focusable for the key listener below to receive the back key,
        // which then dismisses the popup.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(screenWidth - 200);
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
        ListView listView = (ListView) layout.findViewById(R.id.listview);
        // tractor_video only supplies the window to attach to; Gravity.CENTER with zero offsets
        // puts the popup in the middle of the screen.
        popupWindow.showAtLocation(tractor_video, Gravity.CENTER, 0, 0);
        ListAdapter listAdapter = null;
        switch (type) {
            case 1:
                listAdapter = new ListAdapter(getActivity(), videosList);
                break;

            case 3:
                listAdapter = new ListAdapter(getActivity(), brochuresList);
                break;
        }
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case 1:
                        videoUrl = videosList.get(position).getVideoURL();
                        // The visit is logged with type "1" and the picked item's language ID
                        // before the URL is checked, so it is recorded even when the video URL is
                        // empty. The preferred language (default "3") is used only when the list
                        // is empty.
                        hitSaveDetailsService("1", videosList.size() > 0 ? videosList.get(position).getLanguageId() : utils.getPreference(getActivity(), Preferences.LANGUAGE_ID.name(), "3"));
                        if (utils.isEmptyString(videoUrl))
                            utils.showSnackBar(getActivity(), getString(R.string.video_not_found), true);
                        else {
                            Bundle bundle = new Bundle();
                            // The event carries only the last path segment; for example
                            // ".../media/intro.mp4" gives "intro.mp4".
                            bundle.putString("Video_Name", videoUrl.substring(videoUrl.lastIndexOf("/") + 1).trim());
                            bundle.putString("Video_Language", videosList.get(position).getLanguage());
                            Config.getInstance((AppCompatActivity) requireActivity()).logFirebaseEvent("Naya_Beltatix_Videos", bundle);
                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                            intent.putExtra(Extras.URL.name(), videoUrl);
                            startActivity(intent);
                        }
                        break;

                    case 3:
                        // The same last-segment rule gives the brochure name, for example
                        // ".../pdf/x45.pdf" gives "x45.pdf". It is worked out before the empty
                        // check.
                        pdfUrl = brochuresList.get(position).getPdfURL();
                        String brochureName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1).trim();
                        Log.d("Brochure", brochureName);
                        // Brochure visits are logged with type "2", in the same way as videos
                        // above.
                        hitSaveDetailsService("2", brochuresList.size() > 0 ? brochuresList.get(position).getLanguageId() : utils.getPreference(getActivity(), Preferences.LANGUAGE_ID.name(), "3"));
                        if (utils.isEmptyString(pdfUrl))
                            utils.showSnackBar(getActivity(), getString(R.string.brochure_not_found), true);
                        else {
                            Bundle bundle = new Bundle();
                            bundle.putString("Brochure_Name", brochureName);
                            bundle.putString("Brochure_Language", brochuresList.get(position).getLanguage());
                            Config.getInstance((AppCompatActivity) requireActivity()).logFirebaseEvent("Naya_Beltatix_Brochures", bundle);
                            // Request code 1 is passed to permissionUtils. A grant comes back to
                            // onPermissionGranted, which starts the download using the pdfUrl set
                            // above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                permissionUtils.checkPermission(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 1);
                            } else {
                                permissionUtils.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        }
                        break;
                }
                // The popup is dismissed after every pick, including the not-found case.
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the row IDs below are matched.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.llDownloadBrochure) {
            if (brochuresList.size() > 0)
                openDialog(3);
            else {
                // Even with no brochures the visit is logged, using the stored language
                // preference, before the not-found message.
                hitSaveDetailsService("2", utils.getPreference(getActivity(), Preferences.LANGUAGE_ID.name(), "3"));
                utils.showSnackBar(getActivity(), getString(R.string.brochure_not_found), true);
            }
        } else if (id == R.id.llRequestForDemo) {
            // The demo screen gets this model's ID and name and replaces this fragment in
            // mainContainer; the final true is passed to replaceFragment as well.
            Fragment fragment = new RequestForDemoFragment();
            Bundle bundle = new Bundle();
            bundle.putString(JsonTags.ModelId.name(), tractorID);
            bundle.putString(JsonTags.TractorModel.name(), tractorName);
            fragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, fragment, "RequestForDemoFragment", true);
        } else if (id == R.id.llWatchVideo) {
            if (videosList.size() > 0)
                openDialog(1);
            else {
                hitSaveDetailsService("1", utils.getPreference(getActivity(), Preferences.LANGUAGE_ID.name(), "3"));
                utils.showSnackBar(getActivity(), getString(R.string.video_not_found), true);
            }
        }
    }

    private void createFile(Uri pdfUri) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, "invoice.pdf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pdfUri);
        }
        startActivityForResult(intent, CREATE_FILE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is set on every resume so that it shows this model's name again after
        // returning from the demo or player screens.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null)
            titleBarFragment.setHeaderTitleAndSideIcon(tractorName, false, true, R.drawable.ic_back, false, 0);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Runs only when the internet check passes; otherwise it shows a snackbar and sends nothing.
     * The result comes back to onServiceResponse under TRACTOR_DETAILS_CALLBACK.
     */
    private void fetchTractorDetails(String tractorID) {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().
                    getString(R.string.TRACTOR_DETAILS_URL), 1, getJsonRequest(tractorID), true, TRACTOR_DETAILS_CALLBACK, this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Builds the details request body from ModelId, LanguageId (preference, default "3") and
     * CustomerId (preference, default "0"), e.g.
     * {"ModelId":"12","LanguageId":"3","CustomerId":"0"}. A JSONException is only printed, and
     * whatever was put so far is still sent.
     */
    private String getJsonRequest(String tractorID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.ModelId.name(), tractorID);
            jsonObject.put(JsonTags.LanguageId.name(), utils.getPreference(getActivity(), Preferences.LANGUAGE_ID.name(), "3"));
            jsonObject.put(JsonTags.CustomerId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Logs a visit of typeId "1" (video) or "2" (brochure). It passes false where
     * fetchTractorDetails passes true and reports back under SAVE_DETAILS_CALLBACK.
     */
    private void hitSaveDetailsService(String typeId, String languageId) {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().
                    getString(R.string.SAVE_VISIT_INFO_URL), 1, getDetailsJsonRequest(typeId, languageId), false, SAVE_DETAILS_CALLBACK, this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Same body as getJsonRequest, but the language comes from the caller instead of the
     * preference, and TypeId is added.
     */
    private String getDetailsJsonRequest(String typeId, String languageId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.ModelId.name(), tractorID);
            jsonObject.put(JsonTags.LanguageId.name(), languageId);
            jsonObject.put(JsonTags.CustomerId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
            jsonObject.put(JsonTags.TypeId.name(), typeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callbackKey) {
        // Only a successful details response changes the screen; a successful visit-logging
        // response is ignored.
        if (isSuccess) {
            switch (callbackKey) {
                case TRACTOR_DETAILS_CALLBACK:
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject;
                        JSONObject detailsObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // A false Status shows the server's Message text instead of the
                            // details.
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                detailsObject = jsonObject.getJSONObject(JsonTags.Data.name());
                                // The lists are parsed before the image and name are read.
                                // parseDetailsData catches its own errors, so a bad list still
                                // lets the image and model name be shown.
                                parseDetailsData(detailsObject);
                                String tractorImageUrl = detailsObject.getString(JsonTags.TractorImageURL.name());
                                // The image is loaded only when a URL is present; otherwise the
                                // layout's own image stays.
                                if (!utils.isEmptyString(tractorImageUrl)) {
                                    PicassoTrustAll.getInstance(getActivity()).load(tractorImageUrl).transform(utils.getTransformation(imgTractor)).
                                            placeholder(R.drawable.tractor_placeholder).error(R.drawable.tractor_placeholder).into(imgTractor);
                                }
                                txtTractorModel.setText(detailsObject.getString(JsonTags.ModelName.name()));
                                txtTractorModel.setVisibility(View.VISIBLE);
                            } else
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        } catch (JSONException e) {
                            // A missing Status, Data, TractorImageURL or ModelName ends up here,
                            // after any lists parsed before the failure have already been stored.
                            utils.showSnackBar(getActivity(), getString(R.string.tractor_details_not_found), true);
                        }
                    } else
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    break;

                case SAVE_DETAILS_CALLBACK:
                    break;
            }
        } else {
            // Failures of the visit-logging call are silent; only the details call shows an error.
            if (callbackKey != SAVE_DETAILS_CALLBACK)
                utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Both lists are replaced before any item is read. A parse error stops the loop and leaves
     * whatever was added up to that point.
     */
    private void parseDetailsData(JSONObject detailsObject) {
        try {
            JSONArray itemListDetails = detailsObject.getJSONArray(JsonTags.lstTractorItemListDetails.name());
            videosList = new ArrayList<>();
            brochuresList = new ArrayList<>();
            for (int i = 0; i < itemListDetails.length(); i++) {
                JSONObject itemObject = itemListDetails.getJSONObject(i);
                TractorDetailsListModel detailsListModel = new TractorDetailsListModel();
                detailsListModel.setLanguage(itemObject.getString(JsonTags.Language.name()));
                detailsListModel.setVideoURL(itemObject.getString(JsonTags.VideoURL.name()));
                // LanguageId is optional per item; when it is absent the model keeps its own
                // default.
                if (itemObject.has(JsonTags.LanguageId.name()))
                    detailsListModel.setLanguageId(itemObject.getString(JsonTags.LanguageId.name()));
                videosList.add(detailsListModel);
            }

            // The brochure array is read only if the whole video array parsed; otherwise
            // brochuresList stays empty.
            itemListDetails = detailsObject.getJSONArray(JsonTags.TractorPDFItemListDetails.name());
            for (int i = 0; i < itemListDetails.length(); i++) {
                JSONObject itemObject = itemListDetails.getJSONObject(i);
                TractorDetailsListModel detailsListModel = new TractorDetailsListModel();
                detailsListModel.setLanguage(itemObject.getString(JsonTags.Language.name()));
                detailsListModel.setPdfURL(itemObject.getString(JsonTags.PdfURL.name()));
                if (itemObject.has(JsonTags.LanguageId.name()))
                    detailsListModel.setLanguageId(itemObject.getString(JsonTags.LanguageId.name()));
                brochuresList.add(detailsListModel);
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
    public void onPermissionGranted(int requestCode, String permissions[], int[] grantResults) {
        // Either grant callback starts the same download.
        downloadPDF();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        downloadPDF();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String permissions[], int[] grantResults) {

    }

    /**
     * The file is saved under the model name plus ".pdf", for example "X45.pdf". pdfUrl must
     * already hold the picked brochure's URL.
     */
    private void downloadPDF() {
        DownlaodAsyncTask asyncTask = new DownlaodAsyncTask(getActivity(), downloadCallBackListener);
        asyncTask.execute(pdfUrl, tractorName + ".pdf");
    }

    final DownloadCallbackListener downloadCallBackListener = new DownloadCallbackListener() {
        @Override
        public void onDownloadCallBack(String path) {
            // The path is kept even when the fragment has no context; the alert is shown only
            // while it is still attached.
            brochurePath = path;
            if (getContext() == null)
                return;
            downloadedPDFMessage();
        }
    };

    private void openPDF(String path) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            File file = new File(path);
            uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
        } else
            uri = Uri.fromFile(new File(path));
        target.setDataAndType(uri, "application/pdf");
        // The read grant lets the chosen viewer open the content URI. NEW_TASK is added on top of
        // it.
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can handle the chooser intent, the ActivityNotFoundException is caught and a
        // snackbar is shown instead.
        Intent intent = Intent.createChooser(target, "Select Application");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            utils.showSnackBar(getActivity(), getString(R.string.msg_no_pdf_viewer), false);
        }
    }

    @Override
    public void onButtonClick(boolean isPositive, int requestCode) {
        // Only an answer with isPositive false opens the file; brochurePath comes from the last
        // finished download.
        if (!isPositive)
            openPDF(brochurePath);
    }

    @Override
    public void onButtonClick(boolean isPositive, int requestCode, int buttonNumber) {

    }

    private void downloadedPDFMessage() {
        // Passing this as the listener routes the user's answer to onButtonClick(boolean, int)
        // with request code 1. The message names the Download/beltatix_customer folder as the save
        // location.
        utils.showAlert(getActivity(), this, getString(R.string.brochure_downloaded_at_location, "Download/beltatix_customer"), "", getString(R.string.open), getString(R.string.later), 1);
    }
}
