/*
 * Shows a swipeable carousel of the TractorModel list taken from the fragment arguments, with
 * indicator dots and a "current/total" counter that a page-change listener keeps in step.
 * downloadVideoBrochure handles actions on a page. Index 1 stores pdfUrl and tractorName and asks
 * permissionUtils for storage write permission; the grant callbacks then run DownlaodAsyncTask,
 * whose callback stores brochurePath and shows an alert. Index 2 starts PlayerActivity with the
 * video URL. onButtonClick acts only on non-positive clicks, and it uses the alert's callback code
 * to choose between leaving for ProductSelectorFragment and opening the downloaded brochure.
 */
package com.beltatix.customer.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.PlayerActivity;
import com.beltatix.customer.adapters.MyCustomPagerAdapter;
import com.beltatix.customer.asynctasks.DownlaodAsyncTask;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.interfaces.DownloadCallbackListener;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.InterfacePermissionRequester;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.PermissionRequesterUtils;
import com.beltatix.customer.utils.Utilities;

import java.io.File;
import java.util.ArrayList;

public class CombinationTractorFragment extends BaseFragment implements InterfacePermissionRequester, InterfaceAlertDismiss {

    /**
     * Alert callback code for the exit confirmation; onButtonClick treats any other code, such as
     * the brochure alert's 1, as a request to open the downloaded PDF.
     */
    private static final int EXIT_CONFIRMATION_CALLBACK = 12;
    private View view;
    private Utilities utils;
    private ViewPager viewPager;
    private TextView txtCurrentSelected;
    private MyCustomPagerAdapter myCustomPagerAdapter;
    private LinearLayout llPagerDots;
    private TextView tvModelName;
    /**
     * One dot per tractor, built in setupPagerIndidcatorDots; it stays null when the list has
     * exactly one entry, because no dots are built then.
     */
    private ImageView ivArrayDotsPager[];
    private ArrayList<String> eventImagesUrl;
    private TextView txtTotalCount;
    private ArrayList<TractorModel> listDetails;
    private TextView txtSwipe;
    private PermissionRequesterUtils permissionUtils;
    /**
     * pdfUrl and tractorName are written by downloadVideoBrochure before the permission request
     * and read by downloadPDF after the grant; brochurePath is set by the download callback and
     * read by openPDF.
     */
    private String pdfUrl, tractorName, brochurePath, videoUrl;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        utils = Utilities.getInstance(getActivity());
        // The inflated view is kept in a field, so if initUI runs again for this instance, the
        // existing hierarchy, dots and listeners are reused rather than built a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tractor_combination, null);
            initViews();
        }
        return view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), "CombinationTractorFragment", "ProductSelectorFragment");
        permissionUtils = new PermissionRequesterUtils(getActivity(), this);

        // Without arguments listDetails stays null; otherwise it is the serialized list stored
        // under the TractorModel extra name.
        if (getArguments() != null)
            listDetails = (ArrayList<TractorModel>) getArguments().getSerializable(Extras.TractorModel.name());
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        llPagerDots = (LinearLayout) view.findViewById(R.id.pager_dots);
        tvModelName = (TextView) view.findViewById(R.id.tvModelName);
        txtCurrentSelected = (TextView) view.findViewById(R.id.txtCurrentSelected);
        txtTotalCount = (TextView) view.findViewById(R.id.txtTotalCount);
        txtSwipe = (TextView) view.findViewById(R.id.txtSwipe);
        myCustomPagerAdapter = new MyCustomPagerAdapter(getActivity(), listDetails);
        viewPager.setAdapter(myCustomPagerAdapter);
        // With exactly one tractor there is nothing to swipe, so the dots and swipe hint are
        // hidden; otherwise the dots are built and the first is marked selected to match page 0.
        if (listDetails != null && listDetails.size() == 1) {
            llPagerDots.setVisibility(View.GONE);
            txtSwipe.setVisibility(View.GONE);
        } else {
            llPagerDots.setVisibility(View.VISIBLE);
            txtSwipe.setVisibility(View.VISIBLE);
            setupPagerIndidcatorDots();
            ivArrayDotsPager[0].setImageResource(R.drawable.page_indicator_selected);
        }
        // The counter is split across two views, e.g. "1/" and "3" for three tractors;
        // onPageSelected rewrites only the current part.
        txtTotalCount.setText(String.valueOf(listDetails.size()));
        txtCurrentSelected.setText("1/");
        // The true argument draws pages in reverse order while the transformer rotates them.
        viewPager.setPageTransformer(true, new CarouselPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Every dot is reset before the one at position is highlighted, so exactly one dot
                // is selected; selecting position 2 also shows "3/".
                for (int i = 0; i < ivArrayDotsPager.length; i++) {
                    ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
                }
                ivArrayDotsPager[position].setImageResource(R.drawable.page_indicator_selected);
                txtCurrentSelected.setText(String.valueOf(position + 1) + "/");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates one unselected ImageView per tractor with 5-pixel side margins and adds it to
     * llPagerDots. The container is brought to the front so it is drawn above its sibling views.
     */
    private void setupPagerIndidcatorDots() {
        ivArrayDotsPager = new ImageView[listDetails.size()];
        for (int i = 0; i < ivArrayDotsPager.length; i++) {
            ivArrayDotsPager[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            ivArrayDotsPager[i].setLayoutParams(params);
            ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    // A tap only makes the tapped dot fully opaque; it does not change the page.
                    arg.setAlpha(1);
                }
            });
            llPagerDots.addView(ivArrayDotsPager[i]);
            llPagerDots.bringToFront();
        }
    }

    public class CarouselPageTransformer implements ViewPager.PageTransformer {

        public CarouselPageTransformer() {
        }

        /**
         * Rotates each page around the Y axis by 20 degrees per page of offset: a page half a page
         * to the left (position -0.5) gets 10 degrees, and one a full page to the right gets -20.
         * The scale terms multiply position by zero, so both scales stay 1.
         */
        @Override
        public void transformPage(View page, float position) {
            if (position < 0) {
                page.setRotationY(-position * 20);
                page.setScaleX(1 + position * 0f);
                page.setScaleY(1 + position * 0f);


            } else {
                page.setRotationY(-position * 20);
                page.setScaleX(1 - position * 0f);
                page.setScaleY(1 - position * 0f);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header gets the product selector title, a back icon and the exit-module icon; this
        // is skipped when no TitleBarFragment sits in the header container.
        TitleBarFragment titleFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleFragment != null) {
            titleFragment.setHeaderTitleAndSideIcon(getString(R.string.product_selector), false,
                    true, R.drawable.ic_back, true,R.drawable.ic_ps_titlebar_exit_module);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so permissionUtils receives the system result for the request it made.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        // Both grant callbacks ignore the request code and start the download, because the storage
        // request (code 1) is the only one this fragment makes.
        downloadPDF();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        downloadPDF();
    }

    private void downloadPDF() {
        // The task receives the brochure URL and a file name built from the product name, e.g. "X"
        // becomes "X.pdf".
        new DownlaodAsyncTask(getActivity(), downloadCallBackListener).execute(pdfUrl, tractorName + ".pdf");
    }

    final DownloadCallbackListener downloadCallBackListener = new DownloadCallbackListener() {
        @Override
        public void onDownloadCallBack(String path) {
            // The path is stored before the attachment check. If the fragment is no longer
            // attached, getContext is null and the alert that needs the activity is skipped.
            brochurePath = path;
            if (getContext() == null)
                return;
            downloadedPDFMessage();
        }
    };

    private void openPDF(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            File file = new File(path);
            uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(new File(path));
        }

        intent.setDataAndType(uri, "application/pdf");
        // The read-grant flag lets the chosen viewer open the content URI. The chooser is launched
        // inside try, so a device with no PDF viewer gets a snackbar instead of a crash.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, "Select Application");

        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            utils.showSnackBar(getActivity(), getString(R.string.msg_no_pdf_viewer), false);
        }
    }

    @Override
    public void onButtonClick(boolean positiveButtonclicked, int callbackCode) {
        // Only clicks reported with positiveButtonclicked false do anything; the exit code leads
        // to ProductSelectorFragment without adding to the back stack flag, and every other code
        // opens brochurePath.
        if (positiveButtonclicked) {
            return;
        }
        if (callbackCode == EXIT_CONFIRMATION_CALLBACK) {
            replaceFragment(R.id.mainContainer, new ProductSelectorFragment(),
                    "ProductSelectorFragment", false);
        } else {
            openPDF(brochurePath);
        }
    }

    /**
     * selectedIndex 1 handles the brochure and 2 the video; any other value does nothing. pdfUrl
     * and tractorName are assigned before the empty check, so they change even when the URL is
     * empty and no download starts.
     */
    public void downloadVideoBrochure(int selectedIndex, String url, String productName) {
        switch (selectedIndex) {
            case 1:
                pdfUrl = url;
                tractorName = productName;
                if (utils.isEmptyString(url)) {
                    utils.showSnackBar(getActivity(), getString(R.string.brochure_not_found), true);
                    return;
                }
                // Request code 1 returns through permissionUtils to onPermissionGranted, which
                // calls downloadPDF.
                permissionUtils.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                break;
            case 2:
                //play Video
                videoUrl = url;
                if (utils.isEmptyString(url)) {
                    utils.showSnackBar(getActivity(), getString(R.string.video_not_found), true);
                    return;
                }
                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra(Extras.URL.name(), videoUrl);
                startActivity(intent);
                break;
        }
    }

    private void downloadedPDFMessage() {
        // Callback code 1 is not EXIT_CONFIRMATION_CALLBACK, so this alert's non-positive button
        // leads onButtonClick to openPDF.
        utils.showAlert(getActivity(), this, getString(R.string.brochure_downloaded_at_location, "Download/beltatix_customer"), "", getString(R.string.open), getString(R.string.later), 1);
    }

    @Override
    public void onButtonClick(boolean positiveButtonclicked, int callbackCode, int optionalArg) {

    }

    /**
     * Uses EXIT_CONFIRMATION_CALLBACK so that onButtonClick sends the user to
     * ProductSelectorFragment instead of opening a PDF.
     */
    public void onRightClick() {
        utils.showAlert(getActivity(), this, getResources().getString(R.string.EXIT_PRODUCT_SELECTOR), "", getResources().
                getString(R.string.YES), getResources().getString(R.string.NO), EXIT_CONFIRMATION_CALLBACK);
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {

    }
}
