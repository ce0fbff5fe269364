/*
 * Gson reads the provider position reply: success, an error code, a coordinate list, a bearing and
 * a pin image URL.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the provider is now: [latitude, longitude], bearing and the map pin image.
 */
public class ProviderLocationResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * Starts empty, so a missing key gives zero elements; check the size before reading index 0
     * and index 1.
     */
    @SerializedName("provider_location")
    private List<Double> providerLocation = new ArrayList<>();
    /**
     * Reads 0.0 when the key is absent, which looks the same as a real bearing of 0.
     */
    @SerializedName("bearing")
    private double bearing;
    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Double> getProviderLocation() {
        return providerLocation;
    }

    public double getBearing() {
        return bearing;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }
}
