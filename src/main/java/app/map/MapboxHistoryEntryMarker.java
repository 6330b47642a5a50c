/*
 * Mapbox event marker for one history entry; the layer is kept because removal goes through it
 * rather than through the marker itself.
 */
package app.map;

import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.map.TrackerMap;

class MapboxHistoryEntryMarker implements HistoryOverlay {

  private MarkerView marker;
  private final TrackMapLayer presenter;


  MapboxHistoryEntryMarker(TrackMapLayer mapPresenter, TrackerHistoryEntry entry) {
    // The presenter is stored before the location check, so remove() has it even when no marker
    // was made.
    this.presenter = mapPresenter;

    if (entry.location == null || !entry.location.isValid()) {
      return;
    }

    marker = mapPresenter.addEventMarker(TrackMapLayer.toLatLng(entry.location),
        TrackerMap.EVENT_MARKER_COLOR, entry.message, entry.time);
  }

  @Override public void remove() {
    if (marker != null) presenter.removeAnnotation(marker);
  }

}
