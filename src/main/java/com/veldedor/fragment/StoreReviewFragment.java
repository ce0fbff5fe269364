/*
 * Shows a store's reviews in a bottom sheet hosted by ReviewActivity: it fetches published and
 * still-pending reviews, lists them in a RecyclerView, and summarises the ratings as per-star
 * counts, percentage bars and a rounded average. Lifecycle order matters: onCreate takes the host
 * and creates the two lists, onCreateView binds the views, then onActivityCreated builds the
 * adapter over those lists and starts the first load. Adapter callbacks route likes, dislikes and
 * new ratings into network calls here. Each response mutates the shared lists in place and then
 * notifies the adapter.
 */
package com.veldedor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.ReviewActivity;
import com.veldedor.adapter.StoreReviewAdapter;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.RemainingReview;
import com.veldedor.models.datamodels.StoreReview;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.ReviewResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request reads the session, the store and the response checker from the host activity, so
 * it must be a ReviewActivity.
 */
public class StoreReviewFragment extends BottomSheetDialogFragment {

    private RecyclerView reviewRecyclerView;
    private ReviewActivity storeActivity;
    /**
     * Orders the user can still rate. The adapter holds this same list object, so it is only ever
     * cleared and refilled, never reassigned.
     */
    private List<RemainingReview> remainingReviews;
    /**
     * Published reviews, shared by reference with the adapter like remainingReviews. Positions
     * handed back by adapter callbacks index into this list.
     */
    private List<StoreReview> storeReviews;
    private StoreReviewAdapter reviewAdapter;
    private CustomFontTextView averageRatingText, fiveStarCountText,
            fourStarCountText, threeStarCountText, twoStarCountText, oneStarCountText;
    private RatingBar ratingBar;
    private ProgressBar fiveStarBar, fourStarBar, threeStarBar, twoStarBar, oneStarBar;

