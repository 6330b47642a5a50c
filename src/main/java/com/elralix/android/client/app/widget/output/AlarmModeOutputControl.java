/*
 * Stateful control for the tracker's alarm mode: the switch reads state.alarmMode, and a confirmed
 * toggle sends an AlarmModeSetRequest with the auth hash, tracker id and new value. A failed
 * request reverts the switch to the tracker value. On success nothing local changes, so the
 * control stays pending until syncState sees state.alarmMode equal the requested value.
 */
package com.elralix.android.client.app.widget.output;

import android.app.Activity;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.api.ApiExecutor;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.tracker.alarm_mode.AlarmModeSetRequest;
import com.elralix.android.client.app.api.tracker.alarm_mode.AlarmModeSetResponse;
import com.elralix.android.client.app.entity.tracker.OutputsState;

public class AlarmModeOutputControl extends AbstractStatefulOutputControl {
    public AlarmModeOutputControl(Activity ctx, OutputsState outputsState, boolean readOnly, ApiExecutor api, int trackerId) {
        super(ctx, outputsState, readOnly, api, trackerId);
    }

    @Override
    public String getLabel() {
        // Fills the format string with the localized active or inactive word chosen by
        // outputEnabled, so it follows the requested value rather than the tracker one.
        return context.getString(R.string.outputs_card_alarm_mode,
                context.getString(outputEnabled ? R.string.input_active : R.string.input_inactive));
    }

    @Override
    protected void sendState(boolean newState) {
        api.executeRequest(
                new AlarmModeSetRequest(api.getAuthHash(), trackerId, newState),
                new ApiRequestListener(context) {
                    @Override
                    protected void onSuccess(Object response) {
                        handleResponse((AlarmModeSetResponse) response);
                    }

                    @Override
                    protected void onRequestFailure() {
                        // On failure, pending, outputEnabled and the switch are reset from
                        // state.alarmMode.
                        revertState();
                    }

                    protected void handleResponse(AlarmModeSetResponse response) {

                    }
                }
        );
    }

    @Override
    protected boolean isActive() {
        // A missing alarmMode value counts as off.
        return state.alarmMode == null ? false : state.alarmMode;
    }

    @Override
    public String getSwitchText() {
        // Empty caption for both switch positions.
        return "";
    }
}
