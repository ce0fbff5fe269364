/*
 * Carries a current order from JSON to another screen. Gson fills the fields by their keys, and
 * the Parcelable pair writeToParcel and the Parcel constructor move the same ten fields through an
 * Intent extra. A Parcel holds no field names, so both methods must read and write the fields in
 * exactly the same order and with the same types. Adding a field means adding it at the same
 * position in both.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A current order of the user. Parcelable because it is passed to the order screen as an extra.
 */
public class Order implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR when it rebuilds an Order from a
     * Parcel. newArray supplies typed arrays of the class.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @SerializedName("id")
    private String id;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("order_status")
    private int orderStatus;
    @SerializedName("delivery_status")
    private int deliveryStatus;
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("is_order_change")
    private boolean orderChange;
    @SerializedName("total_time")
    private double totalTime;

    public Order() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. A single read out of place
     * misaligns every read after it.
     */
    protected Order(Parcel in) {
        id = in.readString();
        uniqueId = in.readInt();
        storeId = in.readString();
        storeName = in.readString();
        createdAt = in.readString();
        orderStatus = in.readInt();
        deliveryStatus = in.readInt();
        deliveryType = in.readInt();
        // The boolean travels as a byte written as 1 or 0. Any non-zero byte reads back as true.
        orderChange = in.readByte() != 0;
        totalTime = in.readDouble();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public boolean isOrderChange() {
        return orderChange;
    }

    public double getTotalTime() {
        return totalTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(uniqueId);
        dest.writeString(storeId);
        dest.writeString(storeName);
        dest.writeString(createdAt);
        dest.writeInt(orderStatus);
        dest.writeInt(deliveryStatus);
        dest.writeInt(deliveryType);
        dest.writeByte((byte) (orderChange ? 1 : 0));
        dest.writeDouble(totalTime);
    }
}
