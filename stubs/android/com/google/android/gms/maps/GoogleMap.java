// Stand-in for the Google Maps SDK (Google Play services on the device): GoogleMap, the map
// model behind a MapView. Nothing is drawn; the state is kept and the callbacks are delivered:
// - camera: getCameraPosition; moveCamera applies the update at once; animateCamera moves the
//   camera over durationMs of the main looper's clock (the plain overload takes no time and ends
//   on the next main-looper turn); while an animation runs getCameraPosition reports the
//   in-between camera. A new move or animation cancels a running one (CancelableCallback.onCancel);
//   an animation that ends calls CancelableCallback.onFinish on the main looper.
// - after every camera change the OnCameraIdleListener runs once on the main looper (moves made in
//   one turn are folded into one idle event), as the SDK fires it when the camera settles.
// - zoom is clamped to [2, 21]; markers are kept (addMarker/Marker.remove); map type and UiSettings
//   are kept.
// - touches on the MapView: a drag pans the camera (if scroll gestures are on) and ends with an
//   idle event; a tap within 24 dp of a visible marker calls the OnMarkerClickListener, and if
//   that does not consume it the marker's info window opens and the camera animates onto it;
//   a tap elsewhere closes open info windows.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub never checks the calling thread, unlike the SDK, which throws IllegalStateException
 * when a GoogleMap method is called off the main thread; posted callbacks here still run on the
 * main looper.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * These are fixed zoom limits in this stub, while the SDK's limits depend on the map type and
     * the location and are reported by getMinZoomLevel and getMaxZoomLevel, which this stub does
     * not have.
     */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /**
     * A tap hits a marker when it lands within this radius of the marker's position. The SDK
     * instead tests the tap against the drawn icon, which by default sits above the position with
     * its anchor at the bottom centre, so a tap near the top of the icon can miss here.
     */
    private static final float TAP_RADIUS_DP = 24f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private boolean destroyed;
    private boolean dragging;

    // The running animation, if any.
    private CameraPosition animFrom;
    private CameraPosition animTo;
    private long animStart;
    private long animDuration;
    private CancelableCallback animCallback;
    private Runnable animEnd;

    private final Runnable idleEvent = new Runnable() {
        @Override
        public void run() {
            if (!destroyed && animTo == null && !dragging && cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(MapView view, CameraPosition initial, int mapType) {
        this.view = view;
        if (initial != null) camera = clamp(initial);
        this.mapType = mapType;
    }

    public final CameraPosition getCameraPosition() {
        if (animTo == null) return camera;
        float f = animDuration <= 0 ? 1f
                : Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) animDuration);
        return interpolate(animFrom, animTo, f);
    }

    public final void moveCamera(CameraUpdate update) {
        if (update == null) throw new NullPointerException("CameraUpdate must not be null");
        cancelAnimation();
        camera = clamp(compute(update));
        scheduleIdle();
    }

    public final void animateCamera(CameraUpdate update) {
        startAnimation(update, 0, null);
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        startAnimation(update, durationMs, callback);
    }

    public final Marker addMarker(MarkerOptions options) {
        if (options == null) throw new NullPointerException("MarkerOptions must not be null");
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        this.mapType = type;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.cameraIdleListener = listener;
    }

    // ---- used by MapView ----

    void destroy() {
        destroyed = true;
        main.removeCallbacks(idleEvent);
        if (animEnd != null) main.removeCallbacks(animEnd);
        animTo = null;
        animCallback = null;
    }

    void startDrag() {
        cancelAnimation();
        dragging = true;
    }

    void dragBy(float fingerDx, float fingerDy) {
        if (!uiSettings.isScrollGesturesEnabled()) return;
        float density = view.getResources().getDisplayMetrics().density;
        LatLng target = Mercator.fromScreenOffset(camera, -fingerDx, -fingerDy, density);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
    }

    void endDrag(boolean moved) {
        dragging = false;
        if (moved && uiSettings.isScrollGesturesEnabled()) scheduleIdle();
    }

    void tap(float x, float y) {
        float density = view.getResources().getDisplayMetrics().density;
        double cx = x - view.getWidth() / 2.0;
        double cy = y - view.getHeight() / 2.0;
        Marker hit = null;
        double best = TAP_RADIUS_DP * density;
        CameraPosition now = getCameraPosition();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (!m.isVisible()) continue;
            double[] p = Mercator.toScreenOffset(now, m.getPosition(), density);
            double d = Math.hypot(p[0] - cx, p[1] - cy);
            if (d <= best) {
                best = d;
                hit = m;
            }
        }
        if (hit == null) {
            for (Marker m : markers) m.hideInfoWindow();
            return;
        }
        if (markerClickListener != null && markerClickListener.onMarkerClick(hit)) return;
        for (Marker m : markers) if (m != hit) m.hideInfoWindow();
        hit.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLngZoom(hit.getPosition(), now.zoom));
    }

    CameraPosition savedCamera() {
        return getCameraPosition();
    }

    // ---- internals ----

    private CameraPosition compute(CameraUpdate update) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            // Not laid out yet: use the screen size, which a full-size map view would get.
            w = view.getResources().getDisplayMetrics().widthPixels;
            h = view.getResources().getDisplayMetrics().heightPixels;
        }
        return update.move.apply(getCameraPosition(), w, h,
                view.getResources().getDisplayMetrics().density);
    }

    private void startAnimation(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        if (update == null) throw new NullPointerException("CameraUpdate must not be null");
        CameraPosition from = getCameraPosition();
        CameraPosition to = clamp(compute(update));
        cancelAnimation();
        if (destroyed) return;
        animFrom = from;
        animTo = to;
        animStart = SystemClock.uptimeMillis();
        animDuration = durationMs;
        animCallback = callback;
        animEnd = new Runnable() {
            @Override
            public void run() {
                if (animEnd != this) return;
                camera = animTo;
                animTo = null;
                animFrom = null;
                animEnd = null;
                CancelableCallback cb = animCallback;
                animCallback = null;
                if (cb != null) cb.onFinish();
                scheduleIdle();
            }
        };
        if (durationMs > 0) {
            main.postDelayed(animEnd, durationMs);
        } else {
            main.post(animEnd);
        }
    }

    private void cancelAnimation() {
        if (animTo == null) return;
        camera = getCameraPosition();
        main.removeCallbacks(animEnd);
        animEnd = null;
        animTo = null;
        animFrom = null;
        CancelableCallback cb = animCallback;
        animCallback = null;
        if (cb != null) cb.onCancel();
    }

    private void scheduleIdle() {
        if (destroyed) return;
        main.removeCallbacks(idleEvent);
        main.post(idleEvent);
    }

    private static CameraPosition clamp(CameraPosition p) {
        float z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom));
        return z == p.zoom ? p : new CameraPosition(p.target, z, p.tilt, p.bearing);
    }

    private static CameraPosition interpolate(CameraPosition a, CameraPosition b, float f) {
        if (f >= 1f) return b;
        double dLng = b.target.longitude - a.target.longitude;
        if (dLng > 180) dLng -= 360;
        if (dLng < -180) dLng += 360;
        float dBearing = b.bearing - a.bearing;
        if (dBearing > 180) dBearing -= 360;
        if (dBearing < -180) dBearing += 360;
        LatLng target = new LatLng(a.target.latitude + (b.target.latitude - a.target.latitude) * f,
                a.target.longitude + dLng * f);
        return new CameraPosition(target, a.zoom + (b.zoom - a.zoom) * f,
                a.tilt + (b.tilt - a.tilt) * f, a.bearing + dBearing * f);
    }
}
