/*
 * A row of ready-made text set once through the constructor and never changed, since there are no
 * setters. The price arrives already formatted as a string, so this class does no arithmetic or
 * formatting.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * One row of an invoice: a title, an optional sub title and the formatted price.
 */
public class Invoice {

    @SerializedName("title")
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("price")
    private String price;

    public Invoice(String title, String subTitle, String price) {
        this.title = title;
        this.subTitle = subTitle;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPrice() {
        return price;
    }
}
