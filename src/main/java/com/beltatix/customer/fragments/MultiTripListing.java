/*
 * Shows one tractor's trips for a chosen day on a Google map, one coloured polyline per trip, with
 * a tab that picks haulage trips or acreage trips and three summary totals above the map. Once the
 * map is ready, a request built from the tractor's vin and the date label is sent. Its reply goes
 * to onServiceResponse, which clears the map; parseTripDetails then fills the list for the current
 * tab, and setData draws each route. Changing the tab or picking a date resets the colour counter
 * and sends the request again. Tapping a route finds its trip index by polyline id and opens a
 * popup with that trip's details.
 */
package com.beltatix.customer.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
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
import com.beltatix.customer.models.DigiSenseTractorDetailsModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.models.TractorTripDetailsModel;
import com.beltatix.customer.utils.DatePickerUtil;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.OnSwipeTouchListener;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own views through onClick and receives the trip-details reply; the
 * arguments must carry the tractor, since the title and every request read tractorModel.
 */
public class MultiTripListing extends BaseFragment implements WebServiceCallback {
    private View view;
    private TextView tvDate, tvTitle, txtNoData, tvHaulage, tvAcreage, tvUsageHrs;
    /**
     * Holds the date shown in tvDate; setDate changes its fields and reformats it, while the
     * request reads the date back from tvDate's text, not from this calendar.
     */
    private Calendar tvCalendar;
    /**
     * Date handed to the picker in year-MM-dd form, rebuilt each time the picker opens.
     */
    private String selectedDate = "";
    private TractorModel tractorModel;
    private TractorTripDetailsModel tractorTripDetailsModel;
    private DateTimeFormatter formatter;
    /**
     * Final polyline width set in stylePolyline, replacing the width 5 given when the polyline
     * options are built.
     */
    private final static int POLYLINE_STROKE_WIDTH_PX = 12;
    private GoogleMap googleMap;
    /**
     * Camera target when the map first loads, before any route is drawn.
     */
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(new LatLng(23.63936, 68.14712), new LatLng(28.20453, 97.34466));
    private ImageView imgMapType;
    /**
     * Request code passed with the service call and checked in onServiceResponse to route the
     * reply.
     */
    private final static int GET_TRIP_DETAILS_CALLBACK = 1;
    private Utilities utils;
    /**
     * Maps a polyline id to that trip's position in listHaulage or listAcreage, so a tapped route
     * can find its trip.
     */
    private Map<String, Integer> markerIndex = new HashMap<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    private LinearLayout llMain, llLabel;
    /**
     * Trips parsed from the last reply; both are cleared on each parse and only the one for the
     * current tab is refilled.
     */
    private ArrayList<AcreageModel> listAcreage, listHaulage;
    /**
     * Route colours indexed by the value getRouteCount returns; drawRouteOnMap may double it in
     * place.
     */
    private List<Integer> listColors;
    private PopupWindow popupWindow;
    private TabLayout tabs;
    private RelativeLayout rlMainView;
    /**
     * tabPosition is the tab the next reply is parsed for (0 haulage, 1 acreage), routeCount is
     * the last colour index handed out, and drawnTabPosition is the tab whose routes are on the
     * map now.
     */
    private int tabPosition = 0, routeCount = 0, drawnTabPosition = 0;

