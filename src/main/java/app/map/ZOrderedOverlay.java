package app.map;

/**
 * A map element that reports the value passed to it at creation as its zoom level.
 */
public interface ZOrderedOverlay extends com.elralix.android.commons.map.MapElement {
    int getZoomLevel();
}
