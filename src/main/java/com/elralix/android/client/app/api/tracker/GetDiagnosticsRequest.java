/*
 * Request for tracker/get_diagnostics of one tracker; its GetDiagnosticsResponse adds state
 * strings to the sensor readings.
 */
package com.elralix.android.client.app.api.tracker;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class GetDiagnosticsRequest extends AuthorizedRequest<GetDiagnosticsResponse> {
    public int trackerId;

    public GetDiagnosticsRequest(String hash, int trackerId) {
        super("tracker/get_diagnostics", GetDiagnosticsResponse.class, hash);
        this.trackerId = trackerId;
    }
}
