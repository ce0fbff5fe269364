/*
 * Carries the result of the store-closed check: Gson fills storeClosed and reOpenAt from the JSON
 * keys, and the setters let client code fill one in directly.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a store is closed at the checked time, and the text telling when it reopens.
 */
public class StoreClosedResult {

    @SerializedName("is_store_closed")
    private boolean storeClosed;
    /**
     * Null when the JSON has no re_open_at key, so a caller that shows it must check for null
     * first.
     */
    @SerializedName("re_open_at")
    private String reOpenAt;

    /**
     * Gives Gson a no-argument constructor to call; storeClosed starts false and reOpenAt starts
     * null until they are set or parsed.
     */
    public StoreClosedResult() {
    }

    public boolean isStoreClosed() {
        return storeClosed;
    }

    public void setStoreClosed(boolean storeClosed) {
        this.storeClosed = storeClosed;
    }

    public String getReOpenAt() {
        return reOpenAt;
    }

    public void setReOpenAt(String reOpenAt) {
        this.reOpenAt = reOpenAt;
    }
}
