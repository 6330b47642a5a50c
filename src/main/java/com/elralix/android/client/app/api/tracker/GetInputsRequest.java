/*
 * Request for tracker/get_inputs of one tracker, answered with input flags, input states and two
 * timestamps.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class GetInputsRequest extends AuthorizedRequest<GetInputsResponse> {
    public int trackerId;

    public GetInputsRequest(String hash, int trackerId) {
        super("tracker/get_inputs", GetInputsResponse.class, hash);
        this.trackerId = trackerId;
    }
}
