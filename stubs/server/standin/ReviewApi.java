// Stand-in server area: the reviews of the stores (reviews.json). It keeps each store's reviews (user, rating, text,
// date, the ids of the users who liked or disliked it); the users are users.json's and the orders the order area's
// (OrderApi). get_store_review answers the reviews newest first, the average and the count per star, and the user's
// delivered orders at the store not yet reviewed; a like or dislike moves the user between the two lists; a store
// rating of an order (set_feedback_store, OrderApi) adds a review here.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class ReviewApi {
    /** The data the server holds; a test or a try may read or change it. */
    public final JsonObject data = StandInServer.load("reviews.json");
    private final StandInServer server;
    private int nextReviewId = 100;

    ReviewApi(StandInServer server) {
        this.server = server;
        server.on("api/user/get_store_review", this::getStoreReview);
        server.on("api/user/set_user_review_like_and_dislike", this::setLikeAndDislike);
    }

    private JsonObject getStoreReview(StandInServer.Request request) {
        String storeId = request.get("store_id");
        String userId = request.get("user_id");
        if (userId != null && server.users.signedIn(request, "user_id") == null) {
            return error(LocationApi.ERROR_INVALID_TOKEN);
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
        for (JsonObject review : reviews) {
            JsonObject item = review.deepCopy();
            JsonObject user = server.users.byId(review.get("user_id").getAsString());
            JsonObject author = new JsonObject();
            for (String key : new String[]{"id", "first_name", "last_name", "image_url"}) {
                author.add(key, user.get(key));
            }
            item.add("user_detail", author);
            list.add(item);
            double rating = review.get("user_rating_to_store").getAsDouble();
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
            for (JsonElement element : server.orders.data.getAsJsonArray("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (order.get("user_id").getAsString().equals(userId) && order.get("store_id").getAsString().equals(storeId)
                        && order.get("order_status").getAsInt() == 25 && review(order.get("id").getAsString(), "order_id") == null) {
                    JsonObject item = new JsonObject();
                    item.add("order_id", order.get("id"));
                    item.add("order_unique_id", order.get("unique_id"));
                    remaining.add(item);
                }
            }
        }
        JsonObject reply = success();
        reply.add("store_review_list", list);
        reply.add("remaining_review_list", remaining);
        reply.addProperty("average_rating", averageRating(storeId));
        reply.add("rating_count_per_star", perStar);
        return reply;
    }

    private JsonObject setLikeAndDislike(StandInServer.Request request) {
        String userId = request.get("user_id");
        if (server.users.signedIn(request, "user_id") == null) {
            return error(LocationApi.ERROR_INVALID_TOKEN);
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

    /** The average rating of the store's reviews, 0 without any. */
    double averageRating(String storeId) {
        double sum = 0;
        int count = 0;
        for (JsonElement element : data.getAsJsonArray("reviews")) {
            if (element.getAsJsonObject().get("store_id").getAsString().equals(storeId)) {
                sum += element.getAsJsonObject().get("user_rating_to_store").getAsDouble();
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /** Adds the user's review of the order's store, unless the order has one; whether it was added. */
    boolean addReview(JsonObject order, String rating, String text) {
        if (review(order.get("id").getAsString(), "order_id") != null) {
            return false;
        }
        JsonObject review = new JsonObject();
        review.addProperty("id", "review-" + nextReviewId++);
        review.add("store_id", order.get("store_id"));
        review.add("order_id", order.get("id"));
        review.add("user_id", order.get("user_id"));
        review.addProperty("user_rating_to_store", Double.parseDouble(rating));
        review.addProperty("user_review_to_store", text == null ? "" : text);
        review.addProperty("created_at", StandInServer.now());
        review.add("id_of_users_like_store_comment", new JsonArray());
        review.add("id_of_users_dislike_store_comment", new JsonArray());
        data.getAsJsonArray("reviews").add(review);
        return true;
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
