/*
 * The map contract the tracker screens draw on. A caller builds a SourceOverlay per tracker for
 * its live state, a TrackOverlay per track and a HistoryOverlay per event, and moves the camera
 * with showCurrentLocation or showLastLocation. The look of the map goes through the MapSettings
 * getter and setter, using the same type that PreferenceStorage saves.
 */
package com.elralix.android.client.app.map;

import app.map.HistoryOverlay;
import app.map.SourceOverlay;
import app.map.TrackOverlay;

import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.entity.track.TrackInfo;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackPoint;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;
import com.elralix.android.commons.map.MapSettings;

import java.util.List;

/**
 * The map the trackers are drawn on: live tracker states, tracks and history events.
 */
public interface TrackerMap {
    /** Colour of history event markers. */
    int EVENT_MARKER_COLOR = 0xFFE53935;

    /** The live display of a tracker's source state, tagged with trackerId for marker taps. */
    SourceOverlay createSourceOverlay(SourceState state, int trackerId, String label, int color);

    /** A track drawn in the given colour; null for a kind of track it cannot draw. */
    TrackOverlay createOverlay(List<TrackPoint> points, TrackInfo trackInfo, int color);

    /**
     * One overlay per entry; unlike the other factories, it takes no colour argument.
     */
    HistoryOverlay createHistoryOverlay(TrackerHistoryEntry entry);

    /** Centres the map on the location at the default zoom. */
    void showCurrentLocation(TrackerLocation location);

    /** Centres the map on the location, keeping the zoom. */
    void showLastLocation(TrackerLocation location);

    /**
     * Pairs with setMapSettings, so a caller can read the settings, change one field and write
     * them back.
     */
    MapSettings getMapSettings();

    /** Stores the settings and shows the map type they name. */
    void setMapSettings(MapSettings settings);

    /** Asks for the location permission and shows the user's location when granted. */
    void showMyLocation();
}
