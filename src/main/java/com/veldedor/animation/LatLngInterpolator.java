/*
 * Interpolates between two map positions by a fraction, for gliding a marker from one fix to the
 * next.
 */
package com.veldedor.animation;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point a given fraction of the way between two map positions, used to glide a marker from one
 * fix to the next.
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng from, LatLng to);

    /**
     * Straight-line steps in latitude and longitude; the longitude takes the short way across the
     * 180th meridian.
     */
    class LatLngLinearInterpolator implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            // Latitude is a plain linear blend; a fraction of 0 gives from and a fraction of 1
            // gives to.
            double lat = (to.latitude - from.latitude) * fraction + from.latitude;
            double lngDelta = to.longitude - from.longitude;
            // For example, going from 170 to -170 gives a delta of -340, which becomes +20, so a
            // fraction of 0.5 gives longitude 180 instead of 0.
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + from.longitude;
            return new LatLng(lat, lng);
        }
    }
}
