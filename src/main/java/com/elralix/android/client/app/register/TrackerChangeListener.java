/*
 * Callback that passes only the tracker id, not the changed settings themselves.
 */
package com.elralix.android.client.app.register;

/**
 * Told when a tracker's settings have been changed.
 */
public interface TrackerChangeListener {
    void onTrackerChanged(int trackerId);
}
