// Stand-in server area: the user's orders (the order lists, order status and history, store, provider, invoice,
// provider position, cancel and feedback). Seeded from orders.json; every call checks the user's id and server token against users.json,
// and the order must be the user's; the stores are the store area's (StoreApi). A store rating is also the store's
// review (ReviewApi). The provider drives toward the order's destination: each position poll moves him STEP_METERS
// nearer, facing the way he moved.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the order routes on one shared orders list that the handlers read and change in place, so
 * a status change, cancel or rating shows up in every later reply. get_orders checks the session
 * itself because it spans many orders. Every other route goes through answer, which checks the
 * session and that the order belongs to that user before handing the live order to an OrderCall.
 * The payment area calls place to append a new order built from a cart. Replies are assembled
 * fresh from the stored order, mostly with deep copies, so later changes to the order do not reach
 * replies already built.
 */
public class OrderApi {
    public static final int ERROR_NO_ORDER = 451;
    public static final int ERROR_NOT_CANCELLABLE = 452;
    public static final int ERROR_NO_PROVIDER = 453;
    public static final int ERROR_NOT_DELIVERED = 454;
    public static final int ERROR_ALREADY_REVIEWED = 803;
    /**
     * Sent as the "message" of a successful feedback reply.
     */
    public static final int MESSAGE_FEEDBACK = 461;
    /**
     * The most each get_provider_location poll moves the provider, in metres; the last step may be
     * shorter.
     */
    static final double STEP_METERS = 200;

    /** The data the server holds; a test may read or change it. */
    public final JsonObject data = StandInServer.load("orders.json");
    private final StandInServer server;

    /**
     * Routes with an order go through answer, so their lambdas receive an order already checked
     * for session and owner.
     */
    OrderApi(StandInServer server) {
        this.server = server;
        server.on("api/user/get_orders", this::orders);
        server.on("api/user/get_active_order_status", request -> answer(request, this::activeOrder));
        server.on("api/user/get_order_history_detail", request -> answer(request, this::historyDetail));
        server.on("api/user/cancel_order", request -> answer(request, order -> cancel(order, request)));
        // The invoice is a copy of the order payment with its total worked out, so the stored
        // order is not changed.
        server.on("api/user/get_invoice", request -> answer(request, order -> {
            JsonObject reply = success();
            reply.addProperty("currency", order.get("currency").getAsString());
            reply.add("order_payment", payment(order));
            return reply;
        }));
        server.on("api/user/set_show_invoice", request -> answer(request, order -> {
            // Boolean.parseBoolean gives false for a missing value or any text but "true" (case
            // ignored).
            order.addProperty("is_user_show_invoice", Boolean.parseBoolean(request.get("is_user_show_invoice")));
            return success();
        }));
        server.on("api/user/get_provider_location", request -> answer(request, order -> providerLocation(order, request)));
        server.on("api/user/set_feedback_provider", request -> answer(request, order -> feedback(order, request, "provider")));
        server.on("api/user/set_feedback_store", request -> answer(request, order -> feedback(order, request, "store")));
    }

