/*
 * One reply shape serves several card calls. Gson fills whichever of card, cards, or clientSecret
 * with paymentMethod the reply carries, and leaves the rest at null or empty.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the card and Stripe intent calls: one card, the card list, or a client secret with its
 * payment method.
 */
public class CardsResponse {

    @SerializedName("success")
    private boolean success;
    /**
     * message is an int code, not text, just like errorCode.
     */
    @SerializedName("message")
    private int message;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * card is null unless the reply has a card key, while cards starts empty.
     */
    @SerializedName("card")
    private Card card;
    @SerializedName("cards")
    private List<Card> cards = new ArrayList<>();
    @SerializedName("client_secret")
    private String clientSecret;
    @SerializedName("payment_method")
    private String paymentMethod;

    public boolean isSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Card getCard() {
        return card;
    }

    public List<Card> getCards() {
        return cards;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
