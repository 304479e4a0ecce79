/*
 * Shows a list of agriculture news fetched from a web service for the language picked in a
 * spinner, and opens a tapped item's link in a web view. initViews sets up an empty RecyclerView,
 * the swipe-to-refresh gesture and the language spinner. The spinner's selection stores
 * languageId, which fetchDetails sends as the request body. The reply reaches onServiceResponse,
 * parseResponse replaces newsArrayList, and setGalleryListAdapter rebuilds the list and count from
 * it. onRowClick reads the same list by position, which matches the rows because every
 * reassignment is followed by a new adapter.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.AgriNewsListingAdapter;
import com.beltatix.customer.adapters.LanguageSpinnerAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.AgriNewsModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.utils.Utilities;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to show the latest list of agri news
 * User can click and open the link
 */
public class AgriNewsListingFragment extends BaseFragment implements WebServiceCallback {

    private Utilities utils;
    private View view;

    private TextView txtCount;
    private Spinner spLanguage, spCategories;
    private RecyclerView rvGallery;

    /**
     * Starts empty so the adapter and a zero item count can be shown before any response arrives;
     * parseResponse swaps in a new list instance rather than filling this one.
     */
    private ArrayList<AgriNewsModel> newsArrayList = new ArrayList<>();
    /**
     * languageId is the value sent as LanguageId in every news request; it stays null until the
     * spinner reports a selection.
     */
    private String LANG_CODE, languageId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_agri_news_listing, null);
        initViews();
        return view;
    }

    private void initViews() {

        // utilities instance
        utils = Utilities.getInstance(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        utils.recordScreenViews(getActivity(), "AgriNewsListingFragment", "AgricultureNews");

        txtCount = view.findViewById(R.id.txtCount);
        spLanguage = view.findViewById(R.id.spLanguage);
        spCategories = view.findViewById(R.id.spCategories);
        rvGallery = view.findViewById(R.id.rvGallery);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);

        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGallery.setLayoutManager(linearLayout);
        rvGallery.setItemAnimator(new DefaultItemAnimator());
        rvGallery.addItemDecoration(new VerticalSpaceItemDecoration(40));
        // Binds the still-empty list, so the count text shows zero items until the first response
        // is parsed.
        setGalleryListAdapter();

        setSwipeRefreshView();
        setLanguageSpinnerAdapter();
    }

    private void setLanguageSpinnerAdapter() {

        final ArrayList<InfoItemModel> listLanguages = utils.getLanguagesListForAgriGuru(getContext());

        // Index 2 is the fallback selection when no entry's code matches the stored language code;
        // the stored code itself defaults to "hi".
        int defaultPosition = 2;
        // get last selected position
        String currentLanguage = utils.getPreference(getContext(), Preferences.LANGUAGE_CODE.name(),"hi");
        for (int i = 0; i < listLanguages.size(); i++) {
            InfoItemModel infoItemModel = listLanguages.get(i);
            // Matching ignores case, so a stored "HI" still selects an entry with code "hi"; the
            // first match wins.
            if (infoItemModel.getCode().equalsIgnoreCase(currentLanguage)) {
                defaultPosition = i;
                break;
            }
        }


        // Creating adapter for spinner
        LanguageSpinnerAdapter spinnerAdapter = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listLanguages);
        spLanguage.setAdapter(spinnerAdapter);
        spLanguage.setSelection(defaultPosition);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // Setup never fetches directly: the first news request comes from this listener when the
        // spinner reports its initial selection, and each later pick refetches with the new
        // language.
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // hit api call to fetch the list of news according to language selected
                InfoItemModel infoItemModel = listLanguages.get(position);
                LANG_CODE = infoItemModel.getCode();
                // Must be set before fetchDetails, because getJsonRequest reads this field rather
                // than taking the spinner value directly.
                languageId = infoItemModel.getID();
                fetchDetails();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // Swipe refresh view
    private void setSwipeRefreshView() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe indicator is hidden at once, and the loader message passed to
                        // serviceCalls shows progress instead; the refresh reuses the last
                        // selected languageId.
                        swipeRefreshLayout.setRefreshing(false);
                        fetchDetails();
                    }
                });

        swipeRefreshLayout.setColorSchemeResources(R.color.GREEN, R.color.THEME_BG_BLUE, R.color.ORANGE, R.color.RED);
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.agriculture_news), false, true, R.drawable.ic_back, false,0);
        }

    }

    // Fetch list of news
    public void fetchDetails() {
        // Without a connection no request is sent and the current list stays on screen; the reply
        // comes back to onServiceResponse on this fragment.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_AGRICULTURE_NEWS_URL),
                    1, getJsonRequest(languageId),
                    true, 1, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest(String languageID) {
        JSONObject jObj = new JSONObject();
        try {
            // org.json drops a key whose value is null, so before any spinner selection the body
            // carries only CategoryId. Example: languageID "3" gives
            // {"LanguageId":"3","CategoryId":"0"}.
            jObj.put(JsonTags.LanguageId.name(), languageID);
            // category is always sent as 0
            jObj.put(JsonTags.CategoryId.name(), "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    // Callback method from WebServiceCallback
    @Override
    public void onServiceResponse(boolean isSuccess, String requestData, int TAG) {
        // A failed call, or a successful one with an empty body, only shows the generic error and
        // leaves the list unchanged; responses with any TAG other than 1 are ignored.
        if (isSuccess) {
            switch (TAG) {
                case 1:
                    if (!TextUtils.isEmpty(requestData)) {
                        parseResponse(requestData);
                    } else {
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    // Response parsing of the service call
    private void parseResponse(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            // The envelope needs a boolean Status; a missing Status, Data or Message key throws
            // JSONException and falls to the generic error.
            boolean status = jObj.getBoolean(JsonTags.Status.name());
            if (status) {
                // parse List
                JSONArray jsonArray = jObj.getJSONArray(JsonTags.Data.name());
                Gson gson = new Gson();
                Type ArrayListType = new TypeToken<ArrayList<AgriNewsModel>>() {
                }.getType();
                // The TypeToken keeps the element type, so Gson builds AgriNewsModel objects
                // rather than untyped maps; an empty Data array yields an empty list.
                newsArrayList = gson.fromJson(jsonArray.toString(), ArrayListType);
            } else {
                utils.showSnackBar(getActivity(), jObj.getString(JsonTags.Message.name()), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }

        // Runs on every path, so after a false Status or a parse error the previous list is
        // redrawn unchanged with its count.
        setGalleryListAdapter();
    }

    // Set adapter config
    private void setGalleryListAdapter() {
        txtCount.setText(getString(R.string.ITEM_COUNT, newsArrayList.size()));
        AgriNewsListingAdapter adapter = new AgriNewsListingAdapter(newsArrayList);
        rvGallery.setAdapter(adapter);
    }

    @Override
    public void onRowClick(int pos) {
        // Rows whose link is empty do nothing: no navigation and no analytics event.
        if (!TextUtils.isEmpty(newsArrayList.get(pos).getUrlLink())) {
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Extras.URL.name(), newsArrayList.get(pos).getUrlLink());
            bundle.putString(Extras.TITLE.name(), getString(R.string.agriculture_news));
            fragment.setArguments(bundle);
            // The web view replaces this fragment in mainContainer under the tag
            // "WebViewFragment", receiving the link and the screen title as arguments.
            replaceFragment(R.id.mainContainer, fragment, "WebViewFragment", true);

            // Log firebase event
            Bundle firebaseEvent = new Bundle();
            firebaseEvent.putString("news_title", newsArrayList.get(pos).getTitle());
            firebaseEvent.putString("news_description", newsArrayList.get(pos).getDescription());
            firebaseEvent.putString("news_link", newsArrayList.get(pos).getUrlLink());

            // The event records the tapped item's title, description and link under the name
            // Agriculture_News.
            Config.getInstance((AppCompatActivity) requireActivity()).logFirebaseEvent("Agriculture_News", firebaseEvent);

        }
    }
}
