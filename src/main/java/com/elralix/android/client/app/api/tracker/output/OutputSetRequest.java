/*
 * Request for tracker/output/set that switches a single output on or off; the output number is
 * sent as given, with no range check.
 */
package com.elralix.android.client.app.api.tracker.output;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class OutputSetRequest extends AuthorizedRequest<OutputSetResponse> {
    public int trackerId;
    public int output;
    public boolean enable;

    public OutputSetRequest(String hash, int trackerId, int output, boolean enable) {
        super("tracker/output/set", OutputSetResponse.class, hash);
        this.trackerId = trackerId;
        this.output = output;
        this.enable = enable;
    }
}
