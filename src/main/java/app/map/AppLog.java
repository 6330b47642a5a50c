/*
 * Adds an error entry that joins a message with the throwable's stack trace; it prints only when
 * the configured level allows errors, and returns 0 otherwise.
 */
package app.map;

import android.util.Log;

/**
 * The app's logger: debug and error come from Logger; this adds an error with a message.
 */
public class AppLog extends Logger {

    public static int error(Throwable error, String message) {
        return config.level <= Log.ERROR ? printer.println(Log.ERROR, message + "\n" + Log.getStackTraceString(error)) : 0;
    }
}
