package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (play-services-maps is not served): a marker on the stand-in
 * map, with the title, snippet, position and draggability it was added with or later given.
 */
public final class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private String title;
    private String snippet;
    private final boolean draggable;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        snippet = options.getSnippet();
        draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
