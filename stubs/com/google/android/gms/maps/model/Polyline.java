// Stand-in for Google Maps' Polyline: a plain object on the map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final com.google.android.gms.maps.GoogleMap map;
    public final List<LatLng> points;

    public Polyline(com.google.android.gms.maps.GoogleMap map, List<LatLng> points) {
        this.map = map;
        this.points = new ArrayList<>(points);
    }

    /** Removes the polyline from the map. */
    public void remove() {
        map.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * The visibility and colour setters keep nothing, unlike on the real polyline.
     */
    public void setVisible(boolean visible) {
    }

    public void setColor(int color) {
    }
}
