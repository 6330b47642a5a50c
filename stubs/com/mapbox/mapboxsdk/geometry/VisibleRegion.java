// Stand-in for Mapbox's VisibleRegion: the part of the map the camera shows.
package com.mapbox.mapboxsdk.geometry;

public class VisibleRegion {
    /**
     * Only the bounds are kept; the real class also has the four corner points.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
