/*
 * Drives the add-remarks form of an event on a simulated device, with canned server answers. They
 * lead from the event list to an event's details and on to the form, where an image is taken from
 * the camera or the gallery, passed through a faked crop, and submitted. openAddRemarks starts the
 * activity, so any permission or storage setup must come before it. crop stands in for the crop
 * activity and stores the output address in cropped, which the camera test later reads to check
 * the multipart part names.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class SatkarAddRemarksFragmentTest extends MainScreenTestCase {

    /**
     * Set by each crop call to the output address the screen handed to the crop activity, and read
     * afterwards for the written file's name and scheme.
     */
    private Uri cropped;

    private void openAddRemarks() throws Exception {
        answer("/api/satkar-event-listing", SatkarEventsPagerFragmentTest.EVENTS);
        answer("/api/satkar-event-details", SatkarEventsPagerFragmentTest.DETAILS);
        // The answer's Data is the text the screen later shows in a snackbar, which the camera
        // test compares against.
        answer("/api/satkar-add-remarks", "{\"Status\":true,\"Message\":\"\",\"Data\":\"Remark saved\"}");
        startMain();
        openMenu(3);
        RecyclerView events = find(R.id.rvAlerts);
        // Both lists fill only after their server calls return, so each tap waits for the list to
        // get an adapter first.
        waitFor(() -> events.getAdapter() != null);
        tapRow(events, 0, R.id.row);
        waitFor(() -> find(R.id.rvGeneric) != null && ((RecyclerView) find(R.id.rvGeneric)).getAdapter() != null);
        find(R.id.tvAddRemark).performClick();
        // Advances the main looper so queued work, such as the switch to the form, runs before the
        // check.
        idle(10);
        assertTrue(current() instanceof SatkarAddRemarksFragment);
    }

    /** Crops as uCrop does: writes the output file and answers with its address. */
    private void crop() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The next activity started for a result must be the crop, or the test fails here.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A 4×4 JPEG is written to the very path the screen gave, so a real file is there when the
        // screen reads the crop result.
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        idle(10);
    }

    @Test
    public void remarkWithACameraPhotoIsUploadedAsMultipart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // As on a device, the public pictures folder lies in external storage (the provider's root).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        openAddRemarks();

        // The camera writes to EXTRA_OUTPUT and answers without data; the crop writes its output file.
        find(R.id.ivAdd).performClick();
        // The add button opens a chooser dialog, and its camera entry must start an image-capture
        // activity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        idle(10);
        // The camera result leads on to a crop, which crop() fulfils, after which exactly one
        // image shows in the list.
        crop();
        RecyclerView images = find(R.id.rvImages);
        assertEquals(1, images.getAdapter().getItemCount());

        ((EditText) find(R.id.edtRemarks)).setText("Wants a rotavator demo");
        find(R.id.btnSubmit).performClick();
        waitFor(() -> current() instanceof SatkarEventDetailFragment);
        assertEquals("Remark saved", snackbar());
        RecordedRequest upload = lastRequest("/api/satkar-add-remarks");
        String body = upload.getBody().clone().readUtf8();
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/"));
        String name = new File(cropped.getPath()).getName();
        // The file part's form name is the file name with 0 appended; for a file named a.jpg the
        // header reads name="a.jpg0"; filename="a.jpg".
        assertTrue(body.contains("name=\"" + name + "0\"; filename=\"" + name + "\""));
        // With line breaks turned into bars, the EventDetailID part reads as its name line, one
        // more header line, a blank line, then the value, so this checks that the value sent is
        // 22, an event_detail_id from the canned details.
        assertTrue(body.replace("\r\n", "|").matches("(?s).*name=\"EventDetailID\"[^|]*\\|[^|]*\\|\\|22\\|.*"));
        assertTrue(body.contains("Wants a rotavator demo"));
    }

    @Test
    public void aGalleryPhotoIsCroppedIntoALocalFile() throws Exception {
        openAddRemarks();
        find(R.id.ivAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a content address from the media store, yet the crop output
        // must still be a local file address.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        idle(10);
        crop();
        assertEquals("file", cropped.getScheme());
        assertEquals(1, ((RecyclerView) find(R.id.rvImages)).getAdapter().getItemCount());
    }
}