    /**
     * Places the cart as a new order of its user (PaymentApi's create_order): picked up at the cart's pickup address
     * or else its store, delivered to the cart's destination, with the cart's items, invoice and currency, the
     * delivery type and vehicle sent, and the names of the uploaded photos.
     */
    JsonObject place(JsonObject cart, StandInServer.Request request, boolean cash) {
        // The new unique id is one above the highest present and at least 1001; for example,
        // orders 1003 and 1007 give 1008 and the id "ord-8", and no orders give 1001 and "ord-1".
        JsonArray orders = data.getAsJsonArray("orders");
        int uniqueId = 1000;
        for (JsonElement e : orders) {
            uniqueId = Math.max(uniqueId, e.getAsJsonObject().get("unique_id").getAsInt());
        }
        uniqueId++;
        // Without a store_id, store_id is blank and the pickup falls back to an empty address
        // unless the cart has pickup addresses.
        JsonObject store = cart.has("store_id") ? server.stores.store(cart.get("store_id").getAsString()) : null;
        JsonObject order = new JsonObject();
        order.addProperty("id", "ord-" + (uniqueId - 1000));
        order.addProperty("unique_id", uniqueId);
        order.add("user_id", cart.get("user_id"));
        order.add("cart_id", cart.get("cart_id"));
        order.addProperty("store_id", store == null ? "" : store.get("id").getAsString());
        // The same first status entry supplies created_at, so the order's date and its first
        // history date match.
        JsonObject placed = status(1);
        order.add("created_at", placed.get("date"));
        order.addProperty("order_status", 1);
        order.addProperty("delivery_status", 0);
        // Integer.parseInt throws NumberFormatException when delivery_type is missing or not an
        // integer, and the order is then not added.
        order.addProperty("delivery_type", Integer.parseInt(request.get("delivery_type")));
        order.addProperty("is_user_pick_up_order", false);
        order.add("currency", cart.get("currency"));
        order.addProperty("order_cancellation_charge", 0);
        order.addProperty("is_confirmation_code_required_at_complete_delivery", false);
        order.addProperty("is_confirmation_code_required_at_pickup_delivery", false);
        order.addProperty("confirmation_code", "");
        order.addProperty("confirmation_code_for_pick_up_delivery", "");
        // Copied so that a promo applied to the cart later does not change the placed order.
        JsonObject payment = cart.getAsJsonObject("order_payment").deepCopy();
        payment.addProperty("is_payment_mode_cash", cash);
        order.add("order_payment", payment);
        order.add("total_time", payment.get("total_time"));
        order.add("estimated_time_for_delivery_in_min", payment.get("total_time"));
        JsonArray statuses = new JsonArray();
        statuses.add(placed);
        order.add("order_status_details", statuses);
        order.add("delivery_status_details", new JsonArray());
        order.add("pickup", place(cart, "pickup_addresses", store));
        order.add("destination", place(cart, "destination_addresses", null));
        order.add("items", cart.get("items").deepCopy());
        if (request.get("vehicle_id") != null) {
            order.addProperty("vehicle_id", request.get("vehicle_id"));
        }
        JsonArray images = new JsonArray();
        // One name per uploaded file, numbered from 1; for example, two files on ord-8 give
        // orders/ord-8-1.png and orders/ord-8-2.png.
        for (int i = 0; i < request.files.size(); i++) {
            images.add("orders/" + order.get("id").getAsString() + "-" + (i + 1) + ".png");
        }
        order.add("image_url", images);
        // These optional fields are stored only when sent, and always as text, even a flag such as
        // is_schedule_order.
        for (String key : new String[]{"payment_intent_id", "is_allow_contactless_delivery", "is_schedule_order", "order_start_at"}) {
            if (request.get(key) != null) {
                order.addProperty(key, request.get(key));
            }
        }
        // Added to the shared list, so order() and get_orders see it at once.
        orders.add(order);
        return order;
    }

    /** The cart's first address of the list as an order's place, or else the store's. */
    private static JsonObject place(JsonObject cart, String list, JsonObject store) {
        JsonObject place = new JsonObject();
        JsonArray addresses = cart.has(list) ? cart.getAsJsonArray(list) : new JsonArray();
        if (addresses.size() > 0) {
            JsonObject address = addresses.get(0).getAsJsonObject();
            place.add("address", address.get("address"));
            place.add("location", address.get("location"));
            JsonObject details = address.has("user_details") ? address.getAsJsonObject("user_details") : new JsonObject();
            // A missing user_details or name gives an empty name.
            place.addProperty("name", details.has("name") ? details.get("name").getAsString() : "");
        } else if (store != null) {
            place.add("address", store.get("address"));
            place.add("location", store.get("location"));
        } else {
            place.addProperty("address", "");
            place.add("location", new JsonArray());
        }
        return place;
    }

    /** The order with this id, or null. */
    public JsonObject order(String id) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The work to run on an order once answer has found it and checked that it belongs to the
     * user.
     */
    private interface OrderCall {
        JsonObject answer(JsonObject order);
    }

    /** Checks the session and that the order is the user's before the call runs. */
    private JsonObject answer(StandInServer.Request request, OrderCall call) {
        String userId = request.get("user_id");
        // The session is checked first, so a bad token gives ERROR_INVALID_TOKEN even for an
        // unknown order.
        if (server.users.signedIn(request, "user_id") == null) {
            return error(LocationApi.ERROR_INVALID_TOKEN);
        }
        JsonObject order = order(request.get("order_id"));
        // A missing order_id finds no order, and an order of another user is reported just like a
        // missing one.
        if (order == null || !order.get("user_id").getAsString().equals(userId)) {
            return error(ERROR_NO_ORDER);
        }
        return call.answer(order);
    }

    /**
     * The user's orders, newest first: the current ones (with their store's name) and, as the history, the finished
     * ones.
     */
    private JsonObject orders(StandInServer.Request request) {
        if (server.users.signedIn(request, "user_id") == null) {
            return error(LocationApi.ERROR_INVALID_TOKEN);
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(request.get("user_id"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        // created_at is compared as text, so newest first holds only while the date strings sort
        // in time order.
        mine.sort(Comparator.comparing((JsonObject o) -> o.get("created_at").getAsString()).reversed());
        JsonArray current = new JsonArray();
        JsonArray history = new JsonArray();
        // finished decides whether a row goes to order_history or to orders.
        for (JsonObject order : mine) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "unique_id", "store_id", "created_at", "order_status", "delivery_status",
                    "delivery_type", "is_order_change", "total_time"}) {
                // Keys the order lacks are left out of the row rather than sent as null.
                if (order.has(key)) {
                    row.add(key, order.get(key).deepCopy());
                }
            }
            // An unknown store gives a JSON null store_name.
            row.add("store_name", store(order) == null ? null : store(order).get("name"));
            (finished(order.get("order_status").getAsInt()) ? history : current).add(row);
        }
        JsonObject reply = success();
        reply.add("orders", current);
        reply.add("order_history", history);
        return reply;
    }

