package com.veldedor.parser;

import android.content.Context;
import android.os.Bundle;

import com.veldedor.utils.AppLogger;
import com.samalife.user.R;

import f.c.c.f_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import k.a0;
import k.d0;
import k.e0;
import k.f0;
import k.x;
import k.y;
import k.z;

import n.u;
import n.z.a.a;
import n.z.b.k_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    public static y anyMediaType = y.f("placeholder/*");
    private static y multipartMediaType = y.f("multipart/form-data");
    private static f_2 gson;
    private static u retrofit = null;
    private static String language;

    public static JSONArray toJsonArray(Object obj) {
        if (gson == null) {
            gson = new f_2();
        }
        try {
            // If obj does not serialize to a JSON array (an object or a scalar, say),
            // JSONException is caught and null is returned.
            return new JSONArray(String.valueOf(gson.z(obj).a()));
        } catch (JSONException e) {
            AppLogger.handleException("ApiClient", e);
            return null;
        }
    }

    public static String toJson(Object obj) {
        if (gson == null) {
            gson = new f_2();
        }
        return gson.t(obj);
    }

    public static z.c[] buildImageParts(ArrayList<String> pathsList) {
        z.c[] fileParts = new z.c[pathsList.size()];
        for (int i = 0; i < pathsList.size(); i++) {
            File file = new File(pathsList.get(i));
            e0 requestFile = e0.c(y.f("multipart/form-data"), file);
            // Every part shares the field name "image_url", in list order; an empty list gives an
            // empty array.
            fileParts[i] = z.c.b("image_url", file.getName(), requestFile);
        }
        return fileParts;
    }

    public static u getRetrofit() {
        if (retrofit == null) {
            a0.a client = new a0().F();
            client.g(30, TimeUnit.SECONDS);
            client.J(20, TimeUnit.SECONDS);
            client.K(20, TimeUnit.SECONDS);
            // Adds the current language header to every request
            client.a(new x() {
                @Override
                public f0 a(x.a chain) throws IOException {
                    d0 request = chain.b();
                    d0.a builder = request.h();
                    // language is read when each request is sent, not when the client is built, so
                    // a later setLanguage or restoreLanguage also changes requests made through an
                    // already cached instance.
                    builder.a("lang", language);
                    return chain.f(builder.b());
                }
            });

            u.b builder = new u.b();
            builder.f(client.d());
            builder.a(k_2.f());
            builder.a(a.f());
            builder.b("https://api.shopapp.example/");
            retrofit = builder.d();
        }
        return retrofit;
    }

    public static e0 objectToRequestBody(Object obj) {
        if (gson == null) {
            gson = new f_2();
        }
        return e0.d(multipartMediaType, gson.t(obj));
    }

    public static e0 jsonToRequestBody(JSONObject json) {
        String jsonString = json.toString();
        return e0.d(multipartMediaType, jsonString);
    }

    public static z.c buildFilePart(Context context, String fileUri, String key) {
        try {
            File file = new File(fileUri);
            e0 requestFile = e0.c(anyMediaType, file);
            // The part's filename is always the app name string, never the file's own name.
            return z.c.b(key, context.getResources().getString(R.string.app_name), requestFile);
        } catch (NullPointerException e) {
            AppLogger.handleException("ApiClient", e);
            // Callers must handle null; for example, a null fileUri makes new File throw
            // NullPointerException.
            return null;
        }
    }

    public static e0 stringToRequestBody(Object object) {
        // String.valueOf turns a null argument into the four-character text "null".
        return e0.d(multipartMediaType, String.valueOf(object));
    }

    public static void restoreLanguage(Bundle mBundleRecyclerViewState) {
        if (mBundleRecyclerViewState != null) {
            // Bundle.getString returns null when "lang" is absent, so restoring from a bundle
            // without the key clears language rather than keeping it.
            language = mBundleRecyclerViewState.getString("lang");
        }
    }

    public static void saveLanguage(Bundle mBundleRecyclerViewState) {
        if (mBundleRecyclerViewState != null) {
            // The key must stay "lang" to match restoreLanguage.
            mBundleRecyclerViewState.putString("lang", language);
        }
    }

    public static void setLanguage(int languageId) {
        language = String.valueOf(languageId);
        // Clearing the cached instance makes the next getRetrofit call build a new one.
        retrofit = null;
    }

    /**
     * Builds a Retrofit instance for the given base URL, with request logging disabled.
     * @param baseUrl - base URL
     * @return retrofit configured
     */
    public u createRetrofitForBaseUrl(String baseUrl) {
        k.k0.a loggingInterceptor = new k.k0.a();
        loggingInterceptor.c(k.k0.a.a_2.NONE);
        a0.a client = new a0().F();
        client.g(30, TimeUnit.SECONDS);
        client.J(20, TimeUnit.SECONDS);
        client.K(20, TimeUnit.SECONDS);
        client.a(loggingInterceptor);
        a0 clientBuilder = client.d();

        u.b builder = new u.b();
        builder.f(clientBuilder);
        builder.a(a.f());
        builder.b(baseUrl);
        return builder.d();
    }

    public u createRetrofitForLanguage(int languageCode) {
        a0.a client = new a0().F();
        client.g(30, TimeUnit.SECONDS);
        client.J(20, TimeUnit.SECONDS);
        client.K(20, TimeUnit.SECONDS);
        // Adds the given language header to every request
        client.a(new x() {
            @Override
            public f0 a(x.a chain) throws IOException {
                d0 request = chain.b();
                d0.a builder = request.h();
                // The header value is fixed when this instance is built, and the instance is not
                // cached.
                builder.a("lang", String.valueOf(languageCode));
                return chain.f(builder.b());
            }
        });

        u.b builder = new u.b();
        builder.f(client.d());
        builder.a(k_2.f());
        builder.a(a.f());
        builder.b("https://api.shopapp.example/");
        return builder.d();
    }
}
