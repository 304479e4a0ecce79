/*
 * Runs the app's main screen. It places a title bar, a navigation drawer and a home fragment in
 * three containers. Permission results, activity results and back presses go to whichever fragment
 * sits in the main container. At start-up it requests mandi-rate master data, parses it on a
 * background task into a sorted state, district and market tree, then starts the home fragment's
 * weather forecast and posts a price search for the district stored in preferences. Notification
 * extras that arrive by launch intent, onNewIntent or a local broadcast go through
 * performNotifyWork, which clears the activity's intent afterwards so the same extras are not
 * handled twice.
 */
package com.beltatix.customer.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.fragments.AddImplementsFragement;
import com.beltatix.customer.fragments.AddTractorFragment;
import com.beltatix.customer.fragments.AgriNewsListingFragment;
import com.beltatix.customer.fragments.BranchLocatorFragment;
import com.beltatix.customer.fragments.CallMyDealerFragment;
import com.beltatix.customer.fragments.CombinationTractorFragment;
import com.beltatix.customer.fragments.ContactUsFagment;
import com.beltatix.customer.fragments.DealerBranchesFragment;
import com.beltatix.customer.fragments.DigiSenseAlertsFragment;
import com.beltatix.customer.fragments.DigiSenseLocationHistoryFragment;
import com.beltatix.customer.fragments.DigiSenseLocationServicesFragment;
import com.beltatix.customer.fragments.DigiSenseSideMenuFragment;
import com.beltatix.customer.fragments.DigiSenseViolationsFragment;
import com.beltatix.customer.fragments.DigisenseFragment;
import com.beltatix.customer.fragments.DigisenseTractorHealthFragment;
import com.beltatix.customer.fragments.DigisenseTractorUsageFragment;
import com.beltatix.customer.fragments.EventsNearMeFragment;
import com.beltatix.customer.fragments.HomeFragment;
import com.beltatix.customer.fragments.ImplementAcessoriesFragment;
import com.beltatix.customer.fragments.MeraBeltatixFragment;
import com.beltatix.customer.fragments.MandiRatesDetailFragment;
import com.beltatix.customer.fragments.MyProfileFragment;
import com.beltatix.customer.fragments.NavigationDrawerFragment;
import com.beltatix.customer.fragments.NotificationsFragment;
import com.beltatix.customer.fragments.PF04ServiceFragment;
import com.beltatix.customer.fragments.ProductSelectorFragment;
import com.beltatix.customer.fragments.SatkarAddRemarksFragment;
import com.beltatix.customer.fragments.ScheduleServiceFragment;
import com.beltatix.customer.fragments.SelectCropTractorUsageFragment;
import com.beltatix.customer.fragments.TitleBarFragment;
import com.beltatix.customer.fragments.TractorDetailsFragment;
import com.beltatix.customer.fragments.TractorTripDetailsFragment;
import com.beltatix.customer.fragments.TrringoChooseTractor;
import com.beltatix.customer.fragments.TrringoUpcomingOrderDetailFragment;
import com.beltatix.customer.fragments.WarrantyScanFragment;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.interfaces.InterfacePlacesCallback;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CropsModel;
import com.beltatix.customer.models.DistrictModel;
import com.beltatix.customer.models.MandiCategoriesModel;
import com.beltatix.customer.models.MandiPriceModel;
import com.beltatix.customer.models.MandiRatesStatesModel;
import com.beltatix.customer.models.MarketModel;
import com.beltatix.customer.models.OtherManufacturesModel;
import com.beltatix.customer.models.StatesModel;
import com.beltatix.customer.models.SubCategoryModel;
import com.beltatix.customer.models.SubManufacturesModel;
import com.beltatix.customer.models.BeltatixModel;
import com.beltatix.customer.models.TractorDetailsModel;
import com.beltatix.customer.models.TractorUsageCategoryModel;
import com.beltatix.customer.models.TractorUsageModel;
import com.beltatix.customer.models.WeatherForecastModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.PlacesAPIUtils;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * The activity passes itself as the listener to Utilities, PlacesAPIUtils and
 * PermissionRequesterUtils. Dialog answers, service responses, permission outcomes and location
 * callbacks therefore all come back to the methods below, told apart by the integer request ids
 * declared next.
 */
