/*
 * Lists the tractors held in MainActivity.listTractorDetails so the user can mark which are
 * exchanged, then moves on to TractorUsageFragment. The adapter works on the activity's own list
 * object, so a change to its items is visible through both references. Continue is accepted only
 * when the list is non-empty and at least one item reports isExchanged. In that case the activity
 * field is replaced by a fresh copy of the list before navigating, while Skip navigates without
 * that check. On each resume the title bar is set and a two-step showcase over the list and the
 * Skip button is registered.
 */
package com.beltatix.customer.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.adapters.ExchangeTractorAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.models.ShowCaseModel;
import com.beltatix.customer.models.TractorDetailsModel;
import com.beltatix.customer.utils.MyShowCaseUtil;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ExchangeTractorFragment extends BaseFragment implements InterfaceAlertDismiss {
    /**
     * Must match the index checked in onButtonClick; the OK-only alerts use 0, so they never
     * trigger the exit.
     */
    private static final int EXIT_CONFIRMATION_CALLBACK = 12;
    private RecyclerView rvTractorUsage;
    private TextView tvContinue, tvSkip;
    private View view;
    private Utilities utils;
    /**
     * After initViews this is the same object as MainActivity.listTractorDetails rather than a
     * copy, so it is null whenever that activity field is null.
     */
    public List<TractorDetailsModel> listTractorExchange;
    private ExchangeTractorAdapter adapter;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflation and initViews run once per fragment instance, and later view creation returns
        // the cached view.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.fragment_exchange_tractor, null);

            initViews();
        }

        return view;
    }


    private void initViews() {

        /*
         * Get Utility instance
         **/
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(getActivity(), ExchangeTractorFragment.class.getSimpleName(), ExchangeTractorFragment.class.getSimpleName());

        /*
         * Create Tractor Details List
         **/
        listTractorExchange = new ArrayList<>();

        tvContinue = (TextView) view.findViewById(R.id.tvContinue);
        tvSkip = (TextView) view.findViewById(R.id.tvSkip);

        rvTractorUsage = (RecyclerView) view.findViewById(R.id.rvTractorUsage);
        LinearLayoutManager mLayoutManager
                = new LinearLayoutManager(getActivity().getApplicationContext());
        rvTractorUsage.setLayoutManager(mLayoutManager);

        /*
         * Set Tractor Details Adapters
         **/
        listTractorExchange = new ArrayList<>();
        // Takes the activity's list by reference in place of the ArrayList created just above; the
        // adapter below is built on that same object.
        listTractorExchange = ((MainActivity) getActivity()).listTractorDetails;
        adapter = new ExchangeTractorAdapter(listTractorExchange);
        rvTractorUsage.setAdapter(adapter);


        tvContinue.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tvContinue:
                // A null or empty list gets a no-records alert instead of navigation.
                if (listTractorExchange != null && listTractorExchange.size() > 0) {
                    List<TractorDetailsModel> listExchangeTractor = new ArrayList<>();


                    // The loop stops at the first exchanged item, so listExchangeTractor ends with
                    // zero or one entry and only serves to test whether any item is exchanged; for
                    // example, flags false, true, true add just the second item.
                    for (int i = 0; i < listTractorExchange.size(); i++) {
                        if (listTractorExchange.get(i).isExchanged()) {
                            listExchangeTractor.add(listTractorExchange.get(i));
                            break;
                        }
                    }

                    // The whole list, not only the exchanged entries, is copied into a new
                    // ArrayList on the activity. Later changes to that list object do not touch
                    // this fragment's list, though both still hold the same item objects.
                    if (listExchangeTractor.size() > 0) {
                        ((MainActivity) getActivity()).listTractorDetails = new ArrayList<>();
                        ((MainActivity) getActivity()).listTractorDetails.addAll(listTractorExchange);

                        replaceFragment(R.id.mainContainer,
                                new TractorUsageFragment(),
                                TractorUsageFragment.class.getSimpleName(), true);
                    } else {
                        // Index 0 makes onButtonClick ignore the OK tap.
                        utils.showAlert(getActivity(),
                                this,
                                getString(R.string.text_msg_exchange_tractor),
                                "", getString(R.string.OK), "", 0);

                    }
                } else {

                    utils.showAlert(getActivity(),
                            this,
                            getString(R.string.no_records_found),
                            "", getString(R.string.OK), "", 0);
                }
                break;

            case R.id.tvSkip:
                replaceFragment(R.id.mainContainer,
                        new TractorUsageFragment(),
                        TractorUsageFragment.class.getSimpleName(), true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment fragmentByTag = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (fragmentByTag != null) {
            fragmentByTag.setHeaderTitleAndSideIcon(getString(R.string.product_selector), false, true, R.drawable.ic_back, true, R.drawable.ic_ps_titlebar_exit_module);
        }
        // Runs on every resume after the title bar is set, so the showcase targets views already
        // found in initViews.
        setShowcaseView(JsonTags.EXCHANGE_TRACTOR_SHOWCASE.name());
    }

    public void onRightClick() {

        utils.showAlert(getActivity(),
                this,
                getResources().getString(R.string.EXIT_PRODUCT_SELECTOR),
                "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), EXIT_CONFIRMATION_CALLBACK);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onButtonClick(boolean isSpecialPressed, int callBackIndex) {
        if (!isSpecialPressed && callBackIndex == EXIT_CONFIRMATION_CALLBACK)
            replaceFragment(R.id.mainContainer, new ProductSelectorFragment(), ProductSelectorFragment.class.getSimpleName(), false);
    }

    @Override
    public void onButtonClick(boolean isSpecialPressed, int callBackIndex, int action) {

    }

    private void setShowcaseView(String tag) {

        ArrayList<ShowCaseModel> collection = new ArrayList<>();
        ShowCaseModel showcaseNeeds = new ShowCaseModel();
        // Step 0 points at the list; step 1 below points at the Skip button and sets no content
        // text, only the button labels.
        showcaseNeeds.setTarget(rvTractorUsage);
        showcaseNeeds.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        showcaseNeeds.setContent(getString(R.string.EXCHANGE_TRACTOR_SHOWCASE_TEXT));
        showcaseNeeds.setMsgSkip("Got it!");
        showcaseNeeds.setDismissPosition(0);
        showcaseNeeds.setTag(tag);


        ShowCaseModel showcaseNeeds1 = new ShowCaseModel();
        showcaseNeeds1.setTarget(tvSkip);
        showcaseNeeds1.setTag(tag);
        showcaseNeeds1.setDismissPosition(1);
        showcaseNeeds1.setMsgDismiss(getContext().getResources().getString(R.string.Next));
        showcaseNeeds1.setMsgSkip("Got it!");


        collection.add(showcaseNeeds);
        collection.add(showcaseNeeds1);
        MyShowCaseUtil.getInstance().setShowcase((AppCompatActivity) getActivity(), tag, collection);
    }
}
