/*
 * A read-only description of a promo code and the rules that limit it, filled by Gson. Most limits
 * come in pairs: an is_promo_have or is_promo flag switches a rule on, and a value sets it. This
 * covers the minimum amount, maximum discount, item count and completed-order count. Dates and
 * times are kept as the strings sent; nothing here parses or checks them.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A promo code with the conditions under which it applies.
 */
public class PromoCodes {

    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("promo_code_name")
    private String promoCodeName;
    @SerializedName("promo_details")
    private String promoDetails;
    /**
     * The type and recursion type are integer codes whose meanings this class does not define. It
     * passes them through as received.
     */
    @SerializedName("promo_code_type")
    private int promoCodeType;
    /**
     * The flag switches the completed-orders rule on, and promoApplyAfterCompletedOrder holds its
     * count. With the flag true and the count 3, the rule uses 3; with the flag false, the count
     * plays no part.
     */
    @SerializedName("is_promo_apply_on_completed_order")
    private boolean promoApplyOnCompletedOrder;
    @SerializedName("promo_apply_after_completed_order")
    private int promoApplyAfterCompletedOrder;
    @SerializedName("is_promo_required_uses")
    private boolean promoRequiredUses;
    @SerializedName("promo_recursion_type")
    private int promoRecursionType;
    /**
     * The amount counts only together with its flag. The flag true with 200.0 makes 200.0 the
     * minimum; the flag false with 200.0 sets no minimum.
     */
    @SerializedName("is_promo_have_minimum_amount_limit")
    private boolean promoHaveMinimumAmountLimit;
    @SerializedName("promo_code_apply_on_minimum_amount")
    private double promoCodeApplyOnMinimumAmount;
    @SerializedName("is_promo_have_max_discount_limit")
    private boolean promoHaveMaxDiscountLimit;
    @SerializedName("promo_code_max_discount_amount")
    private double promoCodeMaxDiscountAmount;
    @SerializedName("is_promo_have_item_count_limit")
    private boolean promoHaveItemCountLimit;
    @SerializedName("promo_code_apply_on_minimum_item_count")
    private int promoCodeApplyOnMinimumItemCount;
    /**
     * The start and expiry dates and the daily start and end times are four separate strings, in
     * whatever format the server sends.
     */
    @SerializedName("promo_start_date")
    private String promoStartDate;
    @SerializedName("promo_expire_date")
    private String promoExpireDate;
    @SerializedName("promo_start_time")
    private String promoStartTime;
    @SerializedName("promo_end_time")
    private String promoEndTime;
    /**
     * Unlike the lists in the other models, these three have no initializer, so they are null when
     * their keys are missing. Check for null before iterating.
     */
    @SerializedName("days")
    private List<String> days;
    @SerializedName("weeks")
    private List<String> weeks;
    @SerializedName("months")
    private List<String> months;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public String getPromoDetails() {
        return promoDetails;
    }

    public int getPromoCodeType() {
        return promoCodeType;
    }

    public boolean isPromoApplyOnCompletedOrder() {
        return promoApplyOnCompletedOrder;
    }

    public int getPromoApplyAfterCompletedOrder() {
        return promoApplyAfterCompletedOrder;
    }

    public boolean isPromoRequiredUses() {
        return promoRequiredUses;
    }

    public int getPromoRecursionType() {
        return promoRecursionType;
    }

    public boolean isPromoHaveMinimumAmountLimit() {
        return promoHaveMinimumAmountLimit;
    }

    public double getPromoCodeApplyOnMinimumAmount() {
        return promoCodeApplyOnMinimumAmount;
    }

    public boolean isPromoHaveMaxDiscountLimit() {
        return promoHaveMaxDiscountLimit;
    }

    public double getPromoCodeMaxDiscountAmount() {
        return promoCodeMaxDiscountAmount;
    }

    public boolean isPromoHaveItemCountLimit() {
        return promoHaveItemCountLimit;
    }

    public int getPromoCodeApplyOnMinimumItemCount() {
        return promoCodeApplyOnMinimumItemCount;
    }

    public String getPromoStartDate() {
        return promoStartDate;
    }

    public String getPromoExpireDate() {
        return promoExpireDate;
    }

    public String getPromoStartTime() {
        return promoStartTime;
    }

    public String getPromoEndTime() {
        return promoEndTime;
    }

    public List<String> getDays() {
        return days;
    }

    public List<String> getWeeks() {
        return weeks;
    }

    public List<String> getMonths() {
        return months;
    }
}
