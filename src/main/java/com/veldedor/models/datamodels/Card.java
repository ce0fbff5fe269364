/*
 * A Gson model of a card with an id, its last four digits and a default flag.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A saved payment card of the user, as listed by the server.
 */
public class Card {

    @SerializedName("id")
    private String id;
    @SerializedName("last_four")
    private String lastFour;
    @SerializedName("is_default")
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public String getLastFour() {
        return lastFour;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    /**
     * The only setter: just the default flag can change after parsing. It starts false when the
     * JSON lacks the key.
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
