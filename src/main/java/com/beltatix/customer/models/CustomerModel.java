/*
 * Serializable customer profile holding contact, address, dealer and identity fields, plus lists
 * of the customer's dealers and tractors. Every accessor reads or writes its field directly with
 * no validation, so values are kept exactly as set. Mobile and Name start as empty strings rather
 * than null; the other strings start null and the two ints start at 0. Serializing a customer also
 * writes both lists, so their elements must be serializable too.
 */
package com.beltatix.customer.models;

import java.io.Serializable;
import java.util.ArrayList;

//THIS IS JUST A USER POJO MODEL CLASS

public class CustomerModel implements Serializable {
    /**
     * Callers can read Mobile and Name without a null check before any setter runs; passing null
     * to a setter later removes that guarantee.
     */
    private String Mobile = "";
    private String Address1;
    private String Address2;
    private String CityName;
    private String DealerCode;
    /**
     * IsValidUser and DateofBirth are strings; nothing here interprets them as a boolean or a
     * date.
     */
    private String IsValidUser;
    private String DateofBirth;
    private String Name = "";
    private String Pincode;
    private String Cust_Id;
    /**
     * DealerID and TrringoID are 0 until set, with no separate marker for unset.
     */
    private int DealerID;
    private int TrringoID;
    /**
     * The dealer list starts empty (a guest has none), the tractor list null; both are stored by
     * reference. Getters return that same list, so a caller's edits change this customer.
     */
    private ArrayList<MyDealerModel> MyDealersList = new ArrayList<>();
    private ArrayList<TractorModel> MyTractorsList;

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public String getIsValidUser() {
        return IsValidUser;
    }

    public void setIsValidUser(String isValidUser) {
        IsValidUser = isValidUser;
    }


    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getDateofBirth() {
        return DateofBirth;
    }

    public void setDateofBirth(String dateofBirth) {
        DateofBirth = dateofBirth;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getCust_Id() {
        return Cust_Id;
    }

    public void setCust_Id(String cust_Id) {
        Cust_Id = cust_Id;
    }

    public int getDealerID() {
        return DealerID;
    }

    public void setDealerID(int dealerID) {
        DealerID = dealerID;
    }

    public ArrayList<MyDealerModel> getMyDealersList() {
        return MyDealersList;
    }

    /**
     * Replaces the list reference; passing null makes getMyDealersList return null instead of the
     * initial empty list.
     */
    public void setMyDealersList(ArrayList<MyDealerModel> myDealersList) {
        MyDealersList = myDealersList;
    }

    public ArrayList<TractorModel> getMyTractorsList() {
        return MyTractorsList;
    }

    public void setMyTractorsList(ArrayList<TractorModel> myTractorsList) {
        MyTractorsList = myTractorsList;
    }

    public int getTrringoID() {
        return TrringoID;
    }

    public void setTrringoID(int trringoID) {
        TrringoID = trringoID;
    }
}
