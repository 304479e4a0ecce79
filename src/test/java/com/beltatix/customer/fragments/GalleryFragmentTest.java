/*
 * Walks the gallery from side-menu item 18. Two albums come back, one with two photos and one with
 * none. The test checks that the request carries the stored customer id and that tapping the empty
 * album stays on the album list. It then checks that the full album opens a two-column photo grid,
 * that a tapped photo is enlarged, and that tapping the enlarged photo hides it again.
 */
package com.beltatix.customer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;

import org.junit.Test;

public class GalleryFragmentTest extends MainScreenTestCase {

    @Test
    public void albumsOpenTheirPhotosAndAPhotoIsEnlarged() throws Exception {
        // The second album has no photos yet.
        answer("/api/gallery", ok("[{\"ModelName\":\"Beltatix 744 FE\",\"TractorImageURL\":\"\",\"ChassisNo\":\"CH1001\","
                + "\"Photos\":[{\"ImageName\":\"http://localhost:8080/photos/1.jpg\"},{\"ImageName\":\"http://localhost:8080/photos/2.jpg\"}]},"
                + "{\"ModelName\":\"Beltatix 855 FE\",\"ChassisNo\":\"CH1002\"}]"));
        startMain();
        openMenu(18);

        RecyclerView albums = find(R.id.rvGallery);
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 2);
        // 77 is the USER_ID that MainScreenTestCase.loggedIn stores before each test.
        assertEquals("{\"CustomerId\":\"77\"}", lastRequest("/api/gallery").getBody().clone().readUtf8());
        tapRow(albums, 1, R.id.row);
        assertTrue(current() instanceof GalleryFragment);
        // The second album has no Photos field, so its row shows photo_count formatted with 0.
        assertEquals(activity.getString(R.string.photo_count, 0),
                ((TextView) albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtPhotoCount)).getText().toString());

        tapRow(albums, 0, R.id.row);
        assertTrue(current() instanceof GalleryImagesFragment);
        RecyclerView photos = find(R.id.rvImages);
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        tapRow(photos, 1, R.id.row);
        assertEquals(View.VISIBLE, find(R.id.expanded_image).getVisibility());
        find(R.id.expanded_image).performClick();
        assertEquals(View.INVISIBLE, find(R.id.expanded_image).getVisibility());
    }
}
