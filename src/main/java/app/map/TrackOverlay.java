/*
 * Lets callers ask which single colour a track overlay was drawn in.
 */
package app.map;

/**
 * A track drawn on the map in one colour.
 */
public interface TrackOverlay extends com.elralix.android.commons.map.MapElement {
    int getColor();
}
