/*
 * Shows a single location report as a marker at the given location plus an optional precision
 * circle, and keeps the center for subclasses.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;
import com.elralix.android.client.app.entity.track.SingleReportTrackInfo;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

class SingleReportOverlay extends BaseCircleOverlay implements TrackOverlay {

  protected final LatLng center;
  private final int color;

  SingleReportOverlay(TrackMapPresenter mapPresenter, SingleReportTrackInfo trackInfo,
                      TrackerLocation location, int color) {
    this.color = color;

    center = TrackMapPresenter.toLatLng(location);
    Integer precision = null;

    // A radius is passed only for gsmLbs reports of at least 66; for example, a report that is not
    // gsmLbs with precision 200 still passes null.
    if (trackInfo.gsmLbs && trackInfo.precision >= 66) {
      precision = trackInfo.precision;
    }

    createCircle(mapPresenter, center, precision);

    marker = mapPresenter.addSingleReportMarker(center, color,
        trackInfo.startAddress, trackInfo.startDate);
  }

  @Override
  public int getColor() {
    return color;
  }
}
