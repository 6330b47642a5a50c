/*
 * Google Maps side of the live-position renderer for one tracker: TrackRenderer chooses what to
 * show and calls the hooks here to create, move, restyle and delete the matching Marker, Circle
 * and Polyline objects. The main, satellite point and label markers stack at z-index 2, 1 and 0.
 * hide and show toggle every part in place, while remove deletes them.
 */
package app.map;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackPoint;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

import java.util.Arrays;

class SourceStateOverlay extends TrackRenderer<Marker, Polyline, Circle> implements SourceOverlay {

  private final TrackMapPresenter presenter;

  SourceStateOverlay(SourceState state, int trackerId, String label,
                     int color, TrackMapPresenter mapPresenter) {
    super(trackerId, color, label);

    this.presenter = mapPresenter;

    // Without a GPS location update is skipped, so the constructor draws nothing.
    if (state.gps == null || state.gps.location == null) {
      return;
    }

    update(state);
  }

  @Override
  protected void registerMainMarker(Tag tag) {
    // The tag lets the presenter's marker-click handler map this marker back to its tracker id.
    if (mainMarker != null) {
      mainMarker.setTag(tag);
      mainMarker.setZIndex(2.0F);
    }
  }

  @Override
  protected Marker createMovingMarker(SourceState state, TrackerLocation location, int color) {
    // The arrow icon is oriented by the GPS heading of the state.
    return presenter.addDirectionMarker(TrackMapPresenter.toLatLng(location), color, state.gps.heading);
  }

  @Override
  protected Marker createStoppedMarker(int color, TrackerLocation location) {
    return presenter.addAccuracyMarker(TrackMapPresenter.toLatLng(location), color);
  }

  @Override
  protected Marker createParkedMarker(int color, TrackerLocation location) {
    return presenter.addParkingMarker(TrackMapPresenter.toLatLng(location), color);
  }

  @Override
  protected Marker createLabelMarker(String label, int color, TrackerLocation location) {
    final Marker labelMarker = presenter.addLabelMarker(TrackMapPresenter.toLatLng(location), label, color);
    labelMarker.setZIndex(0.0F);
    return labelMarker;
  }

  @Override
  protected Marker createClusterMarker(int color, TrackerLocation location) {
    return presenter.addSignalTowerMarker(TrackMapPresenter.toLatLng(location), color);
  }

  @Override
  protected Circle createAreaPolygon(TrackerLocation location, int precision, int color) {
    // The radius is the precision in meters, and the stroke alpha is derived from the precision.
    return presenter.getMap().addCircle(new CircleOptions()
        .center(TrackMapPresenter.toLatLng(location))
        .radius(precision)
        .fillColor(presenter.getMapSettings().accuracyColor)
        .strokeColor(ColorUtils.withAlpha(color, BaseCircleOverlay.computeStrokeAlpha(precision)))
        .fillColor(ColorUtils.withAlpha(color, BaseCircleOverlay.computeFillAlpha(precision)))
        .strokeWidth(2.0F));
  }

  @Override
  protected TrackerLocation getLocation() {
    // Needs a main marker; the current location is read back from its position rather than stored
    // separately.
    assert mainMarker != null;

    final LatLng point = mainMarker.getPosition();

    return new TrackerLocation(point.latitude, point.longitude);
  }

  @Override
  protected void moveTo(TrackerLocation location) {
    if (mainMarker != null) {
      mainMarker.setPosition(TrackMapPresenter.toLatLng(location));
    }
  }

  @Override
  protected void moveLabel(TrackerLocation location) {
    labelMarker.setPosition(TrackMapPresenter.toLatLng(location));
  }

  @Override
  public void addPoint(TrackPoint point) {
    // Each new point replaces the previous point marker, so at most one is on the map.
    removePointMarker();

    // Only a lastGsm of exactly TRUE adds a satellite marker; null or FALSE leaves the point
    // unmarked.
    if (this.lastGsm == Boolean.TRUE) {
      pointMarker = presenter.addSatelliteMarker(TrackMapPresenter.toLatLng(point), color);
      // Tagged like the main marker, so clicking the point also selects the tracker.
      pointMarker.setTag(tag);
      pointMarker.setZIndex(1.0F);
    }
  }

