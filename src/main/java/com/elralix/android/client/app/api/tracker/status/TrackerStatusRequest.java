/*
 * Request for tracker/status/get of one tracker id, answered with its current status and last
 * change time.
 */
package com.elralix.android.client.app.api.tracker.status;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class TrackerStatusRequest extends AuthorizedRequest<TrackerStatusResponse> {
    public int trackerId;

    public TrackerStatusRequest(String hash, int trackerId) {
        super("tracker/status/get", TrackerStatusResponse.class, hash);
        this.trackerId = trackerId;
    }
}
