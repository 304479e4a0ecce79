/*
 * Shows the hourly forecast list for one chosen date, passed in through fragment arguments, along
 * with the stored location and a "last update" time. initUI sets utils and formatter before
 * initViews, which reads preferences and arguments into fields, binds the views, and then calls
 * setLocation and setDetails, which depend on those fields already being set.
 */
package com.beltatix.customer.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.WeatherForecastDetailAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.models.HourlyModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WeatherForecastDetailFragment extends BaseFragment {
    private View view;
    private LinearLayoutManager layoutManager;
    private RecyclerView rvWeather;
    private Utilities utils;
    private TextView txtLocation;
    private TextView tvUpdateTime;
    private Calendar tvCalendar;
    private TextView txtDate;
    private String date="";
    private ArrayList<HourlyModel> listWeatherForecast;
    private DateTimeFormatter formatter;

    private String selectedDistrictName="";
    private String selectedLocality="";
    @Override
    protected View initUI(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.fragment_weather_detail, null);
        utils= Utilities.getInstance(getActivity());
        formatter= DateTimeFormatter.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), WeatherForecastDetailFragment.class.getSimpleName(), WeatherForecastDetailFragment.class.getSimpleName());
        selectedDistrictName = utils.getPreference(getContext(), Preferences.DISTRICT.name(), "");
        selectedLocality = utils.getPreference(getContext(), Preferences.LOCALITY.name(), "");
        // Replaces this one stored district name with a shorter label for display only; the stored
        // preference is not changed.
        if (selectedDistrictName.equalsIgnoreCase("Sahibzada Ajit Singh Nagar")) {
            selectedDistrictName = "Mohali";
        }
        listWeatherForecast=new ArrayList<HourlyModel>();
        // Without arguments, the list stays empty and the date stays "", so the screen shows no
        // rows and a blank date.
        if(getArguments()!=null){
            listWeatherForecast=(ArrayList<HourlyModel>)getArguments().getSerializable(Extras.WEATHER_FORECAST_LIST.name());
            date=getArguments().getString(Extras.SELECTED_DATE.name());
        }
         rvWeather=(RecyclerView)view.findViewById(R.id.rvWeather);
        txtLocation=(TextView)view.findViewById(R.id.txtLocation);
        tvUpdateTime=(TextView)view.findViewById(R.id.tvUpdateTime);
        txtDate=(TextView)view.findViewById(R.id.txtDate);
        // The last-update text uses the device's current time when the view is built, formatted
        // with the weather date pattern in the US locale, not a time taken from the forecast data.
        tvCalendar = Calendar.getInstance();
        SimpleDateFormat weatherDate = new SimpleDateFormat(getString(R.string.DATE_WEATHER_FORECAST_DAY), Locale.US);

        tvUpdateTime.setText(getString(R.string.TXT_LAST_UPDATE, weatherDate.format(tvCalendar.getTime())));
        setLocation();
        setDetails();
    }

    /**
     * Chooses the location text by what is stored: both names go through the LOCALITY format, then
     * the district alone, then the locality alone, and otherwise the NA text.
     */
    private void setLocation() {
        txtDate.setText(date + " ");
        if(!TextUtils.isEmpty(selectedLocality) && !TextUtils.isEmpty(selectedDistrictName)){
            txtLocation.setText(getString(R.string.LOCALITY, selectedLocality, selectedDistrictName));
        } else if(!TextUtils.isEmpty(selectedDistrictName)){
            txtLocation.setText(selectedDistrictName);
        } else if(!TextUtils.isEmpty(selectedLocality)){
            txtLocation.setText(selectedLocality);
        } else {
            txtLocation.setText(getString(R.string.NA));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.Weather_Forecast_Title), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * The adapter receives the same list read from the arguments, in the order it was passed.
     */
    private void setDetails() {
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvWeather.setLayoutManager(layoutManager);
        WeatherForecastDetailAdapter adapter=new WeatherForecastDetailAdapter(listWeatherForecast);
        rvWeather.setAdapter(adapter);

    }
}
