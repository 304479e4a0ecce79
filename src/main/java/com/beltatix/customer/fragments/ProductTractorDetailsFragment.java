/*
 * Collects a list of tractors for the product selector, each row holding a brand and an HP choice,
 * and passes it on. The list starts with one blank row shown in a RecyclerView. Plus adds a blank
 * row only when the last one is filled, minus removes the last row but never the first, and
 * txtCount mirrors the size. openDialog is the picker for a row: a popup lists manufacturers from
 * MainActivity or HP options from the utilities, and the pick is written into that row. Next
 * copies the list into MainActivity and opens the exchange confirmation screen; Skip goes to
 * tractor usage, and the exit icon asks for confirmation.
 */
package com.beltatix.customer.fragments;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.adapters.CustomSpinnerListAdapter;
import com.beltatix.customer.adapters.TractorDetailsAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.TractorDetailsModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This Class Provides functionality for user new Product Selector.
 */
public class ProductTractorDetailsFragment extends BaseFragment implements InterfaceAlertDismiss {

    private View view;
    private Utilities utils;
    private static final int EXIT_CONFIRMATION_CALLBACK = 12;
    private RecyclerView rvTractorUsage;
    private PopupWindow popupWindow;
    private TextView txtCount;
    private TractorDetailsAdapter adapter;
    /**
     * Rows shown in the RecyclerView; each change is followed by notifyDataSetChanged so the
     * adapter redraws.
     */
    private List<TractorDetailsModel> listTractorDetails = new ArrayList<>();


    /**
     * Setup runs only on first inflation, so the rows stay as they were when the user comes back
     * to this fragment.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Reuse the view if it is already inflated.
        if (view == null) {
            // inflating the layout
            view = inflater.inflate(R.layout.fragment_product_tractor_details, null);
            // initialize view
            initViews();

        }
        return view;
    }


    /**
     * ths method init view.
     */
    private void initViews() {

        // Naming the initial screen when first opened.
        utils = (Utilities.getInstance(getActivity()));

        utils.recordScreenViews(getActivity(), "ProductTractorDetailsFragment", "ProductTractorDetailsFragment");

        //Initialsing the views
        TextView tvNext = (TextView) view.findViewById(R.id.tvNext);
        TextView tvSkip = (TextView) view.findViewById(R.id.tvSkip);
        TextView txtPlus = (TextView) view.findViewById(R.id.txtPlus);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        TextView txtMinus = (TextView) view.findViewById(R.id.txtMinus);
        rvTractorUsage = (RecyclerView) view.findViewById(R.id.rvTractorUsage);

        // The list must never be empty: plus, minus and next all read its last row.
        TractorDetailsModel tractorDetailsModel = new TractorDetailsModel();
        tractorDetailsModel.setBrandId(0);
        tractorDetailsModel.setBrandName("");
        tractorDetailsModel.setHPId("");
        tractorDetailsModel.setHPName("");
        listTractorDetails.add(tractorDetailsModel);

        // The count starts at 1 for the single blank row.
        txtCount.setText(String.valueOf(listTractorDetails.size()));

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvTractorUsage.setLayoutManager(mLinearLayoutManager);
        adapter = new TractorDetailsAdapter(listTractorDetails);
        rvTractorUsage.setAdapter(adapter);


        tvNext.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        txtPlus.setOnClickListener(this);
        txtMinus.setOnClickListener(this);
    }


