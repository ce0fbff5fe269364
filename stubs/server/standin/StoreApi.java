// Stand-in server area: the stores (stores.json), the one store list that orders and reviews refer to.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StoreApi {
    /** The stores; a test may read or change them. */
    public final JsonObject data = StandInServer.load("stores.json");

    StoreApi(StandInServer server) {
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
}
