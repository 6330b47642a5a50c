// Stand-in for Google Maps' CircleOptions: a(double) radius; the other setters (a(LatLng) centre,
// a(float) z-index, b(int) stroke colour, a(int) fill colour, b(float) stroke width) keep nothing.
package com.google.android.gms.maps.model;

public class CircleOptions {
    double radius;

    public CircleOptions a(LatLng center) {
        return this;
    }

    public CircleOptions a(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions a(float zIndex) {
        return this;
    }

    public CircleOptions b(int strokeColor) {
        return this;
    }

    public CircleOptions a(int fillColor) {
        return this;
    }

    public CircleOptions b(float strokeWidth) {
        return this;
    }
}
