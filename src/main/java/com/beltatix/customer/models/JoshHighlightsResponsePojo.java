/*
 * Gson response wrapper whose only content is a list of highlight items taken from the JSON key
 * "Data".
 */
package com.beltatix.customer.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JoshHighlightsResponsePojo {

    @SerializedName("Data")
    private ArrayList<JoshHighlightsResponsePojoItem> joshHighlightsArray;

    /**
     * No setter exists, so the list is filled only by Gson's reflective field access, and it is
     * null when the key is absent.
     */
    public ArrayList<JoshHighlightsResponsePojoItem> getJoshHighlightsArray() {
        return joshHighlightsArray;
    }


}
