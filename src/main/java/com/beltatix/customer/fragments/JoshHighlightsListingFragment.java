/*
 * Lists highlight videos for a date range and a round, and plays a tapped one. initViews sets the
 * range to run from a fixed start date to today, shown as dd-MM-yyyy and sent as yyyy-MM-dd, then
 * calls fetchDetails, which posts FromDate, ToDate, Edition and Round to the highlights URL.
 * fromDate, toDate and selectedRound are shared state: the two date pickers, the round spinner and
 * swipe refresh each update one of them or reuse them, and then refetch with all three.
 * onServiceResponse passes a reply to parseResponse, which swaps in the new list and rebuilds the
 * adapter and count that onRowClick reads.
 */
package com.beltatix.customer.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.beltatix.customer.adapters.JoshHighlightsListingAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.JoshHighlightsResponsePojo;
import com.beltatix.customer.models.JoshHighlightsResponsePojoItem;
import com.beltatix.customer.utils.CalendarUtils;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to the round spinner, so a change of selection is one more trigger for
 * fetchDetails.
 */
public class JoshHighlightsListingFragment extends BaseFragment implements WebServiceCallback
        , AdapterView.OnItemSelectedListener {
    private View view;
    private Utilities utils;
    private ImageView ivArrowDown;
    private TextView txtCount, tvFromDate, tvToDate;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvHighlights;
    private Spinner spinnerRounds;
    /**
     * fromDate and toDate hold the yyyy-MM-dd form sent to the server, while tvFromDate and
     * tvToDate hold the dd-MM-yyyy form. selectedRound is empty when no round filter applies.
     */
    private String fromDate, toDate,selectedRound="";

    private ArrayList<JoshHighlightsResponsePojoItem> joshHighlightsVideosArrayList = new ArrayList<>();

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_josh_highlights_listing, null);
        initViews();
        // initListener must run after initViews, because initViews is where spinnerRounds is
        // assigned.
        initListener();
        return view;
    }

    private void initListener() {
        spinnerRounds.setOnItemSelectedListener(this);
    }

    private void initViews() {
        // utils is set first because the first fetch later in this method uses it.
        utils = Utilities.getInstance(requireActivity());
        utils.recordScreenViews(requireActivity(), "JoshHighlightsListingFragment", "JoshHighlightsListingScreen");
        txtCount = view.findViewById(R.id.txtCount);
        tvFromDate = view.findViewById(R.id.tv_from_date);
        tvToDate = view.findViewById(R.id.tv_to_date);
        rvHighlights = view.findViewById(R.id.rv_highlights);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        spinnerRounds = view.findViewById(R.id.spinner_rounds);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity().getApplicationContext());
        rvHighlights.setLayoutManager(linearLayoutManager);
        rvHighlights.setItemAnimator(new DefaultItemAnimator());

        // Dates are shown as dd-MM-yyyy but sent to the server as yyyy-MM-dd
        try {
            SimpleDateFormat sdfUtil = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // parse throws a checked ParseException, which the catch covers. If anything in this
            // block fails, fromDate and toDate stay null and the first request is skipped.
            Date parse = sdf.parse("27-11-2022");
            fromDate = sdfUtil.format(parse);
            toDate = sdfUtil.format(Calendar.getInstance().getTime());

            // The text shows the same fixed start that was parsed above, so the displayed value
            // and fromDate agree. The pickers later read these texts back as their bounds.
            tvFromDate.setText("27-11-2022");
            tvToDate.setText(sdf.format(Calendar.getInstance().getTime()));

            // The first request goes out with selectedRound still empty, so it carries no round
            // filter.
            fetchDetails(fromDate, toDate, "",selectedRound);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setSwipeRefreshView();
        setUpDatePicker();

        // The round labels come from the spinner_rounds array resource. The spinner reports
        // selections to onItemSelected, which was registered in initListener.
        ArrayAdapter<CharSequence> matchUpAdapter = ArrayAdapter.createFromResource(requireActivity(),
                R.array.spinner_rounds, R.layout.custom_text_view);
        // Specify the layout to use when the list of choices appears
        matchUpAdapter.setDropDownViewResource(R.layout.custom_text_view);
        // Apply the adapter to the spinner
        spinnerRounds.setAdapter(matchUpAdapter);
    }

    private void setSwipeRefreshView() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            // A refresh reuses the stored range and round, so it repeats the last query instead of
            // resetting the filters.
            fetchDetails(fromDate, toDate, "",selectedRound);
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.GREEN, R.color.THEME_BG_BLUE, R.color.ORANGE, R.color.RED);
    }

    private void setUpDatePicker() {

        // Each date text opens its own picker. The from picker is capped at the shown end date and
        // the to picker is floored at the shown start date, so the range cannot be inverted
        // through the dialogs.
        tvFromDate.setOnClickListener(view -> showFromDatePickerDialog());
        tvToDate.setOnClickListener(view -> showToDatePickerDialog());

    }

    private void showToDatePickerDialog() {

        try {
            // The to picker opens on today's date.
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);


            final DatePickerDialog toDatePicker = new DatePickerDialog(getActivity(), R.style.datepicker,
                    (view, yearTo, monthOfYear, dayOfMonth) -> {
                        // A new Calendar carries the current time of day; only its day, month and
                        // year are replaced with the picked values.
                        Calendar picked = Calendar.getInstance();
                        picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        picked.set(Calendar.MONTH, monthOfYear);
                        picked.set(Calendar.YEAR, yearTo);

                        try {

                            SimpleDateFormat mFormatUtil = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                            // The text is set in display format because the from picker later
                            // parses tvToDate as its maximum.
                            tvToDate.setText(mFormat.format(picked.getTime()));

                            toDate = mFormatUtil.format(picked.getTime());

                            // A new end date refetches at once with the stored start date and
                            // round.
                            fetchDetails(fromDate, toDate, "",selectedRound);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }, year, month, day);

            // The minimum is the shown start date, parsed back with the display pattern. The
            // maximum is the current time, so the end date falls between the start and today.
            toDatePicker.getDatePicker().setMinDate(CalendarUtils.convertDateToTimestamp(tvFromDate.getText().toString(), "dd-MM-yyyy"));
            toDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            toDatePicker.setTitle("");
            toDatePicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void showFromDatePickerDialog() {

        try {
            // DatePickerDialog months are zero-based, so month 10 here is the same month as the 11
            // in the dd-MM-yyyy string that initViews shows. The dialog therefore opens on the
            // fixed start.
            int year = 2022;
            int month = 10;
            int day = 27;


            final DatePickerDialog fromDatePicker = new DatePickerDialog(getActivity(), R.style.datepicker,
                    (view, mYear, monthOfYear, dayOfMonth) -> {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.YEAR, mYear);

                        try {

                            SimpleDateFormat mFormatUtil = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                            // The text is set in display format because the to picker parses
                            // tvFromDate as its minimum.
                            tvFromDate.setText(mFormat.format(cal.getTime()));

                            fromDate = mFormatUtil.format(cal.getTime());

                            // A new start date refetches at once with the stored end date and
                            // round.
                            fetchDetails(fromDate, toDate, "",selectedRound);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }, year, month, day);

            // The start can be no earlier than the fixed first date and no later than the end date
            // currently shown.
            fromDatePicker.getDatePicker().setMinDate(CalendarUtils.convertDateToTimestamp("27-11-2022", "dd-MM-yyyy"));
            fromDatePicker.getDatePicker().setMaxDate(CalendarUtils.convertDateToTimestamp(tvToDate.getText().toString(), "dd-MM-yyyy"));
            fromDatePicker.setTitle("");
            fromDatePicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Public, and takes every filter as an argument; each caller in this class passes the stored
     * fields. When offline, only a snackbar appears and the current list is kept.
     * onServiceResponse parses only replies whose apiID is 1, the value used here.
     */
    public void fetchDetails(String fromDate, String toDate, String edition, String round) {
        if (utils.isInternetWorking(requireContext())) {
            utils.serviceCalls(requireContext(), getResources().getString(R.string.JOSH_HIGHLIGHTS_LISTING_URL), 1, getJsonRequest(fromDate, toDate, edition, round), true, 1, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * With no round chosen, the body is {"FromDate":from,"ToDate":to,"Edition":"","Round":""}.
     * Edition is always sent as an empty string.
     */
    private String getJsonRequest(String fromDate, String toDate, String edition, String round) {
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put(JsonTags.FromDate.name(), fromDate);
            jRequest.put(JsonTags.ToDate.name(), toDate);
            jRequest.put(JsonTags.Edition.name(), "");
            jRequest.put(JsonTags.Round.name(), round);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRequest.toString();
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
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
     * Accepts a wrapper object or a bare array. Gson signals the array case as
     * JsonSyntaxException, which drives the second attempt. A null list from
     * getJoshHighlightsArray keeps the current list and shows the error snackbar.
     */
    private void parseResponse(String responseMSg) {

        try {
            // If the body is the literal null, Gson returns null and the getJoshHighlightsArray
            // call throws NullPointerException. The last catch takes that and shows the error.
            ArrayList<JoshHighlightsResponsePojoItem> highlights = ((JoshHighlightsResponsePojo) new Gson().fromJson(responseMSg, new TypeToken<JoshHighlightsResponsePojo>() {
            }.getType())).getJoshHighlightsArray();
            if (highlights == null) {
                utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                return;
            }
            joshHighlightsVideosArrayList = highlights;
            setHighlightsListAdapter();
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();

            // The response may also be a bare array
            try {
                // If this attempt also throws, the assignment does not happen and the list from
                // the last good reply stays on screen.
                joshHighlightsVideosArrayList = new Gson().fromJson(responseMSg, new TypeToken<ArrayList<JoshHighlightsResponsePojoItem>>() {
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
        // ITEM_COUNT is filled with the list size; for example, 8 highlights fill its placeholder
        // with 8.
        txtCount.setText(getString(R.string.ITEM_COUNT, joshHighlightsVideosArrayList.size()));
        // A new adapter is set after each successful parse, so a changed filter replaces every
        // row.
        JoshHighlightsListingAdapter joshLearnKabaddiAdapter = new JoshHighlightsListingAdapter(joshHighlightsVideosArrayList);
        rvHighlights.setAdapter(joshLearnKabaddiAdapter);
    }

    @Override
    public void onRowClick(int position) {

        // position must index joshHighlightsVideosArrayList, or get throws. Rows with an empty or
        // null URL are ignored. Otherwise PlayerActivity receives landscape orientation, the
        // back-icon flag "true" and the row's URL.
        if (!TextUtils.isEmpty(joshHighlightsVideosArrayList.get(position).getUrl())) {

            Intent intent = new Intent(requireActivity(), PlayerActivity.class);
            intent.putExtra(Extras.ORIENTATION.name(), "landscape");
            intent.putExtra(Extras.BACK_ICON.name(), "true");
            intent.putExtra(Extras.URL.name(), joshHighlightsVideosArrayList.get(position).getUrl());
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The header is set again on each resume. It is skipped if headerContainer holds no
        // fragment.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);

        if (fragment != null)
            fragment.setHeaderTitleAndSideIcon(getString(R.string.header_text_josh_moments_highlights),
                    false
                    , true, R.drawable.ic_back, false, 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("TAG", "Item Selected" + adapterView.getItemAtPosition(i));
        // The chosen label is stored as the round filter. "ALL" becomes an empty string, the same
        // value used before any pick, so choosing it sends Round "".
        selectedRound = (String) adapterView.getItemAtPosition(i);
        if(selectedRound.equals("ALL")){
            selectedRound = "";
        }
        // Each selection refetches with the stored date range.
        fetchDetails(fromDate, toDate, "",selectedRound);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Nothing is refetched when the selection clears; selectedRound keeps its last value.
        Log.i("TAG", "Item not Selected");
    }
}
