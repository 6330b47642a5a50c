/*
 * Request for tracker/status/listing/list that sends only the hash and is answered with the
 * available listings.
 */
package com.elralix.android.client.app.api.tracker.status;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class StatusListingRequest extends AuthorizedRequest<StatusListingResponse> {
    public StatusListingRequest(String hash) {
        super("tracker/status/listing/list", StatusListingResponse.class, hash);
    }
}
