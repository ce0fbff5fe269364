// Stand-in for the Google Maps SDK (Google Play services on the device): BitmapDescriptor, the
// image of a marker icon. Here it keeps the Bitmap it was made from (nothing is drawn).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
