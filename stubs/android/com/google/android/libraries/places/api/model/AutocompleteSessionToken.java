// Stand-in for the Places SDK (a Google web service reached through the SDK):
// AutocompleteSessionToken, a random token that groups the autocomplete requests of one search
// session. toString() gives the token as sent in the web service's "sessiontoken" parameter.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {

    private final String token;

    private AutocompleteSessionToken(String token) {
        this.token = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AutocompleteSessionToken && token.equals(((AutocompleteSessionToken) o).token);
    }

    @Override
    public int hashCode() {
        return token.hashCode();
    }

    @Override
    public String toString() {
        return token;
    }
}
