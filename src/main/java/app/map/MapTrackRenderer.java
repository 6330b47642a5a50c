/*
 * Draws one live tracker on a Mapbox map. The generic TrackRenderer decides when to rebuild, move,
 * fade or clear, and this subclass turns each decision into MarkerView, Polyline and Polygon
 * annotations added and removed through TrackMapLayer. Markers that should select the tracker on
 * tap (main, label, point) are registered with the layer under the tracker id, and removal through
 * the layer drops that registration again. Hide and show toggle marker visibility and polygon
 * alpha instead of removing annotations, except the trail, which hide removes.
 */
package app.map;

import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackPoint;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

import java.util.Arrays;

/**
 * Map-backed renderer for one live tracker. Besides the polygon's position, lastPosition and
 * currentPrecision hold the precision radius, so the area can be redrawn later.
 */
class MapTrackRenderer extends TrackRenderer<MarkerView, Polyline, Polygon> {
    /**
     * Layer that adds each annotation here and removes it; removing through it also forgets the
     * annotation's click registration.
     */
    private final TrackMapLayer trackMap;
    /**
     * Radius of the current area circle, 0 until createAreaPolygon runs; setPrecision compares
     * against it to skip redrawing an unchanged circle.
     */
    private int currentPrecision = 0;
    private LatLng lastPosition;

    MapTrackRenderer(SourceState state, int trackerId, String label, int color, TrackMapLayer trackMap) {
        super(trackerId, color, label);
        // Assigned before update runs, because the create methods reached from initialize all draw
        // through this layer.
        this.trackMap = trackMap;
        // With no location nothing is drawn and mainMarker and labelMarker stay null, so the first
        // later update that carries a location builds everything through initialize.
        if (state.gps == null || state.gps.location == null)
            return;
        update(state);
    }

    @Override
    protected void registerMainMarker(Tag tag) {
        if (mainMarker != null) {
            // The main marker becomes clickable under the tracker id; a status that created no
            // marker leaves nothing to register.
            trackMap.registerMarker(mainMarker, tag.trackerId);
        }
    }

    @Override
    protected MarkerView createMovingMarker(SourceState state, TrackerLocation loc, int color) {
        // The initial rotation comes from the reported heading; later moves rotate it through
        // setHeading using the computed bearing.
        return trackMap.addDirectionMarker(TrackMapLayer.toLatLng(loc), color, state.gps.heading);
    }

    @Override
    protected MarkerView createStoppedMarker(int color, TrackerLocation loc) {
        return trackMap.addSmallMarker(TrackMapLayer.toLatLng(loc), color);
    }

    @Override
    protected MarkerView createParkedMarker(int color, TrackerLocation loc) {
        return trackMap.addParkingMarker(TrackMapLayer.toLatLng(loc), color);
    }

    @Override
    protected MarkerView createLabelMarker(String label, int color, TrackerLocation loc) {
        // createLabelMarker has no tag parameter, so the field from the base class supplies the
        // id; setLabel relies on this to make each replacement label clickable again.
        MarkerView markerView = trackMap.addLabelMarker(TrackMapLayer.toLatLng(loc), label, color);
        trackMap.registerMarker(markerView, tag.trackerId);
        return markerView;
    }

    @Override
    protected MarkerView createClusterMarker(int color, TrackerLocation loc) {
        return trackMap.addSignalTowerMarker(TrackMapLayer.toLatLng(loc), color);
    }

    @Override
    protected Polygon createAreaPolygon(TrackerLocation loc, int precision, int color) {
        // Saved so that setPrecision can redraw the circle around the last known position when only the
        // precision changes.
        lastPosition = TrackMapLayer.toLatLng(loc);
        currentPrecision = precision;
        // The circle is added on the map directly but removed via trackMap.removeAnnotation in
        // removeMarkers; its transparency depends on the precision radius, the same value show
        // uses to restore it.
        return trackMap.getMap().addPolygon(
                new PolygonOptions()
                        .addAll(MapLayerBase.circlePoints(lastPosition, currentPrecision))
                        .alpha(MapboxTrackOverlayBase.precisionAlpha(currentPrecision))
                        .fillColor(color)
                        .strokeColor(color)
        );
    }

