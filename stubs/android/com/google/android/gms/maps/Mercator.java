// Stand-in for the Google Maps SDK (Google Play services on the device): the Web Mercator
// arithmetic (256 dp tiles) that the stand-in map uses to turn screen pixels into coordinates
// and back. Package-private helper, not an SDK type.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

final class Mercator {

    static final double TILE_DP = 256.0;
    private static final double MAX_LAT = 85.05112878;

    private Mercator() {
    }

    /** Longitude to world x in [0, 1). */
    static double x(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude to world y in [0, 1], 0 at the top (north). */
    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return 90.0 - 360.0 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
    }

    static double worldPx(float zoom, float density) {
        return TILE_DP * density * Math.pow(2, zoom);
    }

    /** Screen offset in px from the map centre of a point, for the given camera (tilt ignored). */
    static double[] toScreenOffset(CameraPosition camera, LatLng point, float density) {
        double world = worldPx(camera.zoom, density);
        double dx = x(point.longitude) - x(camera.target.longitude);
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        dx *= world;
        double dy = (y(point.latitude) - y(camera.target.latitude)) * world;
        double b = Math.toRadians(camera.bearing);
        return new double[]{dx * Math.cos(b) + dy * Math.sin(b), -dx * Math.sin(b) + dy * Math.cos(b)};
    }

    /** The point shown at the given px offset from the map centre. */
    static LatLng fromScreenOffset(CameraPosition camera, double sx, double sy, float density) {
        double world = worldPx(camera.zoom, density);
        double b = Math.toRadians(camera.bearing);
        double dx = (sx * Math.cos(b) - sy * Math.sin(b)) / world;
        double dy = (sx * Math.sin(b) + sy * Math.cos(b)) / world;
        double wx = x(camera.target.longitude) + dx;
        double wy = Math.max(0, Math.min(1, y(camera.target.latitude) + dy));
        return new LatLng(latitude(wy), longitude(wx));
    }
}
