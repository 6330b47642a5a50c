/*
 * Request for tracker/engine_immobilizer/read of one tracker id, answered with a boxed enabled
 * flag that may be null.
 */
package com.elralix.android.client.app.api.tracker.engine_immobilizer;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class ImmobilizerReadRequest extends AuthorizedRequest<ImmobilizerReadResponse> {
    public int trackerId;

    public ImmobilizerReadRequest(String hash, int trackerId) {
        super("tracker/engine_immobilizer/read", ImmobilizerReadResponse.class, hash);
        this.trackerId = trackerId;
    }
}
