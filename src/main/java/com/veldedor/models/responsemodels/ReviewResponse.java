/*
 * Gson reads a reply that holds two lists: StoreReview items already published, and
 * RemainingReview items for orders not yet reviewed.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.RemainingReview;
import com.veldedor.models.datamodels.StoreReview;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's published reviews and the user's orders there still waiting for a review.
 */
public class ReviewResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * Each StoreReview's like and dislike flags are transient, so right after parsing they are all
     * false.
     */
    @SerializedName("store_review_list")
    private List<StoreReview> storeReviewList = new ArrayList<>();
    /**
     * Starts empty, so a reply without this key gives an empty list.
     */
    @SerializedName("remaining_review_list")
    private List<RemainingReview> remainingReviewList = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<StoreReview> getStoreReviewList() {
        return storeReviewList;
    }

    public List<RemainingReview> getRemainingReviewList() {
        return remainingReviewList;
    }
}
