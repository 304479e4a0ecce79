/*
 * Serializable holder for one dealer record: seven String fields, each with a getter and setter
 * and no other logic. Every field starts as an empty string, so getters return "" rather than null
 * until a setter stores something else.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java derives one from the class
 * shape, and adding or renaming fields changes it.
 */
public class MyDealerModel implements Serializable {
    /**
     * All seven fields get "" on one line; a setter passed null replaces that default with null,
     * because no setter checks its argument.
     */
    private String DealerID = "",Name = "",ContactNo = "",Address = "",StateID = "",DealerCode = "",DistrictName = "";

    public String getDealerID()
    {
        return DealerID;
    }

    public void setDealerID(String dealerID)
    {
        DealerID = dealerID;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public String getContactNo()
    {
        return ContactNo;
    }

    public void setContactNo(String contactNo)
    {
        ContactNo = contactNo;
    }

    public String getAddress()
    {
        return Address;
    }

    public void setAddress(String address)
    {
        Address = address;
    }

    public String getStateID()
    {
        return StateID;
    }

    public void setStateID(String stateID)
    {
        StateID = stateID;
    }

    public String getDealerCode()
    {
        return DealerCode;
    }

    public void setDealerCode(String dealerCode)
    {
        DealerCode = dealerCode;
    }

    public String getDistrictName()
    {
        return DistrictName;
    }

    public void setDistrictName(String districtName)
    {
        DistrictName = districtName;
    }
}
