/*
 * Base for overlays made of one marker plus an optional circular area. The subclass sets marker
 * and calls addPrecisionArea, which also records the layer that both are later removed from. The
 * area is a 36-point polygon from MapLayerBase.circlePoints with its opacity taken from
 * BaseCircleOverlay, so getBounds returns the box around that ring.
 */
package app.map;

import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Mapbox counterpart of BaseCircleOverlay: a marker set by the subclass plus an optional precision
 * area drawn as a circle.
 */
abstract class MapboxTrackOverlayBase implements MapboxBoundedOverlay {

    protected MarkerView marker;
    private Polygon area;
    private TrackMapLayer trackMap;

    /** A null precision draws no area. */
    protected void addPrecisionArea(TrackMapLayer trackMap, LatLng center, Integer precision) {
        // Stored before the null check because remove uses it for the marker too, so every
        // subclass must call this method, even with a null precision.
        this.trackMap = trackMap;
        if (precision == null)
            return;
        int color = BaseCircleOverlay.DEFAULT_STROKE_COLOR;
        // The polygon is added straight to the map object rather than through a layer helper; fill
        // and stroke share one colour, and only alpha varies with the radius.
        area = trackMap.getMap().addPolygon(new PolygonOptions()
                .addAll(MapLayerBase.circlePoints(center, precision))
                .alpha(precisionAlpha(precision))
                .fillColor(color)
                .strokeColor(color));
    }

    /** The area's opacity for a precision radius, as BaseCircleOverlay's fill. */
    static float precisionAlpha(int precision) {
        return BaseCircleOverlay.computeFillAlpha(precision);
    }

    @Override
    public void remove() {
        if (marker != null)
            trackMap.removeAnnotation(marker);
        if (area != null)
            trackMap.removeAnnotation(area);
    }

    /** The precision area's bounds; null without one. */
    @Override
    public LatLngBounds getBounds() {
        if (area == null)
            return null;
        // The box spans every ring point, so it is about twice the radius on each side.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : area.getPoints())
            builder.include(point);
        return builder.build();
    }
}
