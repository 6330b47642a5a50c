/*
 * A one-method function type; MapboxMergedTrackOverlay uses one to turn track points into LatLng
 * values.
 */
package app.map;

/**
 * Turns one value into another.
 */
public interface Transformer<I, O> {

    O transform(I input);
}
