// Stand-in for the Google Maps SDK (Google Play services on the device): Marker, a marker kept on
// a GoogleMap. Its state (position, title, icon, anchor, info window, visibility) is kept; nothing
// is drawn. remove() takes it off the map: it turns invisible and taps no longer reach it.
package com.google.android.gms.maps.model;

import java.util.concurrent.atomic.AtomicInteger;

public final class Marker {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean infoWindowShown;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker from its options. */
    public Marker(MarkerOptions options) {
        this.id = "m" + NEXT_ID.getAndIncrement();
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void showInfoWindow() {
        // Only this marker's flag is set here. The SDK shows one info window at a time, so showing
        // one there closes any other, which this stub does not track.
        if (visible) infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        visible = false;
        infoWindowShown = false;
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", " + position + ", title=" + title + "}";
    }
}
