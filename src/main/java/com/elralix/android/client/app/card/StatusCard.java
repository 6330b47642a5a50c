/*
 * Displays the tracker's current status from the TrackerStatusResponse given at construction and
 * lets the user pick another from the status list. A pick is shown immediately through
 * setCurrentStatus and passed to the activity's assignStatus. The activity can later call
 * setCurrentStatus with the old status to revert it. setStatuses can swap the status list, which
 * is read fresh each time the dialog opens.
 */
package com.elralix.android.client.app.card;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.TrackerDetailsActivity;
import com.elralix.android.client.app.api.tracker.status.TrackerStatusResponse;
import com.elralix.android.commons.entity.status.Status;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;

import java.util.List;

/**
 * The tracker's work status and when it last changed. A status listing that a supervisor controls
 * cannot be changed here; otherwise the chosen status is shown at once and sent.
 */
public class StatusCard extends TitledCard {

    @BindView(R.id.statusText)
    protected TextView statusText;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    @BindView(R.id.changeStatusButton)
    protected Button changeStatusButton;

    private final TrackerDetailsActivity activity;
    private final TrackerStatusResponse trackerStatus;
    private final boolean supervisorControlled;
    private List<Status> statuses;

    public StatusCard(TrackerDetailsActivity activity, int trackerId, TrackerStatusResponse trackerStatus, Boolean supervisorControlled, List<Status> statuses) {
        super(activity, R.layout.card_status, trackerId, activity.getString(R.string.card_status_title));
        this.activity = activity;
        this.trackerStatus = trackerStatus;
        // A null flag counts as not controlled, so the change button stays visible.
        this.supervisorControlled = Boolean.TRUE.equals(supervisorControlled);
        this.statuses = statuses;
    }

    public void setStatuses(List<Status> statuses) {
        this.statuses = statuses;
    }

    /**
     * Shows the given status without sending it; the activity uses it to undo a failed change.
     */
    public void setCurrentStatus(Status status) {
        statusText.setText(status == null ? NO_VALUE : status.label);
    }

    @Override
    protected void refreshContent() {
        setCurrentStatus(trackerStatus.currentStatus);
        if (trackerStatus.lastChange != null) {
            // No user time is passed here, unlike the sensors and inputs cards.
            TrackerStatePanelPresenter.showUpdatedTime(updatedTimeText, trackerStatus.lastChange, null);
        }
        // GONE hides the button without leaving an empty space.
        changeStatusButton.setVisibility(supervisorControlled ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.changeStatusButton)
    protected void changeStatusClicked() {
        // Labels keep the list's order, so the dialog's which index maps straight back into
        // statuses.
        final CharSequence[] labels = new CharSequence[statuses.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = statuses.get(i).label;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.card_status_change)
                .setItems(labels, (dialog, which) -> {
                    final Status status = statuses.get(which);
                    // Picking the status that is already current, compared by id, sends nothing;
                    // with no current status, any pick is sent.
                    if (trackerStatus.currentStatus == null || trackerStatus.currentStatus.id != status.id) {
                        // The text changes before the request and trackerStatus is left untouched,
                        // so the activity must undo a failed change.
                        setCurrentStatus(status);
                        activity.assignStatus(status);
                    }
                })
                .show();
    }

    @Override
    public int getTypeId() {
        return 5;
    }
}
