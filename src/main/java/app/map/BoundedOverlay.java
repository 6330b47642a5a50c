/*
 * Map element that also reports the latitude/longitude box it spans.
 */
package app.map;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A map element that covers an area of the map; getBounds may be null when it covers none.
 */
public interface BoundedOverlay extends com.elralix.android.commons.map.MapElement {
    LatLngBounds getBounds();
}
