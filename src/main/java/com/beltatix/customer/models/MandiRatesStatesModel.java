/*
 * Top of a Serializable chain: a state's id and name and its list of districts, each district in
 * turn holding markets and dealers.
 */
package com.beltatix.customer.models;

import java.io.Serializable;
import java.util.List;

public class MandiRatesStatesModel implements Serializable{
    private String StateId;
    private String StateName;
    /**
     * The setter keeps the caller's list reference, and a list never set reads as null.
     */
    private List<DistrictModel> districtModelList;

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public List<DistrictModel> getDistrictModelList() {
        return districtModelList;
    }

    public void setDistrictModelList(List<DistrictModel> districtModelList) {
        this.districtModelList = districtModelList;
    }
}
