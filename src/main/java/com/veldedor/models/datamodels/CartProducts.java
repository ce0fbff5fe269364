package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One product group of a cart with the items ordered from it.
 */
public class CartProducts {

    @SerializedName("product_name")
    private String productName;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("items")
    private List<CartProductItems> items = new ArrayList<>();

    public String getProductName() {
        return productName;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public List<CartProductItems> getItems() {
        return items;
    }

    /**
     * Takes the item at the row out of the section; a section left without items goes too.
     */
    public static void removeItem(List<CartProducts> cartProducts, int section, int row) {
        cartProducts.get(section).getItems().remove(row);
        if (cartProducts.get(section).getItems().isEmpty()) {
            cartProducts.remove(section);
        }
    }
}
