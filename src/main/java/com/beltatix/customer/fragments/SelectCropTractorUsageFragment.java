/*
 * Runs a step-by-step product picker driven by the TractorUsageModel passed in the arguments. For
 * usage id 1 the user first picks a crop from a two-column grid, and the other usages start
 * straight at a list of usage categories. After that the user drills into nested sub-categories
 * until reaching one with no children, which shows Next; Next sends the collected ids to the
 * customer details screen. The public methods onRowClick, setTillageData, setTillageSubItem and
 * setSubCategoryItem receive those selections. A crop may instead trigger a server request whose
 * reply comes back through onServiceResponse, parseResponse and fetchCategories. The fields catId,
 * implementId, usageId, cropId, isCrops and listSelectedItem, together with the views' visibility,
 * carry the current step, and onBackPressed reads them to decide whether to step back or leave.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.adapters.PSSelectedItemAdapter;
import com.beltatix.customer.adapters.SelectAgriApplicationAdapter;
import com.beltatix.customer.adapters.SelectAgriApplicationTillageAdapter;
import com.beltatix.customer.adapters.SelectCropTractorUsageAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.customViews.HorizontalSpaceItemDecoration;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.CropsModel;
import com.beltatix.customer.models.SubCategoryModel;
import com.beltatix.customer.models.TractorUsageCategoryModel;
import com.beltatix.customer.models.TractorUsageModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the alert and web-service callbacks so that dialog answers arrive in onButtonClick
 * and network results arrive in onServiceResponse, each tagged with one of the callback codes
 * below.
 */
public class SelectCropTractorUsageFragment extends BaseFragment implements InterfaceAlertDismiss, WebServiceCallback {
    /**
     * Cached root view, so inflation and the whole initViews setup run only once per fragment
     * instance, even if initUI is called again after the view is recreated.
     */
    private View view;
    private RecyclerView rvTractorUsage;
    private RecyclerView rvTillage;
    private RecyclerView rvSelectedItem;
    private TextView tvNext;
    private TextView tvTitle;
    private TextView txtSelectedCrop;
    private LinearLayout llSelectCrop;
    private LinearLayout ll_choose_crops;
    private LinearLayout ll_selected_crops;
    private LinearLayout ll_SelectedTillage;
    private TextView tvSelectAgriType;
    private ImageView imgSelectAgriType;
    private View viewDivider;
    private TractorUsageModel tractorUsageModel;
    private TractorUsageCategoryModel tractorUsageCategoryModel;
    private Utilities utils;
    private LinearLayout llSelectAgriType;
    /**
     * Request code passed to utils.serviceCalls; onServiceResponse ignores any result that does
     * not carry this code.
     */
    private static final int PRODUCT_SELECTOR_CALLBACK = 105;
    /**
     * Dialog id for the exit prompt raised by onRightClick; onButtonClick answers it by replacing
     * this screen with ProductSelectorFragment.
     */
    private static final int EXIT_CONFIRMATION_CALLBACK = 12;
    /**
     * Dialog id for the exit prompt raised by onBackPressed for usages other than 1; onButtonClick
     * answers it by popping this fragment.
     */
    private static final int LEFT_EXIT_CONFIRMATION_CALLBACK = 13;
    private ImageView imgArrow;
    private CardView cvRow;
    private TextView txtItem;
    private LinearLayout llMainLayout;
    private LinearLayout llAgriType;
    private View dividerView;
    private ImageView imgSelectedCrop, imgAgriType;
    private TextView txtApplicationType;
    /**
     * Ids sent to the next screen on Next. Each one starts at 0, and a later category or
     * sub-category selection overwrites the earlier values. cropId stays 0 until a crop is tapped,
     * which also decides whether the crop name goes into the analytics event.
     */
    private int catId = 0, implementId = 0, usageId = 0, cropId = 0, subCategoryId = 0;
    /**
     * True while the crop grid is the active step. onBackPressed uses it to tell leaving the
     * screen apart from returning to the grid.
     */
    private boolean isCrops = false;
    /**
     * Name of the tapped crop, kept only so that Next can log it.
     */
    private String cropName = "";
    /**
     * Category list currently backing rvTractorUsage when the categories come from the model and
     * not from the server.
     */
    ArrayList<TractorUsageCategoryModel> listTractorUsageCategory;

    /**
     * Trail of sub-categories picked so far, shown in rvSelectedItem. Every path that restarts the
     * drill-down clears it, so it only ever holds the current branch.
     */
    ArrayList<SubCategoryModel> listSelectedItem = new ArrayList<>();

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            // Inflated without a parent view; the returned view is attached to the container by
            // the fragment framework.
            view = inflater.inflate(R.layout.fragment_select_crop_tractor_usage, null);
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Obtains the shared Utilities instance and records a screen view under this fragment's
        // name.
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(getActivity(), "SelectCropTractorUsageFragment", "SelectCropTractorUsageFragment");
        if (getArguments() != null) {
            // The screen depends on this argument: the lines below read tractorUsageModel without
            // a null check.
            tractorUsageModel = (TractorUsageModel) getArguments().getSerializable(String.valueOf(Extras.TRACTOR_USAGE));

        }

