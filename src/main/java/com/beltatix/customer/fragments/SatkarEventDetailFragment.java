/*
 * Shows one event's details and the remarks its customers have already given, fetched from the
 * server when the view is built. initViews fills the header from the EventListingModel argument
 * and immediately sends the details request. parseResponse splits the returned rows by hasRemarks
 * into shown remarks and customers still pending. The pending list is handed to
 * SatkarAddRemarksFragment when the add link is tapped. setAdapter and handleRemarksVisibility
 * redraw the count, the list or empty text, and the add link from those two lists together with
 * the event type argument.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.SatkarCustRemarksAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.EventListingModel;
import com.beltatix.customer.models.SatkarEventCustomerModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SatkarEventDetailFragment extends BaseFragment implements WebServiceCallback {

    private Utilities utils;
    private View view;
    private EventListingModel eventDetails;
    private TextView txtCount;
    private RecyclerView rvGeneric;
    private LinearLayoutManager rvLayoutManager;
    private TextView tvEventName, tvEventType, tvEventLevel, tvEventDate, txtEmpty, tvLocation, tvAddRemark;
    private DateTimeFormatter formatter;
    private static final int GET_EVENT_DETAIL_CALLBACK = 1;
    /**
     * Rows whose hasRemarks is true; these feed the list and the count.
     */
    private ArrayList<SatkarEventCustomerModel> listValidRemarks;
    /**
     * Rows whose hasRemarks is false; passed on to the add-remarks screen and used to decide
     * whether the add link shows.
     */
    private ArrayList<SatkarEventCustomerModel> listAddCustomerRemarks;
    /**
     * Read from the TYPE argument; the value 2 hides the add link regardless of pending rows.
     */
    private int eventType = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Every initUI call inflates a new view and reruns initViews, so each rebuild of this
        // screen sends the details request again.
        view = inflater.inflate(R.layout.layout_satkar_event_detail, null);
        if (utils == null) {
            utils = Utilities.getInstance(getActivity());
        }

        formatter = DateTimeFormatter.getInstance(getContext());
        initViews();
        return view;
    }

    private void initViews() {
        if (getArguments() != null) {
            eventDetails = (EventListingModel) getArguments().getSerializable(Extras.SELECTED_ITEM.name());
            // The cast unboxes the stored value, so arguments must hold an Integer under TYPE; a
            // missing value cannot be unboxed.
            eventType = (int) getArguments().get(Extras.TYPE.name());
        }
        listAddCustomerRemarks = new ArrayList<>();
        listValidRemarks = new ArrayList<>();
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);
        tvEventName = (TextView) view.findViewById(R.id.tvEventName);
        tvEventType = (TextView) view.findViewById(R.id.tvEventType);
        tvEventLevel = (TextView) view.findViewById(R.id.tvEventLevel);
        tvEventDate = (TextView) view.findViewById(R.id.tvEventDate);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvAddRemark = (TextView) view.findViewById(R.id.tvAddRemark);

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(40));
        rvGeneric.setNestedScrollingEnabled(false);
        rvGeneric.setHasFixedSize(true);

        // eventDetails is dereferenced without a check, so SELECTED_ITEM must be present in the
        // arguments.
        tvEventName.setText(eventDetails.getEventName());
        tvEventType.setText(eventDetails.getEventType());
        tvEventLevel.setText(eventDetails.getEventLevel());
        tvEventDate.setText(eventDetails.getEventDate());
        tvLocation.setText(eventDetails.getEventAddress());

        tvAddRemark.setOnClickListener(this);
        getDetails();
    }

    private void getDetails() {
        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SATKAR_EVENT_DETAILS_URL), 1, getJsonRequest(), true, GET_EVENT_DETAIL_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Missing preferences fall back to "0", "" and "CUST". A JSONException is only logged, and
     * whatever fields were already put are still sent.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.EventID.name(), eventDetails.getEventId());
            jsonObject.put(JsonTags.mobile.name(), utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), "0"));
            jsonObject.put(JsonTags.userID.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), ""));
            jsonObject.put(JsonTags.roleCode.name(), utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), "CUST"));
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
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvAddRemark) {
            SatkarAddRemarksFragment fragment = new SatkarAddRemarksFragment();
            Bundle bundle = new Bundle();
            // The whole pending list is passed, and the add-remarks screen uses the detail id of
            // its first row. The link is shown for non-empty lists, and always unless eventType is
            // 2.
            bundle.putSerializable(Extras.SELECTED_ITEM.name(), listAddCustomerRemarks);
            fragment.setArguments(bundle);
            replaceFragment(R.id.mainContainer, fragment, "SatkarAddRemarksFragment", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.SATKAR_PRGRM), false, true, R.drawable.ic_back, false, 0);
        }
    }

    /**
     * Unlike the add-remarks reply, a false Status here reads its text from Message. The catch
     * also covers JSON errors thrown inside parseResponse and setAdapter, and then shows the raw
     * response. On both the false-Status and catch paths, setAdapter redraws from whatever the
     * lists already hold.
     */
    @Override
    public void onServiceResponse(boolean result, String response, int callbackCode) {
        if (result) {
            try {
                if (callbackCode == GET_EVENT_DETAIL_CALLBACK) {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            parseResponse(jsonObject.getJSONObject(JsonTags.Data.name()));
                        } else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            setAdapter();
                        }
                    }
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), response, true);
                setAdapter();
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Both lists are cleared first, so a repeated response replaces rather than appends. If
     * details is missing, the catch leaves both lists empty and setAdapter still runs. An error
     * partway through keeps the rows parsed before it.
     */
    private void parseResponse(JSONObject jsonObject) {
        listAddCustomerRemarks.clear();
        listValidRemarks.clear();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.details.name());
            SatkarEventCustomerModel model;
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject details = jsonArray.getJSONObject(i);
                    model = new SatkarEventCustomerModel();
                    model.setEventDetailId(utils.stringValueToSave(details.getString(JsonTags.event_detail_id.name())));
                    model.setCustomerName(utils.defaultNA(details.getString(JsonTags.customer_name.name())));
                    model.setMobileNo(utils.defaultNA(details.getString(JsonTags.mobile.name())));
                    model.setStateName(utils.stringValueToSave(details.getString(JsonTags.state_name.name())));
                    model.setDistrict_name(utils.stringValueToSave(details.getString(JsonTags.district_name.name())));
                    model.setOwnedTractors(utils.stringValueToSave(details.getString(JsonTags.owned_tractors.name())));
                    model.setInitialLevel(utils.stringValueToSave(details.getString(JsonTags.initial_level.name())));
                    model.setFinalLevel(utils.stringValueToSave(details.getString(JsonTags.final_level.name())));
                    // u_time is reformatted from the server's millisecond datetime format to the
                    // local date format.
                    model.setCreatedTime(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_MIILI, utils.stringValueToSave(details.getString(JsonTags.u_time.name())), formatter.LOCAL_DATE_FORMAT));
                    model.setCustomerRemarks(utils.stringValueToSave(details.getString(JsonTags.customer_remarks.name())));
                    model.setHasRemarks(details.getBoolean(JsonTags.hasRemarks.name()));
                    // Each row lands in exactly one list, e.g. three rows with hasRemarks true,
                    // false, true give two shown remarks and one pending customer.
                    if (model.isHasRemarks()) {
                        listValidRemarks.add(model);
                    } else {
                        listAddCustomerRemarks.add(model);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAdapter();
    }

    /**
     * The count uses the size of the shown list, e.g. 2 rows fill REMARKS_COUNT with 2. With 0
     * rows the recycler is hidden and the empty text shown.
     */
    private void setAdapter() {
        txtCount.setText(getString(R.string.REMARKS_COUNT, listValidRemarks.size()));
        handleRemarksVisibility();
        if (listValidRemarks.size() > 0) {
            rvGeneric.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
            SatkarCustRemarksAdapter adapter = new SatkarCustRemarksAdapter(listValidRemarks);
            rvGeneric.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
        }
    }

    /**
     * For any eventType other than 2, the link is visible only while pending rows exist, e.g. type
     * 1 with 0 pending rows hides it.
     */
    private void handleRemarksVisibility() {
        if (eventType == 2) {
            tvAddRemark.setVisibility(View.GONE);
        } else {
            if (listAddCustomerRemarks.size() > 0) {
                tvAddRemark.setVisibility(View.VISIBLE);
            } else
                tvAddRemark.setVisibility(View.GONE);
        }
    }
}
