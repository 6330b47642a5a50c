/*
 * Holds values in a static map shared across the whole process; clear removes one tag, and
 * clearing a tag that is absent does nothing.
 */
package app.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values tagged for the current session; logging out clears them.
 */
public class SessionTags {

    private static final Map<String, Object> tags = new ConcurrentHashMap<>();

    public static void clear(String tag) {
        tags.remove(tag);
    }
}