        rvTractorUsage = view.findViewById(R.id.rvTractorUsage);
        rvTillage = view.findViewById(R.id.rvTillage);
        rvSelectedItem = view.findViewById(R.id.rvSelectedItem);
        tvNext = view.findViewById(R.id.tvNext);
        tvTitle = view.findViewById(R.id.tvTitle);
        txtSelectedCrop = view.findViewById(R.id.txtSelectedCrop);
        llSelectAgriType = view.findViewById(R.id.llSelectAgriType);
        ll_choose_crops = view.findViewById(R.id.ll_choose_crops);
        ll_selected_crops = view.findViewById(R.id.ll_selected_crops);

        llSelectCrop = view.findViewById(R.id.llSelectCrop);
        dividerView = view.findViewById(R.id.dividerView);
        txtItem = view.findViewById(R.id.txtItem);
        llMainLayout = view.findViewById(R.id.llMainLayout);
        cvRow = view.findViewById(R.id.cvRow);
        llAgriType = view.findViewById(R.id.llAgriType);
        tvSelectAgriType = view.findViewById(R.id.tvSelectAgriType);
        imgSelectAgriType = view.findViewById(R.id.imgSelectAgriType);
        imgSelectedCrop = view.findViewById(R.id.imgSelectedCrop);
        imgAgriType = view.findViewById(R.id.imgAgriType);
        imgArrow = view.findViewById(R.id.imgArrow);
        viewDivider = view.findViewById(R.id.viewDivider);
        ll_SelectedTillage = view.findViewById(R.id.ll_SelectedTillage);
        txtApplicationType = view.findViewById(R.id.txtApplicationType);

        // The crop grid uses two columns. The category branch below replaces this with a vertical
        // list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        rvTractorUsage.setLayoutManager(mLayoutManager);

        // Set Data
        tvTitle.setText(tractorUsageModel.getName());
        tvSelectAgriType.setText(getString(R.string.select_type, tractorUsageModel.getName()));
        txtApplicationType.setText(getString(R.string.select_agri_type, tractorUsageModel.getName()));
        // Starting state: the crop chooser and list are shown, while the selected-crop header, the
        // chosen-category row and the agri-type row are hidden.
        ll_choose_crops.setVisibility(View.VISIBLE);
        ll_selected_crops.setVisibility(View.GONE);
        rvTractorUsage.setVisibility(View.VISIBLE);
        ll_SelectedTillage.setVisibility(View.GONE);
        llAgriType.setVisibility(View.GONE);
        // Seeds usageId from the model, so Next can send a usage even before any category
        // overwrites it.
        usageId = tractorUsageModel.getId();
        // The trail of picked sub-categories is a plain vertical list.
        LinearLayoutManager mLayoutSelectedItemManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvSelectedItem.setLayoutManager(mLayoutSelectedItemManager);

