/*
 * Shows store reviews in one section under a header. The header holds a horizontal, snapping list
 * of orders still awaiting a review, built with RemainingReviewAdapter. Each review row shows the
 * user's photo, name, rating, comment, date and like and dislike counts. The row's like state is
 * rebuilt from whether the session user's id is in the review's like or dislike id lists. Like,
 * dislike and rating actions go to the subclass through abstract callbacks. removeRemainingReview
 * updates the pending-orders list that this adapter and its inner adapter share.
 */
package com.veldedor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.fragment.StoreReviewFragment;
import com.veldedor.models.datamodels.RemainingReview;
import com.veldedor.models.datamodels.StoreReview;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.ImageLoader;
import com.veldedor.utils.SectionedAdapter;
import com.veldedor.utils.SessionManager;
import com.samalife.user.R;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public abstract class StoreReviewAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    private List<StoreReview> storeReviews;
    private StoreReviewFragment host;
    private RemainingReviewAdapter remainingReviewAdapter;
    private List<RemainingReview> remainingReviews;

    public StoreReviewAdapter(List<RemainingReview> remainingReviews, List<StoreReview> storeReviews, StoreReviewFragment host) {
        this.storeReviews = storeReviews;
        this.host = host;
        this.remainingReviews = remainingReviews;
    }

    @Override
    public int getItemCountInSection(int section) {
        // There is only one section, so the section index is ignored and every store review
        // belongs to it.
        return storeReviews.size();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type of -1 inflates a review row, and any other type inflates the header.
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_2, parent, false);
            return new StoreReviewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_2_header, parent, false);
        return new ReviewHeaderHolder(view);
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        ReviewHeaderHolder headerHolder = (ReviewHeaderHolder) holder;
        // Hiding the header alone would still leave its layout height, so the height is set to 0
        // to collapse it. It is restored to WRAP_CONTENT when there are pending reviews.
        if (remainingReviews.isEmpty()) {
            headerHolder.itemView.setVisibility(View.GONE);
            headerHolder.itemView.getLayoutParams().height = 0;
        } else {
            headerHolder.itemView.setVisibility(View.VISIBLE);
            headerHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            headerHolder.reviewList.setLayoutManager(new LinearLayoutManager(host.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // A new inner adapter is created on every header bind, and it stores the same
            // remainingReviews list. Its callback turns the item position into that order's id
            // before calling onReviewRated.
            remainingReviewAdapter = new RemainingReviewAdapter(remainingReviews, host) {
                @Override
                public void onReviewSubmitted(int position, float rating, String review) {
                    onReviewRated(remainingReviews.get(position).getOrderId(), position, rating, review);
                }
            };
            headerHolder.reviewList.setAdapter(remainingReviewAdapter);

        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int section, final int position, int absolutePosition) {
        StoreReviewHolder storeReviewHolder = (StoreReviewHolder) holder;
        final StoreReview storeReview = storeReviews.get(position);
        // The image URL is the image.base.url system property, or the built-in default, with the
        // user's image path appended.
        ImageLoader.with(host.getContext())
                .load(System.getProperty("image.base.url", "https://api.delivery-app.example/") + storeReview.getUserDetail().getImageUrl())
                .fitCenter()
                .placeholder(ResourcesCompat.getDrawable(host.getContext().getResources(), R.drawable.no_service, null))
                .error(ResourcesCompat.getDrawable(host.getContext().getResources(), R.drawable.no_service, null))
                .into(storeReviewHolder.userImage);
        storeReviewHolder.userNameText.setText(String.format("%s %s", storeReview.getUserDetail().getFirstName(), storeReview.getUserDetail().getLastName()));
        storeReviewHolder.rateText.setText(String.valueOf(storeReview.getUserRatingToStore()));

        if (TextUtils.isEmpty(storeReview.getUserReviewToStore())) {
            storeReviewHolder.likeLayout.setVisibility(View.GONE);
            storeReviewHolder.commentText.setVisibility(View.GONE);
        } else {
            storeReviewHolder.commentText.setText(storeReview.getUserReviewToStore());
            storeReviewHolder.commentText.setVisibility(View.VISIBLE);
            storeReviewHolder.likeLayout.setVisibility(View.VISIBLE);
            // Both icons are reset to their unselected form first, so a recycled row does not keep
            // a filled icon from another review.
            storeReviewHolder.likeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppCompatResources.getDrawable(host.getContext(), R.drawable.ic_thumbs_up_01_unselect), null, null, null);
            storeReviewHolder.dislikeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppCompatResources.getDrawable(host.getContext(), R.drawable.ic_thumbs_down_01_unselect), null, null, null);
            storeReviewHolder.likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A like clears any dislike and flips the like flag. Only the local model
                    // changes here, and the displayed counts and icons are left to whatever
                    // onLikeClicked triggers.
                    storeReview.setDislike(false);
                    storeReview.setLike(!storeReview.isLike());
                    onLikeClicked(position);
                }
            });

            storeReviewHolder.dislikeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the like handler: the like is cleared, the dislike flag is flipped,
                    // and onDislikeClicked handles the rest.
                    storeReview.setLike(false);
                    storeReview.setDislike(!storeReview.isDislike());
                    onDislikeClicked(position);
                }
            });

            // The local flags are rebuilt from the id lists on every bind, which discards any
            // earlier toggle that did not change those lists.
            storeReview.setDislike(false);
            storeReview.setLike(false);

            // The like list is checked first. An id found in both lists is therefore shown and
            // flagged only as a like.
            if (storeReview.getIdOfUsersLikeStoreComment().contains(SessionManager.getInstance(host.getContext()).getUserId())) {
                //This user id is present in the like list
                storeReviewHolder.likeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        AppCompatResources.getDrawable(host.getContext(), R.drawable.ic_thumbs_up_01), null, null, null);
                storeReview.setLike(true);
            } else if (storeReview.getIdOfUsersDislikeStoreComment().contains(SessionManager.getInstance(host.getContext()).getUserId())) {
                //This user id is present in the dislike list
                storeReviewHolder.dislikeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        AppCompatResources.getDrawable(host.getContext(), R.drawable.ic_thumbs_down_01), null, null, null);
                storeReview.setDislike(true);
            }
        }
        // Counts come from the sizes of the id lists. They are set even when the comment is empty
        // and the like layout is hidden.
        storeReviewHolder.likeText.setText(String.valueOf(storeReview.getIdOfUsersLikeStoreComment().size()));
        storeReviewHolder.dislikeText.setText(String.valueOf(storeReview.getIdOfUsersDislikeStoreComment().size()));

        // The creation time is converted from the input format to the display format. If parsing
        // fails, the exception is logged and the date text is not set for this bind.
        try {
            Date date = DateParser.getInstance().inputDateFormat.parse(storeReview.getCreatedAt());
            storeReviewHolder.dateText.setText(DateParser.getInstance().displayDateFormat.format(date));
        } catch (ParseException e) {
            AppLogger.handleException(StoreReviewAdapter.class.getName(), e);
        }



    }

    /**
     * This does nothing until a header bind has created the inner adapter. After that it removes
     * the entry from the shared list and refreshes both adapters, so the header is bound again and
     * collapses if the list is now empty.
     */
    public void removeRemainingReview(int position) {
        if (remainingReviewAdapter != null) {
            remainingReviews.remove(position);
            remainingReviewAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    public abstract void onLikeClicked(int position);

    public abstract void onDislikeClicked(int position);

    public abstract void onReviewRated(String orderId, int position, float rating, String review);

    protected static class StoreReviewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle userNameText;
        CustomFontTextView rateText;
        CustomFontTextView dateText;
        CustomFontTextView commentText;
        CustomFontTextView likeText;
        CustomFontTextView dislikeText;
        ImageView userImage;
        LinearLayout likeLayout;

        public StoreReviewHolder(View itemView) {
            super(itemView);

            userNameText = itemView.findViewById(R.id.tvUserName);
            rateText = itemView.findViewById(R.id.tvRate);
            dateText = itemView.findViewById(R.id.tvDate);
            commentText = itemView.findViewById(R.id.tvUserComment);
            likeText = itemView.findViewById(R.id.tvLike);
            dislikeText = itemView.findViewById(R.id.tvDisLike);
            userImage = itemView.findViewById(R.id.ivUserImage);
            likeLayout = itemView.findViewById(R.id.llLike);

        }
    }

    protected static class ReviewHeaderHolder extends RecyclerView.ViewHolder {
        private final RecyclerView reviewList;

        public ReviewHeaderHolder(View itemView) {
            super(itemView);
            reviewList = itemView.findViewById(R.id.rcvOrderReview);
            // Snapping lets the horizontal pending-review list settle on one card at a time.
            androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
            snapHelper.attachToRecyclerView(reviewList);
        }
    }
}
