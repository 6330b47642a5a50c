// Stand-in for Mapbox's Polygon: its points kept as a plain list.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Annotation {
    private List<LatLng> points;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /**
     * Alpha is not kept here, unlike on the real polygon.
     */
    public void setAlpha(float alpha) {
    }
}
