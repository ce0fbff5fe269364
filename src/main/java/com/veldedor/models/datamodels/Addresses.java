/*
 * Holds an address as Gson reads it from JSON and carries it between screens as a Parcelable. The
 * parcel constructor must read in exactly the order writeToParcel writes. That order is four
 * strings and an int, then the location as a length followed by its doubles, then a presence byte
 * and the nested CartUserDetail. Any change to one side needs the same change on the other.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A pickup or destination address of a cart or order. Parcelable because screens pass lists of
 * it as intent extras; location holds latitude then longitude.
 */
public class Addresses implements Parcelable {

    /**
     * Android rebuilds single addresses and arrays of them from a parcel through this creator.
     * Lists passed as extras are read back with it.
     */
    public static final Creator<Addresses> CREATOR = new Creator<Addresses>() {
        @Override
        public Addresses createFromParcel(Parcel in) {
            return new Addresses(in);
        }

        @Override
        public Addresses[] newArray(int size) {
            return new Addresses[size];
        }
    };

    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("address_type")
    private String addressType;
    @SerializedName("note")
    private String note;
    @SerializedName("user_type")
    private int userType;
    @SerializedName("location")
    private List<Double> location;
    @SerializedName("user_details")
    private CartUserDetail userDetails;

    /**
     * Used by Gson and by code that fills an address through the setters. Fields start as null or
     * zero.
     */
    public Addresses() {
    }

    protected Addresses(Parcel in) {
        address = in.readString();
        city = in.readString();
        addressType = in.readString();
        note = in.readString();
        userType = in.readInt();
        // A length of -1 is written for a null list, so a negative length restores null and 0
        // restores an empty list. For example, a length of 2 reads two doubles.
        int locationSize = in.readInt();
        if (locationSize >= 0) {
            location = new ArrayList<>();
            for (int i = 0; i < locationSize; i++) {
                location.add(in.readDouble());
            }
        } else {
            location = null;
        }
        // The byte written before the nested object tells whether one follows. Reading the object
        // through the creator keeps the stream in step.
        userDetails = in.readByte() != 0 ? CartUserDetail.CREATOR.createFromParcel(in) : null;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public List<Double> getLocation() {
        return location;
    }

    public void setLocation(List<Double> location) {
        this.location = location;
    }

    public CartUserDetail getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(CartUserDetail userDetails) {
        this.userDetails = userDetails;
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(addressType);
        dest.writeString(note);
        dest.writeInt(userType);
        // Elements must be non-null, because each one is unboxed for writeDouble.
        if (location == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(location.size());
            for (Double value : location) {
                dest.writeDouble(value);
            }
        }
        // Writes a presence byte of 0 or 1, then CartUserDetail's fields in its own order.
        if (userDetails == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            userDetails.writeToParcel(dest, flags);
        }
    }
}
