/*
 * Lets the user outline a polygon geofence for one vehicle on a Google map, choose a start and end
 * date and time, and post the fence to a web service. Points come from map taps or from Places
 * autocomplete picks, and both add LocationModel entries to the shared listPlaces list. Every
 * redraw, the dialog's point count and the request body read that list. Setup runs initUI, then
 * initViews, whose map-ready callback installs the tap, drag and clear handlers and opens the
 * selection dialog; autocomplete results return through onActivityResult, which reopens that
 * dialog. Saving runs validateFields, then createGeoFence, whose reply arrives in
 * onServiceResponse.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DigiSenseSelectLocationAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.LocationModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DatePickerTrringoUtil;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for view clicks, the shared time dialog and web service
 * replies, so the integer ids below tell requests apart. The value 1 is reused by unrelated id
 * sets (date picker type and create request), which does not clash because each set is checked in
 * a different method.
 */
public class DigiSenseGeoFencingFragmentFinal extends BaseFragment implements InterfaceAlertDismiss, WebServiceCallback, TimePickerDialog.OnTimeSetListener {
    private static final int POLYLINE_STROKE_WIDTH_PX = 5;
    /**
     * Date picker type values. onClick calls openDatePicker with the literals 1 and 2, and setDate
     * switches on these constants, so they must stay 1 and 2.
     */
    private final int FROM_CALLBACK = 1;
    private final int TO_CALLBACK = 2;
    private View view;
    private Utilities utils;
    private TextView tvFromDate, tvToDate;
    private View dividerView;
    private DateTimeFormatter formatter;
    private GoogleMap googleMap;
    private Polygon polygon;
    private List<LatLng> list;
    /**
     * Markers added by map taps, kept so the clear button can remove them; pins drawn by
     * drawMarker are never added here.
     */
    private List<Marker> mVertexMarkers = new ArrayList<>();
    /**
     * Polygon vertices in drawing order, filled by map taps and by autocomplete picks; the
     * polygon, the dialog title and the request coordinates are all built from this list.
     */
    private List<LocationModel> listPlaces;
    private Dialog dialog;
    private TextView tvAddMoreLocation, tvSavePath, tvShowArea, txtTitle, tvFromTime, tvToTime;
    private LinearLayout llAddLocation;
    private RecyclerView rvLocations;
    /**
     * Request code for the autocomplete activity; onActivityResult ignores results that carry any
     * other code.
     */
    private int request_code = 1001;
    private TractorModel tractorModel;
    private DigiSenseSelectLocationAdapter adapter;
    private CardView cvRow;
    private Button btnClear;
    /**
     * Start and end of the fence. setDate changes only year, month and day, and onTimeSet only
     * hour and minute, so seconds and milliseconds keep what Calendar.getInstance() gave during
     * setup.
     */
    private Calendar fromCalendar, toCalender, tvCalendar;
    private static final int CREATE_GEO_FENCE_CALLBACK = 1;
    private static final int DUPLICATE_LOCATION_CALLBACK = 100;
    private static final int FROM_TIME_CALLBACK = 3;
    private static final int TO_TIME_CALLBACK = 4;
    /**
     * Tells the next onTimeSet which calendar to change: 1 for start, 2 for end. Both time dialogs
     * report to the same onTimeSet, so onClick must set this before opening either one.
     */
    private int fromOrToTime = 1;

