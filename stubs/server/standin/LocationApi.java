// Stand-in server area: places and delivery locations. Google's web services on the place data (geocode both ways,
// distance matrix, place autocomplete) and the app server's calls that store a cart's destination, list the courier
// vehicles and price a courier order from its distance, time and the vehicle's rates; a priced courier order is a cart
// (delivery type 2, no items) that payment and create_order take. The carts are the cart store's (CartApi), the users
// users.json's.
package standin;

import static standin.StandInServer.error;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocationApi {
    /** Error codes of the app server. */
    public static final int ERROR_INVALID_TOKEN = 999;
    public static final int ERROR_CART_NOT_FOUND = 962;
    public static final int ERROR_VEHICLE_NOT_FOUND = 651;
    /** Travel speed of the distance matrix, in metres per second (36 km/h). */
    static final double SPEED = 10.0;

    /** The place data and vehicles; a test may change them. */
    public final JsonObject data = StandInServer.load("places.json");
    private final StandInServer server;
    private int nextCourierCart = 1;

    LocationApi(StandInServer server) {
        this.server = server;
        // None of the three Google handlers reads a key parameter, so a request with no API key is
        // answered here; Google's web services answer REQUEST_DENIED when the key is missing or
        // invalid.
        server.on("maps/api/geocode/json", this::geocode);
        server.on("maps/api/distancematrix/json", this::distanceMatrix);
        server.on("maps/api/place/autocomplete/json", this::autocomplete);
        server.on("api/user/change_delivery_address", this::changeDeliveryAddress);
        server.on("api/user/get_courier_order_invoice", this::courierOrderInvoice);
        server.on("api/user/get_vehicles", this::vehicles);
    }

    /** The destinations stored for a cart, or null for an unknown cart. */
    public JsonArray destinationsOf(String cartId) {
        JsonObject cart = server.carts.cart("cart_id", cartId);
        return cart == null ? null : cart.getAsJsonArray("destination_addresses");
    }

    /** "latlng" gives the address of the nearest place; "address" gives the place it names. */
    private JsonElement geocode(StandInServer.Request request) {
        JsonObject place = null;
        if (request.get("latlng") != null) {
            double[] point = point(request.get("latlng"));
            if (point == null) {
                return status("INVALID_REQUEST");
            }
            // Reverse geocoding here returns only the one nearest stored place, however far off it
            // is, whereas Google's geocoder returns a list of results for the point.
            place = places().stream().min(Comparator.comparingDouble(p -> metres(point, position(p)))).orElse(null);
        } else if (request.get("address") != null) {
            place = named(request.get("address"));
        } else {
            return status("INVALID_REQUEST");
        }
        if (place == null) {
            return status("ZERO_RESULTS");
        }
        JsonObject result = new JsonObject();
        result.addProperty("place_id", place.get("place_id").getAsString());
        result.addProperty("formatted_address", place.get("address").getAsString());
        JsonObject location = new JsonObject();
        location.addProperty("lat", place.get("lat").getAsDouble());
        location.addProperty("lng", place.get("lng").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        result.add("geometry", geometry);
        JsonArray components = new JsonArray();
        components.add(component(place.get("city").getAsString(), place.get("city_code").getAsString(), "locality"));
        components.add(component(place.get("department").getAsString(), place.get("department").getAsString(), "administrative_area_level_2"));
        components.add(component(place.get("region").getAsString(), place.get("region").getAsString(), "administrative_area_level_1"));
        components.add(component(place.get("country").getAsString(), place.get("country_code").getAsString(), "country"));
        result.add("address_components", components);
        JsonObject reply = status("OK");
        JsonArray results = new JsonArray();
        results.add(result);
        reply.add("results", results);
        return reply;
    }

    /** The straight-line distance between each origin and destination, and the time it takes at SPEED. */
    private JsonElement distanceMatrix(StandInServer.Request request) {
        String origins = request.get("origins");
        String destinations = request.get("destinations");
        if (origins == null || destinations == null) {
            return status("INVALID_REQUEST");
        }
        JsonObject reply = status("OK");
        JsonArray originAddresses = new JsonArray();
        JsonArray destinationAddresses = new JsonArray();
        JsonArray rows = new JsonArray();
        for (String destination : destinations.split("\\|")) {
            destinationAddresses.add(destination);
        }
        for (String origin : origins.split("\\|")) {
            originAddresses.add(origin);
            JsonArray elements = new JsonArray();
            for (String destination : destinations.split("\\|")) {
                // Only "lat,lng" text is understood, so an origin or destination given as an
                // address gives NOT_FOUND here, whereas Google geocodes address text.
                double[] from = point(origin);
                double[] to = point(destination);
                JsonObject element = new JsonObject();
                if (from == null || to == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    // The distance is the great-circle line and the time assumes a fixed 10 m/s,
                    // whereas Google measures along the road network with its own travel times.
                    long metres = Math.round(metres(from, to));
                    long seconds = Math.round(metres / SPEED);
                    element.addProperty("status", "OK");
                    element.add("distance", valueText(metres, String.format(Locale.US, "%.1f km", metres / 1000.0)));
                    // The text is always whole minutes plus "mins", so 30 s gives "1 mins" and
                    // 5400 s gives "90 mins", whereas Google writes forms such as "1 min" and "1
                    // hour 30 mins".
                    element.add("duration", valueText(seconds, Math.round(seconds / 60.0) + " mins"));
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        reply.add("origin_addresses", originAddresses);
        reply.add("destination_addresses", destinationAddresses);
        reply.add("rows", rows);
        return reply;
    }

    /** Places whose name or address contains the input, in the requested country, nearest the bias first. */
    private JsonElement autocomplete(StandInServer.Request request) {
        String input = String.valueOf(request.get("input")).trim().toLowerCase(Locale.ROOT);
        String components = request.get("components");
        String country = components != null && components.startsWith("country:") ? components.substring(8) : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places()) {
            // Every stored place whose name or address contains the input is returned, with no
            // cap, whereas Google's autocomplete gives at most five predictions.
            boolean matches = !input.isEmpty() && (lower(place, "name").contains(input) || lower(place, "address").contains(input));
            if (matches && (country == null || country.equalsIgnoreCase(place.get("country_code").getAsString()))) {
                found.add(place);
            }
        }
        String bias = request.get("locationbias");
        if (bias != null && bias.startsWith("rectangle:")) {
            String[] corners = bias.substring(10).split("\\|");
            double[] sw = point(corners[0]);
            double[] ne = point(corners[corners.length - 1]);
            if (sw != null && ne != null) {
                double[] centre = {(sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2};
                found.sort(Comparator.comparingDouble(p -> metres(centre, position(p))));
            }
        }
        if (found.isEmpty()) {
            return status("ZERO_RESULTS");
        }
        JsonArray predictions = new JsonArray();
        for (JsonObject place : found) {
            JsonObject prediction = new JsonObject();
            prediction.addProperty("place_id", place.get("place_id").getAsString());
            prediction.addProperty("description", description(place));
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", place.get("name").getAsString());
            formatting.addProperty("secondary_text", place.get("address").getAsString());
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        JsonObject reply = status("OK");
        reply.add("predictions", predictions);
        return reply;
    }

    /** Replaces the cart's destinations with the ones sent. */
    private JsonElement changeDeliveryAddress(StandInServer.Request request) {
        JsonObject cart = server.carts.cart("cart_id", request.get("cart_id"));
        if (cart == null) {
            return error(ERROR_CART_NOT_FOUND);
        }
        cart.add("destination_addresses", addresses(request, "destination_addresses"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    /** The addresses sent under this key, as a JSON array or its text. */
    private static JsonArray addresses(StandInServer.Request request, String key) {
        return StandInServer.array(request.body.get(key)).deepCopy();
    }

    /** A user must send a matching server token; a guest a cart token. */
    private boolean identified(StandInServer.Request request) {
        String userId = request.get("user_id");
        String cartToken = request.get("cart_unique_token");
        return userId != null && !userId.isEmpty() ? server.users.signedIn(request, "user_id") != null
                : cartToken != null && !cartToken.isEmpty();
    }

    /** The courier vehicles: their ids and names. */
    private JsonElement vehicles(StandInServer.Request request) {
        if (!identified(request)) {
            return error(ERROR_INVALID_TOKEN);
        }
        JsonArray vehicles = new JsonArray();
        for (JsonElement each : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = new JsonObject();
            vehicle.add("_id", each.getAsJsonObject().get("_id"));
            vehicle.add("name", each.getAsJsonObject().get("name"));
            vehicles.add(vehicle);
        }
        JsonObject reply = StandInServer.success();
        reply.add("vehicles", vehicles);
        return reply;
    }

    /**
     * Prices a courier order: base price plus the distance (km) and time (minutes) at the vehicle's rates, raised
     * to the vehicle's minimum fare when below it. The priced order is kept as the user's courier cart (the one the
     * request names, else a new one) with the addresses sent and the currency of the city sent.
     */
    private JsonElement courierOrderInvoice(StandInServer.Request request) {
        if (!identified(request)) {
            return error(ERROR_INVALID_TOKEN);
        }
        JsonObject vehicle = find("vehicles", "_id", request.get("vehicle_id"));
        if (vehicle == null) {
            return error(ERROR_VEHICLE_NOT_FOUND);
        }
        double km = Double.parseDouble(request.get("total_distance")) / 1000.0;
        double minutes = Double.parseDouble(request.get("total_time")) / 60.0;
        double price = vehicle.get("base_price").getAsDouble() + km * vehicle.get("price_per_km").getAsDouble()
                + minutes * vehicle.get("price_per_minute").getAsDouble();
        double minFare = vehicle.get("min_fare").getAsDouble();
        boolean minFareApplied = price < minFare;
        double deliveryPrice = Math.round((minFareApplied ? minFare : price) * 100) / 100.0;
        JsonObject payment = new JsonObject();
        payment.addProperty("total_delivery_price", deliveryPrice);
        payment.addProperty("total_cart_price", 0);
        payment.addProperty("tip_amount", 0);
        payment.addProperty("promo_payment", 0);
        payment.addProperty("total", deliveryPrice);
        payment.addProperty("is_min_fare_applied", minFareApplied);
        payment.addProperty("total_distance", Math.round(km * 100) / 100.0);
        payment.addProperty("total_time", Math.round(minutes * 100) / 100.0);
        payment.addProperty("is_distance_unit_mile", false);
        String userId = request.get("user_id") == null ? "" : request.get("user_id");
        JsonObject cart = server.carts.cart("cart_id", String.valueOf(request.get("cart_id")));
        if (cart == null || !PaymentApi.isCourier(cart) || !cart.get("user_id").getAsString().equals(userId)) {
            cart = new JsonObject();
            cart.addProperty("cart_id", "courier-cart-" + nextCourierCart);
            cart.addProperty("order_payment_id", "courier-op-" + nextCourierCart++);
            cart.addProperty("user_id", userId);
            cart.addProperty("delivery_type", 2);
            cart.add("items", new JsonArray());
            server.carts.data.getAsJsonArray("carts").add(cart);
        }
        cart.addProperty("total", deliveryPrice);
        cart.add("order_payment", payment.deepCopy());
        JsonObject city = server.stores.city(request.get("city_id"));
        cart.add("currency", city == null ? new JsonPrimitive("") : city.get("currency"));
        cart.add("pickup_addresses", addresses(request, "pickup_addresses"));
        cart.add("destination_addresses", addresses(request, "destination_addresses"));
        JsonObject reply = StandInServer.success();
        reply.add("order_payment", payment);
        reply.add("cart_id", cart.get("cart_id"));
        reply.add("order_payment_id", cart.get("order_payment_id"));
        return reply;
    }

    private List<JsonObject> places() {
        List<JsonObject> places = new ArrayList<>();
        data.getAsJsonArray("places").forEach(p -> places.add(p.getAsJsonObject()));
        return places;
    }

    /** The place the text names: its full description, else one whose description holds the text or whose name it holds. */
    private JsonObject named(String text) {
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        if (wanted.isEmpty()) {
            return null;
        }
        for (JsonObject place : places()) {
            if (description(place).toLowerCase(Locale.ROOT).equals(wanted)) {
                return place;
            }
        }
        for (JsonObject place : places()) {
            if (description(place).toLowerCase(Locale.ROOT).contains(wanted) || wanted.contains(lower(place, "name"))) {
                return place;
            }
        }
        return null;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String description(JsonObject place) {
        return place.get("name").getAsString() + ", " + place.get("address").getAsString();
    }

    private static String lower(JsonObject place, String key) {
        return place.get(key).getAsString().toLowerCase(Locale.ROOT);
    }

    private static double[] position(JsonObject place) {
        return new double[]{place.get("lat").getAsDouble(), place.get("lng").getAsDouble()};
    }

    /** "lat,lng" as numbers, or null when it is not a position. */
    private static double[] point(String text) {
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        component.add("types", types);
        return component;
    }

    private static JsonObject valueText(long value, String text) {
        JsonObject object = new JsonObject();
        object.addProperty("value", value);
        object.addProperty("text", text);
        return object;
    }

    private static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }
}
