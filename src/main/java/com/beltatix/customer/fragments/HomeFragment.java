/*
 * Builds the home screen once and keeps its view, then fills it from two backend calls (banners,
 * and the version data with its videos), a direct weather request, and lists held by MainActivity.
 * Every answer arrives in onServiceResponse, which tells them apart by request code, parses the
 * JSON and updates its part of the screen. The parsed forecast is stored on MainActivity, so it
 * outlives this fragment and is shown again when the view is built anew. Taps on the weather card
 * and the tiles replace mainContainer with the chosen screen and put it on the back stack.
 */
package com.beltatix.customer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.activities.WebViewActivity;
import com.beltatix.customer.activities.YoutubePlayerActivity;
import com.beltatix.customer.adapters.MandiRatesAdapter;
import com.beltatix.customer.asynctasks.WebServiceAsynctask;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.autoScrollView.TextViewAdapter;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.AdvertisementPojo;
import com.beltatix.customer.models.AllBannerVideosModel;
import com.beltatix.customer.models.BannerDetailsResponse;
import com.beltatix.customer.models.HourlyModel;
import com.beltatix.customer.models.VersionUpdateModel;
import com.beltatix.customer.models.WeatherForecastModel;
import com.beltatix.customer.models.WebServiceRequestModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.PlacesAPIUtils;
import com.beltatix.customer.utils.Utilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first screen: banners, live and promotional videos, today's weather, the mandi prices of
 * the user's district and one tile per service. MainActivity pushes the weather and mandi data in
 * through hitWeatherForecast and setMandiRatesAdapter.
 */
