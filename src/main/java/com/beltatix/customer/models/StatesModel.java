/*
 * Holds a state's id and name as strings, both null until set. Unlike StateDistTehVillModel, it
 * carries no district list and is not Serializable.
 */
package com.beltatix.customer.models;

public class StatesModel {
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
}
