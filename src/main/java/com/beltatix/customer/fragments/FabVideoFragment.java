/*
 * Loads a list of videos from the FAB_VIDEO_URL service and shows them with a count, or a no-data
 * message when none come back. initUI inflates a new view each time and initViews starts a fresh
 * request, so each view creation reloads the list. The response arrives in onServiceResponse and
 * is parsed into GalleryModel items in listVideos. setAdapter then refreshes the count, visibility
 * and adapter. onRowClick logs a Firebase event with the video name and opens PlayerActivity with
 * the video URL.
 */
package com.beltatix.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.adapters.FabVideoAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.GalleryModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FabVideoFragment extends BaseFragment implements WebServiceCallback {
    /**
     * Passed to serviceCalls and checked in onServiceResponse; a response with any other index is
     * ignored.
     */
    private static final int GET_FAB_VIDEO_CALLBACK = 1;
    private View view;
    private Utilities utils;
    private TextView txtCount, txtNoData;
    private RecyclerView rvVideos;
    private ArrayList<GalleryModel> listVideos;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // There is no cached view here, so each call inflates anew and fetches again.
        view = inflater
                .inflate(R.layout.fragment_fab_video, null);

        utils = Utilities.getInstance(getActivity());

        initViews();

        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), FabVideoFragment.class.getSimpleName(), FabVideoFragment.class.getSimpleName());

        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);

        rvVideos = (RecyclerView) view.findViewById(R.id.rvVideos);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvVideos.setLayoutManager(mLayoutManager);
        rvVideos.setItemAnimator(new DefaultItemAnimator());
        rvVideos.addItemDecoration(new VerticalSpaceItemDecoration(40));

        // Created before fetchDetails, so parseResponse and setAdapter always work on a non-null
        // list.
        listVideos = new ArrayList<>();

        fetchDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragmentByTag = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragmentByTag != null) {

            fragmentByTag.setHeaderTitleAndSideIcon(getString(R.string.FAB_VIDEO), false, true, R.drawable.ic_back, false, 0);
        }
    }

    /* Fetch all the FAB videos */
    private void fetchDetails() {
        // Without a working connection no request is made and only a snackbar is shown; setAdapter
        // is not reached, so the count and list keep their current state.
        if (utils.isInternetWorking(getContext())) {

            // 1 is the POST request method
            utils.serviceCalls(getContext(),
                    getResources().getString(R.string.FAB_VIDEO_URL),
                    1, getJsonRequest(), true, GET_FAB_VIDEO_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the saved state and language ids as strings, falling back to "0" and "1" when
            // none is stored.
            jsonObject.put(JsonTags.StateId.name(), utils.getPreference(getActivity(), Preferences.STATE_ID.name(),
                    "0"));
            jsonObject.put(JsonTags.LanguageId.name(), utils.getPreference(getActivity(), Preferences.LANGUAGE_ID.name(),
                    "1"));
        } catch (JSONException e) {
            // A put failure only logs, and whatever keys were added before it are still sent.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onBackPressed() {

        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String result, int callBackIndex) {
        // A failed call and an empty body both end in the same something_wrong snackbar, and
        // neither calls setAdapter, so the screen is left as it was.
        if (isSuccess) {

            switch (callBackIndex) {
                case GET_FAB_VIDEO_CALLBACK:
                    if (!TextUtils.isEmpty(result)) {
                        parseResponse(result);
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;

            }

        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }


    private void parseResponse(String response) {

        try {
            JSONObject parentObj = new JSONObject(response);
            if (parentObj.getBoolean(JsonTags.Status.name())) {
                // Cleared only on a true Status, so a false Status keeps the earlier videos, which
                // setAdapter then shows again.
                listVideos.clear();

                JSONArray jsonArrayVideo = parentObj.getJSONArray(JsonTags.Data.name());


                for (int i = 0; i < jsonArrayVideo.length(); i++) {
                    GalleryModel galleryModel = new GalleryModel();

                    JSONObject jsonObject = jsonArrayVideo.getJSONObject(i);


                    // getString throws when a key is missing. The catch below then shows the
                    // error, but videos added before that entry stay in the list and are still
                    // displayed; for example, if the third of five entries lacks Video, two videos
                    // are shown.
                    galleryModel.setVideoName(jsonObject.getString(JsonTags.Title.name()));
                    galleryModel.setVideoDescription(jsonObject.getString(JsonTags.Description.name()));
                    galleryModel.setVideoURL(jsonObject.getString(JsonTags.Video.name()));

                    listVideos.add(galleryModel);
                }

            } else {
                utils.showSnackBar(getActivity(), parentObj.getString(JsonTags.Message.name()), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }

        // Reached after success, a false Status and a parse error alike, so the count and empty
        // state always match the current list.
        setAdapter();
    }

    private void setAdapter() {
        // The records string is formatted with the list size; for example, an empty list shows a
        // zero count alongside the no-data text.
        txtCount.setText(getString(R.string.records, listVideos.size()));
        if (listVideos.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            rvVideos.setVisibility(View.VISIBLE);
            FabVideoAdapter adapter = new FabVideoAdapter(listVideos);
            rvVideos.setAdapter(adapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            rvVideos.setVisibility(View.GONE);
        }
    }

    public void onRowClick(GalleryModel galleryModel) {
        // Rows without a URL do nothing: no event is logged and no player opens.
        if (!TextUtils.isEmpty(galleryModel.getVideoURL())) {
            Bundle bundle = new Bundle();
            bundle.putString("Video_Name", galleryModel.getVideoName());
            Config.getInstance(((AppCompatActivity) requireActivity())).logFirebaseEvent("FAB_Videos", bundle);

            Intent play = new Intent(getActivity(), PlayerActivity.class);
            play.putExtra(Extras.URL.name(), galleryModel.getVideoURL());
            startActivity(play);
        }
    }
}
