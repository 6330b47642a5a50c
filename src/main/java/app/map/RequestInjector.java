package app.map;

/** Fills in a request before it runs; parent is the service that runs it. */
public interface RequestInjector {

	<T> T inject(T o, Object parent) throws InjectorException;
}
