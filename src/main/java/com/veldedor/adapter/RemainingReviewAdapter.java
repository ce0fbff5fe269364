/*
 * Lists orders that still need a review, as cards in the host fragment. Each card has a rating
 * bar, a text field and a submit icon at the end of the input layout. A tap on the icon is checked
 * for a rating. With a rating, the position, the rating and the typed text go to the subclass
 * through onReviewSubmitted. Without one, the host's context shows a toast.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.fragment.StoreReviewFragment;
import com.veldedor.models.datamodels.RemainingReview;
import com.veldedor.utils.CommonUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.samalife.user.R;

import java.util.List;
import java.util.Locale;

public abstract class RemainingReviewAdapter extends RecyclerView.Adapter<RemainingReviewAdapter.RemainingReviewHolder> {

    private final List<RemainingReview> remainingReviews;
    private final StoreReviewFragment host;

    public RemainingReviewAdapter(List<RemainingReview> remainingReviews, StoreReviewFragment host) {
        this.remainingReviews = remainingReviews;
        this.host = host;
    }

    @Override
    public RemainingReviewAdapter.RemainingReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_1, parent, false);
        return new RemainingReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemainingReviewAdapter.RemainingReviewHolder holder, int position) {
        // The label is the text_order_number string followed by " #" and the order's unique id,
        // formatted with the default locale.
        holder.orderIdText.setText(String.format(Locale.getDefault(), "%s #%d", host.getResources().getString(R.string.text_order_number), remainingReviews.get(position).getOrderUniqueId()));
        // The lambda captures the position given at bind time, not the holder's current position.
        holder.reviewLayout.setEndIconOnClickListener(v -> onSubmitClicked(holder, position, v));
    }

    private void onSubmitClicked(RemainingReviewAdapter.RemainingReviewHolder holder, int position, View v) {
        // A rating of zero means no stars were chosen, so a toast asks for a rating and nothing is
        // submitted. The review text may be empty.
        if (holder.ratingBar.getRating() > 0) {
            onReviewSubmitted(position, holder.ratingBar.getRating(), holder.reviewInput.getText().toString());
        } else {
            CommonUtils.showToast(host.getContext().getResources().getString(R.string.msg_plz_give_rating), host.getContext());
        }

    }

    @Override
    public int getItemCount() {
        return remainingReviews.size();
    }

    public abstract void onReviewSubmitted(int position, float rating, String review);

    protected static class RemainingReviewHolder extends RecyclerView.ViewHolder {
        RatingBar ratingBar;
        CustomFontTextView orderIdText;
        TextInputLayout reviewLayout;
        CustomFontEditTextView reviewInput;

        public RemainingReviewHolder(View itemView) {
            super(itemView);
            ratingBar = itemView.findViewById(R.id.ratingBarReview);
            orderIdText = itemView.findViewById(R.id.tvOrderId);
            reviewLayout = itemView.findViewById(R.id.tilReview);
            reviewInput = itemView.findViewById(R.id.etReview);
        }
    }
}