public class HomeFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Request codes given to the service tasks and returned in onServiceResponse to tell the three
     * answers apart.
     */
    private static final int WEATHER_FORECAST_CALLBACK = 1;
    private static final int HOME_BANNERS_CALLBACK = 2;
    private static final int VERSION_UPDATE_CALLBACK = 3;
    /**
     * The codes MainActivity asks the location permission and the location settings with; their
     * results are forwarded here.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 5;

    /**
     * Cached root; once it is non-null, later onCreateView calls skip all setup.
     */
    private View view;
    private Utilities utils;
    /**
     * Turns the forecast's server dates into the day format in parseWeatherForecast.
     */
    private DateTimeFormatter formatter;
    private RecyclerView rvMandiRates;
    private LinearLayout llWeather;
    private TextView tvWeatherTemp, tvWeatherDesc, tvWatchLive;
    private ImageView imgWeatherIcon;
    private ViewPager vpBanners, vpPromotionalVideos;
    /**
     * Filled by setVideos from the version answer and null until then; openVideos sends them
     * either way.
     */
    private ArrayList<AllBannerVideosModel> listLiveVideos, listPromotionalVideos;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is kept, so the banner pages (child fragments) stay attached to the same pager
        // when the user comes back to home.
        if (view == null) {
            // Inflated with no parent, so the root's layout params from the XML are not applied
            // against a container.
            view = inflater.inflate(R.layout.fragment_home, null);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Recorded once per fragment instance, since initViews only runs when the view is first
        // built.
        utils.recordScreenViews(getActivity(), HomeFragment.class.getSimpleName(), HomeFragment.class.getSimpleName());
        rvMandiRates = view.findViewById(R.id.rvMandiRates);
        rvMandiRates.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        llWeather = view.findViewById(R.id.llWeather);
        tvWeatherTemp = view.findViewById(R.id.tvWeatherTemp);
        tvWeatherDesc = view.findViewById(R.id.tvWeatherDesc);
        imgWeatherIcon = view.findViewById(R.id.imgWeatherIcon);
        vpBanners = view.findViewById(R.id.vpBanners);
        vpPromotionalVideos = view.findViewById(R.id.vpPromotionalVideos);
        tvWatchLive = view.findViewById(R.id.tvWatchLive);

        // This fragment is the click listener for the weather card, the live button and all seven
        // service tiles; onClick tells them apart by view id.
        llWeather.setOnClickListener(this);
        tvWatchLive.setOnClickListener(this);
        view.findViewById(R.id.txtMeraBeltatix).setOnClickListener(this);
        view.findViewById(R.id.txtEventsNearMe).setOnClickListener(this);
        view.findViewById(R.id.txtInformationServices).setOnClickListener(this);
        view.findViewById(R.id.txtAgriVideos).setOnClickListener(this);
        view.findViewById(R.id.txtCallMyDealer).setOnClickListener(this);
        view.findViewById(R.id.txtScheduleService).setOnClickListener(this);
        view.findViewById(R.id.txtTrringo).setOnClickListener(this);

        // Data that arrived while another screen was shown is taken from MainActivity.
        setMandiRatesAdapter();
        // Shows the stored forecast if MainActivity already holds one; otherwise the weather card
        // is left untouched.
        setTodayWeather();
        // Offline, neither call is made, and nothing in this class tries again while this view is
        // kept.
        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCalls(getActivity(), getString(R.string.GET_HOME_BANNERS_URL), 0, "", false, HOME_BANNERS_CALLBACK, this, "");
            utils.serviceCalls(getActivity(), getString(R.string.GET_VERSION_UPDATE_URL), 0, "", false, VERSION_UPDATE_CALLBACK, this, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar is a separate fragment in headerContainer and may not be attached yet, so
        // a null result is skipped.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.home), true, true, 0, true, R.drawable.ic_get_notification);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llWeather:
                // Set only once hitWeatherForecast has answered and parsed, so a tap before that
                // does nothing.
                ArrayList<WeatherForecastModel> listWeatherForecast = ((MainActivity) getActivity()).listWeatherForecast;
                // The forecast screen lists the days after today, so it needs at least one day.
                if (listWeatherForecast != null && listWeatherForecast.size() > 0) {
                    replaceFragment(R.id.mainContainer, new WeatherForecastFragment(), WeatherForecastFragment.class.getSimpleName(), true);
                }
                break;
            case R.id.tvWatchLive:
                openVideos(YoutubePlayerActivity.class);
                break;
            case R.id.txtMeraBeltatix:
                replaceFragment(R.id.mainContainer, new MeraBeltatixFragment(), MeraBeltatixFragment.class.getSimpleName(), true);
                break;
            case R.id.txtEventsNearMe:
                replaceFragment(R.id.mainContainer, new EventsNearMeFragment(), EventsNearMeFragment.class.getSimpleName(), true);
                break;
            case R.id.txtInformationServices:
                replaceFragment(R.id.mainContainer, new InformationServicesFragment(), InformationServicesFragment.class.getSimpleName(), true);
                break;
            case R.id.txtAgriVideos:
                replaceFragment(R.id.mainContainer, new AgriVideosFragment(), AgriVideosFragment.class.getSimpleName(), true);
                break;
            case R.id.txtCallMyDealer:
                replaceFragment(R.id.mainContainer, new CallMyDealerFragment(), CallMyDealerFragment.class.getSimpleName(), true);
                break;
            case R.id.txtScheduleService:
                // The only tile that passes arguments: FROM_HOME set to true.
                DemoSelectionFragment demoSelectionFragment = new DemoSelectionFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(Extras.FROM_HOME.name(), true);
                demoSelectionFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, demoSelectionFragment, DemoSelectionFragment.class.getSimpleName(), true);
                break;
            case R.id.txtTrringo:
                // LoginActivity stores CUSTORMER_ID_TRRINGO, the registration screen IS_TRRINGO_REGISTERED.
                if (utils.getPreferenceInt(getActivity(), Preferences.IS_TRRINGO_REGISTERED.name(), 0) == 1
                        || utils.getPreferenceInt(getActivity(), Preferences.CUSTORMER_ID_TRRINGO.name(), 0) > 0) {
                    // Either a registration flag of 1 or a positive stored customer id counts as
                    // registered; otherwise the drawer fragment's alert is shown instead of a
                    // screen.
                    replaceFragment(R.id.mainContainer, new TrringoChooseTractor(), TrringoChooseTractor.class.getSimpleName(), true);
                } else {
                    ((NavigationDrawerFragment) getFragment(R.id.drawerContainer)).showAlert();
                }
                break;
        }
    }

    /**
     * Opens the notifications screen in mainContainer on the back stack.
     */
    public void onRightClick() {
        replaceFragment(R.id.mainContainer, new NotificationsFragment(), NotificationsFragment.class.getSimpleName(), true);
    }

    /**
     * A mandi price row was tapped.
     */
    public void onRowClick() {
        // Every row opens the same category screen; the tapped row is not passed on.
        replaceFragment(R.id.mainContainer, new MandiRatesCategoryFragment(), MandiRatesCategoryFragment.class.getSimpleName(), true);
    }

    /**
     * Shows MainActivity.listMandiPrice, which stays null until the district's prices arrive.
     */
    public void setMandiRatesAdapter() {
        // A null list leaves the current adapter in place, so an earlier list stays on screen.
        if (((MainActivity) getActivity()).listMandiPrice != null) {
            rvMandiRates.setAdapter(new MandiRatesAdapter(((MainActivity) getActivity()).listMandiPrice));
        }
    }

    /**
     * Requests the forecast from the weather service whose address the mandi masters gave
     * (WEATHER_URL_LOCATION), with the key they gave (WEATHER_KEY), for the user's district, or
     * locality when no district is known.
     */
    public void hitWeatherForecast() {
        String weatherUrl = utils.getPreference(getActivity(), Preferences.WEATHER_URL_LOCATION.name(), "");
        // Without a stored service address or without internet nothing is requested and the
        // weather card keeps what it shows.
        if (TextUtils.isEmpty(weatherUrl) || !utils.isInternetWorking(getActivity())) {
            return;
        }
        String location = utils.getPreference(getActivity(), Preferences.DISTRICT.name(), "");
        // This one district name is sent to the weather service as Mohali; the match ignores case.
        if (location.equalsIgnoreCase("Sahibzada Ajit Singh Nagar")) {
            location = "Mohali";
        }
        // Tested after the replacement, so a missing district falls back to locality; if both are
        // empty, q goes out empty.
        if (TextUtils.isEmpty(location)) {
            location = utils.getPreference(getActivity(), Preferences.LOCALITY.name(), "");
        }
        // tp=1 gives 24 hourly entries per day, one per row of the detail screen.
        String url = weatherUrl + "?key=" + Uri.encode(utils.getPreference(getActivity(), Preferences.WEATHER_KEY.name(), ""))
                + "&q=" + Uri.encode(location) + "&format=json&num_of_days=5&tp=1";
        // Uri.encode percent-encodes the key and the place, so a location such as Sri Ganganagar
        // is sent as q=Sri%20Ganganagar.
        WebServiceRequestModel requestModel = new WebServiceRequestModel();
        requestModel.setUrl(url);
        // Method type 0 is the GET branch of WebServiceAsynctask, so the empty JSON data is never
        // sent.
        requestModel.setMethodType(0);
        requestModel.setJsonData("");
        // No dialog: the forecast loads while the home screen stays usable.
        requestModel.setDialogEnable(false);
        requestModel.setDialogMessage("");
        requestModel.setUrlCallType(0);
        // The address is complete, so the request skips serviceCalls, which would put the
        // backend's base in front.
        new WebServiceAsynctask(getActivity(), this, requestModel, WEATHER_FORECAST_CALLBACK)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int requestCode) {
        // Any failure or empty body, for all three requests, ends in the same generic snackbar.
        if (!isSuccess || TextUtils.isEmpty(response)) {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
            return;
        }
        try {
            // The weather answer is the service's own JSON, not the backend's Status and Data
            // envelope, so it is parsed separately and stored on MainActivity before
            // setTodayWeather reads it.
            if (requestCode == WEATHER_FORECAST_CALLBACK) {
                ((MainActivity) getActivity()).listWeatherForecast = parseWeatherForecast(new JSONObject(response));
                setTodayWeather();
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // Backend answers carry a boolean Status: true means Data holds the object, false
                // means Message holds the text to show.
                if (jsonObject.getBoolean(JsonTags.Status.name())) {
                    String data = jsonObject.getJSONObject(JsonTags.Data.name()).toString();
                    if (requestCode == HOME_BANNERS_CALLBACK) {
                        // Data is turned back into text and mapped onto the model with Gson.
                        setBanners(new Gson().fromJson(data, BannerDetailsResponse.class));
                    } else if (requestCode == VERSION_UPDATE_CALLBACK) {
                        setVideos(new Gson().fromJson(data, VersionUpdateModel.class));
                    }
                } else {
                    utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Reads {"data": {"weather": [{"date", "maxtempC", "mintempC", "hourly": [{"tempC",
     * "weatherDesc": [{"value"}], "windspeedKmph", "WindChillC", "humidity", "cloudcover",
     * "precipMM", "winddir16Point", "weatherIconUrl": [{"value"}]}]}]}}, one entry per day.
     */
    private ArrayList<WeatherForecastModel> parseWeatherForecast(JSONObject json) throws JSONException {
        ArrayList<WeatherForecastModel> listWeatherForecast = new ArrayList<>();
        // One model per element of data.weather, in the service's order; the request asks for five
        // days.
        JSONArray jWeather = json.getJSONObject("data").getJSONArray("weather");
        for (int i = 0; i < jWeather.length(); i++) {
            JSONObject jDay = jWeather.getJSONObject(i);
            WeatherForecastModel dayModel = new WeatherForecastModel();
            // Changes the date text from SERVER_DOB_DATE_FORMAT to DAY_DATE_FORMAT.
            dayModel.setDate(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, jDay.getString("date"), formatter.DAY_DATE_FORMAT));
            dayModel.setMaxtempC(jDay.getString("maxtempC"));
            dayModel.setMintempC(jDay.getString("mintempC"));
            ArrayList<HourlyModel> listHourly = new ArrayList<>();
            JSONArray jHourly = jDay.getJSONArray("hourly");
            // Hourly entries keep the service's order, so index 0 is the first slot of the day,
            // which setTodayWeather relies on.
            for (int j = 0; j < jHourly.length(); j++) {
                JSONObject jHour = jHourly.getJSONObject(j);
                HourlyModel hourlyModel = new HourlyModel();
                hourlyModel.setWeatherTemp(jHour.getString("tempC"));
                // Only the first description and the first icon of each hour are used; an empty
                // array throws JSONException and drops the whole forecast.
                hourlyModel.setWeatherDesc(jHour.getJSONArray("weatherDesc").getJSONObject(0).getString("value"));
                hourlyModel.setWindspeedKmph(jHour.getString("windspeedKmph"));
                hourlyModel.setWindChillC(jHour.getString("WindChillC"));
                hourlyModel.setHumidity(jHour.getString("humidity"));
                hourlyModel.setCloudcover(jHour.getString("cloudcover"));
                hourlyModel.setPrecipMM(jHour.getString("precipMM"));
                hourlyModel.setWinddir16Point(jHour.getString("winddir16Point"));
                hourlyModel.setWeatherIcon(jHour.getJSONArray("weatherIconUrl").getJSONObject(0).getString("value"));
                listHourly.add(hourlyModel);
            }
            dayModel.setListHourly(listHourly);
            listWeatherForecast.add(dayModel);
        }
        return listWeatherForecast;
    }

    /**
     * Shows the current hour of the first forecast day.
     */
    private void setTodayWeather() {
        ArrayList<WeatherForecastModel> listWeatherForecast = ((MainActivity) getActivity()).listWeatherForecast;
        // Also returns when the first day has no hourly entries, since the index below needs at
        // least one.
        if (listWeatherForecast == null || listWeatherForecast.isEmpty() || listWeatherForecast.get(0).getListHourly().isEmpty()) {
            return;
        }
        // At 15:00 with 24 entries the index is 15 * 24 / 24 = 15; with 8 entries it is 15 * 8 /
        // 24 = 5. Because the hour is at most 23, the index always stays below the size.
        ArrayList<HourlyModel> listHourly = listWeatherForecast.get(0).getListHourly();
        // Maps the hour of day onto the entries, whether the day has 24 of them or fewer.
        HourlyModel hourlyModel = listHourly.get(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * listHourly.size() / 24);
        tvWeatherTemp.setText(getString(R.string.txt_with_degree, hourlyModel.getWeatherTemp()));
        tvWeatherDesc.setText(hourlyModel.getWeatherDesc());
        // With no icon URL nothing is loaded and the previous icon stays.
        if (!utils.isEmptyString(hourlyModel.getWeatherIcon())) {
            PicassoTrustAll.getInstance(getActivity())
                    .load(hourlyModel.getWeatherIcon())
                    .transform(utils.getTransformation(imgWeatherIcon))
                    .into(imgWeatherIcon);
        }
    }

    /**
     * One pager page per banner: the product launch (its own picture), the kabaddi hub and each
     * active advertisement (its picture, opening its link).
     */
    private void setBanners(BannerDetailsResponse bannerDetails) {
        final List<Fragment> listBanners = new ArrayList<>();
        // Each source is added only when present and flagged visible or active, in a fixed order:
        // launch, then the kabaddi hub, then advertisements in list order.
        if (bannerDetails.getProductLiveLaunchDetails() != null && bannerDetails.getProductLiveLaunchDetails().isIsVisible()) {
            listBanners.add(getBannerFragment(null, bannerDetails.getProductLiveLaunchDetails().getUrl()));
        }
        if (bannerDetails.getYKSDetails() != null && bannerDetails.getYKSDetails().isIsVisible()) {
            listBanners.add(YKSBannerFragment.newInstance(bannerDetails.getYKSDetails().getTitle(), bannerDetails.getYKSDetails().getUrl()));
        }
        if (bannerDetails.getAdvertisementPojoArrayList() != null) {
            for (AdvertisementPojo advertisement : bannerDetails.getAdvertisementPojoArrayList()) {
                if (advertisement.isIsActive()) {
                    listBanners.add(getBannerFragment(advertisement.getPictureUrl(), advertisement.getLinkUrl()));
                }
            }
        }
        // The child fragment manager is used because the pages live inside this fragment; with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed and the others
        // stay started.
        vpBanners.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return listBanners.get(position);
            }

            @Override
            public int getCount() {
                return listBanners.size();
            }
        });
        // With no banners the pager is removed from the layout.
        vpBanners.setVisibility(listBanners.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private Fragment getBannerFragment(String bannerImageUrl, String url) {
        ProductLaunchBannerFragment fragment = new ProductLaunchBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Extras.BANNER_IMAGE_URL.name(), bannerImageUrl);
        bundle.putString(Extras.URL.name(), url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Splits the videos into live and promotional ones: the live button opens the live player,
     * the promotional titles run in a pager that opens the video screen.
     */
    private void setVideos(VersionUpdateModel versionUpdateModel) {
        // New lists on each answer, so a repeated answer replaces the videos instead of adding to
        // them.
        listLiveVideos = new ArrayList<>();
        listPromotionalVideos = new ArrayList<>();
        if (versionUpdateModel.getAllVideos() != null) {
            for (AllBannerVideosModel video : versionUpdateModel.getAllVideos()) {
                if (video.isLive()) {
                    listLiveVideos.add(video);
                } else {
                    listPromotionalVideos.add(video);
                }
            }
        }
        // The button keeps its layout text when the server sends none.
        if (!utils.isEmptyString(versionUpdateModel.getLiveVideoButtonText())) {
            tvWatchLive.setText(versionUpdateModel.getLiveVideoButtonText());
        }
        // The live button is shown only when at least one live video came back.
        tvWatchLive.setVisibility(listLiveVideos.isEmpty() ? View.GONE : View.VISIBLE);
        vpPromotionalVideos.setAdapter(new TextViewAdapter(getActivity(), listPromotionalVideos, new TextViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every promotional title opens the same screen with both full lists; the tapped
                // position is not passed.
                openVideos(WebViewActivity.class);
            }
        }));
        vpPromotionalVideos.setVisibility(listPromotionalVideos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Both video screens read the two lists as Gson JSON arrays.
     */
    private void openVideos(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(getActivity(), activityClass);
        // Gson writes a null list as the text null.
        intent.putExtra(Extras.LIVE_VIDEOS.name(), new Gson().toJson(listLiveVideos));
        intent.putExtra(Extras.PROMOTIONAL_VIDEOS.name(), new Gson().toJson(listPromotionalVideos));
        startActivity(intent);
    }

    /**
     * MainActivity asks for the location permission; once it is granted the place is looked up
     * again, so the location preferences get filled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides; an empty array, as when the request is interrupted, does
        // nothing.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new PlacesAPIUtils(getActivity(), (MainActivity) getActivity()).checkPermissions();
        }
    }

    /**
     * The location settings dialog MainActivity opened: once location is on, the place is looked
     * up again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK retries; if the user leaves location off, nothing happens.
        if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS && resultCode == Activity.RESULT_OK) {
            new PlacesAPIUtils(getActivity(), (MainActivity) getActivity()).checkPermissions();
        }
    }
}
