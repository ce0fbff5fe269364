// Stand-in server area: the carts, the one cart store that the location and payment areas share; it starts empty. A cart
// belongs to a user (user_id) or a guest (cart_unique_token) and holds its store, items, destination, order payment
// and total. set_cart prices the items sent plus the delivery from the store to the destination at the city's rates
// (its reply also gives the store's city, hours and timezone, for a scheduled order);
// apply_promo_code takes a promo code of the store's city off the cart's total.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CartApi {
    public static final int ERROR_NO_STORE = 963, ERROR_EMPTY_CART = 964, ERROR_NO_PROMO = 981,
            ERROR_PROMO_MINIMUM = 982, ERROR_PROMO_OTHER_STORE = 983;
    /** The carts under "carts"; a test may read or change them. */
    public final JsonObject data = new JsonObject();
    private final StandInServer server;
    private int next = 1;

    CartApi(StandInServer server) {
        this.server = server;
        data.add("carts", new JsonArray());
        server.on("api/user/set_cart", this::setCart);
        server.on("api/user/apply_promo_code", this::applyPromoCode);
    }

    /** The cart whose field key has this value, or null. */
    public JsonObject cart(String key, String value) {
        for (JsonElement element : data.getAsJsonArray("carts")) {
            JsonObject cart = element.getAsJsonObject();
            if (cart.has(key) && cart.get(key).getAsString().equals(value)) {
                return cart;
            }
        }
        return null;
    }

    /** Replaces the user's (or guest's) cart with the items sent, priced with the delivery to the destination. */
    private JsonObject setCart(StandInServer.Request request) {
        String owner = request.get("user_id") != null ? "user_id" : "cart_unique_token";
        if (owner.equals("user_id") ? server.users.signedIn(request, "user_id") == null : StandInServer.isBlank(request.get(owner))) {
            return error(LocationApi.ERROR_INVALID_TOKEN);
        }
        JsonObject store = server.stores.store(request.get("store_id"));
        if (store == null) {
            return error(ERROR_NO_STORE);
        }
        JsonArray products = StandInServer.array(request.body.get("order_details"));
        double cartPrice = 0;
        for (JsonElement product : products) {
            for (JsonElement item : product.getAsJsonObject().getAsJsonArray("items")) {
                cartPrice += item.getAsJsonObject().get("total_item_and_specification_price").getAsDouble();
            }
        }
        if (cartPrice <= 0) {
            return error(ERROR_EMPTY_CART);
        }
        JsonArray destinations = StandInServer.array(request.body.get("destination_addresses"));
        JsonObject city = server.stores.city(store.get("city_id").getAsString());
        double km = 0;
        if (destinations.size() > 0) {
            JsonArray to = destinations.get(0).getAsJsonObject().getAsJsonArray("location");
            JsonArray from = store.getAsJsonArray("location");
            km = LocationApi.metres(new double[]{from.get(0).getAsDouble(), from.get(1).getAsDouble()},
                    new double[]{to.get(0).getAsDouble(), to.get(1).getAsDouble()}) / 1000;
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("total_cart_price", cartPrice);
        payment.addProperty("total_delivery_price", Math.round(city.get("delivery_base_price").getAsDouble()
                + km * city.get("delivery_price_per_km").getAsDouble()));
        payment.addProperty("tip_amount", 0);
        payment.addProperty("promo_payment", 0);
        payment.addProperty("total_time", store.get("delivery_time").getAsInt() + Math.round(km * 1000 / LocationApi.SPEED / 60));
        payment.addProperty("total_distance", Math.round(km * 100) / 100.0);
        JsonObject old = cart(owner, request.get(owner));
        if (old != null) {
            data.getAsJsonArray("carts").remove(old);
        }
        JsonObject cart = new JsonObject();
        cart.addProperty("cart_id", "cart-new-" + next);
        cart.addProperty("order_payment_id", "op-new-" + next++);
        cart.addProperty("user_id", owner.equals("user_id") ? request.get("user_id") : "");
        cart.addProperty("cart_unique_token", owner.equals("user_id") ? "" : request.get(owner));
        cart.add("store_id", store.get("id"));
        cart.add("currency", city.get("currency"));
        cart.add("order_payment", payment);
        cart.add("items", products);
        cart.add("destination_addresses", destinations);
        data.getAsJsonArray("carts").add(cart);
        JsonObject reply = invoice(cart);
        reply.add("city_id", store.get("city_id"));
        JsonObject hours = server.products.of(store.get("id").getAsString());
        if (hours != null) {
            reply.add("store_time", hours.get("store_time").deepCopy());
            reply.add("timezone", hours.get("timezone"));
        }
        return reply;
    }

    /** Takes the promo code's discount off the cart of the order payment: a percentage (type 1) or an amount. */
    private JsonObject applyPromoCode(StandInServer.Request request) {
        if (server.users.signedIn(request, "user_id") == null) {
            return error(LocationApi.ERROR_INVALID_TOKEN);
        }
        JsonObject cart = cart("order_payment_id", request.get("order_payment_id"));
        if (cart == null || !cart.get("user_id").getAsString().equals(request.get("user_id"))) {
            return error(LocationApi.ERROR_CART_NOT_FOUND);
        }
        JsonObject store = server.stores.store(cart.get("store_id").getAsString());
        JsonObject promo = null;
        for (JsonElement element : server.stores.data.getAsJsonArray("promo_codes")) {
            JsonObject each = element.getAsJsonObject();
            if (each.get("promo_code_name").getAsString().equalsIgnoreCase(String.valueOf(request.get("promo_code_name")).trim())
                    && each.get("city_id").equals(store.get("city_id"))) {
                promo = each;
            }
        }
        if (promo == null) {
            return error(ERROR_NO_PROMO);
        }
        if (promo.has("store_id") && !promo.get("store_id").equals(store.get("id"))) {
            return error(ERROR_PROMO_OTHER_STORE);
        }
        JsonObject payment = cart.getAsJsonObject("order_payment");
        double cartPrice = payment.get("total_cart_price").getAsDouble();
        if (flag(promo, "is_promo_have_minimum_amount_limit") && cartPrice < promo.get("promo_code_apply_on_minimum_amount").getAsDouble()) {
            return error(ERROR_PROMO_MINIMUM);
        }
        double value = promo.get("promo_code_value").getAsDouble();
        double discount = promo.get("promo_code_type").getAsInt() == 1 ? cartPrice * value / 100 : value;
        if (flag(promo, "is_promo_have_max_discount_limit")) {
            discount = Math.min(discount, promo.get("promo_code_max_discount_amount").getAsDouble());
        }
        payment.addProperty("promo_payment", Math.min(discount, cartPrice));
        return invoice(cart);
    }

    /** The cart's ids, currency and order payment with its total, which is also kept on the cart. */
    private static JsonObject invoice(JsonObject cart) {
        JsonObject payment = cart.getAsJsonObject("order_payment");
        double total = total(payment);
        cart.addProperty("total", total);
        JsonObject reply = success();
        reply.add("cart_id", cart.get("cart_id"));
        reply.add("order_payment_id", cart.get("order_payment_id"));
        reply.add("currency", cart.get("currency"));
        JsonObject invoice = payment.deepCopy();
        invoice.addProperty("total", total);
        reply.add("order_payment", invoice);
        return reply;
    }

    /** An order payment's total: the items and the delivery with the tip, less the promo. */
    static double total(JsonObject payment) {
        return payment.get("total_cart_price").getAsDouble() + payment.get("total_delivery_price").getAsDouble()
                + payment.get("tip_amount").getAsDouble() - payment.get("promo_payment").getAsDouble();
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

}
