// Stand-in for Mapbox's Polyline: points, colour and alpha kept as plain values.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Annotation {
    private final List<LatLng> points;
    private int color;
    private float alpha;

    public Polyline(List<LatLng> points, int color, float alpha) {
        this.points = new ArrayList<>(points);
        this.color = color;
        this.alpha = alpha;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
