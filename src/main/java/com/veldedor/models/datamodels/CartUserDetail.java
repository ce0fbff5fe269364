/*
 * Holds contact fields as Gson parses them. It writes and reads them as five strings in a fixed
 * order so that an Addresses parcel can embed it. Email, phone and calling code can only be set,
 * while name and image address can also be read back.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Contact details attached to an address (the store at a pickup address, the user at a
 * destination address). Parcelable because it travels inside Addresses.
 */
public class CartUserDetail implements Parcelable {

    /**
     * Addresses reads a nested detail through this creator after checking its presence byte.
     */
    public static final Creator<CartUserDetail> CREATOR = new Creator<CartUserDetail>() {
        @Override
        public CartUserDetail createFromParcel(Parcel in) {
            return new CartUserDetail(in);
        }

        @Override
        public CartUserDetail[] newArray(int size) {
            return new CartUserDetail[size];
        }
    };

    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("phone")
    private String phone;
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Needed by Gson and by code that fills the fields through the setters.
     */
    public CartUserDetail() {
    }

    /**
     * The order must match writeToParcel: name, email, calling code, phone, image. Swapping two
     * reads would silently put values into the wrong fields.
     */
    protected CartUserDetail(Parcel in) {
        name = in.readString();
        email = in.readString();
        countryPhoneCode = in.readString();
        phone = in.readString();
        imageUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No presence bytes are needed here, because writeString accepts null. Any field may be
        // null.
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(countryPhoneCode);
        dest.writeString(phone);
        dest.writeString(imageUrl);
    }
}
