/*
 * Read-only item data filled by Gson, apart from currency, which has only a setter. price and
 * itemPriceWithoutOffer are separate values, so showing a discount means comparing the two. The
 * image and specification lists start empty rather than null when their keys are missing.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a store product group. The currency is set on the client from the store.
 */
public class ProductItem {

    @SerializedName("name")
    private String name;
    @SerializedName("details")
    private String details;
    @SerializedName("price")
    private double price;
    @SerializedName("item_price_without_offer")
    private double itemPriceWithoutOffer;
    @SerializedName("image_url")
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Each Specifications here holds all of its options; its chosen() method gives the subset a
     * cart keeps.
     */
    @SerializedName("specifications")
    private List<Specifications> specifications = new ArrayList<>();
    @SerializedName("currency")
    private String currency;

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public double getPrice() {
        return price;
    }

    public double getItemPriceWithoutOffer() {
        return itemPriceWithoutOffer;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public List<Specifications> getSpecifications() {
        return specifications;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
