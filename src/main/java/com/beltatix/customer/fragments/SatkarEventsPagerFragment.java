/*
 * Fetches the event listing through utils.serviceCalls and sorts the result into past, running and
 * upcoming lists, one list per tab. initUI inflates the layout once, and initViews then creates
 * the lists, configures the RecyclerView, sends the request, builds the tabs and shows tab 0. The
 * reply arrives in onServiceResponse, which hands its Data object to insertionLoader. That task
 * fills the three lists in saveEventsData on a background thread, then redraws the selected tab on
 * the main thread. Tab selection calls setAdapter with the tab position, and onRowClick opens the
 * detail screen for a row.
 */
package com.beltatix.customer.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.EventListingAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.EventListingModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCallback so that utils.serviceCalls, given this as its listener, can
 * deliver the listing reply to onServiceResponse.
 */
public class SatkarEventsPagerFragment extends BaseFragment implements WebServiceCallback {
    /*
     * Android Component Declaration
     * */
    private View view;
    private TabLayout tabLayout;
    private DateTimeFormatter formatter;
    private RecyclerView rvAlerts;
    private TextView txtNoData, tvCount;

    /*
     * Classes Declaration
     * */
    private Utilities utils;
    /**
     * Written by saveEventsData on the insertionLoader background thread and read by setAdapter on
     * the main thread. Tab positions 0, 1 and 2 map to past, running and upcoming.
     */
    private ArrayList<EventListingModel> listRunningEvents, listPastEvents,listUpcomingEvents;

    /*
     * Some Varibales
     * */
    private static final int GET_EVENT_LISTING_CALLBACK = 1;


    /**
     * The view is cached, so when the fragment's view is created again (for example after
     * returning from the detail screen) the same layout is reused and initViews, and with it the
     * network request, does not run again.
     */
    @Override
    protected View initUI(final LayoutInflater inflater, final ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_digisense_alerts, null);

            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            // Used by saveEventsData to convert each event date from the server format to the
            // local display format.
            formatter = DateTimeFormatter.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {

        // The lists must exist before getListingData runs, because parsing clears and fills them.
        listPastEvents = new ArrayList<>();
        listRunningEvents = new ArrayList<>();
        listUpcomingEvents = new ArrayList<>();


        rvAlerts = (RecyclerView) view.findViewById(R.id.rvAlerts);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        txtNoData = (TextView) view.findViewById(R.id.txtNoData);

        tvCount = (TextView) view.findViewById(R.id.tvCount);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvAlerts.setLayoutManager(layoutManager);
        rvAlerts.setItemAnimator(new DefaultItemAnimator());

        VerticalSpaceItemDecoration decoration = new VerticalSpaceItemDecoration(40);
        rvAlerts.addItemDecoration(decoration);
        rvAlerts.setNestedScrollingEnabled(false);
        rvAlerts.setHasFixedSize(true);

        // The lists are still empty here, so setAdapter(0) shows the no-data text and a zero
        // count. insertionLoader.onPostExecute redraws the tab once the data is parsed.
        getListingData();
        // TabLayout selects the first tab added while no listener is attached yet, so
        // onTabSelected does not fire for it. That is why setAdapter(0) is called directly on the
        // next line.
        setSelectedTabList();
        setAdapter(0);

    }

    /**
     * Sends the request only when utils.isInternetWorking succeeds. Otherwise a snackbar is shown,
     * the lists stay empty, and nothing in this class tries again.
     */
    private void getListingData() {
        if (utils.isInternetWorking(getActivity())) {
            // onServiceResponse acts only when it receives GET_EVENT_LISTING_CALLBACK as callBack,
            // so this id ties the reply to this request.
            utils.serviceCalls(getContext(), getResources().getString(R.string.SATKAR_EVENT_LISTING_URL),
                    1, getJsonRequest(), true, GET_EVENT_LISTING_CALLBACK,
                    this, getString(R.string.loaderMsg));
        } else {
            // show Snackbar on interner error
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the request body with the JsonTags constant names as keys: empty from and to dates,
     * plus the stored phone number, user id and role. The defaults passed to getPreference are
     * "0", "" and "CUST". If a put throws, the partly filled object is still serialised and
     * returned.
     */
    private String getJsonRequest() {
        // create json object
        JSONObject request = new JSONObject();
        try {
            // add from date
            request.put(JsonTags.fromDate.name(), "");

            // add to date
            request.put(JsonTags.toDate.name(), "");

            // add mobile
            request.put(JsonTags.mobile.name(), utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), "0"));

            //user id
            request.put(JsonTags.userID.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), ""));

