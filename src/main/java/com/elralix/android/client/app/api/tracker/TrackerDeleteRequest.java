/*
 * Request for tracker/delete of one tracker id; it passes null for the hash and expects a bare
 * SuccessResponse.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.api.response.SuccessResponse;

public class TrackerDeleteRequest extends AuthorizedRequest<SuccessResponse> {
    public int trackerId;

    public TrackerDeleteRequest(int trackerId) {
        super("tracker/delete", SuccessResponse.class, null);
        this.trackerId = trackerId;
    }
}
