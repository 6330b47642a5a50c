/*
 * Built by RequestException.of when robospice reports no network, with that exception kept as the
 * cause.
 */
package app.map;

/** The request was not sent because no network is available. */
public class NetworkException extends RequestException {

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
