/*
 * Gson fills this from the wallet-history reply: success says whether the call worked and
 * wallet_history holds the transactions. The list starts empty, so a reply without that key yields
 * no entries.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.WalletHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's wallet transactions.
 */
public class WalletHistoryResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("wallet_history")
    private List<WalletHistory> walletHistory = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
