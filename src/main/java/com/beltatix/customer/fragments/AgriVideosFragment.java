/*
 * Loads a list of agriculture videos for the user's stored language and starts a player for a
 * chosen item. initUI creates utils before initViews because setup and the request both use it,
 * and initViews prepares the RecyclerView and calls fetchDetails at once. onServiceResponse checks
 * the reply envelope and hands the Data array text to parseResponse, which rebuilds listAgriVideos
 * and binds a new adapter. playVideo reads that same list by position.
 */
package com.beltatix.customer.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.adapters.AgriVideoListAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DoItYourselfModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgriVideosFragment extends BaseFragment implements WebServiceCallback {
    private View view;
    private Utilities utils;
    private TextView txtAgriVideosCount;
    private RecyclerView rvAgriVideos;
    /**
     * Filled in place by parseResponse; playVideo indexes into it, so it must be the list the
     * adapter was built from.
     */
    private ArrayList<DoItYourselfModel> listAgriVideos;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_agri_videos, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {

        utils.recordScreenViews(getActivity(), "AgriVideosFragment", "AgriVideosFragment");

        listAgriVideos = new ArrayList<>();

        txtAgriVideosCount = view.findViewById(R.id.txtAgriVideosCount);
        rvAgriVideos = view.findViewById(R.id.rvAgriVideos);

        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity().getApplicationContext());
        rvAgriVideos.setLayoutManager(linearLayout);
        rvAgriVideos.setItemAnimator(new DefaultItemAnimator());
        rvAgriVideos.addItemDecoration(new VerticalSpaceItemDecoration(20));

        // The request is sent immediately; until a reply is parsed the RecyclerView has no adapter
        // and the count text keeps its layout value.
        fetchDetails();
    }

    private void fetchDetails() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.AGRI_VIDEOS_URL),
                    1, getJsonRequest(),
                    true, 1, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        // The language id comes from preferences, defaulting to "5" when none is stored, so the
        // list follows the app-wide language. Example: stored id "2" gives {"LanguageId":"2"}.
        String lang = utils.getPreference(getContext(), Preferences.LANGUAGE_ID.name(), "5");
        JSONObject jObj = new JSONObject();
        try {
            jObj.put(JsonTags.LanguageId.name(), lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.agri_videos), false, true, R.drawable.ic_back, false,0);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
    }


    @Override
    public void onServiceResponse(boolean isSuccess, String requestData, int TAG) {
        if (isSuccess) {
            // Only TAG 1 is handled; other successful responses are ignored silently.
            if (TAG == 1) {
                if (!TextUtils.isEmpty(requestData)) {
                    try {
                        JSONObject jObj = new JSONObject(requestData);
                        boolean status = jObj.getBoolean(JsonTags.Status.name());
                        if (status) {
                            // Data is read as a string and re-parsed as an array in parseResponse,
                            // so a Data value that is not an array fails there, not here.
                            parseResponse(jObj.getString(JsonTags.Data.name()));
                        } else {
                            utils.showSnackBar(getActivity(), jObj.getString(JsonTags.Message.name()), true);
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

    private void parseResponse(String data) {
        try {
            // The list is cleared first, so a parse error partway leaves only the items read
            // before the bad entry; the adapter and count are still rebuilt from them.
            listAgriVideos.clear();
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                DoItYourselfModel details = new DoItYourselfModel();
                details.setName(utils.validateStringValue(jsonObj.getString(JsonTags.Name.name())));
                // A missing Name, VedioURL or Description key throws and ends the loop; each value
                // passes through validateStringValue before being stored.
                details.setVideoUrl(utils.validateStringValue(jsonObj.getString(JsonTags.VedioURL.name())));
                details.setDescription(utils.validateStringValue(jsonObj.getString(JsonTags.Description.name())));
                listAgriVideos.add(details);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setRecyclerViewAdapter();
    }

    private void setRecyclerViewAdapter() {
        txtAgriVideosCount.setText(getString(R.string.diy_videos_count, listAgriVideos.size()));

        AgriVideoListAdapter adapter = new AgriVideoListAdapter(listAgriVideos);
        rvAgriVideos.setAdapter(adapter);
    }

    public void playVideo(int pos) {
        DoItYourselfModel model = listAgriVideos.get(pos);
        // An empty video URL shows a snackbar instead of opening the player; otherwise
        // PlayerActivity receives the URL under the URL extra.
        if (utils.isEmptyString(model.getVideoUrl())) {
            utils.showSnackBar(getActivity(), getString(R.string.video_not_found), true);
        } else {
            Intent i = new Intent(getActivity(), PlayerActivity.class);
            i.putExtra(Extras.URL.name(), model.getVideoUrl());
            startActivity(i);
        }
    }


    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

}
