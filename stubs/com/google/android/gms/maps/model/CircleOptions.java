// Stand-in for Google Maps' CircleOptions: keeps the radius; the other setters (center, zIndex,
// strokeColor, fillColor, strokeWidth) keep nothing.
package com.google.android.gms.maps.model;

public class CircleOptions {
    double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        return this;
    }
}
