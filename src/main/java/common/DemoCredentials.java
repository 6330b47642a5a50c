/*
 * Looks up a demo login and password pair by a locale's language code, falling back to the "en"
 * pair. Both getters share that lookup, so they always return a matching pair.
 */
package common;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Demo account of the default server for the language of a locale; English when there is none
 * for that language.
 */
public final class DemoCredentials {

    private static final Map<String, String[]> BY_LANGUAGE = new HashMap<>();

    static {
        BY_LANGUAGE.put("en", new String[]{"demo", "demo"});
        BY_LANGUAGE.put("es", new String[]{"demo-es", "demo"});
    }

    public static String getLogin(Locale locale) {
        return credentials(locale)[0];
    }

    public static String getPassword(Locale locale) {
        return credentials(locale)[1];
    }

    private static String[] credentials(Locale locale) {
        // Only the language is compared, so any regional variant of "es" gets the "es" entry,
        // while "fr" falls back to "en".
        String[] credentials = BY_LANGUAGE.get(locale.getLanguage());
        return credentials != null ? credentials : BY_LANGUAGE.get("en");
    }
}
