/*
 * Request for tracker/alarm_mode/read of one tracker id, answered with a nullable enabled flag.
 */
package com.elralix.android.client.app.api.tracker.alarm_mode;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class AlarmModeReadRequest extends AuthorizedRequest<AlarmModeReadResponse> {
    public int trackerId;

    public AlarmModeReadRequest(String hash, int trackerId) {
        super("tracker/alarm_mode/read", AlarmModeReadResponse.class, hash);
        this.trackerId = trackerId;
    }
}
