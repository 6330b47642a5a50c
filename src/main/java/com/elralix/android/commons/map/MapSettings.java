/*
 * Mutable holder whose field initial values are the defaults PreferenceStorage.getSettings falls
 * back to for keys not yet stored.
 */
package com.elralix.android.commons.map;

/**
 * How the map is shown: map type ("roadmap", "satellite", "hybrid"), tracker labels, and the
 * colour of accuracy circles.
 */
public class MapSettings {
	public String mapType = "roadmap";
	public boolean showLabels = true;
	public int accuracyColor = 0xff27a7e1;
}
