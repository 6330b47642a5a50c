/*
 * Shows a message card for a registered tracker that has not yet connected. Each refresh rebuilds
 * the text from the tracker's device id in the data store and ignores the live state that
 * StateCard passes in. A settings-changed flag, set by onTrackerUpdated for this tracker only,
 * switches the card to the waiting-for-settings text, and the card never clears that flag. The
 * settings button hands control to the activity.
 */
package com.elralix.android.client.app.card;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.TrackerDetailsActivity;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.tracker.SourceState;

/**
 * Shown while the tracker has been registered but has not connected yet: tells the user what to
 * check, with the device id, and opens the tracker's settings.
 */
public class JustRegisteredCard extends StateCard {

    @BindView(R.id.messageText)
    protected TextView messageText;

    private final TrackerDetailsActivity activity;

    /**
     * This flag only ever goes from false to true within the card's lifetime.
     */
    private boolean settingsChanged;

    public JustRegisteredCard(TrackerDetailsActivity activity, int trackerId, UserDataStore dataStore) {
        super(activity, activity.getString(R.string.status_just_registered), R.layout.card_just_registered, trackerId, dataStore);
        this.activity = activity;
    }

    /**
     * After a settings change the card says the tracker is waiting for the new settings.
     */
    public void onTrackerUpdated(int trackerId) {
        // Updates for other trackers are ignored.
        if (trackerId == this.trackerId) {
            settingsChanged = true;
            // Updates may arrive before the views are bound; the flag is still kept and is used at
            // the first refresh.
            if (messageText != null) {
                refreshContent();
            }
        }
    }

    @Override
    protected void updateState(SourceState state) {
        // The tracker must still be in the data store whenever the card refreshes.
        final String deviceId = dataStore.findTrackerById(trackerId).source.deviceId;
        messageText.setText(context.getString(
                settingsChanged ? R.string.card_just_registered_updated : R.string.card_just_registered_text,
                deviceId == null ? NO_VALUE : deviceId));
    }

    @OnClick(R.id.settingsButton)
    protected void settingsClicked() {
        activity.openSettings();
    }

    @Override
    public int getTypeId() {
        return 0;
    }
}
