/*
 * Wraps one map object that sends its map clicks, marker clicks and info-window requests to this
 * layer, and gives the overlays in this package small helpers that add markers and lines to that
 * map. Subclasses supply the settings and the location tracking. Every add helper creates a new
 * annotation on the same map and returns it, so the caller keeps that handle and later passes it
 * to removeAnnotation. circlePoints turns a radius into a ring of points, which callers draw as a
 * polygon.
 */
package app.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.elralix.android.commons.map.MapSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Mapbox map layer: owns the map object, answers its marker, click and info window
 * callbacks and adds the markers, lines and areas the overlays draw.
 */
public abstract class MapLayerBase implements MapboxMap.OnMapClickListener, MapboxMap.OnMarkerClickListener,
        MapboxMap.InfoWindowAdapter {

    /**
     * Earth radius in metres; circlePoints divides a distance by it to get the angle at the
     * earth's centre.
     */
    private static final double EARTH_RADIUS = 6371009;

    protected final MapboxMap mapboxMap = new MapboxMap();

    protected MapLayerBase(Activity activity, TextView statesView) {
        // From here on the map delivers these events to this object, so subclasses answer them by
        // overriding the listener methods.
        mapboxMap.setOnMapClickListener(this);
        mapboxMap.setOnMarkerClickListener(this);
        mapboxMap.setInfoWindowAdapter(this);
    }

    protected abstract void applySettings(MapSettings settings);

    protected abstract MapSettings getMapSettings();

    protected abstract void startLocationTracking();

    public MapboxMap getMap() {
        return mapboxMap;
    }

    void moveCamera(LatLng target, float zoom) {
        mapboxMap.moveCamera(target, zoom);
    }

    void setMyLocationEnabled(boolean enabled) {
        mapboxMap.setMyLocationEnabled(enabled);
    }

    MarkerView addInfoMarker(LatLng position, Bitmap icon, String title, String snippet) {
        return mapboxMap.addAnnotation(new MarkerView(position, icon, title, snippet));
    }

    MarkerView addIconMarker(LatLng position, Bitmap icon) {
        return addInfoMarker(position, icon, null, null);
    }

    MarkerView addDirectionMarker(LatLng position, int color, int heading) {
        // The arrow is drawn 23 dp wide, converted to pixels and then rotated on the marker, so
        // one upright bitmap serves every heading.
        MarkerView marker = addIconMarker(position, MapContext.arrowIcon(color, (int) MapSizes.dpToPx(23f)));
        marker.setRotation(heading);
        return marker;
    }

    MarkerView addLabelMarker(LatLng position, String label, int color) {
        return addIconMarker(position, MapContext.labelIcon(label, color));
    }

    Polyline addPolyline(List<LatLng> points, int color, float alpha) {
        return mapboxMap.addAnnotation(new Polyline(points, color, alpha));
    }

    public void removeAnnotation(Annotation annotation) {
        mapboxMap.removeAnnotation(annotation);
    }

    /** A circle of the given radius in metres around center, as 36 points. */
    static List<LatLng> circlePoints(LatLng center, int radius) {
        List<LatLng> points = new ArrayList<>(36);
        // Angular distance, e.g. a 1000 m radius gives d = 1000 / 6371009, about 0.000157 radians.
        double d = radius / EARTH_RADIUS;
        double lat = Math.toRadians(center.getLatitude());
        double lng = Math.toRadians(center.getLongitude());
        for (int i = 0; i < 36; i++) {
            // Bearings are 0, 10, ..., 350 degrees, so the 36 points are 10 degrees apart and the
            // first point is not repeated at the end.
            double h = Math.toRadians(i * 10);
            // This is the destination-point formula on a sphere: sinLat is the sine of the new
            // latitude at bearing h, and dLng is the change in longitude. At h = 0, sinLat is
            // sin(lat + d) and dLng is 0, so the first point lies due north of center.
            double sinLat = Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(h);
            double dLng = Math.atan2(Math.sin(h) * Math.sin(d) * Math.cos(lat), Math.cos(d) - Math.sin(lat) * sinLat);
            points.add(new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(lng + dLng)));
        }
        return points;
    }
}
