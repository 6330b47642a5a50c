// Stand-in for Google Maps' CircleOptions: a(LatLng) centre, a(double) radius, a(float) z-index,
// b(int) stroke colour, a(int) fill colour, b(float) stroke width.
package com.google.android.gms.maps.model;

public class CircleOptions {
    LatLng center;
    double radius;
    float zIndex;
    int strokeColor;
    int fillColor;
    float strokeWidth;

    public CircleOptions a(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions a(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions a(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOptions b(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions a(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions b(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
