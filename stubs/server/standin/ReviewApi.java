// Stand-in server area: the reviews of the stores. It keeps each store's reviews (user, rating, text, date, the ids
// of the users who liked or disliked it) and the users' delivered orders; an order without a review is one the user
// still has to review. get_store_review answers the reviews newest first, the average and the count per star, and
// the user's orders at the store not yet reviewed; a like or dislike moves the user between the two lists;
// set_feedback_store (handed on by OrderApi for the orders it does not hold) stores a review for the store of the order.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ReviewApi {
    /** The data the server holds; a test or a try may read or change it. */
    public final JsonObject data = StandInServer.load("reviews.json");
    private int nextReviewId = 100;

    ReviewApi(StandInServer server) {
        server.on("api/user/get_store_review", this::getStoreReview);
        server.on("api/user/set_user_review_like_and_dislike", this::setLikeAndDislike);
        // Order details rate a delivered order through the same path: one endpoint serves both.
    }

    private JsonObject getStoreReview(StandInServer.Request request) {
        String storeId = request.get("store_id");
        String userId = request.get("user_id");
        if (userId != null && !isUser(request)) {
            return error(999);
        }
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("reviews")) {
            if (element.getAsJsonObject().get("store_id").getAsString().equals(storeId)) {
                reviews.add(element.getAsJsonObject());
            }
        }
        // The timestamps are UTC and of one format, so their text order is their time order.
        reviews.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        JsonArray list = new JsonArray();
        JsonArray perStar = new JsonArray();
        int[] counts = new int[5];
        double sum = 0;
        for (JsonObject review : reviews) {
            JsonObject item = review.deepCopy();
            JsonObject author = user(review.get("user_id").getAsString()).deepCopy();
            author.remove("server_token");
            item.add("user_detail", author);
            list.add(item);
            double rating = review.get("user_rating_to_store").getAsDouble();
            sum += rating;
            int star = (int) Math.round(rating);
            if (star >= 1 && star <= 5) {
                counts[star - 1]++;
            }
        }
        for (int count : counts) {
            perStar.add(count);
        }
        JsonArray remaining = new JsonArray();
        if (userId != null) {
            for (JsonElement element : data.getAsJsonArray("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (order.get("user_id").getAsString().equals(userId) && order.get("store_id").getAsString().equals(storeId)
                        && review(order.get("order_id").getAsString(), "order_id") == null) {
                    JsonObject item = new JsonObject();
                    item.add("order_id", order.get("order_id"));
                    item.add("order_unique_id", order.get("order_unique_id"));
                    remaining.add(item);
                }
            }
        }
        JsonObject reply = success();
        reply.add("store_review_list", list);
        reply.add("remaining_review_list", remaining);
        reply.addProperty("average_rating", reviews.isEmpty() ? 0 : sum / reviews.size());
        reply.add("rating_count_per_star", perStar);
        return reply;
    }

    private JsonObject setLikeAndDislike(StandInServer.Request request) {
        String userId = request.get("user_id");
        if (!isUser(request)) {
            return error(999);
        }
        JsonObject review = review(request.get("review_id"), "id");
        if (review == null) {
            return error(801);
        }
        JsonArray likes = review.getAsJsonArray("id_of_users_like_store_comment");
        JsonArray dislikes = review.getAsJsonArray("id_of_users_dislike_store_comment");
        likes.remove(new JsonPrimitive(userId));
        dislikes.remove(new JsonPrimitive(userId));
        if (Boolean.parseBoolean(request.get("is_user_clicked_like_store_review"))) {
            likes.add(userId);
        } else if (Boolean.parseBoolean(request.get("is_user_clicked_dislike_store_review"))) {
            dislikes.add(userId);
        }
        return success();
    }

    /** Stores the review of the order's store; another area serving the path may hand store ratings on here. */
    JsonObject setFeedbackStore(StandInServer.Request request) {
        String userId = request.get("user_id");
        if (!isUser(request)) {
            return error(999);
        }
        JsonObject order = null;
        for (JsonElement element : data.getAsJsonArray("orders")) {
            if (element.getAsJsonObject().get("order_id").getAsString().equals(request.get("order_id"))) {
                order = element.getAsJsonObject();
            }
        }
        if (order == null || !order.get("user_id").getAsString().equals(userId)) {
            return error(802);
        }
        if (review(order.get("order_id").getAsString(), "order_id") != null) {
            return error(803);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject review = new JsonObject();
        review.addProperty("id", "review-" + nextReviewId++);
        review.add("store_id", order.get("store_id"));
        review.add("order_id", order.get("order_id"));
        review.addProperty("user_id", userId);
        review.addProperty("user_rating_to_store", Double.parseDouble(request.get("user_rating_to_store")));
        String text = request.get("user_review_to_store");
        review.addProperty("user_review_to_store", text == null ? "" : text);
        review.addProperty("created_at", format.format(new Date()));
        review.add("id_of_users_like_store_comment", new JsonArray());
        review.add("id_of_users_dislike_store_comment", new JsonArray());
        data.getAsJsonArray("reviews").add(review);
        JsonObject reply = success();
        reply.addProperty("message", 801);
        return reply;
    }

    private JsonObject user(String id) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the request's user_id is a known user and server_token is theirs. */
    private boolean isUser(StandInServer.Request request) {
        JsonObject user = user(request.get("user_id"));
        return user != null && user.get("server_token").getAsString().equals(request.get("server_token"));
    }

    private JsonObject review(String value, String key) {
        for (JsonElement element : data.getAsJsonArray("reviews")) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
