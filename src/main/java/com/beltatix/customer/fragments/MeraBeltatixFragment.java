/*
 * Shows the user's own tractors and implements in a three-tab screen, or a fixed set of sample
 * products for a visitor who is not identified. initUI inflates the layout once, and initViews
 * picks one of two paths. If IS_LOGIN is true or a PHONE_NUMBER is stored, fetchDetails posts a
 * request, onServiceResponse hands a successful reply to the handleData task, and that task fills
 * listTractors and listImplements and then opens tab 2. Otherwise the sample section and a login
 * prompt are shown. changeTabAppearance is the single entry for switching tabs: it stores
 * selectedTabIndex and routes to setListAdapter or setDefaultInfo. The public position-based
 * methods read from the same listTractors.
 */
package com.beltatix.customer.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.LoginActivity;
import com.beltatix.customer.adapters.ImplementsListAdapter;
import com.beltatix.customer.adapters.TractorListAdaper;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.MovableTextView;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.AccessoriesModel;
import com.beltatix.customer.models.ImplementsModel;
import com.beltatix.customer.models.ShowCaseModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.MyShowCaseUtil;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*User product listing*/
public class MeraBeltatixFragment extends BaseFragment implements WebServiceCallback {

    /**
     * The inflated root is cached, so a later initUI call for the same instance returns the same
     * hierarchy and initViews, with its listeners and its fetch, runs only once.
     */
    private View view;
    private Utilities utils;
    private RecyclerView rvMeraBeltatix;
    /**
     * Both lists are replaced as whole objects by parseResponse rather than changed in place, so
     * an adapter keeps the list it was built with until setListAdapter builds a new one.
     */
    private ArrayList<ImplementsModel> listImplements;
    private ArrayList<TractorModel> listTractors;

    /**
     * The three tab labels are reset and restyled on every tab switch; the count views show the
     * sizes of the two lists.
     */
    private TextView txtImplements, txtTractors, txtCODE, txtDefaultProducts, txtDefProductName1, txtDefProductName2,
            txtDefProductName3, txtTractorCount, txtImplementsCount, txtNoRecords, txtLoginInfoText;
    private Button btnViewAllProducts;
    private ImageView imgImplements, imgTractor, imgCODE, imgDefaultProduct1, imgDefaultProduct2, imgDefaultProduct3;
    /**
     * Tapping one of these containers switches tabs: rlImplements selects 1, rlTractors selects 2
     * and rlCODE selects 3.
     */
    private RelativeLayout rlImplements, rlTractors, rlCODE;
    /**
     * Holds 1 for implements, 2 for tractors or 3 for the code view. Only changeTabAppearance
     * writes it, and openProductsScreen reads it. It starts at 2, the same tab that both load
     * paths open.
     */
    private int selectedTabIndex = 2;
    /**
     * Body of tab 3. setListAdapter hides it at the start of every call and shows it only for tab
     * 3; tapping it opens a WebViewFragment.
     */
    private LinearLayout llCodeView;
    /**
     * Add button. It is shown for tabs 1 and 2 and hidden for tab 3, and it opens
     * AddAProductFragment.
     */
    private MovableTextView flBtnAdd;
    /**
     * Sample-products section. setListAdapter keeps it and rvMeraBeltatix from being visible
     * together, and on tab 3 it hides both.
     */
    private ScrollView svMeraBeltatixBottom;
    /**
     * Request code passed to serviceCalls and matched again in onServiceResponse. A reply that
     * carries any other code is ignored there.
     */
    private final int MERA_BELTATIX_CALLBACK = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view check makes repeated initUI calls cheap and keeps the fetched lists and the
        // selected tab across calls.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mera_beltatix, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        // The class's simple name is passed as both the screen name and the screen class.
        utils.recordScreenViews(getActivity(), MeraBeltatixFragment.class.getSimpleName(), MeraBeltatixFragment.class.getSimpleName());
        // The lists are created empty before anything can read them, so the offline path in
        // fetchDetails can call setListAdapter(2) right away and show counts of 0.
        listImplements = new ArrayList<>();
        listTractors = new ArrayList<>();

        txtImplements = view.findViewById(R.id.txtImplements);
        txtTractors = view.findViewById(R.id.txtTractors);
        txtCODE = view.findViewById(R.id.txtCODE);

        txtImplementsCount = view.findViewById(R.id.txtImplementsCount);
        txtTractorCount = view.findViewById(R.id.txtTractorCount);
        txtNoRecords = view.findViewById(R.id.txtNoRecords);
        txtLoginInfoText = view.findViewById(R.id.txtLoginInfoText);
        // Hidden from the start; shown with the sample products of a guest.
        txtLoginInfoText.setVisibility(View.GONE);

        imgImplements = view.findViewById(R.id.imgImplements);
        imgTractor = view.findViewById(R.id.imgTractor);
        imgCODE = view.findViewById(R.id.imgCODE);

        txtDefaultProducts = view.findViewById(R.id.txtDefaultProducts);
        txtDefProductName1 = view.findViewById(R.id.txtDefProductName1);
        txtDefProductName2 = view.findViewById(R.id.txtDefProductName2);
        txtDefProductName3 = view.findViewById(R.id.txtDefProductName3);
        imgDefaultProduct1 = view.findViewById(R.id.imgDefaultProduct1);
        imgDefaultProduct2 = view.findViewById(R.id.imgDefaultProduct2);
        imgDefaultProduct3 = view.findViewById(R.id.imgDefaultProduct3);
        btnViewAllProducts = view.findViewById(R.id.btnViewAllProducts);
        // The fragment itself is the listener for every clickable view here, so each click ends up
        // in onClick below, which dispatches on the view id.
        btnViewAllProducts.setOnClickListener(this);
        txtLoginInfoText.setOnClickListener(this);

