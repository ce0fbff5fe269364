// Stand-in server area: the carts (carts.json), the one cart store that the location and payment areas share. A cart
// belongs to a user (user_id) and holds its order payment, total, items and destination addresses.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CartApi {
    /** The carts; a test may read or change them. */
    public final JsonObject data = StandInServer.load("carts.json");

    CartApi(StandInServer server) {
    }

    /** The cart whose field key has this value, or null. */
    public JsonObject cart(String key, String value) {
        for (JsonElement element : data.getAsJsonArray("carts")) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
