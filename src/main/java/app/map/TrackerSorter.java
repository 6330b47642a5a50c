/*
 * Chains comparators into one ordering, tried in the order they were added; e.g. by name, then by
 * id, so name ties fall through to id. With none added, or when all return 0, the two elements
 * compare equal.
 */
package app.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Compares with each added comparator in turn; the first non-zero result decides.
 */
public class TrackerSorter<T> implements Comparator<T> {

    private final List<Comparator<T>> comparators = new ArrayList<>();

    public void addComparator(Comparator<T> comparator) {
        comparators.add(comparator);
    }

    @Override
    public int compare(T lhs, T rhs) {
        for (Comparator<T> comparator : comparators) {
            int result = comparator.compare(lhs, rhs);
            if (result != 0) return result;
        }
        return 0;
    }
}
