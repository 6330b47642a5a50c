/*
 * Platform-neutral logic for drawing one live tracker, generic over marker type M, trail segment
 * type P and area shape type C, with subclasses supplying the drawing calls. update chooses
 * between a full rebuild through initialize and an incremental move: it rebuilds when the main or
 * label marker is missing or when the movement status or cell-based flag changed, otherwise it
 * rotates the marker, extends or resets the fading trail, adjusts the area circle for cell-based
 * positions and moves marker and label. The protected fields are shared with the subclass, which
 * must null mainMarker, labelMarker and areaPolygon when it removes them so update notices and
 * rebuilds.
 */
package app.map;

import android.location.Location;

import com.elralix.android.client.app.entity.tracker.MovementStatus;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;

import java.util.LinkedList;

public abstract class TrackRenderer<M, P, C> implements TrackDisplay {
    /**
     * Carries the tracker id that subclasses register with their clickable markers.
     */
    protected final Tag tag;
    /**
     * Newest state that had a location, set before any drawing so a subclass can rebuild from it
     * mid-update.
     */
    protected SourceState lastSource;
    /**
     * Newest segment at the front; addTrailSegment drops from the back.
     */
    protected LinkedList<P> trail = new LinkedList<>();
    protected M labelMarker;
    protected M mainMarker;
    protected M pointMarker;
    protected C areaPolygon;
    /**
     * Text used whenever initialize has to create a label marker.
     */
    protected String label;

    /**
     * Starts as moving; update compares it with each new status to decide on a rebuild.
     */
    private MovementStatus lastMovement = MovementStatus.moving;

    protected int color;
    /**
     * TRUE marks a cell-based position. The comparison in update is by reference, so a change
     * between null and FALSE also triggers a rebuild.
     */
    protected Boolean lastGsm = null;

    public TrackRenderer(int trackerId, int color, String label) {
        tag = new Tag(trackerId);
        this.color = color;
        this.label = label;
    }


    @Override
    public void update(SourceState state) {
        // States without a location are ignored entirely, and lastSource keeps the previous state.
        if (state.gps == null || state.gps.location == null)
            return;

        lastSource = state;
        // Example: a tracker going from parked to moving has its parking icon replaced by a
        // direction marker; the trail is cleared and the existing label is moved rather than
        // recreated.
        if (mainMarker == null || labelMarker == null || lastMovement != state.movementStatus || lastGsm != state.gps.gsmLbs) {
            clearSegments();
            removeMarkers();
            initialize(state, label, color);
            return;
        }

        TrackerLocation loc = state.gps.location;
        // The previous position is read back from the main marker, which the rebuild check above
        // guarantees exists.
        TrackerLocation lastLoc = getLocation();
        boolean hasMoved = hasMoved(loc, lastLoc);

        // Heading and trail change only for real moves of non-parked GPS positions; cell-based
        // positions never draw a trail.
        if (hasMoved && state.movementStatus != MovementStatus.parked && state.gps.gsmLbs != Boolean.TRUE) {
            setHeading(bearing(lastLoc, loc));

            // A jump of more than a kilometre starts a new trail
            if (loc.distance(lastLoc) > 1000) {
                clearSegments();
            } else {
                addTrailSegment(loc, lastLoc);
            }
        }

        // Recorded after the comparison so the next update can detect a change.
        lastMovement = state.movementStatus;
        lastGsm = state.gps.gsmLbs;
        // Only cell-based positions have an area circle, so only they adjust it; precision below
        // the threshold collapses the radius to 0.
        if (lastGsm == Boolean.TRUE) {
            if (hasMoved)
                updatePolygon(loc);
            setPrecision(getValidPrecision(state));
        }
        // Runs last so the subclass can still compare the marker's old position with the new one.
        updatePosition(loc);
    }

    protected void updatePosition(TrackerLocation loc) {
        moveTo(loc);
        moveLabel(loc);
    }

    /**
     * Cell-based positions get a tower marker plus an area polygon. Any status outside the three listed leaves mainMarker null, so the
     * next update rebuilds again.
     */
    protected void initialize(SourceState state, String label, int color) {
        TrackerLocation location = state.gps.location;
        // Recorded here too, so the update following a rebuild does not rebuild again.
        lastMovement = state.movementStatus;
        lastGsm = state.gps.gsmLbs;
        int precision = getValidPrecision(state);

        if (state.gps.gsmLbs == Boolean.TRUE) {
            mainMarker = createClusterMarker(color, location);
            areaPolygon = createAreaPolygon(location, precision, color);
        } else {
            switch (state.movementStatus) {
                case moving:
                    mainMarker = createMovingMarker(state, location, color);
                    break;
                case parked:
                    mainMarker = createParkedMarker(color, location);
                    break;
                case stopped:
                    mainMarker = createStoppedMarker(color, location);
                    break;
            }
        }
        // No marker was created for an unlisted status, so there is nothing to register.
        if (mainMarker != null) {
            registerMainMarker(tag);
        }
        // The label is created once and afterwards only moved, because subclasses remove it only
        // in their own removal paths.
        if (labelMarker == null) {
            labelMarker = createLabelMarker(label, color, location);
        } else {
            moveLabel(location);
        }
    }

