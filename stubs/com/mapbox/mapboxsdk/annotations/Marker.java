// Stand-in for Mapbox's Marker: position, icon and texts kept as plain values.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker extends Annotation {
    private LatLng position;
    public final Object icon;
    public final String title;
    public final String snippet;

    public Marker(LatLng position, Object icon, String title, String snippet) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "Marker [position[" + position + "]]";
    }
}
