/*
 * Holds one model's name and numeric id. It is the element type of the list carried by
 * BeltatixModel.
 */
package com.beltatix.customer.models;

public class SubManufacturesModel {

    private String ModelName;

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    /**
     * Package-private; defaults to 0 until set.
     */
    int ModelId;

    public int getModelId() {
        return ModelId;
    }

    public void setModelId(int modelId) {
        ModelId = modelId;
    }
}