    @Override
    protected View initUI(LayoutInflater inflater, final ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_geo_fencing, null);
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), this.getClass().getSimpleName(), this.getClass().getSimpleName());
        formatter = DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    /**
     * Binds views, seeds both calendars with the current moment, shows today in both date fields
     * and then requests the map asynchronously; everything that needs googleMap is set up inside
     * onMapReady.
     */
    private void initViews() {
        listPlaces = new ArrayList<>();
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(Extras.TRACTOR_INFO.name());
        }

        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        tvSavePath = view.findViewById(R.id.tvSavePath);
        dividerView = view.findViewById(R.id.dividerView);
        cvRow = view.findViewById(R.id.cvRow);
        tvFromTime = view.findViewById(R.id.tvFromTime);
        tvToTime = view.findViewById(R.id.tvToTime);
        btnClear = view.findViewById(R.id.btnClear);
        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();

        // openDatePicker passes these texts to formatter.formatDate with LOCAL_MMM_FORMAT, so
        // setDate has to write dates in this same format.
        SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvFromDate.setText(sdf.format(fromCalendar.getTime()));
        tvToDate.setText(sdf.format(toCalender.getTime()));

        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        tvSavePath.setOnClickListener(this);
        tvFromTime.setOnClickListener(this);
        tvToTime.setOnClickListener(this);

        // The date/time row stays hidden until a polygon with at least three points exists.
        cvRow.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        tvSavePath.setVisibility(View.VISIBLE);
        // The camera start point is read once from the CURRENT_LOCATION preference and used when
        // the map becomes ready.
        final LocationModel mLocation = (LocationModel) utils.getPreferenceObject(getContext(), Preferences.CURRENT_LOCATION.name());
        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg);
        // The map handlers are installed only once the map is ready, so taps made before that do
        // nothing. The selection dialog also opens only then, because its buttons draw on
        // googleMap.
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap mMap) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap = mMap;

                LatLng latLng = new LatLng(mLocation.getLat(), mLocation.getLng());
                // Starting view is zoom 12 centred on the stored location.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // The clear button appears with the first tap, and its own click hides it
                        // again.
                        btnClear.setVisibility(View.VISIBLE);
                        // Create a marker for each click.
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions = markerOptions.position(latLng);
                        markerOptions.draggable(true);
                        new PolygonOptions().add(latLng);
                        Marker marker = mMap.addMarker(markerOptions);
                        marker.setDraggable(true);
                        // mVertexMarkers and listPlaces both grow by one entry per tap, in the
                        // same order, so index i refers to the same vertex in each. The polygon is
                        // redrawn from listPlaces here and while dragging.
                        mVertexMarkers.add(marker);

                        LocationModel locat = new LocationModel();
                        locat.setLatLng(latLng);
                        // The tag is the same LocationModel object that goes into listPlaces, so
                        // onMarkerDrag can move the vertex just by updating the tag.
                        marker.setTag(locat);
                        listPlaces.add(locat);

                        /* Redraw the polygon once at least three points exist. */
                        if (listPlaces.size() >= 3) {
                            cvRow.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.VISIBLE);
                            // Only one polygon is kept on the map: the previous one is removed
                            // before a new one is built from every point. For example, the third
                            // tap draws a triangle and the fourth replaces it with a four-sided
                            // shape.
                            if (polygon != null)
                                polygon.remove();
                            PolygonOptions plOp = new PolygonOptions();
                            for (int i = 0; i < listPlaces.size(); i++) {
                                plOp.add(listPlaces.get(i).getLatLng());
                            }
                            polygon = googleMap.addPolygon(plOp.strokeColor(getResources().getColor(R.color.ORANGE)).fillColor(getResources().getColor(R.color.GREEN)).strokeWidth(POLYLINE_STROKE_WIDTH_PX));
                        } else {
                            // With fewer than three points there is no area, so the date/time row
                            // stays hidden.
                            cvRow.setVisibility(View.GONE);
                            dividerView.setVisibility(View.GONE);
                        }
                    }
                });

                mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                        // Pins from drawMarker carry no tag, so only markers created by taps
                        // update a vertex while they are dragged.
                        if (marker.getTag() instanceof LocationModel) {
                            ((LocationModel) marker.getTag()).setLatLng(marker.getPosition());
                        }
                        // With no polygon yet, a drag only moves the stored vertex and nothing is
                        // redrawn.
                        if (polygon == null) {
                            return;
                        }
                        // Points are rebuilt from listPlaces rather than from the markers, so
                        // places chosen through autocomplete keep their place in the shape.
                        List<LatLng> points = new ArrayList<>();
                        for (LocationModel place : listPlaces) {
                            points.add(place.getLatLng());
                        }
                        polygon.setPoints(points);
                    }

                    @Override
                    public void onMarkerDragStart(Marker marker) {
                    }
                });

                btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing removes the polygon and the tapped markers and empties
                        // listPlaces, so autocomplete picks are dropped too. polygon is set to
                        // null so validateFields refuses to save until a new shape is drawn.
                        btnClear.setVisibility(View.GONE);
                        cvRow.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                        if (polygon != null) {
                            polygon.remove();
                            polygon = null;
                        }
                        for (int i = 0; i < mVertexMarkers.size(); i++) {
                            Marker track = mVertexMarkers.get(i);
                            track.remove();
                        }
                        listPlaces.clear();
                        mVertexMarkers.clear();
                    }
                });
                // Opens the place selection, the entry of the search-and-select chain.
                showAlert();
            }
        });
    }


    /**
     * Collects the current marker positions in list order; a null list gives an empty result.
     */
    private List<LatLng> markersToLatLng(List<Marker> vertexMarkers) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        if (vertexMarkers == null) {
            return latLngs;
        }

        for (Marker marker : vertexMarkers) {
            latLngs.add(marker.getPosition());
        }
        return latLngs;
    }

    /**
     * The date fields open the date picker with type 1 or 2, the time fields record which calendar
     * is being edited, and save sends the request only after validation passes.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvFromDate:
                openDatePicker(1);
                break;
            case R.id.tvToDate:
                openDatePicker(2);
                break;
            case R.id.tvFromTime:
                fromOrToTime = 1;
                openTimePicker(FROM_TIME_CALLBACK);
                break;
            case R.id.tvToTime:
                fromOrToTime = 2;
                openTimePicker(TO_TIME_CALLBACK);
                break;
            case R.id.tvSavePath:
                if (validateFields())
                    createGeoFence();
                break;
        }
    }

    /**
     * Requires a drawn polygon. The date and time checks run only while the date/time row is
     * visible, and the first check that fails shows its message and stops.
     */
    private boolean validateFields() {
        if (polygon == null) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_EMPTY_GEOFENCE), true);
            return false;
        } else {
            if (cvRow.getVisibility() == View.VISIBLE) {
                if (tvFromDate.getText().toString().isEmpty()) {
                    utils.showSnackBar(getActivity(), getString(R.string.ENTER_FROM_DATE), true);
                    return false;
                } else if (tvToDate.getText().toString().isEmpty()) {
                    utils.showSnackBar(getActivity(), getString(R.string.ENTER_TO_DATE), true);
                    return false;
                } else if (tvFromTime.getText().toString().isEmpty()) {
                    utils.showSnackBar(getActivity(), getString(R.string.ENTER_FROM_TIME), true);
                    return false;
                } else if (tvToTime.getText().toString().isEmpty()) {
                    utils.showSnackBar(getActivity(), getString(R.string.ENTER_TO_TIME), true);
                    return false;
                }else if (tvToTime.getText().toString().length() > 0) {
                    if (fromCalendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                        utils.showSnackBar(getActivity(), getString(R.string.MSG_START_DATE_EQUALS_CURRENT_DATE), true);
                        return false;
                    } else if (fromCalendar.after(toCalender)) {
                        utils.showSnackBar(getActivity(), getString(R.string.PLEASE_ENTER_VALID_TO_TIME), true);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The request is sent only when a connection is reported; the reply comes back through
     * onServiceResponse with CREATE_GEO_FENCE_CALLBACK as its id.
     */
    private void createGeoFence(){
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_CREATE_GEO_FENCE_URL), CREATE_GEO_FENCE_CALLBACK, getJsonRequest(), true, 1, this, getString(R.string.loaderMsg));
        } else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Builds the create body: the vehicle VIN in a one-element array, the trimmed name from
     * edtGeoFenceName, every listPlaces point as a latitude/longitude object in list order, the
     * start and end times, and fixed type, status and action values. A JSONException is printed
     * and the object built so far is returned.
     */
    private String getJsonRequest() {
        JSONObject jb = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(tractorModel.getVin());
            jb.put(JsonTags.vin.name(), jsonArray);
            jb.put(JsonTags.geofenceName.name(), ((EditText) view.findViewById(R.id.edtGeoFenceName)).getText().toString().trim());
            JSONArray locationArray = new JSONArray();
            for (int i = 0; i < listPlaces.size(); i++) {
                JSONObject jo = new JSONObject();
                jo.put(JsonTags.latitude.name(), listPlaces.get(i).getLatLng().latitude);
                jo.put(JsonTags.longitude.name(), listPlaces.get(i).getLatLng().longitude);
                locationArray.put(jo);
            }
            jb.put(JsonTags.locationCoordinates.name(), locationArray);
            // Start and end are sent in epoch seconds, as the map-tap geofence screen sends them.
            jb.put(JsonTags.startDateTime.name(), fromCalendar.getTimeInMillis() / 1000);
            jb.put(JsonTags.endDateTime.name(), toCalender.getTimeInMillis() / 1000);
            // The shape type, status and action list are constants and are not read from the
            // screen.
            jb.put(JsonTags.visibilityType.name(), "POLYGON");
            jb.put(JsonTags.excessiveInsideTime.name(), "1235621754");
            jb.put(JsonTags.status.name(), true);
            JSONArray vehicleActionList = new JSONArray();
            vehicleActionList.put("ENTRY_ONLY");
            vehicleActionList.put("EXIT_ONLY");
            vehicleActionList.put("EXE_T_INSIDE_G_ONLY");
            jb.put(JsonTags.vehicleAction.name(), vehicleActionList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
    /**
     * Opens the date dialog with both shown dates passed through formatter.formatDate. The date
     * being edited goes under SELECTED_DATE and the other one under SELECTED_DATE_OPPOSITE, along
     * with a yes/no from-flag and the type under NOTIFICATION_TYPE. A type other than 1 or 2 sends
     * only the type.
     */
    private void openDatePicker(int type) {
        DatePickerTrringoUtil newFragment = new DatePickerTrringoUtil();
        Bundle bundle = new Bundle();
        String toDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        String fromDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        switch (type) {
            case FROM_CALLBACK:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.yes));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), toDate);
                bundle.putString(Extras.SELECTED_DATE.name(), fromDate);
                break;
            case TO_CALLBACK:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.no));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), fromDate);
                bundle.putString(Extras.SELECTED_DATE.name(), toDate);
                break;
        }
        bundle.putInt(Extras.NOTIFICATION_TYPE.name(), type);
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "datePicker");

    }

    /**
     * Opens a 12-hour time dialog preset to the chosen calendar's hour and minute. The result
     * arrives in onTimeSet, which goes by fromOrToTime rather than by this type.
     */
    private void openTimePicker(int type) {
        TimePickerDialog pickerDialog = null;
        switch (type) {
            case FROM_TIME_CALLBACK:
                pickerDialog = new TimePickerDialog(getActivity(), this,
                        fromCalendar.get(Calendar.HOUR_OF_DAY), fromCalendar.get(Calendar.MINUTE), false);
                break;
            case TO_TIME_CALLBACK:
                pickerDialog = new TimePickerDialog(getActivity(), this,
                        toCalender.get(Calendar.HOUR_OF_DAY), toCalender.get(Calendar.MINUTE), false);
                break;
        }
        assert pickerDialog != null;
        pickerDialog.show();
    }

    /**
     * Sets only year, month and day of the chosen calendar, keeps its time, and shows the new
     * date. The month is expected counted from 1 because Calendar.MONTH counts from 0, so 3
     * becomes 2, which is March. Any other type changes nothing.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth, int type) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        switch (type) {
            case FROM_CALLBACK:
                fromCalendar.set(Calendar.MONTH, monthOfYear - 1);
                fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                fromCalendar.set(Calendar.YEAR, year);
                tvFromDate.setText(sdf.format(fromCalendar.getTime()));
                break;
            case TO_CALLBACK:
                toCalender.set(Calendar.MONTH, monthOfYear - 1);
                toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                toCalender.set(Calendar.YEAR, year);
                tvToDate.setText(sdf.format(toCalender.getTime()));
                break;
        }
    }

    /**
     * Builds a new non-cancelable selection dialog on every call and points the dialog view fields
     * at it. updateSelectedPointText, hideShowAddMoreLocation and hideRecyclerView therefore act
     * on the latest dialog and need showAlert to have run first. With places already chosen the
     * dialog lists them; otherwise it shows only the add prompt.
     */
    private void showAlert() {
        cvRow.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_violations_selection_location_alert);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout llMoreLocation = dialog.findViewById(R.id.llMoreLocation);
        tvAddMoreLocation = dialog.findViewById(R.id.tvAddMoreLocation);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        tvShowArea = dialog.findViewById(R.id.tvShowArea);
        llAddLocation = dialog.findViewById(R.id.llAddLocation);
        rvLocations = dialog.findViewById(R.id.rvLocations);
        txtTitle = dialog.findViewById(R.id.txtTitle);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvLocations.setLayoutManager(layoutManager);
        rvLocations.setItemAnimator(new DefaultItemAnimator());
        if (listPlaces.size() > 0) {
            llAddLocation.setVisibility(View.GONE);
            llMoreLocation.setVisibility(View.VISIBLE);
            rvLocations.setVisibility(View.VISIBLE);
            adapter = new DigiSenseSelectLocationAdapter(getActivity(), listPlaces);
            rvLocations.setAdapter(adapter);
        } else {
            llAddLocation.setVisibility(View.VISIBLE);
            llMoreLocation.setVisibility(View.GONE);
            rvLocations.setVisibility(View.GONE);
        }
        updateSelectedPointText();
        llAddLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a place opens autocomplete and closes this dialog; onActivityResult
                // builds a fresh dialog when the user comes back.
                startAutocompleteActivity();
                dialog.dismiss();
            }
        });
        tvAddMoreLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startAutocompleteActivity();
                dialog.dismiss();

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the area only when at least three places exist and a polygon is
                // already drawn. In that case the map is cleared, the pins and polygon are redrawn
                // from listPlaces, and the camera fits them. In every other case the map is
                // cleared and saving is hidden.
                if (listPlaces.size() >= 3) {
                    if (polygon != null) {
                        tvSavePath.setVisibility(View.VISIBLE);
                        cvRow.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                        if (polygon != null) {
                            polygon.remove();
                        }
                        // clear() also removes the tapped markers, so after this redraw the
                        // vertices show as drawMarker pins, which are not draggable.
                        googleMap.clear();
                        PolygonOptions plOp = new PolygonOptions();
                        for (int i = 0; i < listPlaces.size(); i++) {
                            plOp.add(listPlaces.get(i).getLatLng());
                            drawMarker(googleMap, listPlaces.get(i).getLatLng());
                        }
                        polygon = googleMap.addPolygon(plOp.strokeColor(getResources().getColor(R.color.ORANGE)).fillColor(getResources().getColor(R.color.GREEN)).strokeWidth(POLYLINE_STROKE_WIDTH_PX));
                        LatLngBounds bounds = getPolygonLatLngBounds(listPlaces);
                        // 200 px padding around the box; the builder needs at least one point, and
                        // the size check above guarantees three.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                    } else {
                        tvSavePath.setVisibility(View.GONE);
                        cvRow.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        if (polygon != null)
                            polygon.remove();
                        googleMap.clear();
                    }
                } else {
                    tvSavePath.setVisibility(View.GONE);
                    cvRow.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    if (polygon != null)
                        polygon.remove();
                    googleMap.clear();
                }
                dialog.dismiss();

            }
        });
        tvShowArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draws the chosen places as pins and a polygon and fits the camera.
                // updateSelectedPointText enables this button only from three places, and the else
                // branch covers fewer.
                if (listPlaces.size() >= 3) {
                    tvSavePath.setVisibility(View.VISIBLE);
                    cvRow.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    if (polygon != null)
                        polygon.remove();
                    googleMap.clear();
                    dialog.dismiss();
                    PolygonOptions plOp = new PolygonOptions();
                    for (int i = 0; i < listPlaces.size(); i++) {
                        plOp.add(listPlaces.get(i).getLatLng());
                        drawMarker(googleMap, listPlaces.get(i).getLatLng());
                    }
                    polygon = googleMap.addPolygon(plOp.strokeColor(getResources().getColor(R.color.ORANGE)).fillColor(getResources().getColor(R.color.GREEN)).strokeWidth(POLYLINE_STROKE_WIDTH_PX));
                    LatLngBounds bounds = getPolygonLatLngBounds(listPlaces);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                } else {
                    cvRow.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sets the dialog title to how many points are still needed and keeps the show-area button
     * disabled and gray until three or more places exist. For example, two chosen places give the
     * one-point-left title with the button still disabled.
     */
    public void updateSelectedPointText() {
        if (listPlaces.size() == 0) {
            tvShowArea.setFocusable(false);
            tvShowArea.setEnabled(false);
            tvShowArea.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
            txtTitle.setText(getString(R.string.TXT_SELECT_THREE_POINTS));

        } else if (listPlaces.size() == 1) {
            tvShowArea.setFocusable(false);
            tvShowArea.setEnabled(false);
            tvShowArea.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
            txtTitle.setText(getString(R.string.TTXT_SELECT_TWO_POINTS));

        } else if (listPlaces.size() == 2) {
            tvShowArea.setFocusable(false);
            tvShowArea.setEnabled(false);
            tvShowArea.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
            txtTitle.setText(getString(R.string.TXT_SELECT_ONE_POINTS));

        } else {
            txtTitle.setText(getString(R.string.TXT_SELECTED_POINTS));
            tvShowArea.setFocusable(true);
            tvShowArea.setEnabled(true);
            tvShowArea.setTextColor(getResources().getColor(R.color.DARK_GRAY));
        }
    }

    /**
     * Returns the smallest box containing every point. The builder fails on an empty list, so
     * callers pass at least three points.
     */
    private static LatLngBounds getPolygonLatLngBounds(List<LocationModel> polygon) {
        LatLngBounds.Builder centerBuilder = LatLngBounds.builder();

        for (int i = 0; i < polygon.size(); i++) {
            centerBuilder.include(polygon.get(i).getLatLng());
        }
        return centerBuilder.build();
    }

    /**
     * Adds an untagged pin with the vector location icon; these pins are not tracked in
     * mVertexMarkers.
     */
    private void drawMarker(GoogleMap googleMap, LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);

        Marker m = googleMap.addMarker(markerOptions);
        m.setIcon(bitmapDescriptorFromVector(getActivity(), R.drawable.ic_location_pin));

    }


    /**
     * Draws a vector drawable at its intrinsic size into an ARGB_8888 bitmap, because the marker
     * icon is made from a bitmap through BitmapDescriptorFactory.fromBitmap.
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
        // Back pops this fragment from the main container; a successful save also leaves through
        // here.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment may be absent, so the title is set only when it is found.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.VIOLATIONS), false, true, R.drawable.ic_back, false, R.drawable.ic_setting_gray);
        }
    }

    /**
     * Shows or hides the add-more link in the current dialog; INVISIBLE keeps its space in the
     * layout. With clear set, it wipes the polygon and every marker from the map but leaves
     * listPlaces unchanged.
     */
    public void hideShowAddMoreLocation(boolean show, boolean clear) {
        if (show) {
            tvAddMoreLocation.setVisibility(View.VISIBLE);
        } else {
            tvAddMoreLocation.setVisibility(View.INVISIBLE);
        }
        if (clear) {
            if (polygon != null)
                polygon.remove();
            googleMap.clear();
        }
    }

    /**
     * Asks only for the place ID, name and coordinates; the overlay result comes back tagged with
     * request_code.
     */
    private void startAutocompleteActivity() {
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(getActivity());
        startActivityForResult(intent, request_code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection dialog is shown again after success, cancel or RESULT_ERROR.
        if (requestCode == request_code) {
            if (resultCode == Activity.RESULT_OK) {
                // Each picked place is stored with its ID, name and coordinates.
                Place place = Autocomplete.getPlaceFromIntent(data);
                LocationModel locationModel = new LocationModel();
                locationModel.setId(place.getId());
                locationModel.setPlaceName(place.getName());
                locationModel.setLatLng(place.getLatLng());
                Log.i("LatLng", String.valueOf(place.getLatLng()));

                // A place counts as a duplicate when its ID matches a stored one, ignoring case. A
                // duplicate is not added and a message is shown, but the dialog reopens either
                // way.
                boolean flagAddLocate = true;
                if (listPlaces.size() > 0) {
                    for (int i = 0; i < listPlaces.size(); i++) {
                        if (listPlaces.get(i).getId().equalsIgnoreCase(locationModel.getId())) {
                            flagAddLocate = false;
                            break;
                        }
                    }
                }
                if (flagAddLocate) {
                    listPlaces.add(locationModel);
                    showAlert();
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_DUPLICATE_LOCATION), true);
                    showAlert();
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // An error result logs the returned status and shows a generic error before
                // reopening the dialog.
                Log.e("Place", String.valueOf(Autocomplete.getStatusFromIntent(data)));
                utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                showAlert();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user canceled the operation.
                showAlert();
            }
        }
    }

    /**
     * Only a negative answer to the duplicate-location alert is handled, by reopening the
     * selection dialog; other alert ids are ignored.
     */
    @Override
    public void onButtonClick(boolean isTrue, int alertID) {
        switch (alertID) {
            case DUPLICATE_LOCATION_CALLBACK:
                if (!isTrue) {
                    showAlert();
                }
                break;
        }
    }

    @Override
    public void onButtonClick(boolean isTrue, int alertID, int type) {

    }

    /**
     * Returns the current dialog to its empty look: add prompt shown, list and add-more link
     * hidden. listPlaces is not changed.
     */
    public void hideRecyclerView() {
        tvAddMoreLocation.setVisibility(View.GONE);
        llAddLocation.setVisibility(View.VISIBLE);
        rvLocations.setVisibility(View.GONE);

    }

    /**
     * Handles only successful create replies with a non-empty body. A true Status shows the server
     * message and closes the screen, false shows the message as an error, and a body that cannot
     * be parsed shows a generic error. Failed calls are not handled here.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String jsonResponse, int callBackFunction) {
        if (isSuccess) {


            switch (callBackFunction) {
                case CREATE_GEO_FENCE_CALLBACK:
                    if (jsonResponse.length() != 0) {
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(jsonResponse);
                            if (jObject.getBoolean(Extras.Status.name())) {
                                utils.showSnackBar(getActivity(),jObject.getString(JsonTags.Message.name()), false);
                                onBackPressed();
                            } else {
                                utils.showSnackBar(getActivity(), jObject.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Applies the picked hour and minute to the calendar chosen by fromOrToTime and shows it. A
     * start time is always accepted here; an end time is checked against the start only when a
     * start time is shown and both date texts are equal.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMin) {
        switch (fromOrToTime) {
            case 1:
                fromCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                fromCalendar.set(Calendar.MINUTE, selectedMin);
                setTime( fromCalendar.getTime(),true);
                break;
            case 2 :
                int previousHour = toCalender.get(Calendar.HOUR_OF_DAY);
                int previousMinute = toCalender.get(Calendar.MINUTE);
                toCalender.set(Calendar.HOUR_OF_DAY, selectedHour);
                toCalender.set(Calendar.MINUTE, selectedMin);
                if (tvFromTime.getText().toString().length() > 0) {
                    if (tvFromDate.getText().toString().trim().equals(tvToDate.getText().toString().trim())) {
                        // An end before the start on the same day is rejected: the end calendar
                        // goes back to its previous hour and minute, and the shown end time stays
                        // as it was. For example, start 10:30 with end 09:15 is undone.
                        if (fromCalendar.after(toCalender)) {
                            utils.showSnackBar(getActivity(), getString(R.string.PLEASE_ENTER_VALID_TO_TIME), true);
                            toCalender.set(Calendar.HOUR_OF_DAY, previousHour);
                            toCalender.set(Calendar.MINUTE, previousMinute);
                        } else {
                            setTime(toCalender.getTime(),false);
                        }
                    } else {
                        // When the dates differ, the order of start and end is left to
                        // validateFields.
                        setTime(toCalender.getTime(),false);
                    }
                } else {
                    setTime(toCalender.getTime(),false);
                }
        }


    }

    /**
     * Formats the time with SHOW_TIME_FORMAT in Locale.US and writes it to the start or end time
     * field.
     */
    private void setTime(Date time, boolean isFrom) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatter.SHOW_TIME_FORMAT, Locale.US);

        if (isFrom) {
            tvFromTime.setText(sdf.format(time));
        } else {
            tvToTime.setText(sdf.format(time));
        }
    }

}
