/*
 * Shows the signed-in customer's upcoming and past orders under two tabs that share one
 * RecyclerView. When the view is first built it reads its arguments, wires the tabs and list, and
 * sends two web requests whose replies come back through onServiceResponse tagged 112 (upcoming)
 * or 113 (past). A non-empty reply is parsed by a praseData task off the main thread into a fresh
 * list that replaces the matching field, and the currently selected tab is then drawn again.
 * Drawing sorts that list by order id, newest first, in place, so the click handlers' positions
 * index the sorted order.
 */
package com.beltatix.customer.fragments;

import android.os.AsyncTask;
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

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.TrringoPastOrderAdapter;
import com.beltatix.customer.adapters.TrringoUpcomingOrderAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.PostOrderModel;
import com.beltatix.customer.models.UpcomingOrderModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrringoHistoryFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Kept across initUI calls, so the layout is inflated and initViews runs once per fragment
     * instance, not each time the view is asked for again.
     */
    private View view;

    private TabLayout tabs;
    private TextView tvCount, txtNoRecords;
    private RecyclerView rvServices;

    private Utilities utils;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Latest successful reply body; each praseData task copies it when created, so it must be set
     * before the task is made.
     */
    String jsonResponse = "";

    /**
     * Both lists are replaced whole by parseResponse and start empty, so a tab switch before a
     * reply arrives shows zero records.
     */
    private ArrayList<UpcomingOrderModel> listUpcomingOrder;
    private ArrayList<PostOrderModel> listPostOrder;
    /**
     * True only when the arguments carry FROM_HISTORY as true; it picks what the back button does.
     */
    private boolean isHistory = false;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // A non-null view means initViews already ran, so returning it keeps the loaded lists and
        // avoids sending both requests again.
        if (view == null) {
            // If we are creating a fragment the first time, Inflate a fragment view and initialize views
            view = inflater.inflate(R.layout.fragment_trringo_history, null);
            initViews();
        }
        return view;

    }

    private void initViews() {

        if (getArguments() != null){
            // getBoolean returns false when the key is absent, so isHistory stays false.
            isHistory = getArguments().getBoolean(Extras.FROM_HISTORY.name());
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TrringoHistoryFragment",
                "TrringoHistoryFragment");

        utils = Utilities.getInstance(getActivity());
        listUpcomingOrder = new ArrayList<>();
        listPostOrder = new ArrayList<>();

        tvCount = (TextView) view.findViewById(R.id.tvCount);
        txtNoRecords = (TextView) view.findViewById(R.id.txtNoRecords);

        tabs = (TabLayout) view.findViewById(R.id.tabs);
        // Position 0 draws upcoming orders and position 1 past orders; other positions do nothing.
        // Reselecting a tab does not redraw it.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                   setUpcomingOrdersListAdatper();

                } else if (tab.getPosition() == 1){
                    setPastOrdersServiceAdapter();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rvServices = (RecyclerView) view.findViewById(R.id.rvServices);

        //Initialzie RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvServices.setLayoutManager(layoutManager);
        rvServices.setItemAnimator(new DefaultItemAnimator());
        rvServices.addItemDecoration(new VerticalSpaceItemDecoration(40));



        //Fetch the upcoming orders
        hitUpcomingOrder();

        //Fetch the past orders
        hitPastOrder();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, while initViews runs once, so the header title and back icon are
        // set again each time this screen returns.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.trringo_history), false, true, R.drawable.ic_back, false, 0);
        }
    }


    private void hitUpcomingOrder(){

        // Customer id is read as an int with default 0; an id of 57 gives "?customer_id=57", and
        // with no stored id the request is sent with customer_id=0.
        String params = "?customer_id=" + utils.getPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0);

        if (utils.isInternetWorking(getContext())) {
            // Request code 112 comes back in onServiceResponse and routes the reply to the
            // upcoming-order parser.
            utils.serviceCalls(getContext(),
                    getResources().getString(R.string.GET_UPCOMING_ORDER) + params, 0, "", true, 112, this, getString(R.string.getting_Upcoming_order));

        } else {
            // With no connection no request is made, so the upcoming list stays empty; nothing
            // here retries.
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);

        }

    }

    private void hitPastOrder(){

        String params = "?customer_id=" + utils.getPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0);

        if (utils.isInternetWorking(getContext())) {
            // Request code 113 routes the reply to the past-order parser.
            utils.serviceCalls(getContext(),
                    getResources().getString(R.string.GET_TRRINGO_HISTORY) + params, 0, "", true, 113, this, getString(R.string.getting_past_order_data));

        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);

        }

    }

    /**
     * Builds a one-field JSON body holding the stored user id under CustomerId, with "0" when none
     * is stored; a JSONException is only logged and the object built so far is returned.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.CustomerId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(),"0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onBackPressed() {
        // Opened with FROM_HISTORY, back replaces the main container with a new HomeFragment;
        // otherwise it pops this fragment from that container.
        if (isHistory){
            replaceFragment(R.id.mainContainer, new HomeFragment(), "HomeFragment", true);
        } else {
            popFragment(R.id.mainContainer);
        }
    }

    @Override
    public void onServiceResponse(boolean success, String response, int requestCode) {

        if (success) {

            // Stored before the task is created because praseData copies the field in its
            // constructor.
            jsonResponse = response;
            if (requestCode == 112) { //Upcoming Orders

                // An empty reply shows the snackbar and leaves the current list unchanged.
                if (!TextUtils.isEmpty(response)) {
                    new praseData().execute(112);
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                }

            } else if (requestCode == 113) { //Past Orders

                if (!TextUtils.isEmpty(response)) {
                    new praseData().execute(113);
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                }

            }

        } else {
            // A failed call shows the same message whatever its request code, and leaves both
            // lists as they were.
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Runs on the praseData background thread. Fills a new list for the given request code and
     * swaps it in at the end; any code other than 112 or 113 changes nothing.
     */
    private void parseResponse(int requestcode, String jsonResponse) {

        if (requestcode == 112) {
            // Filled apart and put in place once parsed, so an adapter shown on the main thread
            // never holds a list that this thread is changing.
            ArrayList<UpcomingOrderModel> upcoming = new ArrayList<>();
            try {
                // The response must be a top-level JSON array. A JSONException ends the loop
                // without a message. Any other exception also shows the "something wrong"
                // snackbar while the screen is still shown.
                JSONArray jsonArray = new JSONArray(jsonResponse);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getJSONObject and getJSONArray throw when the key is missing, so an order
                    // without aggregator or equipments ends parsing there, keeping only the orders
                    // before it.
                    JSONObject objAggregator = jsonObject.getJSONObject(JsonTags.aggregator.name());
                    JSONArray array = jsonObject.getJSONArray(JsonTags.equipments.name());
                    UpcomingOrderModel orderModel = new UpcomingOrderModel();

                    // An empty aggregator object skips the supplier fields and leaves the model's
                    // defaults.
                    if (objAggregator != null && objAggregator.length() > 0) {

                        orderModel.setSupplerFullName(objAggregator.getString(JsonTags.full_name.name()));
                        orderModel.setSupplierContactNum(objAggregator.getString(JsonTags.primary_contact.name()));
                        orderModel.setSupplierLocation(objAggregator.getString(JsonTags.location.name()));
                    }

                    orderModel.setOrderId(jsonObject.getInt(JsonTags.order_id.name()));


                     if (array != null && array.length() > 0) {

                         // Only the first equipment of an order is read.
                         JSONObject obj_equipments = array.getJSONObject(0);
                        String category = obj_equipments.getString(JsonTags.category.name());
                        // subCategory and the category value both come from type_resource_key;
                        // only the latter passes through stringValueToSave.
                        String subCategory = obj_equipments.getString(JsonTags.type_resource_key.name());

                         orderModel.setBrand(utils.stringValueToSave( obj_equipments.getString(JsonTags.brand.name())));
                         orderModel.setType(utils.stringValueToSave(obj_equipments.getString(JsonTags.type.name())));
                         orderModel.setThumbnail(obj_equipments.getString(JsonTags.thumbnail.name()));
                         orderModel.setCategoryValue(utils.stringValueToSave(obj_equipments.getString(JsonTags.type_resource_key.name())));
                        orderModel.setTractorOrImplement(category);
                        orderModel.setTractorORImplementValue(subCategory);
                    }

                    // Matched case-insensitively against the enum names, so "per_acre" takes
                    // operational_area and "Per_Hour" takes duration; any other value leaves
                    // PerTypeValue unset.
                    String perType = utils.stringValueToSave(jsonObject.getString(JsonTags.pricing_model.name()));
                    if (perType.equalsIgnoreCase(Extras.PER_ACRE.name())){
                        orderModel.setPerTypeValue(jsonObject.getString(JsonTags.operational_area.name()));
                    } else if (perType.equalsIgnoreCase(Extras.PER_HOUR.name())){
                        orderModel.setPerTypeValue(jsonObject.getString(JsonTags.duration.name()));
                    }
                    orderModel.setPerType(perType);

                    // The rent standard holds the same pricing-model string as the per type.
                    orderModel.setRentStandard(perType);

                    long startTime = utils.longlongValueToSave(jsonObject.getString(JsonTags.work_started_at.name()));
                    long endTime = utils.longlongValueToSave(jsonObject.getString(JsonTags.work_ended_at.name()));
                    orderModel.setImage(jsonObject.has(JsonTags.equipment_image.name()) ? utils.stringValueToSave(jsonObject.getString(JsonTags.equipment_image.name())) : "");
                    // Start and end are shown as "date, time", built from two separate formatting
                    // calls on the same millisecond value.
                    orderModel.setStartOn(utils.getDateFromMillisWithE(getActivity(), startTime) + ", " + utils.getTimeFromMillis(getActivity(), startTime));
                    orderModel.setEndsOn(utils.getDateFromMillisWithE(getActivity(), endTime) + ", " + utils.getTimeFromMillis(getActivity(), endTime));

                    Double totalRent = 0.0;
                    if (jsonObject.getString(JsonTags.total_amount.name()) != null && !jsonObject.getString(JsonTags.total_amount.name()).equalsIgnoreCase("null")) {
                        totalRent = jsonObject.getDouble(JsonTags.total_amount.name());
                    }
                    // The shown rent is the rupee sign plus estimated_price as given, so 1500
                    // becomes "₹ 1500".
                    orderModel.setTotalRent("\u20B9 " + jsonObject.getString(JsonTags.estimated_price.name()));
                    String rescheduledTime = utils.stringValueToSave(jsonObject.getString(JsonTags.rescheduled_time.name()));

                    // First and last name are joined with no space between them, so first name X
                    // and last name Y give "XY".
                    orderModel.setName(utils.getPreference(getActivity(), Preferences.FIRST_NAME_TRRINGO.name(), "")
                    + utils.getPreference(getActivity(), Preferences.LAST_NAME_TRRINGO.name(), ""));

                    orderModel.setMobileNo(utils.getPreference(getActivity(), Preferences.MOBILE_NUMBER_TRRINGO.name(), ""));

                    // This raw scheduled_on value is overwritten below with the formatted date;
                    // only the formatted one is kept.
                    orderModel.setDate(utils.stringValueToSave(jsonObject.getString(JsonTags.scheduled_on.name())));

                    orderModel.setLocation((utils.getPreference(getActivity(), Preferences.VILLAGE_TRRINGO.name(), "")));
                    orderModel.setStatus(utils.stringValueToSave(jsonObject.getString(JsonTags.status.name())));

                    // getLong throws if scheduled_on is not a number, which ends parsing at this
                    // order.
                    long scheduledOn = jsonObject.getLong(JsonTags.scheduled_on.name());

                    orderModel.setDate(utils.getDateFromMillisWithE(getActivity(), scheduledOn));
                    orderModel.setTime(utils.getTimeFromMillisWithE(getActivity(), scheduledOn));

                    orderModel.setRescheduledTime(rescheduledTime);

                    upcoming.add(orderModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                if (getContext() != null)
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
            }
            // Assigned even after an exception, so a partly parsed list replaces the previous one.
            listUpcomingOrder = upcoming;

        } else if (requestcode == 113) {
            ArrayList<PostOrderModel> past = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(jsonResponse);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Equipments is read before aggregator; a missing key in either ends parsing
                    // at this order, as in the upcoming branch.
                    JSONArray array = jsonObject.getJSONArray(JsonTags.equipments.name());
                    JSONObject objAggregator = jsonObject.getJSONObject(JsonTags.aggregator.name());

                    PostOrderModel postOrderModel = new PostOrderModel();

                    if (array != null && array.length() > 0) {
                        JSONObject obj_equipments = array.getJSONObject(0);
                        postOrderModel.setBrand(utils.stringValueToSave(obj_equipments.getString(JsonTags.brand.name())));
                        postOrderModel.setType(utils.stringValueToSave(obj_equipments.getString(JsonTags.type.name())));
                        postOrderModel.setThumbnail(obj_equipments.getString(JsonTags.thumbnail.name()));
                        postOrderModel.setCategoryValue(utils.stringValueToSave(obj_equipments.getString(JsonTags.type_resource_key.name())));

                    }


                    postOrderModel.setInvoiceID(utils.stringValueToSave(jsonObject.getString(JsonTags.invoice_id.name())));
                    // Stored as text, but the past-order sort parses it with Integer.valueOf, so
                    // it must be a decimal integer.
                    postOrderModel.setOrderID(jsonObject.getString(JsonTags.order_id.name()));

                    String perType = utils.stringValueToSave(jsonObject.getString(JsonTags.pricing_model.name()));
                    if (perType.equalsIgnoreCase(Extras.PER_ACRE.name())){
                        postOrderModel.setPerTypeValue(jsonObject.getString(JsonTags.operational_area.name()));
                    } else if (perType.equalsIgnoreCase(Extras.PER_HOUR.name())){
                        postOrderModel.setPerTypeValue(jsonObject.getString(JsonTags.duration.name()));
                        // Actual duration is read only for hourly orders; for any other pricing
                        // model the standard fare stays unset.
                        postOrderModel.setRentStandardFare(utils.longValueToSave(String.valueOf(jsonObject.getLong(JsonTags.actual_duration.name()))));
                    }
                    postOrderModel.setPerType(perType);

                    postOrderModel.setRate(utils.doubleValueToSave(jsonObject.getString(JsonTags.rate.name())));
                    postOrderModel.setFinal_price(utils.stringValueToSave(jsonObject.getString(JsonTags.final_price.name())));
                    postOrderModel.setTotalRentMain(utils.stringValueToSave(jsonObject.getString(JsonTags.total_amount.name())));

                    long scheduledOn = jsonObject.getLong(JsonTags.scheduled_on.name());

                    String rescheduledTime = utils.stringValueToSave(jsonObject.getString(JsonTags.rescheduled_time.name()));

                    String schedule_date = utils.getDateFromMillisWithE(getActivity(), scheduledOn);

                    // The shown time comes from placed_on while the shown date comes from
                    // scheduled_on.
                    long placedOn = jsonObject.getLong(JsonTags.placed_on.name());

                    postOrderModel.setDate(utils.getDateFromMillisWithE(getActivity(), scheduledOn));
                    postOrderModel.setTime(utils.getTimeFromMillisWithE(getActivity(), placedOn));

                    postOrderModel.setRescheduledTime(rescheduledTime);

                    long startTime = utils.longlongValueToSave(jsonObject.getString(JsonTags.work_started_at.name()));
                    long endTime = utils.longlongValueToSave(jsonObject.getString(JsonTags.work_ended_at.name()));

                    // Hourly orders show start and end with date and time; every other pricing
                    // model shows dates only.
                    if (postOrderModel.getPerType().equalsIgnoreCase(Extras.PER_HOUR.name())){

                        postOrderModel.setStartsOn(utils.getDateTimeFromMillisWithE(getActivity(), startTime));
                        postOrderModel.setEndsOn(utils.getDateTimeFromMillisWithE(getActivity(), endTime));

                    }else {
                        postOrderModel.setStartsOn(utils.getDateFromMillisWithE(getActivity(), startTime));
                        postOrderModel.setEndsOn(utils.getDateFromMillisWithE(getActivity(), endTime));

                    }


                    // Each supplier field is checked with has(), so a missing one is skipped here
                    // instead of ending the loop as getString would in the upcoming branch.
                    if (objAggregator.has(JsonTags.full_name.name())) {
                        postOrderModel.setNameSupplier(utils.stringValueToSave(objAggregator.getString(JsonTags.full_name.name())));
                    }

                    if (objAggregator.has(JsonTags.location.name())) {
                        postOrderModel.setLocationSupplier(utils.stringValueToSave(objAggregator.getString(JsonTags.location.name())));
                    }

                    if (objAggregator.has(JsonTags.primary_contact.name())){
                        postOrderModel.setMobileNoSupplier(utils.stringValueToSave(objAggregator.getString(JsonTags.primary_contact.name())));
                    }

                    // Only the stored first name is used for the customer here, unlike the
                    // upcoming branch, which joins first and last names.
                    postOrderModel.setNameCustomer(utils.getPreference(getActivity(), Preferences.FIRST_NAME_TRRINGO.name(), ""));

                    postOrderModel.setMobileNoCustomer(utils.getPreference(getActivity(), Preferences.MOBILE_NUMBER_TRRINGO.name(), ""));

                    past.add(postOrderModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                if (getContext() != null)
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
            }
            // Replaces the field even when parsing stopped early, matching the upcoming branch.
            listPostOrder = past;
        }

    }

    private void setPastOrdersServiceAdapter() {

        // Sorts the shared list in place, newest id first: ids 7, 12, 9 become 12, 9, 7. Click
        // positions refer to this sorted order.
        Collections.sort(listPostOrder, new Comparator<PostOrderModel>() {
            @Override
            public int compare(PostOrderModel model, PostOrderModel t1) {
                // Comparing t1 to model reverses the natural ascending order.
                return Integer.valueOf(t1.getOrderID()).compareTo(Integer.valueOf(model.getOrderID()));
            }
        });

        // The count text is the records string formatted with the list size.
        tvCount.setText(getString(R.string.records, listPostOrder.size()));

        // A new adapter is made on every draw, so switching tabs rebuilds the list.
        TrringoPastOrderAdapter pastOrderAdapter = new TrringoPastOrderAdapter(listPostOrder);
        rvServices.setAdapter(pastOrderAdapter);

    }

    /**
     * Same sort, count and fresh-adapter steps as the past-order version, applied to upcoming
     * orders.
     */
    private void setUpcomingOrdersListAdatper() {

        Collections.sort(listUpcomingOrder, new Comparator<UpcomingOrderModel>() {
            @Override
            public int compare(UpcomingOrderModel upcomingOrderModel, UpcomingOrderModel t1) {
                return Integer.valueOf(t1.getOrderId()).compareTo(Integer.valueOf(upcomingOrderModel.getOrderId()));
            }
        });

        tvCount.setText(getString(R.string.records, listUpcomingOrder.size()));

        TrringoUpcomingOrderAdapter upcomingOrderAdapter = new TrringoUpcomingOrderAdapter(listUpcomingOrder);
        rvServices.setAdapter(upcomingOrderAdapter);

    }

    /**
     * position indexes listPostOrder in its current sorted order; the chosen model is passed to
     * the detail fragment under the PastOrder key.
     */
    public void onClickPastOrder(int position) {

        Fragment fragment = new TrringoPastOrderDetailFragment();
        Bundle b = new Bundle();
        b.putSerializable(Extras.PastOrder.name(), listPostOrder.get(position));
        fragment.setArguments(b);
        replaceFragment(R.id.mainContainer, fragment, "TrringoPastOrderDetailFragment", true);

    }

    /**
     * position indexes listUpcomingOrder in its sorted order; the chosen model is passed under the
     * UpcomingOrder key.
     */
    public void onClickUpcomingOrder(int position) {

        Fragment fragment = new TrringoUpcomingOrderDetailFragment();
        Bundle b = new Bundle();
        b.putSerializable(Extras.UpcomingOrder.name(), listUpcomingOrder.get(position));
        fragment.setArguments(b);
        replaceFragment(R.id.mainContainer, fragment, "TrringoUpcomingOrderDetailFragment", true);

    }

    /**
     * Started with the request code as its single argument, as in execute(112); parsing runs in
     * doInBackground and drawing in onPostExecute on the main thread.
     */
    class praseData extends AsyncTask<Integer, Void, Void> {
        // Each call's own answer, taken when its task is made: the other call may overwrite the field.
        private final String body = jsonResponse;

        @Override
        protected Void doInBackground(Integer... type) {

            // Guards the array index when the task is started with no argument.
            if (type.length >= 1) {
                parseResponse(type[0], body);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null context means the fragment is detached, so it returns without touching views.
            if (getContext() == null)
                return;
            // Redraws whichever tab is selected, not the one whose reply finished; a past-order
            // reply arriving while the upcoming tab is shown redraws upcoming, and past orders
            // appear once that tab is selected.
            if (tabs.getSelectedTabPosition() == 1) {
                setPastOrdersServiceAdapter();
            } else {
                setUpcomingOrdersListAdatper();
            }
        }
    }

}