public class MainActivity extends BaseCompatActivity implements InterfaceAlertDismiss, WebServiceCallback, InterfacePermissionRequester, InterfacePlacesCallback {
    /**
     * The request ids are compared in onButtonClick, onServiceResponse and onPermissionGranted.
     * MANDI_RATES_MASTER_CALLBACK (1) serves two roles: it tags the master-data request and also
     * the exit-confirmation dialog. MANDI_RATES_CALLBACK (3) tags the price search.
     * REQUEST_CHECK_LOCATION_SETTINGS (5) is passed to startResolutionForResult; onActivityResult
     * below only forwards results and does not branch on it.
     */
    private static final int MANDI_RATES_MASTER_CALLBACK = 1;
    private static final int ALERT_EVENT_TYPE_NOTIFICATION_CALLBACK = 2;
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 5;
    private static final int MANDI_RATES_CALLBACK = 3;
    private static final int ALERT_DIGISENSE_ALERT_NOTIFICATION_CALLBACK = 6;
    /**
     * These public lists are state shared by the parse methods. Each parse assigns a brand-new
     * list before filling it, so any reference taken from an earlier parse keeps pointing at the
     * old data.
     */
    public List<CropsModel> listCrops;
    /**
     * Starts true and is set to false when the master request cannot be sent, after the first
     * location-settings prompt, and once prices reach HomeFragment. While it is true,
     * showLocationDisabledAlert may still open the system resolution dialog.
     */
    public boolean isFirstTime = true;
    public List<OtherManufacturesModel> listManufacturesModel;
    public List<TractorDetailsModel> listTractorDetails;
    public List<BeltatixModel> listBeltatixModel;
    public List<StatesModel> listStates;
    public List<TractorUsageModel> listTractorUsage;
    public List<MandiPriceModel> listMandiPrice;
    /**
     * Stays null until parseMandiRatesMasters runs. getJsonRequest sorts and indexes it, so a
     * price search must follow a master parse.
     */
    public ArrayList<MandiRatesStatesModel> listMandiStates;
    public ArrayList<WeatherForecastModel> listWeatherForecast;
    public List<MandiCategoriesModel> listMandiCategories;
    private PermissionRequesterUtils permissionUtil;
    private PlacesAPIUtils placesAPIUtils;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both indices start at 0 and keep their last values between calls to getJsonRequest. If no
     * stored state or district matches, the previous selection (at first the first district of the
     * first state) is sent.
     */
    private int selectedStateIndex = 0, selectedDistrictIndex = 0;
    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. This flag
     * lets onPause and onDestroy skip the call when the receiver is already off.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Receives the local notification broadcast while the activity is between onResume and
     * onPause. Any exception thrown while handling the intent is printed, not propagated.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                // The broadcast intent is handled exactly like a launch intent. Because
                // performNotifyWork ends with setIntent(new Intent()), a broadcast that carries
                // NOTIFICATION_TYPE also clears the extras of the activity's own intent.
                performNotifyWork(arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initVariable() {
        // PlacesAPIUtils and PermissionRequesterUtils both receive this activity as their callback
        // target. checkPermissions runs at once, so the location callbacks further down can fire
        // during start-up.
        placesAPIUtils = new PlacesAPIUtils(this, this);
        permissionUtil = new PermissionRequesterUtils(this, this);
        placesAPIUtils.checkPermissions();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The master request is sent before any fragment is added. The steps that run after its
        // response act on HomeFragment only if that fragment is in mainContainer at that moment.
        hitForMandiRatesMasters();
        // The three fragments each go into their own container. Lookups elsewhere in this class
        // find them by container id: drawerContainer for the navigation drawer and mainContainer
        // for the current screen.
        addFragment(R.id.headerContainer, new TitleBarFragment(), "TitleBarFragment", false);
        addFragment(R.id.drawerContainer, new NavigationDrawerFragment(), "NavigationDrawerFragment", false);
        addFragment(R.id.mainContainer, new HomeFragment(), "HomeFragment", false);
        subScribeTopicNotification();
    }

    /**
     * Subscribes this install to the "MeraBeltatix" topic. The subscription result is not acted on.
     */
    private void subScribeTopicNotification() {
        FirebaseMessaging.getInstance().subscribeToTopic("MeraBeltatix")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean isSubscribed = task.isSuccessful();
                    }
                });
    }

    /**
     * This method hits for mandi rates master
     */
    private void hitForMandiRatesMasters() {
        // Without a working connection no request is sent. The chain that parses masters, fetches
        // weather and searches prices does not start, and nothing here retries it.
        if (Utilities.getInstance(MainActivity.this).isInternetWorking(this)) {
            Utilities.getInstance(this).serviceCalls(MainActivity.this, "" + getResources().getString(R.string.GET_MANDI_RATES_MASTERS), 0, "",
                    false, MANDI_RATES_MASTER_CALLBACK, this, getString(R.string.getting_mandi_rates));
        } else {
            Utilities.getInstance(MainActivity.this).showSnackBar(MainActivity.this, getString(R.string.InternetError), true);
            // Clearing isFirstTime here also stops showLocationDisabledAlert from opening the
            // location-settings resolution dialog later.
            isFirstTime = false;
        }
    }


    /**
     * This method parses product selector masters (crops, tractor usage, manufacturers, states)
     *
     * @param json : response
     */
    public void parseProductSelectorMasters(JSONObject json) {
        // All five lists are replaced before parsing starts. A JSONException anywhere aborts the
        // rest of the parse, so the lists keep only what was added before the failing key; later
        // sections stay empty.
        listCrops = new ArrayList<>();
        listManufacturesModel = new ArrayList<>();
        listBeltatixModel = new ArrayList<>();
        listTractorUsage = new ArrayList<>();
        listStates = new ArrayList<>();
        try {
            // Data, Crops, ListTractorUsage, OtherManufacturersModel and States are read with
            // getJSON*, so each is required. Fields checked with has() are optional and default to
            // 0, "" or false.
            JSONObject json_data = json.getJSONObject(JsonTags.Data.name());
            JSONArray jArray = json_data.getJSONArray(JsonTags.Crops.name());
            for (int i = 0; i < jArray.length(); i++) {
                CropsModel cropsModel = new CropsModel();
                JSONObject json_inner_data = jArray.getJSONObject(i);
                if (json_inner_data.has(JsonTags.CropId.name())) {
                    cropsModel.setCropId(json_inner_data.getInt(JsonTags.CropId.name()));
                } else {
                    cropsModel.setCropId(0);
                }
                if (json_inner_data.has(JsonTags.image_url.name())) {
                    cropsModel.setImage_url(json_inner_data.getString(JsonTags.image_url.name()));
                } else {
                    cropsModel.setImage_url("");
                }
                if (json_inner_data.has(JsonTags.Description.name())) {
                    cropsModel.setDescription(json_inner_data.getString(JsonTags.Description.name()));
                } else {
                    cropsModel.setDescription("");
                }
                if (json_inner_data.has(JsonTags.Name.name())) {
                    cropsModel.setName(json_inner_data.getString(JsonTags.Name.name()));
                } else {
                    cropsModel.setName("");
                }
                if (json_inner_data.has(JsonTags.fetch_implements.name())) {
                    cropsModel.setFetch_implements(json_inner_data.getBoolean(JsonTags.fetch_implements.name()));
                } else {
                    cropsModel.setFetch_implements(false);
                }
                listCrops.add(cropsModel);
            }
            // This local array shadows the listTractorUsage field. Results are added through
            // this.listTractorUsage on the line that follows this loop.
            JSONArray listTractorUsage = json_data.getJSONArray(JsonTags.ListTractorUsage.name());
            for (int i = 0; i < listTractorUsage.length(); i++) {
                TractorUsageModel objModel = new TractorUsageModel();
                JSONObject json_inner_data = listTractorUsage.getJSONObject(i);
                if (json_inner_data.has(JsonTags.Id.name())) {
                    objModel.setId(json_inner_data.getInt(JsonTags.Id.name()));
                } else {
                    objModel.setId(0);
                }
                if (json_inner_data.has(JsonTags.image_url.name())) {
                    objModel.setImage_url(json_inner_data.getString(JsonTags.image_url.name()));
                } else {
                    objModel.setImage_url("");
                }
                if (json_inner_data.has(JsonTags.Description.name())) {
                    objModel.setDescription(json_inner_data.getString(JsonTags.Description.name()));
                } else {
                    objModel.setDescription("");
                }
                if (json_inner_data.has(JsonTags.Name.name())) {
                    objModel.setName(json_inner_data.getString(JsonTags.Name.name()));
                } else {
                    objModel.setName("");
                }
                // Each usage entry must carry ListTractorUsageCategory. A missing array throws and
                // ends the whole method, not just this entry.
                JSONArray ListTractorUsageCategory = json_inner_data.getJSONArray(JsonTags.ListTractorUsageCategory.name());
                ArrayList<TractorUsageCategoryModel> listTractorUsageCategory = new ArrayList<>();
                for (int j = 0; j < ListTractorUsageCategory.length(); j++) {
                    TractorUsageCategoryModel obj = new TractorUsageCategoryModel();
                    JSONObject listTractorUsageCategoryObj = ListTractorUsageCategory.getJSONObject(j);
                    // is_display is required on every category and decides its shape. A displayed
                    // category is kept as is. A hidden one is replaced by its first child, or by
                    // that child's first child, and the hidden level does not appear in the
                    // result.
                    boolean is_display = listTractorUsageCategoryObj.getBoolean(JsonTags.is_display.name());
                    if (is_display) {
                        if (listTractorUsageCategoryObj.has(JsonTags.CatId.name())) {
                            obj.setCatId(listTractorUsageCategoryObj.getInt(JsonTags.CatId.name()));
                        } else {
                            obj.setCatId(0);
                        }
                        if (listTractorUsageCategoryObj.has(JsonTags.UsageId.name())) {
                            obj.setUsageId(listTractorUsageCategoryObj.getInt(JsonTags.UsageId.name()));
                        } else {
                            obj.setUsageId(0);
                        }
                        if (listTractorUsageCategoryObj.has(JsonTags.Name.name())) {
                            obj.setName(listTractorUsageCategoryObj.getString(JsonTags.Name.name()));
                        } else {
                            obj.setName("");
                        }
                        if (listTractorUsageCategoryObj.has(JsonTags.Description.name())) {
                            obj.setDescription(listTractorUsageCategoryObj.getString(JsonTags.Description.name()));
                        } else {
                            obj.setDescription("");
                        }
                        if (listTractorUsageCategoryObj.has(JsonTags.ImplementId.name())) {
                            obj.setImplementId(listTractorUsageCategoryObj.getInt(JsonTags.ImplementId.name()));
                        } else {
                            obj.setImplementId(0);
                        }
                        if (listTractorUsageCategoryObj.has(JsonTags.is_display.name())) {
                            obj.setIs_display(listTractorUsageCategoryObj.getBoolean(JsonTags.is_display.name()));
                        } else {
                            obj.setIs_display(true);
                        }
                        // For a displayed category ListSubCategory is required. Its entries are
                        // parsed recursively by fetchCategories, which skips hidden entries in the
                        // same way.
                        JSONArray listSubCategory = listTractorUsageCategoryObj.getJSONArray(JsonTags.ListSubCategory.name());
                        ArrayList<SubCategoryModel> listSubCategoryModel = new ArrayList<>();
                        listSubCategoryModel = fetchCategories(listSubCategory);
                        obj.setListSubCategoryModel(listSubCategoryModel);
                        listTractorUsageCategory.add(obj);
                    } else {
                        // A hidden category with an empty ListSubCategory adds nothing. Otherwise
                        // only element 0 is looked at; any further siblings are dropped.
                        JSONArray listSubCategory = listTractorUsageCategoryObj.getJSONArray(JsonTags.ListSubCategory.name());
                        if (listSubCategory.length() > 0) {
                            listTractorUsageCategoryObj = listSubCategory.getJSONObject(0);
                            boolean is_displays = listTractorUsageCategoryObj.getBoolean(JsonTags.is_display.name());
                            // Example: hidden category A has ListSubCategory [B(is_display true),
                            // C]. The entry added uses B's CatId, Name and other fields, plus B's
                            // parsed subcategories. C is ignored.
                            if (is_displays) {
                                if (listTractorUsageCategoryObj.has(JsonTags.CatId.name())) {
                                    obj.setCatId(listTractorUsageCategoryObj.getInt(JsonTags.CatId.name()));
                                } else {
                                    obj.setCatId(0);
                                }
                                if (listTractorUsageCategoryObj.has(JsonTags.UsageId.name())) {
                                    obj.setUsageId(listTractorUsageCategoryObj.getInt(JsonTags.UsageId.name()));
                                } else {
                                    obj.setUsageId(0);
                                }
                                if (listTractorUsageCategoryObj.has(JsonTags.Name.name())) {
                                    obj.setName(listTractorUsageCategoryObj.getString(JsonTags.Name.name()));
                                } else {
                                    obj.setName("");
                                }
                                if (listTractorUsageCategoryObj.has(JsonTags.Description.name())) {
                                    obj.setDescription(listTractorUsageCategoryObj.getString(JsonTags.Description.name()));
                                } else {
                                    obj.setDescription("");
                                }
                                if (listTractorUsageCategoryObj.has(JsonTags.ImplementId.name())) {
                                    obj.setImplementId(listTractorUsageCategoryObj.getInt(JsonTags.ImplementId.name()));
                                } else {
                                    obj.setImplementId(0);
                                }
                                if (listTractorUsageCategoryObj.has(JsonTags.is_display.name())) {
                                    obj.setIs_display(listTractorUsageCategoryObj.getBoolean(JsonTags.is_display.name()));
                                } else {
                                    obj.setIs_display(true);
                                }
                                // In this branch the promoted child must itself carry
                                // ListSubCategory, or the method aborts. In the grandchild branch
                                // below the same key is optional.
                                listSubCategory = listTractorUsageCategoryObj.getJSONArray(JsonTags.ListSubCategory.name());
                                ArrayList<SubCategoryModel> listSubCategoryModel = new ArrayList<>();
                                listSubCategoryModel = fetchCategories(listSubCategory);
                                obj.setListSubCategoryModel(listSubCategoryModel);
                                listTractorUsageCategory.add(obj);
                            } else if (listTractorUsageCategoryObj.has(JsonTags.ListSubCategory.name())) {
                                listSubCategory = listTractorUsageCategoryObj.getJSONArray(JsonTags.ListSubCategory.name());

                                if (listSubCategory.length() > 0) {
                                    listTractorUsageCategoryObj = listSubCategory.getJSONObject(0);
                                    if (listTractorUsageCategoryObj.has(JsonTags.CatId.name())) {
                                        obj.setCatId(listTractorUsageCategoryObj.getInt(JsonTags.CatId.name()));
                                    } else {
                                        obj.setCatId(0);
                                    }
                                    if (listTractorUsageCategoryObj.has(JsonTags.UsageId.name())) {
                                        obj.setUsageId(listTractorUsageCategoryObj.getInt(JsonTags.UsageId.name()));
                                    } else {
                                        obj.setUsageId(0);
                                    }
                                    if (listTractorUsageCategoryObj.has(JsonTags.Name.name())) {
                                        obj.setName(listTractorUsageCategoryObj.getString(JsonTags.Name.name()));
                                    } else {
                                        obj.setName("");
                                    }
                                    if (listTractorUsageCategoryObj.has(JsonTags.Description.name())) {
                                        obj.setDescription(listTractorUsageCategoryObj.getString(JsonTags.Description.name()));
                                    } else {
                                        obj.setDescription("");
                                    }
                                    if (listTractorUsageCategoryObj.has(JsonTags.ImplementId.name())) {
                                        obj.setImplementId(listTractorUsageCategoryObj.getInt(JsonTags.ImplementId.name()));
                                    } else {
                                        obj.setImplementId(0);
                                    }
                                    if (listTractorUsageCategoryObj.has(JsonTags.is_display.name())) {
                                        obj.setIs_display(listTractorUsageCategoryObj.getBoolean(JsonTags.is_display.name()));
                                    } else {
                                        obj.setIs_display(true);
                                    }
                                    // An empty list is stored when the promoted grandchild has no
                                    // ListSubCategory, so later code sees an empty list rather
                                    // than null.
                                    ArrayList<SubCategoryModel> listSubCategoryModel = new ArrayList<>();
                                    if (listTractorUsageCategoryObj.has(JsonTags.ListSubCategory.name())) {
                                        listSubCategory = listTractorUsageCategoryObj.getJSONArray(JsonTags.ListSubCategory.name());
                                        listSubCategoryModel = fetchCategories(listSubCategory);
                                    }
                                    obj.setListSubCategoryModel(listSubCategoryModel);
                                    listTractorUsageCategory.add(obj);
                                }
                            }
                        }

                    }
                }
                // Each usage gets its filtered category list even when the list is empty, for
                // example when every category is hidden and has no children.
                objModel.setListtractorUsageCategory(listTractorUsageCategory);
                this.listTractorUsage.add(objModel);
            }
            JSONArray listOtherManufacturesModel = json_data.getJSONArray(JsonTags.OtherManufacturersModel.name());
            for (int i = 0; i < listOtherManufacturesModel.length(); i++) {
                OtherManufacturesModel obj = new OtherManufacturesModel();
                JSONObject json_manufactor = listOtherManufacturesModel.getJSONObject(i);
                if (json_manufactor.has(JsonTags.Code.name())) {
                    obj.setCode(json_manufactor.getString(JsonTags.Code.name()));
                } else {
                    obj.setCode("");
                }
                if (json_manufactor.has(JsonTags.competitor.name())) {
                    obj.setCompetitor(json_manufactor.getString(JsonTags.competitor.name()));
                } else {
                    obj.setCompetitor("");
                }
                if (json_manufactor.has(JsonTags.manufacturerId.name())) {
                    obj.setManufacturerId(json_manufactor.getInt(JsonTags.manufacturerId.name()));
                } else {
                    obj.setManufacturerId(0);
                }
                if (json_manufactor.has(JsonTags.Name.name())) {
                    obj.setName(json_manufactor.getString(JsonTags.Name.name()));
                } else {
                    obj.setName("");
                }
                // Every manufacturer must have listobjOtherManufacturersModel. Its ModelId and
                // ModelName default to 0 and "" when missing.
                JSONArray listobjOtherManufacturersModel = json_manufactor.getJSONArray(JsonTags.listobjOtherManufacturersModel.name());
                ArrayList<SubManufacturesModel> objSubManufactor = new ArrayList<>();
                for (int j = 0; j < listobjOtherManufacturersModel.length(); j++) {
                    SubManufacturesModel objModel = new SubManufacturesModel();
                    JSONObject json_inner_manufactor = listobjOtherManufacturersModel.getJSONObject(j);
                    if (json_inner_manufactor.has(JsonTags.ModelId.name())) {
                        objModel.setModelId(json_inner_manufactor.getInt(JsonTags.ModelId.name()));
                    } else {
                        objModel.setModelId(0);
                    }
                    if (json_inner_manufactor.has(JsonTags.ModelName.name())) {
                        objModel.setModelName(json_inner_manufactor.getString(JsonTags.ModelName.name()));
                    } else {
                        objModel.setModelName("");
                    }
                    objSubManufactor.add(objModel);
                }
                obj.setListSubManufacturesModel(objSubManufactor);
                listManufacturesModel.add(obj);
            }
            // The placeholder row is added only after States is found. If States is missing,
            // listStates stays empty rather than holding just the placeholder.
            JSONArray listStates = json_data.getJSONArray(JsonTags.States.name());
            // Element 0 is a "select state" entry with id "0", so real states start at index 1 and
            // the server order is kept.
            StatesModel objModel = new StatesModel();
            objModel.setStateName(getString(R.string.select_state));
            objModel.setStateId("0");
            this.listStates.add(objModel);
            for (int i = 0; i < listStates.length(); i++) {
                objModel = new StatesModel();
                JSONObject json_states = listStates.getJSONObject(i);
                if (json_states.has(JsonTags.StateId.name())) {
                    objModel.setStateId(json_states.getString(JsonTags.StateId.name()));
                } else {
                    objModel.setStateId("");
                }
                if (json_states.has(JsonTags.StateName.name())) {
                    objModel.setStateName(json_states.getString(JsonTags.StateName.name()));
                } else {
                    objModel.setStateName("");
                }
                this.listStates.add(objModel);
            }

        } catch (JSONException e) {
            // A failure is only printed. Callers cannot tell a partial parse from a full one
            // except by looking at the list contents.
            e.printStackTrace();
        }
    }

    /**
     * Builds the visible subcategory tree for one JSON array, recursing through ListSubCategory. A
     * displayed entry is copied. A hidden entry is replaced by its first child. Recursion depth
     * follows the nesting depth of the JSON.
     */
    private ArrayList<SubCategoryModel> fetchCategories(JSONArray listSubCategory) {
        ArrayList<SubCategoryModel> listSubCategoryModel = new ArrayList<>();
        // An empty array returns an empty list, never null. Callers can therefore store the result
        // without a null check.
        if (listSubCategory.length() > 0) {
            for (int j = 0; j < listSubCategory.length(); j++) {
                final SubCategoryModel subCategoryModel = new SubCategoryModel();
                // The try sits inside the loop, so a JSONException skips only the current element
                // and the rest of the array is still parsed. This differs from
                // parseProductSelectorMasters, where one error ends everything.
                try {
                    JSONObject json_inner_sub_category = listSubCategory.getJSONObject(j);
                    // getBoolean throws when is_display is missing, so an element without it is
                    // skipped entirely.
                    if (json_inner_sub_category.getBoolean(JsonTags.is_display.name())) {
                        if (json_inner_sub_category.has(JsonTags.CatId.name())) {
                            subCategoryModel.setCatId(json_inner_sub_category.getInt(JsonTags.CatId.name()));
                        } else {
                            subCategoryModel.setCatId(0);
                        }
                        if (json_inner_sub_category.has(JsonTags.Description.name())) {
                            subCategoryModel.setDescription(json_inner_sub_category.getString(JsonTags.Description.name()));
                        } else {
                            subCategoryModel.setDescription("");
                        }
                        if (json_inner_sub_category.has(JsonTags.UsageId.name())) {
                            subCategoryModel.setUsageId(json_inner_sub_category.getInt(JsonTags.UsageId.name()));
                        } else {
                            subCategoryModel.setUsageId(0);
                        }
                        if (json_inner_sub_category.has(JsonTags.Name.name())) {
                            subCategoryModel.setName(json_inner_sub_category.getString(JsonTags.Name.name()));
                        } else {
                            subCategoryModel.setName("");
                        }
                        if (json_inner_sub_category.has(JsonTags.Sub_CatId.name())) {
                            subCategoryModel.setSub_CatId(json_inner_sub_category.getInt(JsonTags.Sub_CatId.name()));
                        } else {
                            subCategoryModel.setSub_CatId(0);
                        }
                        if (json_inner_sub_category.has(JsonTags.ImplementId.name())) {
                            subCategoryModel.setImplementId(json_inner_sub_category.getInt(JsonTags.ImplementId.name()));
                        } else {
                            subCategoryModel.setImplementId(0);
                        }
                        if (json_inner_sub_category.has(JsonTags.is_display.name())) {
                            subCategoryModel.setIs_display(json_inner_sub_category.getBoolean(JsonTags.is_display.name()));
                        } else {
                            subCategoryModel.setIs_display(true);
                        }
                        ArrayList<SubCategoryModel> listInnerSubCategory = new ArrayList<>();
                        // The nested level is optional here. Without it the subcategory gets an
                        // empty child list.
                        if (json_inner_sub_category.has(JsonTags.ListSubCategory.name())) {
                            JSONArray listCatigory = json_inner_sub_category.getJSONArray(JsonTags.ListSubCategory.name());
                            listInnerSubCategory = fetchCategories(listCatigory);
                        }
                        subCategoryModel.setListSubCategory(listInnerSubCategory);
                        listSubCategoryModel.add(subCategoryModel);
                    } else {
                        // For a hidden element ListSubCategory is required; if it is missing, the
                        // element is skipped by the catch. If the array is empty, the element adds
                        // nothing.
                        JSONArray listCatigory = json_inner_sub_category.getJSONArray(JsonTags.ListSubCategory.name());
                        if (listCatigory.length() > 0) {
                            // Only the first child is promoted, and its own is_display is copied
                            // but not tested. Example: hidden X with children [Y(is_display
                            // false), Z] yields one entry carrying Y's fields and is_display
                            // false; Z is dropped.
                            JSONObject jsoninnerSubCat = listCatigory.getJSONObject(0);
                            {
                                if (jsoninnerSubCat.has(JsonTags.CatId.name())) {
                                    subCategoryModel.setCatId(jsoninnerSubCat.getInt(JsonTags.CatId.name()));
                                } else {
                                    subCategoryModel.setCatId(0);
                                }
                                if (jsoninnerSubCat.has(JsonTags.Description.name())) {
                                    subCategoryModel.setDescription(jsoninnerSubCat.getString(JsonTags.Description.name()));
                                } else {
                                    subCategoryModel.setDescription("");
                                }
                                if (jsoninnerSubCat.has(JsonTags.UsageId.name())) {
                                    subCategoryModel.setUsageId(jsoninnerSubCat.getInt(JsonTags.UsageId.name()));
                                } else {
                                    subCategoryModel.setUsageId(0);
                                }
                                if (jsoninnerSubCat.has(JsonTags.Name.name())) {
                                    subCategoryModel.setName(jsoninnerSubCat.getString(JsonTags.Name.name()));
                                } else {
                                    subCategoryModel.setName("");
                                }
                                if (jsoninnerSubCat.has(JsonTags.Sub_CatId.name())) {
                                    subCategoryModel.setSub_CatId(jsoninnerSubCat.getInt(JsonTags.Sub_CatId.name()));
                                } else {
                                    subCategoryModel.setSub_CatId(0);
                                }
                                if (jsoninnerSubCat.has(JsonTags.ImplementId.name())) {
                                    subCategoryModel.setImplementId(jsoninnerSubCat.getInt(JsonTags.ImplementId.name()));
                                } else {
                                    subCategoryModel.setImplementId(0);
                                }
                                if (jsoninnerSubCat.has(JsonTags.is_display.name())) {
                                    subCategoryModel.setIs_display(jsoninnerSubCat.getBoolean(JsonTags.is_display.name()));
                                } else {
                                    subCategoryModel.setIs_display(true);
                                }
                                ArrayList<SubCategoryModel> listInnerSubCategory = new ArrayList<>();
                                if (jsoninnerSubCat.has(JsonTags.ListSubCategory.name())) {
                                    JSONArray listInnerCatigory = jsoninnerSubCat.getJSONArray(JsonTags.ListSubCategory.name());
                                    listInnerSubCategory = fetchCategories(listInnerCatigory);
                                }
                                subCategoryModel.setListSubCategory(listInnerSubCategory);
                                listSubCategoryModel.add(subCategoryModel);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return listSubCategoryModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered on pause.
        setNotificationReceiver();
        // Handles notification extras on the intent that started or last resumed the activity.
        // Since the extras are cleared after handling, an intent already processed in onNewIntent
        // does nothing here.
        performNotifyWork(getIntent());
        // Resets the showcase library's record of which single-use showcases have been shown, so
        // they can appear again after every resume.
        MaterialShowcaseView.resetAll(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered at most once at a
        // time. Broadcasts sent while paused are not received.
        if (isReceiverRegistered) {
            unregisterReceiver(receiverNotification);
            isReceiverRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiverNotification is nulled only after a successful unregister. If onPause has
        // already unregistered it, the field keeps its value.
        if (receiverNotification != null && isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(receiverNotification);
            receiverNotification = null;
        }
    }

    /**
     * handle permission grant result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permiss, int[] result) {
        super.onRequestPermissionsResult(requestCode, permiss, result);
        // The drawer fragment always gets the permission result first. Then only the main fragment
        // types listed below receive it; any other fragment in mainContainer does not.
        Fragment drawerFragment = getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        if (drawerFragment instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) drawerFragment).onRequestPermissionsResult(requestCode, permiss, result);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragment != null) {
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof EventsNearMeFragment) {
                ((EventsNearMeFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof MyProfileFragment) {
                ((MyProfileFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof TractorDetailsFragment) {
                ((TractorDetailsFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof AddTractorFragment) {
                ((AddTractorFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof AddImplementsFragement) {
                ((AddImplementsFragement) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof ScheduleServiceFragment) {
                ((ScheduleServiceFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof CallMyDealerFragment) {
                ((CallMyDealerFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof CombinationTractorFragment) {
                ((CombinationTractorFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof DealerBranchesFragment) {
                ((DealerBranchesFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof PF04ServiceFragment) {
                ((PF04ServiceFragment) fragment).onRequestPermissionsResult(requestCode, permiss, result);
            } else if (fragment instanceof ContactUsFagment || fragment instanceof BranchLocatorFragment
                    || fragment instanceof TrringoUpcomingOrderDetailFragment || fragment instanceof ImplementAcessoriesFragment) {
                // These four types are reached through the base Fragment method, with no cast. The
                // if/else chain stops at the first matching type.
                fragment.onRequestPermissionsResult(requestCode, permiss, result);
            }

        }
    }

    /**
     * on activity result
     *
     * @param requestCode : request code
     * @param resultCode  : result code
     * @param data        : intents data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the main-container fragment is considered, and only if it is one of the listed
        // types. Results meant for other fragments, or for REQUEST_CHECK_LOCATION_SETTINGS, end
        // after super.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragment != null) {
            if (fragment instanceof AddTractorFragment) {
                ((AddTractorFragment) fragment).onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof AddImplementsFragement) {
                ((AddImplementsFragement) fragment).onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof MeraBeltatixFragment) {
                ((MeraBeltatixFragment) fragment).onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof ProductSelectorFragment) {
                ((ProductSelectorFragment) fragment).onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof SatkarAddRemarksFragment) {
                ((SatkarAddRemarksFragment) fragment).onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof WarrantyScanFragment) {
                ((WarrantyScanFragment) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * handle on back press event
     */
    public void onBackPressed() {
        // An open drawer takes priority: the first back press only closes it. If the main fragment
        // is not one of the listed types and the back stack is empty, the press is ignored and the
        // activity stays open.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            if (fragment instanceof HomeFragment) {
                // The exit question reuses MANDI_RATES_MASTER_CALLBACK as its request id. Its
                // answer is therefore handled by the first branch of onButtonClick, which finishes
                // the activity when isPositive is false.
                Utilities.getInstance(this).showAlert(MainActivity.this, this,
                        getResources().getString(R.string.msg_exit_app_confirmation),
                        "", getResources().getString(R.string.YES), getResources().getString(R.string.NO),
                        MANDI_RATES_MASTER_CALLBACK);
            } else if (fragment instanceof ProductSelectorFragment) {
                // These screens return by replacing the main fragment with a new HomeFragment
                // instead of popping the back stack.
                replaceFragment(R.id.mainContainer, new HomeFragment(), "HomeFragment", false);
            } else if (fragment instanceof TrringoChooseTractor) {
                replaceFragment(R.id.mainContainer, new HomeFragment(), "HomeFragment", false);
            } else if (fragment instanceof SelectCropTractorUsageFragment) {
                SelectCropTractorUsageFragment obj = (SelectCropTractorUsageFragment) fragment;
                obj.onBackPressed();
            } else if (fragment instanceof DigiSenseSideMenuFragment) {
                ((DigiSenseSideMenuFragment) fragment).onBackPressed();
            } else if (fragment instanceof DigisenseFragment) {
                ((DigisenseFragment) fragment).onBackPressed();
            } else if (fragment instanceof DigiSenseAlertsFragment) {
                ((DigiSenseAlertsFragment) fragment).onBackPressed();
            } else if (fragment instanceof DigiSenseLocationServicesFragment) {
                ((DigiSenseLocationServicesFragment) fragment).onBackPressed();
            } else if (fragment instanceof DigiSenseLocationHistoryFragment) {
                ((DigiSenseLocationHistoryFragment) fragment).onBackPressed();
            } else if (fragment instanceof TractorTripDetailsFragment) {
                ((TractorTripDetailsFragment) fragment).onBackPressed();
            } else if (fragment instanceof DigiSenseViolationsFragment) {
                ((DigiSenseViolationsFragment) fragment).onBackPressed();
            } else if (fragment instanceof DigisenseTractorUsageFragment) {
                ((DigisenseTractorUsageFragment) fragment).onBackPressed();
            } else if (fragment instanceof DigisenseTractorHealthFragment) {
                ((DigisenseTractorHealthFragment) fragment).onBackPressed();
            } else if (fragment instanceof DealerBranchesFragment) {
                ((DealerBranchesFragment) fragment).onBackPressed();
            } else if (fragment instanceof BranchLocatorFragment) {
                ((BranchLocatorFragment) fragment).onBackPressed();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // This is reached only for fragment types not handled above. It pops one entry
                // from the back stack.
                popFragment(R.id.mainContainer);
            }
        }
    }

    /**
     * handle button click event of alert dialog
     *
     * @param isPositive : true for positive button clicks
     * @param requestid  : request code
     */
    @Override
    public void onButtonClick(boolean isPositive, int requestid) {
        // The two-argument variant reacts only to the exit-confirmation id; other ids are ignored.
        if (requestid == MANDI_RATES_MASTER_CALLBACK) {
            if (!isPositive) {
                finish();
            }
        }
    }

    @Override
    public void onButtonClick(boolean isPositive, int requestid, int typeId) {
        if (requestid == MANDI_RATES_MASTER_CALLBACK) {
            if (!isPositive) {
                finish();
            }
        } else if (requestid == ALERT_EVENT_TYPE_NOTIFICATION_CALLBACK) {
            // For a notification prompt every status-bar notification of the app is cancelled,
            // whichever button was pressed. Only a false isPositive opens NotificationsFragment in
            // mainContainer.
            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            if (!isPositive) {
                replaceFragment(R.id.mainContainer, new NotificationsFragment(), "NotificationsFragment", true);
            }
        }
    }

    /**
     * on service response
     *
     * @param hasInternetWorking : if service has working internet connection
     * @param json               : response
     * @param callBackRequestID  : request id
     */
    @Override
    public void onServiceResponse(boolean hasInternetWorking, String json, int
            callBackRequestID) {
        // hasInternetWorking false shows the generic error for every request id. A master body
        // that is not JSON shows the generic error; a price body that is not JSON only logs the
        // exception and shows no message.
        if (hasInternetWorking) {
            // When online, the request id decides the parser; responses with any other id are
            // ignored. Both parsers first need a non-empty body.
            if (callBackRequestID == MANDI_RATES_MASTER_CALLBACK) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Master parsing runs in doInBackground of mandiRatesAsync. The weather
                        // request and the price search are started later, from its onPostExecute
                        // on the main thread.
                        new mandiRatesAsync().execute(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utilities.getInstance(MainActivity.this).showSnackBar(
                                MainActivity.this, getString(R.string.something_wrong), true);
                    }
                } else {
                    Utilities.getInstance(MainActivity.this).showSnackBar(
                            MainActivity.this, getString(R.string.something_wrong), true);
                }
            } else if (callBackRequestID == MANDI_RATES_CALLBACK) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        // Prices are parsed directly on the thread that delivers this callback,
                        // with no background task.
                        parseResponse(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utilities.getInstance(MainActivity.this).showSnackBar(
                            MainActivity.this, getString(R.string.something_wrong), true);
                }
            }
        } else {
            Utilities.getInstance(MainActivity.this).showSnackBar(
                    MainActivity.this, getString(R.string.something_wrong), true);
        }
    }


    /**
     * This method parses mandi rates states list
     *
     * @param json : response
     */
    public boolean parseMandiRatesMasters(JSONObject json) {
        // Runs on the AsyncTask background thread. It replaces listMandiStates first, so a failed
        // parse discards the previous tree.
        boolean isValueAdded = true;
        listMandiStates = new ArrayList<>();
        try {
            JSONObject json_data = json.getJSONObject(JsonTags.Data.name());
            //Fetching API Key
            String apiKey = "YOUR_WEATHER_API_KEY";
            // The preference is written whether or not the key is present. The default string
            // above is stored when it is absent.
            if (json_data.has(JsonTags.key.name())) {
                apiKey = json_data.getString(JsonTags.key.name());
            }
            Utilities.getInstance(this).addPreference(MainActivity.this, Preferences.WEATHER_KEY.name(), apiKey);
            //Fetching icon location url
            String url = "";
            if (json_data.has(JsonTags.IconLocation.name())) {
                url = json_data.getString(JsonTags.IconLocation.name());
            }
            // An empty string is stored when IconLocation is missing, which replaces any earlier
            // value.
            Utilities.getInstance(this).addPreference(MainActivity.this, Preferences.WEATHER_URL_LOCATION.name(), url);
            // The categories list is replaced only when mst_categories is present. Otherwise the
            // list from an earlier parse, or null, remains.
            if (json_data.has(JsonTags.mst_categories.name())) {
                listMandiCategories = new ArrayList<>();
                MandiRatesDetailFragment.parseCategories(json_data.getJSONArray(JsonTags.mst_categories.name()), listMandiCategories);
            }

            // mst_states, each state's StateName, StateId and mst_districts, each district's
            // DistrictId, DistrictName and markets, and each market's two fields are all required.
            // A missing one throws, and the method returns false.
            JSONArray jArrayStates = json_data.getJSONArray(JsonTags.mst_states.name());
            for (int stateIndex = 0; stateIndex < jArrayStates.length(); stateIndex++) {
                JSONObject jsonState = jArrayStates.getJSONObject(stateIndex);
                MandiRatesStatesModel modelStates = new MandiRatesStatesModel();
                modelStates.setStateName(Utilities.getInstance(this).validateStringValue(jsonState.getString(JsonTags.StateName.name())));
                modelStates.setStateId(Utilities.getInstance(this).validateStringValue(jsonState.getString(JsonTags.StateId.name())));
                JSONArray jArrayDistricts = jsonState.getJSONArray(JsonTags.mst_districts.name());
                ArrayList<DistrictModel> districtModels = new ArrayList<>();
                for (int districtIndex = 0; districtIndex < jArrayDistricts.length(); districtIndex++) {
                    JSONObject jsonDistricts = jArrayDistricts.getJSONObject(districtIndex);
                    DistrictModel modelDistricts = new DistrictModel();
                    modelDistricts.setDistrictId(Utilities.getInstance(this).validateStringValue(jsonDistricts.getString(JsonTags.DistrictId.name())));
                    modelDistricts.setDistrictName(Utilities.getInstance(this).validateStringValue(jsonDistricts.getString(JsonTags.DistrictName.name())));
                    JSONArray jArrayMarket = jsonDistricts.getJSONArray(JsonTags.markets.name());
                    ArrayList<MarketModel> marketModels = new ArrayList<>();

                    for (int marketIndex = 0; marketIndex < jArrayMarket.length(); marketIndex++) {
                        JSONObject jsonMarkets = jArrayMarket.getJSONObject(marketIndex);
                        MarketModel modelMarket = new MarketModel();
                        // Market values are stored as read. They are not passed through
                        // validateStringValue like the state and district fields.
                        modelMarket.setMarketId(jsonMarkets.getString(JsonTags.MarketId.name()));
                        modelMarket.setMarketName(jsonMarkets.getString(JsonTags.MarketName.name()));
                        marketModels.add(modelMarket);
                    }
                    modelDistricts.setMarketModelList(marketModels);
                    districtModels.add(modelDistricts);
                }
                modelStates.setDistrictModelList(districtModels);
                this.listMandiStates.add(modelStates);
            }

            // States are ordered by lower-cased name; districts keep server order here.
            // getStateName() must not be null, or the comparator throws NullPointerException,
            // which JSONException does not catch.
            Collections.sort(listMandiStates, new Comparator<MandiRatesStatesModel>() {
                @Override
                public int compare(MandiRatesStatesModel lhs, MandiRatesStatesModel rhs) {
                    return lhs.getStateName().toLowerCase().compareTo(rhs.getStateName().toLowerCase());
                }
            });

            if (listMandiStates == null) {
                isValueAdded = false;
            } else {
                // The result is true only when at least one state was parsed. An empty mst_states
                // array gives false, and onPostExecute then shows the server error.
                if (listMandiStates.size() > 0) {
                    isValueAdded = true;
                } else {
                    isValueAdded = false;
                }
            }

        } catch (JSONException e) {
            // false here sends onPostExecute to the error branch, so neither the weather forecast
            // nor the price search starts.
            isValueAdded = false;
            e.printStackTrace();
        }

        return isValueAdded;
    }

    /**
     * This method sets up notifications receiver
     */
    private void setNotificationReceiver() {
        // Only intents with this exact action reach the receiver, which passes them to
        // performNotifyWork.
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOTIFICATION_BROADCAST_ACTION");
        // From API 26 the flags overload is used with RECEIVER_NOT_EXPORTED, so the receiver is
        // registered as not exported. Earlier versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiverNotification, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiverNotification, filter);
        }
        // The flag is set without checking its previous value. Calls must stay paired with
        // onPause, or the receiver is registered twice.
        isReceiverRegistered = true;
    }

    /**
     * This method calls on new intent
     *
     * @param intent : intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. performNotifyWork then handles it and
        // replaces it with an empty Intent, so the onResume that follows finds no extras and shows
        // no second prompt.
        setIntent(intent);
        performNotifyWork(intent);
    }

    /**
     * This method handles push notifications work
     *
     * @param intent : intent
     */
    private void performNotifyWork(Intent intent) {
        // An intent without extras, or without NOTIFICATION_TYPE, is left unchanged. Only intents
        // that carry the type are cleared at the end.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey(Extras.NOTIFICATION_TYPE.name())) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                // getInt returns 0 when the extra is missing or not an int. A type with no case
                // below, such as 0, does nothing, and the intent is still cleared.
                int id = intent.getExtras().getInt(Extras.NOTIFICATION_TYPE.name());
                switch (id) {
                    // Type 1: if NotificationsFragment is already showing, it refreshes its list.
                    // Otherwise any open custom alert is dismissed first, so only one prompt is on
                    // screen, and a YES/LATER prompt carries NOTIFICATION_DETAIL_ID as its type
                    // id.
                    case 1:
                        try {
                            if (fragment instanceof NotificationsFragment) {
                                if (fragment != null) {
                                    ((NotificationsFragment) fragment).fetchNotifications();
                                }
                            } else {
                                if (Utilities.getInstance(this).custAlertDialog != null) {
                                    Utilities.getInstance(this).custAlertDialog.dismiss();
                                }
                                Utilities.getInstance(MainActivity.this)
                                        .showAlert(MainActivity.this, MainActivity.this,
                                                getResources().getString(R.string.ASK_TO_SEE_DETAILS),
                                                "",
                                                getResources().getString(R.string.YES), getResources().getString(R.string.LATER),
                                                ALERT_EVENT_TYPE_NOTIFICATION_CALLBACK, intent.getExtras().getInt(Extras.NOTIFICATION_DETAIL_ID.name()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Type 5 refreshes AgriNewsListingFragment only if it is the current main
                    // fragment. It then continues into the type 7 block, and the break there ends
                    // both cases.
                    case 5:
                        try {
                            if (fragment instanceof AgriNewsListingFragment) {
                                if (fragment != null) {
                                    ((AgriNewsListingFragment) fragment).fetchDetails();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // falls through
                    case 7:
                        try {
                            boolean is_visible = fragment instanceof HomeFragment;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Type 6 follows the same path as type 1 with a different message. It uses the
                    // same ALERT_EVENT_TYPE_NOTIFICATION_CALLBACK id, so onButtonClick handles its
                    // answer in the same branch.
                    case 6:
                        try {
                            if (fragment instanceof NotificationsFragment) {
                                if (fragment != null) {
                                    ((NotificationsFragment) fragment).fetchNotifications();
                                }
                            } else {
                                if (Utilities.getInstance(this).custAlertDialog != null) {
                                    Utilities.getInstance(this).custAlertDialog.dismiss();
                                }
                                Utilities.getInstance(MainActivity.this)
                                        .showAlert(MainActivity.this, MainActivity.this,
                                                getResources().getString(R.string.ASK_TO_SEE_SMART_CONNECT_ALERT),
                                                "",
                                                getResources().getString(R.string.YES), getResources().getString(R.string.LATER),
                                                ALERT_EVENT_TYPE_NOTIFICATION_CALLBACK, intent.getExtras().getInt(Extras.NOTIFICATION_DETAIL_ID.name()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Replacing the intent with an empty one makes a later onResume skip the same
                // extras. This also happens when the call came from the broadcast receiver.
                setIntent(new Intent());
            }
        }
    }

    /**
     * Handle permission granted response
     *
     * @param request : request code
     */
    @Override
    public void onPermissionGranted(int request) {
        // A grant reported with request code 1 (the MANDI_RATES_MASTER_CALLBACK value, and also
        // the code used in onPermissionNotGranted) does not trigger another check. Any other code
        // re-runs checkPermissions.
        if (request != MANDI_RATES_MASTER_CALLBACK) {
            placesAPIUtils.checkPermissions();
        }
    }

    /**
     * Handle permission not granted response
     */
    @Override
    public void onPermissionNotGranted() {
        // Requests fine location with request code 1 each time the places helper reports the
        // permission missing.
        permissionUtil.checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    /**
     * Handle permission grant response
     *
     * @param request      : request code
     * @param permissions  : permissions
     * @param grantResults : grant result
     */
    @Override
    public void onPermissionGranted(int request, String[] permissions, int[] grantResults) {

    }

    /**
     * handle permission status blocked
     *
     * @param request      : request code
     * @param permissions  : permissions
     * @param grantResults : grant result
     */
    @Override
    public void onPermissionStatusBlocked(int request, String[] permissions, int[] grantResults) {

    }

    /**
     * update current place
     *
     * @param place       : latitude longitude
     * @param forceUpdate : true for updation
     */
    @Override
    public void updateCurrentPlace(Location place, boolean forceUpdate) {

    }

    /**
     * handle showLocationDisabledAlert
     */
    @Override
    public void showLocationDisabledAlert() {

    }

    /**
     * show alert on location disabled
     */
    @Override
    public void showLocationDisabledAlert(Exception e) {
        try {
            // The resolution dialog opens at most once. Once isFirstTime is false, whether from
            // this call or from the places set elsewhere in this class, later calls only reset the
            // flag.
            if (isFirstTime) {
                // The cast needs e to be a ResolvableApiException. Only SendIntentException is
                // caught, so any other exception type is not handled here.
                ResolvableApiException resolvable = (ResolvableApiException) e;
                resolvable.startResolutionForResult(this,
                        REQUEST_CHECK_LOCATION_SETTINGS);
            }
            isFirstTime = false;
        } catch (IntentSender.SendIntentException sendEx) {
            sendEx.printStackTrace();
        }
    }

    /**
     * This method searches mandi rates for the selected district
     */
    public void hitSearchMandiRates() {
        // Called from mandiRatesAsync.onPostExecute after a successful master parse. The request
        // body comes from getJsonRequest, so listMandiStates must already be filled.
        if (Utilities.getInstance(MainActivity.this).isInternetWorking(this)) {
            Utilities.getInstance(this).serviceCalls(MainActivity.this, getResources().getString(R.string.GET_MANDI_RATES_DISTRICT_RESULTS), 1,
                    getJsonRequest(), false, MANDI_RATES_CALLBACK, this, getString(R.string.getting_mandi_rates));
        } else {
            Utilities.getInstance(MainActivity.this).showSnackBar(MainActivity.this, getString(R.string.InternetError), true);
        }
    }


    /**
     * Resolves the STATE and DISTRICT names saved in preferences to indices in listMandiStates. It
     * returns a JSON body holding that district's id, or "{}" when no district can be picked.
     */
    private String getJsonRequest() {
        String strState = Utilities.getInstance(MainActivity.this).getPreference(MainActivity.this, Preferences.STATE.name(), "0"),
                strDistrict = Utilities.getInstance(MainActivity.this).getPreference(MainActivity.this, Preferences.DISTRICT.name(), "0");

        // A stored district with this long name is renamed to the shorter one, and only the
        // shorter name is compared against the master DistrictName values.
        if (strDistrict.equalsIgnoreCase("Sahibzada Ajit Singh Nagar")) {
            strDistrict = "Mohali";
        }
        // States are sorted again by lower-cased name. This and the district sort below change the
        // shared lists in place, so the indices found here refer to the sorted order.
        Collections.sort(listMandiStates, new Comparator<MandiRatesStatesModel>() {
            @Override
            public int compare(MandiRatesStatesModel lhs, MandiRatesStatesModel rhs) {
                return lhs.getStateName().toLowerCase().compareTo(rhs.getStateName().toLowerCase());
            }
        });
        for (int stateIndex = 0; stateIndex < listMandiStates.size(); stateIndex++) {
            // The state name match is exact and case-sensitive. It selects the state and resets
            // the district index to 0, which a district match in the same state then overrides.
            if (listMandiStates.get(stateIndex).getStateName().equals(strState)) {
                selectedStateIndex = stateIndex;
                selectedDistrictIndex = 0;
            }
            // Every state's districts are sorted, not just the selected one. The district search
            // below runs in every state, whatever the state name.
            Collections.sort(listMandiStates.get(stateIndex).getDistrictModelList(), new Comparator<DistrictModel>() {
                @Override
                public int compare(DistrictModel lhs, DistrictModel rhs) {
                    return lhs.getDistrictName().toLowerCase().compareTo(rhs.getDistrictName().toLowerCase());
                }
            });
            for (int districtIndex = 0; districtIndex < listMandiStates.get(stateIndex).getDistrictModelList().size(); districtIndex++) {
                // Example: states sorted as [Haryana, Punjab], stored state "Punjab", stored
                // district "Mohali". Punjab at index 1 sets (1, 0); if Mohali is third in Punjab's
                // sorted districts, the result becomes (1, 2).
                if (listMandiStates.get(stateIndex).getDistrictModelList().get(districtIndex).getDistrictName().equals(strDistrict)) {
                    selectedDistrictIndex = districtIndex;
                    selectedStateIndex = stateIndex;
                    // break leaves only the district loop. The state loop goes on, so a match in a
                    // later state overwrites an earlier one.
                    break;
                }
            }
        }
        JSONObject json = new JSONObject();
        try {
            if (listMandiStates != null) {
                if (listMandiStates.size() > 0) {
                    List<DistrictModel> districts = listMandiStates.get(selectedStateIndex).getDistrictModelList();
                    // The district index may come from an earlier call and exceed the current
                    // state's district count. When it does, no district key is added and the body
                    // is "{}".
                    if (selectedDistrictIndex < districts.size()) {
                        json.put(JsonTags.district.name(), districts.get(selectedDistrictIndex).getDistrictId());
                    }

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    /**
     * This method parses mandi rates response
     *
     * @param json : response
     */
    private void parseResponse(JSONObject json) {
        // listMandiPrice is replaced first. Each Data entry needs integer Max_Price and Min_Price
        // plus Crop_Name; a missing field stops parsing and leaves a partial list that is never
        // shown.
        listMandiPrice = new ArrayList<>();
        try {
            JSONArray json_data = json.getJSONArray(JsonTags.Data.name());
            for (int i = 0; i < json_data.length(); i++) {
                JSONObject jsonObject = json_data.getJSONObject(i);
                MandiPriceModel modelCrop = new MandiPriceModel();
                modelCrop.setMax_price(jsonObject.getInt(JsonTags.Max_Price.name()));
                modelCrop.setMin_price(jsonObject.getInt(JsonTags.Min_Price.name()));
                modelCrop.setCropName(jsonObject.getString(JsonTags.Crop_Name.name()));
                listMandiPrice.add(modelCrop);
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            if (fragment != null) {
                // Prices reach the UI only when HomeFragment is the current main fragment. Only in
                // that case is isFirstTime cleared.
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).setMandiRatesAdapter();
                    isFirstTime = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner task, so it holds the activity and can call its methods. Parsing runs on
     * the background thread, and the follow-up requests run on the main thread in onPostExecute.
     */
    public class mandiRatesAsync extends AsyncTask<JSONObject, Void, Boolean> {
        ProgressDialog bar;
        boolean isSuccess = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(MainActivity.this);
            bar.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(JSONObject... params) {

            try {
                // Any exception, not only JSONException, leaves isSuccess false, and the server
                // error is then shown.
                isSuccess = parseMandiRatesMasters(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is showing.
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // On success the weather forecast starts first, and only when HomeFragment is showing.
            // The price search is sent in either case.
            if (result) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                if (fragment instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) fragment;
                    homeFragment.hitWeatherForecast();
                }
                hitSearchMandiRates();
            } else {
                // Shown for an empty state list or any parse failure. No retry follows, so mandi
                // data stays unloaded until the activity is created again.
                Utilities.getInstance(MainActivity.this).showSnackBar(MainActivity.this, getResources().getString(R.string.ServerError), true);
            }
        }
    }

}
