/*
 * String helpers built around asStringOr, which turns any value into text. Streams and readers are
 * read to the end, arrays and collections are joined with comma and space, and anything else uses
 * toString. join, isBlank and isNotBlank all go through it, so they accept the same kinds of
 * value.
 */
package app.map;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class StringUtils {

    /**
     * The first item is always kept, even when blank, while later blank items are skipped with
     * their separator. So join(",", a, "", b) gives "a,b", but join(",", "", a) gives ",a".
     */
    public static <T> String join(String separator, Collection<T> items) {
        if (items == null || items.isEmpty())
            return "";

        Iterator<T> iter = items.iterator();
        StringBuilder sb = new StringBuilder(asString(iter.next()));

        while (iter.hasNext()) {
            T el = iter.next();
            if (isNotBlank(el))
                sb.append(separator).append(asString(el));
        }

        return sb.toString();
    }

    public static <T> String join(String separator, T... items) {
        return join(separator, Arrays.asList(items));
    }

    /**
     * Decodes with the platform default charset and reads the stream to its end.
     */
    public static String readStream(InputStream input) {
        StringWriter writer = new StringWriter();
        copy(new InputStreamReader(input), writer);
        return writer.toString();
    }

    public static String readReader(Reader reader) {
        StringWriter writer = new StringWriter();
        copy(reader, writer);
        return writer.toString();
    }

    /**
     * Returns -1 instead of an overflowed int when more than Integer.MAX_VALUE characters were
     * copied.
     */
    public static int copy(Reader input, Writer output) {
        long count = copyLong(input, output);
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    /**
     * Copies in 4096-character chunks until read returns -1. Neither side is closed, and an
     * IOException comes out wrapped in a RuntimeException.
     */
    public static long copyLong(Reader input, Writer output) throws RuntimeException {
        try {
            char[] buffer = new char[1024 * 4];
            long count = 0;
            int n;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String asString(Object value) {
        return asStringOr(value, "");
    }

    public static String asStringOr(Object value, String defaultValue) {
        if (value == null)
            return defaultValue;

        // A stream or reader is consumed by this call, so converting the same value again yields
        // only what is left in it.
        if (value instanceof InputStream)
            return readStream((InputStream) value);

        if (value instanceof Reader)
            return readReader((Reader) value);

        // Nested arrays and collections are joined recursively, since join calls asString on each
        // element.
        if (value instanceof Object[])
            return join(", ", (Object[]) value);

        if (value instanceof Collection)
            return join(", ", (Collection<Object>) value);

        return value.toString();
    }

    public static boolean isBlank(Object value) {
        return asString(value).trim().length() == 0;
    }

    public static boolean isNotBlank(Object value) {
        return asString(value).trim().length() != 0;
    }

}
