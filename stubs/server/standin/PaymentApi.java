// Stand-in server area: payments and the wallet (the app server's payment endpoints, which in turn talk to
// Stripe). It keeps the gateways, and for each user of users.json the wallet (balance, currency, use-wallet flag,
// history) and the saved cards; the carts with their payments are the cart store's (CartApi), and an order placed
// from a cart goes to the order area (OrderApi). Stripe's
// intents are made here as ids with client secrets ("seti_<n>_secret_<x>", "pi_<n>_secret_<x>"); the app confirms
// them with its Stripe SDK. Every call but the setup intent checks the user's id and server token (error 999 otherwise).
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;

/**
 * Registers its handlers with the server when constructed, and each handler except the setup
 * intent goes through withUser, which first gives an unknown user an empty USD wallet with no
 * cards or history. A card added to an empty list becomes the default, and paymentIntent needs a
 * default card: it records an unused intent of the given kind and amount under the id taken from
 * the secret. One counter numbers both card ids and secrets. An order is paid in two calls.
 * pay_order_payment stores a payment on the cart, with the wallet share taken as the smaller of
 * balance and total, and marks it paid for cash or a fully covered total. Otherwise it links a new
 * intent. create_order then accepts the cart only if that payment is paid or its intent id is sent
 * back. Only create_order takes the wallet share from the balance, records it in the history and
 * removes the cart.
 */
public class PaymentApi {
    static final String CARD_GATEWAY = "586f7db95847c8704f537bd5";

    /** The gateways and the users with their wallets and cards; a test may read or change it. */
    public final JsonObject data = StandInServer.load("payments.json");
    private final StandInServer server;
    /** Stripe intents made for payments: id -> {user, kind (wallet/order), amount, used}. */
    private final Map<String, JsonObject> intents = new HashMap<>();
    private final Random random = new Random();
    private int next = 1;

