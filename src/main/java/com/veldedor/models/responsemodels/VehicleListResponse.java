/*
 * Gson fills this from the server's vehicle reply: read the vehicles when success is true and
 * error_code when it is false. The list starts empty, so a reply without a "vehicles" key still
 * gives an empty list rather than null.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicles a courier order can go with; or an error code.
 */
public class VehicleListResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("vehicles")
    private List<Vehicle> vehicles = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }
}
