/*
 * Adds moving by latitude and longitude; getBounds returns Object, so each map type supplies its
 * own bounds class.
 */
package com.elralix.android.commons.map;

/**
 * A map element that can be moved; getBounds is the area it covers in the map's own bounds type,
 * or null.
 */
public interface MapObject extends MapElement {
	void setPosition(double lat, double lng);

	Object getBounds();
}
