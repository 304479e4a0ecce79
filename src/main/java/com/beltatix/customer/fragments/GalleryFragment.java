/*
 * Shows the customer's photo albums, each with model name, tractor image, chassis number and a
 * list of photo names, and opens GalleryImagesFragment for the album tapped. listAlbums outlives
 * the view: initUI inflates a new view each time, but initViews reuses a non-empty list and asks
 * the GALLERY_URL service only when the list is null or empty. The response flows through
 * onServiceResponse into parseResponse, which builds a new list and always ends in
 * setGalleryListAdapter to show the count and rows. onGalleryRowClick passes the chosen album's
 * photo names on as a string array.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.GalleryListAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.GalleryModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends BaseFragment implements WebServiceCallback {
    private View view;
    private TextView txtCount;
    private Utilities utils;
    private RecyclerView rvGallery;
    /**
     * Null until the first successful parse, and kept across view recreation, which is what lets
     * initViews skip the network call.
     */
    private ArrayList<GalleryModel> listAlbums;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_gallery, null);

        initViews();

        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(getActivity(), GalleryFragment.class.getSimpleName(), GalleryFragment.class.getSimpleName());

        txtCount = (TextView) view.findViewById(R.id.txtCount);
        rvGallery = (RecyclerView) view.findViewById(R.id.rvGallery);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGallery.setLayoutManager(mLayoutManager);
        rvGallery.setItemAnimator(new DefaultItemAnimator());
        rvGallery.addItemDecoration(new VerticalSpaceItemDecoration(40));


        // A non-empty list from an earlier load is shown again without a request. An empty one,
        // for example after a response with zero albums, triggers a new fetch each time the view
        // is created.
        if (listAlbums != null && listAlbums.size() > 0) {
            setGalleryListAdapter();
        } else {
            fetchDetails();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragmentByTag = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragmentByTag != null) {
            fragmentByTag.setHeaderTitleAndSideIcon(getString(R.string.gallery), false, true, R.drawable.ic_back, false, 0);
        }
    }

    /* Fetch all the gallery albums */
    private void fetchDetails() {
        if (utils.isInternetWorking(getContext())) {

            // 1 is the POST request method
            utils.serviceCalls(getContext(),
                    getResources().getString(R.string.GALLERY_URL),
                    1, getJsonRequest(), true, 1, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The stored user id goes as CustomerId, with "0" sent when none is saved.
            jsonObject.put(JsonTags.CustomerId.name(),
                    utils.getPreference(getActivity(), Preferences.USER_ID.name(),
                            "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onBackPressed() {

        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callBackFlag) {
        // A failed call or an empty body shows a snackbar and skips parseResponse, so no adapter
        // is set and the count keeps its current text.
        if (isSuccess) {
            if (callBackFlag == 1) {
                if (!TextUtils.isEmpty(response)) {
                    parseResponse(response);
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                }
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    private void parseResponse(String response) {

        try {
            JSONObject parentObj = new JSONObject(response);
            if (parentObj.getBoolean(JsonTags.Status.name())) {
                // A new list replaces the earlier one only when Status is true; a false Status
                // leaves whatever list was there before.
                listAlbums = new ArrayList<>();

                JSONArray jsonArrayAlbums = parentObj.getJSONArray(JsonTags.Data.name());

                for (int i = 0; i < jsonArrayAlbums.length(); i++) {
                    GalleryModel galleryModel = new GalleryModel();

                    JSONObject jsonObject = jsonArrayAlbums.getJSONObject(i);

                    // Each album key is optional. A key that is absent leaves that property of the
                    // GalleryModel as it was constructed; an album without Photos gets an empty list.
                    if (jsonObject.has(JsonTags.ModelName.name())) {
                        galleryModel.setTractorModel(jsonObject.getString(JsonTags.ModelName.name()));
                    }

                    if (jsonObject.has(JsonTags.TractorImageURL.name())) {
                        galleryModel.setTractorImage(jsonObject.getString(JsonTags.TractorImageURL.name()));
                    }

                    if (jsonObject.has(JsonTags.ChassisNo.name())) {
                        galleryModel.setChassisNo(jsonObject.getString(JsonTags.ChassisNo.name()));
                    }

                    if (jsonObject.has(JsonTags.Photos.name())) {
                        JSONArray jsonArrayPhotos = jsonObject.getJSONArray(JsonTags.Photos.name());
                        List<String> listPhotos = new ArrayList<>();

                        // Each photo entry must hold ImageName. A missing one throws, the album
                        // being built is dropped, and albums added before it stay in the list.
                        for (int j = 0; j < jsonArrayPhotos.length(); j++) {
                            JSONObject jsonObject1 = jsonArrayPhotos.getJSONObject(j);
                            listPhotos.add(jsonObject1.getString(JsonTags.ImageName.name()));
                        }
                        galleryModel.setListImages(listPhotos);
                    } else {
                        galleryModel.setListImages(new ArrayList<String>());
                    }
                    listAlbums.add(galleryModel);
                }

            } else {
                utils.showSnackBar(getActivity(), parentObj.getString(JsonTags.Message.name()), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }

        // Runs after success, a false Status and a parse error alike, so the count always reflects
        // listAlbums at this point.
        setGalleryListAdapter();
    }

    private void setGalleryListAdapter() {
        // the list stays unset when the first response fails or reports no success
        if (listAlbums == null) {
            listAlbums = new ArrayList<>();
        }
        txtCount.setText(getString(R.string.album_count, listAlbums.size()));

        // A new adapter is built over the current listAlbums on every call. There is no separate
        // empty-state view, so zero albums show only as a count of 0.
        GalleryListAdapter adapter = new GalleryListAdapter(listAlbums);
        rvGallery.setAdapter(adapter);
    }

    public void onGalleryRowClick(int position) {
        // Assumes a valid position and a set list. Albums with no photos, such as those whose
        // Photos key was absent, do not open.
        if (listAlbums.get(position).getListImages().size() > 0) {
            Fragment galleryImagesFragment = new GalleryImagesFragment();
            Bundle bundle = new Bundle();
            // toArray with a zero-length array returns a new array sized to the list; for example,
            // three photo names give an array of length 3.
            String[] photos = (listAlbums.get(position).getListImages().toArray(new String[0]));
            bundle.putStringArray(Extras.PHOTOS.name(), photos);
            galleryImagesFragment.setArguments(bundle);

            replaceFragment(R.id.mainContainer,
                    galleryImagesFragment,
                    GalleryImagesFragment.class.getSimpleName(), true);
        }
    }
}
