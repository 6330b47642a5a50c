/*
 * One-method callback for an animation step that the card list triggers.
 */
package app.map;

/**
 * An animation of the card list, run once the list has laid out its first cards.
 */
public interface AnimationTask {
    void execute();
}
