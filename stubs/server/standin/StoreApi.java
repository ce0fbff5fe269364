// Stand-in server area: the stores (stores.json), the one store list that orders and reviews refer to, with the cities
// they serve and each city's ads, promo codes and delivery categories. get_store_list finds the city whose area holds
// the position sent and answers its stores, nearest first with their distance, their reviews' average rating and the
// names of the items they sell (ProductApi).
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StoreApi {
    public static final int ERROR_NO_SERVICE = 971;
    /** The cities, stores, ads, promo codes and deliveries; a test may read or change them. */
    public final JsonObject data = StandInServer.load("stores.json");
    private final StandInServer server;

    StoreApi(StandInServer server) {
        this.server = server;
        server.on("api/user/get_store_list", this::storeList);
    }

    /** The store with this id, or null. */
    public JsonObject store(String id) {
        for (JsonElement element : data.getAsJsonArray("stores")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The city with this id, or null. */
    public JsonObject city(String id) {
        for (JsonElement element : data.getAsJsonArray("cities")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject storeList(StandInServer.Request request) {
        if (request.get("user_id") != null && server.users.signedIn(request, "user_id") == null) {
            return error(LocationApi.ERROR_INVALID_TOKEN);
        }
        double[] at = {Double.parseDouble(request.get("latitude")), Double.parseDouble(request.get("longitude"))};
        JsonObject city = null;
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject each = element.getAsJsonObject();
            double[] centre = {each.get("lat").getAsDouble(), each.get("lng").getAsDouble()};
            if (LocationApi.metres(at, centre) <= each.get("radius_km").getAsDouble() * 1000) {
                city = each;
            }
        }
        if (city == null) {
            return error(ERROR_NO_SERVICE);
        }
        String cityId = city.get("id").getAsString();
        List<JsonObject> stores = new ArrayList<>();
        for (JsonObject store : inCity("stores", cityId)) {
            JsonObject item = store.deepCopy();
            JsonArray location = store.getAsJsonArray("location");
            double km = LocationApi.metres(at, new double[]{location.get(0).getAsDouble(), location.get(1).getAsDouble()}) / 1000;
            item.addProperty("distance", Math.round(km * 10) / 10.0);
            item.addProperty("rate", Math.round(server.reviews.averageRating(store.get("id").getAsString()) * 10) / 10.0);
            item.add("currency", city.get("currency"));
            item.add("product_item_name_list", server.products.itemNames(store.get("id").getAsString()));
            stores.add(item);
        }
        stores.sort(Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));
        JsonObject reply = success();
        reply.addProperty("city_id", cityId);
        reply.add("country_id", city.get("country_id"));
        reply.add("currency", city.get("currency"));
        reply.add("currency_code", city.get("currency_code"));
        reply.addProperty("server_time", StandInServer.now());
        reply.add("stores", StandInServer.GSON.toJsonTree(stores));
        for (String list : new String[]{"ads", "promo_codes", "deliveries"}) {
            reply.add(list, StandInServer.GSON.toJsonTree(inCity(list, cityId)));
        }
        return reply;
    }

    private List<JsonObject> inCity(String list, String cityId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("city_id").getAsString().equals(cityId)) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }
}
