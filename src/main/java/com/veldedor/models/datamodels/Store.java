/*
 * Carries a listed store from JSON to other screens. Gson fills the fields by key, and the
 * Parcelable pair writeToParcel and the Parcel constructor copy all seventeen fields through an
 * Intent. Both methods must keep one order and one type per field, because a Parcel is read back
 * position by position. The nested famousProductsTags list has no direct Parcel call. It is
 * written as a size followed by one string list per entry, with -1 standing for null.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A store as listed to the user. Parcelable because it is passed to the review screen as an extra.
 * favourite is set on the client from the booking's favourite ids.
 */
public class Store implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild a Store from a Parcel; newArray
     * supplies typed arrays.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("tags")
    private String tags;
    @SerializedName("price_ratting_tag")
    private String priceRattingTag;
    @SerializedName("price_rating")
    private int priceRating;
    @SerializedName("delivery_time")
    private int deliveryTime;
    @SerializedName("delivery_time_max")
    private int deliveryTimeMax;
    @SerializedName("distance")
    private double distance;
    @SerializedName("rate")
    private double rate;
    @SerializedName("is_store_closed")
    private boolean storeClosed;
    @SerializedName("re_open_time")
    private String reOpenTime;
    @SerializedName("is_busy")
    private boolean busy;
    /**
     * Gson reads is_favourite, and setFavourite lets the client overwrite it afterwards. The
     * parcel carries whichever value is current.
     */
    @SerializedName("is_favourite")
    private boolean favourite;
    @SerializedName("currency")
    private String currency;
    @SerializedName("product_item_name_list")
    private List<String> productItemNameList = new ArrayList<>();
    /**
     * Holds one list of names per entry. The outer list starts empty, and after a parcel round
     * trip a null outer list stays null.
     */
    @SerializedName("famous_products_tags")
    private List<List<String>> famousProductsTags = new ArrayList<>();

    public Store() {
    }

    protected Store(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        tags = in.readString();
        priceRattingTag = in.readString();
        priceRating = in.readInt();
        deliveryTime = in.readInt();
        deliveryTimeMax = in.readInt();
        distance = in.readDouble();
        rate = in.readDouble();
        // Booleans travel as bytes, and any non-zero byte reads as true. The three flags sit at
        // different positions, so moving one read swaps their values.
        storeClosed = in.readByte() != 0;
        reOpenTime = in.readString();
        busy = in.readByte() != 0;
        favourite = in.readByte() != 0;
        currency = in.readString();
        // createStringArrayList pairs with writeStringList. A list that was null when written
        // reads back as null.
        productItemNameList = in.createStringArrayList();
        // The size also marks null. -1 means the list was null and 0 an empty list. A size of 2
        // means two inner lists follow, each read as a string list.
        int famousProductsTagsSize = in.readInt();
        if (famousProductsTagsSize >= 0) {
            famousProductsTags = new ArrayList<>();
            for (int i = 0; i < famousProductsTagsSize; i++) {
                famousProductsTags.add(in.createStringArrayList());
            }
        } else {
            famousProductsTags = null;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTags() {
        return tags;
    }

    public String getPriceRattingTag() {
        return priceRattingTag;
    }

    public int getPriceRating() {
        return priceRating;
    }

    public int getDeliveryTime() {
        return deliveryTime;
    }

    public int getDeliveryTimeMax() {
        return deliveryTimeMax;
    }

    public double getDistance() {
        return distance;
    }

    public double getRate() {
        return rate;
    }

    public boolean isStoreClosed() {
        return storeClosed;
    }

    public String getReOpenTime() {
        return reOpenTime;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public String getCurrency() {
        return currency;
    }

    public List<String> getProductItemNameList() {
        return productItemNameList;
    }

    public List<List<String>> getFamousProductsTags() {
        return famousProductsTags;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(tags);
        dest.writeString(priceRattingTag);
        dest.writeInt(priceRating);
        dest.writeInt(deliveryTime);
        dest.writeInt(deliveryTimeMax);
        dest.writeDouble(distance);
        dest.writeDouble(rate);
        dest.writeByte((byte) (storeClosed ? 1 : 0));
        dest.writeString(reOpenTime);
        dest.writeByte((byte) (busy ? 1 : 0));
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeString(currency);
        dest.writeStringList(productItemNameList);
        // Null is written as -1 so the reader can tell it from an empty list, which writes 0. For
        // example, [[a,b],[c]] writes 2, then the list [a,b], then the list [c].
        if (famousProductsTags == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(famousProductsTags.size());
            for (List<String> names : famousProductsTags) {
                dest.writeStringList(names);
            }
        }
    }
}
