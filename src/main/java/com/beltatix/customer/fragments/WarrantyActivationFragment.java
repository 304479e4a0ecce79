/*
 * Lists the warranty records handed in through the arguments and sends one record's activation
 * request with an alternate mobile number. hitUpdateInstallation stores the chosen record and its
 * position in fields, then posts the JSON from getJsonRequest; the reply arrives in
 * onServiceResponse. A successful status shows an alert tagged UPDATE_RECYCLERVIEW_ITEM_CALLBACK,
 * and its dismissal in onButtonClick removes the row at the stored position, clears the number
 * field, and either refreshes the count or, once the list is empty, sets the WARRANTY_UPDATED
 * preference and leaves the screen. The stored record and position therefore carry state across
 * the asynchronous request.
 */
package com.beltatix.customer.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.WarrantyRecordsAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.customViews.VerticalSpaceItemDecoration;
import com.beltatix.customer.interfaces.InterfaceAlertDismiss;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WarrantyActivationFragment extends BaseFragment implements WebServiceCallback, InterfaceAlertDismiss {

    private View view;
    private RecyclerView rvGeneric;
    private TextView tvCount;
    private ArrayList<TractorModel> listInstallationData;
    private TextView txtNoData;
    private Utilities utils;
    private LinearLayout llAlternateMobile;
    private EditText edtAlternateMobile;
    private int selectedPosition;
    /**
     * The first code identifies the service reply; the second tags the success alert. Failure
     * alerts use tag 0, so dismissing them changes nothing.
     */
    private static final int UPDATE_INSTALLATION_CALLABCK = 1;
    private static final int UPDATE_RECYCLERVIEW_ITEM_CALLBACK = 2;
    private TractorModel installationModel;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.generic_recyclerview, null);
        utils = Utilities.getInstance(getActivity());
        initViews();
        return view;
    }

    private void initViews() {
        // Arguments must be present with the list under SELECTED_ITEM; the cast is unchecked.
        listInstallationData = (ArrayList<TractorModel>) getArguments().getSerializable(Extras.SELECTED_ITEM.name());

        tvCount = view.findViewById(R.id.tvCount);
        txtNoData = view.findViewById(R.id.txtNoData);
        llAlternateMobile = view.findViewById(R.id.llAlternateMobile);
        llAlternateMobile.setVisibility(View.VISIBLE);
        edtAlternateMobile = view.findViewById(R.id.edtMobileNo);
        rvGeneric = view.findViewById(R.id.rvGeneric);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(mLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        // Adds a gap of 40 between rows.
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(40));
        // Overrides the visibility set above, hiding the alternate-number block when there are no
        // records.
        handleAlternateNoView();

        // With records the count label is filled, for example 3 records give the records string
        // with 3; with none only the no-data text shows and the count keeps its layout text.
        if (listInstallationData != null && listInstallationData.size() > 0) {
            tvCount.setText(getString(R.string.records, listInstallationData.size()));
            rvGeneric.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            WarrantyRecordsAdapter installationAdapter = new WarrantyRecordsAdapter(listInstallationData);
            rvGeneric.setAdapter(installationAdapter);
        } else {
            rvGeneric.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    private void handleAlternateNoView() {
        if (listInstallationData != null && listInstallationData.size() > 0) {
            llAlternateMobile.setVisibility(View.VISIBLE);
        } else {
            llAlternateMobile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment headerFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (headerFragment != null) {
            headerFragment.setHeaderTitleAndSideIcon(getString(R.string.WARRANTY_ACTIVATION), false, true, R.drawable.ic_back, false, 0);
        }
    }

    @Override
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * The record and position are saved before the network check, so they are overwritten even
     * when no request is sent.
     */
    public void hitUpdateInstallation(TractorModel installationModel, int selectedPosition) {
        this.installationModel = installationModel;
        this.selectedPosition = selectedPosition;
        if (utils.isInternetWorking(getContext()))
            utils.serviceCalls(getContext(), getResources().getString(R.string.UPDATE_INSTALLATION_URL), 1, getJsonRequest(), true, UPDATE_INSTALLATION_CALLABCK, this, getString(R.string.loaderMsg));
        else
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);

    }


    /**
     * CustomerId falls back to "0" when no user id is stored, and IsGuestUser is the inverse of
     * the login flag, so a logged-in user sends false. A JSONException is only logged, so the body
     * may lack the later keys.
     */
    private String getJsonRequest() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JsonTags.InstallationId.name(), installationModel.getInstallationId());
            obj.put(JsonTags.CustomerId.name(), utils.getPreference(getActivity(), Preferences.USER_ID.name(), "0"));
            obj.put(JsonTags.MobileNo.name(), edtAlternateMobile.getText().toString());
            obj.put(JsonTags.IsGuestUser.name(), !utils.getPreferenceBoolean(getContext(), Preferences.IS_LOGIN.name(), false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


    @Override
    public void onServiceResponse(boolean isSuccess, String result, int responseCode) {
        if (isSuccess) {
            // Only the installation-update reply is handled; any other code is ignored.
            if (responseCode == UPDATE_INSTALLATION_CALLABCK) {
                // An empty body counts as failure, like an unsuccessful call.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Both outcomes show the server message, but only a true status uses the
                        // tag that removes the row when dismissed.
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            utils.showAlert(getActivity(), this, jsonObject.getString(JsonTags.Message.name()), getString(R.string.ALERT), getString(R.string.OK), "", UPDATE_RECYCLERVIEW_ITEM_CALLBACK);
                        } else {
                            utils.showAlert(getActivity(), this, jsonObject.getString(JsonTags.Message.name()), getString(R.string.ALERT), getString(R.string.OK), "", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                    }
                }
                else
                {
                    utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
                }

            }
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
    }

    @Override
    public void onButtonClick(boolean isOkButtonPressed, int from) {
        // Either button counts here because the success alert offers only OK and isOkButtonPressed
        // is not checked.
        if (from == UPDATE_RECYCLERVIEW_ITEM_CALLBACK) {
            edtAlternateMobile.getText().clear();
            // The row is removed from the list the adapter was built on before notifying, and at
            // the same stored index, so the adapter's count and animation match the data.
            listInstallationData.remove(selectedPosition);
            rvGeneric.getAdapter().notifyItemRemoved(selectedPosition);
            if (listInstallationData.size() > 0) {
                tvCount.setText(getString(R.string.records, listInstallationData.size()));
                handleAlternateNoView();
            } else {
                // When the last record is done, the preference is set before popping this
                // fragment.
                utils.addPreferenceBoolean(getActivity(), Preferences.WARRANTY_UPDATED.name(), true);
                onBackPressed();
            }
        }
    }

    @Override
    public void onButtonClick(boolean isOkButtonPressed, int from, int id) {

    }
}
