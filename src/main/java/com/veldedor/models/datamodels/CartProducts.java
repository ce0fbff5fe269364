/*
 * Groups cart lines by product. The static helpers keep a list of these groups in shape. A group
 * is matched by its uniqueId, and lines within it are looked up by item name. putItem adds a group
 * when none matches, and removeItem drops a group once its last line goes.
 */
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
     * The line of this item in the product's section, or null.
     */
    public static CartProductItems findItem(List<CartProducts> cartProducts, ProductDetail product, String itemName) {
        for (CartProducts section : cartProducts) {
            for (CartProductItems item : section.items) {
                // A line matches only inside a group with the product's uniqueId and an equal
                // name. The first match wins, so among duplicate names the earlier line is
                // returned. A line with a null name throws here.
                if (section.uniqueId == product.getUniqueId() && item.getItemName().equals(itemName)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Puts the line into its product's section, made when the cart has none; with replace it takes the place of the
     * section's line of the same item.
     */
    public static void putItem(List<CartProducts> cartProducts, ProductDetail product, CartProductItems line, boolean replace) {
        for (CartProducts section : cartProducts) {
            if (section.uniqueId == product.getUniqueId()) {
                // Without replace, row is -1 and the line is appended even when the same item is
                // already there, which gives two lines. indexOf compares by identity, since
                // CartProductItems doesn't override equals. With replace, a null result from
                // findItem also yields -1 here, so an absent item is appended.
                int row = replace ? section.items.indexOf(findItem(cartProducts, product, line.getItemName())) : -1;
                if (row >= 0) {
                    section.items.set(row, line);
                } else {
                    section.items.add(line);
                }
                return;
            }
        }
        // There is no group with this product id yet. A new group takes the product's name and id
        // and is appended at the end.
        CartProducts section = new CartProducts();
        section.productName = product.getName();
        section.uniqueId = product.getUniqueId();
        section.items.add(line);
        cartProducts.add(section);
    }

    /**
     * Takes the item at the row out of the section; a section left without items goes too.
     */
    public static void removeItem(List<CartProducts> cartProducts, int section, int row) {
        // Section and row are positions, not ids, and an out-of-range value throws
        // IndexOutOfBoundsException. Dropping an emptied group moves later groups down by one:
        // removing the only line of group 0 makes group 1 the new group 0.
        cartProducts.get(section).getItems().remove(row);
        if (cartProducts.get(section).getItems().isEmpty()) {
            cartProducts.remove(section);
        }
    }
}
