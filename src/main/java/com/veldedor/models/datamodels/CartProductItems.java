/*
 * Keeps a cart line's total in step with its parts. setQuantity always recomputes the total from
 * the item price, the specification price and the quantity, and both the building constructor and
 * decreaseQuantity go through it. Gson fills the fields directly through the no-argument
 * constructor. A parsed line therefore keeps the server's total until its quantity is changed.
 */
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
    /**
     * The store's item as it was chosen, to open it again from the cart; not part of the cart's JSON.
     */
    private transient ProductItem productItem;

    /**
     * Used by Gson. The list fields start empty and the rest stay zero or null until set from the
     * JSON.
     */
    public CartProductItems() {
    }

    /**
     * A line of the item with its chosen specifications (see Specifications.chosen) and quantity.
     */
    public CartProductItems(ProductItem item, List<Specifications> specifications, int quantity) {
        productItem = item;
        itemName = item.getName();
        details = item.getDetails();
        itemPrice = item.getPrice();
        imageUrl = item.getImageUrl();
        this.specifications = specifications;
        // Summed once here. For example, specifications priced 1.5 and 2.0 give 3.5. Later changes
        // to the list don't update this sum.
        for (Specifications specification : specifications) {
            totalSpecificationPrice += specification.getPrice();
        }
        // Called last, because setQuantity reads itemPrice and totalSpecificationPrice, which are
        // set above.
        setQuantity(quantity);
    }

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
        // Example: an item price of 4.0 with specifications of 1.5 at quantity 3 gives 16.5.
        // Nothing bounds quantity here, so 0 gives a total of 0.
        this.totalItemAndSpecificationPrice = (itemPrice + totalSpecificationPrice) * quantity;
    }

    /**
     * One less, down to 1 (the remove button takes an item out); false when it is already 1.
     */
    public boolean decreaseQuantity() {
        // For example, 3 becomes 2 and the total follows. At 1 or below, nothing changes.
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

    public ProductItem getProductItem() {
        return productItem;
    }
}
