/*
 * Shows one tractor's latest position on a map and keeps it refreshed. On creation the fragment
 * reads the tractor from its arguments and the user's saved position from preferences, then starts
 * a handler loop that posts a tractor-details request every 30 seconds. Each successful response
 * is parsed into DigiSenseTractorDetailsModel entries, and showMap redraws markers for the user
 * and the first tractor. When a user position exists, a directions URL is fetched and parsed on
 * background AsyncTasks and the route is drawn as a polyline. Tapping the tractor marker fills an
 * info window whose click starts navigation, and lifecycle callbacks stop or restart the polling
 * loop.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.gson.Gson;
import com.beltatix.customer.R;
import com.beltatix.customer.asynctasks.HttpConnection;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigiSenseTractorDetailsModel;
import com.beltatix.customer.models.LocationModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.OnSwipeTouchListener;
import com.beltatix.customer.utils.PathJSONParser;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the tractor-details response through WebServiceCallback.onServiceResponse, matched by
 * the request tag that is passed to serviceCalls.
 */
public class DigiSenseLocationServicesFragment extends BaseFragment implements WebServiceCallback {
    /**
     * Request tag passed to serviceCalls and matched in onServiceResponse; a response with any
     * other tag is ignored there.
     */
    private static final int GET_TAP_TO_KNOW_MORE_DETAILS = 1;
    private View view;
    private TextView txtNoData;
    /**
     * Tractor passed in the arguments; its VIN keys every details request and the history screen,
     * and its model name is copied into each parsed entry.
     */
    private TractorModel tractorModel;
    private ImageView imgMapType;
    private GoogleMap googleMap;
    /**
     * User's position, read once from preferences in initViews; when it is null no user pin, route
     * or navigation is offered, and the tractor marker becomes index 0.
     */
    private LocationModel location;
    /**
     * Parsed response entries, cleared on each response; only the first entry is drawn, routed and
     * shown in the info window.
     */
    private List<DigiSenseTractorDetailsModel> listTractorList;
    /**
     * Handler and self-reposting runnable that form the polling loop; both are created in
     * doTheAutoRefresh and the runnable is removed in onPause, onStop, onDestroy and
     * onBackPressed.
     */
    private Handler mRepeatHandler;
    private Runnable mRepeatRunnable;
    private Utilities utils;
    /**
     * Marker whose info window was last opened by a tap; a second tap on the same marker closes
     * that window.
     */
    private Marker lastClicked = null;
    /**
     * Marker whose info window is shown; onResume treats a non-null value as the signal to close
     * the window and reload.
     */
    private Marker mk;
    private static final int POLYLINE_STROKE_WIDTH_PX = 12;
    private MarkerOptions origin;
    private MarkerOptions destination;
    private RelativeLayout rlMainView;
    private LinearLayout llStatus, llAlert;
    /**
     * Initial camera bounds framed while the map first loads, before the camera is moved to the
     * tractor.
     */
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(
            new LatLng(23.63936, 68.14712), new LatLng(28.20453, 97.34466));
    /**
     * Marker positions, rebuilt on every showMap: the user position first when known, then the
     * first tractor.
     */
    private ArrayList<LatLng> listLatLng;
    /**
     * Maps each marker id to its position in listLatLng, so the click listener can tell the user
     * pin (index 0 when a location exists) from the tractor marker.
     */
    private Map<String, Integer> markerIndex;
    private boolean isInfoWindowOpen = false;

    /**
     * Auto refresh time is set to 30 sec
     */
    private static final int UPDATE_INTERVAL = 30000;