        Button btnTakeATour = view.findViewById(R.id.btnTakeATour);
        btnTakeATour.setOnClickListener(this);
        svMeraBeltatixBottom = view.findViewById(R.id.svMeraBeltatixBottom);

        rvMeraBeltatix = view.findViewById(R.id.rvMeraBeltatix);
        // The layout manager is built with the application context rather than the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvMeraBeltatix.setLayoutManager(layoutManager);

        rlImplements = view.findViewById(R.id.rlImplements);
        rlImplements.setOnClickListener(this);

        rlTractors = view.findViewById(R.id.rlTractors);
        rlTractors.setOnClickListener(this);

        rlCODE = view.findViewById(R.id.rlCODE);
        rlCODE.setOnClickListener(this);

        llCodeView = view.findViewById(R.id.llCodeView);
        llCodeView.setOnClickListener(this);

        flBtnAdd = view.findViewById(R.id.flBtnAdd);
        flBtnAdd.setOnClickListener(this);

        // Same test as in changeTabAppearance. A visitor counts as identified when IS_LOGIN is
        // true or when PHONE_NUMBER is non-empty. For example, IS_LOGIN false with a stored phone
        // number still fetches, and getJsonRequest then sends the phone number instead of a
        // customer id.
        if (utils.getPreferenceBoolean(getActivity(), Preferences.IS_LOGIN.name(), false) || !utils.isEmptyString(utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), ""))) {
            rvMeraBeltatix.setVisibility(View.VISIBLE);
            svMeraBeltatixBottom.setVisibility(View.GONE);
            fetchDetails();
        } else {
            svMeraBeltatixBottom.setVisibility(View.VISIBLE);
            rvMeraBeltatix.setVisibility(View.GONE);
            // Visitor path: the identity test fails again inside changeTabAppearance, so tab 2 is
            // highlighted, the login prompt becomes visible and the tractor samples are filled in.
            changeTabAppearance(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header lives in headerContainer. When no TitleBarFragment is found there, the title
        // update is skipped.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            // Sets the screen title, the back icon and the add icon; a tap on the right-hand icon
            // is expected to reach onRightClick.
            fragment.setHeaderTitleAndSideIcon(getString(R.string.mera_beltatix), false, true, R.drawable.ic_back, false, R.drawable.ic_add);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then this switch handles the ids this screen
        // owns. An id it does not list falls through with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtLoginInfoText:
                // Request code 103 must match the check in onActivityResult. Otherwise a
                // successful login would not refresh this screen.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 103);
                break;
            case R.id.rlImplements:
                changeTabAppearance(1);
                break;
            case R.id.rlTractors:
                changeTabAppearance(2);
                break;
            case R.id.rlCODE:
                changeTabAppearance(3);
                break;
            case R.id.btnViewAllProducts:
                openProductsScreen();
                break;
            case R.id.btnTakeATour:
                // The base URL and a string resource are joined here. openUrlInBrowser adds a
                // scheme only when the joined value lacks one.
                openUrlInBrowser(getBaseUrl() + getString(R.string.ABOUT_SWARJ_URL));
                break;
            case R.id.llCodeView:
                Fragment fragment = new WebViewFragment();
                Bundle args = new Bundle();
                args.putString(Extras.URL.name(), "https://products.example/en");
                args.putString(Extras.TITLE.name(), getString(R.string.mera_beltatix));
                fragment.setArguments(args);
                // The title of the opened page reuses this screen's title string, and the URL
                // travels under Extras.URL.
                replaceFragment(R.id.mainContainer, fragment, WebViewFragment.class.getSimpleName(), true);
                break;
            case R.id.flBtnAdd:
                replaceFragment(R.id.mainContainer, new AddAProductFragment(), AddAProductFragment.class.getSimpleName(), true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started with code 103 hides the prompt and
        // fetches. If the login is cancelled, the visitor view stays as it was.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            txtLoginInfoText.setVisibility(View.GONE);
            fetchDetails();
        }
    }

    private void openProductsScreen() {
        Fragment fragment = new NayaBeltatixFragment();
        Bundle arguments = new Bundle();
        // Copies the current tab into the Type argument one for one; for example, tab 3 sends Type
        // 3. Any other value would leave Type out of the bundle.
        switch (selectedTabIndex) {
            case 1:
                arguments.putInt(JsonTags.Type.name(), 1);
                break;
            case 2:
                arguments.putInt(JsonTags.Type.name(), 2);
                break;
            case 3:
                arguments.putInt(JsonTags.Type.name(), 3);
                break;
        }
        fragment.setArguments(arguments);
        replaceFragment(R.id.mainContainer, fragment, NayaBeltatixFragment.class.getSimpleName(), true);
    }

    private void openUrlInBrowser(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void fetchDetails() {
        // When online, the reply comes back later through onServiceResponse tagged with
        // MERA_BELTATIX_CALLBACK, and a loader message is shown meanwhile.
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.MERA_BELTATIX_URL), 1, getJsonRequest(), true, MERA_BELTATIX_CALLBACK, this, getString(R.string.loaderMsg));
        else {
            // Offline: no request is made, and tab 2 is drawn from whatever the lists already
            // hold. On first load they are empty, so both counts read 0 and the tractor samples
            // appear.
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
            setListAdapter(2);
        }
    }

    private String getJsonRequest() {
        JSONObject request = new JSONObject();
        try {
            // IS_LOGIN decides the key. A logged-in user is sent as CustomerId from USER_ID, and
            // anyone else as Phone from PHONE_NUMBER. Either value falls back to "0" when it was
            // never stored.
            if (utils.getPreferenceBoolean(getActivity(), Preferences.IS_LOGIN.name(), false)) {
                request.put(JsonTags.CustomerId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
            } else {
                request.put(JsonTags.Phone.name(), utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), "0"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the error is only printed and the object built so far is sent, possibly
        // with no keys at all.
        return request.toString();
    }

    @Override
    public void onBackPressed() {
        // Back pops the top of mainContainer and does not close the activity.
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isNetworkCallSuccess, String response, int requestCode) {
        // Only a network success with a non-empty body, valid JSON and a true Status reaches
        // handleData. An empty body, unreadable JSON or a failed call each show the generic error,
        // and a false Status shows the server's Message text instead.
        if (isNetworkCallSuccess) {
            if (requestCode == MERA_BELTATIX_CALLBACK) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        if (jsonResponse.getBoolean(JsonTags.Status.name())) {
                            // The parse runs through an AsyncTask. A new instance is created for
                            // each reply because an AsyncTask can be executed only once.
                            new handleData().execute(jsonResponse);
                        } else {
                            utils.showSnackBar(getActivity(), jsonResponse.getString(JsonTags.Message.name()), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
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
     * Runs parseResponse off the UI thread in doInBackground and then switches to tab 2 in
     * onPostExecute, which runs on the UI thread.
     */
    public class handleData extends AsyncTask<JSONObject, Void, Boolean> {
        boolean isSuccess = false;
        ProgressDialog bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(JSONObject... unit) {
            try {
                // The single JSONObject given to execute arrives as unit[0]. If parseResponse
                // throws something other than JSONException, such as a NumberFormatException, it
                // is caught here, isSuccess stays false and the fields keep their earlier lists.
                isSuccess = parseResponse(unit[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // getContext is null once the fragment has been detached while the task was running.
            // Returning here skips the tab switch, which needs resources and views.
            if (getContext() == null)
                return;
            // After every load, tab 2 is shown, whichever tab was selected before. This also
            // resets selectedTabIndex to 2 and rebuilds the adapter on the new lists.
            changeTabAppearance(2);
        }
    }

    /**
     * Fills listTractors and listImplements from a response whose Status is already known to be
     * true, and always returns true. New lists are built and swapped in at the end, so a refetch
     * replaces the old rows instead of adding to them, and an adapter already holding the old lists
     * keeps them until a new adapter is set.
     */
    private boolean parseResponse(JSONObject jsonResponse) {
        ArrayList<TractorModel> listTractors = new ArrayList<>();
        ArrayList<ImplementsModel> listImplements = new ArrayList<>();
        try {
            if (jsonResponse.getBoolean(JsonTags.Status.name())) {
                // Data.TractorList must exist. If it or Data is missing, a JSONException jumps to
                // the catch below, and both fields are still replaced, here with empty lists.
                JSONArray jsonTractorList = jsonResponse.getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.TractorList.name());
                if (jsonTractorList.length() > 0) {
                    for (int i = 0; i < jsonTractorList.length(); i++) {
                        JSONObject tractorObj = jsonTractorList.getJSONObject(i);
                        TractorModel tractorModel = new TractorModel();
                        // A present but empty ChassisNo is replaced by the NA string, while a
                        // missing key leaves the chassis number unset.
                        if (tractorObj.has(JsonTags.ChassisNo.name())) {
                            tractorModel.setChassisNo(tractorObj.getString(JsonTags.ChassisNo.name()));
                            if (utils.isEmptyString(tractorModel.getChassisNo())) {
                                tractorModel.setChassisNo(getString(R.string.NA));
                            }
                        }
                        if (tractorObj.has(JsonTags.Amount.name())) {
                            // For tractors, Amount is stored as the raw string; implements convert
                            // Amount through getDouble and formatToDecimalFormat instead.
                            tractorModel.setPrice(tractorObj.getString(JsonTags.Amount.name()));
                        }

                        if (tractorObj.has(JsonTags.Colour.name())) {
                            tractorModel.setColor(tractorObj.getString(JsonTags.Colour.name()));
                        }

                        if (tractorObj.has(JsonTags.ModelName.name())) {
                            tractorModel.setTractorModel(tractorObj.getString(JsonTags.ModelName.name()));
                        }

                        if (tractorObj.has(JsonTags.PurchasedDate.name())) {
                            tractorModel.setPurchaseDate(tractorObj.getString(JsonTags.PurchasedDate.name()));
                        }

                        if (tractorObj.has(JsonTags.TractorImageURL.name())) {
                            tractorModel.setImageUrl(tractorObj.getString(JsonTags.TractorImageURL.name()));
                        }

                        if (tractorObj.has(JsonTags.NextServiceDate.name())) {
                            // The date is normalised by validateStringValue and then formatted
                            // twice from SERVER_DATE_FORMAT, once into a date string and once into
                            // a time string.
                            String serviceScheduleDate = utils.validateStringValue(tractorObj.getString(JsonTags.NextServiceDate.name()));
                            if (!utils.isEmptyString(serviceScheduleDate)) {
                                tractorModel.setServiceScheduleDate(utils.formatDate(serviceScheduleDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.SIMPLE_DATE_FORMAT)));
                                tractorModel.setServiceScheduleTime(utils.formatDate(serviceScheduleDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.TIME_FORMAT)));
                            }
                        }

                        if (tractorObj.has(JsonTags.AddedBy.name())) {
                            // A tractor counts as own only when AddedBy equals Company, ignoring
                            // case; any other text, or no AddedBy key, gives false.
                            tractorModel.setOwn(tractorObj.getString(JsonTags.AddedBy.name()).equalsIgnoreCase("Company"));
                        } else {
                            tractorModel.setOwn(false);
                        }
                        // Due days are read only when no schedule date was set. For example, an
                        // object with no NextServiceDate and DaysLeft "12" gets 12, while any
                        // object with a formatted schedule date gets 0.
                        if (utils.isEmptyString(tractorModel.getServiceScheduleDate())) {
                            if (tractorObj.has(JsonTags.DaysLeft.name())) {
                                // Integer.parseInt throws NumberFormatException if
                                // validateIntValue hands back non-digits. That exception is not a
                                // JSONException, so it escapes this method and ends up in
                                // doInBackground.
                                tractorModel.setServiceDueDays(Integer.parseInt(utils.validateIntValue(tractorObj.getString(JsonTags.DaysLeft.name()))));
                            }
                        } else {
                            tractorModel.setServiceDueDays(0);
                        }
                        if (tractorObj.has(JsonTags.RatingNo.name())) {
                            tractorModel.setRating(Integer.parseInt(utils.validateIntValue(tractorObj.getString(JsonTags.RatingNo.name()))));
                        }
                        if (tractorObj.has(JsonTags.DealerName.name())) {
                            tractorModel.setDealerName(tractorObj.getString(JsonTags.DealerName.name()));
                        }
                        if (tractorObj.has(JsonTags.Vin.name())) {
                            tractorModel.setVin(tractorObj.getString(JsonTags.Vin.name()));
                        }
                        if (tractorObj.has(JsonTags.Nickname.name())) {
                            tractorModel.setTractorNickname(tractorObj.getString(JsonTags.Nickname.name()));
                        }
                        if (tractorObj.has(JsonTags.IsDigiSense.name())) {
                            // getBoolean accepts a JSON boolean or the strings true and false; any
                            // other value throws JSONException and ends the parse.
                            tractorModel.setDigiSense(tractorObj.getBoolean(JsonTags.IsDigiSense.name()));
                        }
                        if (tractorObj.has(JsonTags.currentMonthAlertCount.name())) {
                            tractorModel.setAlertCount(tractorObj.getString(JsonTags.currentMonthAlertCount.name()));
                        }
                        if (tractorObj.has(JsonTags.DealerID.name())) {
                            tractorModel.setDealerID(tractorObj.getString(JsonTags.DealerID.name()));
                        }
                        if (tractorObj.has(JsonTags.DealerLocation.name())) {
                            tractorModel.setDealerLocation(tractorObj.getString(JsonTags.DealerLocation.name()));
                        }
                        if (tractorObj.has(JsonTags.StateName.name())) {
                            tractorModel.setStateName(tractorObj.getString(JsonTags.StateName.name()));
                        }
                        if (tractorObj.has(JsonTags.StateID.name())) {
                            tractorModel.setStateID(tractorObj.getString(JsonTags.StateID.name()));
                        }
                        // Every array element becomes a model, even one that has none of the keys
                        // checked above.
                        listTractors.add(tractorModel);
                    }
                }

                // Data.ImplementList is required too. If it is missing, the tractors parsed so far
                // are kept and the implement list stays empty once the fields are swapped.
                JSONArray jsonImplementList = jsonResponse.getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.ImplementList.name());
                if (jsonImplementList.length() > 0) {
                    for (int i = 0; i < jsonImplementList.length(); i++) {
                        JSONObject implementsObj = jsonImplementList.getJSONObject(i);
                        ImplementsModel model = new ImplementsModel();
                        if (implementsObj.has(JsonTags.Name.name())) {
                            model.setName(implementsObj.getString(JsonTags.Name.name()));
                        }
                        if (implementsObj.has(JsonTags.BrandName.name())) {
                            model.setBrandName(implementsObj.getString(JsonTags.BrandName.name()));
                        }

                        if (implementsObj.has(JsonTags.PurchasedDate.name())) {
                            model.setPurchaseDate(implementsObj.getString(JsonTags.PurchasedDate.name()));
                        }

                        if (implementsObj.has(JsonTags.Code.name())) {
                            model.setCode(implementsObj.getString(JsonTags.Code.name()));
                        }
                        if (implementsObj.has(JsonTags.Amount.name())) {
                            // Amount must be numeric or a numeric string for getDouble, or a
                            // JSONException ends the parse at this implement.
                            model.setPrice(utils.formatToDecimalFormat(implementsObj.getDouble(JsonTags.Amount.name())));
                        }
                        if (implementsObj.has(JsonTags.Description.name())) {
                            model.setDescription(implementsObj.getString(JsonTags.Description.name()));
                        }
                        if (implementsObj.has(JsonTags.ImageURL.name())) {
                            model.setImageUrl(implementsObj.getString(JsonTags.ImageURL.name()));
                        }
                        listImplements.add(model);
                    }
                }

                JSONArray jsonAccessoryList = jsonResponse.getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.AccessoryList.name());
                if (jsonAccessoryList.length() > 0) {
                    for (int i = 0; i < jsonAccessoryList.length(); i++) {
                        JSONObject accessoryObj = jsonAccessoryList.getJSONObject(i);
                        AccessoriesModel model = new AccessoriesModel();
                        // The accessory name comes from Description when it is non-empty; when
                        // Description is empty, the Name key must be present or a JSONException is
                        // thrown.
                        if (accessoryObj.has(JsonTags.Description.name())) {
                            if (utils.isEmptyString(accessoryObj.getString(JsonTags.Description.name()))) {
                                model.setName(accessoryObj.getString(JsonTags.Name.name()));
                            } else {
                                model.setName(accessoryObj.getString(JsonTags.Description.name()));
                            }
                        }
                        if (accessoryObj.has(JsonTags.PurchasedDate.name())) {
                            model.setPurchaseDate(accessoryObj.getString(JsonTags.PurchasedDate.name()));
                        }
                        if (accessoryObj.has(JsonTags.TractorModel.name())) {
                            model.setTractorModel(accessoryObj.getString(JsonTags.TractorModel.name()));
                        }
                        if (accessoryObj.has(JsonTags.ChassisNo.name())) {
                            model.setChassisNo(accessoryObj.getString(JsonTags.ChassisNo.name()));
                            if (utils.isEmptyString(model.getChassisNo())) {
                                model.setChassisNo(getString(R.string.NA));
                            }
                        }
                        if (accessoryObj.has(JsonTags.ImageURL.name())) {
                            model.setImageUrl(accessoryObj.getString(JsonTags.ImageURL.name()));
                        }
                    }
                }
            } else {
                utils.showSnackBar(getActivity(), jsonResponse.getString(JsonTags.Message.name()), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
        this.listTractors = listTractors;
        this.listImplements = listImplements;
        return true;
    }

    /**
     * Parses a raw response string on the calling thread and then shows the tractors tab itself.
     * Like the JSONObject variant, it swaps in new list objects, so an adapter bound earlier
     * keeps showing the old lists until a new adapter is set.
     */
    private void parseResponse(String response) {
        try {
            // Unlike the JSONObject variant, this one assigns the fields before parsing. A failure
            // partway through therefore leaves the fields holding the rows parsed up to that
            // point, and a false Status leaves both empty.
            listTractors = new ArrayList<>();
            listImplements = new ArrayList<>();
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getBoolean(JsonTags.Status.name())) {
                // Same per-key rules as the JSONObject variant, but without the length checks
                // before the loops; an empty array simply runs no iterations.
                JSONArray jsonTractorList = jsonResponse.getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.TractorList.name());
                for (int i = 0; i < jsonTractorList.length(); i++) {
                    JSONObject tractorObj = jsonTractorList.getJSONObject(i);
                    TractorModel tractorModel = new TractorModel();
                    if (tractorObj.has(JsonTags.ChassisNo.name())) {
                        tractorModel.setChassisNo(tractorObj.getString(JsonTags.ChassisNo.name()));
                        if (utils.isEmptyString(tractorModel.getChassisNo())) {
                            tractorModel.setChassisNo(getString(R.string.NA));
                        }
                    }
                    if (tractorObj.has(JsonTags.Amount.name())) {
                        tractorModel.setPrice(tractorObj.getString(JsonTags.Amount.name()));
                    }

                    if (tractorObj.has(JsonTags.Colour.name())) {
                        tractorModel.setColor(tractorObj.getString(JsonTags.Colour.name()));
                    }

                    if (tractorObj.has(JsonTags.ModelName.name())) {
                        tractorModel.setTractorModel(tractorObj.getString(JsonTags.ModelName.name()));
                    }

                    if (tractorObj.has(JsonTags.PurchasedDate.name())) {
                        tractorModel.setPurchaseDate(tractorObj.getString(JsonTags.PurchasedDate.name()));
                    }

                    if (tractorObj.has(JsonTags.TractorImageURL.name())) {
                        tractorModel.setImageUrl(tractorObj.getString(JsonTags.TractorImageURL.name()));
                    }

                    if (tractorObj.has(JsonTags.NextServiceDate.name())) {
                        String serviceScheduleDate = utils.validateStringValue(tractorObj.getString(JsonTags.NextServiceDate.name()));
                        if (!utils.isEmptyString(serviceScheduleDate)) {
                            tractorModel.setServiceScheduleDate(utils.formatDate(serviceScheduleDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.SIMPLE_DATE_FORMAT)));
                            tractorModel.setServiceScheduleTime(utils.formatDate(serviceScheduleDate, getString(R.string.SERVER_DATE_FORMAT), getString(R.string.TIME_FORMAT)));
                        }
                    }

                    if (tractorObj.has(JsonTags.AddedBy.name())) {
                        tractorModel.setOwn(tractorObj.getString(JsonTags.AddedBy.name()).equalsIgnoreCase("Company"));
                    } else {
                        tractorModel.setOwn(false);
                    }
                    if (utils.isEmptyString(tractorModel.getServiceScheduleDate())) {
                        if (tractorObj.has(JsonTags.DaysLeft.name())) {
                            tractorModel.setServiceDueDays(Integer.parseInt(utils.validateIntValue(tractorObj.getString(JsonTags.DaysLeft.name()))));
                        }
                    } else {
                        tractorModel.setServiceDueDays(0);
                    }
                    if (tractorObj.has(JsonTags.RatingNo.name())) {
                        tractorModel.setRating(Integer.parseInt(utils.validateIntValue(tractorObj.getString(JsonTags.RatingNo.name()))));
                    }
                    if (tractorObj.has(JsonTags.DealerName.name())) {
                        tractorModel.setDealerName(tractorObj.getString(JsonTags.DealerName.name()));
                    }
                    if (tractorObj.has(JsonTags.Vin.name())) {
                        tractorModel.setVin(tractorObj.getString(JsonTags.Vin.name()));
                    }
                    if (tractorObj.has(JsonTags.Nickname.name())) {
                        tractorModel.setTractorNickname(tractorObj.getString(JsonTags.Nickname.name()));
                    }
                    if (tractorObj.has(JsonTags.IsDigiSense.name())) {
                        tractorModel.setDigiSense(tractorObj.getBoolean(JsonTags.IsDigiSense.name()));
                    }
                    if (tractorObj.has(JsonTags.currentMonthAlertCount.name())) {
                        tractorModel.setAlertCount(tractorObj.getString(JsonTags.currentMonthAlertCount.name()));
                    }
                    if (tractorObj.has(JsonTags.DealerID.name())) {
                        tractorModel.setDealerID(tractorObj.getString(JsonTags.DealerID.name()));
                    }
                    if (tractorObj.has(JsonTags.DealerLocation.name())) {
                        tractorModel.setDealerLocation(tractorObj.getString(JsonTags.DealerLocation.name()));
                    }
                    if (tractorObj.has(JsonTags.StateName.name())) {
                        tractorModel.setStateName(tractorObj.getString(JsonTags.StateName.name()));
                    }
                    if (tractorObj.has(JsonTags.StateID.name())) {
                        tractorModel.setStateID(tractorObj.getString(JsonTags.StateID.name()));
                    }
                    listTractors.add(tractorModel);
                }

                JSONArray jsonImplementList = jsonResponse.getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.ImplementList.name());
                for (int i = 0; i < jsonImplementList.length(); i++) {
                    JSONObject implementsObj = jsonImplementList.getJSONObject(i);
                    ImplementsModel model = new ImplementsModel();
                    if (implementsObj.has(JsonTags.Name.name())) {
                        model.setName(implementsObj.getString(JsonTags.Name.name()));
                    }
                    if (implementsObj.has(JsonTags.BrandName.name())) {
                        model.setBrandName(implementsObj.getString(JsonTags.BrandName.name()));
                    }

                    if (implementsObj.has(JsonTags.PurchasedDate.name())) {
                        model.setPurchaseDate(implementsObj.getString(JsonTags.PurchasedDate.name()));
                    }

                    if (implementsObj.has(JsonTags.Code.name())) {
                        model.setCode(implementsObj.getString(JsonTags.Code.name()));
                    }
                    if (implementsObj.has(JsonTags.Amount.name())) {
                        model.setPrice(utils.formatToDecimalFormat(implementsObj.getDouble(JsonTags.Amount.name())));
                    }
                    if (implementsObj.has(JsonTags.Description.name())) {
                        model.setDescription(implementsObj.getString(JsonTags.Description.name()));
                    }
                    if (implementsObj.has(JsonTags.ImageURL.name())) {
                        model.setImageUrl(implementsObj.getString(JsonTags.ImageURL.name()));
                    }
                    listImplements.add(model);
                }

                JSONArray jsonAccessoryList = jsonResponse.getJSONObject(JsonTags.Data.name()).getJSONArray(JsonTags.AccessoryList.name());
                for (int i = 0; i < jsonAccessoryList.length(); i++) {
                    JSONObject accessoryObj = jsonAccessoryList.getJSONObject(i);
                    AccessoriesModel model = new AccessoriesModel();
                    if (accessoryObj.has(JsonTags.Description.name())) {
                        if (utils.isEmptyString(accessoryObj.getString(JsonTags.Description.name()))) {
                            model.setName(accessoryObj.getString(JsonTags.Name.name()));
                        } else {
                            model.setName(accessoryObj.getString(JsonTags.Description.name()));
                        }
                    }
                    if (accessoryObj.has(JsonTags.PurchasedDate.name())) {
                        model.setPurchaseDate(accessoryObj.getString(JsonTags.PurchasedDate.name()));
                    }
                    if (accessoryObj.has(JsonTags.TractorModel.name())) {
                        model.setTractorModel(accessoryObj.getString(JsonTags.TractorModel.name()));
                    }
                    if (accessoryObj.has(JsonTags.ChassisNo.name())) {
                        model.setChassisNo(accessoryObj.getString(JsonTags.ChassisNo.name()));
                        if (utils.isEmptyString(model.getChassisNo())) {
                            model.setChassisNo(getString(R.string.NA));
                        }
                    }
                    if (accessoryObj.has(JsonTags.ImageURL.name())) {
                        model.setImageUrl(accessoryObj.getString(JsonTags.ImageURL.name()));
                    }
                }
            } else {
                utils.showSnackBar(getActivity(), jsonResponse.getString(JsonTags.Message.name()), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
        // Runs on every outcome, including a false Status or a JSONException, so tab 2 is always
        // redrawn from whatever the fields hold at this point.
        changeTabAppearance(2);
    }

    private void changeTabAppearance(int tabId) {
        // setTextAppearance(int) exists only from API 23, so older versions use the overload that
        // takes a context.
        if (Build.VERSION.SDK_INT < 23) {
            txtImplements.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
            txtTractors.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
            txtCODE.setTextAppearance(getActivity(), R.style.TEXT_OPEN_SANS_REGULAR);
        } else {
            txtImplements.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
            txtTractors.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
            txtCODE.setTextAppearance(R.style.TEXT_OPEN_SANS_REGULAR);
        }
        // All three tabs are reset to gray, normal weight and plain icons before the chosen one is
        // highlighted; doing the reset after the switch would erase the highlight.
        txtImplements.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
        txtImplements.setTypeface(txtImplements.getTypeface(), Typeface.NORMAL);

        txtTractors.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
        txtTractors.setTypeface(txtTractors.getTypeface(), Typeface.NORMAL);

        txtCODE.setTextColor(getResources().getColor(R.color.LIGHT_GRAY));
        txtCODE.setTypeface(txtCODE.getTypeface(), Typeface.NORMAL);

        imgImplements.setImageResource(R.drawable.ic_implements);
        imgTractor.setImageResource(R.drawable.ic_tractor);
        imgCODE.setImageResource(R.drawable.ic_code);

        // The value is stored before the switch, so a tabId outside 1 to 3 is still stored but
        // highlights no tab.
        selectedTabIndex = tabId;
        switch (tabId) {
            case 1:
                txtImplements.setTypeface(txtImplements.getTypeface(), Typeface.BOLD);
                txtImplements.setTextColor(getResources().getColor(R.color.GREEN));
                imgImplements.setImageResource(R.drawable.ic_implements_hover);
                break;
            case 2:
                txtTractors.setTypeface(txtTractors.getTypeface(), Typeface.BOLD);
                txtTractors.setTextColor(getResources().getColor(R.color.GREEN));
                imgTractor.setImageResource(R.drawable.ic_tractor_hover);
                break;
            case 3:
                txtCODE.setTypeface(txtCODE.getTypeface(), Typeface.BOLD);
                txtCODE.setTextColor(getResources().getColor(R.color.GREEN));
                imgCODE.setImageResource(R.drawable.ic_code_hover);
                break;
        }
        // Identified visitors get their own lists. Anyone else sees the login prompt and the
        // samples for the chosen tab, and for tab 3 those are the accessory samples.
        if (utils.getPreferenceBoolean(getActivity(), Preferences.IS_LOGIN.name(), false) || !utils.isEmptyString(utils.getPreference(getActivity(), Preferences.PHONE_NUMBER.name(), ""))) {
            setListAdapter(tabId);
        } else {
            txtLoginInfoText.setVisibility(View.VISIBLE);
            setDefaultInfo(tabId);
        }
    }

    private void setListAdapter(int tabId) {
        // Both counts are refreshed on every call, whichever tab is shown, so they always reflect
        // the current lists.
        txtImplementsCount.setText(String.valueOf(listImplements.size()));
        txtTractorCount.setText(String.valueOf(listTractors.size()));
        // The add button and the code view are reset first; only the tab 3 case below reverses
        // them.
        flBtnAdd.setVisibility(View.VISIBLE);
        llCodeView.setVisibility(View.GONE);
        switch (tabId) {
            case 1:
                if (listImplements.size() > 0) {
                    // A new adapter is built on the current list object, which is how a list
                    // swapped in by parseResponse reaches the screen.
                    ImplementsListAdapter adapter = new ImplementsListAdapter(listImplements);
                    rvMeraBeltatix.setAdapter(adapter);
                    txtNoRecords.setVisibility(View.GONE);
                    // The visibility flip is needed when an earlier empty tab had shown the
                    // samples in place of the list.
                    if (rvMeraBeltatix.getVisibility() != View.VISIBLE) {
                        rvMeraBeltatix.setVisibility(View.VISIBLE);
                        svMeraBeltatixBottom.setVisibility(View.GONE);
                    }
                } else {
                    // An empty implement list shows the implement samples instead of a no-records
                    // message. The login prompt is not touched here, so it keeps the visibility it
                    // already had.
                    txtNoRecords.setVisibility(View.GONE);
                    rvMeraBeltatix.setVisibility(View.GONE);
                    svMeraBeltatixBottom.setVisibility(View.VISIBLE);
                    setDefaultInfo(1);
                }
                break;
            case 2:
                if (listTractors.size() > 0) {
                    txtNoRecords.setVisibility(View.GONE);
                    TractorListAdaper adapter = new TractorListAdaper(listTractors);
                    rvMeraBeltatix.setAdapter(adapter);
                    if (rvMeraBeltatix.getVisibility() != View.VISIBLE) {
                        rvMeraBeltatix.setVisibility(View.VISIBLE);
                        svMeraBeltatixBottom.setVisibility(View.GONE);
                    }
                } else {
                    txtNoRecords.setVisibility(View.GONE);
                    txtNoRecords.setVisibility(View.GONE);
                    rvMeraBeltatix.setVisibility(View.GONE);
                    svMeraBeltatixBottom.setVisibility(View.VISIBLE);
                    setDefaultInfo(2);
                }
                break;
            case 3:
                // Tab 3 shows neither a list nor samples, only llCodeView, and the add button is
                // hidden.
                rvMeraBeltatix.setVisibility(View.GONE);
                svMeraBeltatixBottom.setVisibility(View.GONE);
                llCodeView.setVisibility(View.VISIBLE);
                flBtnAdd.setVisibility(View.GONE);
                break;
        }
    }

    private void setDefaultInfo(int categoryId) {
        // For a categoryId outside 1 to 3 the prompt text stays empty, and the sample views keep
        // whatever category was shown before.
        String loginInfo = "";
        switch (categoryId) {
            case 1:
                loginInfo = getString(R.string.login_to_view_implement_details_msg);
                txtDefaultProducts.setText(getString(R.string.beltatix_implements));
                btnViewAllProducts.setText(getString(R.string.view_all_implements));
                // Three fixed sample images and names are shown per category; nothing here comes
                // from the server.
                imgDefaultProduct1.setImageResource(R.drawable.implements1);
                imgDefaultProduct2.setImageResource(R.drawable.implements2);
                imgDefaultProduct3.setImageResource(R.drawable.implements3);
                txtDefProductName1.setText(getString(R.string.spring_loaded_cultivator));
                txtDefProductName2.setText(getString(R.string.zlx_gyrovator));
                txtDefProductName3.setText(getString(R.string.trailor));
                break;
            case 2:
                loginInfo = getString(R.string.login_to_view_tractor_details_msg);
                txtDefaultProducts.setText(getString(R.string.beltatix_tractors));
                btnViewAllProducts.setText(getString(R.string.view_all_tractors));
                imgDefaultProduct1.setImageResource(R.drawable.tractor1);
                imgDefaultProduct2.setImageResource(R.drawable.tractor3);
                imgDefaultProduct3.setImageResource(R.drawable.tractor2);
                txtDefProductName1.setText(getString(R.string.beltatix_963_fe));
                txtDefProductName2.setText(getString(R.string.beltatix_735_fe));
                txtDefProductName3.setText(getString(R.string.beltatix_855_fe));
                break;
            case 3:
                loginInfo = getString(R.string.login_to_view_accessories_details_msg);
                txtDefaultProducts.setText(getString(R.string.beltatix_accessories));
                btnViewAllProducts.setText(getString(R.string.view_all_accessories));
                imgDefaultProduct1.setImageResource(R.drawable.accessories1);
                imgDefaultProduct2.setImageResource(R.drawable.accessories2);
                imgDefaultProduct3.setImageResource(R.drawable.accessories3);
                txtDefProductName1.setText(getString(R.string.tractor_roof));
                txtDefProductName2.setText(getString(R.string.tractor_bumper));
                txtDefProductName3.setText(getString(R.string.tractor_grill));
                break;
        }

        // Underline and bold span the whole prompt text, from 0 to its length, so with an empty
        // string they cover nothing.
        SpannableString spannableString = new SpannableString(loginInfo);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
        txtLoginInfoText.setText(spannableString);
    }

    /**
     * position must index the current listTractors, or get throws IndexOutOfBoundsException. The
     * whole TractorModel is passed as a Serializable under CUSTOMER_INFO.
     */
    public void onScheduleService(int position) {
        TractorModel model = listTractors.get(position);
        Bundle data = new Bundle();
        data.putSerializable(Preferences.CUSTOMER_INFO.name(), model);
        Fragment fragment = new ScheduleServiceFragment();
        fragment.setArguments(data);
        replaceFragment(R.id.mainContainer, fragment, ScheduleServiceFragment.class.getSimpleName(), true);
    }

    /**
     * Builds exactly the same bundle and destination as onScheduleService; the two differ only in
     * their name.
     */
    public void onReScheduleService(int position) {
        TractorModel model = listTractors.get(position);
        Bundle data = new Bundle();
        data.putSerializable(Preferences.CUSTOMER_INFO.name(), model);
        Fragment fragment = new ScheduleServiceFragment();
        fragment.setArguments(data);
        replaceFragment(R.id.mainContainer, fragment, ScheduleServiceFragment.class.getSimpleName(), true);
    }

    /**
     * Same destination as the add button handled in onClick.
     */
    public void onRightClick() {
        replaceFragment(R.id.mainContainer, new AddAProductFragment(), AddAProductFragment.class.getSimpleName(), true);
    }

    /**
     * Takes the model itself rather than a position, so it does not depend on listTractors.
     */
    public void openDigisense(TractorModel tractorModel) {
        Fragment fragment = new DigisenseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_INFO.name(), tractorModel);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, DigisenseFragment.class.getSimpleName(), true);
    }

    public void onRate(int position) {
        Fragment fragment = new RateDealerFragment();
        Bundle bundle = new Bundle();
        // Type 1 is sent with the dealer name and chassis number of the tractor at position;
        // position must be a valid index into listTractors.
        bundle.putInt(JsonTags.Type.name(), 1);
        bundle.putString(JsonTags.DealerName.name(), listTractors.get(position).getDealerName());
        bundle.putString(JsonTags.ChassisNo.name(), listTractors.get(position).getChassisNo());
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, RateDealerFragment.class.getSimpleName(), true);
    }

    private void setShowcaseView(String tag) {
        ArrayList<ShowCaseModel> list = new ArrayList<>();

        ShowCaseModel model0 = new ShowCaseModel();
        model0.setTarget(rlTractors);
        model0.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        model0.setContent(getActivity().getResources().getString(R.string.TRACTOR_LISTING_DESCRIPTION));
        model0.setMsgSkip("Got it!");
        model0.setDismissPosition(0);
        model0.setTag(tag);

        ShowCaseModel model = new ShowCaseModel();
        model.setTarget(rlImplements);
        model.setContent(getString(R.string.IMPLEMENTS_LISTING_DESCRIPTION));
        model.setTag(tag);
        model.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        model.setDismissPosition(1);
        model.setMsgSkip("Got it!");

        ShowCaseModel model1 = new ShowCaseModel();
        model1.setTarget(rlCODE);
        model1.setContent(getString(R.string.ACCESSORIES_LISTING_DESCRIPTION));
        model1.setMsgSkip("Got it!");
        model1.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        model1.setDismissPosition(2);
        model1.setTag(tag);

        list.add(model0);
        list.add(model);
        list.add(model1);
        MyShowCaseUtil.getInstance().setShowcase((AppCompatActivity) getActivity(), tag, list);
    }

    /**
     * Switches to the tab that belongs to the showcase step the user moves to.
     *
     * @param index position of the showcase step
     */
    public void onShowCaseClick(int index) {
        // Step 0 selects tab 1 and step 1 selects tab 3; any other index does nothing, so the last
        // step leaves the current tab as it is.
        switch (index) {
            case 0:
                changeTabAppearance(1);
                break;
            case 1:
                changeTabAppearance(3);
                break;
        }
    }

    public void onTractorRowClick(int position) {

    }
}
