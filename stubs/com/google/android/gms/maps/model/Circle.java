// Stand-in for Google Maps' Circle: a plain object on the map's list.
package com.google.android.gms.maps.model;

public class Circle {
    private final com.google.android.gms.maps.GoogleMap map;
    public double radius;

    public Circle(com.google.android.gms.maps.GoogleMap map, CircleOptions options) {
        this.map = map;
        radius = options.radius;
    }

    /** Removes the circle from the map. */
    public void remove() {
        map.remove(this);
    }

    /** The radius in metres. */
    public double getRadius() {
        return radius;
    }

    /**
     * The centre is dropped here; the real circle moves to it.
     */
    public void setCenter(LatLng center) {
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setVisible(boolean visible) {
    }
}