            // add role Code
            request.put(JsonTags.roleCode.name(), utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "CUST"));





        } catch (JSONException e) {
            e.printStackTrace();
        }


        return request.toString();
    }

    /**
     * Maps position 0 to past, 1 to running and 2 to upcoming events, and any other value changes
     * nothing. The count text always reflects the list size. An empty list hides the RecyclerView
     * and shows txtNoData, leaving any earlier adapter attached but hidden. A non-empty list gets
     * a fresh EventListingAdapter on each call.
     */
    private void setAdapter(int pos) {
        EventListingAdapter adapter;
        switch (pos) {
            case 0:
                tvCount.setText(getString(R.string.records,listPastEvents.size()));
                if (listPastEvents != null && listPastEvents.size() > 0) {
                    rvAlerts.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    adapter = new EventListingAdapter(listPastEvents);
                    rvAlerts.setAdapter(adapter);
                } else {
                    rvAlerts.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                tvCount.setText(getString(R.string.records,listRunningEvents.size()));
                if (listRunningEvents != null && listRunningEvents.size() > 0) {
                    rvAlerts.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    adapter = new EventListingAdapter(listRunningEvents);
                    rvAlerts.setAdapter(adapter);
                } else {
                    rvAlerts.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                tvCount.setText(getString(R.string.records,listUpcomingEvents.size()));
                if (listUpcomingEvents != null && listUpcomingEvents.size() > 0) {
                    rvAlerts.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    adapter = new EventListingAdapter(listUpcomingEvents);
                    rvAlerts.setAdapter(adapter);
                } else {
                    rvAlerts.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }

                break;

        }
    }

    /**
     * Adds the tabs in the order past, running, upcoming, which must match the cases in setAdapter
     * and in onTabSelected. Each tab's label is then replaced by a TextView, so that its text
     * style can be switched on selection.
     */
    private void setupTabIcons() {
        TabLayout.Tab pastTab = tabLayout.newTab();
        pastTab.setText(getString(R.string.PAST_EVENTS).toUpperCase());
        tabLayout.addTab(pastTab);

        TabLayout.Tab runningTab = tabLayout.newTab();
        runningTab.setText(getString(R.string.RUNNING_EVENTS).toUpperCase());
        tabLayout.addTab(runningTab);

        TabLayout.Tab upcomingTab = tabLayout.newTab();
        upcomingTab.setText(getString(R.string.UPCOMING_EVENTS).toUpperCase());
        tabLayout.addTab(upcomingTab);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView view = new TextView(getActivity());
                tab.setCustomView(view);
                // Comes after setCustomView, which attaches the TextView to the tab and so gives
                // it layout params to change.
                view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setText(tab.getText());
                view.setTextAppearance(getActivity(), R.style.Text_Small_White);
                // Tab 0 is selected automatically when it is added, and the listener is not
                // attached yet to style it. So it starts in the bold selected style here.
                if (i == 0) {
                    view.setTextAppearance(getActivity(), R.style.Text_Normal_Bold_White);
                }
            }
        }

    }

    /**
     * Both text colours are white, so selected and unselected tabs differ only by the text
     * appearance that the listener switches.
     */
    private void setSelectedTabList() {
        tabLayout.setTabTextColors(getResources().getColor(R.color.WHITE), getResources().getColor(R.color.WHITE));
        setupTabIcons();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab){
                ((TextView) tab.getCustomView()).setTextAppearance(getActivity(), R.style.Text_Normal_Bold_White);

                // The tab position is passed straight to setAdapter, so a user who reselects a tab
                // gets no redraw.
                int tabPos = tab.getPosition();
                switch (tabPos) {
                    case 0:
                        setAdapter(0);
                        break;

                    case 1:
                        setAdapter(1);
                        break;

                    case 2:
                        setAdapter(2);
                        break;
                }

            }

            // Restores the small style so that only the selected tab is bold.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView()).setTextAppearance(getActivity(), R.style.Text_Small_White);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Removes this fragment from mainContainer when back is pressed.
        popFragment(R.id.mainContainer);
    }

    /**
     * Runs on every resume, so the header title is restored when the user comes back from the
     * detail fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.SATKAR_PRGRM), false, true, R.drawable.ic_back, false,0);
        }
    }

    //get response from server
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callBack) {
        //event list
        if (isSuccess) {
            // Replies with any other callback id, a false isSuccess or an empty body are ignored
            // without a message.
            if (callBack == GET_EVENT_LISTING_CALLBACK) {
                if (isSuccess && response.length() != 0) {
                    try {
                        // create JSON object
                        JSONObject jsonObject = new JSONObject(response);

                        //check the status flag for a successful response
                        boolean isSuccessResponse = jsonObject.getBoolean(Extras.Status.name());
                        if (isSuccessResponse) {
                            JSONObject data = jsonObject.getJSONObject(JsonTags.Data.name());
                            // A new task is started for each successful reply. Parsing runs in the
                            // background, and the UI refresh waits for onPostExecute.
                            new insertionLoader().execute(data);
                        } else {
                            // When the status flag is false, the server's own Message text is
                            // shown to the user.
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }

                    } catch (JSONException exception) {
                        exception.printStackTrace();

                    }
                }
            }
        }
    }

    /**
     * Opens SatkarEventDetailFragment in mainContainer with the clicked model and the current tab
     * position (0 past, 1 running, 2 upcoming) under Extras.TYPE. putSerializable requires
     * EventListingModel to be Serializable.
     */
    public void onRowClick(EventListingModel obj) {

        SatkarEventDetailFragment frag = new SatkarEventDetailFragment();
        Bundle boundle = new Bundle();
        boundle.putSerializable(Extras.SELECTED_ITEM.name(), obj);
        boundle.putInt(Extras.TYPE.name(),tabLayout.getSelectedTabPosition());
        frag.setArguments(boundle);
        replaceFragment(R.id.mainContainer, frag, "SatkarEventDetailFragment", true);

    }

    /* Save event data to local array*/
    private void saveEventsData(JSONObject jsonObject) {
        // Clearing first means a repeated reply replaces the lists instead of appending to them.
        listPastEvents.clear();
        listRunningEvents.clear();
        listUpcomingEvents.clear();

        try {
            // All three arrays are read before any loop runs. If any key is missing, getJSONArray
            // throws, the catch is reached, and all three lists stay empty after the clear.
            JSONArray jsonArrayPast = jsonObject.getJSONArray(JsonTags.pastEvents.name());
            JSONArray jsonArrayUpcoming = jsonObject.getJSONArray(JsonTags.upcomingEvents.name());
            JSONArray jsonArrayRunning = jsonObject.getJSONArray(JsonTags.runningEvents.name());




            // Every field is read with getString, which throws when a key is absent. For example,
            // if past item 2 lacks EventName, the past list keeps items 0 and 1, and the running
            // and upcoming lists stay empty.
            if(jsonArrayPast!=null && jsonArrayPast.length()>0)
            {
                for (int i = 0; i < jsonArrayPast.length(); i++) {
                    JSONObject jsonObject1 = jsonArrayPast.getJSONObject(i);

                    EventListingModel model = new EventListingModel();

                    model.setEventId(utils.stringValueToSave(jsonObject1.getString(JsonTags.Id.name())));
                    model.setEventAddress(utils.defaultNA(jsonObject1.getString(JsonTags.EventAddress.name())));
                    // The date string passes through stringValueToSave and is then reformatted
                    // from SERVER_DATETIME_FORMAT to LOCAL_MMM_FORMAT.
                    model.setEventDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT, utils.stringValueToSave(jsonObject1.getString(JsonTags.EventDate.name())), formatter.LOCAL_MMM_FORMAT));
                    model.setEventDescription(utils.stringValueToSave(jsonObject1.getString(JsonTags.EventDescription.name())));
                    model.setEventLevel(utils.defaultNA(jsonObject1.getString(JsonTags.EventLevel.name())));
                    model.setEventType(utils.defaultNA(jsonObject1.getString(JsonTags.EventType.name())));
                    model.setEventName(utils.defaultNA(jsonObject1.getString(JsonTags.EventName.name())));
                    listPastEvents.add(model);
                }
            }


            // Arrays are parsed in the order past, running, upcoming, so a failure in one leaves
            // every later list empty.
            if(jsonArrayRunning!=null && jsonArrayRunning.length()>0)
            {

                for (int i = 0; i < jsonArrayRunning.length(); i++) {
                    JSONObject jsonObject1 = jsonArrayRunning.getJSONObject(i);

                    EventListingModel model = new EventListingModel();

                    model.setEventId(utils.stringValueToSave(jsonObject1.getString(JsonTags.Id.name())));
                    model.setEventAddress(utils.defaultNA(jsonObject1.getString(JsonTags.EventAddress.name())));
                    model.setEventDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT, utils.stringValueToSave(jsonObject1.getString(JsonTags.EventDate.name())), formatter.LOCAL_MMM_FORMAT));
                    // Here the description goes through defaultNA, while past events use
                    // stringValueToSave for the same field.
                    model.setEventDescription(utils.defaultNA(jsonObject1.getString(JsonTags.EventDescription.name())));
                    model.setEventLevel(utils.defaultNA(jsonObject1.getString(JsonTags.EventLevel.name())));
                    model.setEventType(utils.defaultNA(jsonObject1.getString(JsonTags.EventType.name())));
                    model.setEventName(utils.defaultNA(jsonObject1.getString(JsonTags.EventName.name())));
                    listRunningEvents.add(model);
                }
            }
            if(jsonArrayUpcoming!=null && jsonArrayUpcoming.length()>0)
            {
                for (int i = 0; i < jsonArrayUpcoming.length(); i++) {
                    JSONObject jsonObject1 = jsonArrayUpcoming.getJSONObject(i);

                    EventListingModel model = new EventListingModel();

                    model.setEventId(utils.stringValueToSave(jsonObject1.getString(JsonTags.Id.name())));
                    model.setEventAddress(utils.defaultNA(jsonObject1.getString(JsonTags.EventAddress.name())));
                    model.setEventDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT, utils.stringValueToSave(jsonObject1.getString(JsonTags.EventDate.name())), formatter.LOCAL_MMM_FORMAT));
                    model.setEventDescription(utils.defaultNA(jsonObject1.getString(JsonTags.EventDescription.name())));
                    model.setEventLevel(utils.defaultNA(jsonObject1.getString(JsonTags.EventLevel.name())));
                    model.setEventType(utils.defaultNA(jsonObject1.getString(JsonTags.EventType.name())));
                    model.setEventName(utils.defaultNA(jsonObject1.getString(JsonTags.EventName.name())));
                    listUpcomingEvents.add(model);
                }

                
            }




        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Non-static inner task, so it works directly on the fragment's lists and views. Only
     * onPreExecute and onPostExecute touch the UI, and both run on the main thread.
     */
    public class insertionLoader extends AsyncTask<JSONObject, Void, Void> {
        ProgressDialog bar;

        @Override
        protected Void doInBackground(JSONObject... objects) {
            saveEventsData(objects[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            // The dialog cannot be cancelled, so the user cannot interact with the screen while
            // the lists are being rebuilt.
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.loaderMsg));
            bar.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // The dialog is dismissed first. The redraw is then skipped if the fragment has lost
            // its context, because setAdapter reads string resources.
            if (getContext() == null)
                return;
            // Redraws whichever tab is selected now, so a tab chosen during loading shows the new
            // data.
            setAdapter(tabLayout.getSelectedTabPosition());
        }
    }

}
