// Stand-in for Google Maps' CameraPosition (b_3 = zoom).
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float b_3;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.b_3 = zoom;
    }
}
