// Stand-in server area: the products of the stores (products.json), for the stores of the one store list (StoreApi).
// It keeps, per store id, the product groups with their products and items (with their specifications), the store's
// opening times and its timezone. get_store_products answers the store's entry with the server's time (UTC) of the
// request; a store that the store list or this file doesn't hold gets error 872.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class ProductApi {
    /** The products per store id; a test or a try may read or change them. */
    public final JsonObject data = StandInServer.load("products.json");
    private final StandInServer server;

    ProductApi(StandInServer server) {
        this.server = server;
        server.on("api/user/get_store_products", this::getStoreProducts);
    }

    /** The store's entry (product groups, store_time, timezone), or null. */
    public JsonObject of(String storeId) {
        return storeId == null || !data.getAsJsonObject("stores").has(storeId) ? null
                : data.getAsJsonObject("stores").getAsJsonObject(storeId);
    }

    /** The names of the items the store sells. */
    JsonArray itemNames(String storeId) {
        JsonArray names = new JsonArray();
        JsonObject products = of(storeId);
        for (JsonElement group : products == null ? new JsonArray() : products.getAsJsonArray("product_groups")) {
            for (JsonElement product : group.getAsJsonObject().getAsJsonArray("products")) {
                for (JsonElement item : product.getAsJsonObject().getAsJsonArray("items")) {
                    names.add(item.getAsJsonObject().get("name"));
                }
            }
        }
        return names;
    }

    private JsonObject getStoreProducts(StandInServer.Request request) {
        String storeId = request.get("store_id");
        JsonObject products = of(storeId);
        if (products == null || server.stores.store(storeId) == null) {
            return error(872);
        }
        JsonObject reply = success();
        for (Map.Entry<String, JsonElement> field : products.entrySet()) {
            reply.add(field.getKey(), field.getValue().deepCopy());
        }
        reply.addProperty("server_time", StandInServer.now());
        return reply;
    }
}
