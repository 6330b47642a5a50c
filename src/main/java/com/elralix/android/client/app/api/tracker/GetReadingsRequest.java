/*
 * Request for tracker/get_readings of one tracker id; its answer shares the sensor-value shape and
 * its update method.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class GetReadingsRequest extends AuthorizedRequest<GetReadingsResponse> {
    public int trackerId;

    public GetReadingsRequest(String hash, int trackerId) {
        super("tracker/get_readings", GetReadingsResponse.class, hash);
        this.trackerId = trackerId;
    }
}
