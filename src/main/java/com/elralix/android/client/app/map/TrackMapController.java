/*
 * Declares what a second map view offers: drawable objects for a tracker's live state, for its
 * track and for a history entry, and moving the camera to a location. The display types it returns
 * come from app.map.
 */
package com.elralix.android.client.app.map;

import app.map.HistoryOverlay;
import app.map.TrackDisplay;
import app.map.TrackOverlay;

import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.entity.track.TrackInfo;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackPoint;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

import java.util.List;

/**
 * Mapbox counterpart of TrackerMap: draws live trackers, tracks and history events.
 */
public interface TrackMapController {
    /** The live display of a tracker's source state; taps on it select trackerId. */
    TrackDisplay createRenderer(SourceState state, int trackerId, String label, int color);

    /**
     * Takes the same inputs as TrackerMap.createOverlay and returns the same TrackOverlay type.
     */
    TrackOverlay createTrackOverlay(List<TrackPoint> trackPoints, TrackInfo info, int color);

    HistoryOverlay createHistoryOverlay(TrackerHistoryEntry entry);

    void focusOnLocation(TrackerLocation location);

    /**
     * Like focusOnLocation, this takes only a location, so any difference in zoom lies in each
     * implementation.
     */
    void focusOnCurrentZoom(TrackerLocation location);
}
