/*
 * A read-only pair of code and display name, filled by Gson from the code and name keys. With no
 * setters, the values change only by deserialising again.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * One language the app offers, as listed by the app settings. findLanguage matches its code
 * against the stored language code.
 */
public class Language {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
