/*
 * Shows a destination taken from the fragment arguments on a map, along with the user's saved
 * current location when one exists, and draws a driving route between them. initUI builds the view
 * once, and initViews reads the arguments and the saved location, fills listLatLng and requests
 * the map; the rest of the work happens in onMapReady. There the progress dialog is shown and the
 * markers are drawn. Only when a user location exists, ReadTask downloads the Directions response
 * and hands it to ParserTask, which draws the polyline, fills the distance and duration labels and
 * dismisses the dialog. drawMarker, the marker click listener and setDetails share markerIndex,
 * lastClicked and mk to toggle an info window that shows the place name.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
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
import com.beltatix.customer.R;
import com.beltatix.customer.asynctasks.HttpConnection;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.LocationModel;
import com.beltatix.customer.utils.PathJSONParser;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocationOnMapFragment extends BaseFragment {

    /**
     * The route is drawn with this width in stylePolyline, which replaces the width of 2 set on
     * the PolylineOptions in ParserTask.
     */
    private static final int POLYLINE_STROKE_WIDTH_PX = 12;
    /**
     * Used only as the first camera target in onMapReady, before the camera is moved to a real
     * location.
     */
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(new LatLng(23.63936, 68.14712), new LatLng(28.20453, 97.34466));
    private View view;
    private GoogleMap googleMap;
    /**
     * userLocation comes from the CURRENT_LOCATION preference and may be null; destinationLocation
     * is built from the fragment arguments.
     */
    private LocationModel userLocation, destinationLocation;
    /**
     * lastClicked records the marker whose info window was opened last, so that a second click on
     * it closes the window; mk is the marker that hideInfoWindow is called on.
     */
    private Marker lastClicked = null, mk;
    private boolean isInfoWindowOpen = false;
    private boolean isUserLocation = false;
    private ProgressDialog bar;
    private Utilities utils;
    /**
     * The user's position comes first (when known) and the destination comes last, and onMapReady
     * relies on this order to decide which marker is the user's.
     */
    private List<LatLng> listLatLng;
    private ImageView imgMapType, imgNavigate;
    private TextView tvDuration, tvDistance;
    /**
     * Maps a marker id from drawMarker to the place name shown in its info window.
     */
    private Map<String, String> markerIndex;
    private int selectedMapTypePos = 0;
    private String screenTitle = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached, so initViews and the map setup run once per fragment
        // instance, even when the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_events_location, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), "LocationOnMapFragment", "LocationOnMapFragment");

        listLatLng = new ArrayList<>();
        markerIndex = new HashMap<>();

        if (getArguments() != null) {
            destinationLocation = new LocationModel();
            destinationLocation.setPlaceName(getArguments().getString(Extras.SELECTED_ITEM.name()));
            // The latitude and longitude arrive as strings and are parsed with Double.parseDouble,
            // so a missing or non-numeric value throws here.
            destinationLocation.setLatLng(new LatLng(Double.parseDouble(getArguments().getString(Extras.Lat.name())),
                    Double.parseDouble(getArguments().getString(Extras.Lng.name()))));
            screenTitle = getArguments().getString(Extras.TITLE.name());
        }

        imgMapType = view.findViewById(R.id.imgMapType);
        tvDuration = view.findViewById(R.id.tvDuration);
        tvDistance = view.findViewById(R.id.tvDistnace);
        imgNavigate = view.findViewById(R.id.imgNavigate);

        // When no location has been saved, no user marker is drawn and no route is requested.
        userLocation = (LocationModel) utils.getPreferenceObject(getContext(), Preferences.CURRENT_LOCATION.name());
        if (userLocation != null)
            listLatLng.add(new LatLng(userLocation.getLat(), userLocation.getLng()));
        listLatLng.add(destinationLocation.getLatLng());


        showMap();

        imgMapType.setOnClickListener(this);
        imgNavigate.setOnClickListener(this);
    }

    private void showMap() {
        // getMapAsync returns at once. googleMap, the dialog, the markers and the listeners are
        // all set up later in the callback.
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {

                // googleMap is assigned only here, once the map is ready. Until then onClick
                // ignores the map-type button.
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                googleMap = mMap;

                View mapView = mapFragment.getView();
                bar = new ProgressDialog(getActivity());
                bar.setCancelable(false);
                bar.setMessage(getString(R.string.loaderMsg));
                // The dialog is not cancelable. It is dismissed without location permission, in the
                // no-location branch below, or at the end of ParserTask.onPostExecute.
                bar.show();


                // Padding 0 fits the bounds to the screen size. The camera is moved again below once
                // a location is known.
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        BOUNDS_INDIA, getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels, 0));

                // Setup stops here if neither fine nor coarse location permission is granted. In
                // that case no markers are drawn, no route is fetched and no click listeners are
                // set.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    bar.dismiss();
                    return;
                } else {
                    mMap.setMyLocationEnabled(true);
                }
                if (mapView != null) {
                    // Get the button view
                    View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                    // and next place it, on bottom right (as Google Maps app)
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            locationButton.getLayoutParams();
                    // position on right bottom
                    layoutParams.addRule(RelativeLayout.ABOVE, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // Places the button 30 px from the right and bottom edges, with the rule that
                    // put it above another view removed and the rule that aligns it to the
                    // parent's bottom added.
                    layoutParams.setMargins(0, 0, 30, 30);
                }
                // Example: with a saved location the list is [user, destination], so i=0 draws the
                // user marker and i=1 draws the destination. Without one the list is
                // [destination], and i=0 is not treated as the user.
                for (int i = 0; i < listLatLng.size(); i++) {
                    if (i == 0 && userLocation != null) {
                        isUserLocation = true;
                    } else {
                        isUserLocation = false;
                    }
                    drawMarker(mMap, listLatLng.get(i), isUserLocation);
                }

                // Only the branch with a user location starts a route download; ParserTask then
                // dismisses the dialog. The other branch dismisses it right away.
                if (userLocation != null) {
                    String url = getMapsApiDirectionsUrl(userLocation);
                    ReadTask downloadTask = new ReadTask();
                    downloadTask.execute(url);
                    double lat = userLocation.getLat();
                    double lng = userLocation.getLng();
                    // moveCamera is instant and replaces the earlier animation to the fixed
                    // bounds, centring on the user at zoom 12.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12));

                } else {
                    bar.dismiss();
                    // The camera moves to the destination only when both coordinates are positive.
                    // For example, (0,0) or a negative longitude leaves the camera on the fixed
                    // bounds.
                    if (destinationLocation.getLatLng().latitude > 0 && destinationLocation.getLatLng().longitude > 0)
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destinationLocation.getLatLng(), 12));
                    tvDuration.setText(R.string.NO_ROUTES_AVAILABLE);
                }

                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng arg0) {
                        // Clearing the last marker means the next click on any marker opens its
                        // info window again instead of closing it.
                        lastClicked = null;
                    }
                });

                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    public boolean onMarkerClick(Marker marker) {
                        String locationName = markerIndex.get(marker.getId());
                        // Example: the first click on marker A opens its window, the second click
                        // on A closes it, and the third opens it again. A click on marker B in
                        // between makes B the last clicked marker.
                        if (lastClicked != null && lastClicked.equals(marker)) {
                            // Multiple clicks on the same marker, hide the info window
                            // and return true so that the map does not move.
                            lastClicked = null;
                            mk.hideInfoWindow();
                            isInfoWindowOpen = false;
                            return true;
                        }

                        isInfoWindowOpen = true;
                        lastClicked = marker;
                        // The info window adapter is replaced on every click so that it shows the
                        // name of the marker that was just clicked.
                        setDetails(mMap, locationName);
                        mk = marker;
                        marker.showInfoWindow();
                        // The event is consumed so the default camera movement does not happen.
                        return true;
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgMapType:
                // The map-type button does nothing until onMapReady has assigned googleMap. The
                // current type is passed along so the utility can choose the next one.
                if (googleMap != null)
                    utils.changeMapType(getActivity(), v, googleMap, googleMap.getMapType());
                break;
            case R.id.imgNavigate:
                startNavigation();
                break;
        }
    }

    private void startNavigation() {
        String label = destinationLocation.getPlaceName();
        // Builds a geo URI. The query repeats the coordinates followed by the place name in
        // parentheses, passes them through Uri.encode and asks for zoom level 16. The URI is sent
        // in an ACTION_VIEW intent, which any installed map app may handle.
        String urlAddress = "geo:" + destinationLocation.getLatLng().latitude + "," + destinationLocation.getLatLng().longitude;
        Uri gmmIntentUri = Uri.parse(urlAddress + "?q=" + Uri.encode(destinationLocation.getLatLng().latitude + "," + destinationLocation.getLatLng().longitude + "(" + label + ")") + "&z=16");
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(intent);
    }


    private void drawMarker(GoogleMap googleMap2, LatLng point, boolean isCurrentLocation) {
        // Creating an instance of MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();

        // Setting latitude and longitude for the marker
        markerOptions.position(point);
        // Adding marker on the Google Map
        Marker marker = googleMap2.addMarker(markerOptions);
        // The place name is copied into markerIndex at the moment the marker is drawn, so the
        // click listener can look it up by marker id.
        if (isCurrentLocation) {
            markerIndex.put(marker.getId(), userLocation.getPlaceName());
        } else {
            markerIndex.put(marker.getId(), destinationLocation.getPlaceName());
        }
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap, because the map marker
     * API accepts bitmaps rather than drawables.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private class ReadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... url) {
            // On any failure the empty string is returned. ParserTask then fails to build a
            // JSONObject from it, gets null routes and shows NO_ROUTES_AVAILABLE.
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
            // Parsing runs in a second background task, which keeps it off the UI thread; only the
            // ParserTask's onPostExecute touches the map.
            new ParserTask().execute(result);
        }
    }

    private String getMapsApiDirectionsUrl(LocationModel currentLocation) {

        // Example with the user at 28.5,77.1 and the destination at 28.6,77.2: the parameters
        // become
        // origin=28.5,77.1&destination=28.6,77.2&%20waypoints=optimize:true|28.5,77.1||28.6,77.2&mode=driving&sensor=false&dir_action=navigate.
        String waypoints = "waypoints=optimize:true|"
                + currentLocation.getLat() + "," + currentLocation.getLng() + "||"
                + destinationLocation.getLatLng().latitude + "," + destinationLocation.getLatLng().longitude;


        String origin = "origin=" + currentLocation.getLat() + "," + currentLocation.getLng();

        String destination = "destination=" + destinationLocation.getLatLng().latitude + "," + destinationLocation.getLatLng().longitude;

        String mode = "mode=driving";

        String sensor = "sensor=false";
        String dirAction = "dir_action=navigate";

        String params = origin + "&" + destination + "&"
                + "%20" + waypoints + "&" + mode + "&" + sensor + "&" + dirAction;

        String output = "json";

        // The base URL comes from Config, and the API key is read from a string resource and added
        // as the last parameter.
        String url = Config.getInstance().getMapsBaseUrl() + "maps/api/directions/" + output + "?" + params + "&"
                + "key=" + getString(R.string.GOOGLE_MAP_API);

        return url;
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }


    /**
     * Styles the polyline, based on type.
     *
     * @param polyline polyline object
     */
    private void stylePolyline(Polyline polyline) {
        String type = "";
        // Get the data object stored with the polyline.
        if (polyline.getTag() != null) {
            type = polyline.getTag().toString();
        }

        // A tag of "A" gives an arrow bitmap cap with reference width 10, and "B" gives a round
        // start cap. Any other tag, including the empty default, keeps the map's default start
        // cap.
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

        // These settings apply to every tag and override the red colour set on the PolylineOptions
        // in ParserTask.
        polyline.setEndCap(new RoundCap());
        polyline.setWidth(POLYLINE_STROKE_WIDTH_PX);
        polyline.setColor(getResources().getColor(R.color.ORANGE));
        polyline.setJointType(JointType.ROUND);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header title is the TITLE argument read in initViews, or the empty string when there
        // were no arguments.
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment != null) {
            headerFragment.setHeaderTitleAndSideIcon(screenTitle, false, true, R.drawable.ic_back, false, 0);
        }
    }

    private void setDetails(GoogleMap mMap, final String locationName) {
        googleMap = mMap;
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null from getInfoWindow makes the map keep its default frame and call
                // getInfoContents for the body.
                getLayoutInflater().inflate(R.layout.layout_custom_google_location, null);
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {
                // Getting view from the layout file layout_custom_google_location
                View v = getLayoutInflater().inflate(R.layout.layout_custom_google_location, null);
                TextView tvLocation = (TextView) v.findViewById(R.id.tvLocation);
                tvLocation.setText(locationName);
                return v;
            }
        });
    }

    /**
     * Parses the Google Directions response in JSON format into route points
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                // Each route returned by the parser is a list of point maps whose "lat" and "lng"
                // values are numeric strings.
                jObject = new JSONObject(jsonData[0]);
                PathJSONParser parser = new PathJSONParser();
                routes = parser.parse(getActivity(), jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            // The task can finish after the fragment has detached. Without a context, the
            // getString and getResources calls below would fail.
            if (getContext() == null)
                return;
            PolylineOptions lineOptions = null;
            // Traversing through all the routes
            if (result != null) {
                // A new PolylineOptions is created for each route, so only the last route's points
                // are left when the loop ends. An empty result list leaves lineOptions null.
                for (int i = 0; i < result.size(); i++) {
                    List<LatLng> points = new ArrayList<>();
                    lineOptions = new PolylineOptions();

                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    // Adding all the points in the route to LineOptions
                    lineOptions.addAll(points);
                    lineOptions.width(2);
                    lineOptions.color(Color.RED);

                }

                if (lineOptions != null) {
                    // The distance and duration are read from preferences, with the NA string
                    // shown when nothing is stored.
                    tvDistance.setText(utils.getPreference(getActivity(), Preferences.DIRECTION_API_DISTANCE.name(), getString(R.string.NA)));
                    tvDuration.setText(utils.getPreference(getActivity(), Preferences.DIRECTION_API_DURATION.name(), getString(R.string.NA)));
                    // Drawing polyline in the Google Map for the last route
                    Polyline polyline = googleMap.addPolyline(lineOptions);
                    String type = "B";
                    polyline.setTag(type);
                    stylePolyline(polyline);
                } else {
                    tvDuration.setText(getString(R.string.NO_ROUTES_AVAILABLE));
                }

            } else {
                tvDuration.setText(getString(R.string.NO_ROUTES_AVAILABLE));
            }

            // This is reached on every outcome while the screen is attached, so the dialog shown
            // in onMapReady is closed whether or not a route was found.
            if (bar.isShowing()) {
                bar.dismiss();
            }
        }
    }
}
