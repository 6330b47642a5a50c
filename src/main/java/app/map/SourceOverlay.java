package app.map;

/**
 * The live display of one tracker that a TrackerMap creates.
 */
public interface SourceOverlay extends TrackDisplay {
}
