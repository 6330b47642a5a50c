// Stand-in for Google Maps' Marker under its obfuscated name `d`: a plain object on the map's list
// with position, texts and tag.
package com.google.android.gms.maps.model;

public class d {
    private final com.google.android.gms.maps.GoogleMap map;
    public LatLng position;
    public final String title;
    public final String snippet;
    public Object tag;

    public d(com.google.android.gms.maps.GoogleMap map, LatLng position, String title, String snippet) {
        this.map = map;
        this.position = position;
        this.title = title;
        this.snippet = snippet;
    }

    /** Removes the marker from the map. */
    public void a() {
        map.remove(this);
    }

    public LatLng b() {
        return position;
    }

    public void a(LatLng position) {
        this.position = position;
    }

    public void a(Object tag) {
        this.tag = tag;
    }

    public Object f() {
        return tag;
    }

    public void a(float zIndex) {
    }

    public void a(boolean visible) {
    }

    public void b(float rotation) {
    }

    public String c() {
        return title;
    }

    public String d() {
        return snippet;
    }

    /** Opens the marker's info window. */
    public void e() {
        map.showInfoWindow(this);
    }

    @Override
    public String toString() {
        return "Marker{" + position + ", title=" + title + ", tag=" + tag + "}";
    }
}
