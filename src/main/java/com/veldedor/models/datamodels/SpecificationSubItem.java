/*
 * One option that Gson fills with a name, an extra price and a default flag. The flag is the only
 * selection state here: Specifications.chosen keeps exactly the options whose flag is true, so
 * setting it changes what a cart keeps.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * One choice inside a product specification.
 */
public class SpecificationSubItem {

    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private double price;
    @SerializedName("is_default_selected")
    private boolean isDefaultSelected;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public boolean isIsDefaultSelected() {
        return isDefaultSelected;
    }

    public void setIsDefaultSelected(boolean isDefaultSelected) {
        this.isDefaultSelected = isDefaultSelected;
    }
}
