/*
 * Implementers write only the RequestException overload; robospice's SpiceException callback is
 * converted through RequestException.of and forwarded to it.
 */
package app.map;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/** A robospice listener that receives failures as {@link RequestException}. */
public interface ListenerEntry<T> extends RequestListener<T> {

	void onRequestFailure(RequestException exception);

	@Override
	default void onRequestFailure(SpiceException exception) {
		onRequestFailure(RequestException.of(exception));
	}
}
