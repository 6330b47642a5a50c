// Stand-in for the Google Maps map object (GoogleMap): keeps markers,
// circles and polylines as plain objects and calls the listeners back; no rendering.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    /** Info window adapter: getInfoWindow, then getInfoContents when it gives null. */
    public interface InfoWindowAdapter {
        View getInfoWindow(com.google.android.gms.maps.model.Marker marker);

        View getInfoContents(com.google.android.gms.maps.model.Marker marker);
    }

    /** Map click listener. */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Marker click listener; true consumes the click. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker);
    }

    /** The map surface handed over when the map is ready: it holds what is on the map. */
    public static class d {
        public final List<com.google.android.gms.maps.model.Marker> markers = new ArrayList<>();
        public final List<com.google.android.gms.maps.model.Circle> circles = new ArrayList<>();
        public final List<Polyline> polylines = new ArrayList<>();
    }

    private d surface = new d();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    /** The info window view of the last clicked marker whose click was not consumed. */
    public View infoWindow;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;

    /** Attaches the ready surface; what was drawn before moves onto it. */
    public void a(d map) {
        map.markers.addAll(surface.markers);
        map.circles.addAll(surface.circles);
        map.polylines.addAll(surface.polylines);
        surface = map;
    }

    public List<com.google.android.gms.maps.model.Marker> getMarkers() {
        return surface.markers;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        surface.circles.add(circle);
        return circle;
    }

    /**
     * The icon is ignored here.
     */
    public com.google.android.gms.maps.model.Marker addMarker(LatLng position, Object icon, String title, String snippet) {
        com.google.android.gms.maps.model.Marker marker = new com.google.android.gms.maps.model.Marker(this, position, title, snippet);
        surface.markers.add(marker);
        return marker;
    }

    /**
     * The colour is ignored and is not kept on the polyline.
     */
    public Polyline addPolyline(List<LatLng> points, int color) {
        Polyline line = new Polyline(this, points);
        surface.polylines.add(line);
        return line;
    }

    public void remove(Object object) {
        surface.markers.remove(object);
        surface.circles.remove(object);
        surface.polylines.remove(object);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(LatLng target, float zoom) {
        camera = new CameraPosition(target, zoom);
    }

    /** Turns the my-location layer on or off. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(String type) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * The listener is dropped, so no map click is ever delivered, unlike on the real map.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on a marker: the listener may consume it, otherwise the marker's info window opens. */
    public boolean clickMarker(com.google.android.gms.maps.model.Marker marker) {
        // Unlike the real map, a click that is not consumed does not move the camera to the
        // marker; it only opens the info window.
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        return false;
    }

    /** Builds the info window as the map does when it opens one for the marker. */
    public View showInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        // No default window showing the title and snippet is built when there is no adapter or
        // both adapter methods return null, which is what the real map would show.
        if (infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null) {
                infoWindow = infoWindowAdapter.getInfoContents(marker);
            }
        }
        return infoWindow;
    }
}