    /**
     * Fetches both review lists for the given store and replaces the local contents. The user id
     * and token are added only when logged in, so guests still get the public reviews. A
     * JSONException is only logged, and the request is still sent with whatever fields were added.
     */
    private void loadStoreReviews(String storeId) {
        CommonUtils.showProgress(storeActivity, false);
        JSONObject mainObject = new JSONObject();
        try {
            if (storeActivity.sessionManager.isLoggedIn()) {
                mainObject.put("user_id", storeActivity.sessionManager.getUserId());
                mainObject.put("server_token", storeActivity.sessionManager.getServerToken());
            }
            mainObject.put("store_id", storeId);
        } catch (JSONException e) {
            AppLogger.handleException("STORES_ACTIVITY", e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getStoreReview(ApiClient.jsonToRequestBody(mainObject)).enqueue(new Callback<ReviewResponse>() {
            @Override
            public void onResponse(Call<ReviewResponse> call, Response<ReviewResponse> response) {
                CommonUtils.dismissProgress();
                // A transport-level failure leaves the current lists untouched. Only a success
                // flag in the body triggers the refill.
                if (storeActivity.dateParser.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // Clearing and refilling keeps the adapter's references valid. The
                        // statistics are recomputed from the fresh published list, so a reload
                        // never double-counts.
                        remainingReviews.clear();
                        storeReviews.clear();
                        remainingReviews.addAll(response.body().getRemainingReviewList());
                        storeReviews.addAll(response.body().getStoreReviewList());
                        reviewAdapter.notifyDataSetChanged();
                        updateStatistics(storeReviews);
                    } else {
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), storeActivity);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReviewResponse> call, Throwable t) {

                AppLogger.handleException("STORES_ACTIVITY", t);
                CommonUtils.dismissProgress();
            }
        });
    }

    /**
     * Posts the user's rating and comment for one order. If building the body fails, the call is
     * never enqueued and the exception is only logged.
     */
    private void submitFeedback(String orderId, int position, float rating, String comment) {
        CommonUtils.showProgress(storeActivity, false);

        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);

        JSONObject object = new JSONObject();
        try {
            object.put("server_token", storeActivity.sessionManager.getServerToken());
            object.put("user_id", storeActivity.sessionManager.getUserId());
            object.put("order_id", orderId);
            object.put("user_rating_to_store", rating);
            object.put("user_review_to_store", comment);


            Call<IsSuccessResponse> call = apiService.setFeedbackStore(ApiClient.jsonToRequestBody(object));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    CommonUtils.dismissProgress();
                    if (storeActivity.dateParser.isSuccessful(response)) {
                        // On success, only the pending entry at the adapter position is removed.
                        // The published list is not refetched here, so the new review appears only
                        // after a later load.
                        if (response.body().isSuccess()) {
                            CommonUtils.showMessageCodeToast(response.body().getMessage(), storeActivity);
                            if (reviewAdapter != null) {
                                reviewAdapter.removeRemainingReview(position);
                            }
                        } else {
                            CommonUtils.showErrorCodeToast(response.body().getErrorCode(), storeActivity);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.handleException(StoreReviewFragment.class.getName(), t);
                    CommonUtils.dismissProgress();
                }
            });
        } catch (JSONException e) {
            AppLogger.handleException(StoreReviewFragment.class.getName(), e);
        }
    }

    /**
     * Must run after onCreateView, because it uses the bound RecyclerView, and after onCreate,
     * because it wraps the two lists. The anonymous adapter subclass turns item actions into
     * requests on this fragment.
     */
    private void setupRecyclerView() {
        reviewRecyclerView.setLayoutManager(new LinearLayoutManager(storeActivity));
        reviewAdapter = new StoreReviewAdapter(remainingReviews, storeReviews, this) {
            @Override
            public void onDislikeClicked(final int reviewPosition) {
                // The dislike flag comes from the review's current isDislike state, and the like
                // flag is always false. Whatever state the review holds when the callback fires is
                // what the server receives.
                sendLikeDislike(reviewPosition, false, storeReviews.get(reviewPosition).isDislike());
            }

            @Override
            public void onLikeClicked(final int reviewPosition) {
                // Mirror of the dislike case: the like flag mirrors isLike and the dislike flag is
                // always false.
                sendLikeDislike(reviewPosition, storeReviews.get(reviewPosition).isLike(), false);
            }

            @Override
            public void onReviewRated(String orderId, int position, float rating, String review) {
                submitFeedback(orderId, position, rating, review);
            }
        };
        // Keeps the header visible when there are no reviews.
        reviewAdapter.setShowHeaderWhenEmpty(true);
        reviewRecyclerView.setAdapter(reviewAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(storeActivity, DividerItemDecoration.VERTICAL);
        // The default divider drawable may be absent, so tinting is skipped in that case. Dark
        // mode picks the light tag colour and light mode picks the dark one, keeping the line
        // visible against either background.
        if (itemDecoration.getDrawable() != null) {
            itemDecoration.getDrawable().setTint(ResourcesCompat.getColor(getResources(),
                    AppColors.isDarkModeEnabled(storeActivity) ? R.color.color_app_tag_light : R.color.color_app_tag_dark, null));
        }
        reviewRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Closes through the host's back handling rather than dismissing the sheet directly.
     */
    private void onCloseClicked(View view) {
        storeActivity.onBackPressed();
    }

    /**
     * Buckets each rating by rounding it to the nearest whole star. A value that rounds outside 1
     * to 5, such as 0.3, lands in no bucket but still counts toward the total and the average.
     * Example: ratings 4.6, 3.2 and 5 round to 5, 3 and 5, giving five=2 and three=1.
     */
    private void updateStatistics(List<StoreReview> list) {
        int one = 0, two = 0, three = 0, four = 0, five = 0;
        float average = 0;
        for (StoreReview review : list) {
            int rating = (int) Math.round(review.getUserRatingToStore());
            average += review.getUserRatingToStore();
            switch (rating) {
                case 1:
                    one++;
                    break;
                case 2:
                    two++;
                    break;
                case 3:
                    three++;
                    break;
                case 4:
                    four++;
                    break;
                case 5:
                    five++;
                    break;
            }
        }

        oneStarCountText.setText(String.valueOf(one));
        twoStarCountText.setText(String.valueOf(two));
        threeStarCountText.setText(String.valueOf(three));
        fourStarCountText.setText(String.valueOf(four));
        fiveStarCountText.setText(String.valueOf(five));
        // Percentages use integer division, so they truncate. For the example, five=2*100/3=66 and
        // three=33, and the bars can sum to less than 100. The zero guard avoids division by zero
        // when there are no reviews.
        int totalReviews = list.size();
        if (totalReviews > 0) {
            int onePercent = one * 100 / totalReviews;
            int twoPercent = two * 100 / totalReviews;
            int threePercent = three * 100 / totalReviews;
            int fourPercent = four * 100 / totalReviews;
            int fivePercent = five * 100 / totalReviews;
            fiveStarBar.setProgress(fivePercent);
            fourStarBar.setProgress(fourPercent);
            threeStarBar.setProgress(threePercent);
            twoStarBar.setProgress(twoPercent);
            oneStarBar.setProgress(onePercent);
            // The sum is divided only when there is at least one review, so an empty list leaves
            // the average at 0. For the example, 12.8/3 is about 4.27.
            average = average / totalReviews;
        }
        // The text and the stars both show the average rounded to a whole number, so 4.27 displays
        // as "4.0" and four stars, and 4.5 would round up to 5.
        averageRatingText.setText(String.valueOf((float) Math.round(average)));
        ratingBar.setRating(Math.round(average));
    }

    /**
     * Does nothing for guests. Both flags are sent as given, together with the id of the review at
     * the position, read when the request is built.
     */
    private void sendLikeDislike(final int reviewPosition, final boolean isUserClickedLike,
                                 final boolean isUserClickedDislike) {
        if (storeActivity.sessionManager.isLoggedIn()) {
            CommonUtils.showProgress(storeActivity, false);
            JSONObject mainObject = new JSONObject();
            try {
                mainObject.put("user_id", storeActivity.sessionManager.getUserId());
                mainObject.put("server_token", storeActivity.sessionManager.getServerToken());
                mainObject.put("is_user_clicked_like_store_review", isUserClickedLike);
                mainObject.put("is_user_clicked_dislike_store_review", isUserClickedDislike);
                mainObject.put("review_id", storeReviews.get(reviewPosition).getId());
            } catch (JSONException e) {
                AppLogger.handleException("STORES_ACTIVITY", e);
            }

            ApiClient.getRetrofit().create(ApiInterface.class)
                    .setUserReviewLikeAndDislike(ApiClient.jsonToRequestBody(mainObject))
                    .enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            if (storeActivity.dateParser.isSuccessful(response)) {
                                if (response.body().isSuccess()) {
                                    // Keep the local like/dislike user lists in line with the new state
                                    StoreReview storeReview = storeReviews.get(reviewPosition);
                                    if (storeReview.isLike()) {
                                        if (storeReview.getIdOfUsersDislikeStoreComment().contains(storeActivity.sessionManager.getUserId())) {
                                            storeReview.getIdOfUsersDislikeStoreComment().remove(storeActivity.sessionManager.getUserId());
                                        }
                                        storeReview.getIdOfUsersLikeStoreComment().add(storeActivity.sessionManager.getUserId());
                                    } else if (storeReview.isDislike()) {
                                        if (storeReview.getIdOfUsersLikeStoreComment().contains(storeActivity.sessionManager.getUserId())) {
                                            storeReview.getIdOfUsersLikeStoreComment().remove(storeActivity.sessionManager.getUserId());
                                        }
                                        storeReview.getIdOfUsersDislikeStoreComment().add(storeActivity.sessionManager.getUserId());
                                    } else {
                                        if (storeReview.getIdOfUsersLikeStoreComment().contains(storeActivity.sessionManager.getUserId())) {
                                            storeReview.getIdOfUsersLikeStoreComment().remove(storeActivity.sessionManager.getUserId());
                                        }
                                        if (storeReview.getIdOfUsersDislikeStoreComment().contains(storeActivity.sessionManager.getUserId())) {
                                            storeReview.getIdOfUsersDislikeStoreComment().remove(storeActivity.sessionManager.getUserId());
                                        }
                                    }
                                    // A full refresh is used because only the review's user lists
                                    // changed, not the list structure.
                                    reviewAdapter.notifyDataSetChanged();

                                } else {
                                    CommonUtils.showErrorCodeToast(response.body().getErrorCode(), storeActivity);
                                }
                            }
                            // Unlike the other callbacks, the progress indicator is dismissed
                            // after the response has been handled, and on both outcomes.
                            CommonUtils.dismissProgress();
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            AppLogger.handleException("STORES_ACTIVITY", t);
                            CommonUtils.dismissProgress();
                        }
                    });
        }
    }

    /**
     * Runs once the host exists, so the adapter is ready before the first load fills the lists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        loadStoreReviews(storeActivity.store.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 18 reloads the reviews. Any other code or a
        // cancelled result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 18) {
                loadStoreReviews(storeActivity.store.getId());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is the ReviewActivity that shows this tab. Every request reads the store, the
        // session and helpers from it.
        storeActivity = (ReviewActivity) getActivity();
        // Both lists are created before any view or request exists, so the adapter and callbacks
        // never see null.
        synchronized (this) {
            storeReviews = new ArrayList<>();
        }
        remainingReviews = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each view bound here is written to by updateStatistics, so a network response must not
        // arrive before this runs. Loading starts only in onActivityCreated, after the views are
        // bound.
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        reviewRecyclerView = view.findViewById(R.id.rcvPublicReview);
        averageRatingText = view.findViewById(R.id.tvReviewAverage);
        fiveStarCountText = view.findViewById(R.id.tv5StarCount);
        fourStarCountText = view.findViewById(R.id.tv4StarCount);
        threeStarCountText = view.findViewById(R.id.tv3StarCount);
        twoStarCountText = view.findViewById(R.id.tv2StarCount);
        oneStarCountText = view.findViewById(R.id.tv1StarCount);
        ratingBar = view.findViewById(R.id.ratingBar);
        fiveStarBar = view.findViewById(R.id.bar5Star);
        fourStarBar = view.findViewById(R.id.bar4Star);
        threeStarBar = view.findViewById(R.id.bar3Star);
        twoStarBar = view.findViewById(R.id.bar2Star);
        oneStarBar = view.findViewById(R.id.bar1Star);
        // The layout's left dialog button acts as the sheet's close action.
        view.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(this::onCloseClicked);
        return view;
    }

}
