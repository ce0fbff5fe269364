/*
 * Robolectric tests of the store reviews screen. open builds ReviewActivity for one store and
 * waits until the adapter holds the given number of reviews plus a header row. It also covers the
 * statistics, likes and dislikes, and writing a review for a finished order. Changes are checked
 * both on the rows and in server.reviews. Each row read re-measures the list, so the rows reflect
 * the latest adapter data.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.veldedor.component.CustomRatingBar;
import com.veldedor.models.datamodels.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReviewActivityTest extends AppTestBase {

    private ReviewActivity activity;

    /**
     * Tests that skip this run logged out.
     */
    private void logIn() {
        signIn(ANNA);
    }

    /** Opens the reviews of store-1 and waits for them (plus the header row). */
    private RecyclerView open(int reviews) {
        // Only id and name are filled in; the screen receives the store through the STORE_DETAIL
        // extra.
        Store store = new Gson().fromJson("{\"id\":\"store-1\",\"name\":\"Corner Bakery\"}", Store.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("STORE_DETAIL", store);
        activity = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcvPublicReview);
        // The header row takes position 0, so the count is reviews + 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == reviews + 1);
        return list;
    }

    private View row(RecyclerView list, int position) {
        // An exact 1080 by 4000 layout makes the RecyclerView bind all visible rows, so
        // findViewHolderForAdapterPosition finds them. Re-laying out on each call picks up changed
        // data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private JsonObject review(String id) {
        // Linear search by id; returns null when no review matches.
        for (int i = 0; i < server.reviews.data.getAsJsonArray("reviews").size(); i++) {
            JsonObject review = server.reviews.data.getAsJsonArray("reviews").get(i).getAsJsonObject();
            if (review.get("id").getAsString().equals(id)) {
                return review;
            }
        }
        return null;
    }

    @Test
    public void openStoreReviewsShowsTabsStatisticsAndReviewsNewestFirst() {
        RecyclerView list = open(3);
        TabLayout tabs = activity.findViewById(R.id.reviewTabsLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Overview", tabs.getTabAt(0).getText().toString());
        assertEquals("Reviews", tabs.getTabAt(1).getText().toString());
        assertEquals("Corner Bakery", text(activity.getWindow().getDecorView(), R.id.tvStoreName));
        // Ratings 5, 3.2 and 4.6: average 4.27 shown rounded, buckets 5 and 3.
        assertEquals("4.0", text(activity.getWindow().getDecorView(), R.id.tvReviewAverage));
        assertEquals(4f, ((CustomRatingBar) activity.findViewById(R.id.ratingBar)).getRating(), 0);
        // 5 and 4.6 fall in the 5-star bucket, and 3.2 in the 3-star bucket.
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv5StarCount));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv3StarCount));
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.tv4StarCount));
        // 2 of 3 reviews gives 66 and 1 of 3 gives 33, so the percentage is cut off, not rounded.
        assertEquals(66, ((ProgressBar) activity.findViewById(R.id.bar5Star)).getProgress());
        assertEquals(33, ((ProgressBar) activity.findViewById(R.id.bar3Star)).getProgress());
        assertEquals("Sara Haddad", text(row(list, 1), R.id.tvUserName));
        assertEquals("05 Mar 2024", text(row(list, 1), R.id.tvDate));
        assertEquals("Good, but one item was missing.", text(row(list, 1), R.id.tvUserComment));
        assertEquals("1", text(row(list, 1), R.id.tvDisLike));
        assertEquals("Karim Diallo", text(row(list, 2), R.id.tvUserName));
        // A review without text hides its comment and like controls.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.llLike).getVisibility());
        // Logged out: no orders to review, the header row is hidden.
        assertEquals(View.GONE, row(list, 0).getVisibility());
    }

    @Test
    public void likeAndDislikeReviewMovesUserOnServerAndScreen() {
        logIn();
        RecyclerView list = open(3);
        row(list, 1).findViewById(R.id.tvLike).performClick();
        // Like puts the user's id in review-2's like list; the wait covers the server round trip.
        waitFor(() -> review("review-2").getAsJsonArray("id_of_users_like_store_comment").size() == 1);
        waitFor(() -> text(row(list, 1), R.id.tvLike).equals("1"));
        assertEquals(ANNA, review("review-2").getAsJsonArray("id_of_users_like_store_comment").get(0).getAsString());

        // A dislike moves the user between lists: likes go 1 to 0 and dislikes 1 to 2.
        row(list, 1).findViewById(R.id.tvDisLike).performClick();
        waitFor(() -> text(row(list, 1), R.id.tvDisLike).equals("2"));
        assertEquals("0", text(row(list, 1), R.id.tvLike));
        assertEquals(0, review("review-2").getAsJsonArray("id_of_users_like_store_comment").size());
        assertEquals(2, review("review-2").getAsJsonArray("id_of_users_dislike_store_comment").size());

        // Clicking dislike again takes the user out of both lists.
        row(list, 1).findViewById(R.id.tvDisLike).performClick();
        waitFor(() -> text(row(list, 1), R.id.tvDisLike).equals("1"));
        assertEquals(1, review("review-2").getAsJsonArray("id_of_users_dislike_store_comment").size());
    }

    @Test
    public void reviewsBackIconLeavesTheReviewScreen() {
        open(3);
        // The back icon reuses this alert-button id.
        activity.findViewById(R.id.btnDialogAlertLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likeReviewLoggedOutSendsNothing() {
        RecyclerView list = open(3);
        row(list, 2).findViewById(R.id.tvLike).performClick();
        // There is nothing to wait on when no request is sent, so the test gives one time to
        // happen before checking that the counts did not change.
        idleBriefly();
        assertEquals(1, review("review-1").getAsJsonArray("id_of_users_like_store_comment").size());
        assertEquals("1", text(row(list, 2), R.id.tvLike));
    }

    private void idleBriefly() {
        // A wall-clock deadline; the waitFor loop keeps running until 300 ms have passed.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void writeReviewForOrderNotYetReviewedReachesServerAndLeavesTheList() {
        logIn();
        // Status 25 on both orders makes them reviewable, so the header lists two.
        server.orders.order("ord-1").addProperty("order_status", 25);
        server.orders.order("ord-2").addProperty("order_status", 25);
        RecyclerView list = open(3);
        RecyclerView orders = row(list, 0).findViewById(R.id.rcvOrderReview);
        assertEquals(View.VISIBLE, row(list, 0).getVisibility());
        assertEquals(2, orders.getAdapter().getItemCount());
        // The order list sits inside the header row, so it needs its own layout before its cards
        // can be read.
        orders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        orders.layout(0, 0, 1080, 800);
        View card = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Order #1001", text(card, R.id.tvOrderId));
        // The submit button is the end icon of the review field's Material text input layout.
        View submit = card.findViewById(com.google.android.material.R.id.text_input_end_icon);

        // No rating: the code refuses and sends nothing.
        submit.performClick();
        // Refused before any request is sent, so the toast is already there without waiting.
        assertEquals("Please give a rating.", ShadowToast.getTextOfLatestToast());

        ((RatingBar) card.findViewById(R.id.ratingBarReview)).setRating(4);
        ((TextView) card.findViewById(R.id.etReview)).setText("Warm croissants");
        submit.performClick();
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        // The new review is appended after the four existing entries.
        JsonObject stored = server.reviews.data.getAsJsonArray("reviews").get(4).getAsJsonObject();
        assertEquals("ord-1", stored.get("order_id").getAsString());
        assertEquals("store-1", stored.get("store_id").getAsString());
        assertEquals(4.0, stored.get("user_rating_to_store").getAsDouble(), 0);
        assertEquals("Warm croissants", stored.get("user_review_to_store").getAsString());

        // Opened again, the new review comes first and only order 1002 is left to review.
        RecyclerView again = open(4);
        assertEquals("Warm croissants", text(row(again, 1), R.id.tvUserComment));
        assertEquals("Anna Berg", text(row(again, 1), R.id.tvUserName));
        RecyclerView left = row(again, 0).findViewById(R.id.rcvOrderReview);
        assertEquals(1, left.getAdapter().getItemCount());
    }
}
