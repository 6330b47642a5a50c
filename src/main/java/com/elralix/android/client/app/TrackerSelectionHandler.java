/*
 * MapActivity implements this; it records the selection, refreshes its panel and starts an address
 * lookup.
 */
package com.elralix.android.client.app;

/**
 * Told which tracker the user picked on the map (a tap on its marker).
 */
public interface TrackerSelectionHandler {
    void onTrackerSelected(int trackerId);
}
