// Stand-in server area: the app settings that the splash screen fetches (languages, version code, update flags).
package standin;

import com.google.gson.JsonObject;

public class SettingsApi {
    /** The settings the server answers; a test or a try may change them. */
    public final JsonObject settings = StandInServer.load("settings.json");

    SettingsApi(StandInServer server) {
        server.on("api/user/get_app_setting_detail", request -> {
            JsonObject reply = settings.deepCopy();
            reply.addProperty("success", true);
            return reply;
        });
    }
}
