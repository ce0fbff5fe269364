/*
 * Holds one saved address as a Room row of the saved_address table, and lets it pass between
 * screens as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must always change together. Room fills rows it reads
 * through the no-argument constructor and the setters. An address built in code carries id 0,
 * which Room treats as unset and replaces with a new key on insert.
 */
package com.veldedor.persistentroomdata.address;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A favourite address the user saved on the device: its title, the geocoded address parts and the
 * position (kept as text). Parcelable because the edit sheet receives it as an argument.
 */
@Entity(tableName = "saved_address")
public class SavedAddress implements Parcelable {

    /**
     * Rebuilds addresses from parcels. Android's Parcelable contract finds it by the name CREATOR,
     * so it must stay public static under this name.
     */
    public static final Creator<SavedAddress> CREATOR = new Creator<SavedAddress>() {
        @Override
        public SavedAddress createFromParcel(Parcel in) {
            return new SavedAddress(in);
        }

        @Override
        public SavedAddress[] newArray(int size) {
            return new SavedAddress[size];
        }
    };

    /**
     * Update finds the row to change by this id, so an edited address passed back must keep the id
     * it was read with.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String address;
    private String country;
    private String countryCode;
    private String cityCode;
    private String locality;
    private String administrativeAreaLevel2;
    private String administrativeAreaLevel1;
    /**
     * Latitude and longitude are stored as strings, so Room gives them text columns, and any
     * numeric use must parse them first.
     */
    private String latitude;
    private String longitude;

    /**
     * Room builds each row it reads with this constructor and then fills it through the setters.
     */
    public SavedAddress() {
    }

    /**
     * Reads the id first, then the ten strings from title to longitude, in writeToParcel's order.
     * A field added on one side only would shift every value after it.
     */
    protected SavedAddress(Parcel in) {
        id = in.readInt();
        title = in.readString();
        address = in.readString();
        country = in.readString();
        countryCode = in.readString();
        cityCode = in.readString();
        locality = in.readString();
        administrativeAreaLevel2 = in.readString();
        administrativeAreaLevel1 = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    /**
     * Writes the id, then the strings in the fixed order the parcel constructor reads. writeString
     * and readString carry null, so unset fields come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(cityCode);
        dest.writeString(locality);
        dest.writeString(administrativeAreaLevel2);
        dest.writeString(administrativeAreaLevel1);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * None of the fields is a file descriptor, so no contents flag is set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getAdministrativeAreaLevel2() {
        return administrativeAreaLevel2;
    }

    public void setAdministrativeAreaLevel2(String administrativeAreaLevel2) {
        this.administrativeAreaLevel2 = administrativeAreaLevel2;
    }

    public String getAdministrativeAreaLevel1() {
        return administrativeAreaLevel1;
    }

    public void setAdministrativeAreaLevel1(String administrativeAreaLevel1) {
        this.administrativeAreaLevel1 = administrativeAreaLevel1;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
