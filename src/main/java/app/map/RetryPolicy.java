package app.map;

import com.octo.android.robospice.persistence.exception.SpiceException;

/** Robospice's retry policy under the names the app uses. */
public interface RetryPolicy extends com.octo.android.robospice.retry.RetryPolicy {

	int getAttempts();

	void onRetryAttempt(RequestException exception);

	long getDelayMs();

	@Override
	default int getRetryCount() {
		return getAttempts();
	}

	@Override
	default void retry(SpiceException e) {
		onRetryAttempt(RequestException.of(e));
	}

	@Override
	default long getDelayBeforeRetry() {
		return getDelayMs();
	}
}