    @Override
    protected TrackerLocation getLocation() {
        // update reaches this only after its rebuild check has confirmed mainMarker is non-null.
        assert mainMarker != null;
        LatLng pos = mainMarker.getPosition();
        return new TrackerLocation(pos.getLatitude(), pos.getLongitude());
    }

    @Override
    protected void updatePosition(TrackerLocation location) {
        if (mainMarker != null) {
            // Both the old marker position and the new one are tested against the bounds visible
            // right now.
            VisibleRegion visibleRegion = trackMap.getMap().getProjection().getVisibleRegion();
            boolean wasVisible = visibleRegion.latLngBounds.contains(mainMarker.getPosition());
            boolean isVisible = visibleRegion.latLngBounds.contains(TrackMapLayer.toLatLng(location));
            // Entering or leaving the visible region rebuilds the markers instead of moving them
            if (wasVisible && !isVisible || !wasVisible && isVisible) {
                // Rebuild path: lastSource was set by update just before this call, so initialize
                // redraws from the newest state at the new location, and removeLabel nulls
                // labelMarker so a fresh label is created rather than moved. The trail is left in
                // place.
                removeMarkers();
                removeLabel();
                initialize(lastSource, label, color);
                return;
            }
        }
        // Inside-to-inside and outside-to-outside moves just reposition the marker and label.
        super.updatePosition(location);
    }

    @Override
    protected void moveTo(TrackerLocation location) {
        // Updated even without a main marker, so a later setPrecision redraws the circle at the newest
        // position.
        lastPosition = TrackMapLayer.toLatLng(location);
        // A status outside moving, parked and stopped leaves no main marker, so only lastPosition
        // changes.
        if (mainMarker != null) {
            mainMarker.setPosition(lastPosition);
        }
    }

    @Override
    protected void moveLabel(TrackerLocation location) {
        // Callers reach this only with a label present: update rebuilds when it is null, and
        // initialize calls moveLabel only in that case.
        labelMarker.setPosition(TrackMapLayer.toLatLng(location));
    }

    @Override
    public void addPoint(TrackPoint point) {
        // At most one point marker exists; the previous one is always removed, and a new satellite
        // marker is added only while the last position was cell-based, so for GPS positions a new
        // point just clears the old marker.
        removePointMarker();
        if (lastGsm == Boolean.TRUE) {
            pointMarker = trackMap.addSatelliteMarker(TrackMapLayer.toLatLng(point), color);
            trackMap.registerMarker(pointMarker, tag.trackerId);
        }
    }

    @Override
    protected void updatePolygon(TrackerLocation location) {
        // Called by update only for cell-based positions that moved; the circle keeps the radius
        // stored in currentPrecision.
        areaPolygon.setPoints(TrackMapLayer.circlePoints(TrackMapLayer.toLatLng(location), currentPrecision));
    }

    @Override
    protected void setPrecision(int precision) {
        // Example: 150 after 150 does nothing; 150 after 100 stores 150 and rebuilds the circle
        // around lastPosition with a 150 radius.
        if (currentPrecision != precision) {
            currentPrecision = precision;
            areaPolygon.setPoints(TrackMapLayer.circlePoints(lastPosition, precision));
        }
    }

    @Override
    public void remove() {
        // Label and trail go too, so nothing of this tracker stays on the map; a later update
        // finds mainMarker null and rebuilds from scratch.
        removeMarkers();
        removeLabel();
        clearSegments();
    }

