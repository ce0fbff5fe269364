/*
 * A read-only category that Gson fills with a name, an image URL and its products. The products
 * list starts empty, so it is not null when the key is missing. Each Product in it holds its own
 * items.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A product category shown as a tab of a store, with its products (the sections of the store's list).
 */
public class ProductGroup {

    @SerializedName("name")
    private String name;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("products")
    private List<Product> products = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Product> getProducts() {
        return products;
    }
}
