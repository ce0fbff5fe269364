// Stand-in for the Google Maps SDK (Google Play services on the device): BitmapDescriptorFactory,
// which turns a Bitmap into a marker icon. The SDK copies the pixels, so this keeps a copy too.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * This works at any time here, while the SDK throws until the Maps SDK is initialised.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image must not be null");
        Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
        return new BitmapDescriptor(image.copy(config, false));
    }
}
