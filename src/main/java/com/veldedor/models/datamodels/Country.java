package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A country offered in the calling-code picker.
 */
public class Country {

    @SerializedName("name")
    private String name;
    @SerializedName("calling_code")
    private String callingCode;

    public String getName() {
        return name;
    }

    public String getCallingCode() {
        return callingCode;
    }
}