    /**
     * Initializes the Maps SDK with the latest renderer before inflating the layout that holds the
     * map fragment, then records the screen view and wires the views.
     */
    @Override
    protected View initUI(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        MapsInitializer.initialize(requireActivity(), MapsInitializer.Renderer.LATEST, new OnMapsSdkInitializedCallback() {
            @Override
            public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {

            }
        });
        view = layoutInflater.inflate(R.layout.fragment_digisense_side_menu, null);
        utils = Utilities.getInstance(requireActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
        initViews();
        return view;
    }

    /**
     * Resets state, reads inputs, wires views and starts polling; doTheAutoRefresh must run before
     * the post at the end, because it creates mRepeatHandler and mRepeatRunnable.
     */
    private void initViews() {
        listLatLng = new ArrayList<>();
        listTractorList = new ArrayList<>();
        markerIndex = new HashMap<>();
        lastClicked = null;

        // The tractor is read under the TRACTOR_INFO extra name, and the details request and the
        // history screen depend on it.
        if (getArguments() != null)
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));

        location = (LocationModel) utils.getPreferenceObject(getContext(), Preferences.CURRENT_LOCATION.name());

        llAlert = view.findViewById(R.id.llAlert);
        rlMainView = view.findViewById(R.id.rlMainView);
        txtNoData = view.findViewById(R.id.txtNoData);
        llStatus = view.findViewById(R.id.llStatus);
        imgMapType = view.findViewById(R.id.imgMapType);
        llAlert.setOnClickListener(this);
        imgMapType.setOnClickListener(this);
        llStatus.setVisibility(View.GONE);
        llAlert.setVisibility(View.GONE);

        setSwipeRefreshView();

