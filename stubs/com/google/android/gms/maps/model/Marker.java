// Stand-in for Google Maps' Marker: a plain object on the map's list
// with position, texts and tag.
package com.google.android.gms.maps.model;

public class Marker {
    private final com.google.android.gms.maps.GoogleMap map;
    public LatLng position;
    public final String title;
    public final String snippet;
    public Object tag;

    public Marker(com.google.android.gms.maps.GoogleMap map, LatLng position, String title, String snippet) {
        this.map = map;
        this.position = position;
        this.title = title;
        this.snippet = snippet;
    }

    /** Removes the marker from the map. */
    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * These z-index, visibility and rotation setters keep nothing, unlike the real marker, which
     * stores and draws them.
     */
    public void setZIndex(float zIndex) {
    }

    public void setVisible(boolean visible) {
    }

    public void setRotation(float rotation) {
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Opens the marker's info window. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    @Override
    public String toString() {
        return "Marker{" + position + ", title=" + title + ", tag=" + tag + "}";
    }
}
