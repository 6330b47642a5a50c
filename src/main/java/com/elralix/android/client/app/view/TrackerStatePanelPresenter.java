package com.elralix.android.client.app.view;

import android.text.format.DateUtils;
import android.widget.TextView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.UserDataStore;

import org.joda.time.DateTime;

/**
 * Shows a tracker's state on the map's state panel. The static helpers format update and event
 * times relative to the server's "now", which the cards use too.
 */
public class TrackerStatePanelPresenter {

    /**
     * A null "now" counts as the device's current time.
     */
    public static void showUpdatedTime(TextView view, DateTime time, DateTime now) {
        view.setText(view.getContext().getString(R.string.card_updated_time, relativeTime(time, now)));
    }

    /**
     * Relative to the time of the last states update.
     */
    public static void showLastUpdate(UserDataStore dataStore, TextView view, DateTime lastUpdate) {
        showUpdatedTime(view, lastUpdate, dataStore.getLastUpdate());
    }

    public static void showEventTime(String prefix, TextView view, DateTime time, DateTime now) {
        view.setText(prefix + relativeTime(time, now));
    }

    private static CharSequence relativeTime(DateTime time, DateTime now) {
        final long nowMillis = now == null ? System.currentTimeMillis() : now.getMillis();
        return DateUtils.getRelativeTimeSpanString(Math.min(time.getMillis(), nowMillis), nowMillis,
                DateUtils.MINUTE_IN_MILLIS);
    }
}
