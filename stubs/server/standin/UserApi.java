// Stand-in server area: the user accounts (registration; login by email or phone with a password, or by the id of
// a social sign-in) and password recovery (a one-time code per user that the real server would text, its check,
// and the new password).
package standin;

import static standin.StandInServer.error;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserApi {
    static final int NOT_REGISTERED = 611, WRONG_PASSWORD = 612, WRONG_CODE = 613, INVALID_RESET = 614,
            EMAIL_TAKEN = 615, PHONE_TAKEN = 616;
    static final int LOGGED_IN = 611, CODE_SENT = 612, PASSWORD_CHANGED = 613, REGISTERED = 614;
    private static final String[] PUBLIC_FIELDS = {"id", "server_token", "first_name", "last_name", "email",
            "country_phone_code", "phone", "image_url"};
    private static final String[] REGISTER_FIELDS = {"first_name", "last_name", "email", "country_phone_code", "phone",
            "password", "social_id"};
    /** The users, as the seed lists them; passwords and tokens change as the endpoints run. */
    public final JsonObject users = StandInServer.load("users.json");
    /** The last login request, as it reached the server. */
    public StandInServer.Request lastLogin;
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    UserApi(StandInServer server) {
        server.on("api/user/login", request -> {
            lastLogin = request;
            boolean bySocial = "social".equals(request.get("login_by"));
            JsonObject user = bySocial ? bySocialId(request.get("social_id"))
                    : find(request.get("email"), request.get("country_phone_code"));
            if (user == null) {
                return error(NOT_REGISTERED);
            }
            // A user registered by a social sign-in has no password to log in with.
            if (!bySocial && (StandInServer.isBlank(request.get("password"))
                    || !user.get("password").getAsString().equals(request.get("password")))) {
                return error(WRONG_PASSWORD);
            }
            return loggedIn(user, LOGGED_IN);
        });
        server.on("api/user/register", request -> {
            if (find(request.get("email"), null) != null) {
                return error(EMAIL_TAKEN);
            }
            if (find(request.get("phone"), request.get("country_phone_code")) != null) {
                return error(PHONE_TAKEN);
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", String.format("5f1a%020d", users.getAsJsonArray("users").size() + 1));
            for (String field : REGISTER_FIELDS) {
                user.addProperty(field, request.get(field) == null ? "" : request.get(field));
            }
            user.addProperty("image_url", "");
            users.getAsJsonArray("users").add(user);
            return loggedIn(user, REGISTERED);
        });
        server.on("api/user/forgot_password", request -> {
            JsonObject user = find(request.get("phone"), null);
            if (user == null) {
                return error(NOT_REGISTERED);
            }
            codes.put(id(user), String.format("%06d", random.nextInt(1000000)));
            return success(CODE_SENT);
        });
        server.on("api/user/verify_forgot_password_otp", request -> {
            JsonObject user = find(request.get("phone"), null);
            if (user == null || !codes.containsKey(id(user)) || !codes.get(id(user)).equals(request.get("otp"))) {
                return error(WRONG_CODE);
            }
            codes.remove(id(user));
            JsonObject reply = success(0);
            reply.addProperty("id", id(user));
            reply.add("server_token", user.get("server_token"));
            return reply;
        });
        server.on("api/user/reset_password", request -> {
            JsonObject user = byId(request.get("id"));
            String password = request.get("password");
            if (user == null || !user.get("server_token").getAsString().equals(request.get("server_token"))
                    || password == null || password.length() < 6) {
                return error(INVALID_RESET);
            }
            user.addProperty("password", password);
            return success(PASSWORD_CHANGED);
        });
    }

    /** The one-time code kept for the user with this phone (what the real server would text), or null. */
    public String lastCode(String phone) {
        JsonObject user = find(phone, null);
        return user == null ? null : codes.get(id(user));
    }

    /** The user whose id (under idKey) and server token the request carries, or null: every area's session check. */
    public JsonObject signedIn(StandInServer.Request request, String idKey) {
        JsonObject user = byId(request.get(idKey));
        return user != null && user.get("server_token").getAsString().equals(request.get("server_token")) ? user : null;
    }

    /**
     * The user whose email is the login (ignoring case), or whose phone it is (digits only, without a
     * leading trunk 0), alone or after its calling code, and with that calling code when one is given.
     */
    private JsonObject find(String login, String callingCode) {
        if (login == null || login.trim().isEmpty()) {
            return null;
        }
        String digits = login.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        for (JsonElement element : users.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            String code = user.get("country_phone_code").getAsString();
            String phone = user.get("phone").getAsString();
            boolean codeMatches = callingCode == null || callingCode.equals(code);
            if (login.trim().equalsIgnoreCase(user.get("email").getAsString())
                    || codeMatches && !digits.isEmpty() && (digits.equals(phone) || digits.equals(code.substring(1) + phone))) {
                return user;
            }
        }
        return null;
    }

    /** The user whose social sign-in id this is, or null. */
    private JsonObject bySocialId(String socialId) {
        if (StandInServer.isBlank(socialId)) {
            return null;
        }
        for (JsonElement element : users.getAsJsonArray("users")) {
            JsonElement id = element.getAsJsonObject().get("social_id");
            if (id != null && id.getAsString().equals(socialId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new server token for the user, and the reply of a login: the message and the user's public fields. */
    private static JsonObject loggedIn(JsonObject user, int message) {
        user.addProperty("server_token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject reply = success(message);
        JsonObject publicUser = new JsonObject();
        for (String field : PUBLIC_FIELDS) {
            publicUser.add(field, user.get(field));
        }
        reply.add("user", publicUser);
        return reply;
    }

    /** The user with this id, or null. */
    public JsonObject byId(String id) {
        for (JsonElement element : users.getAsJsonArray("users")) {
            if (id(element.getAsJsonObject()).equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static JsonObject success(int message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", message);
        return reply;
    }
}
