/*
 * Shows the forecast days as a vertical list and opens an hourly detail screen for a tapped day.
 * initUI inflates the layout and calls initViews, which logs the screen view, takes the forecast
 * list held by MainActivity and binds it to the RecyclerView through WeatherForecastAdapter.
 * onResume sets the shared title bar, and onBackPressed pops this screen from mainContainer.
 * onRowClick packs a day's hourly list and that day's date into a Bundle and replaces
 * mainContainer with WeatherForecastDetailFragment.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.adapters.WeatherForecastAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.models.HourlyModel;
import com.beltatix.customer.models.WeatherForecastModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

/**
 * Lists the forecast days that HomeFragment stored in MainActivity.listWeatherForecast. The
 * adapter skips the first entry (today, shown on home), so the list must hold at least one day.
 */
public class WeatherForecastFragment extends BaseFragment {

    private View view;
    private Utilities utils;
    private RecyclerView rvWeatherForecast;
    private ArrayList<WeatherForecastModel> listWeatherForecast;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container; view must be set before initViews, which finds its children in it.
        view = inflater.inflate(R.layout.fragment_weather_forecast, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), WeatherForecastFragment.class.getSimpleName(), WeatherForecastFragment.class.getSimpleName());
        // Keeps the activity's own list reference, not a copy, so onRowClick reads the same
        // entries the adapter shows; the cast throws ClassCastException if another activity hosts
        // this fragment.
        listWeatherForecast = ((MainActivity) getActivity()).listWeatherForecast;
        rvWeatherForecast = view.findViewById(R.id.rvWeatherForecast);
        rvWeatherForecast.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        rvWeatherForecast.setAdapter(new WeatherForecastAdapter(listWeatherForecast));
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            // Set on each resume, so the header shows this title whenever the screen comes back to
            // the front; when getFragment returns null, the header is left as it is.
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.Weather_Forecast_Title), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Opens the hourly forecast of the tapped day; day indexes listWeatherForecast.
     */
    public void onRowClick(ArrayList<HourlyModel> list, int day) {
        WeatherForecastDetailFragment fragment = new WeatherForecastDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.WEATHER_FORECAST_LIST.name(), list);
        // day must be a valid index into listWeatherForecast, for example 0 to 4 for five days;
        // otherwise get throws IndexOutOfBoundsException.
        bundle.putString(Extras.SELECTED_DATE.name(), listWeatherForecast.get(day).getDate());
        fragment.setArguments(bundle);
        // The fragment is tagged with the detail class's simple name.
        replaceFragment(R.id.mainContainer, fragment, WeatherForecastDetailFragment.class.getSimpleName(), true);
    }
}
