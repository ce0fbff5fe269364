/*
 * Builds Retrofit clients and OkHttp request bodies for API calls, and converts objects to JSON.
 * getRetrofit lazily creates one shared instance whose interceptor adds the static language value
 * as a "lang" header on each request. setLanguage changes that value and clears the cached
 * instance so the next getRetrofit call rebuilds it, while saveLanguage and restoreLanguage carry
 * the value through a Bundle. The conversion helpers share one Gson, created by whichever of them
 * runs first. The instance methods return fresh, uncached Retrofit objects for a given base URL or
 * a fixed language code.
 */
package com.veldedor.parser;

import android.content.Context;
import android.os.Bundle;

import com.veldedor.utils.AppLogger;
import com.samalife.user.R;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    public static MediaType anyMediaType = MediaType.parse("placeholder/*");
    private static MediaType multipartMediaType = MediaType.parse("multipart/form-data");
    private static Gson gson;
    private static Retrofit retrofit = null;
    private static String language;

    /**
     * Serializes through a Gson tree, prints it and reparses with org.json. An object that
     * serializes to {...} rather than [...] makes the JSONArray constructor throw, so the error is
     * logged and null is returned.
     */
    public static JSONArray toJsonArray(Object obj) {
        if (gson == null) {
            gson = new Gson();
        }
        try {
            return new JSONArray(String.valueOf(gson.toJsonTree(obj)));
        } catch (JSONException e) {
            AppLogger.handleException("ApiClient", e);
            return null;
        }
    }

    public static String toJson(Object obj) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(obj);
    }

    /**
     * Produces one part per path, in list order and all under the field name "image_url", with the
     * file's own name as filename. An empty list gives an empty array.
     */
    public static MultipartBody.Part[] buildImageParts(ArrayList<String> pathsList) {
        MultipartBody.Part[] fileParts = new MultipartBody.Part[pathsList.size()];
        for (int i = 0; i < pathsList.size(); i++) {
            File file = new File(pathsList.get(i));
            RequestBody requestFile = RequestBody.create(multipartMediaType, file);
            fileParts[i] = MultipartBody.Part.createFormData("image_url", file.getName(), requestFile);
        }
        return fileParts;
    }

    /**
     * Built once and reused until setLanguage clears it. The scalars converter is registered
     * before Gson, and Retrofit uses the first factory that accepts a type, so String bodies and
     * responses stay plain text while other types go to Gson. The base URL comes from the
     * "api.base.url" system property when set.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder client = new OkHttpClient().newBuilder();
            client.connectTimeout(30, TimeUnit.SECONDS);
            client.readTimeout(20, TimeUnit.SECONDS);
            client.writeTimeout(20, TimeUnit.SECONDS);
            // Adds the current language header to every request
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    // The static field is read each time a request is sent, so the header carries
                    // the language current at that moment, not at build time.
                    builder.addHeader("lang", language);
                    return chain.proceed(builder.build());
                }
            });

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(client.build());
            builder.addConverterFactory(ScalarsConverterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.baseUrl(System.getProperty("api.base.url", "https://api.shopapp.example/"));
            retrofit = builder.build();
        }
        return retrofit;
    }

    public static RequestBody objectToRequestBody(Object obj) {
        if (gson == null) {
            gson = new Gson();
        }
        // The JSON text is sent with the multipart/form-data media type, matching the other
        // text-body helpers.
        return RequestBody.create(multipartMediaType, gson.toJson(obj));
    }

    public static RequestBody jsonToRequestBody(JSONObject json) {
        return RequestBody.create(multipartMediaType, json.toString());
    }

    /**
     * The part's filename is the app_name string resource, not the file's name. A null fileUri
     * makes the File constructor throw NullPointerException, which is logged, and null is
     * returned.
     */
    public static MultipartBody.Part buildFilePart(Context context, String fileUri, String key) {
        try {
            File file = new File(fileUri);
            RequestBody requestFile = RequestBody.create(anyMediaType, file);
            return MultipartBody.Part.createFormData(key, context.getResources().getString(R.string.app_name), requestFile);
        } catch (NullPointerException e) {
            AppLogger.handleException("ApiClient", e);
            return null;
        }
    }

    public static RequestBody stringToRequestBody(Object object) {
        // String.valueOf turns a null argument into the text "null", and 5 into "5".
        return RequestBody.create(multipartMediaType, String.valueOf(object));
    }

    public static void restoreLanguage(Bundle savedState) {
        // A null Bundle leaves the current language untouched.
        if (savedState != null) {
            language = savedState.getString("lang");
        }
    }

    public static void saveLanguage(Bundle outState) {
        if (outState != null) {
            outState.putString("lang", language);
        }
    }

    /**
     * Stores the id as text, e.g. 2 becomes "2", and drops the cached Retrofit so getRetrofit
     * builds a new one.
     */
    public static void setLanguage(int languageId) {
        language = String.valueOf(languageId);
        retrofit = null;
    }

    /**
     * Builds a Retrofit instance for the given base URL, with request logging disabled.
     * @param baseUrl - base URL
     * @return retrofit configured
     */
    public Retrofit createRetrofitForBaseUrl(String baseUrl) {
        // Logging is installed at level NONE. This client registers only the Gson converter and
        // adds no language header.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder client = new OkHttpClient().newBuilder();
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.readTimeout(20, TimeUnit.SECONDS);
        client.writeTimeout(20, TimeUnit.SECONDS);
        client.addInterceptor(loggingInterceptor);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client.build());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.baseUrl(baseUrl);
        return builder.build();
    }

    /**
     * The language code is captured once here, unlike getRetrofit, which reads the shared static
     * field on every request.
     */
    public Retrofit createRetrofitForLanguage(int languageCode) {
        OkHttpClient.Builder client = new OkHttpClient().newBuilder();
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.readTimeout(20, TimeUnit.SECONDS);
        client.writeTimeout(20, TimeUnit.SECONDS);
        // Adds the given language header to every request
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                builder.addHeader("lang", String.valueOf(languageCode));
                return chain.proceed(builder.build());
            }
        });

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client.build());
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.baseUrl(System.getProperty("api.base.url", "https://api.shopapp.example/"));
        return builder.build();
    }
}
