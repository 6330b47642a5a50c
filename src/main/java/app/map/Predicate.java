/*
 * A one-method test on a value that returns true when the value matches.
 */
package app.map;

public interface Predicate<T> {
    boolean evaluate(T object);
}
