/*
 * Wraps LocationManager in a callback style. onStart posts a connect step that reports to the
 * registered LocationCallbacks. getLastLocation picks the most recent cached fix among the enabled
 * providers. checkLocationSettings either reports the enabled providers or sends the user to the
 * system location settings. Every answer is posted through mainHandler, so listeners run on a
 * later main-looper turn even when the answer is known at once; setLocationCallbacks must come
 * before the posted connect runs, or that connect is dropped.
 */
package com.veldedor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

/**
 * The device's location for the map screens, on Android's location service: started with the screen, it
 * reports the connection to LocationCallbacks; it gives the last known position and checks that location is
 * switched on. The "requesting" flag tells a screen that one of its location requests is under way.
 * Every answer arrives on the main looper.
 */
public class LocationHelper {

    /**
     * Receives the result of the connect step; onConnected always gets a null bundle.
     */
    public interface LocationCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult connectionResult);

        void onLocationChanged(Location location);
    }

    /**
     * Called when location could not be switched on from the app.
     */
    public interface PermissionCallback {
        void onResult();
    }

    /**
     * Null when the system offers no location service. Each method checks for this and treats it
     * as no location.
     */
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationCallbacks locationCallbacks;
    private boolean requestingLocationUpdates;
    private final Runnable connect = new Runnable() {
        @Override
        public void run() {
            // With no callbacks registered, the connect is dropped and is not retried.
            if (locationCallbacks == null) {
                return;
            }
            if (locationManager == null) {
                // A missing location service is reported as a failed connection with
                // SERVICE_MISSING.
                locationCallbacks.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            } else {
                locationCallbacks.onConnected(null);
            }
        }
    };

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationCallbacks(LocationCallbacks locationCallbacks) {
        this.locationCallbacks = locationCallbacks;
    }

    public boolean isRequestingLocationUpdates() {
        return requestingLocationUpdates;
    }

    public void setRequestingLocationUpdates(boolean requestingLocationUpdates) {
        this.requestingLocationUpdates = requestingLocationUpdates;
    }

    /**
     * Connects on the next main-looper turn; onConnected follows.
     */
    public void onStart() {
        // Removing first keeps repeated onStart calls from queueing several connects, so
        // onConnected fires once per start.
        mainHandler.removeCallbacks(connect);
        mainHandler.post(connect);
    }

    public void onStop() {
        // Cancels a connect that was posted but has not yet run. One that already ran is not
        // undone.
        mainHandler.removeCallbacks(connect);
    }

    /**
     * The newest last known position of the enabled providers, or null when there is none or neither location
     * permission is granted.
     */
    public void getLastLocation(Context context, final OnSuccessListener<Location> listener) {
        Location best = null;
        // Either permission is enough. With neither granted, no provider is asked and the listener
        // gets null.
        if (locationManager != null && (isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            // getProviders(true) lists only enabled providers, and the fix with the largest
            // getTime wins. For example, a gps fix with time 2000 beats a network fix with time
            // 1000.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        // Copied into a final local so the posted lambda can capture it.
        final Location lastLocation = best;
        // Posted rather than called, so the listener always runs after this method has returned.
        mainHandler.post(() -> listener.onSuccess(lastLocation));
    }

    /**
     * When location is on, the listener gets the enabled providers. When it is off, the location settings
     * screen opens for a result under requestCode, or, where the device has no such screen, the permission
     * callback runs.
     */
    public void checkLocationSettings(Activity activity, int requestCode, final OnSuccessListener<Object> listener,
                                      final PermissionCallback permissionCallback) {
        // LocationManagerCompat also answers on platforms whose LocationManager lacks
        // isLocationEnabled.
        if (locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager)) {
            final List<String> providers = locationManager.getProviders(true);
            // The provider list is read now and delivered on the next main-looper turn.
            mainHandler.post(() -> listener.onSuccess(providers));
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The settings screen opens only if some activity handles the intent. The caller learns
        // the outcome in onActivityResult under requestCode.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            // The method reference is taken here, so a null permissionCallback throws now rather
            // than on the looper.
            mainHandler.post(permissionCallback::onResult);
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