    private void removeLabel() {
        if (labelMarker != null) {
            // Removing through the layer also unregisters the label's click id; nulling the field
            // makes initialize create a new label instead of moving a removed one.
            trackMap.removeAnnotation(labelMarker);
            labelMarker = null;
        }
    }

    @Override
    public void hide() {
        // Hiding keeps every annotation and its click registration; visibility is only changed
        // when it differs.
        if (mainMarker != null) {
            if (mainMarker.isVisible())
                mainMarker.setVisible(false);
        }
        if (labelMarker != null) {
            if (labelMarker.isVisible())
                labelMarker.setVisible(false);
        }
        if (pointMarker != null) {
            if (pointMarker.isVisible())
                pointMarker.setVisible(false);
        }
        if (areaPolygon != null) {
            // The polygon is hidden by full transparency rather than removed, so show can bring it
            // back.
            areaPolygon.setAlpha(0f);
        }
        // Trail segments are removed, not hidden; show does not restore them, and new segments
        // appear only as the tracker moves again.
        clearSegments();
    }

    @Override
    public void show() {
        if (mainMarker != null) {
            if (!mainMarker.isVisible())
                mainMarker.setVisible(true);
        }
        if (labelMarker != null) {
            if (!labelMarker.isVisible())
                labelMarker.setVisible(true);
        }
        if (pointMarker != null) {
            if (!pointMarker.isVisible())
                pointMarker.setVisible(true);
        }
        if (areaPolygon != null) {
            // Transparency is recomputed from currentPrecision with the same formula used when the
            // polygon was created.
            areaPolygon.setAlpha(MapboxTrackOverlayBase.precisionAlpha(currentPrecision));
        }
    }

    /**
     * Used by TrackMapLayer right after construction to apply the stored label setting.
     */
    void showLabel() {
        if (labelMarker != null) {
            labelMarker.setVisible(true);
        }
    }

    @Override
    public void hideLabel() {
        if (labelMarker != null) {
            labelMarker.setVisible(false);
        }
    }

    @Override
    public void setLabel(String label, boolean showLabel) {
        // The replacement label keeps the old label's position; removing the old one unregisters
        // it and createLabelMarker registers the new one.
        LatLng latLng = labelMarker.getPosition();
        trackMap.removeAnnotation(labelMarker);
        labelMarker = createLabelMarker(label, color, new TrackerLocation(latLng.getLatitude(), latLng.getLongitude()));
        if (!showLabel)
            hideLabel();
    }

    @Override
    protected void setHeading(float value) {
        // Rotation is in degrees as produced by the base class's bearing calculation.
        if (mainMarker != null)
            mainMarker.setRotation(value);
    }

    @Override
    protected void removePointMarker() {
        if (pointMarker != null) {
            trackMap.removeAnnotation(pointMarker);
            pointMarker = null;
        }
    }

    @Override
    protected void removeMarkers() {
        if (mainMarker != null) {
            // The label is deliberately not removed here: the base update calls this before
            // initialize, which then moves the existing label instead of recreating it.
            trackMap.removeAnnotation(mainMarker);
            mainMarker = null;
        }
        removePointMarker();
        if (areaPolygon != null) {
            trackMap.removeAnnotation(areaPolygon);
            areaPolygon = null;
        }
    }

    @Override
    protected Polyline createSegment(TrackerLocation from, TrackerLocation to, int color, float alpha) {
        LatLng location = TrackMapLayer.toLatLng(from);
        // Each trail segment is a two-point polyline from the earlier to the later location.
        return trackMap.addPolyline(Arrays.asList(location, TrackMapLayer.toLatLng(to)), color, alpha);
    }

    @Override
    protected void updateSegment(Polyline segment, int color, float alpha) {
        // Alpha is set on every fade pass; the color is touched only when it differs.
        segment.setAlpha(alpha);
        if (segment.getColor() != color)
            segment.setColor(color);
    }

    @Override
    protected void removeSegment(Polyline segment) {
        trackMap.removeAnnotation(segment);
    }
}
