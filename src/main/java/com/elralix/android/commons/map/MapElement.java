package com.elralix.android.commons.map;

/**
 * Something drawn on the map. Implementations override remove or removeFromMap (the two names
 * of one action); each default calls the other.
 */
public interface MapElement {
	default void remove() {
		removeFromMap();
	}

	default void removeFromMap() {
		remove();
	}
}
