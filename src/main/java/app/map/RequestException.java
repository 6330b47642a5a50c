/*
 * Gives the app one exception type for failed requests that still fits robospice's listener
 * signatures, because it extends SpiceException.
 */
package app.map;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * A failed request as the app's listeners see it. Robospice's own failures are turned into this by
 * {@link #of}, keeping their cause; a missing network becomes {@link NetworkException}.
 */
public class RequestException extends SpiceException {

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public static RequestException of(SpiceException e) {
		if (e instanceof RequestException) return (RequestException) e;
		if (e instanceof NoNetworkException) return new NetworkException(e.getMessage(), e);
		// The new exception takes e's message and e's own cause, which may be null; in the
		// no-network case above, e itself becomes the cause.
		return new RequestException(e.getMessage(), e.getCause());
	}
}
