/*
 * Keeps a second lazily created single instance with its own product list and currency, so an
 * order can be changed without touching the cart in CurrentBooking. Nothing here clears the list;
 * callers empty or refill it through the live reference from getCartProducts().
 */
package com.veldedor.models.singleton;

import com.veldedor.models.datamodels.CartProducts;

import java.util.ArrayList;

/**
 * State of the order being edited after it was placed, kept apart from the cart in
 * CurrentBooking. One instance lives for the whole process.
 */
public class OrderEdit {

    private static OrderEdit instance;

    private String orderCurrency = "";
    /**
     * Final, so every caller shares this same list for the whole process.
     */
    private final ArrayList<CartProducts> cartProducts = new ArrayList<>();

    private OrderEdit() {
    }

    public static synchronized OrderEdit getInstance() {
        if (instance == null) {
            instance = new OrderEdit();
        }
        return instance;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    /**
     * The items of the order being edited, per product; the live list.
     */
    public ArrayList<CartProducts> getCartProducts() {
        return cartProducts;
    }
}