  @Override
  protected void updatePolygon(TrackerLocation location) {
    areaPolygon.setCenter(TrackMapPresenter.toLatLng(location));
  }

  @Override
  protected void setPrecision(int precision) {
    // The radius is compared first, so an unchanged precision does not reset the circle.
    if (precision != areaPolygon.getRadius()) {
      areaPolygon.setRadius(precision);
    }
  }

  @Override
  public void remove() {
    // Markers and the area go first, then the label, then the trail segments through the base
    // class's clearSegments.
    removeMarkers();

    if (labelMarker != null) {
      labelMarker.remove();
      labelMarker = null;
    }

    clearSegments();
  }

  @Override
  public void hide() {
    if (mainMarker != null) mainMarker.setVisible(false);
    if (labelMarker != null) labelMarker.setVisible(false);
    if (pointMarker != null) pointMarker.setVisible(false);
    if (areaPolygon != null) areaPolygon.setVisible(false);

    // Trail segments are hidden too, so a hidden overlay leaves no part visible on the map.
    if (!trail.isEmpty()) {
      for (Polyline polyline : trail) {
        polyline.setVisible(false);
      }
    }
  }

  @Override
  public void show() {
    if (mainMarker != null) mainMarker.setVisible(true);
    if (labelMarker != null) labelMarker.setVisible(true);
    if (pointMarker != null) pointMarker.setVisible(true);
    if (areaPolygon != null) areaPolygon.setVisible(true);

    if (!trail.isEmpty()) {
      for (Polyline polyline : trail) {
        polyline.setVisible(true);
      }
    }
  }

  /**
   * Package-level so the presenter can set the initial label visibility from the settings.
   */
  void showLabel() {
    if (labelMarker != null) labelMarker.setVisible(true);
  }

  @Override
  public void hideLabel() {
    if (labelMarker != null) labelMarker.setVisible(false);
  }

  @Override
  protected void removeSegment(Polyline segment) {
    removePolyline(segment);
  }

  @Override
  protected void updateSegment(Polyline segment, int color, float alpha) {
    setPolylineStyle(segment, color, alpha);
  }

  @Override
  public void setLabel(String label, boolean visible) {
    // Needs an existing label marker: its position is kept, and it is replaced by a marker with
    // the new text at the same spot.
    final LatLng pos = labelMarker.getPosition();
    labelMarker.remove();

    labelMarker = createLabelMarker(label, color,
        new TrackerLocation(pos.latitude, pos.longitude));

    if (!visible) {
      hideLabel();
    }
  }

  @Override
  protected void setHeading(float direction) {
    // Rotates the main marker to the new heading; does nothing before a main marker exists.
    if (mainMarker != null) {
      mainMarker.setRotation(direction);
    }
  }

  @Override
  protected void removePointMarker() {
    if (pointMarker != null) {
      pointMarker.remove();
      pointMarker = null;
    }
  }

  @Override
  protected void removeMarkers() {
    // Fields are nulled after removal, so the later null checks in hide, show and moveTo skip
    // deleted objects.
    if (mainMarker != null) {
      mainMarker.remove();
      mainMarker = null;
    }

    removePointMarker();

    if (areaPolygon != null) {
      areaPolygon.remove();
      areaPolygon = null;
    }
  }

  @Override
  protected Polyline createSegment(TrackerLocation start, TrackerLocation end, int color, float alpha) {
    // The segment is a route in the tracker color at the given alpha, running from start to end.
    final int trailColor = ColorUtils.withAlpha(color, alpha);
    final LatLng startPoint = TrackMapPresenter.toLatLng(start);
    final LatLng endPoint = TrackMapPresenter.toLatLng(end);

    return presenter.addRoute(Arrays.asList(startPoint, endPoint, endPoint), trailColor);
  }

  protected void setPolylineStyle(Polyline line, int color, float alpha) {
    line.setColor(ColorUtils.withAlpha(color, alpha));
  }

  protected void removePolyline(Polyline line) {
    line.remove();
  }
}
