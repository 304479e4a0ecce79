/*
 * Shows one tractor's summary screen: a header with model, chassis number, nickname and picture,
 * three header links, and a list of service rows. initViews reads the tractor from the arguments,
 * binds the views and asks a web service for fresh details. The reply arrives in
 * onServiceResponse, parseResponse copies its fields into the shared tractorModel, and setDetails
 * fills the header, attaches the list adapter and schedules a guided showcase over the header
 * links and the visible rows. Header clicks, openDigiSenseService and onRightMenuClick each open
 * another fragment in mainContainer with the same tractor in a Bundle, and onResume fetches again
 * when preference flags ask for it.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.DigiSenseListAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.DigisenseModel;
import com.beltatix.customer.models.ShowCaseModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.MyShowCaseUtil;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

/**
 * Implements WebServiceCallback so the reply to utils.serviceCalls comes back to
 * onServiceResponse, tagged with the request code sent with the call.
 */
public class DigisenseFragment extends BaseFragment implements WebServiceCallback {

    /**
     * Request code sent with the details call and checked in onServiceResponse; replies with any
     * other code are ignored.
     */
    private static final int GET_DETAILS_CALLBACK = 1;

    /**
     * Root view cached across initUI calls, so a later call reuses the same hierarchy and bound
     * fields instead of inflating again.
     */
    private View view;
    /**
     * Tractor read from the arguments; parseResponse overwrites its fields in place and every
     * opened fragment receives it.
     */
    private TractorModel tractorModel;
    private TextView tvModelName, tvChassisNo, tvModelNickname;
    private ImageView imgTractor;
    private RecyclerView rvDigisense;
    /**
     * Rows from utils.getDigisenseList; the showcase also reads it, one step per row that is on
     * screen.
     */
    private ArrayList<DigisenseModel> listDigisense;
    private Utilities utils;

