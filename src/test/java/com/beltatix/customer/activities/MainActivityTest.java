/*
 * Exercises the main screen and the screens it opens, with the test server answering mandi,
 * weather, banner, video, user manual and news calls. startMain stores a language, a state and a
 * district, registers a standard set of answers and builds the activity. startMainAgain only
 * rebuilds the activity with a login flag and reuses whatever answers are already registered. The
 * tests click through home tiles, the side menu, mandi and weather screens, push messages and
 * video players, polling with waitFor because backend answers arrive asynchronously. They read
 * requests back with lastRequest to check what the app sent, and small helpers lay out lists, tap
 * menu groups and grant permissions.
 */
package com.beltatix.customer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.fragments.AgriNewsListingFragment;
import com.beltatix.customer.fragments.AgriVideosFragment;
import com.beltatix.customer.fragments.CallMyDealerFragment;
import com.beltatix.customer.fragments.EventsNearMeFragment;
import com.beltatix.customer.fragments.InformationServicesFragment;
import com.beltatix.customer.fragments.MeraBeltatixFragment;
import com.beltatix.customer.fragments.COVIDFragment;
import com.beltatix.customer.fragments.ContactUsFagment;
import com.beltatix.customer.fragments.DemoSelectionFragment;
import com.beltatix.customer.fragments.DigiSenseSideMenuFragment;
import com.beltatix.customer.fragments.DoItYourselfFragment;
import com.beltatix.customer.fragments.EditProfileFragment;
import com.beltatix.customer.fragments.FabVideoFragment;
import com.beltatix.customer.fragments.GalleryFragment;
import com.beltatix.customer.fragments.HomeFragment;
import com.beltatix.customer.fragments.MandiRatesCategoryFragment;
import com.beltatix.customer.fragments.MandiRatesDetailFragment;
import com.beltatix.customer.fragments.MyProfileFragment;
import com.beltatix.customer.fragments.MyServicesFragment;
import com.beltatix.customer.fragments.NotificationsFragment;
import com.beltatix.customer.fragments.PrivacyPolicyFragment;
import com.beltatix.customer.fragments.ProductSelectorFragment;
import com.beltatix.customer.fragments.ReferFriendFragment;
import com.beltatix.customer.fragments.SatkarEventsPagerFragment;
import com.beltatix.customer.fragments.SelectLanguageFragment;
import com.beltatix.customer.fragments.SettingsFragment;
import com.beltatix.customer.fragments.WarrantyScanFragment;
import com.beltatix.customer.fragments.WeatherForecastDetailFragment;
import com.beltatix.customer.fragments.WeatherForecastFragment;
import com.beltatix.customer.models.CustomerModel;
import com.beltatix.customer.services.PushMessagingService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivityTest extends AppTestCase {

    /**
     * Masters answer with one state, district and market and two categories. The %s is filled with
     * the test server's weather address, and key "k1" is the value later seen as the weather
     * request's key parameter.
     */
    private static final String MASTERS = "{\"key\":\"k1\",\"IconLocation\":\"%s\",\"mst_states\":[{\"StateName\":\"Punjab\",\"StateId\":\"3\","
            + "\"mst_districts\":[{\"DistrictId\":\"31\",\"DistrictName\":\"Ludhiana\",\"markets\":[{\"MarketId\":\"7\",\"MarketName\":\"Khanna\"}]}]}],"
            + "\"mst_categories\":[{\"CategoryId\":\"1\",\"CategoryName\":\"Cereals\",\"mst_commodities\":[{\"CommodityId\":\"11\",\"CommodityName\":\"Wheat\"}]},"
            + "{\"CategoryId\":\"2\",\"CategoryName\":\"Vegetables\",\"mst_commodities\":[{\"CommodityId\":\"21\",\"CommodityName\":\"Onion\"}]}]}";

    @Test
    public void homeShowsMandiPricesOfTheUsersDistrict() throws Exception {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.IS_LOGIN.name(), true);
        setPref(Preferences.STATE.name(), "Punjab");
        setPref(Preferences.DISTRICT.name(), "Ludhiana");
        // This masters answer carries only states, which is enough for the home screen to map the
        // saved Punjab and Ludhiana to district id 31.
        answer("/api/get-mandi-rates-masters", ok("{\"mst_states\":[{\"StateName\":\"Punjab\",\"StateId\":\"3\","
                + "\"mst_districts\":[{\"DistrictId\":\"31\",\"DistrictName\":\"Ludhiana\",\"markets\":[{\"MarketId\":\"7\",\"MarketName\":\"Khanna\"}]}]}]}"));
        answer("/api/get-mandi-rates-district-results", ok("[{\"Max_Price\":2300,\"Min_Price\":2100,\"Crop_Name\":\"Wheat\"}]"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof HomeFragment);
        RecyclerView rates = activity.findViewById(R.id.rvMandiRates);
        waitFor(() -> rates.getAdapter() != null && rates.getAdapter().getItemCount() == 1);
        // Spaces are stripped, so the body matches however the JSON is spaced.
        assertEquals("{\"district\":\"31\"}", lastRequest("/api/get-mandi-rates-district-results").getBody().readUtf8().replace(" ", ""));
    }

    @Test
    public void savedDistrictOfAnotherStateAsksForTheFirstDistrictOfTheSavedState() throws Exception {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.STATE.name(), "Punjab");
        // In the answer below, Hisar is a Haryana district, so it does not match the saved state
        // Punjab.
        setPref(Preferences.DISTRICT.name(), "Hisar");
        answer("/api/get-mandi-rates-masters", ok("{\"mst_states\":[{\"StateName\":\"Haryana\",\"StateId\":\"2\",\"mst_districts\":["
                + "{\"DistrictId\":\"21\",\"DistrictName\":\"Ambala\",\"markets\":[]},{\"DistrictId\":\"22\",\"DistrictName\":\"Hisar\",\"markets\":[]}]},"
                + "{\"StateName\":\"Punjab\",\"StateId\":\"3\",\"mst_districts\":[{\"DistrictId\":\"31\",\"DistrictName\":\"Ludhiana\",\"markets\":[]}]}]}"));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> lastRequest("/api/get-mandi-rates-district-results") != null);
        // The request falls back to Ludhiana's id 31, the first district listed under the saved
        // state.
        assertEquals("{\"district\":\"31\"}", lastRequest("/api/get-mandi-rates-district-results").getBody().readUtf8());
    }

    @Test
    public void mandiMastersThatAreNotJsonShowTheError() throws Exception {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        // A body that is not JSON should end in the generic error snackbar.
        answer("/api/get-mandi-rates-masters", "<html>Service Unavailable</html>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null
                && ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().equals(activity.getString(R.string.something_wrong)));
    }

    @Test
    public void mandiRowOpensCategoriesWithSearchAndACommodityItsPricesByDistrict() throws Exception {
        MainActivity activity = startMain(false);
        RecyclerView rates = activity.findViewById(R.id.rvMandiRates);
        waitFor(() -> rates.getAdapter() != null && rates.getAdapter().getItemCount() == 1);
        // Clicking the home mandi row opens the category screen, which reuses the rvMandiRates id
        // for its own list.
        clickRow(rates, 0);
        waitFor(() -> current(activity) instanceof MandiRatesCategoryFragment);

        RecyclerView categories = activity.findViewById(R.id.rvMandiRates);
        assertEquals(2, categories.getAdapter().getItemCount());
        TextView search = activity.findViewById(R.id.edtSearch);
        assertTrue(search.requestFocus());
        // Of the two categories, "veg" keeps only Vegetables.
        search.setText("veg");
        waitFor(() -> categories.getAdapter().getItemCount() == 1);
        // With no item animator, the expanded row's change is not animated before the polls below
        // look at it.
        categories.setItemAnimator(null);
        clickRow(categories, 0);
        // Expanding the category binds its nested commodity list, and the poll waits for that
        // before clicking the first commodity.
        waitFor(() -> layout(categories).findViewHolderForAdapterPosition(0) != null
                && ((RecyclerView) categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvSubCategory)).getAdapter() != null);
        clickRow(categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvSubCategory), 0);
        waitFor(() -> current(activity) instanceof MandiRatesDetailFragment);

        // Registered before the detail screen searches, so the search below gets back one price
        // row.
        answer("/api/get-mandi-market-price-search", ok("[{\"Max_Price\":1500,\"Min_Price\":1200,\"arrival_date\":\"2026-12-16T00:00:00\",\"Market_Name\":\"Khanna\"}]"));
        Spinner commodities = activity.findViewById(R.id.spCommodity);
        Spinner varieties = activity.findViewById(R.id.spVariety);
        // startMain's commodities answer gives two categories, with Vegetables listing Carrot (22)
        // then Onion (21). The wait ends once the variety spinner sits on position 1, Onion.
        waitFor(() -> commodities.getAdapter() != null && commodities.getAdapter().getCount() == 2 && varieties.getSelectedItemPosition() == 1);
        // State 3 and district 31 come from matching the saved Punjab and Ludhiana against the
        // masters.
        assertEquals("{\"state\":\"3\",\"district\":\"31\"}", lastRequest("/api/get-mandi-rates-commodities").getBody().readUtf8());
        activity.findViewById(R.id.tvSearch).performClick();
        RecyclerView prices = activity.findViewById(R.id.rvMandiDetail);
        waitFor(() -> prices.getAdapter() != null && prices.getAdapter().getItemCount() == 1);
        // The search carries Onion's id 21 as the variety.
        assertEquals("{\"state\":\"3\",\"district\":\"31\",\"variety\":\"21\"}", lastRequest("/api/get-mandi-market-price-search").getBody().readUtf8());
    }

    @Test
    public void searchAfterPickingAStateWithoutDistrictsSendsNothing() throws Exception {
        // The first start registers the standard answers; the masters answer is then replaced
        // before the second start.
        startMain(false);
        // Prepends a Haryana state with an empty district list, so the states spinner holds
        // Haryana at position 0 and Punjab at position 1.
        answer("/api/get-mandi-rates-masters", ok(String.format(MASTERS, server.url("/weather"))
                .replace("\"mst_states\":[", "\"mst_states\":[{\"StateName\":\"Haryana\",\"StateId\":\"2\",\"mst_districts\":[]},")));
        MainActivity activity = startMainAgain(false);
        openMandiPrices(activity);
        Spinner states = activity.findViewById(R.id.spStates);
        assertEquals(2, states.getCount());
        // Selecting Haryana leaves no district to search by.
        states.setSelection(0);
        settle();
        activity.findViewById(R.id.tvSearch).performClick();
        settle();
        // Null means no price search was sent at all.
        assertNull(lastRequest("/api/get-mandi-market-price-search"));
    }

    @Test
    public void aCategoryWithoutVarietiesIsSearchedByItsOwnId() throws Exception {
        MainActivity activity = startMain(false);
        // A single category with an empty mst_commodities list leaves no variety to choose.
        answer("/api/get-mandi-rates-commodities", ok("{\"mst_categories\":[{\"CategoryId\":\"3\",\"CategoryName\":\"Fruits\",\"mst_commodities\":[]}]}"));
        answer("/api/get-mandi-market-price-search", ok("[]"));
        openMandiPrices(activity);
        Spinner varieties = activity.findViewById(R.id.spVariety);
        waitFor(() -> varieties.getAdapter() != null);
        activity.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> lastRequest("/api/get-mandi-market-price-search") != null);
        // With no variety to pick, the category's own id 3 is sent as the variety.
        assertEquals("{\"state\":\"3\",\"district\":\"31\",\"variety\":\"3\"}", lastRequest("/api/get-mandi-market-price-search").getBody().readUtf8());
    }

    @Test
    public void homeTilesAndBannerOpenTheirScreens() throws Exception {
        // Banner answer whose launch URL is checked again on the PlayerActivity intent below.
        answer("/api/get-home-banners", ok("{\"ProductLiveLaunchDetails\":{\"Id\":1,\"Title\":\"Launch\",\"IsVisible\":true,\"Url\":\"http://localhost/launch.mp4\"}}"));
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), customer());
        MainActivity activity = startMain(false);
        // tiles and screens are parallel arrays: the tile at index i must open the fragment at
        // index i.
        int[] tiles = {R.id.txtMeraBeltatix, R.id.txtEventsNearMe, R.id.txtInformationServices, R.id.txtAgriVideos, R.id.txtCallMyDealer, R.id.txtScheduleService};
        Class<?>[] screens = {MeraBeltatixFragment.class, EventsNearMeFragment.class, InformationServicesFragment.class, AgriVideosFragment.class,
                CallMyDealerFragment.class, DemoSelectionFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each round starts from home, because the previous round popped its screen off the
            // back stack.
            waitFor(() -> current(activity) instanceof HomeFragment);
            activity.findViewById(tiles[i]).performClick();
            final Class<?> expected = screens[i];
            waitFor(() -> expected.isInstance(current(activity)));
            settle();
            activity.getSupportFragmentManager().popBackStack();
        }
        // Looks the demo fragment up with its class's simple name as the tag and checks that its
        // arguments mark it as opened from home.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(DemoSelectionFragment.class.getSimpleName()).getArguments().getBoolean(Extras.FROM_HOME.name()));

        // The banner is clicked through the parent view of the banner image, not the image itself.
        waitFor(() -> current(activity) instanceof HomeFragment && activity.findViewById(R.id.ivBanner) != null);
        ((View) activity.findViewById(R.id.ivBanner).getParent()).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://localhost/launch.mp4", video.getStringExtra(Extras.URL.name()));
    }

    @Test
    public void weatherOfTheDistrictOpensTheDaysAndADayItsHours() throws Exception {
        MainActivity activity = startMain(false);
        TextView temp = activity.findViewById(R.id.tvWeatherTemp);
        // Every hour built by day() reports 21 °C, so the shown temperature begins with 21 once
        // the forecast is in.
        waitFor(() -> temp.getText().toString().startsWith("21"));
        assertEquals("Sunny", ((TextView) activity.findViewById(R.id.tvWeatherDesc)).getText().toString());
        // getPath includes the query string, which Uri.parse splits into parameters.
        Uri sent = Uri.parse(lastRequest("/weather").getPath());
        assertEquals("k1", sent.getQueryParameter("key"));
        // The weather call goes to the IconLocation address from the masters, with the masters'
        // key and the saved district as the place.
        assertEquals("Ludhiana", sent.getQueryParameter("q"));

        activity.findViewById(R.id.llWeather).performClick();
        waitFor(() -> current(activity) instanceof WeatherForecastFragment);
        RecyclerView days = activity.findViewById(R.id.rvWeatherForecast);
        // The answer holds three days, but the forecast list shows two.
        assertEquals(2, days.getAdapter().getItemCount());
        waitFor(() -> days.findViewHolderForAdapterPosition(0) != null);
        clickRow(days, 0);
        waitFor(() -> current(activity) instanceof WeatherForecastDetailFragment);
        RecyclerView hours = activity.findViewById(R.id.rvWeather);
        // One row per hourly entry, and day() writes 24 of them.
        assertEquals(24, hours.getAdapter().getItemCount());

        // On this inner screen, the left menu icon steps back one screen instead of opening the
        // drawer.
        activity.findViewById(R.id.imgLeftMenu).performClick();
        waitFor(() -> current(activity) instanceof WeatherForecastFragment);
    }

    @Test
    public void everyMenuItemOpensItsScreen() throws Exception {
        MainActivity activity = startMain(false);
        ExpandableListView menu = activity.findViewById(R.id.list);
        // A guest gets 20 menu groups.
        assertEquals(20, menu.getExpandableListAdapter().getGroupCount());

        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), customer());
        setPref(Preferences.IS_LOGIN.name(), true);
        activity.findViewById(R.id.imgLeftMenu).performClick();
        // Tapping the menu icon rebuilds the menu from the new login state and customer info,
        // which adds two groups.
        assertEquals(22, menu.getExpandableListAdapter().getGroupCount());
        // Expected fragment for each position of the logged-in menu; null marks a position that
        // opens no fragment and is skipped.
        Class<?>[] classes = {HomeFragment.class, COVIDFragment.class, FabVideoFragment.class, SatkarEventsPagerFragment.class,
                AgriNewsListingFragment.class, DemoSelectionFragment.class, DoItYourselfFragment.class, MyServicesFragment.class,
                WarrantyScanFragment.class, ProductSelectorFragment.class, null, ReferFriendFragment.class, null,
                NotificationsFragment.class, SelectLanguageFragment.class, SettingsFragment.class, DigiSenseSideMenuFragment.class,
                GalleryFragment.class, PrivacyPolicyFragment.class, ContactUsFagment.class};
        // Walks from the last position down to 0, so the home entry is tapped last.
        for (int i = classes.length - 1; i >= 0; i--) {
            if (classes[i] == null) {
                continue;
            }
            tapMenu(menu, i);
            final Class<?> expected = classes[i];
            waitFor(() -> expected.isInstance(current(activity)));
        }
    }

    @Test
    public void menuHeaderShowsTheUserAndItsEditIconOpensTheProfile() throws Exception {
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), customer());
        // Logged in with the stored customer, the header shows that customer's name and phone.
        MainActivity activity = startMain(true);
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("9876500001", ((TextView) activity.findViewById(R.id.txtUserPhone)).getText().toString());
        activity.findViewById(R.id.imgEditProfile).performClick();
        waitFor(() -> current(activity) instanceof MyProfileFragment);

        // startMainAgain keeps the registered answers and only flips the login flag; for a guest,
        // the same icon opens the edit form instead.
        MainActivity guest = startMainAgain(false);
        guest.findViewById(R.id.imgEditProfile).performClick();
        waitFor(() -> current(guest) instanceof EditProfileFragment);
    }

    @Test
    public void sideMenuIconOnHomeOpensTheMenu() throws Exception {
        MainActivity activity = startMain(false);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.imgLeftMenu).performClick();
        waitFor(() -> {
            // Each poll calls computeScroll to step the drawer's sliding, so isDrawerOpen can
            // become true.
            drawer.computeScroll();
            return drawer.isDrawerOpen(activity.findViewById(R.id.drawerContainer));
        });
    }

    @Test
    public void userManualIsDownloadedAndOpensThroughTheFileProvider() throws Exception {
        MainActivity activity = startMain(false);
        // Stored after startup, and still read when the manual is requested, as the request body
        // below shows.
        setPref(Preferences.LANGUAGE_ID.name(), "1");
        // The manual endpoint answers with the download address as a JSON string.
        answer("/api/get-user-manual", ok("\"" + server.url("/files/user_manual.pdf") + "\""));
        answer("/files/user_manual.pdf", "%PDF-1.4 manual");
        // On a device the public Download folder lies inside external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Position 10 of the guest menu is the user manual entry.
        tapMenu(activity.findViewById(R.id.list), 10);
        // The manual request is sent before any grant; the file itself is fetched only after the
        // storage permission is granted.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("{\"LanguageId\":\"1\"}", lastRequest("/api/get-user-manual").getBody().readUtf8());

        grant(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the file is fetched and a dialog offers to open it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && lastRequest("/files/user_manual.pdf") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real view intent, read back from EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The file is shared as a content URI whose authority is the package name plus
        // ".provider".
        assertEquals(activity.getPackageName() + ".provider", view.getData().getAuthority());
    }

    @Test
    public void turningTheDeviceWhileTheUserManualDownloadsDoesNotCrash() throws Exception {
        MainActivity activity = startMain(false);
        answer("/api/get-user-manual", ok("\"" + server.url("/files/user_manual.pdf") + "\""));
        answer("/files/user_manual.pdf", "%PDF-1.4 manual");
        tapMenu(activity.findViewById(R.id.list), 10);
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // From here on, background work is held, so the grant below does not see its work run
        // straight away.
        holdBackgroundWork();
        grant(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // recreate() comes after the grant and before the held work is released, so the activity
        // is replaced mid-download.
        activity.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runHeldUntil(() -> heldCount() == 0);
        // The download must still complete and save User_Manual.pdf under the public Downloads
        // folder.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beltatix_customer/User_Manual.pdf").exists());
    }

    @Test
    public void userManualRefusedByTheServerShowsItsMessage() throws Exception {
        MainActivity activity = startMain(false);
        // The refusal has Status false and carries its own message, which the snackbar must show
        // word for word.
        answer("/api/get-user-manual", "{\"Status\":false,\"Message\":\"No manual in this language\",\"Data\":\"\"}");
        tapMenu(activity.findViewById(R.id.list), 10);
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null
                && ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().equals("No manual in this language"));
    }

    @Test
    public void helpDeskIsCalledAfterTheFirstGrant() throws Exception {
        MainActivity activity = startMain(false);
        // Position 18 of the guest menu is the help desk, which asks for CALL_PHONE before
        // calling.
        tapMenu(activity.findViewById(R.id.list), 18);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The call starts straight from the first grant, with no second tap on the menu.
        grant(activity, Manifest.permission.CALL_PHONE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18005550100", call.getDataString());
    }

    @Test
    public void shareSendsTheAppLink() throws Exception {
        MainActivity activity = startMain(false);
        // Position 12 of the guest menu shares the app, and the shared text must contain the
        // package name.
        tapMenu(activity.findViewById(R.id.list), 12);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    @Test
    public void logoutResetsTheSessionAndOpensLogin() throws Exception {
        utils.addPreferenceObject(app, Preferences.CUSTOMER_INFO.name(), customer());
        setPref(Preferences.PHONE_NUMBER.name(), "9876500001");
        MainActivity activity = startMain(true);
        // Position 21, the last of the 22 logged-in groups, asks to log out; the confirm button
        // below carries it out.
        tapMenu(activity.findViewById(R.id.list), 21);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The default of true means this passes only if false was actually stored.
        assertFalse(utils.getPreferenceBoolean(app, Preferences.IS_LOGIN.name(), true));
        // The default of "x" means this passes only if an empty phone number was actually stored.
        assertEquals("", utils.getPreference(app, Preferences.PHONE_NUMBER.name(), "x"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back from login (Skip), the menu's header shows no phone.
        activity.findViewById(R.id.imgLeftMenu).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.txtUserPhone)).getText().toString());
    }

    @Test
    public void pushOfType1AsksOnceThenOpensNotifications() throws Exception {
        MainActivity activity = startMain(false);
        // Counts the dialogs shown so far, so the check can tell that the push added exactly one.
        int before = ShadowDialog.getShownDialogs().size();
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        // Type 1 with Id 42; the data values arrive as strings.
        service.onMessageReceived(new RemoteMessage.Builder("beltatix@fcm").addData("Notification_Type", "1")
                .addData("Id", "42").addData("Title", "Service due").addData("Notification_Text", "Your tractor service is due").build());
        waitFor(() -> ShadowDialog.getShownDialogs().size() > before);
        // Running pending main-thread work before counting would expose a second dialog if the
        // push asked twice.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Do you want to see the details?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted for the push carries the type and id as int extras in its
        // content intent.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(1, open.getIntExtra(Extras.NOTIFICATION_TYPE.name(), 0));
        assertEquals(42, open.getIntExtra(Extras.NOTIFICATION_DETAIL_ID.name(), 0));

        // Accepting the dialog opens the notifications list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> current(activity) instanceof NotificationsFragment);
    }

    @Test
    public void homeVideosOpenTheLiveAndPromotionalPlayers() throws Exception {
        // Two videos valid until far in the future, one live and one not; the button text comes
        // from LiveVideoButtonText.
        answer("/api/get-version-update", ok("{\"VersionNo\":1.0,\"LiveVideoButtonText\":\"Watch live\",\"AllVideos\":["
                + "{\"Id\":1,\"Title\":\"Field day\",\"IsLive\":true,\"Url\":\"http://localhost/live0000001\",\"Begin\":\"2026-01-01T09:00:00\",\"End\":\"2099-12-31T18:00:00\"},"
                + "{\"Id\":2,\"Title\":\"Tractor care\",\"IsLive\":false,\"Url\":\"http://localhost/promo.mp4\",\"Begin\":\"2026-01-01T09:00:00\",\"End\":\"2099-12-31T18:00:00\"}]}"));
        MainActivity activity = startMain(false);
        TextView watchLive = activity.findViewById(R.id.tvWatchLive);
        waitFor(() -> watchLive.getVisibility() == View.VISIBLE);
        assertEquals("Watch live", watchLive.getText().toString());
        watchLive.performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), live.getComponent().getClassName());
        // The live videos travel as JSON in LIVE_VIDEOS, which here contains the live video's id.
        assertTrue(live.getStringExtra(Extras.LIVE_VIDEOS.name()).contains("live0000001"));
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, live).setup().get();
        // The player lists one promotional video, matching the single non-live entry.
        assertEquals(1, ((RecyclerView) player.findViewById(R.id.rvPromotionalVideos)).getAdapter().getItemCount());

        androidx.viewpager.widget.ViewPager promos = activity.findViewById(R.id.vpPromotionalVideos);
        assertEquals(1, promos.getAdapter().getCount());
        // Clicking the single promo page starts a WebViewActivity.
        promos.getChildAt(0).performClick();
        Intent promo = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), promo.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, promo).setup().get();
        assertNotNull(web.getSupportFragmentManager().findFragmentById(R.id.mainContainer));
    }

    @Test
    public void liveVideosSentInUtcPlayUntilTheirEndWhateverTheDevicesZone() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so a device that read the UTC end as local time would place it 4 h
        // 30 min in the past.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The current time plus 3,600,000 ms, formatted in UTC with a ".000Z" suffix: a live
            // video that ends in one hour.
            String endsInAnHour = utc.format(new Date(System.currentTimeMillis() + 60 * 60 * 1000)) + ".000Z";
            Intent open = new Intent(app, WebViewActivity.class);
            open.putExtra(Extras.LIVE_VIDEOS.name(), "[{\"Id\":1,\"IsLive\":true,\"Url\":\"http://localhost/live0000001\","
                    + "\"Begin\":\"2026-01-01T09:00:00.000Z\",\"End\":\"" + endsInAnHour + "\"}]");
            open.putExtra(Extras.PROMOTIONAL_VIDEOS.name(), "[]");
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
            // The live video is still current, so its URL is passed to the fragment in
            // mainContainer.
            assertEquals("http://localhost/live0000001",
                    web.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getArguments().getString(Extras.URL.name()));
            // Cleared first, so the assert sees the id this launch extracts from the URL.
            YoutubePlayerActivity.vId = "";
            Robolectric.buildActivity(YoutubePlayerActivity.class, open).setup();
            assertEquals("live0000001", YoutubePlayerActivity.vId);
        } finally {
            // Restores the previous default zone so later tests are not run in Kolkata time.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pushOfType5RefreshesTheOpenNewsOnce() throws Exception {
        MainActivity activity = startMain(false);
        // Position 4 of the guest menu opens the news list, which makes one news request when it
        // loads.
        tapMenu(activity.findViewById(R.id.list), 4);
        waitFor(() -> current(activity) instanceof AgriNewsListingFragment && newsRequests() == 1);
        // Lets any late news calls land, so the count in before includes all of them.
        settle();
        int before = newsRequests();
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder("beltatix@fcm")
                .addData("Notification_Type", "5").addData("Id", "7").addData("Title", "News").addData("Notification_Text", "Fresh news").build());
        waitFor(() -> newsRequests() > before);
        settle();
        // Exactly one more request means the push refreshed the open list once.
        assertEquals(before + 1, newsRequests());
    }

    @Test
    public void promoVideoPlaysAgainAfterTheAppComesBack() throws Exception {
        Intent promo = new Intent(app, WebViewActivity.class);
        promo.putExtra(Extras.PROMOTIONAL_VIDEO.name(), server.url("/files/promo.mp4").toString());
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, promo).setup();
        // Drives the full pause, stop and return cycle after setup.
        web.pause().stop().restart().start().resume();
        SimpleExoPlayerView video = web.get().findViewById(R.id.video_view);
        waitFor(() -> video.getPlayer().getPlaybackState() == Player.STATE_READY);
        // The player must be ready again with the same promo address as its media source.
        assertEquals(server.url("/files/promo.mp4").toString(), ((ExtractorMediaSource) video.getPlayer().getMediaSource()).getUri().toString());
    }

    /**
     * Counts recorded requests to the news endpoint; startsWith also counts paths that carry a
     * query string.
     */
    private int newsRequests() {
        int count = 0;
        for (com.squareup.okhttp.mockwebserver.RecordedRequest request : requests) {
            if (request.getPath().startsWith("/api/get-agriculture-news")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Prepares a standard session: saved language, Punjab and Ludhiana, and answers for masters,
     * district rates, commodities and a three-day weather forecast. It then builds the screen with
     * the given login flag.
     */
    private MainActivity startMain(boolean loggedIn) {
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        setPref(Preferences.STATE.name(), "Punjab");
        setPref(Preferences.DISTRICT.name(), "Ludhiana");
        // The masters point IconLocation at the test server's /weather, so the weather call is
        // answered by the /weather answer below.
        answer("/api/get-mandi-rates-masters", ok(String.format(MASTERS, server.url("/weather"))));
        answer("/api/get-mandi-rates-district-results", ok("[{\"Max_Price\":2300,\"Min_Price\":2100,\"Crop_Name\":\"Wheat\"}]"));
        answer("/api/get-mandi-rates-commodities", ok("{\"mst_categories\":[{\"CategoryId\":\"1\",\"CategoryName\":\"Cereals\",\"mst_commodities\":[{\"CommodityId\":\"11\",\"CommodityName\":\"Wheat\"}]},"
                + "{\"CategoryId\":\"2\",\"CategoryName\":\"Vegetables\",\"mst_commodities\":[{\"CommodityId\":\"22\",\"CommodityName\":\"Carrot\"},{\"CommodityId\":\"21\",\"CommodityName\":\"Onion\"}]}]}"));
        answer("/weather", "{\"data\":{\"weather\":[" + day("2026-12-17", "Sunny") + "," + day("2026-12-18", "Clear") + "," + day("2026-12-19", "Rain") + "]}}");
        return startMainAgain(loggedIn);
    }

    /**
     * Rebuilds MainActivity with only the login flag changed; answers and other preferences from
     * an earlier startMain stay in force.
     */
    private MainActivity startMainAgain(boolean loggedIn) {
        setPref(Preferences.IS_LOGIN.name(), loggedIn);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds one forecast day with its date, a max of 24, a min of 12 and 24 identical hourly
     * entries at 21 °C with the given description. Index 0 gets no leading comma, so the array
     * stays valid JSON.
     */
    private static String day(String date, String desc) {
        StringBuilder hours = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            hours.append(i == 0 ? "" : ",").append("{\"tempC\":\"21\",\"weatherDesc\":[{\"value\":\"").append(desc)
                    .append("\"}],\"windspeedKmph\":\"8\",\"WindChillC\":\"20\",\"humidity\":\"60\",\"cloudcover\":\"10\","
                            + "\"precipMM\":\"0.0\",\"winddir16Point\":\"NW\",\"weatherIconUrl\":[{\"value\":\"http://localhost/sunny.png\"}]}");
        }
        return "{\"date\":\"" + date + "\",\"maxtempC\":\"24\",\"mintempC\":\"12\",\"hourly\":[" + hours + "]}";
    }

    /**
     * Customer with a name, a phone and empty dealer and tractor lists, stored as CUSTOMER_INFO by
     * the tests that need a filled-in user.
     */
    private static CustomerModel customer() {
        CustomerModel customer = new CustomerModel();
        customer.setName("Ravi Kumar");
        customer.setMobile("9876500001");
        customer.setMyDealersList(new ArrayList<>());
        customer.setMyTractorsList(new ArrayList<>());
        return customer;
    }

    /** Lets the screen's own backend calls come back before it is left. */
    private static void settle() throws InterruptedException {
        // 50 rounds of 10 ms of looper time plus a 10 ms real sleep give about 500 ms of each, so
        // both posted callbacks and work on other threads get time to finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Opens the mandi prices screen, as a commodity of the category screen does, once the masters are in. */
    private void openMandiPrices(MainActivity activity) throws Exception {
        // Waits for the states parsed from the masters before opening the screen that needs them.
        waitFor(() -> activity.listMandiStates != null && !activity.listMandiStates.isEmpty());
        // Opens the detail screen directly, skipping the category screen.
        activity.replaceFragment(R.id.mainContainer, new MandiRatesDetailFragment(), "MandiRatesDetailFragment", true);
        waitFor(() -> current(activity) instanceof MandiRatesDetailFragment
                && ((Spinner) activity.findViewById(R.id.spCommodity)).getAdapter() != null);
    }

    /**
     * The fragment now shown in mainContainer, or null if none is.
     */
    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * Clicks the inner view with id row when the item has one, and the whole item otherwise.
     */
    private static void clickRow(RecyclerView list, int position) {
        View row = layout(list).findViewHolderForAdapterPosition(position).itemView;
        (row.findViewById(R.id.row) != null ? row.findViewById(R.id.row) : row).performClick();
    }

    /**
     * Measures and lays out at exactly 1080 by 1920 px, so the RecyclerView binds rows that
     * findViewHolderForAdapterPosition can return.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Gets the group's view from the adapter and passes the position as both position and id, as a
     * real tap on that group would.
     */
    private static void tapMenu(ExpandableListView menu, int position) {
        menu.performItemClick(menu.getExpandableListAdapter().getGroupView(position, false, null, menu), position, position);
    }

    /**
     * Grants the permission on the shadow application, then replays onRequestPermissionsResult
     * with the code of the screen's last request, so the screen goes on as it would after a user
     * grant.
     */
    private static void grant(MainActivity activity, String permission) {
        shadowOf(activity.getApplication()).grantPermissions(permission);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }
}