    @Override
    public void onClick(final View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.txtPlus:

                // A new row is allowed only once the last row has both a brand name and an HP
                // name, so blank rows can't pile up.
                if (utils.isEmptyString(listTractorDetails.get(listTractorDetails.size() - 1).getBrandName())
                        || utils.isEmptyString(listTractorDetails.get(listTractorDetails.size() - 1).getHPName())) {
                    utils.showSnackBar(getActivity(), getString(R.string.text_msg_tractor_details), true);

                } else {
                    TractorDetailsModel tractorDetailsModel = new TractorDetailsModel();
                    tractorDetailsModel.setBrandId(0);
                    tractorDetailsModel.setBrandName("");
                    tractorDetailsModel.setHPId("");
                    tractorDetailsModel.setHPName("");
                    listTractorDetails.add(tractorDetailsModel);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the new row at index size - 1; with three rows that is position
                    // 2.
                    rvTractorUsage.scrollToPosition(listTractorDetails.size() - 1);
                    txtCount.setText(String.valueOf(listTractorDetails.size()));
                }

                break;

            case R.id.txtMinus:
                // Stops at one row, which keeps the list non-empty.
                if (listTractorDetails.size() > 1) {
                    listTractorDetails.remove(listTractorDetails.size() - 1);
                    adapter.notifyDataSetChanged();
                    txtCount.setText(String.valueOf(listTractorDetails.size()));
                }
                break;

            case R.id.tvSkip:
                TractorUsageFragment tractorUsageFragment = new TractorUsageFragment();
                replaceFragment(R.id.mainContainer, tractorUsageFragment, "TractorUsageFragment", true);
                break;

            case R.id.tvNext:
                // Only the last row is checked, because plus would not have added a row after an
                // unfilled one.
                if (utils.isEmptyString(listTractorDetails.get(listTractorDetails.size() - 1).getBrandName())
                        || utils.isEmptyString(listTractorDetails.get(listTractorDetails.size() - 1).getHPName())) {
                    utils.showSnackBar(getActivity(), getString(R.string.text_msg_provide_details), true);

                } else {
                    ((MainActivity) getActivity()).listTractorDetails = new ArrayList<>();
                    ((MainActivity) getActivity()).listTractorDetails.addAll(listTractorDetails);
                    ExchangeTractorConfirmationFragment exchangeTractorConfirmationFragment = new ExchangeTractorConfirmationFragment();
                    replaceFragment(R.id.mainContainer, exchangeTractorConfirmationFragment, "ExchangeTractorConfirmationFragment", true);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setting title with side icon on title bar.
        TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragment != null)
            fragment.setHeaderTitleAndSideIcon(getString(R.string.product_selector), false, true, R.drawable.ic_back, true, R.drawable.ic_ps_titlebar_exit_module);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Takes 1 for the brand list or 2 for the HP list, the index of the row to fill, and the view
     * the popup drops down from; any other type leaves the list with no adapter.
     */
    public void openDialog(int type, int adapterPosition, TextView atvType) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.layout_custom_spinner_listview, null);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        popupWindow.setOutsideTouchable(true);
        // The content view takes focus so it gets the back key, which the listener below uses to
        // close just the popup.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        // Width is the screen width less 200 pixels, for example 880 on a screen 1080 pixels wide.
        popupWindow.setWidth(screenWidth - 200);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        ListView listview = (ListView) customView.findViewById(R.id.listview);

        popupWindow.showAsDropDown(atvType);

        CustomSpinnerListAdapter customSpinnerListAdapter = null;
        switch (type) {

            case 1:
                customSpinnerListAdapter = new CustomSpinnerListAdapter(getActivity(), ((MainActivity) getActivity()).listManufacturesModel, type);
                break;

            case 2:
                customSpinnerListAdapter = new CustomSpinnerListAdapter(getActivity(), utils.getHPsList(getContext()), type);
                break;
        }

        listview.setAdapter(customSpinnerListAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same source list the adapter was built from, so
                // that entry's id and name go into the row at adapterPosition; the HP list is
                // fetched again from the utilities for each pick.
                switch (type) {

                    case 1:
                        listTractorDetails.get(adapterPosition).setBrandId(((MainActivity) getActivity()).listManufacturesModel.get(position).getManufacturerId());
                        listTractorDetails.get(adapterPosition).setBrandName(((MainActivity) getActivity()).listManufacturesModel.get(position).getName());
                        adapter.notifyDataSetChanged();
                        break;

                    case 2:
                        listTractorDetails.get(adapterPosition).setHPName(((InfoItemModel) utils.getHPsList(getContext()).get(position)).getName());
                        listTractorDetails.get(adapterPosition).setHPId(((InfoItemModel) utils.getHPsList(getContext()).get(position)).getID());
                        adapter.notifyDataSetChanged();
                        break;
                }
                // The popup closes after every pick, whatever the type.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Lets callers outside this class set the shown count directly.
     */
    public void setCount(int count){
        txtCount.setText(String.valueOf(count));
    }

    /**
     * Opens the exit confirmation alert; the answer comes back through onButtonClick with
     * EXIT_CONFIRMATION_CALLBACK.
     */
    public void onRightClick() {
        InterfaceAlertDismiss interfaceAlertDismiss = this;
        utils.showAlert(getActivity(), interfaceAlertDismiss,
                getResources().getString(R.string.EXIT_PRODUCT_SELECTOR),
                "",
                getResources().getString(R.string.YES),
                getResources().getString(R.string.NO), EXIT_CONFIRMATION_CALLBACK);
    }

    @Override
    public void onButtonClick(boolean positiveButtonTapped, int callBackCode) {
        switch (callBackCode) {
            // Only the exit alert's code is handled; other codes are ignored.
            case EXIT_CONFIRMATION_CALLBACK:
                if (!positiveButtonTapped) {
                    // Replacing with new fragment
                    ProductSelectorFragment productSelectorFragment = new ProductSelectorFragment();
                    replaceFragment(R.id.mainContainer, productSelectorFragment, "ProductSelectorFragment", false);
                }
                break;
        }
    }

    @Override
    public void onButtonClick(boolean positiveButtonTapped, int callBackCode, int item_state) {
    }
}
