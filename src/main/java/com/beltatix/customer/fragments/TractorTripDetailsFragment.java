/*
 * Shows one tractor's route and usage figures for a chosen day on a map. The arguments supply the
 * tractor and an initial list of coordinates; initUI builds the views, sets the date label to
 * today and draws that initial route once the map is ready. setDate writes a new day into the
 * calendar and label and posts the VIN and date to the trip-details service. onServiceResponse
 * hands a successful reply to parseTripDetails, which fills the three value labels, replaces
 * listLatLng with the first trip's points and redraws through showMap. The googleMap and
 * listLatLng fields are shared between that parsing code and the asynchronous map callback, so
 * listLatLng must be set before showMap is called.
 */
package com.beltatix.customer.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.AcreageModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.models.TractorTripDetailsModel;
import com.beltatix.customer.utils.DatePickerUtil;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TractorTripDetailsFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Request code passed to serviceCalls and matched in onServiceResponse to route the
     * trip-details reply.
     */
    private static final int GET_TRIP_DETAILS_CALLBACK = 1;
    private View view;
    private TextView tvTitle, tvDate, tvHaulage, tvAcreage, tvUsageHrs, txtNoData;

    /**
     * Read from the arguments; its VIN identifies the tractor in the request and its model name is
     * the screen title. It is read without a null check, so the arguments must carry it.
     */
    private TractorModel tractorModel;
    private TractorTripDetailsModel tractorTripDetailsModel;
    private com.beltatix.customer.utils.DateTimeFormatter formatter;
    private Utilities utils;
    private TabLayout tabs;
    private RelativeLayout rlMainView;
    /**
     * Points drawn by the next map redraw; starts as the argument list and is replaced after each
     * successful parse, with an empty list when no trip exists.
     */
    private ArrayList<LatLng> listLatLng;
    /**
     * Null until the first onMapReady; parseTripDetails checks it before clearing the map.
     */
    private GoogleMap googleMap;
    /**
     * Final width applied by stylePolyline, replacing the width 5 set in drawRouteOnMap.
     */
    private static final int POLYLINE_STROKE_WIDTH_PX = 12;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the displayed day; created with the current time in initViews, and setDate changes
     * only its year, month and day fields.
     */
    private Calendar tvCalendar;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_tractor_trip_details, null);
        utils = Utilities.getInstance(getActivity());
        formatter = com.beltatix.customer.utils.DateTimeFormatter.getInstance(getActivity());

        // Runs after utils and formatter are set, because initViews formats today's date through
        // formatter.
        initViews();

        return view;
    }

    /**
     * Sends the request only when the connection check passes; otherwise a snackbar is shown and
     * the labels keep their current values. The reply arrives in onServiceResponse with call
     * number 1.
     */
    private void getTractorTripDetails() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_TRACTOR_TRIP_DETAILS_URL), GET_TRIP_DETAILS_CALLBACK,
                    getJsonRequest(), true, 1, TractorTripDetailsFragment.this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the body {vin, date}, where date is the label text converted from the display format
     * to the server date format. A JSONException is printed and whatever was already put is still
     * returned.
     */
    private String getJsonRequest() {

        JSONObject jsonObject = new JSONObject();
        try {
            String date = null;

            // Depends on the label being in LOCAL_MMM_FORMAT, which both initViews and setDate use
            // when they write it.
            date = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvDate.getText().toString(),
                    formatter.SERVER_DOB_DATE_FORMAT);
            jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
            jsonObject.put(JsonTags.date.name(), date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void initViews() {
        // Without arguments tractorModel stays null, and the title step below requires it.
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(Extras.TRACTOR_INFO.name());
            // This route is drawn before any date has been picked.
            listLatLng = (ArrayList<LatLng>) getArguments().getSerializable(Extras.SELECTED_ITEM.name());
        }

        //Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        tvTitle = view.findViewById(R.id.tvTitle);
        tvDate = view.findViewById(R.id.tvDate);
        tvHaulage = view.findViewById(R.id.tvHaulage);
        tvAcreage = view.findViewById(R.id.tvAcreage);
        tvUsageHrs = view.findViewById(R.id.tvUsageHrs);
        rlMainView = view.findViewById(R.id.rlMainView);
        txtNoData = view.findViewById(R.id.txtNoData);
        tabs = view.findViewById(R.id.tabs);
        // Taps on the date label reach onClick, which opens the date picker.
        tvDate.setOnClickListener(this);

        tvCalendar = Calendar.getInstance();
        String myFormat = formatter.LOCAL_MMM_FORMAT;
        // Locale.US keeps the formatted text independent of the device locale, so formatter can
        // convert the same text back later.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvDate.setText(sdf.format(tvCalendar.getTime()));

        tvTitle.setText(tractorModel.getTractorModel());

        // Draws the argument route; no service request is made at startup, only after setDate.
        showMap();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvDate:
                openDatePicker();
                break;

        }
    }

    /**
     * Converts the label to SIMPLE_DATE_FORMAT, then rebuilds it year first for the picker. The
     * split assumes dash-separated day, month and year; for example day 5 and month 3 become "05"
     * and "03", giving year-03-05.
     */
    private void openDatePicker() {
        DatePickerUtil newFragment = new DatePickerUtil();
        Bundle args = new Bundle();
        String date = tvDate.getText().toString().trim();
        date = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, date, getString(R.string.SIMPLE_DATE_FORMAT));
        // If the conversion yields an empty string, it is passed to the picker unchanged.
        if (!utils.isEmptyString(date)) {
            String[] dateArr = date.split("-");
            int m = Integer.parseInt(dateArr[1]);
            int d = Integer.parseInt(dateArr[0]);
            String M = m < 10 ? "0" + String.valueOf(m) : String.valueOf(m);
            String D = d < 10 ? "0" + String.valueOf(d) : String.valueOf(d);
            date = dateArr[2] + "-" + M + "-" + D;
        }

        args.putString(Extras.SELECTED_DATE.name(), date);
        args.putBoolean(Extras.IS_FROM_RV.name(), false);
        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * m is 1-based while Calendar.MONTH is 0-based, hence m - 1: m = 3 stores 2. The label is
     * rewritten before the request because getJsonRequest reads the date from the label.
     */
    public void setDate(int y, int m, int d) {
        tvCalendar.set(Calendar.YEAR, y);
        tvCalendar.set(Calendar.MONTH, m - 1);
        tvCalendar.set(Calendar.DAY_OF_MONTH, d);

        String myFormat = getString(R.string.DATE_FORMAT);
        myFormat = formatter.LOCAL_MMM_FORMAT;
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvDate.setText(sdf.format(tvCalendar.getTime()));

        getTractorTripDetails();
    }

    /**
     * The tag chooses the start cap: "A" uses the arrow bitmap with reference width 10, "B" a
     * round cap, and anything else keeps the map default. End cap, width, colour and round joints
     * are applied in every case.
     */
    private void stylePolyline(Polyline polyline) {
        String type = "";
        // Get the data object stored with the polyline.
        if (polyline.getTag() != null) {
            type = polyline.getTag().toString();
        }

        // A missing tag leaves type as the empty string, which matches no case.
        switch (type) {
            // If no type is given, allow the API to use the default.
            case "A":
                // Use a custom bitmap as the cap at the start of the line.
                polyline.setStartCap(
                        new CustomCap(
                                BitmapDescriptorFactory.fromResource(R.drawable.ic_arrow), 10));
                break;
            case "B":
                // Use a round cap at the start of the line.
                polyline.setStartCap(new RoundCap());
                break;
        }

        polyline.setEndCap(new RoundCap());
        polyline.setWidth(POLYLINE_STROKE_WIDTH_PX);
        polyline.setColor(getResources().getColor(R.color.ORANGE));
        polyline.setJointType(JointType.ROUND);
    }

    /**
     * The camera is centred on the first point at zoom 18. A trip without coordinates draws no
     * route.
     */
    private void drawRouteOnMap(GoogleMap map, ArrayList<LatLng> list) {
        // Stops before list.get(0) on an empty route; the map has already been cleared by the
        // caller, so an empty list leaves a blank map.
        if (list.isEmpty()) {
            return;
        }
        PolylineOptions options = new PolylineOptions().width(5).color(getResources().getColor(R.color.ORANGE)).geodesic(true);
        options.addAll(list);
        Polyline polyline = map.addPolyline(options);
        // Tag "B" makes stylePolyline give the line a round start cap.
        polyline.setTag("B");
        stylePolyline(polyline);

        // Zoom in on the first point of the route
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(list.get(0))
                .zoom(18)
                .build());

        map.animateCamera(cu);
        // The marker sits on the first point, using the vector pin converted by
        // bitmapDescriptorFromVector.
        map.addMarker(new MarkerOptions().position(list.get(0)).title(""))
                .setIcon(bitmapDescriptorFromVector(getActivity(), R.drawable.ic_location_pin));
        polyline.setEndCap(new RoundCap());
    }

    /**
     * Map markers take bitmaps, so the vector drawable is drawn at its intrinsic size onto an
     * ARGB_8888 canvas. The bounds must be set first, otherwise the drawable draws into an empty
     * area.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is the fragment in headerContainer; it is null-checked because it may not be
        // present there.
        TitleBarFragment tf = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (tf != null) {
            tf.setHeaderTitleAndSideIcon(getString(R.string.TRACTOR_USAGE), false, true,
                    R.drawable.ic_back, false, 0);
        }

    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callNumber) {
        if (isSuccess) {

            switch (callNumber) {

                case GET_TRIP_DETAILS_CALLBACK:
                    if (response.length() == 0) {
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException if the status is missing or not
                            // boolean; that is caught and printed.
                            boolean isStatus = jsonObject.getBoolean(Extras.Status.name());
                            if (isStatus) {
                                parseTripDetails(jsonObject);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                                txtNoData.setVisibility(View.GONE);
                                rlMainView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reads Data.summary and, depending on the selected tab, either acreageData (tab 1) or
     * haulageData (tab 0); other tab positions parse neither list. Per-trip values from the first
     * entry are written to the labels, but the summary totals set afterwards replace them, so the
     * labels end up showing totals or the NA text.
     */
    private void parseTripDetails(JSONObject jsonObject) {
        tractorTripDetailsModel = new TractorTripDetailsModel();
        try {
            jsonObject = jsonObject.getJSONObject(JsonTags.Data.name());
            // The summary is first read as text to test whether it has any value before it is
            // parsed as an object.
            if (!TextUtils.isEmpty(utils.stringValueToSave(jsonObject.getString(JsonTags.summary.name())))) {
                txtNoData.setVisibility(View.GONE);
                rlMainView.setVisibility(View.VISIBLE);
                JSONObject summaryObject = jsonObject.getJSONObject(JsonTags.summary.name());
                JSONArray jsonArrayAcreage = jsonObject.getJSONArray(JsonTags.acreageData.name());
                JSONArray jsonArrayHaulage = jsonObject.getJSONArray(JsonTags.haulageData.name());

                // Engine hours go through formatStringValue, while acreage and haulage only go
                // through stringValueToSave.
                tractorTripDetailsModel.setTotalEngHours(utils.formatStringValue(summaryObject.getString(JsonTags.totalEngHours.name())));
                tractorTripDetailsModel.setTotalAcreage(utils.stringValueToSave(summaryObject.getString(JsonTags.totalAcreage.name())));
                tractorTripDetailsModel.setTotalHaulage(utils.stringValueToSave(summaryObject.getString(JsonTags.totalHaulage.name())));
                ArrayList<AcreageModel> tempAcreageArrayList = new ArrayList<>();
                ArrayList<AcreageModel> tempHaulageArrayList = new ArrayList<>();

                if (tabs.getSelectedTabPosition() == 1) {
                    if (jsonArrayAcreage.length() > 0) {

                        for (int i = 0; i < jsonArrayAcreage.length(); i++) {
                            JSONObject zoneObject = jsonArrayAcreage.getJSONObject(i);
                            // Each entry's packetData holds latitude/longitude objects; a missing
                            // or non-numeric value throws and aborts the whole parse through the
                            // catch below.
                            JSONArray jsonArrayCord = zoneObject.getJSONArray(JsonTags.packetData.name());
                            AcreageModel tempTractorTripDetailsModel = new AcreageModel();
                            tempTractorTripDetailsModel.setEngHours(utils.formatStringValue(zoneObject.getString(JsonTags.engHours.name())));
                            tempTractorTripDetailsModel.setDistCovered(utils.stringValueToSave(zoneObject.getString(JsonTags.distCovered.name())));
                            tempTractorTripDetailsModel.setAcreageHaulage(utils.stringValueToSave(zoneObject.getString(JsonTags.acreage.name())));

                            ArrayList<LatLng> tempLatLngArrayList = new ArrayList<>();
                            for (int j = 0; j < jsonArrayCord.length(); j++) {
                                JSONObject cordObj = jsonArrayCord.getJSONObject(j);
                                double latitude = cordObj.getDouble(JsonTags.latitude.name());
                                double longitude = cordObj.getDouble(JsonTags.longitude.name());
                                tempLatLngArrayList.add(new LatLng(latitude, longitude));
                            }
                            tempTractorTripDetailsModel.setListLatLng(tempLatLngArrayList);
                            tempAcreageArrayList.add(tempTractorTripDetailsModel);
                        }
                        tractorTripDetailsModel.setListAcreageLatLng(tempAcreageArrayList);

                        //     Showing the initial data when we show values.
                        tvHaulage.setText(utils.isEmptyString(tractorTripDetailsModel.getListAcreageLatLng().get(0).getDistCovered())? "0" : tractorTripDetailsModel.getListAcreageLatLng().get(0).getDistCovered());
                        tvAcreage.setText(utils.isEmptyString(tractorTripDetailsModel.getListAcreageLatLng().get(0).getAcreageHaulage())? "0" : tractorTripDetailsModel.getListAcreageLatLng().get(0).getAcreageHaulage());
                        tvUsageHrs.setText(utils.isEmptyString(tractorTripDetailsModel.getListAcreageLatLng().get(0).getEngHours())? "0" : tractorTripDetailsModel.getListAcreageLatLng().get(0).getEngHours());
                    } else {
                        tvHaulage.setText("0");
                        tvAcreage.setText("0");
                        tvUsageHrs.setText("0");

                    }
                } else if (tabs.getSelectedTabPosition() == 0) {
                    if (jsonArrayHaulage.length() > 0) {

                        for (int i = 0; i < jsonArrayHaulage.length(); i++) {
                            JSONObject zoneObject = jsonArrayHaulage.getJSONObject(i);
                            JSONArray jsonArrayCord = zoneObject.getJSONArray(JsonTags.packetData.name());
                            AcreageModel tempHaulageModel = new AcreageModel();
                            // The haulage branch reads values through getStringFromJsonObject and
                            // uses the haulage key where the acreage branch uses acreage.
                            tempHaulageModel.setEngHours(utils.formatStringValue(utils.getStringFromJsonObject(zoneObject, JsonTags.engHours.name())));
                            tempHaulageModel.setDistCovered(utils.getStringFromJsonObject(zoneObject, JsonTags.distCovered.name()));
                            tempHaulageModel.setAcreageHaulage(utils.getStringFromJsonObject(zoneObject, JsonTags.haulage.name()));

                            ArrayList<LatLng> tempLatLngArrayList = new ArrayList<>();
                            for (int j = 0; j < jsonArrayCord.length(); j++) {
                                JSONObject cordObj = jsonArrayCord.getJSONObject(j);
                                double latitude = cordObj.getDouble(JsonTags.latitude.name());
                                double longitude = cordObj.getDouble(JsonTags.longitude.name());
                                tempLatLngArrayList.add(new LatLng(latitude, longitude));
                            }
                            tempHaulageModel.setListLatLng(tempLatLngArrayList);
                            tempHaulageArrayList.add(tempHaulageModel);
                        }
                        tractorTripDetailsModel.setListAcreageLatLng(tempHaulageArrayList);

                        //     Showing the initial data when we show values.
                        tvHaulage.setText(utils.isEmptyString(tractorTripDetailsModel.getListAcreageLatLng().get(0).getDistCovered())? "0" : tractorTripDetailsModel.getListAcreageLatLng().get(0).getDistCovered());
                        tvAcreage.setText(utils.isEmptyString(tractorTripDetailsModel.getListAcreageLatLng().get(0).getAcreageHaulage())? "0" : tractorTripDetailsModel.getListAcreageLatLng().get(0).getAcreageHaulage());
                        tvUsageHrs.setText(utils.isEmptyString(tractorTripDetailsModel.getListAcreageLatLng().get(0).getEngHours())? "0" : tractorTripDetailsModel.getListAcreageLatLng().get(0).getEngHours());

                    } else {
                        tvHaulage.setText("0");
                        tvAcreage.setText("0");
                        tvUsageHrs.setText("0");
                    }
                }

                // An empty total shows the NA string; a non-empty one overwrites the per-trip
                // value set above.
                tvHaulage.setText(TextUtils.isEmpty(tractorTripDetailsModel.getTotalHaulage()) ? getString(R.string.NA) : tractorTripDetailsModel.getTotalHaulage());
                tvAcreage.setText(TextUtils.isEmpty(tractorTripDetailsModel.getTotalAcreage()) ? getString(R.string.NA) : tractorTripDetailsModel.getTotalAcreage());
                tvUsageHrs.setText(TextUtils.isEmpty(tractorTripDetailsModel.getTotalEngHours()) ? getString(R.string.NA) : tractorTripDetailsModel.getTotalEngHours());

                // Redraws with the first trip of the picked day.
                if (tractorTripDetailsModel.getListAcreageLatLng() != null && !tractorTripDetailsModel.getListAcreageLatLng().isEmpty()) {
                    listLatLng = tractorTripDetailsModel.getListAcreageLatLng().get(0).getListLatLng();
                } else {
                    listLatLng = new ArrayList<>();
                }
                showMap();
            } else {
                txtNoData.setVisibility(View.GONE);
                rlMainView.setVisibility(View.VISIBLE);
                if (googleMap != null) {
                    googleMap.clear();
                    tvHaulage.setText("0");
                    tvAcreage.setText("0");
                    tvUsageHrs.setText("0");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the child map fragment and asks for the map asynchronously; the callback stores it,
     * clears earlier overlays and draws listLatLng as it stands when the callback runs.
     */
    private void showMap() {
        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.frg);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Stored so parseTripDetails can clear the map when a day has no summary.
                TractorTripDetailsFragment.this.googleMap = googleMap;
                if (TractorTripDetailsFragment.this.googleMap != null) {
                    TractorTripDetailsFragment.this.googleMap.clear();
                }
                drawRouteOnMap(googleMap, listLatLng);
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng point) {
                        // Map taps are only logged.
                        Log.i("onMapClick", String.valueOf(point));
                    }
                });
            }
        });
    }
}
