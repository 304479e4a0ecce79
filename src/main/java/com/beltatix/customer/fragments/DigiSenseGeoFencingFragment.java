/*
 * Lets the user outline a polygon on a Google map around a tractor's position, pick a start and
 * end date and time, name the fence and send it to a web service. Map taps add draggable vertex
 * markers and points in matching order, and three or more points draw one filled polygon that is
 * redrawn on each tap or drag. Date and time pickers write into two shared Calendar fields, which
 * both the validation and the request read. Saving runs validateFields, then createGeoFence and
 * getJsonRequest, and the answer comes back through onServiceResponse, which closes the fragment
 * on success.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.beltatix.customer.R;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DigiSenseGeoFencing for draw and save the Polygon
 */
public class DigiSenseGeoFencingFragment extends BaseFragment implements WebServiceCallback,
        TimePickerDialog.OnTimeSetListener, InterfaceAlertDismiss {
    /**
     * Stroke width in pixels for the polygon outline.
     */
    private static final int POLYLINE_STROKE_WIDTH_PX = 5;
    /**
     * The two time-picker codes are passed only to openTimePicker; the date codes FROM_CALLBACK
     * and TO_CALLBACK are a separate set, so equal values across the sets do not clash.
     */
    private static final int TO_TIME_CALLBACK = 4;
    private static final int FROM_TIME_CALLBACK = 3;
    /**
     * Tag passed with the save request and matched in onServiceResponse to route its reply.
     */
    private static final int CREATE_GEO_FENCE_CALLBACK = 1;
    private EditText edtGeoFenceName;
    private int request_code = 1001;
    private CardView cvRow;
    private TextView btnClear;
    private View dividerView;
    private RecyclerView rvLocations;
    private TextView tvFromDate;
    private TextView tvToDate;
    private TextView tvToTime;
    private TextView tvFromTime;
    private TextView tvSavePath;
    private GoogleMap googleMap;
    private TractorModel tractorModel;
    /**
     * Start of the fence window; date parts come from setDate, hour and minute from onTimeSet, and
     * it is sent as epoch seconds.
     */
    private Calendar fromCalendar;
    private Calendar tvCalendar;
    /**
     * End of the fence window, filled the same way as fromCalendar.
     */
    private Calendar toCalender;
    private final int FROM_CALLBACK = 1;
    private final int TO_CALLBACK = 2;
    private Dialog dialog;
    private ImageView imgMapType;
    /**
     * Tells onTimeSet which calendar to update: 1 for start, 2 for end; set in onClick just before
     * the picker opens, because all pickers share one listener.
     */
    private int fromOrToTime = 1;
    private DateTimeFormatter formatter;
    /**
     * Vertex markers in tap order; index i always matches listPlaces index i, which the drag
     * handler relies on.
     */
    private List<Marker> mVertexMarkers = new ArrayList<>();
    private List<LatLng> list;
    /**
     * The polygon now on the map, or null when fewer than three points exist or after Clear;
     * validateFields uses null to mean nothing is drawn.
     */
    private Polygon polygon;
    private Utilities utils;
    private LinearLayout llAddLocation;
    private View view;
    /**
     * Vertex coordinates in tap order; this list, not the markers, is what gets serialized into
     * the request.
     */
    private List<LocationModel> listPlaces;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is kept in a field because initViews looks up every widget through it.
        view = inflater.inflate(R.layout.fragment_geo_fencing, null);
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
        formatter = DateTimeFormatter.getInstance(getActivity());
        // Must run after utils and formatter are set, since initViews uses both.
        initViews();
        return view;
    }


    /**
     * Initializing widgets, here set click listener or OnDragListener on view
     */
    private void initViews() {
        // Shown as soon as the screen is built, with this fragment as the dismiss listener and
        // code 0; the onButtonClick callbacks below do nothing, so dismissing has no side effect.
        utils.showAlert(getActivity(), this, getString(R.string.VALIDATION_MINIMUM_GEO_POINTS), "", getString(R.string.OK), "", 0);
        listPlaces = new ArrayList<>();
        LocationModel currentLocation;
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }
        tvFromDate = (TextView) view.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) view.findViewById(R.id.tvToDate);
        tvSavePath = (TextView) view.findViewById(R.id.tvSavePath);
        dividerView = (View) view.findViewById(R.id.dividerView);
        cvRow = (CardView) view.findViewById(R.id.cvRow);
        tvFromTime = (TextView) view.findViewById(R.id.tvFromTime);
        tvToTime = (TextView) view.findViewById(R.id.tvToTime);
        btnClear = (TextView) view.findViewById(R.id.btnClear);
        edtGeoFenceName = (EditText) view.findViewById(R.id.edtGeoFenceName);
        imgMapType = view.findViewById(R.id.imgMapType);
        imgMapType.setOnClickListener(this);
        // Both calendars start at the current moment, so both date labels show today until the
        // user picks dates.
        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        tvFromDate.setText(format.format(fromCalendar.getTime()));
        tvToDate.setText(format.format(toCalender.getTime()));
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        tvSavePath.setOnClickListener(this);
        tvFromTime.setOnClickListener(this);
        tvToTime.setOnClickListener(this);
        // The name and time row stays hidden until the third point is placed.
        cvRow.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        tvSavePath.setVisibility(View.VISIBLE);
        // Stored location, used only to center the map when the tractor's latitude is 0.
        currentLocation = (LocationModel) utils.getPreferenceObject(getContext(), Preferences.CURRENT_LOCATION.name());
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg);
        // Map setup, tap, drag and Clear handlers are all wired only once the map is ready, so
        // googleMap stays null until then and onClick checks for that.
        mapFrag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                googleMap = mMap;

                LatLng currentPosition;
                // A latitude of exactly 0 is taken to mean the tractor has no known position.
                if (tractorModel.getTractorLocationLat() != 0) {
                    currentPosition = new LatLng(tractorModel.getTractorLocationLat(), tractorModel.getTractorLocationLng());
                } else {
                    currentPosition = new LatLng(currentLocation.getLat(), currentLocation.getLng());
                }
                // The tractor marker is not added to mVertexMarkers, so it never becomes a polygon
                // vertex and is ignored by the drag handler.
                drawMarker(mMap, currentPosition);
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(currentPosition).zoom(12f).build()));
                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {

                        // Create a marker for the position we've clicked.
                        MarkerOptions options = new MarkerOptions();
                        options.position(latLng);
                        options.draggable(true);
                        PolygonOptions polygonOptions = new PolygonOptions();
                        polygonOptions.add(latLng);

                        // Add the marker and a corresponding handle to the list.
                        Marker marker = mMap.addMarker(options);
                        marker.setDraggable(true);
                        mVertexMarkers.add(marker);

                        LocationModel model = new LocationModel();
                        model.setLatLng(latLng);
                        listPlaces.add(model);
                        // From three points on, the polygon is rebuilt from every stored point in
                        // tap order, so the fourth tap becomes the last vertex before the shape
                        // closes back to the first.
                        if (listPlaces.size() >= 3) {
                            cvRow.setVisibility(View.VISIBLE);
                            dividerView.setVisibility(View.VISIBLE);
                            polygonOptions = new PolygonOptions();
                            for (int i = 0; i < listPlaces.size(); i++) {
                                polygonOptions.add(listPlaces.get(i).getLatLng());
                            }

                            // Replace the previously drawn polygon instead of stacking a new one on top
                            if (polygon != null) {
                                polygon.remove();
                            }
                            polygon = googleMap.addPolygon(polygonOptions
                                    .strokeColor(getResources().getColor(R.color.ORANGE_TRANSPARENT))
                                    .fillColor(getResources().getColor(R.color.GREEN_TRANSPARENT))
                                    .strokeWidth(POLYLINE_STROKE_WIDTH_PX)
                                    .geodesic(true));
                        }else {
                            cvRow.setVisibility(View.GONE);
                            dividerView.setVisibility(View.GONE);
                        }
                    }
                });

                mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {
                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                        // Finds the moved vertex by its position in the marker list and copies the
                        // new position into listPlaces at the same index, so the saved request
                        // reflects drags; indexOf returns -1 for any other marker, and that case
                        // is skipped.
                        int index = mVertexMarkers.indexOf(marker);
                        if (index >= 0) {
                            listPlaces.get(index).setLatLng(marker.getPosition());
                        }
                        if (polygon == null) {
                            return;
                        }
                        // The whole point list is rebuilt from the marker positions on every drag
                        // event, so the outline follows the finger live.
                        polygon.setPoints(markersToLatLng(mVertexMarkers));
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {}
                });

                btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resets to the empty state: row hidden, polygon gone, both parallel lists
                        // emptied.
                        cvRow.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        if (polygon != null) {
                            polygon.remove();
                            polygon = null;
                        }
                        for (int i = 0; i < mVertexMarkers.size(); i++) {
                            mVertexMarkers.get(i).remove();
                        }

                        listPlaces.clear();
                        mVertexMarkers.clear();
                        // clear() also removes the tractor marker, so it is drawn again right
                        // after at the position captured when the map became ready.
                        mMap.clear();
                        drawMarker(mMap, currentPosition);


                    }
                });
            }
        });

    }


    /**
     * Returns marker positions in list order; null input gives an empty list.
     */
    private List<LatLng> markersToLatLng(List<Marker> markers) {
        List<LatLng> points = new ArrayList<>();
        if (markers == null) {
            return points;
        }
        for (Marker marker : markers) {
            points.add(marker.getPosition());
        }
        return points;
    }

    /**
     * Adds the tractor marker with a grey tractor icon and a title; it is not draggable, since
     * draggable is never set.
     */
    private void drawMarker(GoogleMap googleMap, LatLng currentPosition) {
MarkerOptions markerOptions = new MarkerOptions();
markerOptions.position(currentPosition);
Marker marker= googleMap.addMarker(markerOptions);
marker.setIcon(bitmapDescriptorFromVector(requireActivity(), R.drawable.ic_tractor_grey));
marker.setTitle(getString(R.string.TRACTOR_USAGE));

    }

    /**
     * Marker icons need a bitmap, so the drawable is drawn onto an ARGB_8888 canvas at its own
     * intrinsic width and height, and that bitmap is wrapped as a descriptor.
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
    public void onClick(View view) {
        super.onClick(view);
        // The keyboard is hidden on every click so the pickers and map are not covered.
        utils.showHideKeyboard(getActivity(), false);
        switch (view.getId()) {
            case R.id.imgMapType:
                if (googleMap != null)
                    utils.changeMapType(getActivity(), view, googleMap, googleMap.getMapType());
                break;
            case R.id.tvFromDate:
                openDatePicker(FROM_CALLBACK);
                break;
            case R.id.tvFromTime:
                // Set before the picker opens because onTimeSet reads it once the user confirms.
                fromOrToTime = 1;
                openTimePicker(FROM_TIME_CALLBACK);
                break;
            case R.id.tvSavePath:
                // Nothing is sent unless every check in validateFields passes; each failing check
                // shows its own message.
                if (validateFields()) {
                    createGeoFence();
                }
                break;
            case R.id.tvToDate:
                openDatePicker(TO_CALLBACK);
                break;
            case R.id.tvToTime:
                fromOrToTime = 2;
                openTimePicker(TO_TIME_CALLBACK);
                break;
        }
    }

    /**
     * Validations for the geo fence name, date and time
     */
    private boolean validateFields() {
        // Checked first: with no polygon, fewer than three points exist and there is nothing to
        // save.
        if (polygon == null) {
            utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_EMPTY_GEOFENCE), true);
            return false;
        }
        // The row is visible whenever a polygon exists, so in practice these field checks always
        // run after the polygon check passes.
        if (cvRow.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(edtGeoFenceName.getText().toString().trim())) {
                utils.showSnackBar(getActivity(), getString(R.string.VALIDATIONS_MSG_EMPTY_GEOFENCE), true);
                return false;
            } else if (tvFromDate.getText().toString().isEmpty()) {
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
            } else if (tvToTime.getText().toString().length() > 0) {
                // The start must be strictly later than the moment of saving; a start equal to now
                // or in the past is rejected.
                if (fromCalendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                    utils.showSnackBar(getActivity(), getString(R.string.MSG_START_DATE_EQUALS_CURRENT_DATE), true);
                    return false;

                } else if (fromCalendar.after(toCalender)) {
                    utils.showSnackBar(getActivity(), getString(R.string.PLEASE_ENTER_VALID_TO_TIME), true);
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Call Create Geo Fence Api
     */
    private void createGeoFence() {
        // Without a working connection only a snackbar is shown and no request is made.
        if (utils.isInternetWorking(getContext())) {
            // The reply arrives in onServiceResponse tagged with CREATE_GEO_FENCE_CALLBACK.
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_CREATE_GEO_FENCE_URL),
                    1, getJsonRequest(), true, CREATE_GEO_FENCE_CALLBACK,
                    this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    @Override
    public void onButtonClick(boolean positive, int callBackCode) {

    }

    @Override
    public void onButtonClick(boolean positive, int callBackCode, int resultCode) {

    }

    /**
     * For create JSON Request For Save Geo Fence
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // The VIN is sent as a one-item array.
            array.put(tractorModel.getVin());
            jsonObject.put(JsonTags.vin.name(), array);
            jsonObject.put(JsonTags.geofenceName.name(), edtGeoFenceName.getText().toString().trim());

            JSONArray jsonArray = new JSONArray();
            // Points go out in listPlaces order, which is the order the polygon was drawn.
            for (int i = 0; i < listPlaces.size(); i++) {
                JSONObject object = new JSONObject();
                object.put(JsonTags.latitude.name(), listPlaces.get(i).getLatLng().latitude);
                object.put(JsonTags.longitude.name(), listPlaces.get(i).getLatLng().longitude);
                jsonArray.put(object);
            }
            jsonObject.put(JsonTags.locationCoordinates.name(), jsonArray);
            // Milliseconds are divided down to whole epoch seconds, dropping the remainder; for
            // example 90,500 ms becomes 90.
            jsonObject.put(JsonTags.startDateTime.name(), fromCalendar.getTimeInMillis()/1000);
            jsonObject.put(JsonTags.endDateTime.name(), toCalender.getTimeInMillis()/1000);
            jsonObject.put(JsonTags.visibilityType.name(), "POLYGON");
            jsonObject.put(JsonTags.excessiveInsideTime.name(), "1235621754");
            jsonObject.put(JsonTags.status.name(), true);

            JSONArray vehicleArray = new JSONArray();
            vehicleArray.put("ENTRY_ONLY");
            vehicleArray.put("EXIT_ONLY");
            vehicleArray.put("EXE_T_INSIDE_G_ONLY");
            jsonObject.put(JsonTags.vehicleAction.name(), vehicleArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    /**
     * For open DatePickerDialog
     */
    private void openDatePicker(int notificationFlag) {
        DatePickerTrringoUtil datePickerTrringoUtil = new DatePickerTrringoUtil();
        Bundle bundle = new Bundle();
        // The labels hold the MMM display format; both dates are converted to LOCAL_DATE_FORMAT
        // before going to the picker.
        String toDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvToDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        String fromDate = formatter.formatDate(formatter.LOCAL_MMM_FORMAT, tvFromDate.getText().toString(), formatter.LOCAL_DATE_FORMAT);
        // Each picker gets its own date and the opposite one, plus a yes or no flag saying which
        // end it edits; the flag is also stored under NOTIFICATION_TYPE.
        switch (notificationFlag) {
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
        bundle.putInt(Extras.NOTIFICATION_TYPE.name(), notificationFlag);
        datePickerTrringoUtil.setArguments(bundle);
        datePickerTrringoUtil.show(getFragmentManager(), "datePicker");
    }

    /**
     * For open TimePickerDialog
     */
    private void openTimePicker(int notificationFlag) {
        TimePickerDialog timePickerDialog = null;
        switch (notificationFlag) {
            case FROM_TIME_CALLBACK:
                // The dialog opens on the calendar's current hour and minute, in 12-hour mode
                // because is24HourView is false.
                timePickerDialog = new TimePickerDialog(getActivity(), this, fromCalendar.get(Calendar.HOUR_OF_DAY),
                        fromCalendar.get(Calendar.MINUTE), false);
                break;
            case TO_TIME_CALLBACK:
                timePickerDialog = new TimePickerDialog(getActivity(), this, toCalender.get(Calendar.HOUR_OF_DAY),
                        toCalender.get(Calendar.MINUTE), false);
                break;
        }
        timePickerDialog.show();
    }

    /**
     * Set Date in  From and To Date TextViews
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth, int notificationFlag) {
        SimpleDateFormat format = new SimpleDateFormat(formatter.LOCAL_MMM_FORMAT, Locale.US);
        switch (notificationFlag) {

            case FROM_CALLBACK:
                // monthOfYear is 1-based here while Calendar.MONTH is 0-based, hence the minus
                // one; for example 3 becomes 2, which Calendar treats as March. Hour and minute
                // are kept as they were.
                fromCalendar.set(Calendar.MONTH, monthOfYear - 1);
                fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                fromCalendar.set(Calendar.YEAR, year);
                tvFromDate.setText(format.format(fromCalendar.getTime()));
                break;
            case TO_CALLBACK:
                toCalender.set(Calendar.MONTH, monthOfYear - 1);
                toCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                toCalender.set(Calendar.YEAR, year);
                tvToDate.setText(format.format(toCalender.getTime()));
                break;
        }
    }

    /**
     * For Hide Fragment
     */
    @Override
    public void onBackPressed() {
        // Removes this fragment from the main container; also called after a successful save.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            // Sets the shared header's title and back icon each time this screen resumes.
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.VIOLATIONS), false, true, R.drawable.ic_back, false, R.drawable.ic_setting_gray);
        }

    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callBackCode) {
        // Only successful, non-empty replies are handled; on failure nothing is shown here.
        if (isSuccess) {
            switch (callBackCode) {
                case CREATE_GEO_FENCE_CALLBACK:
                    if (response.length() != 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A true status shows the server's message and closes the screen;
                            // false shows that message as an error and keeps the user here.
                            if (jsonObject.getBoolean(Extras.Status.name())) {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), false);
                                onBackPressed();
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unreadable reply falls back to a generic error message.
                            utils.showSnackBar(getActivity(), getString(R.string.SOME_ERROR_OCCURRED), true);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Set Time After Selecting from TimePicker
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        switch (fromOrToTime) {
            case 1:
                // The start time is applied with no check against the end; validateFields compares
                // them when saving.
                fromCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                fromCalendar.set(Calendar.MINUTE, minute);
                setTime(fromCalendar.getTime(), true);
                break;
            case 2:
                // The old end time is kept so it can be restored if the new one is rejected.
                int previousHour = toCalender.get(Calendar.HOUR_OF_DAY);
                int previousMinute = toCalender.get(Calendar.MINUTE);
                toCalender.set(Calendar.HOUR_OF_DAY, hourOfDay);
                toCalender.set(Calendar.MINUTE, minute);
                if (tvFromTime.getText().toString().length() > 0) {
                    // The order check runs only when a start time is set and both date labels show
                    // the same day; for example start 10:30 and end 09:15 on one day restores the
                    // old end time and shows a warning.
                    if (tvFromDate.getText().toString().trim().equals(tvToDate.getText().toString().trim())) {
                        if (fromCalendar.after(toCalender)) {
                            utils.showSnackBar(getActivity(), getString(R.string.PLEASE_ENTER_VALID_TO_TIME), true);
                            toCalender.set(Calendar.HOUR_OF_DAY, previousHour);
                            toCalender.set(Calendar.MINUTE, previousMinute);
                        } else {
                            setTime(toCalender.getTime(), false);
                        }
                    } else {
                        setTime(toCalender.getTime(), false);
                    }
                } else {
                    setTime(toCalender.getTime(), false);
                }

                break;
        }

    }

    /**
     * Set Time in texviews
     */
    private void setTime(Date time, boolean isFromTime) {

        // Formats with SHOW_TIME_FORMAT in Locale.US and writes to the start or end label picked
        // by isFromTime.
        SimpleDateFormat format = new SimpleDateFormat(formatter.SHOW_TIME_FORMAT, Locale.US);
        if (isFromTime) {
            tvFromTime.setText(format.format(time));
        } else {
            tvToTime.setText(format.format(time));
        }
    }

    public void hideShowAddMoreLocation(boolean isVisible, boolean isAdd){

    }
}
