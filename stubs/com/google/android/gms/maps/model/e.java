// Stand-in for Google Maps' Polyline under its obfuscated name `e`: a plain object on the map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class e {
    private final com.google.android.gms.maps.GoogleMap map;
    public final List<LatLng> points;

    public e(com.google.android.gms.maps.GoogleMap map, List<LatLng> points) {
        this.map = map;
        this.points = new ArrayList<>(points);
    }

    /** Removes the polyline from the map. */
    public void a() {
        map.remove(this);
    }

    public List<LatLng> b() {
        return points;
    }

    public void a(boolean visible) {
    }

    public void a(int color) {
    }
}
