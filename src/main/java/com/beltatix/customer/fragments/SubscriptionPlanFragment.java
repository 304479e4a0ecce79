/*
 * Shows the tractor passed in the fragment arguments, loads its subscription plans from a web
 * service and starts payment for a chosen plan. initUI runs initViews once to fill in the tractor
 * details. Each onResume resets the header and requests the plans. onServiceResponse routes
 * replies by request code: the plan list fills the adapter, and the payment reply's Data URL opens
 * in a Custom Tab. onRowClick keeps the tapped plan in selectedSubscriptionPlan. It pays at once
 * or first asks for confirmation, depending on isCurrentPlanExpired.
 */
package com.beltatix.customer.fragments;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.SubscriptionPlansAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.SubscriptionPlanModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPlanFragment extends BaseFragment implements WebServiceCallback, InterfaceAlertDismiss {

    /**
     * Request codes passed to utils.serviceCalls and matched again in onServiceResponse to tell
     * the plan-list reply from the payment reply.
     */
    private static final int GET_SUBSCRIPTION_PLANS_CALLBACK = 1;
    private static final int SUBSCRIPTION_PLAN_PAYMENT_CALLBACK = 2;
    /**
     * Alert id given to utils.showAlert for the confirmation dialog and matched in onButtonClick.
     * Alerts shown with id 0 fall through that switch and do nothing.
     */
    private static final int PAYMENT_CONFIRMATION_CALLBACK = 4;
    private View view;
    private RecyclerView rvGeneric;
    private TextView txtNoData;
    private TextView tvCount;
    private TextView tvTractorModel;
    private TextView tvChassisNo;
    private TextView tvCurrentExpiryDate;
    private TextView tvCurrentPlanName;
    private TractorModel tractorModel;
    private ArrayList<SubscriptionPlanModel> listSubscriptionPlans;
    private LinearLayout llTractorDetails;
    private CardView cvCurrentPlan;
    private Utilities utils;
    private DateTimeFormatter formatter;
    /**
     * Holds the row tapped in onRowClick, so the confirmation alert's later button callback knows
     * which plan to pay for.
     */
    private SubscriptionPlanModel selectedSubscriptionPlan;
    private TextView tvVinNumber;
    /**
     * Starts true, so with no current plan a tap goes straight to payment. It is updated only when
     * a reply carries a non-empty current plan name; otherwise it keeps its earlier value.
     */
    private boolean isCurrentPlanExpired = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is kept across calls, so a fragment coming back from the back stack reuses its
        // inflated views and skips initViews.
        if (view == null) {
            view = inflater.inflate(R.layout.generic_recyclerview, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        listSubscriptionPlans = new ArrayList<>();
        // setDetails and both request builders call methods on tractorModel, so this screen
        // expects the TRACTOR_INFO argument to be set.
        if (getArguments() != null)
            tractorModel = (TractorModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_INFO.name()));
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        tvCount = (TextView) view.findViewById(R.id.tvCount);
        tvTractorModel = (TextView) view.findViewById(R.id.tvTractorModel);
        tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNo);
        tvCurrentExpiryDate = (TextView) view.findViewById(R.id.tvCurrentExpiryDate);
        tvCurrentPlanName = (TextView) view.findViewById(R.id.tvCurrentPlanName);
        llTractorDetails = (LinearLayout) view.findViewById(R.id.llTractorDetails);
        // The generic list layout is reused here, and this screen turns on its tractor details
        // panel.
        llTractorDetails.setVisibility(View.VISIBLE);
        cvCurrentPlan = (CardView) view.findViewById(R.id.cvCurrentPlan);
        tvVinNumber = (TextView) view.findViewById(R.id.tvVinNumber);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(linearLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        // Adds 40 units of vertical spacing between plan cards through the custom decoration.
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(40));
        rvGeneric.setNestedScrollingEnabled(false);
        rvGeneric.setHasFixedSize(true);
        setDetails();
    }

    private void getSubscriptionPlans() {
        // Without a working connection no request is sent and only a snackbar is shown.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_SUBSCRIPTION_PLANS_URL), GET_SUBSCRIPTION_PLANS_CALLBACK, getJsonRequest(), true, GET_SUBSCRIPTION_PLANS_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the plan-list request from the stored customer id and the tractor VIN. The id falls
     * back to "0" when no USER_ID preference is saved.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.Customer_id.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
            jsonObject.put(JsonTags.Vin_no.name(), tractorModel.getVin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void setDetails() {
        tvTractorModel.setText(tractorModel.getTractorModel());
        tvChassisNo.setText(tractorModel.getChassisNo());
        tvVinNumber.setText(tractorModel.getVin());
    }

    private void setAdapter() {
        // A new adapter is attached only when plans were parsed. An empty reply leaves whatever
        // adapter is already set, and txtNoData is not changed here.
        if (listSubscriptionPlans.size() > 0) {
            SubscriptionPlansAdapter subscriptionPlansAdapter = new SubscriptionPlansAdapter(listSubscriptionPlans);
            rvGeneric.setAdapter(subscriptionPlansAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is set on every resume: a title, a back icon on the left and no right icon.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.TXT_SUBSCRIPTION_PLANS), false, true, R.drawable.ic_back, false, 0);
        }
        // The plans are fetched on every resume, so the list and current-plan card refresh when
        // the user returns from the payment page.
        getSubscriptionPlans();
    }

    @Override
    public void onServiceResponse(boolean status, String output, int requestCode) {
        switch (requestCode) {
            case GET_SUBSCRIPTION_PLANS_CALLBACK:
                // A failed call or an empty body is dropped without any message. Parse errors are
                // only printed.
                if (status && output.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        if (jsonObject.getBoolean(Extras.Status.name()))
                            parseSubscriptionPlans(jsonObject.getJSONObject(JsonTags.Data.name()));
                        else {
                            utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SUBSCRIPTION_PLAN_PAYMENT_CALLBACK:
                // A failed payment call ends here with no alert.
                if (!status) {
                    break;
                }
                if (!TextUtils.isEmpty(output)) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            // On success, Data holds the payment page URL as a plain string.
                            openWebView(jsonObject.getString(JsonTags.Data.name()));
                        } else {
                            // The alert uses id 0, so dismissing it triggers no follow-up action
                            // in onButtonClick.
                            utils.showAlert(getActivity(), this, jsonObject.getString(JsonTags.Message.name()), "", getString(R.string.OK), "", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                    }
                } else {
                    utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                }
                break;

        }
    }

    /**
     * Expects Data to hold the ListSubs array plus the current plan's Name, is_expired and
     * Expiry_date. A JSONException at any point stops parsing, so the list may be left partly
     * filled and no adapter is set.
     */
    private void parseSubscriptionPlans(JSONObject jsonData) {
        try {
            // Cleared first, because plans are re-fetched on each resume and would otherwise pile
            // up as duplicates.
            listSubscriptionPlans.clear();
            JSONArray jsonArray = jsonData.getJSONArray(JsonTags.ListSubs.name());
            // The current-plan card is shown only when the Name, after stringValueToSave, is
            // non-empty. Otherwise the card is hidden and isCurrentPlanExpired is left unchanged.
            if (!TextUtils.isEmpty(utils.stringValueToSave(jsonData.getString(JsonTags.Name.name())))) {
                cvCurrentPlan.setVisibility(View.VISIBLE);
                tvCurrentPlanName.setText(jsonData.getString(JsonTags.Name.name()));
                isCurrentPlanExpired = utils.getBoolFromJsonObject(jsonData, JsonTags.is_expired.name());
                // Converts the expiry from the server's millisecond datetime format into the local
                // month-name format for display.
                tvCurrentExpiryDate.setText(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_MIILI, jsonData.getString(JsonTags.Expiry_date.name()), formatter.LOCAL_MMM_FORMAT));
            } else {
                cvCurrentPlan.setVisibility(View.GONE);
            }
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SubscriptionPlanModel subscriptionPlan = new SubscriptionPlanModel();
                    // Each field is read with getString, so one missing key in any plan aborts the
                    // rest of the loop.
                    subscriptionPlan.setPlanAmount(utils.stringValueToSave(jsonObject.getString(JsonTags.Amount.name())));
                    subscriptionPlan.setPlanName(utils.stringValueToSave(jsonObject.getString(JsonTags.Name.name())));
                    subscriptionPlan.setPlanId(utils.stringValueToSave(jsonObject.getString(JsonTags.Id.name())));
                    subscriptionPlan.setPlanDetails(utils.stringValueToSave(jsonObject.getString(JsonTags.Plan_details.name())));
                    subscriptionPlan.setDaysValidity(utils.stringValueToSave(jsonObject.getString(JsonTags.Days.name())));
                    subscriptionPlan.setMonthsValidity(utils.stringValueToSave(jsonObject.getString(JsonTags.Months.name())));
                    listSubscriptionPlans.add(subscriptionPlan);
                }
            }
            setAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the payment request for the given plan. Its reply comes back through onServiceResponse
     * under SUBSCRIPTION_PLAN_PAYMENT_CALLBACK.
     */
    public void proceedToPayment(SubscriptionPlanModel subscriptionPlanModel) {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SUBSCRIPTION_PLAN_PAYMENT_URL), SUBSCRIPTION_PLAN_PAYMENT_CALLBACK, getPaymentRequest(subscriptionPlanModel), true, SUBSCRIPTION_PLAN_PAYMENT_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getPaymentRequest(SubscriptionPlanModel subscriptionPlanModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The name and phone number fall back to "0" when they are not stored.
            jsonObject.put(JsonTags.name.name(), utils.getPreference(getActivity(), Preferences.FULL_NAME.name(), "0"));
            jsonObject.put(JsonTags.contactNumber.name(), utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), "0"));
            jsonObject.put(JsonTags.amount.name(), subscriptionPlanModel.getPlanAmount());
            jsonObject.put(JsonTags.customer_id.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
            // is_guest_user is the inverse of IS_LOGIN. With no saved login flag it defaults to
            // false, so the user is sent as a guest (true).
            jsonObject.put(JsonTags.is_guest_user.name(), !utils.getPreferenceBoolean(getActivity(), Preferences.IS_LOGIN.name(), false));
            jsonObject.put(JsonTags.subid.name(), subscriptionPlanModel.getPlanId());
            jsonObject.put(JsonTags.days.name(), subscriptionPlanModel.getDaysValidity());
            jsonObject.put(JsonTags.vin_no.name(), tractorModel.getVin());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Opens the URL in a Custom Tab with a white toolbar and the page title shown. It lists the
     * activities that can handle the tab intent and pins Chrome's package when Chrome is among
     * them. Otherwise the system's default handler opens the URL.
     */
    private void openWebView(String url) {
        CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
        customTabsIntent.setToolbarColor(getResources().getColor(R.color.WHITE));
        customTabsIntent.setShowTitle(true);
        CustomTabsIntent customTabDemo = customTabsIntent.build();
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(customTabDemo.intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Prefer Chrome for the custom tab when it is installed
        for (ResolveInfo resolveInfo : resInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (TextUtils.equals(packageName, "com.android.chrome")) {
                customTabDemo.intent.setPackage("com.android.chrome");
            }
        }
        customTabDemo.launchUrl(getActivity(), Uri.parse(url));
    }

    /**
     * The plan is paid for only when status is false and the alert id is
     * PAYMENT_CONFIRMATION_CALLBACK. utils.showAlert decides which button reports false.
     */
    @Override
    public void onButtonClick(boolean status, int buttonNo) {
        if (!status) {
            switch (buttonNo) {
                case PAYMENT_CONFIRMATION_CALLBACK:
                    proceedToPayment(selectedSubscriptionPlan);
                    break;
            }
        }
    }

    @Override
    public void onButtonClick(boolean status, int buttonNo, int flag) {

    }

    /**
     * For example, if the last reply had a current plan with is_expired false, the tap shows the
     * YES/CANCEL confirmation before paying. If that plan has expired, or no current plan was ever
     * reported, payment starts at once.
     */
    public void onRowClick(SubscriptionPlanModel subscriptionPlanModel) {
        selectedSubscriptionPlan = subscriptionPlanModel;
        if (isCurrentPlanExpired)
            proceedToPayment(subscriptionPlanModel);
        else
            utils.showAlert(getActivity(), this, getString(R.string.MSG_CONFIRMATION_SMART_CONNECT_PAYMENT), getString(R.string.ALERT), getString(R.string.YES), getString(R.string.CANCEL), PAYMENT_CONFIRMATION_CALLBACK);
    }
}
