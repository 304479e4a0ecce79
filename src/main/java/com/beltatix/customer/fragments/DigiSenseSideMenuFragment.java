/*
 * Shows a customer's connected tractors as coloured markers on a Google map and refreshes them
 * every 40 seconds while the screen is in front. initViews starts the map request and the first
 * fetch at the same time, and either may finish first. The web service reply is parsed in
 * onServiceResponse into listTractorList. showMap then draws one marker per entry and records each
 * marker's ID in markerIndex, so a tap can find its model. Tapping a marker sets an info window
 * adapter built from that tractor, shows a status and fuel summary, and a tap on the window opens
 * DigisenseFragment with the tractor's details.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigiSenseTractorDetailsModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigiSenseSideMenuFragment extends BaseFragment implements
        WebServiceCallback {
    /**
     * Request code for the tractor-details call. It is passed to serviceCalls and comes back as
     * serviceType in onServiceResponse, where it picks the parsing branch.
     */
    private static final int GET_TAP_TO_KNOW_MORE_DETAILS = 1;
    private static final int POLYLINE_STROKE_WIDTH_PX = 15;
    /**
     * South-west and north-east corners of the area the camera first animates to once the map is
     * ready, before any tractor positions are known.
     */
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(new LatLng(
            23.63936, 68.14712), new LatLng(28.20453, 97.34466));
    /**
     * Null until the first successful response, then rebuilt on every parse. Only entries with a
     * non-empty VIN are kept, so positions here are what markerIndex points to, not positions in
     * the JSON array.
     */
    private List<DigiSenseTractorDetailsModel> listTractorList;
    private LinearLayout llStatus;
    /**
     * Created in doTheAutoRefresh. The no-argument Handler binds to the looper of the calling
     * thread, which is the UI thread because initViews runs during view creation.
     */
    private Handler mRepeatHandler;
    private Runnable mRepeatRunnable;
    private GoogleMap googleMap;
    /**
     * lastClicked holds the marker whose info window a tap last opened, so a second tap on it
     * closes the window. mk is the marker most recently passed to setDetails.
     */
    private Marker lastClicked = null, mk;
    private Utilities utils;
    private View view;
    private ImageView imgMapType;
    private SupportMapFragment mapFragment;
    /**
     * Set before getMapAsync is called, so a second showMap call made before onMapReady runs
     * returns at once instead of asking for the map twice.
     */
    private boolean mapRequested;
    /**
     * Maps a marker's ID to its position in listTractorList. drawMarker fills it and both click
     * listeners read it.
     */
    private Map<String, Integer> markerIndex = new HashMap<>();

    /**
     * Delay between background refreshes: 40 × 1000 = 40000 ms.
     */
    private static final int UPDATE_INTERVAL = 40 * 1000;
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the root layout's own layout parameters are not applied
        // against a container here.
        view = inflater.inflate(R.layout.fragment_digisense_side_menu, null);
        utils = Utilities.getInstance(requireActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(),
                getClass().getSimpleName());
        initViews();
        return view;
    }

    /**
     * Order matters here. mRepeatHandler and mRepeatRunnable must exist, through doTheAutoRefresh,
     * before the postDelayed line uses them. showMap runs before any data exists, so at this point
     * it only starts the asynchronous map request.
     */
    private void initViews() {
        llStatus = view.findViewById(R.id.llStatus);
        llStatus.setVisibility(View.VISIBLE);
        imgMapType = view.findViewById(R.id.imgMapType);
        imgMapType.setOnClickListener(this);
        setSwipeRefreshView();
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.frg);
        googleMap = null;
        mk = null;
        mapRequested = false;
        showMap();
        doTheAutoRefresh();
        // The first fetch shows the loader. Later timed fetches pass false so they run without
        // blocking the screen.
        hitTapToKnowMore(true);
        // Queues the first repeat. onResume also removes and re-posts the runnable, so only one
        // refresh stays pending at a time.
        mRepeatHandler.postDelayed(mRepeatRunnable, UPDATE_INTERVAL);
    }

    private void setSwipeRefreshView() {
    }

    /**
     * Builds the runnable that refetches and then queues itself again every UPDATE_INTERVAL, so
     * refreshing goes on until a lifecycle method removes it. It also starts a fresh markerIndex
     * and clears the map when a marker had been selected.
     */
    private void doTheAutoRefresh() {
        markerIndex = new HashMap<>();
        if (mk != null) {
            mk.hideInfoWindow();
            googleMap.clear();
        }
        mRepeatHandler = new Handler();
        mRepeatRunnable = new Runnable() {
            @Override
            public void run() {
                hitTapToKnowMore(false);
                mRepeatHandler.postDelayed(mRepeatRunnable, UPDATE_INTERVAL);
            }
        };

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgMapType:
                if (googleMap != null) {
                    utils.changeMapType(requireActivity(), v, googleMap,
                            googleMap.getMapType());
                }
                break;
        }
    }

    /**
     * Adds a marker at latLng and colours it by the status of the tractor at position. The status
     * is lowercased first, so "Idle" or "IDLE" both give the yellow icon. Statuses not listed get
     * the grey icon, the same as "unknown". For example, the third kept tractor with status
     * "Stopped" gets the red icon, and markerIndex maps that marker's ID to 2.
     */
    private void drawMarker(GoogleMap map,
                            LatLng latLng,
                            int position) {
        MarkerOptions mo = new MarkerOptions();
        mo.position(latLng);
        Marker markerOptions = map.addMarker(mo);
        switch (listTractorList.get(position).getVehicleStatus().toLowerCase()) {
            case "moving":
            case "running":
                markerOptions.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_green));
                break;
            case "stopped":
                markerOptions.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_red));
                break;

            case "unused":
            case "not used":
                markerOptions.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_blue_solid));
                break;
            case "unknown":
                markerOptions.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_grey));
                break;
            case "idle":
                markerOptions.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_yellow));
                break;
            default:
                markerOptions.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_grey));
                break;
        }
        // Without this entry a tap on the marker could not be mapped back to its tractor model.
        markerIndex.put(markerOptions.getId(), position);
    }

    /**
     * Sends the details request only when utils reports a working connection, otherwise it shows a
     * snack bar. This fragment is passed as the callback, so the reply arrives in
     * onServiceResponse.
     */
    private void hitTapToKnowMore(boolean showLoader) {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(
                    getContext(),
                    getResources().getString(
                            R.string.SC_GET_TRACTOR_DETAILS_URL),
                    GET_TAP_TO_KNOW_MORE_DETAILS, getJsonRequest(), showLoader, GET_TAP_TO_KNOW_MORE_DETAILS,
                    this, getString(R.string.loaderMsg));
        } else
            utils.showSnackBar(getContext(), getString(R.string.InternetError),
                    true);
    }

    /**
     * Request body holding the stored USER_ID as customerId, falling back to "0" when no
     * preference is saved, and the vin key.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.customerId.name(), utils.getPreference(requireActivity(),
                    Preferences.USER_ID.name(), "0"));
            jsonObject.put(JsonTags.vin.name(), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The map takes marker icons as bitmaps, so the vector drawable is drawn into an ARGB_8888
     * bitmap of its intrinsic size. setBounds is needed first because a drawable's bounds start
     * empty, and drawing it as is would paint nothing.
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
        // Stops the repeat before leaving, so no refresh fires against a fragment that is being
        // popped.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting keeps a single pending refresh even when onResume runs after
        // initViews has already queued one.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        mRepeatHandler.postDelayed(mRepeatRunnable, UPDATE_INTERVAL);
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.SMART_CONNECT), false,
                    true, R.drawable.ic_back, false, 0);
        }
    }

    /**
     * Only the tractor-details request code is handled. A failed call or an empty body is ignored
     * without any message. A reply whose Status is false shows the server's Message. A body that
     * cannot be parsed shows the generic error instead.
     */
    @Override
    public void onServiceResponse(boolean status, String response,
                                  int serviceType) {
        switch (serviceType) {
            case GET_TAP_TO_KNOW_MORE_DETAILS:
                if (status && response.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean(Extras.Status.name()))
                            parseTractorDetails(jsonObject);
                        else {
                            utils.showSnackBar(
                                    requireActivity(),
                                    jsonObject
                                            .getString(JsonTags.Message
                                                    .name()), true

                            );
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(
                                requireActivity(),
                                getString(R.string.SOME_ERROR_OCCURRED),
                                true
                        );
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds listTractorList from the Data array and then redraws the map. Entries with an empty
     * VIN are skipped. Any exception, such as a key missing for getString, stops the loop and
     * skips showMap, leaving the models added so far in the list.
     */
    private void parseTractorDetails(JSONObject jsonObject) {
        listTractorList = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data
                    .name());
            // An empty list offers an OK action that leaves the screen through onBackPressed. The
            // loop below then adds nothing, and showMap still runs with an empty list.
            if (jsonArray.length() <= 0) {
                utils.showSnackBar(
                        requireActivity(),
                        "No Smart connect Devices found for this user.", true,
                        "OK", view -> onBackPressed());
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (!TextUtils.isEmpty(utils.stringValueToSave(obj
                        .getString(JsonTags.vin.name())))) {
                    JSONObject locationObj = utils.getObjectFromJsonObject(
                            obj, JsonTags.location.name());
                    DigiSenseTractorDetailsModel model = new DigiSenseTractorDetailsModel();
                    model.setModelName(utils.stringValueToSave(obj
                            .getString(JsonTags.vehicleModel.name())));
                    model.setVin(utils.stringValueToSave(obj
                            .getString(JsonTags.vin.name())));
                    // Coordinates stay 0.0 unless latitude is present and non-empty. Longitude is
                    // read only when latitude is present.
                    double lat = 0.0d, lng = 0.0d;
                    if (!TextUtils.isEmpty(utils.getStringFromJsonObject(
                            locationObj, JsonTags.latitude.name()))) {
                        lat = locationObj.getDouble(JsonTags.latitude
                                .name());
                        lng = locationObj.getDouble(JsonTags.longitude
                                .name());

                    }
                    model.setLat(lat);
                    model.setLng(lng);

                    // The readable location comes from utils using the same lat and lng, so a
                    // tractor without a location gets whatever that helper returns for 0.0, 0.0.
                    model.setLastKnownLocation(utils
                            .getDigiSenseLastLocation(requireActivity(), lat, lng));
                    model.setEngineHours(utils.stringValueToSave(obj
                            .getString(JsonTags.engineONTime.name())));
                    model.setLastUpdated(utils.stringValueToSave(obj
                            .getString(JsonTags.lastUpdated.name())));
                    model.setRPM(utils.longValueToSave(obj
                            .getString(JsonTags.engineRPM.name())));
                    model.setVehicleSpeed(utils.stringValueToSave(obj
                            .getString(JsonTags.gpsBasedVehicleSpeed.name())));
                    model.setVehicleStatus(utils.stringValueToSave(obj
                            .getString(JsonTags.vehicleStatus.name())));
                    model.setTractorNickname(utils.stringValueToSave(obj
                            .getString(JsonTags.nickname.name())));
                    model.setPurchaseDate(utils.stringValueToSave(obj
                            .getString(JsonTags.purchaseDate.name())));
                    model.setChassisNo(utils.stringValueToSave(obj
                            .getString(JsonTags.chasis_no.name())));
                    model.setVehicle_color(utils.stringValueToSave(obj
                            .getString(JsonTags.vehicle_color.name())));
                    model.setTractorImageURL(utils.stringValueToSave(obj
                            .getString(JsonTags.tractorImageURL.name())));
                    model.setCurrentMonthAlertCount(utils
                            .stringValueToSave(obj
                                    .getString(JsonTags.currentMonthAlertCount
                                            .name())));
                    model.setFuellevelpctg(utils.longlongValueToSave(obj.getString(JsonTags.fuellevelpctg.name())));
                    model.setFuellevelltr(utils.longlongValueToSave(obj.getString(JsonTags.fuellevelltr.name())));
                    listTractorList.add(model);
                }
            }
            showMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There are two paths. The first call asks for the map asynchronously, and markers are drawn
     * in onMapReady if data has already arrived. Once googleMap is set, each call clears the map
     * and redraws every marker from the current listTractorList. Both paths install a marker click
     * listener that toggles the info window and shifts the camera.
     */
    private void showMap() {
        if (googleMap == null) {
            if (mapRequested) {
                return;
            }
            mapRequested = true;
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap mMap) {
                    // The map starts in hybrid view and then animates to BOUNDS_INDIA with the
                    // screen's width and height and zero padding.
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    googleMap = mMap;
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(BOUNDS_INDIA, getResources().getDisplayMetrics().widthPixels,
                            getResources().getDisplayMetrics().heightPixels, 0));
                    // If neither fine nor coarse location permission is granted, onMapReady
                    // returns here. In that case no markers or click listener are added in this
                    // callback, even though googleMap is already set.
                    if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (listTractorList != null
                            && listTractorList.size() > 0) {
                        LatLng latLng = new LatLng(listTractorList.get(0).getLat(), listTractorList.get(0).getLng());

                        // Centres on the first kept tractor at zoom 12. This uses moveCamera, so
                        // it replaces the bounds animation started above.
                        mMap.moveCamera(CameraUpdateFactory
                                .newCameraPosition(new CameraPosition.Builder().target(latLng)
                                        .zoom(12f)
                                        .build()));
                        for (int count = 0; count < listTractorList.size(); count++) {
                            drawMarker(mMap,
                                    new LatLng(listTractorList.get(count).getLat(),
                                            listTractorList.get(count).getLng()), count);
                        }
                    }
                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // A second tap on the same marker closes its window and clears
                            // lastClicked. The next tap on it opens the window again.
                            if (lastClicked != null
                                    && lastClicked.equals(marker)) {
                                lastClicked = null;
                                marker.hideInfoWindow();
                                return true;
                            } else {
                                lastClicked = marker;
                            }
                            int index = markerIndex.get(marker.getId());
                            mk = marker;
                            setDetails(mMap, mk, listTractorList.get(index));
                            // The marker's screen point is offset by map_dx and map_dy pixels, and
                            // that point becomes the new centre. For example, with dx 0 and dy
                            // -300 a marker at screen point (500, 800) gives a centre at (500,
                            // 500), so the marker ends up 300 px below the middle of the screen.
                            int dx = getResources().getDimensionPixelSize(R.dimen.map_dx), dy = getResources().getDimensionPixelSize(R.dimen.map_dy);
                            Projection proj = mMap.getProjection();
                            Point markerPoint = proj.toScreenLocation(marker.getPosition());
                            markerPoint.offset(dx, dy);
                            LatLng newCenter = proj.fromScreenLocation(markerPoint);
                            mMap.animateCamera(CameraUpdateFactory.newLatLng(newCenter));
                            // setDetails has just replaced the map's info window adapter, so the
                            // window shown here is built from this marker's tractor.
                            marker.showInfoWindow();
                            return true;
                        }
                    });
                    final boolean[] isMapIdle = new boolean[1];
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable cameraCaptureRunnable = new Runnable() {
                        @Override
                        public void run() {
                            isMapIdle[0] = true;
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(listTractorList.get(0).getLat(),
                                    listTractorList.get(0).getLng()), 13));
                        }
                    };
                    // Any start of a camera move removes a pending cameraCaptureRunnable from
                    // handler.
                    googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                        @Override
                        public void onCameraMoveStarted(int i) {
                            handler.removeCallbacks(cameraCaptureRunnable);
                        }
                    });
                    googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                        }
                    });
                }
            });
        } else {
            // clear() removes every marker and open info window before all tractors are redrawn,
            // so markers from earlier refreshes do not pile up.
            googleMap.clear();
            LatLng latLng = null;

            if (listTractorList != null
                    && listTractorList.size() > 0) {
                latLng = new LatLng(listTractorList.get(0).getLat(), listTractorList.get(0).getLng());

                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng)
                        .zoom(12f)
                        .build();
                for (int count = 0; count < listTractorList.size(); count++) {
                    drawMarker(googleMap,
                            new LatLng(listTractorList.get(count).getLat(),
                                    listTractorList.get(count).getLng()), count);
                }
            }
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // The index is looked up before the toggle check. Closing uses mk, the marker
                    // from the previous tap, which equals marker when this branch is taken.
                    int index = markerIndex.get(marker.getId());
                    if (lastClicked != null
                            && lastClicked.equals(marker)) {
                        lastClicked = null;
                        mk.hideInfoWindow();
                        return true;
                    } else {
                        lastClicked = marker;
                    }
                    mk = marker;
                    setDetails(googleMap, mk, listTractorList.get(index));
                    int dx = getResources().getDimensionPixelSize(R.dimen.map_dx), dy = getResources().getDimensionPixelSize(R.dimen.map_dy);
                    Projection proj = googleMap.getProjection();
                    Point markerPoint = proj.toScreenLocation(marker.getPosition());
                    markerPoint.offset(dx, dy);
                    LatLng newCenter = proj.fromScreenLocation(markerPoint);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(newCenter));
                    marker.showInfoWindow();
                    return true;
                }
            });
        }
    }

    /**
     * Stores the map and marker in the fields and installs an info window adapter for the whole
     * map, fixed to this one tractor model. Every info window the map shows after this uses that
     * model, which is why each marker tap calls this method before showInfoWindow.
     */
    private void setDetails(GoogleMap googleMap,
                            Marker mk,
                            final DigiSenseTractorDetailsModel tractorMoreDetailsModel) {
        this.googleMap = googleMap;
        this.mk = mk;
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                View view = getLayoutInflater().inflate(
                        R.layout.layout_digisense_tractor_info_alert, null);
                // Returning null from getInfoWindow makes the map use getInfoContents inside its
                // default window frame.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View view = getLayoutInflater().inflate(
                        R.layout.layout_digisense_tractor_info_alert, null);
                TextView tvSpeed = view.findViewById(R.id.tvSpeed);
                TextView tvRPM = view.findViewById(R.id.tvRPM);
                TextView tvEngineHrs = view.findViewById(R.id.tvEngineHrs);
                TextView tvLocation = view.findViewById(R.id.tvLocation);
                TextView tvChassisNo = view.findViewById(R.id.tvChassisNo);
                TextView tvUpdateTime = view.findViewById(R.id.tvUpdateTime);
                TextView tvModelName = view.findViewById(R.id.tvModelName);
                ImageView imgFuel = view
                        .findViewById(R.id.imgFuel);
                LinearLayout llUserLocation = view
                        .findViewById(R.id.llUserLocation);
                llUserLocation.setVisibility(View.GONE);
                TextView tvStatus = view
                        .findViewById(R.id.tvStatus);
                tvModelName.setText(getResources().getString(R.string.BELTATIX, tractorMoreDetailsModel
                        .getModelName()));
                tvSpeed.setText(tractorMoreDetailsModel
                        .getVehicleSpeed());
                // Fuel percentage is mapped to seven icons in bands of 17: 0 or less gives level
                // 0, (0,17] gives 1, (17,34] gives 2, (34,51] gives 3, (51,68] gives 4, (68,85]
                // gives 5, and above 85 gives 6. For example, 50 is above 34 and not above 51, so
                // it shows level 3.
                if (tractorMoreDetailsModel.getFuellevelpctg() <= 0) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_0));
                } else if (tractorMoreDetailsModel.getFuellevelpctg() > 0 && tractorMoreDetailsModel.getFuellevelpctg() <= 17) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_1));
                } else if (tractorMoreDetailsModel.getFuellevelpctg() > 17 && tractorMoreDetailsModel.getFuellevelpctg() <= 34) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_2));
                } else if (tractorMoreDetailsModel.getFuellevelpctg() > 34 && tractorMoreDetailsModel.getFuellevelpctg() <= 51) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_3));
                } else if (tractorMoreDetailsModel.getFuellevelpctg() > 51 && tractorMoreDetailsModel.getFuellevelpctg() <= 68) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_4));
                } else if (tractorMoreDetailsModel.getFuellevelpctg() > 68 && tractorMoreDetailsModel.getFuellevelpctg() <= 85) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_5));
                } else if (tractorMoreDetailsModel.getFuellevelpctg() > 85) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_6));
                }
                tvRPM.setText(tractorMoreDetailsModel.getRPM());
                tvEngineHrs
                        .setText(tractorMoreDetailsModel.getEngineHours());
                tvLocation.setText(tractorMoreDetailsModel
                        .getLastKnownLocation());
                tvChassisNo.setText(tractorMoreDetailsModel
                        .getChassisNo());

                tvUpdateTime.setText(tractorMoreDetailsModel
                        .getLastUpdated() + "");
                // An empty status is displayed as the digisense_unknown string. The colour is then
                // chosen from the same lowercased cases as the marker icons in drawMarker.
                tvStatus.setText(TextUtils.isEmpty(tractorMoreDetailsModel.getVehicleStatus()) ? getResources().getString(R.string.digisense_unknown) : tractorMoreDetailsModel.getVehicleStatus());
                switch (tractorMoreDetailsModel.getVehicleStatus().toLowerCase()) {
                    case "moving":
                    case "running":
                        tvStatus.setTextColor(getResources().getColor(R.color.GREEN));
                        break;
                    case "stopped":
                        tvStatus.setTextColor(getResources().getColor(R.color.RED));
                        break;
                    case "unused":
                    case "not used":
                        tvStatus.setTextColor(getResources().getColor(R.color.Blue));
                        break;
                    case "unknown":
                        tvStatus.setTextColor(getResources().getColor(R.color.DARK_GRAY));
                        break;
                    case "idle":
                        tvStatus.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    default:
                        tvStatus.setTextColor(getResources().getColor(R.color.LIGHT_WHITE));
                        break;
                }
                // Set on every render of the contents, so a tap on the window opens the tractor
                // this adapter was built for.
                DigiSenseSideMenuFragment.this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(@NonNull Marker marker) {
                        openDigisense(tractorMoreDetailsModel);
                    }
                });
                return view;
            }
        });
        googleMap.getProjection();
    }


    /**
     * Copies the fields that the detail screen needs into a TractorModel, passes it as a
     * Serializable under TRACTOR_INFO, and shows DigisenseFragment in mainContainer under the tag
     * "DigisenseFragment".
     */
    public void openDigisense(DigiSenseTractorDetailsModel model) {
        TractorModel tractorModel = new TractorModel();
        tractorModel.setChassisNo(model.getChassisNo());
        // The model name is formatted through the same R.string.BELTATIX template as the info window
        // header.
        tractorModel.setTractorModel(getString(R.string.BELTATIX, model.getModelName()));
        tractorModel.setPurchaseDate(model
                .getPurchaseDate());
        tractorModel.setTractorNickname(model
                .getTractorNickname());
        tractorModel.setImageUrl(model
                .getTractorImageURL());
        tractorModel
                .setAlertCount(model
                        .getCurrentMonthAlertCount());
        tractorModel.setVin(model.getVin());
        DigisenseFragment digisenseFragment = new DigisenseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
        digisenseFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, digisenseFragment, "DigisenseFragment", true);
    }

    @Override
    public void onDestroy() {
        // Removes the pending refresh so the runnable cannot call hitTapToKnowMore after the
        // fragment is destroyed.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Refreshing stops while the screen is not in front. onResume queues it again.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Also removed here, so a stop without a matching pause still leaves no refresh pending.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        super.onStop();
    }
}