    /** Delivered (25), or cancelled or rejected (above 100) but for the codes 109, 111 and 112 of a waiting order. */
    private static boolean finished(int status) {
        // && binds before ||, so this is 25 or (above 100 and not 109, 111 or 112); for example,
        // 25 and 101 are finished, while 109, 100 and 1 are not.
        return status == 25 || status > 100 && status != 109 && status != 111 && status != 112;
    }

    private JsonObject activeOrder(JsonObject order) {
        JsonObject reply = success();
        for (String key : new String[]{"unique_id", "order_status", "delivery_status", "delivery_type", "is_user_pick_up_order",
                "is_confirmation_code_required_at_complete_delivery", "is_confirmation_code_required_at_pickup_delivery",
                "confirmation_code", "confirmation_code_for_pick_up_delivery", "order_status_details",
                "delivery_status_details", "currency", "order_cancellation_charge", "total_time",
                "estimated_time_for_delivery_in_min", "provider_id", "items", "image_url"}) {
            if (order.has(key)) {
                reply.add(key, order.get(key).deepCopy());
            }
        }
        // False when the flag has never been set.
        reply.addProperty("is_user_show_invoice", has(order, "is_user_show_invoice"));
        reply.add("pickup_addresses", addresses(order, "pickup"));
        reply.add("destination_addresses", addresses(order, "destination"));
        // The provider's name joins first and last name with a space.
        if (order.has("provider_id")) {
            JsonObject p = provider(order);
            JsonObject provider = new JsonObject();
            provider.addProperty("name", p.get("first_name").getAsString() + " " + p.get("last_name").getAsString());
            provider.add("image_url", p.get("image_url"));
            provider.add("phone", p.get("phone"));
            reply.add("provider", provider);
        }
        return reply;
    }

