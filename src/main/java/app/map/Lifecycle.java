package app.map;

/**
 * A removable, bounded map element (the older name of BoundedOverlay).
 */
public interface Lifecycle extends BoundedOverlay {
}
