/*
 * Fills the map's state panel for one selected tracker and formats relative times for other views.
 * The constructor looks up the panel's text views once. show resets every field except the address
 * and refills those the state supplies, while showAddress fills the address on its own. All
 * relative times go through relativeTime, measured against a reference time: showLastUpdate takes
 * it from UserDataStore.getLastUpdate, while the other helpers take it from the caller.
 */
package com.elralix.android.client.app.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackerInfo;

import org.joda.time.DateTime;

/**
 * Shows a tracker's state on the map's state panel. The static helpers format update and event
 * times relative to the server's "now", which the cards use too.
 */
public class TrackerStatePanelPresenter {

    private final TextView labelView;
    private final TextView statusView;
    private final TextView lastUpdateView;
    private final TextView addressView;
    private final TextView coordinatesView;
    private final TextView speedView;

    /** Binds the texts of the map's trackerStatePanel. */
    public TrackerStatePanelPresenter(View panel) {
        labelView = panel.findViewById(R.id.statePanelLabel);
        statusView = panel.findViewById(R.id.statePanelStatus);
        lastUpdateView = panel.findViewById(R.id.statePanelLastUpdate);
        addressView = panel.findViewById(R.id.statePanelAddress);
        coordinatesView = panel.findViewById(R.id.statePanelCoordinates);
        speedView = panel.findViewById(R.id.statePanelSpeed);
    }

    /** A null state (not reported yet) leaves only the label. */
    public void show(TrackerInfo tracker, SourceState state, UserDataStore dataStore) {
        final Context context = labelView.getContext();
        labelView.setText(tracker.label);
        // Clearing first keeps a previous tracker's values from showing when this state lacks
        // them; the address is left to showAddress.
        statusView.setText("");
        lastUpdateView.setText("");
        coordinatesView.setText("");
        speedView.setText("");
        if (state == null) return;

        // Movement is appended only after a connection status, giving "connection, movement"; a
        // movement status on its own shows nothing.
        if (state.connectionStatus != null) {
            String status = context.getString(state.connectionStatus.getStringId());
            if (state.movementStatus != null) status += ", " + context.getString(state.movementStatus.getStringId());
            statusView.setText(status);
        }
        if (state.lastUpdate != null) showLastUpdate(dataStore, lastUpdateView, state.lastUpdate);
        if (state.gps != null && state.gps.location != null) {
            coordinatesView.setText(state.gps.location.getCoordinatesString(context, false));
        }
        // Coordinates and speed are checked apart, so a GPS reading with speed but no location
        // still shows its speed.
        if (state.gps != null && state.gps.speed != null) {
            speedView.setText(context.getString(R.string.state_panel_speed, state.gps.speed));
        }
    }

    /** The address is looked up once per selection; null clears it. */
    public void showAddress(String address) {
        addressView.setText(address);
    }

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

    /**
     * Clamps a time later than now down to now, so a time ahead of the reference never reads as
     * the future. For example, a time 90 s after now is shown as now itself. MINUTE_IN_MILLIS
     * makes minutes the smallest unit, so spans under a minute are not given in seconds.
     */
    private static CharSequence relativeTime(DateTime time, DateTime now) {
        final long nowMillis = now == null ? System.currentTimeMillis() : now.getMillis();
        return DateUtils.getRelativeTimeSpanString(Math.min(time.getMillis(), nowMillis), nowMillis,
                DateUtils.MINUTE_IN_MILLIS);
    }
}