    private JsonObject historyDetail(JsonObject order) {
        JsonObject reply = success();
        reply.add("currency", order.get("currency"));
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id", "unique_id", "created_at", "order_status", "delivery_type"}) {
            // A key missing from the order becomes a JSON null here.
            detail.add(key, order.get(key));
        }
        // This status_time holds the delivery statuses; the top-level status_time added at the end
        // holds the order statuses.
        detail.add("status_time", order.get("delivery_status_details").deepCopy());
        for (String side : new String[]{"provider", "store"}) {
            // Each rated flag is false when absent, and a rating is included only once one has
            // been given.
            detail.addProperty("is_user_rated_to_" + side, has(order, "is_user_rated_to_" + side));
            if (order.has("user_rating_to_" + side)) {
                detail.add("user_rating_to_" + side, order.get("user_rating_to_" + side));
            }
        }
        reply.add("order_detail", detail);
        reply.add("order_payment_detail", payment(order));
        reply.add("store", store(order) == null ? new JsonObject() : store(order).deepCopy());
        JsonObject cart = new JsonObject();
        cart.add("pickup_addresses", addresses(order, "pickup"));
        cart.add("destination_addresses", addresses(order, "destination"));
        cart.add("items", order.get("items").deepCopy());
        if (order.has("image_url")) {
            cart.add("image_url", order.get("image_url").deepCopy());
        }
        reply.add("cart_detail", cart);
        // The delivery man who took the order.
        if (order.has("provider_id")) {
            reply.add("user", provider(order).deepCopy());
        }
        reply.add("status_time", order.get("order_status_details").deepCopy());
        return reply;
    }

    private JsonObject cancel(JsonObject order, StandInServer.Request request) {
        int status = order.get("order_status").getAsInt();
        // Delivered, cancelled or rejected orders cannot be cancelled; the waiting codes 109, 111
        // and 112 still can.
        if (finished(status)) {
            return error(ERROR_NOT_CANCELLABLE);
        }
        // Whatever integer the client sends becomes the order status and is appended to its
        // history; a missing or non-numeric value throws NumberFormatException.
        int newStatus = Integer.parseInt(request.get("order_status"));
        order.addProperty("order_status", newStatus);
        order.addProperty("cancel_reason", request.get("cancel_reason"));
        order.getAsJsonArray("order_status_details").add(status(newStatus));
        return success();
    }

    private JsonObject providerLocation(JsonObject order, StandInServer.Request request) {
        // Only the provider assigned to the order can be polled.
        if (!order.has("provider_id") || !order.get("provider_id").getAsString().equals(request.get("provider_id"))) {
            return error(ERROR_NO_PROVIDER);
        }
        // The starting position must already be on the order; each poll then stores the new
        // position here.
        JsonArray at = order.getAsJsonArray("provider_location");
        JsonArray to = order.getAsJsonObject("destination").getAsJsonArray("location");
        double lat = at.get(0).getAsDouble();
        double lng = at.get(1).getAsDouble();
        double toLat = to.get(0).getAsDouble();
        double toLng = to.get(1).getAsDouble();
        // Degrees are turned into metres at 111320 m per degree, with longitude shrunk by the
        // cosine of the latitude, which is enough for short distances.
        double north = (toLat - lat) * 111320;
        double east = (toLng - lng) * 111320 * Math.cos(Math.toRadians(lat));
        double left = Math.hypot(north, east);
        double bearing = order.has("bearing") ? order.get("bearing").getAsDouble() : 0;
        if (left > 0) {
            // f is the share of the remaining distance covered; for example, 1000 m left gives f =
            // 0.2, and 150 m left gives f = 1, which lands on the destination.
            double f = Math.min(1, STEP_METERS / left);
            lat += (toLat - lat) * f;
            lng += (toLng - lng) * f;
            // atan2(east, north) is measured clockwise from north; adding 360 and taking % 360
            // keeps it in [0, 360), so due west, -90, becomes 270. Once arrived, left is 0 and the
            // previous bearing is kept.
            bearing = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
        }
        JsonArray position = new JsonArray();
        position.add(lat);
        position.add(lng);
        order.add("provider_location", position);
        // Stored so the next poll continues from this position and heading.
        order.addProperty("bearing", bearing);
        JsonObject reply = success();
        reply.add("provider_location", position.deepCopy());
        reply.addProperty("bearing", bearing);
        reply.add("map_pin_image_url", provider(order).get("map_pin_image_url"));
        return reply;
    }

    private JsonObject feedback(JsonObject order, StandInServer.Request request, String side) {
        // Only a delivered order, status 25, can be rated.
        if (order.get("order_status").getAsInt() != 25) {
            return error(ERROR_NOT_DELIVERED);
        }
        // The store review is added first; if addReview refuses it, the order is left unchanged.
        // The provider side has no such check, so rating again overwrites the earlier rating.
        if (side.equals("store") && !server.reviews.addReview(order, request.get("user_rating_to_store"), request.get("user_review_to_store"))) {
            return error(ERROR_ALREADY_REVIEWED);
        }
        // A missing rating makes Double.parseDouble throw NullPointerException, after a store
        // review has already been added.
        order.addProperty("user_rating_to_" + side, Double.parseDouble(request.get("user_rating_to_" + side)));
        order.addProperty("user_review_to_" + side, request.get("user_review_to_" + side));
        order.addProperty("is_user_rated_to_" + side, true);
        JsonObject reply = success();
        reply.addProperty("message", MESSAGE_FEEDBACK);
        return reply;
    }

    private JsonObject payment(JsonObject order) {
        JsonObject p = order.getAsJsonObject("order_payment").deepCopy();
        // The total is items plus delivery plus tip, less promo; for example, 20 + 5 + 0 - 3 gives
        // 22.
        p.addProperty("total", CartApi.total(p));
        p.add("is_user_pick_up_order", order.get("is_user_pick_up_order"));
        return p;
    }

    /** The order's pickup (the store) or destination (the user) as a one-address list. */
    private JsonArray addresses(JsonObject order, String side) {
        JsonObject place = order.getAsJsonObject(side);
        JsonObject address = new JsonObject();
        address.add("address", place.get("address"));
        address.add("location", place.get("location").deepCopy());
        JsonObject details = new JsonObject();
        if (side.equals("pickup") && store(order) != null) {
            address.addProperty("user_type", 2);
            details.add("name", store(order).get("name"));
            details.add("image_url", store(order).get("image_url"));
            details.add("phone", store(order).get("phone"));
        } else {
            address.addProperty("user_type", 7);
            details.add("name", place.get("name"));
        }
        address.add("user_details", details);
        JsonArray list = new JsonArray();
        list.add(address);
        return list;
    }

    private JsonObject store(JsonObject order) {
        return server.stores.store(order.get("store_id").getAsString());
    }

    private JsonObject provider(JsonObject order) {
        return data.getAsJsonObject("providers").getAsJsonObject(order.get("provider_id").getAsString());
    }

    private static boolean has(JsonObject order, String flag) {
        // An absent flag counts as false.
        return order.has(flag) && order.get(flag).getAsBoolean();
    }

    /**
     * A status history entry stamped with the current time from StandInServer.now().
     */
    private static JsonObject status(int status) {
        JsonObject entry = new JsonObject();
        entry.addProperty("status", status);
        entry.addProperty("date", StandInServer.now());
        return entry;
    }
}
