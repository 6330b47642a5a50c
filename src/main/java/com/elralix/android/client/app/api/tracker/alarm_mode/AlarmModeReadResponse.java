/*
 * Alarm mode answer; enabled is boxed, so it may be null.
 */
package com.elralix.android.client.app.api.tracker.alarm_mode;

import com.elralix.android.client.app.api.response.SuccessResponse;

public class AlarmModeReadResponse extends SuccessResponse {
    public Boolean enabled;
}
