// Stand-in for the Google Maps SDK (Google Play services on the device): UiSettings, the map's
// on/off switches for its controls and gestures. The values are kept; the scroll-gesture switch
// (set by setAllGesturesEnabled) decides whether a drag on the MapView pans the camera.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled = false;
    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        // Only the scroll switch is kept; the SDK's call also turns zoom, tilt and rotate gestures
        // on or off.
        scrollGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
