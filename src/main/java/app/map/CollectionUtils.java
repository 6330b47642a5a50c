/*
 * Static helpers that search, prune and map collections with the app's Predicate and Transformer
 * types.
 */
package app.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Collection queries with Predicate and Transformer. A null collection finds nothing.
 */
public class CollectionUtils {

    /**
     * Returns the first match in iteration order, or null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    public static <T> T find(Iterable<T> items, Predicate predicate) {
        if (items != null) {
            for (T item : items) {
                if (predicate.evaluate(item)) return item;
            }
        }
        return null;
    }

    /**
     * find returns a matching null item as null, so such a match counts as no match here.
     */
    public static <T> boolean any(Iterable<T> items, Predicate predicate) {
        return find(items, predicate) != null;
    }

    /** Removes, in place, every item the predicate rejects. */
    @SuppressWarnings("unchecked")
    public static void filter(Iterable<?> items, Predicate predicate) {
        if (items == null) return;
        // The iterator must support remove, so fixed-size or unmodifiable collections fail on the
        // first rejected item.
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            if (!predicate.evaluate(it.next())) it.remove();
        }
    }

    public static <I, O> List<O> collect(Collection<? extends I> items, Transformer<? super I, ? extends O> transformer) {
        // Unlike find and filter, a null collection throws here, since its size is used to size
        // the result list.
        return collect(items, transformer, new ArrayList<O>(items.size()));
    }

    /** Adds each transformed item to out and returns out. */
    public static <I, O> List<O> collect(Iterable<? extends I> items, Transformer<? super I, ? extends O> transformer, List<O> out) {
        for (I item : items) {
            out.add(transformer.transform(item));
        }
        return out;
    }
}
