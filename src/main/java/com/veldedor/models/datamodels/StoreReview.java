/*
 * Gson fills each review from the server's JSON. The two id lists start empty, so a review without
 * those keys still gives non-null lists. Gson by default skips the transient like and dislike
 * flags, so they are never read from or written to JSON.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A published review of a store. like and dislike are the user's current choice, kept on the
 * client; the id lists are mutable so they can follow a like or dislike.
 */
public class StoreReview {

    @SerializedName("id")
    private String id;
    @SerializedName("user_detail")
    private UserDetail userDetail;
    /**
     * Parsed as a double; it reads 0.0 when the key is absent.
     */
    @SerializedName("user_rating_to_store")
    private double userRatingToStore;
    @SerializedName("user_review_to_store")
    private String userReviewToStore;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * getIdOfUsersLikeStoreComment returns this same list object, so adding or removing an id
     * through the getter changes the review itself; the dislike list below behaves the same way.
     */
    @SerializedName("id_of_users_like_store_comment")
    private List<String> idOfUsersLikeStoreComment = new ArrayList<>();
    @SerializedName("id_of_users_dislike_store_comment")
    private List<String> idOfUsersDislikeStoreComment = new ArrayList<>();
    /**
     * Because Gson skips transient fields, both flags are false right after parsing until client
     * code sets them.
     */
    private transient boolean like;
    private transient boolean dislike;

    public String getId() {
        return id;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public double getUserRatingToStore() {
        return userRatingToStore;
    }

    public String getUserReviewToStore() {
        return userReviewToStore;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<String> getIdOfUsersLikeStoreComment() {
        return idOfUsersLikeStoreComment;
    }

    public List<String> getIdOfUsersDislikeStoreComment() {
        return idOfUsersDislikeStoreComment;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isDislike() {
        return dislike;
    }

    public void setDislike(boolean dislike) {
        this.dislike = dislike;
    }
}
