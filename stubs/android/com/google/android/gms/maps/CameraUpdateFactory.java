// Stand-in for the Google Maps SDK (Google Play services on the device): CameraUpdateFactory.
// Each update computes the new camera: newCameraPosition replaces it, newLatLngZoom keeps tilt
// and bearing, newLatLngBounds centres on the bounds (Web Mercator midpoint) at the largest zoom
// that fits them inside the map less the padding, with tilt and bearing 0.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        if (cameraPosition == null) throw new NullPointerException("cameraPosition must not be null");
        return new CameraUpdate((current, w, h, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        if (latLng == null) throw new NullPointerException("latLng must not be null");
        return new CameraUpdate((current, w, h, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /**
     * Before the map view is laid out, the SDK throws IllegalStateException when this update is
     * used, but this stub's GoogleMap falls back to the screen size, so a call that works here can
     * fail on a device.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        if (bounds == null) throw new NullPointerException("bounds must not be null");
        return new CameraUpdate((current, w, h, density) -> {
            double availW = Math.max(1, w - 2 * padding);
            double availH = Math.max(1, h - 2 * padding);
            double west = bounds.southwest.longitude;
            double east = bounds.northeast.longitude;
            double lngSpan = west <= east ? east - west : east + 360.0 - west;
            double ySouth = Mercator.y(bounds.southwest.latitude);
            double yNorth = Mercator.y(bounds.northeast.latitude);
            double tile = Mercator.TILE_DP * density;
            double zoom = GoogleMap.MAX_ZOOM;
            if (lngSpan > 0) zoom = Math.min(zoom, log2(availW / (tile * lngSpan / 360.0)));
            if (ySouth - yNorth > 0) zoom = Math.min(zoom, log2(availH / (tile * (ySouth - yNorth))));
            LatLng center = new LatLng(Mercator.latitude((ySouth + yNorth) / 2.0),
                    bounds.getCenter().longitude);
            return new CameraPosition(center, (float) zoom, 0f, 0f);
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
