/*
 * Gson fills the store list reply: the city and country ids, two currency fields, and four lists
 * of Store, Ads, PromoCodes and Deliveries. All four lists start empty, so absent keys give empty
 * lists, and every field is read-only.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Ads;
import com.veldedor.models.datamodels.Deliveries;
import com.veldedor.models.datamodels.PromoCodes;
import com.veldedor.models.datamodels.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores that deliver to a place, with the city's ads, promo codes and delivery categories, its ids and its
 * currency; or an error code.
 */
public class StoreListResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * cityId and countryId are null when their keys are absent.
     */
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("country_id")
    private String countryId;
    /**
     * currency and currencyCode come from two separate keys, and the class does not tie one to the
     * other.
     */
    @SerializedName("currency")
    private String currency;
    @SerializedName("currency_code")
    private String currencyCode;
    /**
     * Declared as ArrayList, unlike the other lists. getStores returns this same list, so a caller
     * that sorts or filters it changes the reply itself.
     */
    @SerializedName("stores")
    private ArrayList<Store> stores = new ArrayList<>();
    @SerializedName("ads")
    private List<Ads> ads = new ArrayList<>();
    @SerializedName("promo_codes")
    private List<PromoCodes> promoCodes = new ArrayList<>();
    @SerializedName("deliveries")
    private List<Deliveries> deliveries = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public ArrayList<Store> getStores() {
        return stores;
    }

    public List<Ads> getAds() {
        return ads;
    }

    public List<PromoCodes> getPromoCodes() {
        return promoCodes;
    }

    public List<Deliveries> getDeliveries() {
        return deliveries;
    }
}
