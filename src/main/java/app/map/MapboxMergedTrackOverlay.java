/*
 * Draws a finished track as one polyline, with a start marker at the first point and an end marker
 * at the last, all through the layer's add helpers. It keeps the three returned annotations so
 * that remove can take them off that same layer. getBounds reads the points back from the drawn
 * polyline rather than from the track.
 */
package app.map;

import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.elralix.android.client.app.entity.track.MergedTrackInfo;
import com.elralix.android.client.app.entity.tracker.TrackPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A merged track: one polyline plus start and end markers, all drawn in one colour.
 */
class MapboxMergedTrackOverlay implements TrackOverlay, MapboxBoundedOverlay {
    private final Polyline routeLine;
    private final MarkerView startMarker;
    private final MarkerView endMarker;
    private final int color;
    /**
     * The layer that added the annotations; remove must go through it.
     */
    private final TrackMapLayer trackMap;

    /**
     * The color tints the line and markers.
     * track must hold at least one point; with exactly one point, the start and end markers
     * coincide.
     */
    MapboxMergedTrackOverlay(TrackMapLayer trackMap, List<TrackPoint> track, MergedTrackInfo info, int color) {
        this.color = color;
        this.trackMap = trackMap;
        List<LatLng> points = CollectionUtils.collect(track, new Transformer<TrackPoint, LatLng>() {
            @Override
            public LatLng transform(TrackPoint input) {
                return TrackMapLayer.toLatLng(input);
            }
        }, new ArrayList<LatLng>(track.size()));
        // Drawn at full opacity, unlike live trail segments, which fade.
        routeLine = trackMap.addPolyline(points, color, 1f);
        // The start marker's text comes from info's start address and date, and the end marker
        // below uses the end address and date.
        startMarker = trackMap.addTrackStartMarker(TrackMapLayer.toLatLng(track.get(0)), color, info.startAddress, info.startDate);
        endMarker = trackMap.addTrackEndMarker(TrackMapLayer.toLatLng(track.get(track.size() - 1)), color, info.endAddress, info.endDate);
    }

    @Override
    public void remove() {
        // Each annotation is removed from the layer that added it; nothing clears these fields, so
        // the overlay is not reused after removal.
        if (routeLine != null)
            trackMap.removeAnnotation(routeLine);
        if (startMarker != null)
            trackMap.removeAnnotation(startMarker);
        if (endMarker != null)
            trackMap.removeAnnotation(endMarker);
    }

    @Override
    public LatLngBounds getBounds() {
        // Bounds cover every point of the drawn line, not just the start and end markers. The
        // builder needs two points, so a one-point track gives its point twice.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : routeLine.getPoints())
            builder.include(point);
        if (routeLine.getPoints().size() == 1)
            builder.include(routeLine.getPoints().get(0));
        return builder.build();
    }

    @Override
    public int getColor() {
        return color;
    }
}