    private TextView tvDailyTracking, tvTractorDetails, tvTractorHealth;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Only the first call inflates, so initViews, and the details request it makes, run once
        // per fragment instance.
        if (view == null) {
            // No parent is passed, so the inflated root is not attached to the container here.
            view = inflater.inflate(R.layout.fragment_digisense, null);
            initViews();
        }
        return view;
    }

    private void initViews() {

        // With no arguments tractorModel stays null. The key is the enum constant's name, the same
        // key the bundles in onClick use.
        if (getArguments() != null) {
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        }
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(requireActivity(), getClass().getSimpleName(), getClass().getSimpleName());
        listDigisense = utils.getDigisenseList(getContext());
        tvModelName = (TextView) view.findViewById(R.id.tvModelName);
        tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNo);
        tvModelNickname = (TextView) view.findViewById(R.id.tvModelNickname);
        imgTractor = (ImageView) view.findViewById(R.id.imgTractor);
        rvDigisense = (RecyclerView) view.findViewById(R.id.rvDigisense);
        tvTractorDetails = (TextView) view.findViewById(R.id.tvTractorDetails);
        // Clicks on the three header labels are handled by onClick below.
        tvTractorDetails.setOnClickListener(this);

        tvTractorHealth = (TextView) view.findViewById(R.id.tvTractorHealth);
        tvTractorHealth.setOnClickListener(this);

        tvDailyTracking = (TextView) view.findViewById(R.id.tvDailyTracking);
        tvDailyTracking.setOnClickListener(this);

        // The layout manager lays the rows out vertically and is built from the application
        // context.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvDigisense.setLayoutManager(linearLayoutManager);
        rvDigisense.setItemAnimator(new DefaultItemAnimator());

        // No adapter is set here; the list stays empty until a reply reaches setDetails.
        getDetails();
    }

    private void getDetails() {
        // When offline only a snackbar is shown, no request is made and setDetails never runs, so
        // header and list stay empty.
        if (utils.isInternetWorking(getContext())) {
            // The reply comes back through onServiceResponse with GET_DETAILS_CALLBACK, and the
            // loader message string goes along with the call.
            utils.serviceCalls(getContext(), getResources().getString(R.string.SC_GET_NICKNAME_URL), 1, getJsonRequest(), true, GET_DETAILS_CALLBACK, this, getString(R.string.loaderMsg));
        } else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
    }

    /**
     * Builds a body such as {"chasis_no": ..., "vin": ...}, with the keys taken from the JsonTags
     * constant names; a JSONException is printed and whatever was already put is still returned.
     */
    private String getJsonRequest() {
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put(JsonTags.chasis_no.name(), tractorModel.getChassisNo());
            mainObject.put(JsonTags.vin.name(), tractorModel.getVin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject.toString();
    }

    /**
     * Empty model name or chassis number shows the NA string; the nickname is shown as it is.
     */
    private void setDetails() {
        if (tractorModel != null) {
            tvModelName.setText(TextUtils.isEmpty(tractorModel.getTractorModel()) ? getString(R.string.NA) : tractorModel.getTractorModel());
            tvChassisNo.setText(TextUtils.isEmpty(tractorModel.getChassisNo()) ? getString(R.string.NA) : tractorModel.getChassisNo());
            tvModelNickname.setText(tractorModel.getTractorNickname());

            // One model name uses a bundled drawable; others load the remote image with the
            // placeholder during loading and on error, or the placeholder alone when the URL is
            // empty.
            if (tractorModel.getTractorModel().equalsIgnoreCase("Beltatix-963FE")) {
                imgTractor.setImageResource(R.drawable.beltatix_963_fe);
            } else {
                if (!utils.isEmptyString(tractorModel.getImageUrl()))
                    PicassoTrustAll.getInstance(getActivity()).load(tractorModel.getImageUrl())
                            .transform(utils.getTransformation(imgTractor))
                            .placeholder(R.drawable.tractor_placeholder)
                            .error(R.drawable.tractor_placeholder)
                            .into(imgTractor);
                else
                    imgTractor.setImageResource(R.drawable.tractor_placeholder);
            }
        }

        // A new adapter with the current alert count is made on every call, and each call
        // registers another showcase layout listener.
        rvDigisense.setAdapter(new DigiSenseListAdapter(listDigisense, tractorModel.getAlertCount()));
        addOnGlobalLayoutListener();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, before the navigation below.
        super.onClick(view);

        // The bundle is built for every click, even for ids the switch ignores.
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);

        switch (view.getId()) {
            case R.id.tvDailyTracking:
                DigisenseTractorUsageFragment digisenseTractorUsageFragment = new DigisenseTractorUsageFragment();
                digisenseTractorUsageFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, digisenseTractorUsageFragment, "DigisenseTractorUsageFragment", true);
                break;

            case R.id.tvTractorDetails:
                DigisenseTractorDetailsFragment digisenseTractorDetailsFragment = new DigisenseTractorDetailsFragment();
                digisenseTractorDetailsFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, digisenseTractorDetailsFragment, "DigisenseTractorDetailsFragment", true);
                break;

            case R.id.tvTractorHealth:
                DigisenseTractorHealthFragment digisenseTractorHealthFragment = new DigisenseTractorHealthFragment();
                digisenseTractorHealthFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, digisenseTractorHealthFragment, "DigisenseTractorHealthFragment", true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header fragment in headerContainer gets the screen title, a back icon and a settings
        // icon; when it is absent the header is left as it is.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.SMART_CONNECT),
                    true, true, true,
                    R.drawable.ic_back, true,
                    R.drawable.ic_setting_gray);
        }

        // The nickname flag is checked first and is not cleared here, only in onServiceResponse
        // after a successful status, so a failed reply leaves it set and the next resume fetches
        // again. If both flags are set, only this branch runs and the alert flag waits for a later
        // resume. On first display initViews has already fetched, so a set flag means a second
        // request.
        if (utils.getPreferenceBoolean(getActivity(), Preferences.IS_NICKNAME_UPDATED.name(), false)) {
            // recall getDetails() API
            getDetails();
        } else if (utils.getPreferenceBoolean(getActivity(), Preferences.IS_ALERT_CALLBACK.name(), false)) {
            // The alert flag is cleared before fetching, so it causes at most one refresh per
            // setting.
            utils.addPreferenceBoolean(getActivity(), Preferences.IS_ALERT_CALLBACK.name(), false);
            getDetails();
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops the top entry of mainContainer instead of leaving the screen.
        popFragment(R.id.mainContainer);
    }

    /**
     * Maps a position to a screen: 0 monitor, 1 alerts, 2 violations, 3 location services, 4 trip
     * listing, 5 subscription plan. The outer switch only lets 0 to 5 through, and any other
     * position does nothing.
     */
    public void openDigiSenseService(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);

        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                switch (position) {
                    case 0:
                        DigisenseMonitorFragment digisenseMonitorFragment = new DigisenseMonitorFragment();
                        digisenseMonitorFragment.setArguments(bundle);
                        replaceFragment(R.id.mainContainer, digisenseMonitorFragment, "DigisenseMonitorFragment", true);
                        break;

                    case 1:
                        DigiSenseAlertsFragment digiSenseAlertsFragment = new DigiSenseAlertsFragment();
                        digiSenseAlertsFragment.setArguments(bundle);
                        replaceFragment(R.id.mainContainer, digiSenseAlertsFragment, "DigiSenseAlertsFragment", true);
                        break;

                    case 2:
                        DigiSenseViolationsFragment digiSenseViolationsFragment = new DigiSenseViolationsFragment();
                        digiSenseViolationsFragment.setArguments(bundle);
                        replaceFragment(R.id.mainContainer, digiSenseViolationsFragment, "DigiSenseViolationsFragment", true);
                        break;

                    case 3:
                        DigiSenseLocationServicesFragment digiSenseLocationServicesFragment = new DigiSenseLocationServicesFragment();
                        digiSenseLocationServicesFragment.setArguments(bundle);
                        replaceFragment(R.id.mainContainer, digiSenseLocationServicesFragment, "DigiSenseLocationServicesFragment", true);
                        break;

                    case 4:
                        MultiTripListing multiTripListing = new MultiTripListing();
                        multiTripListing.setArguments(bundle);
                        replaceFragment(R.id.mainContainer, multiTripListing, "MultiTripListing", true);
                        break;

                    case 5:
                        SubscriptionPlanFragment subscriptionPlanFragment = new SubscriptionPlanFragment();
                        subscriptionPlanFragment.setArguments(bundle);
                        replaceFragment(R.id.mainContainer, subscriptionPlanFragment, "SubscriptionPlanFragment", true);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String apiResponse, int callback) {
        if (isSuccess) {
            if (callback == GET_DETAILS_CALLBACK) {
                if (!TextUtils.isEmpty(apiResponse)) {
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse);
                        if (jsonObject.getBoolean(Extras.Status.name())) {
                            // Cleared only after the server reports success, so onResume stops
                            // fetching again for a nickname change.
                            utils.addPreferenceBoolean(getActivity(), Preferences.IS_NICKNAME_UPDATED.name(), false);
                            parseResponse(jsonObject);
                        } else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            setDetails();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                        setDetails();
                    }
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                }
            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    /**
     * Reads the Data object and stores each string through validateStringValue. getString throws
     * on a missing key, which stops the remaining assignments. For example, with Vin absent the
     * nickname and alert count are updated, but VIN, image URL, chassis, model and isLWT keep
     * their old values. A missing Data object updates nothing, and an absent isLWT alone gives
     * false through optBoolean.
     */
    private void parseResponse(JSONObject jsonObject) {
        try {
            JSONObject jObject = jsonObject.getJSONObject(JsonTags.Data.name());
            tractorModel.setTractorNickname(utils.validateStringValue(jObject.getString(JsonTags.Nickname.name())));
            tractorModel.setAlertCount(utils.validateStringValue(jObject.getString(JsonTags.currentMonthAlertCount.name())));
            tractorModel.setVin(utils.validateStringValue(jObject.getString(JsonTags.Vin.name())));
            tractorModel.setImageUrl(utils.validateStringValue(jObject.getString(JsonTags.TractorImageURL.name())));
            tractorModel.setChassisNo(utils.validateStringValue(jObject.getString(JsonTags.Chasis.name())));
            tractorModel.setTractorModel(utils.validateStringValue(jObject.getString(JsonTags.Model.name())));
            tractorModel.setLWT(jObject.optBoolean(JsonTags.isLWT.name()));

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // finally makes the screen refresh whether parsing finished or stopped early.
            setDetails();
        }
    }

    /**
     * Opens the settings screen for the same tractor in mainContainer.
     */
    public void onRightMenuClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
        DigisenseSettingsFragment digisenseSettingsFragment = new DigisenseSettingsFragment();
        digisenseSettingsFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, digisenseSettingsFragment, "DigisenseSettingsFragment", true);
    }

    /**
     * Waits for the next layout pass and then 500 ms more before building the steps, so the rows
     * exist and have been measured when their sizes are read.
     */
    private void addOnGlobalLayoutListener() {

        // One tag is shared by every step and passed to MyShowCaseUtil as well.
        final String DIGISENESE_SHOWCASE = JsonTags.DIGISENSE_SHOWCASE.name();

        rvDigisense.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Wait for the list items to be measured before building the showcase steps
                rvDigisense.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The delayed task can run after the fragment is detached;
                            // getResources would then throw, so nothing is built.
                            if (isAdded()) {
                                ArrayList<ShowCaseModel> showCaseModels = new ArrayList<>();

                                // getChildAt only returns rows that are laid out, so rows off
                                // screen get no step: with 6 rows and 4 visible, 4 steps are made.
                                // "Ok" is tied to the last list index, so when that row is off
                                // screen every step has "Got it!".
                                for (int i = 0; i < listDigisense.size(); i++) {
                                    View childAt = rvDigisense.getChildAt(i);
                                    if (childAt != null) {
                                        ShowCaseModel showCaseModel = new ShowCaseModel();
                                        showCaseModel.setTarget(childAt);
                                        if (i < listDigisense.size() - 1)
                                            showCaseModel.setMsgDismiss(getResources().getString(R.string.Next));
                                        showCaseModel.setContent(listDigisense.get(i).getShowcaseViewDescription());
                                        showCaseModel.setMsgSkip(i < listDigisense.size() - 1 ? "Got it!" : "Ok");
                                        // The highlight rectangle uses the row's measured size,
                                        // which is why the delay waits for measurement.
                                        showCaseModel.setShape(new RectangleShape(childAt.getMeasuredWidth(), childAt.getMeasuredHeight()));
                                        showCaseModel.setTag(DIGISENESE_SHOWCASE);
                                        // These positions are list indexes; setShowcaseView
                                        // renumbers them after the header steps.
                                        showCaseModel.setDismissPosition(i);
                                        showCaseModels.add(showCaseModel);
                                    }
                                }

                                setShowcaseView(showCaseModels, DIGISENESE_SHOWCASE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

                // Removing the listener inside its own callback limits it to one scheduled build
                // per registration, even though later layouts keep happening.
                rvDigisense.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Puts three fixed steps for the details, daily tracking and health labels ahead of the row
     * steps and hands the whole sequence to MyShowCaseUtil for the current activity under the
     * given tag.
     */
    private void setShowcaseView(ArrayList<ShowCaseModel> showCaseModels, String tag) {
        ArrayList<ShowCaseModel> showcaseArray = new ArrayList<>();

        ShowCaseModel showCaseModel = new ShowCaseModel();
        showCaseModel.setTarget(tvTractorDetails);
        showCaseModel.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        showCaseModel.setContent(getActivity().getResources().getString(R.string.SMART_CONNECT_TRACTOR_DETAIL_DESCRIPTION));
        showCaseModel.setMsgSkip("Got it!");
        showCaseModel.setShape(new RectangleShape(tvTractorDetails.getMeasuredWidth(), tvTractorDetails.getMeasuredHeight()));
        showCaseModel.setDismissPosition(0);
        showCaseModel.setTag(tag);

        ShowCaseModel showCaseModel1 = new ShowCaseModel();
        showCaseModel1.setTarget(tvDailyTracking);
        showCaseModel1.setContent(getString(R.string.SMART_CONNECT_TRACTOR_DAILY_TRACKING_DESCRIPTION));
        showCaseModel1.setTag(tag);
        showCaseModel1.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        showCaseModel1.setShape(new RectangleShape(tvDailyTracking.getMeasuredWidth(), tvDailyTracking.getMeasuredHeight()));
        showCaseModel1.setMsgSkip("Got it!");
        showCaseModel1.setDismissPosition(1);

        ShowCaseModel showCaseModel2 = new ShowCaseModel();
        showCaseModel2.setTarget(tvTractorHealth);
        showCaseModel2.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        showCaseModel2.setContent(getString(R.string.SMART_CONNECT_TRACTOR_HEALTH_DESCRIPTION));
        showCaseModel2.setMsgSkip("Got it!");
        showCaseModel2.setShape(new RectangleShape(tvTractorHealth.getMeasuredWidth(), tvTractorHealth.getMeasuredHeight()));
        showCaseModel2.setDismissPosition(2);
        showCaseModel2.setTag(tag);

        showcaseArray.add(showCaseModel);
        showcaseArray.add(showCaseModel1);
        showcaseArray.add(showCaseModel2);

        // Row steps arrive numbered 0, 1, 2, 3, which would clash with header steps 0 to 2; after
        // the loop below they become 3 to 6.
        showcaseArray.addAll(showCaseModels);

        // Renumber so the header steps come before the list item steps
        for (int i = 0; i < showcaseArray.size(); i++) {
            showcaseArray.get(i).setDismissPosition(i);
        }

        MyShowCaseUtil.getInstance().setShowcase((AppCompatActivity) getActivity(), tag, showcaseArray);
    }

    /**
     * Only 3 to 6 scroll, to adapter positions 1 to 4; for example 5 scrolls to 3. Under
     * setShowcaseView's numbering, steps 3 to 6 are the first four row steps, so the scroll lands
     * one row past the row that step highlights.
     */
    public void onShowCaseClick(int position) {
        if (position == 3 || position == 4 || position == 5 || position == 6) {
            rvDigisense.scrollToPosition(position - 2);
        }
    }
}
