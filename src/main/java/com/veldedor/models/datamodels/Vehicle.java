/*
 * Gson reads each vehicle's _id and name; the class offers only getters.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle that carries courier orders; the courier form shows its name and keeps its id.
 */
public class Vehicle {

    /**
     * The JSON key is _id with an underscore, not id as in the other models.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
