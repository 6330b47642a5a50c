package app.map;

import java.util.Collection;

public class and extends CollectionUtils {
    public static <T> T a(Collection<T> items, Predicate predicate) {
        return find(items, predicate);
    }
}
