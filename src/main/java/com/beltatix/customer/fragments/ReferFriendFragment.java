/*
 * Collects a friend's name, mobile number, state, tractor model and remarks and posts them as a
 * lead. On creation it fetches the states and models (service code 1), and onServiceResponse hands
 * that data to parseStateAndModelsData. That method fills the two lists, binds them to the
 * spinners and preselects the state stored in preferences. Tapping submit hides the keyboard and
 * runs validateInfo, and only then posts the JSON from getJsonRequest (service code 2). The lists
 * must be loaded before submitting, because the request reads list entries by spinner position.
 */
package com.beltatix.customer.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.beltatix.customer.R;
import com.beltatix.customer.adapters.LanguageSpinnerAdapter;
import com.beltatix.customer.adapters.TractorSpinnerAdapter;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.constants.JsonTags;
import com.beltatix.customer.constants.Preferences;
import com.beltatix.customer.interfaces.WebServiceCallback;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.utils.DateTimeFormatter;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriendFragment extends BaseFragment implements WebServiceCallback{
    /**
     * These codes are passed to serviceCalls and come back in onServiceResponse to tell which
     * request answered.
     */
    private static final int STATE_AND_BELTATIX_MODELS_CALLBACK = 1;
    private static final int SAVE_DIGITAL_LEAD_CALLBACK = 2;
    private View view;
    private EditText edtName,edtMobileNo,edtRemarks;
    private Spinner spTractors,spStates;
    private Utilities utils;
    /**
     * After parsing, listModels begins with a placeholder entry at index 0. listStates has none,
     * so its positions map straight to states.
     */
    private ArrayList<InfoItemModel> listModels,listStates;
    /**
     * selectedStateIndex carries the preselected state from parsing to setStatesAdapter and then
     * follows the user's choice. The request itself reads the spinner positions directly.
     */
    private int selectedTractorIndex = 0,selectedStateIndex=0;

    /**
     * Id of the state to preselect, read from preferences in initViews, with "19" as the fallback
     * when none is stored.
     */
    private String stateId="0";




    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_refer_friend, null);
        DateTimeFormatter.getInstance(getActivity());
        utils=Utilities.getInstance(getActivity());
        initViews();
        return view;
    }


    private void initViews() {
        stateId = utils.getPreference(getContext(), Preferences.STATE_ID.name(),"19");
        spTractors = (Spinner) view.findViewById(R.id.spTractors);
        spStates = (Spinner) view.findViewById(R.id.spStates);
        // Starts empty so the list exists before the models reply arrives; parsing replaces it.
        listModels=new ArrayList<>();
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtMobileNo = (EditText) view.findViewById(R.id.edtMobileNo);
        edtRemarks = (EditText) view.findViewById(R.id.edtRemarks);
        getStateAndModelData();


        Button btnSubmit=(Button)view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

    }



    /**
     * Call api to get state and models data
     */
    private void getStateAndModelData(){
        if (utils.isInternetWorking(getActivity())) {
            // Sends an empty body. The reply arrives in onServiceResponse under
            // STATE_AND_BELTATIX_MODELS_CALLBACK.
            utils.serviceCalls(getContext(), getResources().getString(R.string.BELTATIX_MODELS_URL), 1, "", true, STATE_AND_BELTATIX_MODELS_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.CustomerName.name(), edtName.getText().toString().trim());
            jsonObject.put(JsonTags.MobileNumber.name(), edtMobileNo.getText().toString().trim());
            // The state is sent by id and the model by name, each taken from the list entry at the
            // spinner's current position. validateInfo has already rejected the placeholder model
            // at position 0.
            jsonObject.put(JsonTags.StateID.name(), listStates.get(spStates.getSelectedItemPosition()).getID());
            jsonObject.put(JsonTags.ModelName.name(), listModels.get(spTractors.getSelectedItemPosition()).getName());
            jsonObject.put(JsonTags.Remarks.name(), edtRemarks.getText().toString().trim());
            // Fixed marker for where the lead came from.
            jsonObject.put(JsonTags.LeadSource.name(), "Mobile");
        }catch(JSONException e){
            e.printStackTrace();
        }
        return  jsonObject.toString();
    }








    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.REFER_A_FRIEND), false, true, R.drawable.ic_back, false,0);
        }
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The keyboard is hidden before validation, whether or not the input passes.
                utils.showHideKeyboard(getActivity(), false);
                if(validateInfo())
                    hitReferFriendService();
                break;


        }
    }

    private void hitReferFriendService() {
        if (utils.isInternetWorking(getActivity())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.REFER_FRIEND_URL), 1, getJsonRequest(), true, SAVE_DIGITAL_LEAD_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private boolean validateInfo() {
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_EMPTY_NAME),true);
            return false;
        } else if (TextUtils.isEmpty(edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_EMPTY_USERNAME),true);
            return false;
        }  else if (spTractors.getSelectedItemPosition() <= 0 || spStates.getSelectedItemPosition() < 0) {
            utils.showSnackBar(getContext(), getString(R.string.VALIDATION_MSG_MODEL), true);
            return false;
        } else if (!utils.validatePhoneNumberNew(getActivity(), edtMobileNo.getText().toString().trim())) {
            utils.showSnackBar(getActivity(), getResources().getString(R.string.VALIDATION_PHONE),true);
            return false;
        }
        return true;
    }






    /**
     * On Service Callback
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String data, int serviceCode)
    {
        if (isSuccess) {
           switch (serviceCode){

               case STATE_AND_BELTATIX_MODELS_CALLBACK:
                   if (!TextUtils.isEmpty(data)) {
                       try {
                           JSONObject jsonObject = new JSONObject(data);
                           // Status must be true. The payload sits in Data as a string, which
                           // parseStateAndModelsData parses again as its own JSON object.
                           if (jsonObject.getBoolean(JsonTags.Status.name())) {
                               parseStateAndModelsData(jsonObject.getString(JsonTags.Data.name()));
                           } else {
                               utils.showSnackBar(getActivity(), getString(R.string.something_wrong),
                                       true);
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           utils.showSnackBar(getActivity(), getString(R.string.something_wrong),
                                   true);
                       }
                   } else {
                       utils.showSnackBar(getActivity(), getString(R.string.something_wrong),true);
                   }
                   break;

               case SAVE_DIGITAL_LEAD_CALLBACK:
                   if (!TextUtils.isEmpty(data)) {
                       try {
                           JSONObject jsonObject = new JSONObject(data);
                           if (jsonObject.getBoolean(JsonTags.Status.name())) {
                               // The server's own Message is shown in both outcomes; success also
                               // closes the screen.
                               utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), false);
                               onBackPressed();
                           } else {
                               utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()),true);

                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           utils.showSnackBar(getActivity(), getString(R.string.something_wrong),true);
                       }
                   } else {
                       utils.showSnackBar(getActivity(), getString(R.string.something_wrong),true);
                   }
                   break;
           }

        } else {
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong),
                    true);
        }

    }

    /**
     * Parse states and models data here
     * @param data JSON with manufacturers and states
     */
    private void parseStateAndModelsData(String data) {
        // Fresh lists are made on each parse, so a repeated reply replaces the entries instead of
        // appending duplicates.
        listModels = new ArrayList<>();
        listStates = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArrayManu = jsonObject.getJSONArray(JsonTags.objManufacturers.name());
            // Only the first manufacturer's model list is read; models of any later manufacturers
            // are not added.
            JSONArray jsonArray = jsonArrayManu.getJSONObject(0).getJSONArray(JsonTags.listobjOtherManufacturersModel.name());
            // The placeholder with id "0" goes in first, which is why validateInfo treats position
            // 0 as no model chosen.
            InfoItemModel infoItemModel1 = new InfoItemModel();
            infoItemModel1.setName(getString(R.string.select_model));
            infoItemModel1.setID("0");
            listModels.add(infoItemModel1);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                InfoItemModel infoItemModel = new InfoItemModel();
                infoItemModel.setID(object.getString(JsonTags.ModelId.name()));
                infoItemModel.setName(object.getString(JsonTags.ModelName.name()));
                listModels.add(infoItemModel);
            }

            JSONArray jsonArray2 = jsonObject.getJSONArray(JsonTags.objStates.name());
            for (int i = 0; i < jsonArray2.length(); i++) {
                JSONObject object = jsonArray2.getJSONObject(i);
                InfoItemModel infoItemModel = new InfoItemModel();
                infoItemModel.setID(object.getString(JsonTags.StateId.name()));
                infoItemModel.setName(object.getString(JsonTags.Name.name()));
                // Ids are compared ignoring case. If several match, the last one wins, and if none
                // matches the index keeps its earlier value (0 at start). For example, stored id
                // "19" found at the eleventh entry gives selectedStateIndex 10.
                if (infoItemModel.getID().equalsIgnoreCase(stateId)) {
                    selectedStateIndex = i;
                }
                listStates.add(infoItemModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            utils.showSnackBar(getActivity(), getString(R.string.something_wrong), true);
        }
        // Adapters are bound even after a parse error, so the spinners show whatever entries were
        // added before the failure.
        setModelsAdapter();
        setStatesAdapter();

    }

    /**
     * Set StateList Adapter here
     */
    private void setStatesAdapter() {
        LanguageSpinnerAdapter languageSpinnerAdapter = new LanguageSpinnerAdapter(getContext(), R.id.txtItem, listStates);
        spStates.setAdapter(languageSpinnerAdapter);
        languageSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The selection is applied after setAdapter, so it indexes into listStates as just bound.
        spStates.setSelection(selectedStateIndex);
        spStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedStateIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Set Models Adapter here
     */
    private void setModelsAdapter() {
        TractorSpinnerAdapter tractorSpinnerAdapter = new TractorSpinnerAdapter(getContext(), R.id.txtItem, listModels);
        spTractors.setAdapter(tractorSpinnerAdapter);
        tractorSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spTractors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedTractorIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }





    @Override
    public void onBackPressed() {
        // Pops this fragment off the main container; also called after a lead is saved.
        popFragment(R.id.mainContainer);
    }
}
