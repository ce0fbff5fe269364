/*
 * A Gson model filled entirely from the reply. It has no setters, so it is only read after
 * parsing.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart part of an order history detail: its pickup and destination addresses, its items and, for a courier
 * order, the paths of its photos.
 */
public class CartDetail {

    @SerializedName("pickup_addresses")
    private List<Addresses> pickupAddresses;
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;
    /**
     * items and imageUrl start as empty lists, so a reply without those keys still yields empty
     * lists. The address lists have no default and stay null when their keys are absent.
     */
    @SerializedName("items")
    private List<CartProducts> items = new ArrayList<>();
    @SerializedName("image_url")
    private ArrayList<String> imageUrl = new ArrayList<>();

    public List<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public List<CartProducts> getItems() {
        return items;
    }

    public ArrayList<String> getImageUrl() {
        return imageUrl;
    }
}
