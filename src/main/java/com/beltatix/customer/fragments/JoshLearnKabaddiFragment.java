/*
 * Fetches a video list with VideoType 5 and IsLive true from the heroes listing URL, shows it with
 * a count, and plays a tapped video. initViews sets up the list and calls fetchDetails, and swipe
 * refresh calls fetchDetails again; each reply comes back through onServiceResponse to
 * parseResponse. A successful parse replaces joshHeroesVideosArrayList and rebuilds the count and
 * adapter, and onRowClick reads that list to launch PlayerActivity.
 */
package com.beltatix.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.adapters.JoshHeroesVideoAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.AllBannerVideosModel;
import com.beltatix.customer.models.JoshHeroesResponseModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoshLearnKabaddiFragment extends BaseFragment implements WebServiceCallback {

    private View view;
    private Utilities utils;
    private TextView txtCount;
    private RecyclerView rvAdvertismenet;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts empty rather than null, and is replaced whole by parseResponse, so it always names
     * the list the current adapter was built from.
     */
    private List<AllBannerVideosModel> joshHeroesVideosArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_josh_heroes, null);
        // utils must be assigned before initViews, because initViews calls fetchDetails, which
        // uses it.
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        txtCount = view.findViewById(R.id.txtCount);
        rvAdvertismenet = view.findViewById(R.id.rv_advertisement);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity().getApplicationContext());
        rvAdvertismenet.setLayoutManager(linearLayoutManager);
        rvAdvertismenet.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);

        // Fetched each time the view is created and again on each swipe refresh.
        fetchDetails();
        setSwipeRefreshView();
    }

    private void fetchDetails() {
        // When offline, only a snackbar is shown and the rows on screen stay as they are.
        if (utils.isInternetWorking(requireContext())) {
            // The body is {"VideoType":5,"IsLive":true}. onServiceResponse parses only replies
            // whose apiID is 1, the value used in this call.
            utils.serviceCalls(requireContext(), getResources().getString(R.string.JOSH_HEROES_LISTING_URL), 1, getJsonRequest(5, true), true, 1, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private void setSwipeRefreshView() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            fetchDetails();
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.GREEN,
                R.color.THEME_BG_BLUE, R.color.ORANGE, R.color.RED);
    }

    /**
     * rideType goes out as VideoType and isBeltatixTv as IsLive. With a non-null key these puts do
     * not throw.
     */
    private String getJsonRequest(int rideType, boolean isBeltatixTv) {
        JSONObject jRequest = new JSONObject();
        try {

            jRequest.put(JsonTags.VideoType.name(), rideType);
            jRequest.put(JsonTags.IsLive.name(), isBeltatixTv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRequest.toString();

    }

    @Override
    public void onServiceResponse(boolean status, String response, int apiID) {


        // A failed call, or an empty body on success, shows the generic error. A success with any
        // other apiID is ignored with no message.
        if (status) {
            if (apiID == 1) {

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

    /**
     * Accepts an object whose data holds the list, or a bare array. Gson's JsonSyntaxException for
     * the array case drives the fallback. If getData yields null, the current list is kept and the
     * error snackbar is shown.
     */
    private void parseResponse(String responseMSg) {

        try {
            // If the body is the literal null, Gson returns null and getData throws
            // NullPointerException, which the last catch turns into the error snackbar.
            List<AllBannerVideosModel> videos = ((JoshHeroesResponseModel) new Gson().fromJson(responseMSg, new TypeToken<JoshHeroesResponseModel>() {
            }.getType())).getData();
            if (videos == null) {
                utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                return;
            }
            joshHeroesVideosArrayList = videos;
            setHighlightsListAdapter();
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();

            // The response may also be a bare array of videos
            try {
                // If this attempt throws as well, the field keeps the list from the last good
                // reply.
                joshHeroesVideosArrayList = new Gson().fromJson(responseMSg, new TypeToken<ArrayList<AllBannerVideosModel>>() {
                }.getType());
                setHighlightsListAdapter();
            } catch (Exception exception) {
                exception.printStackTrace();
                utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);

        }
    }

    private void setHighlightsListAdapter() {
        // ITEM_COUNT is filled with the list size; for example, 3 videos fill its placeholder with
        // 3.
        txtCount.setText(getString(R.string.ITEM_COUNT, joshHeroesVideosArrayList.size()));
        // A new adapter is built on each successful parse, so a refresh replaces every row.
        JoshHeroesVideoAdapter joshLearnKabaddiAdapter = new JoshHeroesVideoAdapter(joshHeroesVideosArrayList);
        rvAdvertismenet.setAdapter(joshLearnKabaddiAdapter);
    }

    @Override
    public void onRowClick(int position) {

        // position must index joshHeroesVideosArrayList, or get throws. Rows with an empty or null
        // URL do nothing. Otherwise the player receives landscape orientation, the back-icon flag
        // "true" and the row's URL.
        if (!TextUtils.isEmpty(joshHeroesVideosArrayList.get(position).getUrl())) {

            Intent intent = new Intent(requireActivity(), PlayerActivity.class);
            intent.putExtra(Extras.ORIENTATION.name(), "landscape");
            intent.putExtra(Extras.BACK_ICON.name(), "true");
            intent.putExtra(Extras.URL.name(), joshHeroesVideosArrayList.get(position).getUrl());
            startActivity(intent);

        }
    }

    @Override
    public void onBackPressed() {
        // Back removes this fragment from mainContainer through the BaseFragment helper.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header title and back icon are applied again on every resume, and skipped if
        // headerContainer holds no fragment.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (fragment != null)
            fragment.setHeaderTitleAndSideIcon(getString(R.string.josh_learn_kabaddi),
                    false
                    , true, R.drawable.ic_back, false, 0);
    }
}
