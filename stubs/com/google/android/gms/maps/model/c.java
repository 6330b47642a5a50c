// Stand-in for Google Maps' Circle under its obfuscated name `c`: a plain object on the map's list.
package com.google.android.gms.maps.model;

public class c {
    private final com.google.android.gms.maps.c map;
    public LatLng center;
    public double radius;
    public final float zIndex;
    public final int strokeColor;
    public final int fillColor;
    public final float strokeWidth;
    public boolean visible = true;

    public c(com.google.android.gms.maps.c map, CircleOptions options) {
        this.map = map;
        center = options.center;
        radius = options.radius;
        zIndex = options.zIndex;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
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
        this.center = center;
    }

    public void a(double radius) {
        this.radius = radius;
    }

    public void a(boolean visible) {
        this.visible = visible;
    }
}
