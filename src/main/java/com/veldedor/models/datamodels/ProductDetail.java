/*
 * Name and numeric unique_id of a product group, readable from JSON and settable in code.
 * Product.copy shares one instance between copies, so setting a field here shows in both.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Name and unique id of a product group.
 */
public class ProductDetail {

    @SerializedName("name")
    private String name;
    @SerializedName("unique_id")
    private int uniqueId;

    public ProductDetail() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }
}
