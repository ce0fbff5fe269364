/*
 * Gson fills a WalletHistory from the wallet history JSON, and the Parcelable part copies it field
 * by field into a Parcel and back. writeToParcel and the Parcel constructor must list all ten
 * fields in the same order and with the same types, because a Parcel stores its values by position
 * only. Gson uses the public no-argument constructor, and CREATOR calls the protected one when it
 * rebuilds an object.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet transaction. Parcelable because the history screen passes it to the detail screen
 * as an extra.
 */
public class WalletHistory implements Parcelable {

    /**
     * Android finds this static CREATOR field by its name when it rebuilds objects from a Parcel;
     * newArray returns a typed array of the requested size, filled with nulls.
     */
    public static final Creator<WalletHistory> CREATOR = new Creator<WalletHistory>() {
        @Override
        public WalletHistory createFromParcel(Parcel in) {
            return new WalletHistory(in);
        }

        @Override
        public WalletHistory[] newArray(int size) {
            return new WalletHistory[size];
        }
    };

    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("wallet_status")
    private int walletStatus;
    @SerializedName("wallet_comment_id")
    private int walletCommentId;
    @SerializedName("wallet_description")
    private String walletDescription;
    @SerializedName("added_wallet")
    private double addedWallet;
    @SerializedName("total_wallet_amount")
    private double totalWalletAmount;
    @SerializedName("current_rate")
    private double currentRate;
    @SerializedName("from_currency_code")
    private String fromCurrencyCode;
    @SerializedName("to_currency_code")
    private String toCurrencyCode;

    public WalletHistory() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: int, String, int, int, String, three
     * doubles, two Strings. Moving or adding a field on one side only would shift every later read
     * onto the wrong value.
     */
    protected WalletHistory(Parcel in) {
        uniqueId = in.readInt();
        createdAt = in.readString();
        walletStatus = in.readInt();
        walletCommentId = in.readInt();
        walletDescription = in.readString();
        addedWallet = in.readDouble();
        totalWalletAmount = in.readDouble();
        currentRate = in.readDouble();
        fromCurrencyCode = in.readString();
        toCurrencyCode = in.readString();
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public int getWalletCommentId() {
        return walletCommentId;
    }

    public String getWalletDescription() {
        return walletDescription;
    }

    public double getAddedWallet() {
        return addedWallet;
    }

    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public double getCurrentRate() {
        return currentRate;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    /**
     * Returns 0 because the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The String fields may be null; writeString and readString carry a null through
        // unchanged.
        dest.writeInt(uniqueId);
        dest.writeString(createdAt);
        dest.writeInt(walletStatus);
        dest.writeInt(walletCommentId);
        dest.writeString(walletDescription);
        dest.writeDouble(addedWallet);
        dest.writeDouble(totalWalletAmount);
        dest.writeDouble(currentRate);
        dest.writeString(fromCurrencyCode);
        dest.writeString(toCurrencyCode);
    }
}
