// Stand-in for the Google Maps SDK (Google Play services on the device): the callback that
// MapView.getMapAsync calls on the main looper once the GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
