/*
 * Sends handled exceptions to AppLog's error output and does nothing else.
 */
package app.map;

/**
 * Reports handled errors that should be looked into; they go to the app log.
 */
public class CrashReporter {
	public static void logException(Throwable throwable) {
		AppLog.error(throwable);
	}
}
