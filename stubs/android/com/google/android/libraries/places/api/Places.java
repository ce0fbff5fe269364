// Stand-in for the Places SDK (a Google web service reached through the SDK): Places, the entry
// point. initialize(Context, apiKey) keeps the API key (it must not be empty, as in the SDK);
// createClient(Context) needs initialize first and returns a PlacesClient that talks to the
// Places web service (contract in PlacesClient).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static volatile String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        // Past this null check the context is ignored here, whereas the SDK does use the context
        // it is given.
        if (context == null) throw new NullPointerException("Context must not be null.");
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        Places.apiKey = apiKey;
    }

    public static PlacesClient createClient(Context context) {
        if (context == null) throw new NullPointerException("Context must not be null.");
        String key = apiKey;
        if (key == null) throw new IllegalStateException("Places must be initialized first.");
        return new WebServicePlacesClient(key);
    }
}
