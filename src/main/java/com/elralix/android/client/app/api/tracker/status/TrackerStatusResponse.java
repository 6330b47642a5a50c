/*
 * Current status and its change time for one tracker. update copies both fields from another
 * answer, so null values there overwrite the held ones.
 */
package com.elralix.android.client.app.api.tracker.status;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.commons.entity.status.Status;

import org.joda.time.DateTime;

public class TrackerStatusResponse extends SuccessResponse {
    public Status currentStatus;
    public DateTime lastChange;

    public void update(TrackerStatusResponse response) {
        currentStatus = response.currentStatus;
        lastChange = response.lastChange;
    }
}
