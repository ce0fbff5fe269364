/*
 * Gson maps the order-tracking reply onto these fields. Every key has a getter, and submitInvoice
 * alone also has a setter, so client code can change it after parsing. Primitive fields fall back
 * to false, 0 or 0.0 when their key is missing. The lists given an initial value fall back to
 * empty, while pickupAddresses, destinationAddresses, provider and the strings fall back to null.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.Provider;
import com.veldedor.models.datamodels.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Live state of one order: statuses, status histories, addresses, the assigned provider,
 * confirmation codes, charges and times, the items and a courier order's photo paths. submitInvoice
 * records whether the user has confirmed the invoice.
 */
public class ActiveOrderResponse {

    /**
     * errorCode is a plain int and reads 0 when the key is absent, so callers look at success
     * before trusting it.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("order_status")
    private int orderStatus;
    @SerializedName("delivery_status")
    private int deliveryStatus;
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("is_user_pick_up_order")
    private boolean userPickUpOrder;
    /**
     * These two flags are independent; the class does not link either one to a code string, so
     * callers decide which code goes with which flag.
     */
    @SerializedName("is_confirmation_code_required_at_complete_delivery")
    private boolean confirmationCodeRequiredAtCompleteDelivery;
    @SerializedName("is_confirmation_code_required_at_pickup_delivery")
    private boolean confirmationCodeRequiredAtPickupDelivery;
    @SerializedName("confirmation_code")
    private String confirmationCode;
    @SerializedName("confirmation_code_for_pick_up_delivery")
    private String confirmationCodeForPickUpDelivery;
    /**
     * Both status history lists start empty, so they are empty rather than null when the reply
     * leaves them out.
     */
    @SerializedName("order_status_details")
    private List<Status> orderStatusDetails = new ArrayList<>();
    @SerializedName("delivery_status_details")
    private List<Status> deliveryStatusDetails = new ArrayList<>();
    /**
     * Unlike the status lists, the two address lists have no initial value, so each is null, not
     * empty, when its key is absent; check before iterating.
     */
    @SerializedName("pickup_addresses")
    private List<Addresses> pickupAddresses;
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;
    @SerializedName("currency")
    private String currency;
    @SerializedName("order_cancellation_charge")
    private double orderCancellationCharge;
    /**
     * providerId and provider come from separate keys, so either one can be present without the
     * other.
     */
    @SerializedName("provider_id")
    private String providerId;
    @SerializedName("provider")
    private Provider provider;
    /**
     * Both times are doubles; only the estimate's key names its unit, minutes.
     */
    @SerializedName("total_time")
    private double totalTime;
    @SerializedName("estimated_time_for_delivery_in_min")
    private double estimatedTimeForDeliveryInMin;
    /**
     * The JSON key is is_user_show_invoice, which differs from the field name, so search by the
     * key when matching server data.
     */
    @SerializedName("is_user_show_invoice")
    private boolean submitInvoice;
    @SerializedName("items")
    private List<CartProducts> items = new ArrayList<>();
    /**
     * Declared as ArrayList rather than List; getImageUrl returns this same mutable list.
     */
    @SerializedName("image_url")
    private ArrayList<String> imageUrl = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getUniqueId() {
        return uniqueId;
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

    public boolean isUserPickUpOrder() {
        return userPickUpOrder;
    }

    public boolean isConfirmationCodeRequiredAtCompleteDelivery() {
        return confirmationCodeRequiredAtCompleteDelivery;
    }

    public boolean isConfirmationCodeRequiredAtPickupDelivery() {
        return confirmationCodeRequiredAtPickupDelivery;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getConfirmationCodeForPickUpDelivery() {
        return confirmationCodeForPickUpDelivery;
    }

    public List<Status> getOrderStatusDetails() {
        return orderStatusDetails;
    }

    public List<Status> getDeliveryStatusDetails() {
        return deliveryStatusDetails;
    }

    public List<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public String getCurrency() {
        return currency;
    }

    public double getOrderCancellationCharge() {
        return orderCancellationCharge;
    }

    public String getProviderId() {
        return providerId;
    }

    public Provider getProvider() {
        return provider;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getEstimatedTimeForDeliveryInMin() {
        return estimatedTimeForDeliveryInMin;
    }

    public boolean isSubmitInvoice() {
        return submitInvoice;
    }

    /**
     * The only setter in the class; it changes the parsed value in memory only.
     */
    public void setSubmitInvoice(boolean submitInvoice) {
        this.submitInvoice = submitInvoice;
    }

    public List<CartProducts> getItems() {
        return items;
    }

    public ArrayList<String> getImageUrl() {
        return imageUrl;
    }
}
