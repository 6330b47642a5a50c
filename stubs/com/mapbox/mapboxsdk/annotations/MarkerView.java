// Stand-in for Mapbox's MarkerView: a marker that also keeps its visibility.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerView extends Marker {
    private boolean visible = true;

    public MarkerView(LatLng position, Object icon, String title, String snippet) {
        // The icon, title and snippet are dropped.
        super(position);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRotation(float rotation) {
    }
}
