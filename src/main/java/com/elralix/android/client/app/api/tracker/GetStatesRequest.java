/*
 * Request for tracker/get_states of several trackers at once; the id set is stored by reference,
 * not copied.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.AuthorizedRequest;
import java.util.Set;

public class GetStatesRequest extends AuthorizedRequest<GetStatesResponse> {
    public Set<Integer> trackers;

    public GetStatesRequest(String hash, Set<Integer> trackers) {
        super("tracker/get_states", GetStatesResponse.class, hash);
        this.trackers = trackers;
    }
}
