/*
 * Gson fills the tag list from famous_products_tags. When the key is absent, the initializer
 * leaves an empty list rather than null.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A delivery category; its famous product tags feed the store filter.
 */
public class Deliveries {

    @SerializedName("famous_products_tags")
    private List<String> famousProductsTags = new ArrayList<>();

    public List<String> getFamousProductsTags() {
        return famousProductsTags;
    }
}
