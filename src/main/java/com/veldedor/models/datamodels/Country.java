/*
 * Immutable once created: the fields are set by the constructor or by Gson and only read
 * afterwards. The registration sheet shows and sends the calling code and uses the two-letter
 * region for its phone check.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A country offered in the calling-code picker, with the two-letter region that phone numbers are
 * checked against.
 */
public class Country {

    @SerializedName("name")
    private String name;
    @SerializedName("calling_code")
    private String callingCode;
    @SerializedName("country_code_iso2")
    private String countryCodeIso2;

    public Country(String name, String callingCode, String countryCodeIso2) {
        this.name = name;
        this.callingCode = callingCode;
        this.countryCodeIso2 = countryCodeIso2;
    }

    public String getName() {
        return name;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public String getCountryCodeIso2() {
        return countryCodeIso2;
    }
}
