/*
 * Adds to a map element the lat/lng box of what it draws; implementations may return null.
 */
package app.map;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Mapbox counterpart of BoundedOverlay: a map element covering an area, or null.
 */
public interface MapboxBoundedOverlay extends com.elralix.android.commons.map.MapElement {
    LatLngBounds getBounds();
}
