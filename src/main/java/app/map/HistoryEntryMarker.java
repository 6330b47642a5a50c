/*
 * Places an event marker for one history entry, with its message and time as info text, and takes
 * it off the map on remove.
 */
package app.map;

import com.google.android.gms.maps.model.Marker;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.map.TrackerMap;

class HistoryEntryMarker implements HistoryOverlay {

  private Marker marker;

  HistoryEntryMarker(TrackMapPresenter mapPresenter, TrackerHistoryEntry entry) {
    // Entries without a valid location get no marker, so marker stays null and remove() does
    // nothing.
    if (entry.location == null || !entry.location.isValid()) {
      return;
    }

    marker = mapPresenter.addEventMarker(TrackMapPresenter.toLatLng(entry.location),
        TrackerMap.EVENT_MARKER_COLOR, entry.message, entry.time);
  }

  @Override public void remove() {
    if (marker != null) marker.remove();
  }

}
