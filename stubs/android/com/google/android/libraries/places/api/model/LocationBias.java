// Stand-in for the Places SDK (a Google web service reached through the SDK): LocationBias, the
// area that autocomplete results are biased towards (RectangularBounds is the one kind used).
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