        // Usage id 1 is the crop-first flow, with crops taken from the host MainActivity's
        // listCrops. If that list is empty, the grid is hidden and nothing can be picked.
        if (tractorUsageModel.getId() == 1) {
            // This cast and the ones like it require the host activity to be a MainActivity.
            if (((MainActivity) getActivity()).listCrops.size() > 0) {
                isCrops = true;
                rvTractorUsage.setItemAnimator(new DefaultItemAnimator());
                // Adds grid spacing here; the other paths clear existing decorations before
                // switching to a list layout.
                rvTractorUsage.addItemDecoration(new HorizontalSpaceItemDecoration(10,10));
                rvTractorUsage.addItemDecoration(new VerticalSpaceItemDecoration(20));
                SelectCropTractorUsageAdapter selectAgricultureTypeAdapter = new SelectCropTractorUsageAdapter(((MainActivity) getActivity()).listCrops);
                rvTractorUsage.setAdapter(selectAgricultureTypeAdapter);
            } else {
                rvTractorUsage.setVisibility(View.GONE);
            }
        } else {
            // Every other usage skips the crop step. Its categories come straight from the model
            // and show in a vertical list under the select-type prompt, with all the crop views
            // hidden. A null or empty category list just hides the list.
            if (tractorUsageModel.getListtractorUsageCategory() != null && tractorUsageModel.getListtractorUsageCategory().size() > 0) {
                isCrops = false;
                ll_selected_crops.setVisibility(View.VISIBLE);
                ll_choose_crops.setVisibility(View.GONE);
                llAgriType.setVisibility(View.GONE);

                dividerView.setVisibility(View.GONE);
                txtSelectedCrop.setVisibility(View.GONE);
                llSelectCrop.setVisibility(View.GONE);

                llSelectAgriType.setVisibility(View.VISIBLE);
                tvSelectAgriType.setVisibility(View.VISIBLE);
                imgSelectAgriType.setVisibility(View.GONE);

                listTractorUsageCategory = tractorUsageModel.getListtractorUsageCategory();
                LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity().getApplicationContext());
                rvTractorUsage.setLayoutManager(mLayoutManager2);
                SelectAgriApplicationAdapter selectCropTractorUsageAdapter = new SelectAgriApplicationAdapter(listTractorUsageCategory);
                rvTractorUsage.setAdapter(selectCropTractorUsageAdapter);
            } else {
                rvTractorUsage.setVisibility(View.GONE);
            }

        }
        // Set click listeners
        tvNext.setOnClickListener(this);
        cvRow.setOnClickListener(this);
        txtItem.setOnClickListener(this);
        imgSelectedCrop.setOnClickListener(this);
        llMainLayout.setOnClickListener(this);
        imgAgriType.setOnClickListener(this);
        imgSelectAgriType.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, before this screen handles it.
        super.onClick(v);
        switch (v.getId()) {
            // Next first logs a Product_Selector analytics event with the usage name, plus the
            // crop name if a crop was picked (cropId not 0). Only when the internet check passes
            // does it open PSCustomerDetailsFragment with the four ids. For example, with crop 7,
            // category 3 and implement 9, the arguments are usageID, catId=3, implementId=9 and
            // cropId=7.
            case R.id.tvNext:
                Bundle bundle = new Bundle();
                bundle.putString("Tractor_Usage",tractorUsageModel.getName());
                if(cropId != 0)
                    bundle.putString("Selected_Crop",cropName);
                Config.getInstance((AppCompatActivity) requireActivity()).logFirebaseEvent("Product_Selector",bundle);

                if (utils.isInternetWorking(getActivity())) {
                    Fragment fragment = new PSCustomerDetailsFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt(Extras.usageID.name(), usageId);
                    bundle1.putInt(Extras.catId.name(), catId);
                    bundle1.putInt(Extras.implementId.name(), implementId);
                    bundle1.putInt(Extras.cropId.name(), cropId);
                    fragment.setArguments(bundle1);
                    replaceFragment(R.id.mainContainer, fragment, "PSCustomerDetailsFragment", true);
                } else {
                    utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
                }
                break;
            // Tapping the chosen category row restarts its drill-down from the top. It clears the
            // trail and rebuilds the sub-category list from the model stored by setTillageData, so
            // setTillageData must have run first. A category without children just shows the plain
            // arrow.
            case R.id.llMainLayout:
            case R.id.txtItem:

                rvSelectedItem.setVisibility(View.GONE);
                listSelectedItem.clear();

                if (tractorUsageCategoryModel.getListSubCategoryModel().size() > 0) {
                    rvTillage.setVisibility(View.VISIBLE);
                    tvNext.setVisibility(View.GONE);
                    llSelectAgriType.setVisibility(View.VISIBLE);
                    tvSelectAgriType.setVisibility(View.VISIBLE);
                    llAgriType.setVisibility(View.GONE);
                    rvSelectedItem.setVisibility(View.GONE);
                    imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_ps_dropdown_arrow));
                    SelectAgriApplicationTillageAdapter agriApplicationAdapter = new SelectAgriApplicationTillageAdapter(tractorUsageCategoryModel.getListSubCategoryModel());
                    rvTillage.setAdapter(agriApplicationAdapter);
                } else {
                    imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrowdown));
                    rvTillage.setVisibility(View.GONE);
                }

                break;
            // Returns from the drill-down to the category list. It hides the sub-category list,
            // the chosen row and the trail, and hides Next until a new choice is made. The id
            // fields keep their last values until a new selection overwrites them.
            case R.id.imgAgriType:


                llAgriType.setVisibility(View.GONE);
                tvSelectAgriType.setVisibility(View.VISIBLE);

                rvTractorUsage.setVisibility(View.VISIBLE);
                rvTillage.setVisibility(View.GONE);
                ll_SelectedTillage.setVisibility(View.GONE);

                llSelectAgriType.setVisibility(View.VISIBLE);

                rvSelectedItem.setVisibility(View.GONE);
                listSelectedItem.clear();

                tvNext.setVisibility(View.GONE);
                break;

            // Same return to the category list as above, but also hides this button itself.
            case R.id.imgSelectAgriType:

                llAgriType.setVisibility(View.GONE);
                llSelectAgriType.setVisibility(View.VISIBLE);
                imgSelectAgriType.setVisibility(View.GONE);
                tvSelectAgriType.setVisibility(View.VISIBLE);

                rvTractorUsage.setVisibility(View.VISIBLE);
                rvTillage.setVisibility(View.GONE);
                ll_SelectedTillage.setVisibility(View.GONE);

                rvSelectedItem.setVisibility(View.GONE);
                listSelectedItem.clear();

                tvNext.setVisibility(View.GONE);
                break;

            // Changes the crop: restores the crop grid, rebuilds its adapter from the activity's
            // crop list, and clears the trail. cropId and cropName stay as they are until another
            // crop is tapped.
            case R.id.imgSelectedCrop:
                isCrops = true;
                ll_choose_crops.setVisibility(View.VISIBLE);
                ll_selected_crops.setVisibility(View.GONE);
                rvTractorUsage.setVisibility(View.VISIBLE);
                listSelectedItem.clear();

                ll_SelectedTillage.setVisibility(View.GONE);
                llAgriType.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                tvSelectAgriType.setVisibility(View.VISIBLE);

                GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                rvTractorUsage.setLayoutManager(mLayoutManager);
                rvTractorUsage.setItemAnimator(new DefaultItemAnimator());
                rvTractorUsage.addItemDecoration(new HorizontalSpaceItemDecoration(10,10));
                rvTractorUsage.addItemDecoration(new VerticalSpaceItemDecoration(20));

                // Set Data
                tvTitle.setText(tractorUsageModel.getName());
                SelectCropTractorUsageAdapter selectAgricultureTypeAdapter = new SelectCropTractorUsageAdapter(((MainActivity) getActivity()).listCrops);
                rvTractorUsage.setAdapter(selectAgricultureTypeAdapter);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared header's title and side icons on every resume, because other screens in
        // the same container may have changed them. Nothing happens if no header fragment is
        // present.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null) {
            fragment.setHeaderTitleAndSideIcon(getString(R.string.product_selector), false, true, R.drawable.ic_back, true, R.drawable.ic_ps_titlebar_exit_module);
        }
    }


    /**
     * Back for usage 1 works in steps. With the crop grid active it leaves the screen. With a
     * category list or drill-down showing, it rebuilds the crop grid and clears the trail. Every
     * other usage asks for confirmation instead, and onButtonClick handles the answer.
     */
    @Override
    public void onBackPressed() {
        if (tractorUsageModel.getId() == 1) {
            // rvTractorUsage is hidden once a category is chosen, so this test separates the
            // crop-or-category level from the deeper drill-down levels.
            if (rvTractorUsage.getVisibility() == View.VISIBLE) {
                if (isCrops) {
                    popFragment(R.id.mainContainer);
                } else {
                    isCrops = true;
                    ll_choose_crops.setVisibility(View.VISIBLE);
                    ll_selected_crops.setVisibility(View.GONE);
                    rvTractorUsage.setVisibility(View.VISIBLE);
                    listSelectedItem.clear();

                    ll_SelectedTillage.setVisibility(View.GONE);
                    llAgriType.setVisibility(View.GONE);
                    tvNext.setVisibility(View.GONE);
                    tvSelectAgriType.setVisibility(View.VISIBLE);

                    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                    rvTractorUsage.setLayoutManager(mLayoutManager);
                    rvTractorUsage.setItemAnimator(new DefaultItemAnimator());
                    // Clears the decorations before adding them again, because addItemDecoration
                    // adds to the existing ones and the spacing would otherwise grow on every
                    // rebuild.
                    while (rvTractorUsage.getItemDecorationCount() > 0) {
                        rvTractorUsage.removeItemDecorationAt(0);
                    }
                    rvTractorUsage.addItemDecoration(new HorizontalSpaceItemDecoration(10,10));
                    rvTractorUsage.addItemDecoration(new VerticalSpaceItemDecoration(20));

                    // Set Data
                    tvTitle.setText(tractorUsageModel.getName());
                    SelectCropTractorUsageAdapter selectAgricultureTypeAdapter = new SelectCropTractorUsageAdapter(((MainActivity) getActivity()).listCrops);
                    rvTractorUsage.setAdapter(selectAgricultureTypeAdapter);
                }
            } else {
                // back to crop selection page
                isCrops = true;
                ll_choose_crops.setVisibility(View.VISIBLE);
                ll_selected_crops.setVisibility(View.GONE);
                rvTractorUsage.setVisibility(View.VISIBLE);
                listSelectedItem.clear();

                ll_SelectedTillage.setVisibility(View.GONE);
                llAgriType.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                tvSelectAgriType.setVisibility(View.VISIBLE);

                GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                rvTractorUsage.setLayoutManager(mLayoutManager);
                rvTractorUsage.setItemAnimator(new DefaultItemAnimator());
                rvTractorUsage.addItemDecoration(new HorizontalSpaceItemDecoration(10,10));
                rvTractorUsage.addItemDecoration(new VerticalSpaceItemDecoration(20));
                // Set Data
                tvTitle.setText(tractorUsageModel.getName());
                SelectCropTractorUsageAdapter selectAgricultureTypeAdapter = new SelectCropTractorUsageAdapter(((MainActivity) getActivity()).listCrops);
                rvTractorUsage.setAdapter(selectAgricultureTypeAdapter);
            }

        } else {
            // The dialog is tagged with the left-exit code, so onButtonClick can tell it apart
            // from the title-bar exit prompt.
            utils.showAlert(getActivity(), this, getResources().getString(R.string.msg_exit_confirmation), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), LEFT_EXIT_CONFIRMATION_CALLBACK);
        }
    }

    /**
     * Takes a tapped crop. It records the crop's id and name and switches the header to show it.
     * It then either asks the server for that crop's categories, which show only when
     * parseResponse runs, or lists the model's own categories at once.
     */
    public void onRowClick(CropsModel cropsModel) {
        ll_selected_crops.setVisibility(View.VISIBLE);
        ll_choose_crops.setVisibility(View.GONE);
        txtSelectedCrop.setText(cropsModel.getName());
        cropId = cropsModel.getCropId();
        cropName = cropsModel.getName();
        isCrops = false;

        if (cropsModel.isFetch_implements()) {
            getImplementsBycrop(cropId);

        } else {
            LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity().getApplicationContext());
            rvTractorUsage.setLayoutManager(mLayoutManager2);
            // Drops the grid spacing decorations so they are not applied to the vertical category
            // list.
            while (rvTractorUsage.getItemDecorationCount() > 0) {
                rvTractorUsage.removeItemDecorationAt(0);
            }
            listTractorUsageCategory = tractorUsageModel.getListtractorUsageCategory();
            SelectAgriApplicationAdapter selectCropTractorUsageAdapter = new SelectAgriApplicationAdapter(listTractorUsageCategory);
            rvTractorUsage.setAdapter(selectCropTractorUsageAdapter);
        }


    }

    /**
     * Sends the crop request only after the internet check. The reply comes back through
     * onServiceResponse with PRODUCT_SELECTOR_CALLBACK, and with no connection only a snackbar
     * appears.
     */
    private void getImplementsBycrop(int cropId) {
        if (utils.isInternetWorking(getActivity())) {
            String jsonRequest = getJsonRequest(cropId);
            utils.serviceCalls(getActivity(), getResources().getString(R.string.GET_IMPLEMENTS_LIST_BY_CROP), 1, jsonRequest, true, PRODUCT_SELECTOR_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the request body from the cropId field under the CropId tag. onRowClick sets that
     * field just before the request, so crop 7 gives {"CropId":7}.
     */
    private String getJsonRequest(int selectedCropId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.CropId.name(), cropId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * Takes the chosen top-level category. It stores the category for later row taps, copies its
     * catId, implementId and usageId, and hides the category list in favour of the chosen row. If
     * the category has children, the dropdown arrow, divider and sub-category list appear and Next
     * stays hidden. Otherwise it is the final choice: Next and the agri-type row appear.
     */
    public void setTillageData(TractorUsageCategoryModel mDatset, int selectedPosition, int selectedImageMaster) {
        this.tractorUsageCategoryModel = mDatset;
        catId = mDatset.getCatId();
        implementId = mDatset.getImplementId();
        usageId = mDatset.getUsageId();

        rvTractorUsage.setVisibility(View.GONE);
        rvTillage.setVisibility(View.VISIBLE);
        ll_SelectedTillage.setVisibility(View.VISIBLE);


        if (mDatset.getListSubCategoryModel().size() > 0) {
            imgArrow.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.VISIBLE);
            imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_ps_dropdown_arrow));
        } else {
            imgArrow.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
        }
        txtItem.setText(mDatset.getName());

        // A fresh vertical layout manager is set on every call, before the adapter below.
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity().getApplicationContext());
        rvTillage.setLayoutManager(mLayoutManager2);

        if (mDatset.getListSubCategoryModel().size() > 0) {
            SelectAgriApplicationTillageAdapter agriApplicationAdapter = new SelectAgriApplicationTillageAdapter(mDatset.getListSubCategoryModel());
            rvTillage.setAdapter(agriApplicationAdapter);
            imgSelectAgriType.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.GONE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
            rvTillage.setVisibility(View.GONE);
            llAgriType.setVisibility(View.VISIBLE);
            tvSelectAgriType.setVisibility(View.GONE);
            rvSelectedItem.setVisibility(View.GONE);
        }

    }


    /**
     * Takes a chosen sub-category at any depth. It appends the item to the trail and overwrites
     * the ids, so Next always sends the deepest choice. For example, category A, then B (implement
     * 9), then leaf C (implement 11) leaves the trail as [B, C] and implementId as 11. Children
     * give the next level; none makes C the final choice and shows Next.
     */
    public void setTillageSubItem(SubCategoryModel subCategoryModel, int selectedPosition, int selectedImageMaster) {
        implementId = subCategoryModel.getImplementId();
        catId = subCategoryModel.getCatId();
        usageId = subCategoryModel.getUsageId();

        rvTractorUsage.setVisibility(View.GONE);
        ll_SelectedTillage.setVisibility(View.VISIBLE);


        // After this add the list holds at least one item, so the trail is shown. A new adapter is
        // built over the same list each time.
        listSelectedItem.add(subCategoryModel);
        if (listSelectedItem.size() > 0) {
            rvSelectedItem.setVisibility(View.VISIBLE);
        } else {
            rvSelectedItem.setVisibility(View.GONE);
        }
        LinearLayoutManager mLayoutSelectedItemManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvSelectedItem.setLayoutManager(mLayoutSelectedItemManager);
        PSSelectedItemAdapter selectedItemAdapter = new PSSelectedItemAdapter(listSelectedItem);
        rvSelectedItem.setAdapter(selectedItemAdapter);
        imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrowdown));


        if (subCategoryModel.getListSubCategory().size() > 0) {
            rvTillage.setVisibility(View.VISIBLE);
            SelectAgriApplicationTillageAdapter agriApplicationAdapter = new SelectAgriApplicationTillageAdapter(subCategoryModel.getListSubCategory());
            rvTillage.setAdapter(agriApplicationAdapter);
            imgSelectAgriType.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.GONE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
            rvTillage.setVisibility(View.GONE);
            llAgriType.setVisibility(View.VISIBLE);
            tvSelectAgriType.setVisibility(View.GONE);
            llSelectAgriType.setVisibility(View.GONE);
            imgSelectAgriType.setVisibility(View.GONE);
        }
    }


    /**
     * Asks whether to leave the product selector; the answer comes back to onButtonClick tagged
     * EXIT_CONFIRMATION_CALLBACK.
     */
    public void onRightClick() {
        utils.showAlert(getActivity(), this, getResources().getString(R.string.EXIT_PRODUCT_SELECTOR), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), EXIT_CONFIRMATION_CALLBACK);
    }

    /**
     * Acts only when positiveButtonSelected is false. The back-key prompt (13) then pops this
     * fragment, and the title-bar prompt (12) replaces it with ProductSelectorFragment. Error
     * alerts use id 0 and fall through to default.
     */
    @Override
    public void onButtonClick(boolean positiveButtonSelected, int dialogId) {
        if (!positiveButtonSelected) {
            switch (dialogId) {
                case LEFT_EXIT_CONFIRMATION_CALLBACK:
                    popFragment(R.id.mainContainer);
                    break;

                case EXIT_CONFIRMATION_CALLBACK:
                    Fragment cropFragment = new ProductSelectorFragment();
                    replaceFragment(R.id.mainContainer, cropFragment, "ProductSelectorFragment", false);
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Handles only successful results carrying PRODUCT_SELECTOR_CALLBACK; an empty body is
     * ignored. A false Status or unparseable JSON shows the generic error alert with dialog id 0,
     * which onButtonClick ignores.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int serviceCallBackCode) {
        if (serviceCallBackCode == PRODUCT_SELECTOR_CALLBACK && isSuccess) {
            if (response.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean(Extras.Status.name())) {
                        parseResponse(jsonObject);
                    } else {
                        utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utils.showAlert(getActivity(), this, getString(R.string.something_wrong), "", getString(R.string.OK), "", 0);
                }

            }
        }
    }

    /**
     * Reads Data.ListTractorUsage and turns each entry's ListTractorUsageCategory into category
     * models. A hidden category is replaced by its first child, or that child's own first child
     * when the child is hidden too. Any JSONException, such as a missing is_display or
     * ListSubCategory, ends all parsing, and the list keeps its earlier contents.
     */
    private void parseResponse(JSONObject jsonObject) {
        TractorUsageModel usageModel;
        try {
            JSONObject mDataObj = jsonObject.getJSONObject(JsonTags.Data.name());
            JSONArray jsonArray = mDataObj.getJSONArray(JsonTags.ListTractorUsage.name());
            for (int i = 0; i < jsonArray.length(); i++) {
                usageModel = new TractorUsageModel();
                JSONObject mUsageObj = jsonArray.getJSONObject(i);
                // Optional scalar fields fall back to 0 or an empty string when the key is absent.
                // Only is_display and ListSubCategory are read without a presence check.
                usageModel.setId((mUsageObj.has(JsonTags.Id.name())) ? mUsageObj.getInt(JsonTags.Id.name()) : 0);
                usageModel.setImage_url((mUsageObj.has(JsonTags.image_url.name())) ? mUsageObj.getString(JsonTags.image_url.name()) : "");
                usageModel.setDescription((mUsageObj.has(JsonTags.Description.name())) ? mUsageObj.getString(JsonTags.Description.name()) : "");
                usageModel.setName((mUsageObj.has(JsonTags.Name.name())) ? mUsageObj.getString(JsonTags.Name.name()) : "");

                JSONArray mUsageCatArrayObj = mUsageObj.getJSONArray(JsonTags.ListTractorUsageCategory.name());
                ArrayList<TractorUsageCategoryModel> categoryArrayList = new ArrayList<>();
                for (int j = 0; j < mUsageCatArrayObj.length(); j++) {
                    TractorUsageCategoryModel usageCategory = new TractorUsageCategoryModel();
                    JSONObject mUsageCatObj = mUsageCatArrayObj.getJSONObject(j);
                    // A displayed category is kept as it is, with its sub-categories built by
                    // fetchCategories. For example, {is_display:true, CatId:3,
                    // ListSubCategory:[...]} becomes category 3 with those children.
                    if (mUsageCatObj.getBoolean(JsonTags.is_display.name())) {
                        usageCategory.setCatId((mUsageCatObj.has(JsonTags.CatId.name())) ? mUsageCatObj.getInt(JsonTags.CatId.name()) : 0);
                        usageCategory.setUsageId((mUsageCatObj.has(JsonTags.UsageId.name())) ? mUsageCatObj.getInt(JsonTags.UsageId.name()) : 0);
                        usageCategory.setName((mUsageCatObj.has(JsonTags.Name.name())) ? mUsageCatObj.getString(JsonTags.Name.name()) : "");
                        usageCategory.setDescription((mUsageCatObj.has(JsonTags.Description.name())) ? mUsageCatObj.getString(JsonTags.Description.name()) : "");
                        usageCategory.setImplementId((mUsageCatObj.has(JsonTags.ImplementId.name())) ? mUsageCatObj.getInt(JsonTags.ImplementId.name()) : 0);
                        JSONArray mListSubCatObj = mUsageCatObj.getJSONArray(JsonTags.ListSubCategory.name());
                        ArrayList<SubCategoryModel> assignedListSubCategory = new ArrayList<>();
                        assignedListSubCategory = fetchCategories(mListSubCatObj);
                        usageCategory.setListSubCategoryModel(assignedListSubCategory);
                        categoryArrayList.add(usageCategory);
                    } else {
                        // A hidden category with no children is dropped. Otherwise its first child
                        // takes its place when that child is displayed, and the child's own
                        // sub-categories become the children.
                        JSONArray subArray = mUsageCatObj.getJSONArray(JsonTags.ListSubCategory.name());
                        if (subArray.length() > 0) {
                            JSONObject subObject = subArray.getJSONObject(0);
                            if (subObject.getBoolean(JsonTags.is_display.name())) {
                                usageCategory.setCatId((subObject.has(JsonTags.CatId.name())) ? subObject.getInt(JsonTags.CatId.name()) : 0);
                                usageCategory.setUsageId((subObject.has(JsonTags.UsageId.name())) ? subObject.getInt(JsonTags.UsageId.name()) : 0);
                                usageCategory.setName((subObject.has(JsonTags.Name.name())) ? subObject.getString(JsonTags.Name.name()) : "");
                                usageCategory.setDescription((subObject.has(JsonTags.Description.name())) ? subObject.getString(JsonTags.Description.name()) : "");
                                usageCategory.setImplementId((subObject.has(JsonTags.ImplementId.name())) ? subObject.getInt(JsonTags.ImplementId.name()) : 0);
                                if (subObject.has(JsonTags.is_display.name())) {
                                    usageCategory.setIs_display(subObject.getBoolean(JsonTags.is_display.name()));
                                } else {
                                    usageCategory.setIs_display(true);
                                }
                                JSONArray mListSubCatObj = subObject.getJSONArray(JsonTags.ListSubCategory.name());
                                ArrayList<SubCategoryModel> assignedListSubCategory = new ArrayList<>();
                                assignedListSubCategory = fetchCategories(mListSubCatObj);
                                usageCategory.setListSubCategoryModel(assignedListSubCategory);
                                categoryArrayList.add(usageCategory);
                            } else {
                                // When the first child is hidden too, the category comes from the
                                // first grandchild, and that grandchild's own ListSubCategory is
                                // read only if present. Later siblings at each level are not
                                // considered.
                                if (subObject.has(JsonTags.ListSubCategory.name())) {
                                    JSONArray mListSubCatObj = subObject.getJSONArray(JsonTags.ListSubCategory.name());
                                    if (mListSubCatObj.length() > 0) {
                                        JSONObject subSubObject = mListSubCatObj.getJSONObject(0);
                                        usageCategory.setCatId((subSubObject.has(JsonTags.CatId.name())) ? subSubObject.getInt(JsonTags.CatId.name()) : 0);
                                        usageCategory.setUsageId((subSubObject.has(JsonTags.UsageId.name())) ? subSubObject.getInt(JsonTags.UsageId.name()) : 0);
                                        usageCategory.setName((subSubObject.has(JsonTags.Name.name())) ? subSubObject.getString(JsonTags.Name.name()) : "");
                                        usageCategory.setDescription((subSubObject.has(JsonTags.Description.name())) ? subSubObject.getString(JsonTags.Description.name()) : "");
                                        usageCategory.setImplementId((subSubObject.has(JsonTags.ImplementId.name())) ? subSubObject.getInt(JsonTags.ImplementId.name()) : 0);
                                        if (subSubObject.has(JsonTags.is_display.name())) {
                                            usageCategory.setIs_display(subSubObject.getBoolean(JsonTags.is_display.name()));
                                        } else {
                                            usageCategory.setIs_display(true);
                                        }

                                        ArrayList<SubCategoryModel> assignedListSubCategory = new ArrayList<>();
                                        if (subSubObject.has(JsonTags.ListSubCategory.name())) {
                                            assignedListSubCategory = fetchCategories(subSubObject.getJSONArray(JsonTags.ListSubCategory.name()));
                                        }
                                        usageCategory.setListSubCategoryModel(assignedListSubCategory);
                                        categoryArrayList.add(usageCategory);
                                    }
                                }
                            }
                        }
                    }
                }

                // The adapter is rebuilt inside the usage loop, so with several usage entries the
                // last entry's categories are the ones left on screen. The grid decorations are
                // cleared because this is a vertical list.
                LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity().getApplicationContext());
                rvTractorUsage.setLayoutManager(mLayoutManager2);
                while (rvTractorUsage.getItemDecorationCount() > 0) {
                    rvTractorUsage.removeItemDecorationAt(0);
                }
                SelectAgriApplicationAdapter selectCropTractorUsageAdapter = new SelectAgriApplicationAdapter(categoryArrayList);
                rvTractorUsage.setAdapter(selectCropTractorUsageAdapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds sub-category models from a JSON array by recursing into each item's ListSubCategory,
     * and returns an empty list for an empty array. A hidden item is replaced by its first child,
     * whose is_display is not checked. Each item has its own try block, so a malformed item is
     * skipped and later items still load. For example, [{is_display:false, ListSubCategory:[X]},
     * Y] yields [X, Y].
     */
    private ArrayList<SubCategoryModel> fetchCategories(JSONArray mListSubCatObj) {
        SubCategoryModel subCategoryModel;
        ArrayList<SubCategoryModel> list = new ArrayList<>();
        if (mListSubCatObj.length() > 0) {
            for (int k = 0; k < mListSubCatObj.length(); k++) {
                subCategoryModel = new SubCategoryModel();
                JSONObject mListSubCat;
                try {
                    mListSubCat = mListSubCatObj.getJSONObject(k);
                    if (mListSubCat.getBoolean(JsonTags.is_display.name())) {
                        subCategoryModel.setCatId((mListSubCat.has(JsonTags.CatId.name())) ? mListSubCat.getInt(JsonTags.CatId.name()) : 0);
                        subCategoryModel.setDescription((mListSubCat.has(JsonTags.Description.name())) ? mListSubCat.getString(JsonTags.Description.name()) : "");
                        subCategoryModel.setUsageId((mListSubCat.has(JsonTags.UsageId.name())) ? mListSubCat.getInt(JsonTags.UsageId.name()) : 0);
                        subCategoryModel.setName((mListSubCat.has(JsonTags.Name.name())) ? mListSubCat.getString(JsonTags.Name.name()) : "");
                        subCategoryModel.setSub_CatId((mListSubCat.has(JsonTags.Sub_CatId.name())) ? mListSubCat.getInt(JsonTags.Sub_CatId.name()) : 0);
                        subCategoryModel.setImplementId((mListSubCat.has(JsonTags.ImplementId.name())) ? mListSubCat.getInt(JsonTags.ImplementId.name()) : 0);
                        // getBoolean above has already succeeded here, so the key exists and the
                        // else branch is not reached from this path.
                        if (mListSubCat.has(JsonTags.is_display.name())) {
                            subCategoryModel.setIs_display(mListSubCat.getBoolean(JsonTags.is_display.name()));
                        } else {
                            subCategoryModel.setIs_display(true);
                        }
                        ArrayList<SubCategoryModel> assignedList = new ArrayList<>();
                        if (mListSubCat.has(JsonTags.ListSubCategory.name())) {
                            assignedList = fetchCategories(mListSubCat.getJSONArray(JsonTags.ListSubCategory.name()));
                        }
                        subCategoryModel.setListSubCategory(assignedList);
                        list.add(subCategoryModel);
                    } else {
                        // getJSONArray throws when a hidden item has no ListSubCategory, and the
                        // catch below then skips that item. A hidden item whose array is empty is
                        // dropped silently.
                        JSONArray subArray = mListSubCat.getJSONArray(JsonTags.ListSubCategory.name());
                        if (subArray.length() > 0) {
                            JSONObject subObject = subArray.getJSONObject(0);
                            subCategoryModel.setCatId((subObject.has(JsonTags.CatId.name())) ? subObject.getInt(JsonTags.CatId.name()) : 0);
                            subCategoryModel.setDescription((subObject.has(JsonTags.Description.name())) ? subObject.getString(JsonTags.Description.name()) : "");
                            subCategoryModel.setUsageId((subObject.has(JsonTags.UsageId.name())) ? subObject.getInt(JsonTags.UsageId.name()) : 0);
                            subCategoryModel.setName((subObject.has(JsonTags.Name.name())) ? subObject.getString(JsonTags.Name.name()) : "");
                            subCategoryModel.setSub_CatId((subObject.has(JsonTags.Sub_CatId.name())) ? subObject.getInt(JsonTags.Sub_CatId.name()) : 0);
                            subCategoryModel.setImplementId((subObject.has(JsonTags.ImplementId.name())) ? subObject.getInt(JsonTags.ImplementId.name()) : 0);
                            if (subObject.has(JsonTags.is_display.name())) {
                                subCategoryModel.setIs_display(subObject.getBoolean(JsonTags.is_display.name()));
                            } else {
                                subCategoryModel.setIs_display(true);
                            }
                            ArrayList<SubCategoryModel> assignedList = new ArrayList<>();
                            if (subObject.has(JsonTags.ListSubCategory.name())) {
                                assignedList = fetchCategories(subObject.getJSONArray(JsonTags.ListSubCategory.name()));
                            }
                            subCategoryModel.setListSubCategory(assignedList);
                            list.add(subCategoryModel);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Shows a given list as the next drill-down level without changing the ids or the trail. An
     * empty list marks the end of the drill-down, so Next and the agri-type row appear and the
     * select-type prompt is hidden.
     */
    public void setSubCategoryItem(List<SubCategoryModel> listSubCategory, int position) {

        if (listSubCategory.size() > 0) {
            rvTillage.setVisibility(View.VISIBLE);
            SelectAgriApplicationTillageAdapter agriApplicationAdapter = new SelectAgriApplicationTillageAdapter(listSubCategory);
            rvTillage.setAdapter(agriApplicationAdapter);
            tvNext.setVisibility(View.GONE);
            llSelectAgriType.setVisibility(View.VISIBLE);
            tvSelectAgriType.setVisibility(View.VISIBLE);
            imgSelectAgriType.setVisibility(View.VISIBLE);
            llAgriType.setVisibility(View.GONE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
            llSelectAgriType.setVisibility(View.GONE);
            tvSelectAgriType.setVisibility(View.GONE);
            imgSelectAgriType.setVisibility(View.GONE);
            llAgriType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This three-argument form of the dialog callback takes no action.
     */
    @Override
    public void onButtonClick(boolean positiveButtonSelected, int dialogId, int position) {
    }
}
