/*
 * Drives the product selector wizard on a Robolectric MainActivity whose server answers are served
 * locally. An owner describes a tractor and marks it for exchange. Other users pick a usage, a
 * category or a crop, fill in customer details and reach the matching tractors. Shared helpers
 * keep the activity in a field, run the main looper after clicks and read the fragment in the main
 * container, so each step can assert which screen is showing. Requests the wizard sends are
 * decoded to check the ids its selections produce. Brochure tests cover leaving the screen
 * mid-download and opening a downloaded file.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class ProductSelectorFragmentTest extends AppTestCase {

    /**
     * Masters served to the selector: one crop flagged to fetch implements and two usages. Only
     * the first usage, Haulage (Id 2), has a category: Trolley, with CatId 21 and ImplementId 5.
     * The masters also hold one other manufacturer with a single model and one state with id "3".
     * The tests rely on these numbers: two usage rows, a combination search with usageID 2, catId
     * 21 and implementId 5, and a saved stateId of "3".
     */
    static final String MASTERS = ok("{\"Crops\":[{\"CropId\":1,\"image_url\":\"\",\"Description\":\"\",\"Name\":\"Wheat\",\"fetch_implements\":true}],"
            + "\"ListTractorUsage\":[{\"Id\":2,\"image_url\":\"\",\"Description\":\"\",\"Name\":\"Haulage\",\"ListTractorUsageCategory\":["
            + "{\"is_display\":true,\"CatId\":21,\"UsageId\":2,\"Name\":\"Trolley\",\"Description\":\"\",\"ImplementId\":5,\"ListSubCategory\":[]}]},"
            + "{\"Id\":1,\"image_url\":\"\",\"Description\":\"\",\"Name\":\"Agriculture\",\"ListTractorUsageCategory\":[]}],"
            + "\"OtherManufacturersModel\":[{\"Code\":\"FW\",\"competitor\":\"\",\"manufacturerId\":2,\"Name\":\"Field Works\","
            + "\"listobjOtherManufacturersModel\":[{\"ModelId\":21,\"ModelName\":\"FW 45\"}]}],"
            + "\"States\":[{\"StateId\":\"3\",\"StateName\":\"Punjab\"}]}");

    private MainActivity activity;

    /**
     * Each step asserts this fragment's type to learn which screen the wizard has reached.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * Runs posted main-looper work so that fragment transactions started by a click finish before
     * the next assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Side menu -> product selector, with its masters loaded. */
    private void openSelector() throws Exception {
        answer("/productselector/api/product-selector-masters", MASTERS);
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        // The masters answer and the language preference are both set before the activity is
        // built, so its startup sees them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawerContainer)).navigateToSelectedFragment(9);
        waitFor(() -> current() instanceof ProductSelectorFragment);
        // The selector fragment can appear before the masters arrive, so the wait holds until the
        // activity's usage list contains both served usages.
        waitFor(() -> activity.listTractorUsage != null && activity.listTractorUsage.size() == 2);
    }

    private void pickFromPopup(int position) {
        // Popups such as the brand and HP pickers are found among the window manager's views; the
        // last one added is the newest popup, and its list is clicked.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = views.get(views.size() - 1).findViewById(R.id.listview);
        // A null view is passed, and the list's item click listener still fires for the given
        // position and id.
        list.performItemClick(null, position, position);
        idle();
    }

    /** The "great going" dialog over the usage grid is tapped away, then a usage is picked. */
    private void pickUsage(int position) throws Exception {
        assertTrue(current() instanceof TractorUsageFragment);
        // The usage grid opens with a dialog over it, and tapping its llAlert layout must leave
        // llMain visible before any usage can be picked.
        Dialog greatGoing = ShadowDialog.getLatestDialog();
        assertTrue(greatGoing.isShowing());
        greatGoing.findViewById(R.id.llAlert).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMain).getVisibility());
        RecyclerView usages = activity.findViewById(R.id.rvTractorUsage);
        // There are two rows, one for each served usage: position 0 is Haulage and position 1 is
        // Agriculture, as the later requests in the tests show.
        waitFor(() -> usages.getChildCount() == 2);
        usages.getChildAt(position).findViewById(R.id.row).performClick();
        idle();
        assertTrue(current() instanceof SelectCropTractorUsageFragment);
    }

    /** A usage, its category and the customer's details lead to one matching tractor; its brochure link, storage granted. */
    private View openTheMatchingTractorsBrochure() throws Exception {
        // The brochure address points at the local server, so the download fetches the small PDF
        // body served just below.
        String pdf = server.url("/files/m735.pdf").toString();
        answer("/files/m735.pdf", "%PDF-1.4 brochure");
        answer("/productselector/api/get-tractor-by-combination", ok("[{\"VideoURL\":\"\",\"BrocherURL\":\"" + pdf + "\",\"ModelId\":\"7\",\"ImageURL\":\"\",\"Name\":\"Model 735\"}]"));
        answer("/productselector/api/product-selector-save-customer", ok("null"));
        // Storage permissions are granted before the activity starts, so the brochure can be
        // written to the public Downloads folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        openSelector();
        // The no branch skips the owned-tractor form and goes straight to the usage grid, as
        // pickUsage asserts.
        click(R.id.no);
        pickUsage(0);
        RecyclerView categories = activity.findViewById(R.id.rvTractorUsage);
        waitFor(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        click(R.id.tvNext);
        // The customer details screen shows tvNext only after its loader video has ended, so the
        // video is played through before the form is filled.
        playLoaderVideo();
        waitFor(() -> activity.findViewById(R.id.tvNext).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.edtFullName)).setText("Ravi Kumar");
        ((EditText) activity.findViewById(R.id.etContactNo)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.etDistrict)).setText("Patiala");
        ((EditText) activity.findViewById(R.id.etTaluka)).setText("Nabha");
        ((EditText) activity.findViewById(R.id.etVillage)).setText("Rampur");
        ((Spinner) activity.findViewById(R.id.spStates)).setSelection(1);
        click(R.id.tvNext);
        waitFor(() -> current() instanceof CombinationTractorFragment);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        waitFor(() -> pager.getChildCount() > 0);
        // Only one tractor is served, so the first pager page is Model 735, and its brochure
        // layout is returned for the caller to tap.
        return pager.getChildAt(0).findViewById(R.id.llBrochure);
    }

    @Test
    public void anOwnerNamesHisTractorAndMarksItForExchange() throws Exception {
        openSelector();
        // The yes branch opens the owned-tractor form, which holds one row with brand and HP
        // pickers.
        click(R.id.yes);
        assertTrue(current() instanceof ProductTractorDetailsFragment);
        RecyclerView rows = activity.findViewById(R.id.rvTractorUsage);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.llBrand).performClick();
        // Position 0 picks Field Works, the only manufacturer in the masters.
        pickFromPopup(0);
        rows.getChildAt(0).findViewById(R.id.llHP).performClick();
        pickFromPopup(1);
        click(R.id.tvNext);
        assertTrue(current() instanceof ExchangeTractorConfirmationFragment);
        // Confirming the exchange opens the exchange list, which names the served manufacturer in
        // its single row.
        click(R.id.yes);
        assertTrue(current() instanceof ExchangeTractorFragment);
        RecyclerView exchange = activity.findViewById(R.id.rvTractorUsage);
        waitFor(() -> exchange.getChildCount() == 1);
        assertEquals("Field Works", ((TextView) exchange.getChildAt(0).findViewById(R.id.txtItem)).getText().toString());
        exchange.getChildAt(0).findViewById(R.id.row).performClick();
        // Continue leads back to the usage grid that the other paths reach after answering no.
        click(R.id.tvContinue);
        pickUsage(0);
        // The wizard keeps its answers on the activity, so the first tractor detail must carry
        // both the exchange flag and the chosen brand.
        assertTrue(activity.listTractorDetails.get(0).isExchanged());
        assertEquals("Field Works", activity.listTractorDetails.get(0).getBrandName());
    }

    @Test
    public void aUsageLeadsThroughCustomerDetailsToTheMatchingTractorsAndExitReturnsToTheStart() throws Exception {
        // Two matching tractors are served, and only the first has a video, so the pager must hold
        // two pages and the first page's video link plays that address.
        answer("/productselector/api/get-tractor-by-combination", ok("[{\"VideoURL\":\"http://localhost:8080/files/m735.mp4\",\"BrocherURL\":\"\",\"ModelId\":\"7\",\"ImageURL\":\"\",\"Name\":\"Model 735\"},"
                + "{\"VideoURL\":\"\",\"BrocherURL\":\"\",\"ModelId\":\"8\",\"ImageURL\":\"\",\"Name\":\"Model 744\"}]"));
        answer("/productselector/api/product-selector-save-customer", ok("null"));
        openSelector();
        click(R.id.no);
        pickUsage(0);
        RecyclerView categories = activity.findViewById(R.id.rvTractorUsage);
        waitFor(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        // tvNext becomes visible only once a category is chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNext).getVisibility());
        click(R.id.tvNext);

        assertTrue(current() instanceof PSCustomerDetailsFragment);
        // The combination search goes out as soon as the customer details screen opens, before the
        // form is filled. Its ids come from Haulage (2) and its Trolley category (21, implement
        // 5).
        waitFor(() -> lastRequest("/productselector/api/get-tractor-by-combination") != null);
        JSONObject asked = new JSONObject(lastRequest("/productselector/api/get-tractor-by-combination").getBody().readUtf8());
        assertEquals(2, asked.getInt("usageID"));
        assertEquals(21, asked.getInt("catId"));
        assertEquals(5, asked.getInt("implementId"));
        playLoaderVideo();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNext).getVisibility());
        ((EditText) activity.findViewById(R.id.edtFullName)).setText("Ravi Kumar");
        ((EditText) activity.findViewById(R.id.etContactNo)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.etDistrict)).setText("Patiala");
        ((EditText) activity.findViewById(R.id.etTaluka)).setText("Nabha");
        ((EditText) activity.findViewById(R.id.etVillage)).setText("Rampur");
        ((Spinner) activity.findViewById(R.id.spStates)).setSelection(1);
        click(R.id.tvNext);

        waitFor(() -> current() instanceof CombinationTractorFragment);
        JSONObject saved = new JSONObject(lastRequest("/productselector/api/product-selector-save-customer").getBody().readUtf8());
        assertEquals("9876543210", saved.getString("mobile"));
        // Spinner position 1 selected above is the one served state, so its id "3" is what gets
        // saved.
        assertEquals("3", saved.getString("stateId"));
        assertEquals("Rampur", saved.getString("village"));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.llVideo).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/files/m735.mp4", play.getStringExtra(Extras.URL.name()));

        // The right menu button asks for confirmation, and the positive button returns to the
        // selector's first screen.
        click(R.id.imgRightMenu);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        idle();
        assertTrue(current() instanceof ProductSelectorFragment);
    }

    @Test
    public void aCropFetchesItsImplementsAndNextSendsTheDeepestPick() throws Exception {
        // Implements for the crop: an Agriculture usage with a Tillage category (CatId 11,
        // ImplementId 0) that holds one Rotavator subcategory (CatId 12, ImplementId 31).
        answer("/productselector/api/get-implements-list-by-crop", ok("{\"ListTractorUsage\":[{\"Id\":1,\"Name\":\"Agriculture\",\"ListTractorUsageCategory\":["
                + "{\"is_display\":true,\"CatId\":11,\"UsageId\":1,\"Name\":\"Tillage\",\"Description\":\"\",\"ImplementId\":0,\"ListSubCategory\":["
                + "{\"is_display\":true,\"CatId\":12,\"UsageId\":1,\"Name\":\"Rotavator\",\"Description\":\"\",\"Sub_CatId\":12,\"ImplementId\":31,\"ListSubCategory\":[]}]}]}]}"));
        openSelector();
        click(R.id.no);
        // Position 1 is Agriculture, whose next screen lists crops rather than categories.
        pickUsage(1);
        RecyclerView crops = activity.findViewById(R.id.rvTractorUsage);
        waitFor(() -> crops.getChildCount() == 1);
        crops.getChildAt(0).findViewById(R.id.row).performClick();
        waitFor(() -> lastRequest("/productselector/api/get-implements-list-by-crop") != null);
        assertEquals("{\"CropId\":1}", lastRequest("/productselector/api/get-implements-list-by-crop").getBody().readUtf8());
        // The list is refilled in place: it still has one row, but the row now reads Tillage
        // instead of the crop's name, so the wait checks the label as well as the count.
        waitFor(() -> crops.getChildCount() == 1 && "Tillage".equals(((TextView) crops.getChildAt(0).findViewById(R.id.txtItem)).getText().toString()));
        assertNotNull(((ImageView) crops.getChildAt(0).findViewById(R.id.imgRadio)).getDrawable());
        crops.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        // Choosing Tillage shows its subcategories in a second list, rvTillage.
        RecyclerView subs = activity.findViewById(R.id.rvTillage);
        waitFor(() -> subs.getChildCount() == 1);
        subs.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        click(R.id.tvNext);
        assertTrue(current() instanceof PSCustomerDetailsFragment);
        waitFor(() -> lastRequest("/productselector/api/get-tractor-by-combination") != null);
        JSONObject asked = new JSONObject(lastRequest("/productselector/api/get-tractor-by-combination").getBody().readUtf8());
        // The search uses the deepest pick: the Rotavator's CatId 12 and ImplementId 31 rather
        // than Tillage's 11 and 0, with the crop's id 1 sent as CropIds.
        assertEquals(12, asked.getInt("catId"));
        assertEquals(31, asked.getInt("implementId"));
        assertEquals(1, asked.getInt("CropIds"));
    }

    @Test
    public void aFailedTractorSearchIsReportedInsteadOfLoadingOnAndOn() throws Exception {
        // No answer for the combination search is set up here. The expected outcome is the
        // something_wrong dialog and a hidden loader surface, not a loader left running.
        openSelector();
        click(R.id.no);
        pickUsage(0);
        RecyclerView categories = activity.findViewById(R.id.rvTractorUsage);
        waitFor(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        click(R.id.tvNext);
        assertTrue(current() instanceof PSCustomerDetailsFragment);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) != null
                && activity.getString(R.string.something_wrong).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.surfaceView).getVisibility());
    }

    @Test
    public void leavingTheMatchingTractorsWhileABrochureDownloadsDoesNotCrash() throws Exception {
        View brochure = openTheMatchingTractorsBrochure();
        // The brochure tap starts the download and back leaves the screen while background work is
        // held. runHeldUntil then lets that work finish, and the file must still be written.
        holdBackgroundWork();
        brochure.performClick();
        activity.onBackPressed();
        idle();
        runHeldUntil(() -> heldCount() == 0);
        // The file is named after the tractor's Name plus .pdf, inside a beltatix_customer folder
        // under Downloads.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beltatix_customer/Model 735.pdf").exists());
    }

    @Test
    public void anOpenedMatchingTractorsBrochureLetsTheChosenViewerReadIt() throws Exception {
        // On a device the Downloads folder lies in external storage, which the provider shares;
        // Robolectric keeps the two apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        openTheMatchingTractorsBrochure().performClick();
        // After the download a dialog offers to open the file, and its positive button launches
        // the viewer chooser.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser must carry the read-URI grant so the viewer the user picks can open the
        // shared file.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The loader video plays to its end as the host would play it. */
    private void playLoaderVideo() {
        // The raw resource address must match the one the fragment gives its MediaPlayer, or the
        // media info registered below would not apply.
        Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/ic_animation_loader_video");
        // MediaInfo(1000, 0) describes a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SurfaceView surfaceView = current().getView().findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) surfaceView.getHolder();
        // The fake holder does not create a surface on its own, so each registered callback is
        // told the surface was created, as a device would do when the surface appears.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Idling 1200 ms on the main looper passes the end of the 1000 ms clip, so completion
        // handling runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }
}
