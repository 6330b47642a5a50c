/*
 * Marks a map element as the drawing of a tracker history entry.
 */
package app.map;

public interface HistoryOverlay extends com.elralix.android.commons.map.MapElement {
}
