/*
 * Renders a merged track as a colored polyline with start and end markers labeled by address and
 * date, removes all three together, and reports the bounding box of the route's points.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.elralix.android.client.app.entity.track.MergedTrackInfo;
import com.elralix.android.client.app.entity.tracker.TrackPoint;

import java.util.ArrayList;
import java.util.List;

class MergedTrackOverlay implements TrackOverlay, BoundedOverlay {

  private final Polyline routePolyline;
  private final Marker startMarker;
  private final Marker endMarker;
  private final int color;

  MergedTrackOverlay(TrackMapPresenter mapPresenter, List<TrackPoint> track,
                     MergedTrackInfo trackInfo, int color) {

    this.color = color;
    // Each track point is converted with toLatLng into a list presized to the track length, and
    // that list becomes the route.
    routePolyline = mapPresenter.addRoute(
        CollectionUtils.collect(track, new Transformer<TrackPoint, LatLng>() {
          @Override
          public LatLng transform(TrackPoint value) {
            return TrackMapPresenter.toLatLng(value);
          }
        }, new ArrayList(track.size())),
    color);

    // The first and last points anchor the start and end markers, so track must hold at least one
    // point; with a single point both markers sit on it.
    startMarker = mapPresenter.addStartMarker(TrackMapPresenter.toLatLng(track.get(0)),
        color, trackInfo.startAddress, trackInfo.startDate);

    endMarker = mapPresenter.addEndMarker(
        TrackMapPresenter.toLatLng(track.get(track.size() - 1)),
        color, trackInfo.endAddress, trackInfo.endDate);
  }

  @Override
  public void remove() {
    if (routePolyline != null) {
      routePolyline.remove();
    }

    if (startMarker != null) {
      startMarker.remove();
    }

    if (endMarker != null) {
      endMarker.remove();
    }
  }

  @Override
  public LatLngBounds getBounds() {
    // Bounds are rebuilt from the polyline's points on every call rather than cached.
    final LatLngBounds.Builder bounds = new LatLngBounds.Builder();

    for (LatLng point : routePolyline.getPoints()) {
      bounds.include(point);
    }

    return bounds.build();
  }

  @Override
  public int getColor() {
    return color;
  }

}
