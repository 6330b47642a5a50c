/*
 * A ListenerEntry under the callback name; SpiceService.prepareRequest receives listeners of this
 * kind.
 */
package app.map;

public interface RequestCallback<T> extends ListenerEntry<T> {
}
