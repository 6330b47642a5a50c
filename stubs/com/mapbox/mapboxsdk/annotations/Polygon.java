// Stand-in for Mapbox's Polygon: points, alpha and colours kept as plain values.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Annotation {
    private List<LatLng> points;
    private float alpha;
    public final int fillColor;
    public final int strokeColor;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        alpha = options.alpha;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
