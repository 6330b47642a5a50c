/*
 * Stateful control for one entry of state.outputs that changes it by sending the whole output list
 * at once. index is 1-based: output N is state.outputs.get(N - 1), and N is also the switch
 * caption. On success, the sent list replaces state.outputs and revertState settles the switch on
 * the new value. On failure, revertState restores the old one.
 */
package com.elralix.android.client.app.widget.output;

import android.app.Activity;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.api.ApiExecutor;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.tracker.output.OutputSetAllRequest;
import com.elralix.android.client.app.api.tracker.output.OutputSetAllResponse;
import com.elralix.android.client.app.entity.tracker.OutputsState;

import java.util.ArrayList;

public class BatchOutputControl extends AbstractStatefulOutputControl {
    private final int index;

    public BatchOutputControl(Activity ctx, OutputsState outputsState, int index, boolean readOnly, ApiExecutor api, int trackerId) {
        super(ctx, outputsState, readOnly, api, trackerId);
        this.index = index;
    }

    @Override
    public String getSwitchText() {
        return "" + index;
    }

    @Override
    public String getLabel() {
        return context.getString(R.string.outputs_card_generic_output,
                index, context.getString(outputEnabled
                        ? R.string.input_active : R.string.input_inactive));
    }

    @Override
    protected void sendState(boolean newState) {
        // Works on a copy so state.outputs is untouched until the server accepts. Example: with
        // outputs [false, true, false], index 3 and newState true, the request carries [false,
        // true, true].
        final ArrayList<Boolean> newOutputs = new ArrayList<>(state.outputs);
        newOutputs.set(index - 1, newState);
        api.executeRequest(
                new OutputSetAllRequest(api.getAuthHash(), trackerId, newOutputs),
                new ApiRequestListener(context) {
                    @Override
                    protected void onSuccess(Object response) {
                        handleResponse((OutputSetAllResponse) response);
                    }

                    @Override
                    protected void onRequestFailure() {
                        revertState();
                    }

                    protected void handleResponse(OutputSetAllResponse response) {
                        // The sent list is stored first so that revertState reads the new value
                        // through isActive. It then clears pending and leaves the switch where the
                        // user put it.
                        state.outputs = newOutputs;
                        revertState();
                    }
                }
        );
    }

    @Override
    protected boolean isActive() {
        // Unboxes the element directly, so the list must hold a non-null entry at index - 1.
        return state.outputs.get(index - 1);
    }

    @Override
    protected int getDialogMessageRes() {
        // Uses the batch dialog message instead of the base default.
        return R.string.outputs_change_dialog_message_batch;
    }
}
