/*
 * Request for tracker/status/list of one listing; listingId is a boxed Integer, so null can be
 * sent.
 */
package com.elralix.android.client.app.api.tracker.status;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class StatusListRequest extends AuthorizedRequest<StatusListResponse> {
    public Integer listingId;

    public StatusListRequest(Integer listingId, String hash) {
        super("tracker/status/list", StatusListResponse.class, hash);
        this.listingId = listingId;
    }
}
