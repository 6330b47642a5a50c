/*
 * Request for tracker/engine_immobilizer/set that switches one tracker's immobilizer with a
 * primitive flag; its answer type has no fields of its own.
 */
package com.elralix.android.client.app.api.tracker.engine_immobilizer;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class ImmobilizerSetRequest extends AuthorizedRequest<ImmobilizerSetResponse> {
    public int trackerId;
    public boolean enabled;

    public ImmobilizerSetRequest(String hash, int trackerId, boolean enabled) {
        super("tracker/engine_immobilizer/set", ImmobilizerSetResponse.class, hash);
        this.trackerId = trackerId;
        this.enabled = enabled;
    }
}
