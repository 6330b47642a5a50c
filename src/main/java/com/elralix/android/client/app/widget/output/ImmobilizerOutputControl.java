/*
 * Stateful control for the engine immobilizer: the switch reflects state.immobilizer, and a
 * confirmed toggle sends an ImmobilizerSetRequest with the auth hash, tracker id and new value.
 * Failure reverts the switch to the tracker value. Success changes nothing locally, so pending
 * stays set until syncState finds state.immobilizer equal to the requested value.
 */
package com.elralix.android.client.app.widget.output;

import android.app.Activity;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.api.ApiExecutor;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.tracker.engine_immobilizer.ImmobilizerSetRequest;
import com.elralix.android.client.app.api.tracker.engine_immobilizer.ImmobilizerSetResponse;
import com.elralix.android.client.app.entity.tracker.OutputsState;

public class ImmobilizerOutputControl extends AbstractStatefulOutputControl {
    public ImmobilizerOutputControl(Activity ctx, OutputsState outputsState, boolean readOnly, ApiExecutor api, int trackerId) {
        super(ctx, outputsState, readOnly, api, trackerId);
    }

    @Override
    public String getLabel() {
        // Built from outputEnabled, so during a pending change the label already shows the
        // requested state.
        return context.getString(R.string.outputs_card_engine_immobilizer,
                context.getString(outputEnabled ? R.string.input_active : R.string.input_inactive)
        );
    }

    @Override
    protected void sendState(boolean newState) {
        api.executeRequest(
                new ImmobilizerSetRequest(api.getAuthHash(), trackerId, newState),
                new ApiRequestListener(context) {
                    @Override
                    protected void onSuccess(Object response) {
                        handleResponse((ImmobilizerSetResponse) response);
                    }

                    @Override
                    protected void onRequestFailure() {
                        // Restores outputEnabled and the switch from state.immobilizer and unlocks
                        // the switch.
                        revertState();
                    }

                    protected void handleResponse(ImmobilizerSetResponse response) {

                    }
                }
        );
    }

    @Override
    protected boolean isActive() {
        // Null is treated as off.
        return state.immobilizer == null ? false : state.immobilizer;
    }

    @Override
    public String getSwitchText() {
        return "";
    }
}
