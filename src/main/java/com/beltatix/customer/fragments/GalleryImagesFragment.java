/*
 * Shows a two-column grid of photo URLs passed in the arguments, plus an overlay image view for
 * one enlarged photo. initUI inflates the layout, and initViews sets up the grid and feeds the
 * PHOTOS string array to GalleryPhotoListAdapter. onImageClick loads a URL into expanded_image and
 * shows it, and a tap on that view hides it again through onClick. onResume sets the header to the
 * photos title with a back icon, and back pops this fragment from mainContainer.
 */
package com.beltatix.customer.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.GalleryPhotoListAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.customViews.HorizontalSpaceItemDecoration;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.Arrays;
import java.util.List;

public class GalleryImagesFragment extends BaseFragment {

    private View view;
    private RecyclerView rvImages;
    private Utilities utilities;
    private ImageView expanded_image;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_gallery_images, null);
        initViews();
        return view;
    }

    //initialising views
    private void initViews() {
        utilities = Utilities.getInstance(getActivity());
        utilities.recordScreenViews(getActivity(), "GalleryImagesFragment", "GalleryImagesFragment");

        rvImages = view.findViewById(R.id.rvImages);
        expanded_image = view.findViewById(R.id.expanded_image);
        // Registering the fragment as listener routes taps on the overlay to onClick below, which
        // is the only way the enlarged photo is closed.
        expanded_image.setOnClickListener(this);

        // Two columns, with a spacing value of 20 given to both the vertical and the horizontal
        // item decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvImages.setItemAnimator(new DefaultItemAnimator());
        rvImages.addItemDecoration(new VerticalSpaceItemDecoration(20));
        rvImages.addItemDecoration(new HorizontalSpaceItemDecoration(20, 20));
        rvImages.setLayoutManager(gridLayoutManager);

        // Without arguments no adapter is attached, so the grid stays empty.
        if (getArguments() != null) {
            // Arrays.asList wraps the array in a fixed-size list backed by it, so the adapter
            // cannot add or remove photos through this list.
            List<String> photoList = Arrays.asList(getArguments().getStringArray(Extras.PHOTOS.name()));
            GalleryPhotoListAdapter galleryPhotoListAdapter = new GalleryPhotoListAdapter(photoList);
            rvImages.setAdapter(galleryPhotoListAdapter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null)
            titleBarFragment.setHeaderTitleAndSideIcon(
                    getString(R.string.photos),
                    false,
                    true,
                    R.drawable.ic_back,
                    false,
                    0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.expanded_image) {
            // INVISIBLE keeps the view's layout space, and the last loaded image stays in it until
            // the next onImageClick replaces it.
            expanded_image.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Takes the URL of a tapped photo. The tractor placeholder shows while loading and also on
     * failure, and the overlay becomes visible at once, because Picasso's into() loads
     * asynchronously.
     */
    public void onImageClick(String url) {

        //Load image to imageView using picasso library
        PicassoTrustAll.getInstance(getContext())
                .load(url)
                .transform(utilities.getTransformation(expanded_image))
                .placeholder(R.drawable.tractor_placeholder)
                .error(R.drawable.tractor_placeholder)
                .into(expanded_image);

        expanded_image.setVisibility(View.VISIBLE);
    }
}