    @Override
    protected View initUI(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The inflated root is kept in a field because initViews and the popup look up child views
        // in it.
        view = layoutInflater.inflate(R.layout.fragment_tractor_trip_details, null);
        utils = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {

        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(Extras.TRACTOR_INFO.name());
        }

        // Colours are loaded before any route can be drawn, since getRouteCount and drawRouteOnMap
        // index into this list.
        listColors = utils.fetchColorListing(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TractorTripDetailsFragment", "TractorTripDetailsFragment");

        listAcreage = new ArrayList<>();
        listHaulage = new ArrayList<>();

        llMain = (LinearLayout) view.findViewById(R.id.llMain);

        llLabel = (LinearLayout) view.findViewById(R.id.llLabel);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvHaulage = (TextView) view.findViewById(R.id.tvHaulage);
        tvAcreage = (TextView) view.findViewById(R.id.tvAcreage);
        tvUsageHrs = (TextView) view.findViewById(R.id.tvUsageHrs);
        rlMainView = (RelativeLayout) view.findViewById(R.id.rlMainView);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);

        tabs = (TabLayout) view.findViewById(R.id.tabs);
        imgMapType = (ImageView) view.findViewById(R.id.imgMapType);
        // The map-type toggle and the date label both go through this fragment's onClick.
        imgMapType.setOnClickListener(this);
        // The trip list hands on the tab it showed; selected before the listener, so no extra fetch.
        if (getArguments() != null) {
            // Falls back to tab 0, haulage, when the caller sent no SELECTED_ITEM.
            tabPosition = getArguments().getInt(Extras.SELECTED_ITEM.name(), 0);
            tabs.getTabAt(tabPosition).select();
        }

        // Each tab change resets routeCount so the new routes start again at colour 1, then
        // fetches again; the same request is sent for both tabs, and parseTripDetails picks the
        // list by tabPosition. Positions other than 0 and 1 are ignored.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tabPosition = 0;
                    routeCount = 0;
                    getTractorTripDetails();
                } else if (tab.getPosition() == 1) {
                    tabPosition = 1;
                    routeCount = 0;
                    getTractorTripDetails();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tvDate.setOnClickListener(this);
        // Starts the label at today in LOCAL_MMM_FORMAT with US month names, the format
        // getJsonRequest and openDatePicker parse back.
        tvCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvDate.setText(sdf.format(tvCalendar.getTime()));
        // ... and the day it showed, in the same LOCAL_MMM_FORMAT text.
        if (getArguments() != null && getArguments().getString(Extras.SELECTED_DATE.name()) != null) {
            tvDate.setText(getArguments().getString(Extras.SELECTED_DATE.name()));
        }
        // tractorModel is read here without a null check, so the fragment relies on TRACTOR_INFO
        // being present.
        tvTitle.setText(tractorModel.getTractorModel());
        // The first request is sent from onMapReady, so its routes have a map to be drawn on.
        showMap();

        // A swipe in either direction hides the label strip; a plain tap only runs the base
        // handling.
        llLabel.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeRight() {
                super.onSwipeRight();
                llLabel.setVisibility(View.GONE);
            }

            public void onSwipeLeft() {
                super.onSwipeLeft();
                llLabel.setVisibility(View.GONE);
            }

            public void onClick() {
                super.onClick();
            }
        });
    }

    /**
     * Sends the request only when utils reports a working connection; otherwise a snackbar appears
     * and the map keeps the routes it already shows. The reply comes back to onServiceResponse
     * tagged with GET_TRIP_DETAILS_CALLBACK.
     */
    private void getTractorTripDetails() {
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_TRACTOR_TRIP_DETAILS_URL), GET_TRIP_DETAILS_CALLBACK, getJsonRequest(), true, 1, MultiTripListing.this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
    }

    /**
     * Builds a JSON body with vin and date; if a put throws, the fields already added are still
     * sent as the body.
     */
    private String getJsonRequest() {
        String date = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // tvDate's text is the only source of the requested day, so anything that writes the
            // label must use LOCAL_MMM_FORMAT or this conversion cannot parse it.
            date = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvDate.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT);
            jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
            jsonObject.put(JsonTags.date.name(), date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The map-type change needs a loaded map; taps before onMapReady do nothing.
        switch (view.getId()) {
            case R.id.tvDate:
                openDatePicker();
                break;
            case R.id.imgMapType:
                if (googleMap != null)
                    utils.changeMapType(getActivity(), view, googleMap, googleMap.getMapType());
                break;
        }
    }

    /**
     * Passes the label's date to the picker as SELECTED_DATE with IS_FROM_RV set to false, and
     * shows it through the fragment manager under the tag datePicker.
     */
    private void openDatePicker() {
        DatePickerUtil datePickerUtil = new DatePickerUtil();
        Bundle bundle = new Bundle();
        // The label is converted to SIMPLE_DATE_FORMAT, and the split below reads that result as
        // day, month and year separated by hyphens.
        selectedDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvDate.getText().toString().trim(), getString(R.string.SIMPLE_DATE_FORMAT));
        if (!utils.isEmptyString(selectedDate)) {
            // Reorders the parts to year-month-day and zero-pads month and day: month 3 and day 7
            // become 03 and 07, while 11 stays 11. An empty conversion skips this and sends an
            // empty date.
            String[] date = selectedDate.split("-");
            int month = Integer.parseInt(date[1]);
            int day = Integer.parseInt(date[0]);
            selectedDate = date[2] + "-" + (month < 10 ? ("0" + String.valueOf(month)) : month) + "-" + (day < 10 ? ("0" + String.valueOf(day)) : day);

        }
        bundle.putString(Extras.SELECTED_DATE.name(), selectedDate);
        bundle.putBoolean(Extras.IS_FROM_RV.name(), false);
        datePickerUtil.setArguments(bundle);
        datePickerUtil.show(getFragmentManager(), "datePicker");
    }

    /**
     * Takes a picked date with a 1-based month, hence the minus one: monthOfYear 1 becomes
     * Calendar's 0. It resets the colour counter, rewrites the label in LOCAL_MMM_FORMAT and
     * fetches that day's trips.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        routeCount = 0;
        tvCalendar.set(Calendar.YEAR, year);
        tvCalendar.set(Calendar.MONTH, monthOfYear - 1);
        tvCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        getString(R.string.DATE_FORMAT);
        SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvDate.setText(sdf.format(tvCalendar.getTime()));

        getTractorTripDetails();
    }


    /**
     * Sets caps, width, colour and round joints on a drawn polyline. The tag picks the start cap:
     * "A" gives an arrow bitmap, "B" a round cap, and any other tag leaves the start cap
     * unchanged. The colour is read again by selectedColor, so the caller must already have made
     * the list long enough.
     */
    private void stylePolyline(Polyline polyline, int index, int selectedColor) {
        String type = "";
        if (polyline.getTag() != null) {
            type = polyline.getTag().toString();
        }

        switch (type) {
            case "A":
                // Use a custom bitmap as the cap at the start of the line.
                polyline.setStartCap(new CustomCap(BitmapDescriptorFactory.fromResource(R.drawable.ic_arrow), 10));
                break;
            case "B":
                polyline.setStartCap(new RoundCap());
                break;
        }

        polyline.setEndCap(new RoundCap());
        polyline.setWidth(POLYLINE_STROKE_WIDTH_PX);
        polyline.setColor(listColors.get(selectedColor));

        polyline.setJointType(JointType.ROUND);
    }


    /**
     * Draws one trip: a polyline through its points, a pin at its first point and a camera move to
     * that point at zoom 18. Each call moves the camera, so the last trip drawn sets the final
     * view.
     */
    private void drawRouteOnMap(final GoogleMap googleMap, ArrayList<LatLng> listLatLng, final int index, int selectedColor) {
        // A trip without coordinates has no route; the day's other trips are still drawn.
        if (listLatLng.isEmpty()) {
            return;
        }

        // getRouteCount can return exactly listColors.size(); appending the list to itself doubles
        // it, so that index becomes valid and the palette repeats. With 8 colours, index 8 then
        // reads the same colour as index 0.
        if (selectedColor >= listColors.size()) {
            listColors.addAll(listColors);
        }

        //Draw route to link location to map
        PolylineOptions polyline = new PolylineOptions()
                .width(5)
                .color(listColors.get(selectedColor))
                .geodesic(true);
        polyline.addAll(listLatLng);
        Polyline mPolyline = googleMap.addPolyline(polyline);

        // The click listener set in showMap reads this entry back to open the right trip's popup.
        markerIndex.put(mPolyline.getId(), index);

        // Tag "B" selects the round start cap in stylePolyline.
        mPolyline.setTag("B");
        stylePolyline(mPolyline, index, selectedColor);

        // Without this the map's polyline click listener would not fire for this route.
        mPolyline.setClickable(true);


        //Animate Camera when draw route on map
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(listLatLng.get(0))
                .zoom(18.0f)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        //Set Marker to draw route
        Marker greenMarker = googleMap.addMarker(new MarkerOptions()
                .position(listLatLng.get(0))
                .title(""));

        greenMarker.setIcon(bitmapDescriptorFromVector(getActivity(), R.drawable.ic_location_pin));
        mPolyline.setEndCap(new RoundCap());
    }

    /**
     * Renders a vector drawable into an ARGB_8888 bitmap of its intrinsic size and wraps it as a
     * marker icon descriptor.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // Bounds must be set before drawing, or the drawable paints into an empty area and the
        // bitmap stays blank.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public void onBackPressed() {
        // Back removes this fragment from mainContainer.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be absent; when it is there, it shows the usage title with a
        // back icon.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.TRACTOR_USAGE), false, true, R.drawable.ic_back, false, 0);
        }
    }


    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {

        // Failed calls and other request codes are ignored; an empty body also returns before the
        // map is cleared, so the old routes stay.
        if (isSuccess) {
            if (requestCode == GET_TRIP_DETAILS_CALLBACK) {

                if (response.length() == 0) {
                    return;
                }

                // Clearing removes the previous date's or tab's routes and pin markers before new
                // ones are drawn.
                try {
                    if (googleMap != null) {
                        googleMap.clear();
                    }

                    JSONObject resObj = new JSONObject(response);
                    // When the status is false, the message appears in a snackbar, the totals show
                    // the hyphen string, and the map area stays visible with the no-data text
                    // hidden.
                    if (resObj.getBoolean(Extras.Status.name())) {
                        parseTripDetails(resObj);
                    } else {
                        utils.showSnackBar(getActivity(), resObj.getString(JsonTags.Message.name()), true);
                        tvHaulage.setText(getString(R.string.HYPHN));
                        tvAcreage.setText(getString(R.string.HYPHN));
                        tvUsageHrs.setText(getString(R.string.HYPHN));
                        txtNoData.setVisibility(View.GONE);
                        rlMainView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged; the map has already been cleared by then,
                    // so no routes are shown.
                    e.printStackTrace();
                }
            }
        }
    }

    private void showMap() {
        // The map fragment is nested in this layout under R.id.frg and is loaded asynchronously.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map) {
                // Assign the loaded map object to the googleMap member field.
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                googleMap = map;
                if (googleMap != null) {
                    googleMap.clear();
                }
                // Fits BOUNDS_INDIA to the full screen size with no padding as the view before any
                // trip is drawn.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(BOUNDS_INDIA, getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels, 0));

                // Looks up the tapped polyline's trip index in markerIndex and opens that trip's
                // popup.
                map.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
                    @Override
                    public void onPolylineClick(Polyline polyline) {
                        onButtonShowPopupWindowClick(markerIndex.get(polyline.getId()));
                    }
                });
                getTractorTripDetails();
            }
        });
    }

    /**
     * Reads the Data object into a fresh totals model and the list for tabPosition. The local
     * JSONArrays shadow the fields of the same names, so parsed trips are added through this.
     */
    private void parseTripDetails(JSONObject object) {
        tractorTripDetailsModel = new TractorTripDetailsModel();
        listAcreage.clear();
        listHaulage.clear();

        try {
            JSONObject jsonObject = object.getJSONObject(JsonTags.Data.name());

            // The summary is checked in its string form; if it is empty, the totals stay empty and
            // neither trip array is read.
            if (!TextUtils.isEmpty(utils.stringValueToSave(jsonObject.getString(JsonTags.summary.name())))) {
                JSONObject summaryObject = jsonObject.getJSONObject(JsonTags.summary.name());
                JSONArray listAcreage = jsonObject.getJSONArray(JsonTags.acreageData.name());
                JSONArray listHaulage = jsonObject.getJSONArray(JsonTags.haulageData.name());

                // Engine hours go through formatStringValue, while acreage and haulage go through
                // stringValueToSave.
                tractorTripDetailsModel.setTotalEngHours(utils.formatStringValue(summaryObject.getString(JsonTags.totalEngHours.name())));
                tractorTripDetailsModel.setTotalAcreage(utils.stringValueToSave(summaryObject.getString(JsonTags.totalAcreage.name())));
                tractorTripDetailsModel.setTotalHaulage(utils.stringValueToSave(summaryObject.getString(JsonTags.totalHaulage.name())));

                if (tabPosition == 0) {
                    // Haulage trips read time, engine hours, haulage value and start and end
                    // times; distance and RPM are not read for this tab.
                    if (listHaulage.length() > 0) {

                        for (int i = 0; i < listHaulage.length(); i++) {
                            JSONObject objHulage = listHaulage.getJSONObject(i);
                            AcreageModel acreageModel = new AcreageModel();
                            acreageModel.setTripTime(utils.getStringFromJsonObject(objHulage, JsonTags.tripTime.name()));
                            acreageModel.setEngHours(utils.getStringFromJsonObject(objHulage, JsonTags.engHours.name()));
                            acreageModel.setAcreageHaulage(utils.getStringFromJsonObject(objHulage, JsonTags.haulage.name()));
                            acreageModel.setTripStartTime(utils.getStringFromJsonObject(objHulage, JsonTags.tripStartDateTime.name()));
                            acreageModel.setTripEndTime(utils.getStringFromJsonObject(objHulage, JsonTags.tripEndDateTime.name()));

                            // Each trip's packetData becomes its route points in array order; a
                            // missing latitude or longitude throws and stops parsing at that trip.
                            JSONArray packetDetails = objHulage.getJSONArray(JsonTags.packetData.name());

                            ArrayList<LatLng> latLng = new ArrayList<>();
                            for (int j = 0; j < packetDetails.length(); j++) {
                                JSONObject objPacket = packetDetails.getJSONObject(j);
                                double lat = objPacket.getDouble(JsonTags.latitude.name());
                                double lng = objPacket.getDouble(JsonTags.longitude.name());
                                latLng.add(new LatLng(lat, lng));
                            }

                            acreageModel.setListLatLng(latLng);
                            this.listHaulage.add(acreageModel);
                        }
                    }
                } else if (tabPosition == 1) {

                    // Acreage trips also carry distance covered and average engine RPM.
                    if (listAcreage.length() > 0) {

                        for (int i = 0; i < listAcreage.length(); i++) {
                            JSONObject objAcreage = listAcreage.getJSONObject(i);
                            AcreageModel acreageModel = new AcreageModel();
                            acreageModel.setTripTime(utils.getStringFromJsonObject(objAcreage, JsonTags.tripTime.name()));
                            acreageModel.setEngHours(utils.getStringFromJsonObject(objAcreage, JsonTags.engHours.name()));
                            acreageModel.setAcreageHaulage(utils.getStringFromJsonObject(objAcreage, JsonTags.acreage.name()));
                            acreageModel.setDistCovered(utils.getStringFromJsonObject(objAcreage, JsonTags.distCovered.name()));
                            acreageModel.setAvgEngineRPM(utils.getStringFromJsonObject(objAcreage, JsonTags.avgEngineRPM.name()));
                            acreageModel.setTripStartTime(utils.getStringFromJsonObject(objAcreage, JsonTags.tripStartDateTime.name()));
                            acreageModel.setTripEndTime(utils.getStringFromJsonObject(objAcreage, JsonTags.tripEndDateTime.name()));

                            JSONArray packetDetails = objAcreage.getJSONArray(JsonTags.packetData.name());

                            ArrayList<LatLng> latLng = new ArrayList<>();
                            for (int j = 0; j < packetDetails.length(); j++) {
                                JSONObject objPacket = packetDetails.getJSONObject(j);
                                double lat = objPacket.getDouble(JsonTags.latitude.name());
                                double lng = objPacket.getDouble(JsonTags.longitude.name());
                                latLng.add(new LatLng(lat, lng));
                            }
                            acreageModel.setListLatLng(latLng);
                            this.listAcreage.add(acreageModel);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even after a JSONException, so trips parsed before the error
            // are still drawn and the totals fall back to NA when empty. If the third trip lacks
            // packetData, the first two are drawn.
            setData();
            // KM_UNITS and ACRE_UNIT wrap the raw totals; engine hours are shown as already
            // formatted.
            tvHaulage.setText(TextUtils.isEmpty(tractorTripDetailsModel.getTotalHaulage()) ? getString(R.string.NA) : getString(R.string.KM_UNITS, tractorTripDetailsModel.getTotalHaulage()));
            tvAcreage.setText(TextUtils.isEmpty(tractorTripDetailsModel.getTotalAcreage()) ? getString(R.string.NA) : getString(R.string.ACRE_UNIT, tractorTripDetailsModel.getTotalAcreage()));
            tvUsageHrs.setText(TextUtils.isEmpty(tractorTripDetailsModel.getTotalEngHours()) ? getString(R.string.NA) : tractorTripDetailsModel.getTotalEngHours());
        }
    }

    /**
     * Draws every trip of the current tab's list with the next colour from getRouteCount, using
     * the list position i as the index markerIndex stores. It also records the tab so later taps
     * read the matching list.
     */
    private void setData() {

        drawnTabPosition = tabPosition;
        switch (tabPosition) {
            case 0:
                if (listHaulage != null && listHaulage.size() > 0) {
                    for (int i = 0; i < listHaulage.size(); i++) {
                        drawRouteOnMap(googleMap, listHaulage.get(i).getListLatLng(), i, getRouteCount());
                    }
                }
                break;
            case 1:
                if (listAcreage != null && listAcreage.size() > 0) {
                    for (int i = 0; i < listAcreage.size(); i++) {
                        drawRouteOnMap(googleMap, listAcreage.get(i).getListLatLng(), i, getRouteCount());
                    }
                }
                break;
        }
    }

    /**
     * Increments before returning, so the first route after a reset gets colour 1, not 0. With 8
     * colours it returns 1 through 8; the 8 makes drawRouteOnMap double the list to 16, so later
     * calls go on to 9, 10 and so on, which repeat the palette.
     */
    private int getRouteCount() {
        if (routeCount < listColors.size()) {
            routeCount = routeCount + 1;
        } else
            routeCount = 0;
        return routeCount;
    }

    /**
     * Installs an info window adapter that fills layout_digisense_tractor_info_alert with the
     * model name and speed and hides the user location row. getInfoWindow returns null, so the map
     * keeps its default frame and asks getInfoContents for the inner view.
     */
    private void setDetails(GoogleMap googleMap, final Marker marker, final DigiSenseTractorDetailsModel tractorMoreDetailsModel) {
        this.googleMap = googleMap;
        this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                getLayoutInflater().inflate(R.layout.layout_digisense_tractor_info_alert, null);
                return null;
            }

            @Override
            public View getInfoContents(Marker arg0) {


                View view = getLayoutInflater().inflate(R.layout.layout_digisense_tractor_info_alert, null);

                TextView tvSpeed = (TextView) view.findViewById(R.id.tvSpeed);
                TextView tvRPM = (TextView) view.findViewById(R.id.tvRPM);
                TextView tvEngineHrs = (TextView) view.findViewById(R.id.tvEngineHrs);
                TextView tvLocation = (TextView) view.findViewById(R.id.tvLocation);
                TextView tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNo);
                TextView tvUpdateTime = (TextView) view.findViewById(R.id.tvUpdateTime);
                TextView tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                LinearLayout llUserLocation = (LinearLayout) view.findViewById(R.id.llUserLocation);
                ImageView imgFuel = (ImageView) view.findViewById(R.id.imgFuel);


                llUserLocation.setVisibility(View.GONE);

                tvModelName.setText(getResources().getString(R.string.BELTATIX, tractorMoreDetailsModel.getModelName()));
                tvSpeed.setText(tractorMoreDetailsModel.getVehicleSpeed());
                return view;
            }

        });

        this.googleMap.getProjection();
    }

    /**
     * Shows a popup centred over llMain with the tapped trip's details. It picks the list by
     * drawnTabPosition rather than tabPosition, so after a tab switch whose reply has not arrived,
     * the index still refers to the routes on screen.
     */
    public View onButtonShowPopupWindowClick(int index) {

        LinearLayout llMain = (LinearLayout) view.findViewById(R.id.llMain);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.layout_multi_trip_popup, null);
        TextView tvTripTime = (TextView) popupView.findViewById(R.id.tvTripTime);
        TextView tvEngHrs = (TextView) popupView.findViewById(R.id.tvEngHrs);

        TextView tvHeading = (TextView) popupView.findViewById(R.id.titleHaulageAcreage);
        TextView tvHaulage = (TextView) popupView.findViewById(R.id.tvHaulage);
        TextView tvDistanceCovered = (TextView) popupView.findViewById(R.id.tvDistanceCovered);
        LinearLayout llDistanceCovered = (LinearLayout) popupView.findViewById(R.id.llDistanceCovered);

        TextView tvTripDateTime = (TextView) popupView.findViewById(R.id.tvTripDateTime);

        switch (drawnTabPosition) {
            case 0:
                // For haulage, the value shows in km units, the distance row is hidden and the
                // heading is DIST_COVERED.
                AcreageModel model = listHaulage.get(index);
                tvTripTime.setText(model.getTripTime());
                tvEngHrs.setText(model.getEngHours());
                tvHaulage.setText(getString(R.string.KM_UNITS, model.getAcreageHaulage()));
                llDistanceCovered.setVisibility(View.GONE);

                tvHeading.setText(getResources().getString(R.string.DIST_COVERED));
                // Start and end times are reformatted from DIGISENSE_DATE_FORMAT to
                // MONTH_TIME_FORMAT and joined by the ADD_HYPHN string.
                tvTripDateTime.setText(getString(R.string.ADD_HYPHN, formatter.formatDate(formatter.DIGISENSE_DATE_FORMAT, model.getTripStartTime(), formatter.MONTH_TIME_FORMAT), formatter.formatDate(formatter.DIGISENSE_DATE_FORMAT, model.getTripEndTime(), formatter.MONTH_TIME_FORMAT)));
                break;

            case 1:
                // For acreage, the value shows in acre units, the distance row is shown in km and
                // the heading is TITLE_ACREAGE.
                AcreageModel acreageModel = listAcreage.get(index);
                tvTripTime.setText(acreageModel.getTripTime());
                tvEngHrs.setText(acreageModel.getEngHours());
                tvHaulage.setText(getString(R.string.ACRE_UNIT, acreageModel.getAcreageHaulage()));
                llDistanceCovered.setVisibility(View.VISIBLE);

                tvHeading.setText(getResources().getString(R.string.TITLE_ACREAGE));
                tvDistanceCovered.setText(getString(R.string.KM_UNITS, acreageModel.getDistCovered()));
                tvTripDateTime.setText(getString(R.string.ADD_HYPHN, formatter.formatDate(formatter.DIGISENSE_DATE_FORMAT, acreageModel.getTripStartTime(), formatter.MONTH_TIME_FORMAT), formatter.formatDate(formatter.DIGISENSE_DATE_FORMAT, acreageModel.getTripEndTime(), formatter.MONTH_TIME_FORMAT)));
                break;
        }


        // The final true makes the popup focusable, so it takes input while it is shown.
        PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.showAtLocation(llMain, Gravity.CENTER, 0, 0);

        return popupView;
    }
}
