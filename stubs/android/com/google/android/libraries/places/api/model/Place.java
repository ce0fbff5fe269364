// Stand-in for the Places SDK (a Google web service reached through the SDK): Place, with the
// Place.Field values the app names when it lists the place data it wants.
package com.google.android.libraries.places.api.model;

public abstract class Place {

    /**
     * Only three constants exist here, while the SDK's Place.Field has many more, such as ADDRESS.
     */
    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }

    Place() {
    }
}
