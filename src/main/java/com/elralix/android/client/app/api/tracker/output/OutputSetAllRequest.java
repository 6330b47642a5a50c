/*
 * Request for tracker/output/set_all that sends one Boolean per output of a tracker; the list is
 * kept by reference and its length is not checked.
 */
package com.elralix.android.client.app.api.tracker.output;

import com.elralix.android.client.app.api.AuthorizedRequest;
import java.util.List;

public class OutputSetAllRequest extends AuthorizedRequest<OutputSetAllResponse> {
    public int trackerId;
    public List<Boolean> outputs;

    public OutputSetAllRequest(String hash, int trackerId, List<Boolean> outputs) {
        super("tracker/output/set_all", OutputSetAllResponse.class, hash);
        this.trackerId = trackerId;
        this.outputs = outputs;
    }
}
