// Stand-in for Mapbox's Polyline: points and colour kept as plain values.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Annotation {
    private final List<LatLng> points;
    private int color;

    public Polyline(List<LatLng> points, int color, float alpha) {
        this.points = new ArrayList<>(points);
        // Alpha is dropped here and in setAlpha.
        this.color = color;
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

    public void setAlpha(float alpha) {
    }
}
