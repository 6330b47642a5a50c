/*
 * Circle overlay with a drawable marker at its center, whose circle keeps a fixed transparency
 * whatever its radius.
 */
package app.map;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

public class IconCircleOverlay extends BaseCircleOverlay {

    /**
     * The int radius is boxed to a non-null Integer, so the circle is always created; it is added
     * before the marker.
     */
    public IconCircleOverlay(MapContext mapContext, double lat, double lng, int r, Drawable d, int color, String name, String title) {
        LatLng l = new LatLng(lat, lng);
        this.createCircle(mapContext, l, r, color);
        this.marker = mapContext.addMarker(l, mapContext.getIconFactory().fromDrawable(d), name, title);
    }

    @Override
    protected float getFillAlpha(int r) {
        return 0.33f;
    }

    @Override
    protected float getStrokeAlpha(int r) {
        return 0.07f;
    }

}