    // Keeps at most six trail segments; older segments fade out
    private void addTrailSegment(TrackerLocation loc, TrackerLocation lastLoc) {
        // Example: with six segments the oldest is removed, the remaining five fade to alphas of
        // about 0.84, 0.54, 0.30, 0.13 and 0.03, and the new segment gets 1.0.
        if (trail.size() >= 6)
            removeSegment(trail.removeLast());
        for (int i = 0; i < trail.size(); i++) {
            // Older segments shift back one position because the new segment takes position 0.
            float alpha = fadeFactor(i + 1, trail.size() + 1);
            updateSegment(trail.get(i), color, alpha);
        }
        float alpha = fadeFactor(0, trail.size() + 1);
        P segment = createSegment(lastLoc, loc, color, alpha);
        trail.addFirst(segment);
    }

    protected final void clearSegments() {
        // Each segment is removed through the subclass before the list is emptied.
        for (P s : trail)
            removeSegment(s);
        trail.clear();
    }

    @Override
    public int getColor() {
        return color;
    }

    private static int getValidPrecision(SourceState state) {
        Integer prec = state.gps.precision;
        // Example: null or 50 gives 0, while 120 stays 120.
        return (prec != null && prec >= 66) ? prec : 0;
    }

    static private float fadeFactor(int segmentNumber, final int totalSegments) {
        // Guards non-positive totals; addTrailSegment always passes at least 1.
        if (totalSegments <= 0)
            return 1f;
        // The alpha falls off quadratically with distance from the newest segment and is capped at
        // 1.
        final float tmp = ((totalSegments - segmentNumber) * 11f/60f);
        return Math.min(1.0f, tmp * tmp);
    }

    private static boolean hasMoved(TrackerLocation loc, TrackerLocation lastLoc) {
        // Exact coordinate comparison, so any change in latitude or longitude counts as a move.
        return lastLoc.lat != loc.lat || lastLoc.lng != loc.lng;
    }

    private static float bearing(TrackerLocation lastLoc, TrackerLocation loc) {
        // Android's bearingTo gives the initial bearing in degrees east of true north, which
        // becomes the marker rotation.
        return toLocation(lastLoc).bearingTo(toLocation(loc));
    }

    private static Location toLocation(TrackerLocation loc) {
        // Only latitude and longitude are set, since bearingTo needs nothing else.
        Location result = new Location("none");
        result.setLatitude(loc.lat);
        result.setLongitude(loc.lng);
        return result;
    }

    protected abstract M createMovingMarker(SourceState state, TrackerLocation loc, int color);

    protected abstract void setHeading(float value);

    protected abstract void setPrecision(int precision);

    protected abstract void registerMainMarker(Tag tag);

    protected abstract M createParkedMarker(int color, TrackerLocation loc);

    protected abstract M createClusterMarker(int color, TrackerLocation loc);

    protected abstract C createAreaPolygon(TrackerLocation loc, int precision, int color);

    protected abstract M createStoppedMarker(int color, TrackerLocation loc);

    protected abstract M createLabelMarker(String label, int color, TrackerLocation loc);

    protected abstract void moveLabel(TrackerLocation loc);

    /**
     * Called only for cell-based positions that moved; the radius is the one already stored by the
     * subclass.
     */
    protected abstract void updatePolygon(TrackerLocation loc);

    protected abstract void removePointMarker();

    protected abstract void removeMarkers();

    protected abstract void moveTo(TrackerLocation loc);

    protected abstract void updateSegment(P segment, int color, float alpha);

    /**
     * Must return the main marker's current position; update calls it only while mainMarker is
     * non-null.
     */
    protected abstract TrackerLocation getLocation();

    protected abstract P createSegment(TrackerLocation lastLoc, TrackerLocation loc, int color, float alpha);

    protected abstract void removeSegment(P segment);


    /**
     * Wraps the tracker id registered with the map layer for click-to-select.
     */
    public static class Tag {
        /**
         * Id stored by the map layer for each registered marker and handed to the selection
         * handler on tap.
         */
        public final int trackerId;

        public Tag(int trackerId) {
            this.trackerId = trackerId;
        }
    }
}
