// Stand-in for the Google Maps SDK (Google Play services on the device): CameraUpdate, a camera
// move made by CameraUpdateFactory. GoogleMap applies it to its current camera and view size to
// get the new CameraPosition.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /** How the new camera follows from the current one and the map's size in pixels. */
    interface Move {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
