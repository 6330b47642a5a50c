/*
 * Request for tracker/status/assign that gives a tracker a status by id. Both ids are ints placed
 * ahead of the hash, so their order matters.
 */
package com.elralix.android.client.app.api.tracker.status;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class AssignStatusRequest extends AuthorizedRequest<AssignStatusResponse> {
    public int trackerId;
    public int statusId;

    public AssignStatusRequest(int trackerId, int statusId, String hash) {
        super("tracker/status/assign", AssignStatusResponse.class, hash);
        this.trackerId = trackerId;
        this.statusId = statusId;
    }
}
