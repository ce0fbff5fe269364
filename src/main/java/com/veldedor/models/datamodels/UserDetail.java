/*
 * Holds one user as Gson reads it from JSON; the class has only getters, so a parsed user is never
 * changed through it.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the server describes one: the reviewer of a store review, the user of an order
 * history detail, and the logged-in user of a login reply.
 */
public class UserDetail {

    @SerializedName("id")
    private String id;
    /**
     * Null when the reply has no server_token key; a caller that needs the token must check for
     * that.
     */
    @SerializedName("server_token")
    private String serverToken;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("phone")
    private String phone;
    /**
     * Like every String field here, this is null when its key is missing from the JSON.
     */
    @SerializedName("image_url")
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getServerToken() {
        return serverToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
