/*
 * Base for map overlays made of a marker and an optional circle around it. Subclasses set the
 * marker and call createCircle; after that, remove, setPosition and getBounds act on whichever of
 * the two exist. The circle's fill and stroke transparency fall as the radius grows. This goes
 * through getFillAlpha and getStrokeAlpha, which subclasses may override and which default to the
 * static linear curves at the end of the class. The marker's position serves as the center for
 * getCenter and getBounds.
 */
package app.map;

import android.graphics.Color;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.elralix.android.commons.map.MapObject;

public abstract class BaseCircleOverlay implements BoundedOverlay, MapObject {

    public static final int DEFAULT_STROKE_COLOR = Color.parseColor("#FF7B7B7A");
    /**
     * Assigned by subclasses; getCenter and getBounds read its position as the circle's center.
     */
    protected com.google.android.gms.maps.model.Marker marker;
    protected Circle circle;

    protected void createCircle(MapContext mapContext, LatLng latLng, Integer radius) {
        this.createCircle(mapContext, latLng, radius, DEFAULT_STROKE_COLOR);
    }

    /**
     * A null radius leaves circle null, so later calls skip it and getBounds returns null. The one
     * color is applied twice with separate alphas from the overridable getters. The stroke width
     * is fixed at 2 and the z-index comes from the map context's style.
     */
    protected void createCircle(MapContext mapContext, LatLng l, Integer r, int color) {
        if (r == null)
            this.circle = null;
        else
            this.circle = mapContext.map.addCircle(new CircleOptions()
                            .center(l)
                            .radius(r)
                            .zIndex(mapContext.style.zIndex)
                            .strokeColor(ColorUtils.withAlpha(color, getStrokeAlpha(r)))
                            .fillColor(ColorUtils.withAlpha(color, getFillAlpha(r)))
                            .strokeWidth(2.0F)
            );
    }

    protected float getFillAlpha(int r) {
        return computeFillAlpha(r);
    }

    protected float getStrokeAlpha(int r) {
        return computeStrokeAlpha(r);
    }

    @Override
    public void remove() {
        if (this.marker != null) {
            this.marker.remove();
        }
        if (this.circle != null) {
            this.circle.remove();
        }
    }

    public LatLng getCenter() {
        return this.marker.getPosition();
    }

    @Override
    public void setPosition(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        if (this.marker != null) {
            this.marker.setPosition(latLng);
        }
        if (this.circle != null) {
            this.circle.setCenter(latLng);
        }
    }

    @Override
    public LatLngBounds getBounds() {
        LatLng center = this.marker.getPosition();
        if (this.circle == null)
            return null;

        double r = this.circle.getRadius();

        // A radius of 0.1 or less yields no bounds instead of a degenerate box.
        if (r <= 0.1)
            return null;

        // The box spans the four points offset from the center by the radius at 0, 90, 180 and
        // 270.
        return LatLngBounds.builder()
                .include(GeoUtils.offset(center, r, 0.0D))
                .include(GeoUtils.offset(center, r, 90.0D))
                .include(GeoUtils.offset(center, r, 180.0D))
                .include(GeoUtils.offset(center, r, 270.0D))
                .build();
    }

    /**
     * Linear in the radius and clamped to 0.1..0.33: radii up to about 66 get 0.33, a radius of
     * 100 gives about 0.237, and about 150 or more get 0.1.
     */
    public static float computeFillAlpha(int r) {
        float alpha = -0.0027380954F * r + 0.5107143F;
        if (alpha < 0.1f)
            alpha = 0.1f;
        if (alpha > 0.33f)
            alpha = 0.33f;
        return alpha;
    }

    /**
     * Same ramp as the fill: about 0.07 up to radius 66, about 0.042 at 100, and 0 from about 150,
     * so large circles lose their outline.
     */
    public static float computeStrokeAlpha(int r) {
        float alpha = -0.00083333335F * r + 0.125F;
        if (alpha < 0)
            alpha = 0;
        if (alpha > 0.07f)
            alpha = 0.07f;
        return alpha;
    }

}
