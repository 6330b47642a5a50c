/*
 * The smallest map contract: anything drawn can be taken off the map with remove.
 */
package com.elralix.android.commons.map;

/**
 * Something drawn on the map.
 */
public interface MapElement {
	void remove();
}
