/*
 * Mapbox counterpart of the cluster overlay: it centers one cluster marker on the bounding box of
 * the points, adds a precision area through the base class and keeps its color for getColor.
 */
package app.map;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.elralix.android.client.app.entity.track.ClusterTrackInfo;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

class MapboxClusterTrackOverlay extends MapboxTrackOverlayBase implements TrackOverlay {

  private final int color;

  MapboxClusterTrackOverlay(TrackMapLayer mapPresenter, ClusterTrackInfo trackInfo, int color) {
    this.color = color;

    final LatLngBounds.Builder builder = new LatLngBounds.Builder();

    for (TrackerLocation location : trackInfo.points) {
      builder.include(TrackMapLayer.toLatLng(location));
    }

    // Building the bounds throws when points was empty, so at least one point is required.
    final LatLng center = builder.build().getCenter();

    Integer precision = null;

    // Values under 66 pass null to addPrecisionArea; for example 30 gives null and 90 gives 90.
    if (trackInfo.precision >= 66) {
      precision = trackInfo.precision;
    }

    addPrecisionArea(mapPresenter, center, precision);

    marker = mapPresenter.addClusterMarker(center, color,
        trackInfo.startAddress, trackInfo.startDate);
  }

  @Override
  public int getColor() {
    return color;
  }

}
