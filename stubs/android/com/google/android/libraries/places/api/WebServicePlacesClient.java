// Stand-in for the Places SDK (a Google web service reached through the SDK): the PlacesClient
// that Places.createClient returns. It sends the autocomplete request to the Places web service
// with OkHttp on a background thread and completes a real Tasks API Task with the parsed
// predictions; the exact request/response contract is in the PlacesClient stand-in.
package com.google.android.libraries.places.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class WebServicePlacesClient implements PlacesClient {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String apiKey;

    WebServicePlacesClient(String apiKey) {
        this.apiKey = apiKey;
    }

    static String baseUrl() {
        String base = System.getProperty("google.maps.url", "https://maps.googleapis.com/maps/");
        return base.endsWith("/") ? base : base + "/";
    }

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        if (request == null) throw new NullPointerException("request must not be null");
        final TaskCompletionSource<FindAutocompletePredictionsResponse> source = new TaskCompletionSource<>();
        final String query = request.getQuery();
        if (query == null || query.isEmpty()) {
            source.setResult(FindAutocompletePredictionsResponse.newInstance(
                    Collections.<AutocompletePrediction>emptyList()));
            return source.getTask();
        }
        HttpUrl base = HttpUrl.parse(baseUrl() + "api/place/autocomplete/json");
        if (base == null) {
            source.setException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR,
                    "Bad google.maps.url: " + baseUrl())));
            return source.getTask();
        }
        HttpUrl.Builder url = base.newBuilder()
                .addQueryParameter("input", query)
                .addQueryParameter("key", apiKey);
        if (request.getCountry() != null && !request.getCountry().isEmpty()) {
            url.addQueryParameter("components", "country:" + request.getCountry().toLowerCase(Locale.US));
        }
        LocationBias bias = request.getLocationBias();
        if (bias instanceof RectangularBounds) {
            LatLng sw = ((RectangularBounds) bias).getSouthwest();
            LatLng ne = ((RectangularBounds) bias).getNortheast();
            url.addQueryParameter("locationbias", "rectangle:" + sw.latitude + "," + sw.longitude
                    + "|" + ne.latitude + "," + ne.longitude);
        }
        if (request.getSessionToken() != null) {
            url.addQueryParameter("sessiontoken", request.getSessionToken().toString());
        }
        HTTP.newCall(new Request.Builder().url(url.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                source.setException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR,
                        "Places request failed: " + e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        source.setException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR,
                                "Places request failed: HTTP " + response.code())));
                        return;
                    }
                    source.setResult(parse(body.string(), query));
                } catch (ApiException e) {
                    source.setException(e);
                } catch (IOException | JSONException e) {
                    source.setException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR,
                            "Unreadable Places reply: " + e)));
                }
            }
        });
        return source.getTask();
    }

    static FindAutocompletePredictionsResponse parse(String json, String query)
            throws JSONException, ApiException {
        JSONObject root = new JSONObject(json);
        String status = root.optString("status", "");
        List<AutocompletePrediction> list = new ArrayList<>();
        if ("ZERO_RESULTS".equals(status)) {
            return FindAutocompletePredictionsResponse.newInstance(list);
        }
        if (!"OK".equals(status)) {
            // Every status other than OK and ZERO_RESULTS becomes CommonStatusCodes.ERROR here,
            // whereas the SDK reports denied, over-limit and invalid requests with its own
            // PlacesStatusCodes values.
            throw new ApiException(new Status(CommonStatusCodes.ERROR,
                    status + ": " + root.optString("error_message", "")));
        }
        JSONArray predictions = root.optJSONArray("predictions");
        for (int i = 0; predictions != null && i < predictions.length(); i++) {
            JSONObject p = predictions.getJSONObject(i);
            String full = p.optString("description", "");
            JSONObject sf = p.optJSONObject("structured_formatting");
            String primary = sf != null ? sf.optString("main_text", full) : full;
            String secondary = sf != null ? sf.optString("secondary_text", "") : "";
            AutocompletePrediction.Builder b = AutocompletePrediction.builder(p.getString("place_id"))
                    .setFullText(full)
                    .setPrimaryText(primary)
                    .setSecondaryText(secondary);
            for (int[] m : matches(p.optJSONArray("matched_substrings"), full, query)) {
                b.addFullTextMatch(m[0], m[1]);
            }
            for (int[] m : matches(sf != null ? sf.optJSONArray("main_text_matched_substrings") : null,
                    primary, query)) {
                b.addPrimaryTextMatch(m[0], m[1]);
            }
            for (int[] m : matches(sf != null ? sf.optJSONArray("secondary_text_matched_substrings") : null,
                    secondary, query)) {
                b.addSecondaryTextMatch(m[0], m[1]);
            }
            list.add(b.build());
        }
        return FindAutocompletePredictionsResponse.newInstance(list);
    }

    private static List<int[]> matches(JSONArray given, String text, String query) {
        List<int[]> out = new ArrayList<>();
        if (given != null) {
            for (int i = 0; i < given.length(); i++) {
                JSONObject m = given.optJSONObject(i);
                if (m != null) out.add(new int[]{m.optInt("offset"), m.optInt("length")});
            }
            return out;
        }
        int at = text.toLowerCase(Locale.ROOT).indexOf(query.trim().toLowerCase(Locale.ROOT));
        if (at >= 0 && !query.trim().isEmpty()) out.add(new int[]{at, query.trim().length()});
        return out;
    }
}
