/*
 * Lists information services from Utilities.getInfoServicesList in a vertical list with a record
 * count, and opens a MyAgriGuruFragment for a chosen entry. initUI inflates the layout, initViews
 * builds listInfoServices, the list and the count, and setListAdapter attaches the adapter.
 * showDetails maps positions 0 to 2 to a title and a drawable id and replaces mainContainer with
 * the detail screen. onResume sets the header title and back icon, and back pops this fragment.
 */
package com.beltatix.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.InformationServicesListAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.models.InfoServicesModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

public class InformationServicesFragment extends BaseFragment {

    private View view;
    private Utilities utils;
    /**
     * Filled once in initViews and read by position in showDetails, so positions 0 to 2 need
     * entries whenever showDetails is called with them.
     */
    private ArrayList<InfoServicesModel> listInfoServices;
    private RecyclerView rvInformationServices;

    @Override
    protected View initUI(LayoutInflater inflator, ViewGroup container) {
        view = inflator.inflate(R.layout.fragment_information_services, null);
        initViews();
        return view;
    }

    private void initViews() {
        utils = Utilities.getInstance(getActivity());
        listInfoServices = utils.getInfoServicesList(getContext());
        utils.recordScreenViews(getActivity(), "InformationServicesFragment", "InformationServicesFragment");

        rvInformationServices = view.findViewById(R.id.rvInformationServices);
        // The layout manager gets the application context rather than the activity. Rows are
        // separated by a VerticalSpaceItemDecoration spacing value of 40.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvInformationServices.setLayoutManager(layoutManager);
        rvInformationServices.setItemAnimator(new DefaultItemAnimator());
        rvInformationServices.addItemDecoration(new VerticalSpaceItemDecoration(40));
        TextView txtInfoServicesCount = view.findViewById(R.id.txtInfoServicesCount);
        // The records string is formatted with the list size; for example, three services put 3
        // into the count text.
        txtInfoServicesCount.setText(getString(R.string.records, listInfoServices.size()));
        setListAdapter();
    }

    private void setListAdapter() {
        InformationServicesListAdapter informationServicesListAdapter = new InformationServicesListAdapter(listInfoServices);
        rvInformationServices.setAdapter(informationServicesListAdapter);
    }

    /**
     * Only positions 0, 1 and 2 add Title and Type to the bundle. Any other position still opens
     * MyAgriGuruFragment, but with an empty bundle. Type holds a drawable resource id for the
     * detail screen, not a numeric kind.
     */
    public void showDetails(int position) {
        MyAgriGuruFragment myAgriGuruFragment = new MyAgriGuruFragment();
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                bundle.putString(JsonTags.Title.name(), listInfoServices.get(position).getTitle());
                bundle.putInt(JsonTags.Type.name(), R.drawable.ic_agriguru_hint);
                break;
            case 1:
                bundle.putString(JsonTags.Title.name(), listInfoServices.get(position).getTitle());
                bundle.putInt(JsonTags.Type.name(), R.drawable.ic_kisan_suvidha);
                break;
            case 2:
                bundle.putString(JsonTags.Title.name(), listInfoServices.get(position).getTitle());
                bundle.putInt(JsonTags.Type.name(), R.drawable.ic_farm_bee_icon);
                break;
        }
        myAgriGuruFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, myAgriGuruFragment, "MyAgriGuruFragment", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null)
            titleBarFragment.setHeaderTitleAndSideIcon(
                    getString(R.string.my_agri_guru),
                    false,
                    true,
                    R.drawable.ic_back,
                    false,
                    0);
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }
}
