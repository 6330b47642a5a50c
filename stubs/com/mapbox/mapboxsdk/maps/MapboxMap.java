// Stand-in for Mapbox's MapboxMap (its renderer is native): keeps annotations as plain objects in a
// list and holds the camera; no rendering.
package com.mapbox.mapboxsdk.maps;

import android.view.View;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    /** Nominal screen size in pixels, for the visible region. */
    private static final int WIDTH_PX = 1080;
    private static final int HEIGHT_PX = 1920;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    public static class CameraPosition {
        public final LatLng target;
        public final double zoom;

        public CameraPosition(LatLng target, double zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }

    public static class MyLocationViewSettings {
        public void setEnabled(boolean enabled) {
        }

        public void setAccuracyAlpha(int alpha) {
        }
    }

    public class Projection {
        public VisibleRegion getVisibleRegion() {
            // The region comes from a fixed nominal screen size, not the view's size. At the start
            // camera (0,0, zoom 2) the scale is 360/256/4/2 = 0.17578125, so the region spans
            // latitude ±337.5 and longitude ±189.84375, with no clamping to valid ranges.
            double scale = 360.0 / 256 / Math.pow(2, camera.zoom) / 2;
            LatLng c = camera.target;
            return new VisibleRegion(new LatLngBounds(c.getLatitude() - HEIGHT_PX * scale, c.getLongitude() - WIDTH_PX * scale,
                    c.getLatitude() + HEIGHT_PX * scale, c.getLongitude() + WIDTH_PX * scale));
        }
    }

    public final List<Annotation> annotations = new ArrayList<>();
    private long nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private final MyLocationViewSettings myLocationViewSettings = new MyLocationViewSettings();
    private InfoWindowAdapter infoWindowAdapter;

    public <T extends Annotation> T addAnnotation(T annotation) {
        annotation.setId(nextId++);
        annotations.add(annotation);
        return annotation;
    }

    public Polygon addPolygon(PolygonOptions options) {
        return addAnnotation(new Polygon(options));
    }

    public void removeAnnotation(Annotation annotation) {
        annotations.remove(annotation);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(LatLng target, double zoom) {
        camera = new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        return new Projection();
    }

    /** Asks the adapter for the marker's info window, as selecting it does. */
    public void selectMarker(Marker marker) {
        if (infoWindowAdapter != null) infoWindowAdapter.getInfoWindow(marker);
    }

    public MyLocationViewSettings getMyLocationViewSettings() {
        return myLocationViewSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Both click listeners are dropped, so clicks never reach the app, unlike on the real map.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
