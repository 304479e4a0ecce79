/*
 * Robolectric tests for adding a tractor or an implement as a guest from the "my products" area of
 * MainActivity. Each test stubs server endpoints, walks the UI path from home to the add screen,
 * fills fields and submits. It then reads the last request body and the saved preferences.
 * Fragment changes and server replies are asynchronous, so the tests run the main looper with
 * idle() or poll with waitFor. One test holds background work to control the moment it runs.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.AppTestCase;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AddAProductFragmentTest extends AppTestCase {

    /**
     * Two manufacturers: the first has two models, "Model 735" and "Model 744", and the second has
     * none. The spinner count of 2 and model position 1 in the tests come from the first
     * manufacturer's list.
     */
    private static final String MODELS = ok("[{\"manufacturerId\":\"1\",\"Name\":\"Beltatix\",\"Code\":\"BT\",\"listobjOtherManufacturersModel\":"
            + "[{\"ModelName\":\"Model 735\",\"ModelId\":\"7\"},{\"ModelName\":\"Model 744\",\"ModelId\":\"8\"}]},"
            + "{\"manufacturerId\":\"15\",\"Name\":\"Other\",\"Code\":\"OT\",\"listobjOtherManufacturersModel\":[]}]");

    /**
     * Set by openAddScreen or by the test itself, so every helper call refers to the activity
     * built in the current test.
     */
    private MainActivity activity;

    /**
     * Returns the fragment now in the main container, which the tests use to detect navigation.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * Fragment transactions and posted clicks run on the main looper, so each UI step is followed
     * by idle() before the next lookup.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A guest opens my tractors from home, then the add button, and types name and phone. */
    private void openAddScreen(int option) {
        // The language preference is saved before the activity is built.
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home, then my tractors, then the add button. Each click is followed by idle() so the
        // next fragment's views exist.
        activity.findViewById(R.id.txtMeraBeltatix).performClick();
        idle();
        activity.findViewById(R.id.flBtnAdd).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.edtFullName)).setText("Ravi Kumar");
        ((EditText) activity.findViewById(R.id.edtPhoneNumber)).setText("9876543210");
        // option is the view id of the product choice, for example llAddTractor or llAddImplement.
        activity.findViewById(option).performClick();
        idle();
    }

    @Test
    public void aGuestAddsATractorAndHisNameAndPhoneAreKept() throws Exception {
        answer("/api/all-models", MODELS);
        // The accessories endpoint replies with Status true and null Data, and the test treats the
        // return to AddAProductFragment that follows as success.
        answer("/api/tractor-accessories", "{\"Status\":true,\"Message\":\"\",\"Data\":null}");
        openAddScreen(R.id.llAddTractor);
        assertTrue(current() instanceof AddTractorFragment);
        Spinner models = activity.findViewById(R.id.spModel);
        // The count of 2 is the number of models of the first manufacturer, which shows the model
        // list has loaded.
        waitFor(() -> models.getAdapter() != null && models.getAdapter().getCount() == 2);
        ((EditText) activity.findViewById(R.id.etChassisNumber)).setText("CH2001");
        ((TextView) activity.findViewById(R.id.txtPurchaseDate)).setText("Mar 2024");
        activity.findViewById(R.id.txtSubmit).performClick();

        waitFor(() -> current() instanceof AddAProductFragment);
        JSONObject sent = new JSONObject(lastRequest("/api/tractor-accessories").getBody().readUtf8());
        // Manufacturer "1" and "Model 735" are the first entries, picked without any selection by
        // the test.
        assertEquals("1", sent.getString("ManufId"));
        assertEquals("Model 735", sent.getString("Model"));
        assertEquals("CH2001", sent.getString("ChassisNumber"));
        assertEquals("Mar 2024", sent.getString("PurchaseDate"));
        assertEquals("Ravi Kumar", sent.getString("CustomerName"));
        // A guest submission marks Is_GuestUser and saves the typed phone and name to preferences.
        assertTrue(sent.getBoolean("Is_GuestUser"));
        assertEquals("9876543210", utils.getPreference(app, Preferences.PHONE_NUMBER.name(), ""));
        assertEquals("Ravi Kumar", utils.getPreference(app, Preferences.FULL_NAME.name(), ""));
    }

    @Test
    public void aCameraPhotoAndAnAccessoryRowGoWithTheTractor() throws Exception {
        answer("/api/all-models", MODELS);
        answer("/api/tractor-accessories", "{\"Status\":true,\"Message\":\"\",\"Data\":null}");
        // The camera permission is granted up front, so the image click shows the chooser
        // directly. The permission-request path is tested separately below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openAddScreen(R.id.llAddTractor);
        Spinner models = activity.findViewById(R.id.spModel);
        waitFor(() -> models.getAdapter() != null);
        ((TextView) activity.findViewById(R.id.txtPurchaseDate)).setText("Mar 2024");

        activity.findViewById(R.id.cvAddImage).performClick();
        ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the chooser is the take-photo entry, which starts an image-capture intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The camera result delivers a 4x4 bitmap under "data". After that, the "click to add"
        // hint is expected to be gone.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(View.GONE, activity.findViewById(R.id.tvClickToAdd).getVisibility());

        activity.findViewById(R.id.tvAddAnAccessory).performClick();
        idle();
        RecyclerView rows = activity.findViewById(R.id.rvTractors);
        // Adding an accessory inserts exactly one row.
        waitFor(() -> rows.getChildCount() == 1);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etEnterName)).setText("Canopy");
        rows.getChildAt(0).findViewById(R.id.txtPurchaseDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so month 3 is April and the row sends
        // "2024-04-01".
        picker.updateDate(2024, 3, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        activity.findViewById(R.id.txtSubmit).performClick();

        waitFor(() -> lastRequest("/api/tractor-accessories") != null);
        JSONObject sent = new JSONObject(lastRequest("/api/tractor-accessories").getBody().readUtf8());
        // The photo is sent as a Base64 string, and only its presence is checked.
        assertTrue(sent.getString("ImageBase64").length() > 0);
        JSONObject accessory = sent.getJSONArray("Accessories").getJSONObject(0);
        assertEquals("Canopy", accessory.getString("AccessoryName"));
        assertEquals("2024-04-01", accessory.getString("PurchaseDate"));
    }

    @Test
    public void aTractorSubmittedAsTheActivityIsRecreatedIsLeftQuietly() throws Exception {
        answer("/api/all-models", MODELS);
        // Location allowed before, so the recreated activity asks for no permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Background work is held, so the test decides when it runs relative to the recreate call
        // below.
        holdBackgroundWork();
        openAddScreen(R.id.llAddTractor);
        Spinner models = activity.findViewById(R.id.spModel);
        // Runs held work only until the model list arrives, leaving the submit's work queued.
        runHeldUntil(() -> models.getAdapter() != null);
        ((TextView) activity.findViewById(R.id.txtPurchaseDate)).setText("Mar 2024");
        activity.findViewById(R.id.txtSubmit).performClick();

        // The device turns as the request is built, before it is sent.
        activity.recreate();
        // The test has no assertions: it passes if the held work and the looper run without
        // throwing after the recreate.
        runHeld();
        idle();
    }

    @Test
    public void aPhotoAsksForTheCameraFirstAndOffersTheChoiceOnceGranted() throws Exception {
        answer("/api/all-models", MODELS);
        openAddScreen(R.id.llAddTractor);
        activity.findViewById(R.id.cvAddImage).performClick();
        // Without the camera permission, the click requests it instead of showing the chooser.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The dialog shown before the grant is kept, so the check below can tell that a new dialog
        // appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Passing the grant back to the activity is expected to open the photo chooser at once.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choice != before && choice.isShowing());
        assertEquals(activity.getString(R.string.TakePhoto), shadowOf(choice).getItems()[0].toString());
    }

    @Test
    public void aScannedChassisNumberPreselectsItsModel() throws Exception {
        answer("/api/all-models", MODELS);
        // The scan lookup answers "model 744" in lower case, yet position 1 ("Model 744") gets
        // selected, so the model match ignores case.
        answer("/api/qr-scan", ok("{\"ModelName\":\"model 744\"}"));
        openAddScreen(R.id.llAddTractor);
        Spinner models = activity.findViewById(R.id.spModel);
        waitFor(() -> models.getAdapter() != null);
        activity.findViewById(R.id.imgTractorScan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // From the scan result "X,CH-5511", only "5511" reaches both the request and the chassis
        // field.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "X,CH-5511"));
        waitFor(() -> lastRequest("/api/qr-scan") != null && models.getSelectedItemPosition() == 1);
        assertEquals("{\"ChasisNumber\":\"5511\"}", lastRequest("/api/qr-scan").getBody().readUtf8());
        assertEquals("5511", ((EditText) activity.findViewById(R.id.etChassisNumber)).getText().toString());
    }

    @Test
    public void aGuestWithoutANameStaysOnTheChoice() throws Exception {
        // The same path as openAddScreen but without typing a name or phone, so choosing an
        // implement must not leave the choice screen.
        setPref(Preferences.LANGUAGE_CODE.name(), "en");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.txtMeraBeltatix).performClick();
        idle();
        activity.findViewById(R.id.flBtnAdd).performClick();
        idle();
        activity.findViewById(R.id.llAddImplement).performClick();
        idle();
        assertTrue(current() instanceof AddAProductFragment);
    }

    @Test
    public void aGuestAddsAnImplement() throws Exception {
        // The implements endpoint replies with Status true and null Data, like the accessories
        // stub.
        answer("/api/implements", "{\"Status\":true,\"Message\":\"\",\"Data\":null}");
        openAddScreen(R.id.llAddImplement);
        assertTrue(current() instanceof AddImplementsFragement);
        ((EditText) activity.findViewById(R.id.etEnterName)).setText("Rotavator");
        ((EditText) activity.findViewById(R.id.etEnterModel)).setText("Field");
        ((TextView) activity.findViewById(R.id.txtPurchaseDate)).setText("Jan 2024");
        activity.findViewById(R.id.txtSubmit).performClick();

        // Returning to the choice screen marks the end of the submit.
        waitFor(() -> current() instanceof AddAProductFragment);
        JSONObject sent = new JSONObject(lastRequest("/api/implements").getBody().readUtf8());
        assertEquals("Rotavator", sent.getString("ImplementName"));
        assertEquals("Field", sent.getString("CompanyName"));
        // The phone typed on the choice screen is sent as CustomerPhone and is also saved to
        // preferences.
        assertEquals("9876543210", sent.getString("CustomerPhone"));
        assertEquals("9876543210", utils.getPreference(app, Preferences.PHONE_NUMBER.name(), ""));
    }
}
