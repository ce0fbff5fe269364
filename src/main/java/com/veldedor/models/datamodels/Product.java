/*
 * Pairs a product group's detail with its item list, both filled by Gson. The filter flag lives
 * only on the client. copy gives a filter a list it can trim while the loaded product keeps its
 * full list.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A product group of a store with its items. productFiltered is client state of the product
 * filter.
 */
public class Product {

    @SerializedName("product_detail")
    private ProductDetail productDetail;
    @SerializedName("items")
    private List<ProductItem> items = new ArrayList<>();
    /**
     * Transient, so Gson skips it and it starts false on every deserialised product.
     */
    private transient boolean productFiltered;

    public Product() {
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public List<ProductItem> getItems() {
        return items;
    }

    public boolean isProductFiltered() {
        return productFiltered;
    }

    public void setProductFiltered(boolean productFiltered) {
        this.productFiltered = productFiltered;
    }

    /**
     * A copy with its own items list (the items themselves are shared), so the copy's list can be
     * cleared and refilled without touching this product.
     */
    public Product copy() {
        Product product = new Product();
        product.productDetail = productDetail;
        // A null list becomes an empty one, so getItems on the copy never returns null.
        product.items = items == null ? new ArrayList<ProductItem>() : new ArrayList<>(items);
        product.productFiltered = productFiltered;
        return product;
    }
}