    PaymentApi(StandInServer server) {
        this.server = server;
        server.on("api/user/get_payment_gateway", request -> withUser(request, "user_id", (r, user) -> {
            JsonObject wallet = user.getAsJsonObject("wallet");
            JsonObject reply = success();
            reply.add("payment_gateway", data.get("gateways").deepCopy());
            reply.add("is_cash_payment_mode", data.get("is_cash_payment_mode"));
            reply.add("is_use_wallet", wallet.get("is_use_wallet"));
            reply.add("wallet_amount", wallet.get("amount"));
            reply.add("wallet_currency_code", wallet.get("currency_code"));
            return reply;
        }));
        server.on("api/user/toggle_wallet_use", request -> withUser(request, "user_id", (r, user) -> {
            JsonObject wallet = user.getAsJsonObject("wallet");
            boolean use = Boolean.parseBoolean(r.get("is_use_wallet"));
            if (use && wallet.get("amount").getAsDouble() <= 0) return error(551);
            wallet.addProperty("is_use_wallet", use);
            JsonObject reply = success();
            reply.addProperty("is_use_wallet", use);
            return reply;
        }));
        server.on("api/user/get_strip_setup_intent", request -> {
            if (!CARD_GATEWAY.equals(request.get("payment_id"))) return error(558);
            JsonObject reply = success();
            reply.addProperty("client_secret", secret("seti_"));
            return reply;
        });
        server.on("api/user/get_add_credit_card", request -> withUser(request, "user_id", (r, user) -> {
            if (!CARD_GATEWAY.equals(r.get("payment_id"))) return error(558);
            if (StandInServer.isBlank(r.get("payment_method")) || StandInServer.isBlank(r.get("last_four"))) return error(553);
            JsonArray cards = user.getAsJsonArray("cards");
            JsonObject card = new JsonObject();
            card.addProperty("id", "card-" + next++);
            card.addProperty("last_four", r.get("last_four"));
            card.addProperty("card_type", r.get("card_type"));
            card.addProperty("name", r.get("name"));
            card.addProperty("payment_method", r.get("payment_method"));
            card.addProperty("is_default", cards.size() == 0);
            cards.add(card);
            JsonObject reply = message(552);
            reply.add("card", card.deepCopy());
            return reply;
        }));
        server.on("api/user/get_all_credit_cards", request -> withUser(request, "user_id", (r, user) -> {
            JsonObject reply = success();
            reply.add("cards", user.get("cards").deepCopy());
            return reply;
        }));
        server.on("api/user/select_credit_card", request -> withUser(request, "user_id", (r, user) -> {
            JsonObject card = card(user, r.get("card_id"));
            if (card == null) return error(553);
            for (JsonElement each : user.getAsJsonArray("cards")) {
                each.getAsJsonObject().addProperty("is_default", each == card);
            }
            JsonObject reply = success();
            reply.add("card", card.deepCopy());
            return reply;
        }));
        server.on("api/user/delete_credit_card", request -> withUser(request, "user_id", (r, user) -> {
            JsonObject card = card(user, r.get("card_id"));
            if (card == null) return error(553);
            user.getAsJsonArray("cards").remove(card);
            return message(553);
        }));
        server.on("api/user/get_strip_payment_intent_wallet", request -> withUser(request, "user_id", (r, user) -> {
            if (!CARD_GATEWAY.equals(r.get("payment_id"))) return error(558);
            double amount = parse(r.get("amount"));
            if (amount <= 0) return error(557);
            return paymentIntent(user, r.get("user_id"), "wallet", amount);
        }));
        server.on("api/user/get_strip_payment_intent", request -> withUser(request, "user_id", (r, user) -> {
            JsonObject cart = cart(r, "order_payment_id");
            if (cart == null) return error(554);
            return paymentIntent(user, r.get("user_id"), "order", cart.get("total").getAsDouble());
        }));
        server.on("api/user/get_add_wallet_amount", request -> withUser(request, "user_id", (r, user) -> {
            JsonObject intent = intents.get(r.get("payment_intent_id"));
            double amount = parse(r.get("wallet"));
            if (intent == null || !intent.get("user").getAsString().equals(r.get("user_id"))
                    || !"wallet".equals(intent.get("kind").getAsString()) || intent.get("used").getAsBoolean()
                    || intent.get("amount").getAsDouble() != amount) {
                return error(555);
            }
            intent.addProperty("used", true);
            JsonObject wallet = user.getAsJsonObject("wallet");
            double balance = wallet.get("amount").getAsDouble() + amount;
            wallet.addProperty("amount", balance);
            addHistory(user, 1, 2, "Added by card ending " + r.get("last_four"), amount, balance);
            JsonObject reply = message(551);
            reply.addProperty("wallet", balance);
            reply.add("wallet_currency_code", wallet.get("currency_code"));
            return reply;
        }));
        server.on("api/user/pay_order_payment", request -> withUser(request, "user_id", (r, user) -> {
            JsonObject cart = cart(r, "order_payment_id");
            if (cart == null) return error(554);
            if (cart.getAsJsonArray("items").size() == 0 && !isCourier(cart)) return error(556);
            boolean cash = Boolean.parseBoolean(r.get("is_payment_mode_cash"));
            if (cash && !data.get("is_cash_payment_mode").getAsBoolean()) return error(558);
            JsonObject wallet = user.getAsJsonObject("wallet");
            double total = cart.get("total").getAsDouble();
            double fromWallet = wallet.get("is_use_wallet").getAsBoolean()
                    ? Math.min(wallet.get("amount").getAsDouble(), total) : 0;
            JsonObject payment = new JsonObject();
            payment.addProperty("is_payment_mode_cash", cash);
            payment.addProperty("wallet_payment", fromWallet);
            payment.addProperty("remaining", total - fromWallet);
            cart.add("payment", payment);
            // Cash is paid at delivery and a wallet that covers the total needs no card: both are settled.
            if (cash || total - fromWallet <= 0) {
                payment.addProperty("paid", true);
                JsonObject reply = message(554);
                reply.addProperty("is_payment_paid", true);
                return reply;
            }
            if (!CARD_GATEWAY.equals(r.get("payment_id"))) return error(558);
            JsonObject reply = paymentIntent(user, r.get("user_id"), "order", total - fromWallet);
            if (reply.get("success").getAsBoolean()) {
                payment.addProperty("paid", false);
                payment.addProperty("intent_id", intentId(reply.get("client_secret").getAsString()));
                reply.addProperty("is_payment_paid", false);
            }
            return reply;
        }));
        server.on("api/user/create_order", request -> withUser(request, "user_id", (r, user) -> {
            JsonObject cart = cart(r, "cart_id");
            if (cart == null) return error(554);
            if (cart.getAsJsonArray("items").size() == 0 && !isCourier(cart)) return error(556);
            JsonObject payment = cart.getAsJsonObject("payment");
            boolean settled = payment != null && (payment.get("paid").getAsBoolean()
                    || (payment.has("intent_id") && payment.get("intent_id").getAsString().equals(r.get("payment_intent_id"))));
            if (!settled) return error(555);
            double fromWallet = payment.get("wallet_payment").getAsDouble();
            JsonObject order = server.orders.place(cart, r, payment.get("is_payment_mode_cash").getAsBoolean());
            order.addProperty("wallet_payment", fromWallet);
            if (fromWallet > 0) {
                JsonObject wallet = user.getAsJsonObject("wallet");
                double balance = wallet.get("amount").getAsDouble() - fromWallet;
                wallet.addProperty("amount", balance);
                addHistory(user, 2, 4, "Order " + order.get("id").getAsString(), fromWallet, balance);
            }
            server.carts.data.getAsJsonArray("carts").remove(cart);
            return message(555);
        }));
        server.on("api/user/get_wallet_history", request -> withUser(request, "id", (r, user) -> {
            JsonObject reply = success();
            reply.add("wallet_history", user.get("history").deepCopy());
            return reply;
        }));
    }