        // A swipe in either direction dismisses the alert banner, while a tap opens the alerts
        // screen for the same tractor, as the llAlert branch of onClick does.
        llAlert.setOnTouchListener(new OnSwipeTouchListener(requireActivity()) {
            public void onSwipeRight() {
                super.onSwipeRight();
                llAlert.setVisibility(View.GONE);
            }

            public void onSwipeLeft() {
                super.onSwipeLeft();
                llAlert.setVisibility(View.GONE);
            }

            public void onClick() {
                super.onClick();
                DigiSenseAlertsFragment digiSenseAlertsFragment = new DigiSenseAlertsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
                digiSenseAlertsFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, digiSenseAlertsFragment, DigiSenseAlertsFragment.class.getSimpleName(), true);
                return;
            }
        });

        doTheAutoRefresh();
        // This first post runs the runnable at once, so the first request goes out immediately and
        // the later ones follow every UPDATE_INTERVAL.
        mRepeatHandler.post(mRepeatRunnable);
    }


    private void setSwipeRefreshView() {
    }

    /**
     * Builds the polling loop: each run sends the details request and reposts itself 30000 ms
     * later, so one chain continues until its callbacks are removed. new Handler() binds to the
     * looper of the calling thread, which here is the main thread that runs the fragment
     * lifecycle.
     */
    private void doTheAutoRefresh() {
        mRepeatHandler = new Handler();
        mRepeatRunnable = new Runnable() {
            @Override
            public void run() {
                /* webservice call to get device details  */
                hitTapToKnowMore();
                // The repost happens right after the request is sent, so the interval is measured
                // from each send, not from each response.
                mRepeatHandler.postDelayed(mRepeatRunnable, UPDATE_INTERVAL);
            }
        };
    }

    /**
     * Handles taps on the alert banner, which opens the alerts screen with the tractor, and on the
     * map-type icon, which hands switching to Utilities along with the current type; the icon does
     * nothing until the map is ready.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llAlert:
                DigiSenseAlertsFragment digiSenseAlertsFragment = new DigiSenseAlertsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
                digiSenseAlertsFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, digiSenseAlertsFragment, DigiSenseAlertsFragment.class.getSimpleName(), true);
                break;
            case R.id.imgMapType:
                if (googleMap != null)
                    utils.changeMapType(requireActivity(), view, googleMap, googleMap.getMapType());
                break;
        }
    }

    /*web service call - Tractor Details.*/
    private void hitTapToKnowMore() {
        // The details request is sent only when the connection check passes; otherwise a snackbar
        // reports the error and the map keeps its last drawing, while the loop still reposts.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_TRACTOR_DETAILS_URL), GET_TAP_TO_KNOW_MORE_DETAILS,
                    getJsonRequest(), false, 1,
                    this, getString(R.string.loaderMsg));
        } else
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
    }

    /**
     * Builds the request body from the saved user id, which defaults to "0" when none is stored,
     * and the tractor VIN. A JSONException is only printed, so the body may lack the fields from
     * the failing put onward. Example: user 42 and VIN X1 give {"customerId":"42","vin":"X1"}.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.customerId.name(), utils.getPreference(requireActivity(),
                    Preferences.USER_ID.name(), "0"));
            jsonObject.put(JsonTags.vin.name(), tractorModel.getVin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The response is parsed only when the call succeeded, the body is non-empty and the fragment
     * is still attached, because parsing touches views and requireActivity. A server Status of
     * false shows the server Message and swaps the map for the no-data text; malformed JSON is
     * printed and leaves the screen as it was.
     */
    @Override
    public void onServiceResponse(boolean status, String json, int TAG) {
        switch (TAG) {
            case GET_TAP_TO_KNOW_MORE_DETAILS:
                if (status && json.length() != 0 && isAdded())
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.getBoolean(Extras.Status.name());
                        if (success)
                            parseTractorDetails(jsonObject);
                        else {
                            utils.showSnackBar(requireActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            rlMainView.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
        }
    }

    /**
     * Rebuilds listTractorList from the Data array and switches between the map and the no-data
     * view. The finally block calls showMap whether parsing finished, stopped on an exception or
     * found an empty array, so the map is redrawn from whatever entries were added.
     */
    private void parseTractorDetails(JSONObject jsonObject) {
        listTractorList.clear();
        try {
            DigiSenseTractorDetailsModel tractorMoreDetailsModel;
            JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.Data.name());
            if (jsonArray.length() > 0) {
                rlMainView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    JSONObject loctnObj = utils.getObjectFromJsonObject(jsonObject1,
                            JsonTags.location.name());
                    tractorMoreDetailsModel = new DigiSenseTractorDetailsModel();
                    tractorMoreDetailsModel.setModelName(tractorModel.getTractorModel());
                    tractorMoreDetailsModel.setVin(jsonObject1.getString(JsonTags.vin.name()));
                    double lat = 0;
                    double longt = 0;
                    // Missing or empty latitude leaves both coordinates at 0, placing that tractor
                    // at 0,0. Longitude is read only when latitude is present; if longitude is
                    // then absent, getDouble throws and the outer catch stops parsing of the
                    // remaining entries.
                    if (!TextUtils.isEmpty(utils.getStringFromJsonObject(loctnObj, JsonTags.latitude.name()))) {
                        lat = loctnObj.getDouble(JsonTags.latitude.name());
                        longt = loctnObj.getDouble(JsonTags.longitude.name());
                    }
                    tractorMoreDetailsModel.setLat(lat);
                    tractorMoreDetailsModel.setLng(longt);
                    // The readable address is computed from the coordinates here, once per
                    // response, and shown later in the info window.
                    tractorMoreDetailsModel.setLastKnownLocation(utils.getDigiSenseLastLocation(requireActivity(), lat, longt));
                    tractorMoreDetailsModel.setEngineHours(utils.stringValueToSave(jsonObject1.getString(JsonTags.engineONTime.name())));
                    tractorMoreDetailsModel.setLastUpdated(utils.stringValueToSave(jsonObject1.getString(JsonTags.lastUpdated.name())));
                    // RPM and the two fuel fields go through numeric helpers from Utilities, the
                    // other fields through stringValueToSave; the fuel percentage later selects
                    // the fuel icon.
                    tractorMoreDetailsModel.setRPM(utils.longValueToSave(jsonObject1.getString(JsonTags.engineRPM.name())));
                    tractorMoreDetailsModel.setVehicleSpeed(utils.stringValueToSave(jsonObject1.getString(JsonTags.gpsBasedVehicleSpeed.name())));
                    tractorMoreDetailsModel.setVehicleStatus(utils.stringValueToSave(jsonObject1.getString(JsonTags.vehicleStatus.name())));
                    tractorMoreDetailsModel.setTractorNickname(utils.stringValueToSave(jsonObject1.getString(JsonTags.nickname.name())));
                    tractorMoreDetailsModel.setPurchaseDate(utils.stringValueToSave(jsonObject1.getString(JsonTags.purchaseDate.name())));
                    tractorMoreDetailsModel.setChassisNo(utils.stringValueToSave(jsonObject1.getString(JsonTags.chasis_no.name())));
                    tractorMoreDetailsModel.setVehicle_color(utils.stringValueToSave(jsonObject1.getString(JsonTags.vehicle_color.name())));
                    tractorMoreDetailsModel.setFuellevelpctg(utils.longlongValueToSave(jsonObject1.getString(JsonTags.fuellevelpctg.name())));
                    tractorMoreDetailsModel.setFuellevelltr(utils.longlongValueToSave(jsonObject1.getString(JsonTags.fuellevelltr.name())));
                    listTractorList.add(tractorMoreDetailsModel);
                    Log.d("tractorMoreDetailsModel", "lat - " + lat + "\n lng - "
                            + longt + " \n" + new Gson().toJson(tractorMoreDetailsModel));
                }
            } else {
                rlMainView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showMap();
        }
    }

    /**
     * Installs the info window adapter that renders the tapped tractor's details, and points
     * googleMap at the given map. It runs on every marker tap, so the adapter and the info window
     * click listener are replaced each time with ones bound to the current entry.
     */
    @SuppressLint("PotentialBehaviorOverride")
    private void setDetails(GoogleMap googleMp, DigiSenseTractorDetailsModel tractorModel) {
        googleMap = googleMp;
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(final Marker arg0) {
                @SuppressLint("InflateParams") final View v = getLayoutInflater().inflate(R.layout.layout_digisense_tractor_info_alert, null);
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker arg0) {
                // A fresh view is inflated each time the window is shown, so it reflects the entry
                // that was passed to setDetails at tap time.
                @SuppressLint("InflateParams") View v = getLayoutInflater().inflate(
                        R.layout.layout_digisense_tractor_info_alert, null);
                TextView tvSpeed = v.findViewById(R.id.tvSpeed);
                TextView tvRPM = v.findViewById(R.id.tvRPM);
                TextView tvEngineHrs = v.findViewById(R.id.tvEngineHrs);
                TextView tvLocation = v.findViewById(R.id.tvLocation);
                TextView tvChassisNo = v.findViewById(R.id.tvChassisNo);
                TextView tvUpdateTime = v.findViewById(R.id.tvUpdateTime);
                TextView tvModelName = v.findViewById(R.id.tvModelName);
                TextView tvNext = v.findViewById(R.id.tvNext);
                TextView tvStatus = v.findViewById(R.id.tvStatus);
                ImageView imgFuel = v.findViewById(R.id.imgFuel);
                TextView tvUserLocation = v.findViewById(R.id.tvUserLocation);
                LinearLayout llUserLocation = v.findViewById(R.id.llUserLocation);

                // The user's address row is shown in every case; it holds the address for the
                // saved position or the NA text.
                llUserLocation.setVisibility(View.VISIBLE);

                tvUpdateTime.setText(String.valueOf(tractorModel.getLastUpdated()));
                tvNext.setText(getResources().getString(R.string.START_NAVIGATION));
                tvModelName.setText(tractorModel.getModelName());
                tvSpeed.setText(tractorModel.getVehicleSpeed());

                if (location != null) {
                    tvUserLocation.setText(utils.getDigiSenseLastLocation(requireActivity(),
                            location.getLat(), location.getLng()));
                } else
                    tvUserLocation.setText(getString(R.string.NA));

                // Picks one of seven fuel icons by percentage, in bands of 17: 0 or less, then up
                // to 17, 34, 51, 68 and 85, then above 85. Example: 40 fails the 34 test and
                // passes 34 < 40 <= 51, so ic_fuel_level_3 is shown.
                if (tractorModel.getFuellevelpctg() <= 0) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_0));
                } else if (tractorModel.getFuellevelpctg() > 0 && tractorModel.getFuellevelpctg() <= 17) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_1));
                } else if (tractorModel.getFuellevelpctg() > 17 && tractorModel.getFuellevelpctg() <= 34) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_2));
                } else if (tractorModel.getFuellevelpctg() > 34 && tractorModel.getFuellevelpctg() <= 51) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_3));
                } else if (tractorModel.getFuellevelpctg() > 51 && tractorModel.getFuellevelpctg() <= 68) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_4));
                } else if (tractorModel.getFuellevelpctg() > 68 && tractorModel.getFuellevelpctg() <= 85) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_5));
                } else if (tractorModel.getFuellevelpctg() > 85) {
                    imgFuel.setImageDrawable(getResources().getDrawable(R.drawable.ic_fuel_level_6));
                }

                tvRPM.setText(tractorModel.getRPM());
                tvEngineHrs.setText(tractorModel.getEngineHours());
                tvLocation.setText(tractorModel.getLastKnownLocation());
                tvChassisNo.setText(tractorModel.getChassisNo());
                // An empty status shows the unknown text, but the color switch below then sees an
                // empty string and falls through to the default LIGHT_WHITE.
                tvStatus.setText(TextUtils.isEmpty(tractorModel.getVehicleStatus()) ? getResources().getString(R.string.digisense_unknown) : tractorModel.getVehicleStatus());

                // Status matching is case-insensitive and uses the same status words as the marker
                // icon choice in drawMarker.
                switch (tractorModel.getVehicleStatus().toLowerCase()) {
                    case "not used":
                    case "unused":
                        tvStatus.setTextColor(getResources().getColor(R.color.Blue));
                        break;
                    case "idle":
                        tvStatus.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    case "unknown":
                        tvStatus.setTextColor(getResources().getColor(R.color.DARK_GRAY));
                        break;
                    case "stopped":
                        tvStatus.setTextColor(getResources().getColor(R.color.RED));
                        break;
                    case "moving":
                    case "running":
                        tvStatus.setTextColor(getResources().getColor(R.color.GREEN));
                        break;
                    default:
                        tvStatus.setTextColor(getResources().getColor(R.color.LIGHT_WHITE));
                        break;
                }

                // This listener is registered from inside getInfoContents, so it exists only once
                // an info window has been built. A click opens navigation from the saved user
                // position to this tractor and does nothing when no position is saved.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        /*location is from shared preferences */
                        if (location != null) {
                            startNavigation(location, tractorModel.getLat(), tractorModel.getLng());
                        }
                    }
                });
                return v;
            }
        });
    }

    /**
     * Draws the markers, the route and the click handling for the current data. On the first call
     * googleMap is null, so the map is fetched asynchronously and set up in onMapReady, which also
     * stores googleMap; each later call, such as each poll response, takes the else branch and
     * redraws synchronously on the stored map.
     */
    private void showMap() {
        if (googleMap == null)
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap mMap) {
                            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            googleMap = mMap;
                            // The camera first frames BOUNDS_INDIA, using the full screen size in
                            // pixels with zero padding; once data exists, the tractor move below
                            // replaces this view.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(BOUNDS_INDIA, getResources().getDisplayMetrics().widthPixels,
                                    getResources().getDisplayMetrics().heightPixels, 0));
                            googleMap.clear();
                            // Markers, route and listeners are set up in this callback only when
                            // fine or coarse location permission is granted; with neither, the map
                            // shows just the framed bounds.
                            if (ActivityCompat.checkSelfPermission(requireActivity(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(requireActivity(),
                                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // No location permission granted
                                return;
                            }
                            listLatLng.clear();
                            if (listTractorList != null && listTractorList.size() > 0) {
                                if (location != null) {
                                    listLatLng.add(new LatLng(location.getLat(),
                                            location.getLng()));
                                }
                                // Only the first entry is placed: with a user position the list is
                                // [user, tractor], otherwise it is [tractor], and the loop passes
                                // each its index.
                                listLatLng.add(new LatLng(listTractorList.get(0).getLat(),
                                        listTractorList.get(0).getLng()));

                                for (int i = 0; i < listLatLng.size(); i++) {
                                    drawMarker(mMap, listLatLng.get(i), i);
                                }

                                if (location != null) {
                                    /*direction link between origin and destination*/
                                    String url = getMapsApiDirectionsUrl(location);
                                    // ReadTask downloads the directions JSON off the main thread
                                    // and hands it to ParserTask, which draws the route.
                                    new ReadTask().execute(url);
                                }

                                LatLng latLng = new LatLng(listTractorList.get(0).getLat(),
                                        listTractorList.get(0).getLng());
                                // Jumps the camera straight to the tractor at zoom 13.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f));
                            }

                            // Only the tractor marker responds: with a saved position that is any
                            // marker whose index is not 0, and without one it is the single
                            // registered marker. Returning true in every case stops the map's
                            // default handling, so a tap on the user pin neither opens a window
                            // nor moves the camera.
                            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    if ((markerIndex.get(marker.getId()) != 0 &&
                                            location != null) || markerIndex.size() == 1) {
                                        // Tapping the marker whose window is open closes it and
                                        // clears lastClicked, so the next tap opens it again.
                                        if (lastClicked != null && lastClicked.equals(marker)) {
                                            lastClicked = null;
                                            mk.hideInfoWindow();
                                            isInfoWindowOpen = false;
                                        } else {
                                            isInfoWindowOpen = true;
                                            lastClicked = marker;
                                            mk = marker;
                                            // The adapter is installed before showInfoWindow, so
                                            // that the window is built from the first entry.
                                            setDetails(mMap, listTractorList.get(0));
                                            // Moves the camera center away from the marker by the
                                            // map_dx and map_dy pixel offsets: the marker's screen
                                            // point is offset and projected back to a position.
                                            // Example: a marker at screen point (540, 900) with
                                            // offsets 0 and -300 centers the camera on point (540,
                                            // 600), leaving the marker 300 px below center.
                                            int dx = getResources().getDimensionPixelSize(R.dimen.map_dx);
                                            int dy = getResources().getDimensionPixelSize(R.dimen.map_dy);

                                            Projection proj = mMap.getProjection();
                                            Point p = proj.toScreenLocation(marker.getPosition());
                                            p.offset(dx, dy);
                                            LatLng newCenter = proj.fromScreenLocation(p);
                                            mMap.animateCamera(CameraUpdateFactory.newLatLng(newCenter));

                                            marker.showInfoWindow();
                                        }
                                    }
                                    return true;
                                }
                            });

                            final boolean[] isMapIdleForMentionedTime = {false};
                            Looper mainLooper = Looper.getMainLooper();
                            final Handler handler = new Handler(mainLooper);
                            // Marks the flag and recenters on the first tractor at zoom 13.
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    isMapIdleForMentionedTime[0] = true;
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                            listTractorList.get(0).getLat(),
                                            listTractorList.get(0).getLng()), 13f));
                                }
                            };

                            // Any start of camera movement removes a pending recenter from this
                            // handler.
                            googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                                @Override
                                public void onCameraMoveStarted(int reason) {
                                    handler.removeCallbacks(runnable);
                                }
                            });


                            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                }
                            });
                        }
                    });
        else {
            // Clearing the map removes the old markers and polylines, so markerIndex is cleared as
            // well and then refilled by drawMarker with the new marker ids.
            googleMap.clear();
            listLatLng.clear();
            markerIndex.clear();
            if (listTractorList != null && listTractorList.size() > 0) {
                if (location != null) {
                    listLatLng.add(new LatLng(location.getLat(),
                            location.getLng()));
                }
                listLatLng.add(new LatLng(listTractorList.get(0).getLat(),
                        listTractorList.get(0).getLng()));

                for (int i = 0; i < listLatLng.size(); i++) {
                    drawMarker(googleMap, listLatLng.get(i), i);
                }

                if (location != null) {
                    /*direction link between origin and destination*/
                    String url = getMapsApiDirectionsUrl(location);
                    new ReadTask().execute(url);
                }
            }
            // The same click logic as in onMapReady, registered again against the stored map on
            // each redraw.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if ((markerIndex.get(marker.getId()) != 0 && location != null) || markerIndex.size() == 1) {
                        if (lastClicked != null && lastClicked.equals(marker)) {
                            lastClicked = null;
                            mk.hideInfoWindow();
                            isInfoWindowOpen = false;
                        } else {
                            isInfoWindowOpen = true;
                            lastClicked = marker;
                            mk = marker;
                            setDetails(googleMap, listTractorList.get(0));
                            int dx = getResources().getDimensionPixelSize(R.dimen.map_dx);
                            int dy = getResources().getDimensionPixelSize(R.dimen.map_dy);

                            Projection proj = googleMap.getProjection();
                            Point p = proj.toScreenLocation(marker.getPosition());
                            p.offset(dx, dy);
                            LatLng newCenter = proj.fromScreenLocation(p);
                            googleMap.animateCamera(CameraUpdateFactory.newLatLng(newCenter));

                            marker.showInfoWindow();
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Builds a Directions web service request, in JSON form, from the saved user position to the
     * first tractor. Example: user 18.5,73.8 and tractor 18.6,73.9 give
     * origin=18.5,73.8&destination=18.6,73.9&%20waypoints=optimize:true|18.5,73.8||18.6,73.9&sensor=false,
     * followed by the key from resources and appended to the base URL from Config.
     */
    private String getMapsApiDirectionsUrl(LocationModel location) {
        String waypoints = "waypoints=optimize:true|"
                + location.getLat() + ","
                + location.getLng() + "|"
                + "|"
                + listTractorList.get(0).getLat() + ","
                + listTractorList.get(0).getLng();

        String originLoc = "origin=" + location.getLat() + ","
                + location.getLng();

        String destLoc = "destination=" + listTractorList.get(0).getLat() + ","
                + listTractorList.get(0).getLng();

        String sensor = "sensor=false";
        String params = originLoc + "&" + destLoc + "&%20" + waypoints + "&" + sensor;
        String output = "json";
        String mapDirectionApiKey = getString(R.string.GOOGLE_MAP_API);
        return Config.getInstance().getMapsBaseUrl() + "maps/api/directions/"
                + output + "?" + params + "&key=" + mapDirectionApiKey;
    }

    /**
     * Adds one marker and records its id with the given index in markerIndex. Index 0 gets the
     * user pin only when a saved position exists; every other marker, including index 0 when there
     * is none, gets the tractor icon chosen by the first entry's lowercased status, so "Idle"
     * selects the yellow tractor. An unknown status also sets a title, and any unmatched status
     * uses the grey icon.
     */
    private void drawMarker(GoogleMap mMap, LatLng latLng, int index) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        Marker marker = mMap.addMarker(markerOptions);

        if (index == 0 && location != null) {
            marker.setIcon(bitmapDescriptorFromVector(requireActivity(),
                    R.drawable.ic_location_pin));
        } else
            switch (listTractorList.get(0).getVehicleStatus().toLowerCase()) {
                case "not used":
                case "unused":
                    marker.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_blue_solid));
                    break;
                case "idle":
                    marker.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_yellow));
                    break;
                case "unknown":
                    marker.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_grey));
                    marker.setTitle(getString(R.string.TRACTOR_USAGE));
                    break;
                case "stopped":
                    marker.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_red));
                    break;
                case "moving":
                case "running":
                    marker.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_green));
                    break;
                default:
                    marker.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_grey));
                    break;
            }
        markerIndex.put(marker.getId(), index);
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size into an ARGB_8888 bitmap and wraps it
     * as a marker icon, because marker icons take bitmap descriptors rather than drawables.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Stops the polling loop before popping, so no further request is sent for a fragment that is
     * leaving.
     */
    @Override
    public void onBackPressed() {
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        popFragment(R.id.mainContainer);
    }

    // on click of right menu icon
    public void onRightMenuClick() {
        // Opens the location history screen with the VIN, plus the model name once an entry has
        // been parsed.
        DigiSenseLocationHistoryFragment digiSenseLocationHistoryFragment = new DigiSenseLocationHistoryFragment();
        Bundle bundle = new Bundle();
        if (listTractorList != null && listTractorList.size() > 0)
            bundle.putString(Extras.TractorModel.name(), listTractorList.get(0).getModelName());
        bundle.putString(Extras.VIN.name(), tractorModel.getVin());
        digiSenseLocationHistoryFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, digiSenseLocationHistoryFragment, DigiSenseLocationHistoryFragment.class.getSimpleName(), true);
    }

    /**
     * Restores the header with the back and service-history icons each time the fragment resumes.
     * If a marker had been tapped before, its window is closed, the map is cleared and the details
     * are reloaded at once, so the drawing is rebuilt from fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment f = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (f != null)
            f.setHeaderTitleAndSideIcon(getString(R.string.LOCATION_SERVICES),
                    false, true, R.drawable.ic_back, true, R.drawable.ic_service_history);

        if (mk != null) {
            mk.hideInfoWindow();
            googleMap.clear();
            hitTapToKnowMore();
        }

        // Restarts the polling that onPause stopped; removing first keeps a single chain.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        mRepeatHandler.post(mRepeatRunnable);
    }

    /**
     * Removing a callback that is not queued has no effect, so onPause, onStop and onDestroy can
     * each remove the runnable in turn.
     */
    @Override
    public void onDestroy() {
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        super.onPause();
    }

    @Override
    public void onStop() {
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        super.onStop();
    }

    /**
     * Opens a directions view from the saved position to the given coordinates, with the intent
     * pinned by class name to the Google Maps app's activity rather than left to a chooser.
     */
    private void startNavigation(LocationModel location, double lattitude, double longitude) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?" + "saddr=" + location.getLat() + "," + location.getLng() + "&daddr=" + lattitude + "," + longitude));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    /**
     * Styles a route line by its tag: "A" gets a custom arrow start cap, "B" a round start cap,
     * and anything else no start cap. Each line then gets a round end cap, a 12 px width, the
     * ORANGE color and round joints, which override the width of 2 and the red set in ParserTask.
     */
    private void stylePolyline(Polyline polyline) {
        String type = "";
        // Get the data object stored with the polyline.
        if (polyline.getTag() != null) {
            type = polyline.getTag().toString();
        }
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
     * Downloads the directions response on a background thread; an exception is logged and an
     * empty string is returned, which ParserTask then fails to parse, so nothing is drawn.
     */
    private class ReadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                HttpConnection http = new HttpConnection();
                data = http.readUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing runs as a second task, so JSON parsing also stays off the main thread.
            new ParserTask().execute(result);
        }
    }

    /**
     * Parses the directions JSON into routes with PathJSONParser, each route a list of maps; any
     * exception leaves the result null.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                PathJSONParser parser = new PathJSONParser();
                routes = parser.parse(requireActivity(), jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // Parsing failed (e.g. empty or invalid response), nothing to draw
            if (result == null) {
                return;
            }
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;
            // In each route, entries 0 and 1 carry distance and duration and are not drawn; from
            // index 2 on, each entry's lat and lng strings become points. lineOptions is replaced
            // on every pass, so only the final route's options survive the loop.
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    if (j == 0) { // Get distance from the list
                        String distance = point.get("distance");
                    } else if (j == 1) { // Get duration from the list
                        String duration = point.get("duration");
                    } else {
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                }

                lineOptions.addAll(points);
                lineOptions.width(2);
                lineOptions.color(Color.RED);
            }

            // Draw polyline in the Google Map for the last route
            if (lineOptions != null) {
                // googleMap is the map stored by showMap; the tag set next selects the round start
                // cap in stylePolyline.
                Polyline polyline = googleMap.addPolyline(lineOptions);
                // Store a data object with the polyline, used here to indicate an arbitrary type.
                polyline.setTag("B");
                // Style the polyline.
                stylePolyline(polyline);
            }
        }
    }
}
