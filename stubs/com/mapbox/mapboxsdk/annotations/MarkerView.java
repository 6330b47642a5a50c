// Stand-in for Mapbox's MarkerView: a marker that also keeps visibility and rotation.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerView extends Marker {
    private boolean visible = true;
    private float rotation;

    public MarkerView(LatLng position, Object icon, String title, String snippet) {
        super(position, icon, title, snippet);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
