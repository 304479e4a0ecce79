/*
 * Fetches a list of videos from a server, shows it with an item count, and opens a player for a
 * tapped row. When the view is built, initViews sets up the list and calls fetchDetails.
 * fetchDetails posts a JSON body with VideoType 4 and IsLive true to the heroes listing URL
 * through Utilities, with this fragment as the callback. onServiceResponse hands a non-empty reply
 * to parseResponse, which replaces joshHeroesVideosArrayList and rebuilds the count and adapter
 * from it. onRowClick reads that same list, so a tap indexes the list last handed to the adapter.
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

/**
 * Implements WebServiceCallback so that the request started in fetchDetails reports back through
 * onServiceResponse on this instance.
 */
public class JoshHeroesFragment extends BaseFragment implements WebServiceCallback {

    private View view;
    private Utilities utils;
    private TextView txtCount;
    private RecyclerView rvAdvertismenet;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts empty rather than null. parseResponse replaces the whole reference instead of
     * changing its contents, so the field always names the list the current adapter was built
     * from.
     */
    private List<AllBannerVideosModel> joshHeroesVideosArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_josh_heroes, null);
        // utils must be set before initViews runs, because initViews calls fetchDetails, which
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

        // The request is sent once each time the view is created; the swipe refresh set up next
        // repeats it on each pull.
        fetchDetails();
        setSwipeRefreshView();
    }

    private void fetchDetails() {
        // When offline, no request is sent and only a snackbar is shown, so the current list and
        // count stay on screen.
        if (utils.isInternetWorking(requireContext())) {
            // The body is {"VideoType":4,"IsLive":true}, since the JsonTags constants are sent by
            // their enum names. onServiceResponse parses only replies whose apiID is 1, the value
            // used in this call.
            utils.serviceCalls(requireContext(), getResources().getString(R.string.JOSH_HEROES_LISTING_URL), 1, getJsonRequest(4, true), true, 1, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private void setSwipeRefreshView() {
        // The pull gesture stops the spinner and calls fetchDetails again.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            fetchDetails();
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.GREEN,
                R.color.THEME_BG_BLUE, R.color.ORANGE, R.color.RED);
    }

    @Override
    public void onBackPressed() {
        // Back removes this fragment from mainContainer through the BaseFragment helper.
        popFragment(R.id.mainContainer);
    }

    /**
     * rideType goes out as VideoType and isBeltatixTv as IsLive. Putting an int or boolean under a
     * non-null key does not throw, so the catch only satisfies the checked signature.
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


        // A failed call shows the generic error, and so does a successful one with an empty body.
        // A success with any apiID other than 1 is dropped with no message.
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
     * Two shapes are accepted: an object whose data holds the list, or a bare JSON array. Gson
     * reports an array where an object was expected as JsonSyntaxException, and that triggers the
     * second attempt. If getData yields null, the current list is kept and the error snackbar is
     * shown.
     */
    private void parseResponse(String responseMSg) {

        try {
            // If the body is the literal null, Gson returns null and getData throws
            // NullPointerException. The last catch takes that, shows the error and keeps the
            // current list.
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
                // If this attempt throws too, the assignment never happens and the list from the
                // last good reply stays.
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
        // ITEM_COUNT is filled with the list size; for example, 12 videos fill its placeholder
        // with 12.
        txtCount.setText(getString(R.string.ITEM_COUNT, joshHeroesVideosArrayList.size()));
        // A new adapter is set after each successful parse instead of updating the old one, so a
        // refresh replaces every row.
        JoshHeroesVideoAdapter joshLearnKabaddiAdapter = new JoshHeroesVideoAdapter(joshHeroesVideosArrayList);
        rvAdvertismenet.setAdapter(joshLearnKabaddiAdapter);
    }

    @Override
    public void onRowClick(int position) {

        // position must be a valid index into joshHeroesVideosArrayList, or get throws
        // IndexOutOfBoundsException. Rows with an empty or null URL do nothing.
        if (!TextUtils.isEmpty(joshHeroesVideosArrayList.get(position).getUrl())) {

            Intent intent = new Intent(requireActivity(), PlayerActivity.class);
            // PlayerActivity receives landscape orientation, the back-icon flag as the string
            // "true", and the row's URL, all keyed by Extras enum names.
            intent.putExtra(Extras.ORIENTATION.name(), "landscape");
            intent.putExtra(Extras.BACK_ICON.name(), "true");
            intent.putExtra(Extras.URL.name(), joshHeroesVideosArrayList.get(position).getUrl());
            startActivity(intent);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The header is looked up on every resume, so the title and back icon are applied again
        // whenever this screen comes back. If no fragment is in headerContainer, the header is
        // left unchanged.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (fragment != null)
            fragment.setHeaderTitleAndSideIcon(getString(R.string.josh_of_swarj_knockouts_yks_heroes),
                    false
                    , true, R.drawable.ic_back, false, 0);
    }
}
