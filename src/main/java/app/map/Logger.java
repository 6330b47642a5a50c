/*
 * Static logging front end that filters messages by one shared level, formats them and writes them
 * to the Android log through a replaceable printer. At debug level or below, the tag gains the
 * caller's file and line, and the message gains the thread name.
 */
package app.map;

import android.util.Log;

public class Logger {

    protected static LogConfig config = new LogConfig();
    protected static LogPrinter printer = new LogPrinter();

    /**
     * Arguments go to String.format only when some are given, so a bare message containing '%' is
     * logged as is. Filtered calls return 0; others return the Log.println result.
     */
    public static int debug(Object message, Object... args) {
        if (config.level > Log.DEBUG) {
            return 0;
        }
        String pattern = StringUtils.asString(message);
        String text = args.length > 0 ? String.format(pattern, args) : pattern;

        return printer.println(Log.DEBUG, text);
    }

    public static int error(Throwable error) {
        return config.level <= Log.ERROR ? printer.println(Log.ERROR, Log.getStackTraceString(error)) : 0;
    }

    public static int error(Object message, Object... args) {
        if (config.level > Log.ERROR) {
            return 0;
        }
        String pattern = StringUtils.asString(message);
        String text = args.length > 0 ? String.format(pattern, args) : pattern;

        return printer.println(Log.ERROR, text);
    }

    public static class LogConfig {
        /**
         * VERBOSE by default, so every message passes until the level is raised.
         */
        protected int level = Log.VERBOSE;
        protected String prefix = "";
        protected String tag = "";

        protected LogConfig() {}
    }

    public static class LogPrinter {

        public int println(int level, String msg) {
            return Log.println(level, callerTag(5), withThreadName(msg));
        }

        protected String withThreadName(String text) {
            return config.level <= Log.DEBUG ?
                    String.format("%s %s", Thread.currentThread().getName(), text) : text;
        }

        /**
         * Reads a fixed stack depth, which relies on the call chain from a Logger method through
         * println to here; an extra wrapper in between would tag the wrong frame.
         */
        protected static String callerTag(int offset) {
            if (config.level <= Log.DEBUG) {
                StackTraceElement e = Thread.currentThread().getStackTrace()[offset];
                String tag = config.tag + "/" + e.getFileName() + ":" + e.getLineNumber();
                return tag;
            } else {
                return config.tag;
            }
        }
    }
}
