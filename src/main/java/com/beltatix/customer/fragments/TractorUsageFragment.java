/*
 * Shows the tractor-usage entries as a two-column grid, with a full-screen dialog shown over it
 * first. The view is inflated once and kept in a field, so initViews and the dialog run only on
 * the first initUI; later calls return the same view. Tapping the dialog's alert area makes llMain
 * visible and closes the dialog. onResume sets the header and the showcase; onRowClick opens crop
 * selection for the tapped model; the header's right button asks for confirmation, and confirming
 * replaces the screen with ProductSelectorFragment.
 */
package com.beltatix.customer.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.adapters.TractorUsageAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.customViews.HorizontalSpaceItemDecoration;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.models.ShowCaseModel;
import com.beltatix.customer.models.TractorUsageModel;
import com.beltatix.customer.utils.MyShowCaseUtil;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

public class TractorUsageFragment extends BaseFragment implements InterfaceAlertDismiss {

    /**
     * Request code given to showAlert and matched in onButtonClick to recognise the exit
     * confirmation.
     */
    private static final int EXIT_CONFIRMATION_CALLBACK = 12;
    private View view;
    private RecyclerView rvTractorUsage;
    private Utilities utils;
    private int[] mPlaceList;
    private FirebaseAnalytics mFirebaseAnalytics;
    private LinearLayout llMain;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Keeping the inflated view means a return to this fragment neither rebuilds the grid nor
        // shows the dialog again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tractor_usage, null);
            initViews();
            openGreatGoingDialog();
        }
        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());

        //Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "TractorUsageFragment", "TractorUsageFragment");

        llMain = view.findViewById(R.id.llMain);
        rvTractorUsage = view.findViewById(R.id.rvTractorUsage);
        GridLayoutManager gaggeredGridLayoutManager = new GridLayoutManager(getContext(), 2);
        rvTractorUsage.setLayoutManager(gaggeredGridLayoutManager);
        rvTractorUsage.setItemAnimator(new DefaultItemAnimator());
        // Item spacing is added through the two decorations: horizontal 70/70 and vertical 140.
        rvTractorUsage.addItemDecoration(new HorizontalSpaceItemDecoration(70, 70));
        rvTractorUsage.addItemDecoration(new VerticalSpaceItemDecoration(140));

        // An adapter is set only when the host is MainActivity and its listTractorUsage is
        // non-empty; otherwise the grid has no adapter and shows nothing.
        if ((getActivity() instanceof MainActivity) && ((MainActivity) getActivity()).listTractorUsage.size() > 0) {
            TractorUsageAdapter adapter = new TractorUsageAdapter(((MainActivity) getActivity()).listTractorUsage);
            rvTractorUsage.setAdapter(adapter);
        }
    }


    /**
     * The dialog fills the window, has a transparent background and cannot be cancelled by back or
     * outside touches, so the only way out is a tap on llAlert, which also reveals llMain.
     */
    private void openGreatGoingDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_psgreat_going_alert);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        LinearLayout llGreatGoing = dialog.findViewById(R.id.llAlert);

        llGreatGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMain.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment tf = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (tf != null) {
            tf.setHeaderTitleAndSideIcon(getString(R.string.product_selector), false, true,
                    R.drawable.ic_back, true, R.drawable.ic_ps_titlebar_exit_module);
        }
        setShowcaseView(JsonTags.TRACTOR_USAGE.name());
    }

    /**
     * Passes the chosen model as a serializable extra to SelectCropTractorUsageFragment, which
     * replaces the content of mainContainer.
     */
    public void onRowClick(TractorUsageModel tractorUsageModel) {
        Fragment fragment = new SelectCropTractorUsageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Extras.TRACTOR_USAGE.name(), tractorUsageModel);
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, SelectCropTractorUsageFragment.class.getSimpleName(), true);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Shows the exit question with YES and NO buttons and the exit request code; the answer
     * arrives in onButtonClick.
     */
    public void onRightClick() {
        utils.showAlert(getActivity(), this, getResources().getString(R.string.EXIT_PRODUCT_SELECTOR), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), EXIT_CONFIRMATION_CALLBACK);
    }

    @Override
    public void onButtonClick(boolean isLeftButton, int callbackNumber) {
        // Only the non-left button with the exit request code leaves the module; any other answer
        // keeps this screen.
        if (!isLeftButton) {
            if (callbackNumber == EXIT_CONFIRMATION_CALLBACK) {
                replaceFragment(R.id.mainContainer, new ProductSelectorFragment(), ProductSelectorFragment.class.getSimpleName(), false);

            }
        }
    }

    @Override
    public void onButtonClick(boolean isTopButton, int callbackNumber, int method) {

    }

    /**
     * Builds a single showcase step that targets the grid, with a Next dismiss label and a Got it!
     * skip label, and passes it with the tag to MyShowCaseUtil.
     */
    private void setShowcaseView(String tag) {
        ArrayList<ShowCaseModel> showCaseViewsList = new ArrayList<>();

        ShowCaseModel showcaseFirst = new ShowCaseModel();
        showcaseFirst.setTarget(rvTractorUsage);
        showcaseFirst.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        showcaseFirst.setContent(getString(R.string.TRACTOR_USAGE_SHOWCASE_TEXT));
        showcaseFirst.setMsgSkip("Got it!");
        showcaseFirst.setDismissPosition(0);
        showcaseFirst.setTag(tag);
        showCaseViewsList.add(showcaseFirst);

        MyShowCaseUtil.getInstance().setShowcase((AppCompatActivity) getActivity(), tag, showCaseViewsList);
    }

}
