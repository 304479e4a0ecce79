/*
 * Shows a list of do-it-yourself videos filtered by a language spinner and a category spinner.
 * Picking a language sends a request for that language. The response carries both the video list
 * and the category list. They are handled in that order: the list fills the RecyclerView, then the
 * category spinner is rebuilt with an "All" entry at its head. Choosing a category sends a new
 * request for the current language and that category. The isCatChanged flag keeps the rebuilt
 * spinner's first selection report from sending another request.
 */
package com.beltatix.customer.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.adapters.DoItYourselfListAdapter;
import com.beltatix.customer.adapters.LanguageSpinnerAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DoItYourselfModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.ShowCaseModel;
import com.beltatix.customer.utils.MyShowCaseUtil;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoItYourselfFragment extends BaseFragment implements WebServiceCallback {

    private View view;
    private Utilities utils;
    private ArrayList<InfoItemModel> listLanguages;
    private ArrayList<InfoItemModel> listCategories;
    private ArrayList<DoItYourselfModel> listDIYVideos;
    private Spinner spLanguage, spCategories;
    private TextView txtCount;
    private RecyclerView rvDIY;
    /**
     * Position in listCategories that the category spinner is restored to when it is rebuilt; 0 is
     * the "All" entry.
     */
    private int selectedCatIndex = 0;
    /**
     * Code of the language last picked in the spinner; fetchCategoryList reads it to load the
     * "All" label in that language, so it must be set before a response is handled.
     */
    private String LANG_CODE;
    /**
     * Goes false while a fresh category adapter is attached: the spinner's next selection report
     * only sets it back to true, and later user choices send requests.
     */
    private boolean isCatChanged = false;

    /**
     * Request code passed to serviceCalls and matched in onServiceResponse.
     */
    private final int DO_IT_YOURSELF_CALLBACK = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_do_it_yourself, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(),"DoItYourselfFragment","DoItYourselfFragment");
        listLanguages = new ArrayList<>();
        listCategories = new ArrayList<>();
        listDIYVideos = new ArrayList<>();
        spLanguage = (Spinner) view.findViewById(R.id.spLanguage);
        spCategories = (Spinner) view.findViewById(R.id.spCategories);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        rvDIY = (RecyclerView) view.findViewById(R.id.rvDIY);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvDIY.setLayoutManager(mLayoutManager);
        rvDIY.setItemAnimator(new DefaultItemAnimator());
        rvDIY.addItemDecoration(new VerticalSpaceItemDecoration(20));

        listLanguages = utils.getLanguagesList(getContext());
        // Drops the first entry of the returned list, so from here on spinner positions match
        // indices in listLanguages.
        listLanguages.remove(0);
        // Position 2 is the fallback when the saved language code, read with "hi" as its default,
        // matches no entry, so the spinner then starts on its third language.
        int index=2;
            for(int k=0;k<listLanguages.size();k++)
            {
                if(listLanguages.get(k).getCode().equalsIgnoreCase(utils.getPreference(getContext(),
                        Preferences.LANGUAGE_CODE.name(),"hi")))
                {
                    index=k;
                    break;
                }
            }
        LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(getContext(),R.id.txtItem,
                listLanguages);
        spLanguage.setAdapter(adapter);
        // The Spinner still reports the selected item once it is laid out, which reaches the
        // listener below and sends the first request.
        spLanguage.setSelection(index);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                InfoItemModel languageItem = listLanguages.get(position);
                // The category id comes from a new, unfilled model rather than from the category
                // spinner, so a language change does not carry the chosen category into the
                // request.
                InfoItemModel cateItem = new InfoItemModel();
                // The saved index is reset to "All" only when the list holds categories beyond the
                // "All" entry.
                if (listCategories.size() > 1) {
                    selectedCatIndex = 0;
                }
                // Set before the request so that fetchCategoryList can localize the "All" entry
                // for this language.
                LANG_CODE = languageItem.getCode();
                fetchDetails(languageItem.getID(), cateItem.getID());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recordVideoView();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.
                headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.do_it_yourself), false, true,
                    R.drawable.ic_back, false, 0);
        }
    }

    /**
     * Rebuilds the category spinner after each response. The saved index is restored only when
     * there is more than the "All" entry. The listener reads the listCategories field when a
     * selection happens, so it sees the newest list.
     */
    private void setCategoriesListAdapter() {
        LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(getContext(),R.id.txtItem,
                listCategories);
        spCategories.setAdapter(adapter);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (listCategories.size() > 1) {
            spCategories.setSelection(selectedCatIndex);
        }
        spCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the first report after a new adapter is attached, so rebuilding the list
                // after a response does not by itself send a new request.
                if (isCatChanged) {
                    // With only the "All" entry there is nothing to filter, so no request is sent.
                    if (listCategories.size() > 1) {
                        // Positions above 0 filter by that category's id; position 0 is "All" and
                        // is sent as an empty category id.
                        if (position > 0) {
                            selectedCatIndex = position;
                            InfoItemModel languageItem = listLanguages.get(spLanguage.getSelectedItemPosition());
                            InfoItemModel catItem = listCategories.get(position);
                            fetchDetails(languageItem.getID(), catItem.getID());
                        } else {
                            selectedCatIndex = 0;
                            InfoItemModel languageItem = listLanguages.get(spLanguage.getSelectedItemPosition());
                            fetchDetails(languageItem.getID(), "");
                        }
                    }
                } else {
                    isCatChanged = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends the request only when utils reports a working connection; otherwise it shows a
     * snackbar and fetches nothing.
     */
    private void fetchDetails(String selectedLangId, String catId) {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.DO_IT_YOURSELF_URL), 1,
                    getJsonRequest(selectedLangId, catId), true, DO_IT_YOURSELF_CALLBACK, this,
                    getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * A put failure is only printed, and the object built so far is still returned.
     */
    private String getJsonRequest(String languageID, String categoryID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.LanguageId.name(), languageID);
            jsonObject.put(JsonTags.categoryID.name(), categoryID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {

        }
    }

    /**
     * A success needs a true Status and a Data object. Its DIYList and CategoryList values are
     * read as text and parsed again as arrays. An empty body, a failed call or a parse error shows
     * a generic snackbar.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String result, int callBackCode) {
        if (isSuccess) {
            if (callBackCode == DO_IT_YOURSELF_CALLBACK) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject =
                                new JSONObject(result);
                        boolean isSuccessCode = jsonObject.getBoolean(JsonTags.Status.name());
                        if (isSuccessCode) {
                            JSONObject jObjectData = jsonObject.getJSONObject(JsonTags.Data.name());
                            parseResponse(jObjectData.getString(JsonTags.DIYList.name()));
                            // Cleared just before the category spinner is rebuilt, so the new
                            // adapter's first selection report is ignored.
                            isCatChanged = false;
                            fetchCategoryList(jObjectData.getString(JsonTags.CategoryList.name()));

                        } else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                }
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Clears the list first and then refills it from the array. If an entry fails to parse, the
     * entries read before it stay, and the adapter is still set with them.
     */
    private void parseResponse(String diyListData) {
        try {
            listDIYVideos.clear();
            JSONArray jaDIYVideos = new JSONArray(diyListData);
            for (int i = 0; i < jaDIYVideos.length(); i++) {
                JSONObject jObject = jaDIYVideos.getJSONObject(i);
                DoItYourselfModel diyModel = new DoItYourselfModel();
                diyModel.setName(utils.validateStringValue(jObject.getString(JsonTags.Name.name())));
                diyModel.setThumbnailUrl(utils.
                        validateStringValue(jObject.getString(JsonTags.ThumbnailURL.name())));
                diyModel.setVideoUrl(utils.validateStringValue(jObject.getString(JsonTags.VideoURL.name())));
                diyModel.setPDFUrl(utils.validateStringValue(jObject.getString(JsonTags.PdfURL.name())));
                diyModel.setDescription(utils.
                        validateStringValue(jObject.getString(JsonTags.Description.name())));
                listDIYVideos.add(diyModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRecyclerViewAdapter();
    }

    /**
     * Builds a new list rather than clearing the old one: an "All" entry with an empty id, then
     * the server's categories. Two server categories give three spinner entries, with positions 1
     * and 2 filtering by category.
     */
    private void fetchCategoryList(String resultCategory) {
        try {
            listCategories = new ArrayList<>();
            JSONArray jArrayCategories = new JSONArray(resultCategory);
            InfoItemModel all = new InfoItemModel();
            all.setID("");
            // The label is read from a copy of the resources set to LANG_CODE, so it follows the
            // language picked in the spinner.
            Configuration conf = new Configuration(getResources().getConfiguration());
            conf.locale = new Locale(LANG_CODE);
            Resources resources = getActivity().createConfigurationContext(conf).getResources();
            all.setName(resources.getString(R.string.all));
            listCategories.add(all);
            for (int i = 0; i < jArrayCategories.length(); i++) {
                JSONObject jObject = jArrayCategories.getJSONObject(i);
                InfoItemModel diyModel = new InfoItemModel();
                diyModel.setName(utils.validateStringValue(jObject.getString(JsonTags.CategoryName.name())));
                diyModel.setID(utils.validateStringValue(jObject.getString(JsonTags.CategoryID.name())));
                listCategories.add(diyModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCategoriesListAdapter();
    }


    /**
     * The count label uses the language saved in preferences (default "en"), not LANG_CODE, so it
     * can differ from the spinner's language. A new adapter is set on every response.
     */
    private void setRecyclerViewAdapter() {
        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.locale = new Locale(utils.getPreference(getActivity(),Preferences.LANGUAGE_CODE.name(),"en"));
        Resources resources = getActivity().createConfigurationContext(conf).getResources();
        txtCount.setText(resources.getString(R.string.diy_videos_count, listDIYVideos.size()));
        DoItYourselfListAdapter adapter = new DoItYourselfListAdapter(listDIYVideos);
        rvDIY.setAdapter(adapter);


    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Position must be a valid index of listDIYVideos. Before PlayerActivity starts with the URL,
     * the name, description and selected language name are logged as a "do_it_yourself_videos"
     * event.
     */
    public void playVideo(int position) {
        DoItYourselfModel data = listDIYVideos.get(position);
        if (utils.isEmptyString(data.getVideoUrl())) {
            utils.showSnackBar(getActivity(), getString(R.string.video_not_found), true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("video_name", data.getName());
            bundle.putString("video_description", data.getDescription());
            bundle.putString("video_Language",
                    listLanguages.get(spLanguage.getSelectedItemPosition()).getName());
            Config.getInstance((AppCompatActivity) requireActivity())
                    .logFirebaseEvent("do_it_yourself_videos", bundle);

            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra(Extras.URL.name(), data.getVideoUrl());
            startActivity(intent);
        }
    }

    private void recordVideoView() {
    }

    /**
     * Builds a one-step showcase that points at the video list and hands it to MyShowCaseUtil; the
     * host activity must be an AppCompatActivity.
     */
    private void setShowcaseView(String tag) {
        ArrayList<ShowCaseModel> arrayList = new ArrayList<>();
        ShowCaseModel showCaseModel = new ShowCaseModel();
        showCaseModel.setTarget(rvDIY);
        showCaseModel.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        showCaseModel.setContent(getActivity().getResources().getString(R.string.SCHEDULE_SERVICE_SHOWCASE_DETAIL));
        showCaseModel.setMsgSkip("Got it!");
        showCaseModel.setDismissPosition(0);
        showCaseModel.setTag(tag);
        arrayList.add(showCaseModel);
        MyShowCaseUtil.getInstance().setShowcase((AppCompatActivity) getActivity(), tag, arrayList);
    }

    /**
     * The shared text is the SHARE_VIDEO_TXT string followed directly by the video URL, with no
     * separator added.
     */
    public void shareVideoIntent(DoItYourselfModel data) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.SHARE_VIDEO_TXT) +data.getVideoUrl());
        intent.setType("text/plain");
        getActivity().startActivity(intent);
    }
}
