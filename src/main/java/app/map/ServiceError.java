/*
 * An immutable value in which any non-zero code, negative codes included, counts as a failure;
 * e.g. message "x" with response 3 prints as "x (response 3)".
 */
package app.map;

/**
 * Result of an in-app billing call: the service's response code (0 is success) and its message.
 */
public class ServiceError {
	private final int response;
	private final String message;

	public ServiceError(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (response " + response + ")";
	}
}
