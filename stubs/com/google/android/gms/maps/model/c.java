// Stand-in for Google Maps' Circle under its obfuscated name `c`: a plain object on the map's list.
package com.google.android.gms.maps.model;

public class c {
    private final com.google.android.gms.maps.GoogleMap map;
    public double radius;

    public c(com.google.android.gms.maps.GoogleMap map, CircleOptions options) {
        this.map = map;
        radius = options.radius;
    }

    /** Removes the circle from the map. */
    public void a() {
        map.remove(this);
    }

    /** The radius in metres. */
    public double b() {
        return radius;
    }

    public void a(LatLng center) {
    }

    public void a(double radius) {
        this.radius = radius;
    }

    public void a(boolean visible) {
    }
}
