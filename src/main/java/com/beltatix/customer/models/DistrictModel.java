/*
 * Holds a district's name and id as strings plus two lists, one of markets and one of dealers,
 * through plain accessors. The class is Serializable, but serializing a whole object also needs
 * the stored list objects and every element in them to be serializable.
 */
package com.beltatix.customer.models;

import java.io.Serializable;
import java.util.List;

public class DistrictModel implements Serializable{
    private String DistrictName;
    private String DistrictId;
    private List<MarketModel> marketModelList;
    private List<MyDealerModel> listDealers;


    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    /**
     * Both list setters store the reference they are given and the getters hand it back, so a
     * caller that edits the list edits this district's data.
     */
    public List<MarketModel> getMarketModelList() {
        return marketModelList;
    }

    public void setMarketModelList(List<MarketModel> marketModelList) {
        this.marketModelList = marketModelList;
    }

    public List<MyDealerModel> getListDealers() {
        return listDealers;
    }

    public void setListDealers(List<MyDealerModel> listDealers) {
        this.listDealers = listDealers;
    }
}
