/*
 * Opens the new-products grid from the guest's My tractors screen, with canned server replies.
 * From there it follows tractors and implements into their details, searches, videos, demo
 * requests, dealer contact and brochure downloads. Each test builds a fresh MainActivity inside
 * openNewProducts. That method stores it in the activity field, which current, popupList and the
 * clicks all read. Popups are reached through the window manager's last added view. Main-thread
 * work is flushed with idle before the shown fragment is checked. The brochure tests check the
 * file written under the public Downloads folder, the dialog that offers to open it, and the
 * chooser that hands it on.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

public class NayaBeltatixFragmentTest extends AppTestCase {

    /**
     * Two tractors with ModelId 7 and 9 and HPId 35 and 52, one implement with Id 31 and one
     * accessory. The search test relies on these HP values, and the implement tests on the one
     * implement.
     */
    private static final String PRODUCTS = ok("{\"TractorList\":[{\"ModelId\":\"7\",\"TractorModel\":\"Model 735\",\"HPId\":\"35\",\"TractorImageURL\":\"\"},"
            + "{\"ModelId\":\"9\",\"TractorModel\":\"Model 855\",\"HPId\":\"52\",\"TractorImageURL\":\"\"}],"
            + "\"ImplementList\":[{\"Name\":\"Rotavator\",\"Description\":\"Six feet\",\"Code\":\"R6\",\"Id\":\"31\"}],"
            + "\"AccessoryList\":[{\"Name\":\"Canopy\",\"Description\":\"Sun roof\",\"Id\":\"41\"}]}");

    /**
     * Null until openNewProducts runs, so every helper below except idle needs that method to have
     * run first.
     */
    private MainActivity activity;

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** The list of the popup window the screen shows last. */
    private ListView popupList() {
        // The popup's list is taken from the last view added to the window manager, so any window
        // opened after the popup would be read instead.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1).findViewById(R.id.listview);
    }

    private void idle() {
        // Runs the tasks queued on the main looper. Fragment changes posted by the clicks are then
        // done before current is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** My tractors (as a guest) -> "view all tractors" -> the new products' grid. */
    private RecyclerView openNewProducts() throws Exception {
        // The reply is registered before the activity starts, so the grid's first request finds
        // it.
        answer("/api/naya-beltatix", PRODUCTS);
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        // No login is stored, so the screen is reached as a guest.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.txtMeraBeltatix).performClick();
        idle();
        activity.findViewById(R.id.btnViewAllProducts).performClick();
        idle();
        assertTrue(current() instanceof NayaBeltatixFragment);
        RecyclerView grid = activity.findViewById(R.id.rvNayaBeltatix);
        // Two children means both tractors in PRODUCTS are laid out and can be clicked through
        // getChildAt.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        return grid;
    }

    /** The grid's implements, then its one implement's details. */
    private void openTheImplement(RecyclerView grid) throws Exception {
        activity.findViewById(R.id.rlImplements).performClick();
        idle();
        // The grid switches from the two tractors to the single Rotavator implement, so its child
        // count drops to 1.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
    }

    /** The implement's details with one brochure, storage granted. */
    private void openTheImplementWithABrochure() throws Exception {
        // The brochure URL points at the test server, so the download is answered by the canned
        // PDF body below.
        String pdf = server.url("/files/r6.pdf").toString();
        answer("/files/r6.pdf", "%PDF-1.4 brochure");
        answer("/api/implements-details", ok("{\"ImageURL\":\"\",\"Name\":\"Rotavator\",\"lstTractorItemListDetails\":[],"
                + "\"TractorPDFItemListDetails\":[{\"Language\":\"English\",\"PdfURL\":\"" + pdf + "\",\"LanguageId\":\"3\"}]}"));
        // Both storage permissions are granted up front, so choosing a brochure downloads at once
        // with no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        openTheImplement(openNewProducts());
        TextView name = activity.findViewById(R.id.tvImplement);
        // The implement's name appears only once its details reply has been handled, which makes
        // it a ready signal.
        waitFor(() -> "Rotavator".equals(name.getText().toString()));
    }

    /** The first tractor's details with one brochure, storage granted. */
    private void openTheTractorWithABrochure() throws Exception {
        String pdf = server.url("/files/m735.pdf").toString();
        answer("/files/m735.pdf", "%PDF-1.4 brochure");
        answer("/api/tractor-details", ok("{\"TractorImageURL\":\"\",\"ModelName\":\"Model 735\",\"lstTractorItemListDetails\":[],"
                + "\"TractorPDFItemListDetails\":[{\"Language\":\"English\",\"PdfURL\":\"" + pdf + "\",\"LanguageId\":\"3\"}]}"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Child 0 is Model 735, the first tractor in PRODUCTS.
        openNewProducts().getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        TextView name = activity.findViewById(R.id.txtTractorModel);
        waitFor(() -> "Model 735".equals(name.getText().toString()));
    }

    @Test
    public void aTractorsDetailsPlayVideosAndLeadToADemoRequest() throws Exception {
        // One English video and no brochures.
        answer("/api/tractor-details", ok("{\"TractorImageURL\":\"\",\"ModelName\":\"Model 735\","
                + "\"lstTractorItemListDetails\":[{\"Language\":\"English\",\"VideoURL\":\"http://localhost:8080/media/m735.mp4\",\"LanguageId\":\"3\"}],"
                + "\"TractorPDFItemListDetails\":[]}"));
        // The visit report posted when a video is chosen needs a reply of its own.
        answer("/api/save-visit-info", ok("1"));
        RecyclerView grid = openNewProducts();
        grid.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        assertTrue(current() instanceof TractorDetailsFragment);
        TextView name = activity.findViewById(R.id.txtTractorModel);
        waitFor(() -> "Model 735".equals(name.getText().toString()));
        // An empty TractorImageURL still leaves a drawable on the image.
        assertNotNull(((ImageView) activity.findViewById(R.id.imgTractor)).getDrawable());
        // The details request carries the clicked tractor's ModelId, "7" for the first grid row.
        assertEquals("7", new JSONObject(lastRequest("/api/tractor-details").getBody().readUtf8()).getString("ModelId"));

        activity.findViewById(R.id.llWatchVideo).performClick();
        ListView videos = popupList();
        // No row view is needed; position 0 picks the only video in the popup.
        videos.performItemClick(null, 0, 0);
        // The chosen video's URL is handed to the player under the URL extra.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8080/media/m735.mp4", play.getStringExtra(Extras.URL.name()));
        // The visit report is sent after the player starts, so the test waits for it before
        // reading its body.
        waitFor(() -> lastRequest("/api/save-visit-info") != null);
        // Choosing a video sends the TypeId "1".
        assertEquals("1", new JSONObject(lastRequest("/api/save-visit-info").getBody().readUtf8()).getString("TypeId"));

        activity.findViewById(R.id.llRequestForDemo).performClick();
        idle();
        assertTrue(current() instanceof RequestForDemoFragment);
    }

    @Test
    public void aBrochureIsDownloadedAndOffered() throws Exception {
        // Same setup as openTheTractorWithABrochure, written out in the test.
        String pdf = server.url("/files/m735.pdf").toString();
        answer("/files/m735.pdf", "%PDF-1.4 brochure");
        answer("/api/tractor-details", ok("{\"TractorImageURL\":\"\",\"ModelName\":\"Model 735\",\"lstTractorItemListDetails\":[],"
                + "\"TractorPDFItemListDetails\":[{\"Language\":\"English\",\"PdfURL\":\"" + pdf + "\",\"LanguageId\":\"3\"}]}"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        RecyclerView grid = openNewProducts();
        grid.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        TextView name = activity.findViewById(R.id.txtTractorModel);
        waitFor(() -> "Model 735".equals(name.getText().toString()));
        activity.findViewById(R.id.llDownloadBrochure).performClick();
        ListView brochures = popupList();
        brochures.performItemClick(null, 0, 0);
        // The dialog is checked for its positive button too, since only the offer-to-open dialog
        // shown after the download is expected to have one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive) != null);
        TextView open = ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive);
        assertEquals(activity.getString(R.string.open), open.getText().toString());
        // The file is named after the tractor's ModelName, inside a beltatix_customer folder in
        // the public Downloads folder.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beltatix_customer/Model 735.pdf").exists());
    }

    @Test
    public void searchByModelAndByHorsePowerNarrowTheGrid() throws Exception {
        RecyclerView grid = openNewProducts();
        ((EditText) activity.findViewById(R.id.edtSearchModel)).setText("855");
        // The search for "855" leaves only Model 855.
        activity.findViewById(R.id.imgSearch).performClick();
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());

        // The 30-40 hp filter is applied to the full list, not to the search result. Model 735
        // (HPId 35) remains and Model 855 (HPId 52) goes, so the count is still 1.
        activity.findViewById(R.id.txt30_40hp).performClick();
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.row).performClick();
        idle();
        // The row left after the HP filter is Model 735, so the details open with TractorID "7".
        assertEquals("7", current().getArguments().getString(Extras.TractorID.name()));
    }

    @Test
    public void anImplementsRowOpensItsDetails() throws Exception {
        answer("/api/implements-details", ok("{\"ImageURL\":\"\",\"Name\":\"Rotavator\",\"lstTractorItemListDetails\":[],\"TractorPDFItemListDetails\":[]}"));
        RecyclerView grid = openNewProducts();
        openTheImplement(grid);
        // An implement row opens the implement and accessory details screen, not the tractor
        // details.
        assertTrue(current() instanceof ImplementAcessoriesFragment);
        waitFor(() -> lastRequest("/api/implements-details") != null);
        JSONObject sent = new JSONObject(lastRequest("/api/implements-details").getBody().readUtf8());
        // The request carries the implement's Id "31" from PRODUCTS and marks it as an implement.
        assertEquals("31", sent.getString("Id"));
        assertTrue(sent.getBoolean("IsImplement"));
    }

    @Test
    public void anImplementBrochureGrantStartsNoUserManualDownload() throws Exception {
        // Storage is not granted up front here, so the brochure choice below has to ask for it.
        String pdf = server.url("/files/r6.pdf").toString();
        answer("/files/r6.pdf", "%PDF-1.4 brochure");
        // A user manual reply is ready in case it is wrongly downloaded. The final check asserts
        // it was never fetched.
        answer("/api/get-user-manual", ok("\"" + server.url("/files/user_manual.pdf") + "\""));
        answer("/api/implements-details", ok("{\"ImageURL\":\"\",\"Name\":\"Rotavator\",\"lstTractorItemListDetails\":[],"
                + "\"TractorPDFItemListDetails\":[{\"Language\":\"English\",\"PdfURL\":\"" + pdf + "\",\"LanguageId\":\"3\"}]}"));
        RecyclerView grid = openNewProducts();
        // The menu's user manual asks for storage with code 1, and is refused.
        ((NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawerContainer)).navigateToSelectedFragment(10);
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // Only WRITE_EXTERNAL_STORAGE is named in the result, with code 1.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        openTheImplement(grid);
        waitFor(() -> lastRequest("/api/implements-details") != null);
        idle();
        activity.findViewById(R.id.llDownloadBrochure).performClick();
        popupList().performItemClick(null, 0, 0);
        // The grant is recorded on the application before the result with the same code 1 is
        // delivered.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The brochure request and the user manual request share code 1. The grant has to lead to
        // the brochure alone, which the dialog and the absent manual request show.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive) != null);
        assertNull(lastRequest("/files/user_manual.pdf"));
    }

    @Test
    public void contactDealerOpensTheBranchLocator() throws Exception {
        // Only the grid is needed before the dealer contact button is tapped.
        openNewProducts();
        activity.findViewById(R.id.llContactDealer).performClick();
        idle();
        assertTrue(current() instanceof BranchLocatorFragment);
    }

    @Test
    public void leavingTheImplementWhileItsBrochureDownloadsDoesNotCrash() throws Exception {
        openTheImplementWithABrochure();
        // From here on, background work waits until it is run, so the download can be kept pending
        // while the user leaves.
        holdBackgroundWork();
        activity.findViewById(R.id.llDownloadBrochure).performClick();
        popupList().performItemClick(null, 0, 0);
        // Going back removes the implement details while its download is still pending.
        activity.onBackPressed();
        idle();
        // The held work then runs with the screen gone. The test passes if nothing throws and the
        // file is still written.
        runHeldUntil(() -> heldCount() == 0);
        // Named after the implement's Name.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beltatix_customer/Rotavator.pdf").exists());
    }

    @Test
    public void anOpenedBrochureLetsTheChosenViewerReadIt() throws Exception {
        // On a device the Downloads folder lies in external storage, which the provider shares;
        // Robolectric keeps the two apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        openTheImplementWithABrochure();
        activity.findViewById(R.id.llDownloadBrochure).performClick();
        popupList().performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive) != null);
        // The positive button of the dialog opens the downloaded brochure.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The chooser is read from the application's shadow.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the read grant, so the viewer picked from it can open the shared
        // file.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void leavingTheTractorWhileItsBrochureDownloadsDoesNotCrash() throws Exception {
        openTheTractorWithABrochure();
        // Same pattern as the implement case: the download is kept pending while the tractor
        // details are left.
        holdBackgroundWork();
        activity.findViewById(R.id.llDownloadBrochure).performClick();
        popupList().performItemClick(null, 0, 0);
        activity.onBackPressed();
        idle();
        runHeldUntil(() -> heldCount() == 0);
        // The file named after the tractor's model is still written after the screen is gone.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beltatix_customer/Model 735.pdf").exists());
    }

    @Test
    public void anOpenedTractorBrochureLetsTheChosenViewerReadIt() throws Exception {
        // On a device the Downloads folder lies in external storage, which the provider shares;
        // Robolectric keeps the two apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        openTheTractorWithABrochure();
        activity.findViewById(R.id.llDownloadBrochure).performClick();
        popupList().performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The tractor's brochure is handed on through a chooser with the read grant, as the
        // implement's is.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
