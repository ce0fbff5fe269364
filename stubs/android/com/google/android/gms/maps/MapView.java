// Stand-in for the Google Maps SDK (Google Play services on the device): MapView, a plain
// FrameLayout that owns a GoogleMap (nothing is drawn).
// - getMapAsync(callback): the callback's onMapReady(map) runs on the main looper once the map
//   exists, i.e. after onCreate(Bundle) (callbacks asked for earlier are held until then, as the
//   SDK does); after onDestroy no callback runs.
// - onCreate(Bundle) restores the camera and map type that onSaveInstanceState(Bundle) stored;
//   onResume/onPause are accepted (nothing is drawn, so there is nothing to start or stop);
//   onDestroy stops the map (pending map-ready calls, idle events and animations are dropped).
// - touch: a drag pans the camera, a tap hits markers (see GoogleMap).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final String STATE_KEY = "com.google.android.gms.maps.MapView.state";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private boolean created;
    private boolean destroyed;

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) throw new NullPointerException("callback must not be null.");
        if (destroyed) return;
        if (map == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (created) return;
        created = true;
        CameraPosition camera = null;
        int mapType = GoogleMap.MAP_TYPE_NORMAL;
        Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(STATE_KEY) : null;
        if (state != null) {
            camera = new CameraPosition(new LatLng(state.getDouble("lat"), state.getDouble("lng")),
                    state.getFloat("zoom"), state.getFloat("tilt"), state.getFloat("bearing"));
            mapType = state.getInt("mapType", GoogleMap.MAP_TYPE_NORMAL);
        }
        map = new GoogleMap(this, camera, mapType);
        for (OnMapReadyCallback cb : waiting) deliver(cb);
        waiting.clear();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        waiting.clear();
        if (map != null) map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null || map == null) return;
        CameraPosition c = map.savedCamera();
        Bundle state = new Bundle();
        state.putDouble("lat", c.target.latitude);
        state.putDouble("lng", c.target.longitude);
        state.putFloat("zoom", c.zoom);
        state.putFloat("tilt", c.tilt);
        state.putFloat("bearing", c.bearing);
        state.putInt("mapType", map.getMapType());
        outState.putBundle(STATE_KEY, state);
    }

    private void deliver(final OnMapReadyCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && map != null) callback.onMapReady(map);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || destroyed) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                        dragging = true;
                        map.startDrag();
                    }
                }
                if (dragging) {
                    map.dragBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragBy(event.getX() - lastX, event.getY() - lastY);
                    map.endDrag(true);
                    dragging = false;
                } else {
                    map.tap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.endDrag(true);
                dragging = false;
                return true;
            // Events from a second finger end up here and are ignored, so pinch zoom, rotate and
            // tilt gestures do nothing, unlike on the SDK's map.
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
