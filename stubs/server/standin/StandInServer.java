// Stand-in for the app's server (the ApiInterface endpoints under api/user/) and for Google's web services
// (geocode, distance matrix, places under maps/api/): one small HTTP server on 127.0.0.1, started in-process by
// the start and by the tests. Each area of the API is a class of this package that keeps its data in memory,
// seeded from a JSON file beside it, and computes every reply from the request and that data. The areas share one
// user store (UserApi, users.json), one store list (StoreApi) and one cart store (CartApi).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class StandInServer {
    /** What an endpoint answers: a JSON reply computed from the request. */
    public interface Endpoint {
        JsonElement answer(Request request);
    }

    /** A request: its JSON body (or the text fields of a multipart body), query, headers and uploaded files. */
    public static class Request {
        public final JsonObject body = new JsonObject();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String get(String key) {
            String value = query.get(key);
            if (value != null) {
                return value;
            }
            JsonElement element = body.get(key);
            return element == null || element.isJsonNull() ? null : element.getAsString();
        }
    }

    private static StandInServer running;
    public static final Gson GSON = new Gson();
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    public SettingsApi settings;
    public PaymentApi payments;
    public UserApi users;
    public LocationApi locations;
    public OrderApi orders;
    public ReviewApi reviews;
    public StoreApi stores;
    public CartApi carts;
    public ProductApi products;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        reset();
    }

    /** Forgets every change: each area starts again from its data file. */
    public synchronized void reset() {
        endpoints.clear();
        settings = new SettingsApi(this);
        payments = new PaymentApi(this);
        users = new UserApi(this);
        locations = new LocationApi(this);
        orders = new OrderApi(this);
        reviews = new ReviewApi(this);
        stores = new StoreApi(this);
        carts = new CartApi(this);
        products = new ProductApi(this);
    }

    /**
     * The server of this process, started on first use; the app's server settings point at it.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = running.url();
        System.setProperty("api.base.url", url);
        System.setProperty("google.maps.url", url + "maps/");
        System.setProperty("image.base.url", url + "images/");
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Registers an endpoint under its path, e.g. "api/user/get_app_setting_detail". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put("/" + path, endpoint);
    }

    /** A successful reply. */
    public static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    /** A refusal with the error code whose text the app shows. */
    public static JsonObject error(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("error_code", code);
        return reply;
    }

    /** The server's time, in UTC, as its replies give times. */
    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A JSON array sent as an array or as its text; empty when missing. */
    static JsonArray array(JsonElement sent) {
        return sent == null || sent.isJsonNull() ? new JsonArray()
                : sent.isJsonArray() ? sent.getAsJsonArray() : JsonParser.parseString(sent.getAsString()).getAsJsonArray();
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Reads a data file of this package. */
    public static JsonObject load(String name) {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                status = 404;
                reply = "{\"success\":false,\"error_code\":404}";
            } else {
                reply = GSON.toJson(endpoint.answer(parse(exchange)));
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = "{\"success\":false,\"message\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        exchange.getRequestHeaders().forEach((key, values) -> request.headers.put(key.toLowerCase(), values.get(0)));
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                request.query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buffer);
        byte[] body = buffer.toByteArray();
        String type = String.valueOf(request.headers.get("content-type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> request.body.add(e.getKey(), e.getValue()));
        } else if (type.contains("boundary=")) {
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), request);
        }
        return request;
    }

    /** Text parts go into the body as fields, file parts into files (several under one name are numbered). */
    private static void parseMultipart(String body, String boundary, Request request) {
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = between(head, "name=\"");
            String fileName = between(head, "filename=\"");
            if (fileName == null) {
                request.body.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                request.files.put(name + "#" + request.files.size(), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static String between(String text, String start) {
        int from = text.indexOf(start);
        return from < 0 ? null : text.substring(from + start.length(), text.indexOf('"', from + start.length()));
    }
}
