package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One item line of a cart with its quantity, prices and chosen specifications.
 */
public class CartProductItems {

    @SerializedName("item_name")
    private String itemName;
    @SerializedName("details")
    private String details;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("item_price")
    private double itemPrice;
    @SerializedName("total_specification_price")
    private double totalSpecificationPrice;
    @SerializedName("total_item_and_specification_price")
    private double totalItemAndSpecificationPrice;
    @SerializedName("image_url")
    private List<String> imageUrl = new ArrayList<>();
    @SerializedName("specifications")
    private List<Specifications> specifications = new ArrayList<>();

    public String getItemName() {
        return itemName;
    }

    public String getDetails() {
        return details;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Changes the quantity and the line's total with it: quantity times the unit price (item plus
     * specifications).
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        this.totalItemAndSpecificationPrice = (itemPrice + totalSpecificationPrice) * quantity;
    }

    /**
     * One less, down to 1 (the remove button takes an item out); false when it is already 1.
     */
    public boolean decreaseQuantity() {
        if (quantity <= 1) {
            return false;
        }
        setQuantity(quantity - 1);
        return true;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public double getTotalSpecificationPrice() {
        return totalSpecificationPrice;
    }

    public double getTotalItemAndSpecificationPrice() {
        return totalItemAndSpecificationPrice;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public List<Specifications> getSpecifications() {
        return specifications;
    }
}
