/*
 * Request for tracker/get_fuel of one tracker id; its answer has the plain sensor-reading shape.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class GetFuelRequest extends AuthorizedRequest<GetFuelResponse> {
    public int trackerId;

    public GetFuelRequest(String hash, int trackerId) {
        super("tracker/get_fuel", GetFuelResponse.class, hash);
        this.trackerId = trackerId;
    }
}
