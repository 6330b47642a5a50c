/*
 * Request for tracker/alarm_mode/set that turns one tracker's alarm mode on or off; its answer
 * carries no fields.
 */
package com.elralix.android.client.app.api.tracker.alarm_mode;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class AlarmModeSetRequest extends AuthorizedRequest<AlarmModeSetResponse> {
    public int trackerId;
    public boolean enabled;

    public AlarmModeSetRequest(String hash, int trackerId, boolean enabled) {
        super("tracker/alarm_mode/set", AlarmModeSetResponse.class, hash);
        this.trackerId = trackerId;
        this.enabled = enabled;
    }
}
