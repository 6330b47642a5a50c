/*
 * Draws a cluster of tracker points as one marker at the center of their bounding box, with an
 * optional precision circle from the base overlay, and reports the color it was built with.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.elralix.android.client.app.entity.track.ClusterTrackInfo;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

class ClusterTrackOverlay extends BaseCircleOverlay implements TrackOverlay {

  private final int color;

  ClusterTrackOverlay(TrackMapPresenter mapPresenter, ClusterTrackInfo trackInfo, int color) {
    this.color = color;

    final LatLngBounds.Builder builder = new LatLngBounds.Builder();

    for (TrackerLocation location : trackInfo.points) {
      builder.include(TrackMapPresenter.toLatLng(location));
    }

    // The bounds builder throws when no point was included, so a cluster needs at least one point.
    final LatLng center = builder.build().getCenter();

    Integer precision = null;

    // Precisions under 66 leave the value null, so createCircle gets no radius; for example 40
    // passes null while 120 passes 120.
    if (trackInfo.precision >= 66) {
      precision = trackInfo.precision;
    }

    createCircle(mapPresenter, center, precision);

    marker = mapPresenter.addClusterMarker(center, color,
        trackInfo.startAddress, trackInfo.startDate);
  }

  @Override
  public int getColor() {
    return color;
  }

}