    /**
     * The user's payment data (an empty wallet for a user without any), once the id (under idKey) and the server
     * token match a user of users.json; else error 999.
     */
    private JsonObject withUser(StandInServer.Request request, String idKey,
                                BiFunction<StandInServer.Request, JsonObject, JsonObject> answer) {
        if (server.users.signedIn(request, idKey) == null) {
            return error(999);
        }
        String id = request.get(idKey);
        JsonObject users = data.getAsJsonObject("users");
        if (!users.has(id)) {
            JsonObject user = StandInServer.GSON.fromJson("{\"wallet\":{\"amount\":0.0,\"currency_code\":\"USD\",\"is_use_wallet\":false},"
                    + "\"history\":[],\"cards\":[]}", JsonObject.class);
            users.add(id, user);
        }
        return answer.apply(request, users.getAsJsonObject(id));
    }

    /** The cart of the cart store whose key (cart_id or order_payment_id) the request names, if it is the user's. */
    private JsonObject cart(StandInServer.Request request, String key) {
        JsonObject cart = server.carts.cart(key, request.get(key));
        return cart != null && cart.get("user_id").getAsString().equals(request.get("user_id")) ? cart : null;
    }

    /** A courier order's cart (delivery type 2), which carries no items. */
    static boolean isCourier(JsonObject cart) {
        return cart.has("delivery_type") && cart.get("delivery_type").getAsInt() == 2;
    }

    /** A payment intent for the user's default card (error 552 without one). */
    private JsonObject paymentIntent(JsonObject user, String userId, String kind, double amount) {
        JsonObject card = null;
        for (JsonElement each : user.getAsJsonArray("cards")) {
            if (each.getAsJsonObject().get("is_default").getAsBoolean()) card = each.getAsJsonObject();
        }
        if (card == null) return error(552);
        String secret = secret("pi_");
        JsonObject intent = new JsonObject();
        intent.addProperty("user", userId);
        intent.addProperty("kind", kind);
        intent.addProperty("amount", amount);
        intent.addProperty("used", false);
        intents.put(intentId(secret), intent);
        JsonObject reply = success();
        reply.addProperty("client_secret", secret);
        reply.add("payment_method", card.get("payment_method"));
        return reply;
    }

    private void addHistory(JsonObject user, int status, int commentId, String description, double amount, double total) {
        JsonArray history = user.getAsJsonArray("history");
        int uniqueId = 1;
        for (JsonElement row : history) {
            uniqueId = Math.max(uniqueId, row.getAsJsonObject().get("unique_id").getAsInt() + 1);
        }
        String currency = user.getAsJsonObject("wallet").get("currency_code").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("unique_id", uniqueId);
        row.addProperty("created_at", StandInServer.now());
        row.addProperty("wallet_status", status);
        row.addProperty("wallet_comment_id", commentId);
        row.addProperty("wallet_description", description);
        row.addProperty("added_wallet", amount);
        row.addProperty("total_wallet_amount", total);
        row.addProperty("current_rate", 1.0);
        row.addProperty("from_currency_code", currency);
        row.addProperty("to_currency_code", currency);
        history.add(row);
    }

    private static JsonObject card(JsonObject user, String cardId) {
        for (JsonElement each : user.getAsJsonArray("cards")) {
            if (each.getAsJsonObject().get("id").getAsString().equals(cardId)) return each.getAsJsonObject();
        }
        return null;
    }

    private String secret(String prefix) {
        return prefix + next++ + "_secret_" + Integer.toHexString(random.nextInt() | 0x10000000);
    }

    private static String intentId(String secret) {
        return secret.substring(0, secret.indexOf("_secret_"));
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }


    private static JsonObject message(int code) {
        JsonObject reply = success();
        reply.addProperty("message", code);
        return reply;
    }
}
