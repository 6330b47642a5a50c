/*
 * Request for tracker/update that sends a tracker's group id and label. groupId is a boxed
 * Integer, so it can be null, and the hash passed is null.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.AuthorizedRequest;
import com.elralix.android.client.app.api.response.SuccessResponse;

public class TrackerUpdateRequest extends AuthorizedRequest<SuccessResponse> {
    public int trackerId;
    public Integer groupId;
    public String label;

    public TrackerUpdateRequest(int trackerId, Integer groupId, String label) {
        super("tracker/update", SuccessResponse.class, null);
        this.trackerId = trackerId;
        this.groupId = groupId;
        this.label = label;
    }
}
