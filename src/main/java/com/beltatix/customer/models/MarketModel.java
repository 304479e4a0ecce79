/*
 * Serializable pair of a market's name and id, both strings, used as list elements in
 * DistrictModel.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

public class MarketModel implements Serializable {
    private String MarketName;
    private String MarketId;

    public String getMarketName() {
        return MarketName;
    }

    public void setMarketName(String marketName) {
        MarketName = marketName;
    }

    public String getMarketId() {
        return MarketId;
    }

    public void setMarketId(String marketId) {
        MarketId = marketId;
    }
}
