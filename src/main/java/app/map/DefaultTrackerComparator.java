/*
 * Sorts trackers by label, ignoring case.
 */
package app.map;

import com.elralix.android.client.app.entity.tracker.TrackerInfo;

import java.util.Comparator;

/**
 * Alphabetical order of tracker labels, ignoring case; a missing label sorts first.
 */
public class DefaultTrackerComparator implements Comparator<TrackerInfo> {

    @Override
    public int compare(TrackerInfo lhs, TrackerInfo rhs) {
        // Null becomes empty, which sorts before any label; "alpha" comes before "Bravo" despite
        // the case difference.
        String left = lhs.label == null ? "" : lhs.label;
        String right = rhs.label == null ? "" : rhs.label;
        return left.compareToIgnoreCase(right);
    }
}
