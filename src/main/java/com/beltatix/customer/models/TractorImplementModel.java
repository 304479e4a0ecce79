package com.beltatix.customer.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A rentable tractor or implement with its variants. id and hp hold the chosen variant's values
 * once a variant is picked.
 */
public class TractorImplementModel implements Serializable {

    private long id;
    private String name;
    private String url;
    private String model;
    private String brand;
    private long hp;
    /**
     * Starts empty, so variants can be added right after construction.
     */
    private List<TractorImplementSpinnerModel> tractorImplementSpinnerList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public long getHp() {
        return hp;
    }

    public void setHp(long hp) {
        this.hp = hp;
    }

    public List<TractorImplementSpinnerModel> getTractorImplementSpinnerList() {
        return tractorImplementSpinnerList;
    }

    /**
     * The variant names, in the order of getTractorImplementSpinnerList, so a spinner position
     * indexes both lists.
     */
    public List<String> getSpinnerDataList() {
        List<String> spinnerDataList = new ArrayList<>();
        for (TractorImplementSpinnerModel spinnerModel : tractorImplementSpinnerList) {
            spinnerDataList.add(spinnerModel.getVariant_name());
        }
        return spinnerDataList;
    }
}
