/*
 * Binds each WalletHistory in a list owned by the activity to a row showing its id, its
 * reformatted creation date and a signed, coloured amount. The list is held by reference, so the
 * activity changes it and then notifies this adapter.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.WalletHistoryActivity;
import com.veldedor.models.datamodels.WalletHistory;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Rows of the wallet history: id, date and the amount, with "+" in the added colour for the added
 * statuses (1, 3, 5) and "-" in the deducted colour otherwise. Taps are handled by the activity.
 */
public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletViewHolder> {

    private final WalletHistoryActivity activity;
    private final ArrayList<WalletHistory> walletHistories;

    public WalletHistoryAdapter(WalletHistoryActivity activity, ArrayList<WalletHistory> walletHistories) {
        this.activity = activity;
        this.walletHistories = walletHistories;
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WalletViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallet_history, parent, false));
    }

    @Override
    public void onBindViewHolder(WalletViewHolder holder, int position) {
        WalletHistory history = walletHistories.get(position);
        // The id row is the localised label, a space, and the entry's unique id.
        holder.idText.setText(activity.getResources().getString(R.string.text_id) + " " + history.getUniqueId());
        // The date is parsed with inputDateFormat and shown in dateFormat; a string that cannot be
        // parsed is logged and shown as it is.
        try {
            holder.dateText.setText(DateParser.getInstance().dateFormat.format(
                    DateParser.getInstance().inputDateFormat.parse(history.getCreatedAt())));
        } catch (ParseException e) {
            AppLogger.handleException(WalletHistoryAdapter.class.getName(), e);
            holder.dateText.setText(history.getCreatedAt());
        }
        int status = history.getWalletStatus();
        // For example, status 3 with an amount of 50 shows "+", then 50 formatted, then the
        // to-currency code, while status 2 shows "-" with the from-currency code.
        boolean added = status == 1 || status == 3 || status == 5;
        holder.amountText.setText((added ? "+" : "-") + CommonUtils.formatAmount(history.getAddedWallet())
                + (added ? history.getToCurrencyCode() : history.getFromCurrencyCode()));
        // The colour follows the same added test as the sign.
        holder.amountText.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                added ? R.color.color_app_wallet_added : R.color.color_app_wallet_deduct, null));
    }

    @Override
    public int getItemCount() {
        return walletHistories.size();
    }

    /**
     * Holds the row's three text views so they are looked up once per row view, not on every bind.
     */
    protected static class WalletViewHolder extends RecyclerView.ViewHolder {
        final TextView idText;
        final TextView dateText;
        final TextView amountText;

        WalletViewHolder(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.tvWalletId);
            dateText = itemView.findViewById(R.id.tvWalletDate);
            amountText = itemView.findViewById(R.id.tvWalletHistoryAmount);
        }
    }
}
