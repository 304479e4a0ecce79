/*
 * Pairs a state's string id and name with a list of DistrictModel entries. The list starts null,
 * and the setter keeps the caller's list itself rather than a copy.
 */
package com.beltatix.customer.models;

import java.io.Serializable;
import java.util.List;

public class StateDistTehVillModel implements Serializable {

    private String StateId;
    private String StateName;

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

    /**
     * Null until set, so readers must check it before iterating.
     */
    private List<DistrictModel> districtModelList;

    public List<DistrictModel> getDistrictModelList() {
        return districtModelList;
    }

    public void setDistrictModelList(List<DistrictModel> districtModelList) {
        this.districtModelList = districtModelList;
    }
}
