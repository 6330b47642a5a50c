/*
 * Stateful control for one numbered output that sends only that output: a confirmed toggle issues
 * an OutputSetRequest with the 1-based index and the new value. Unlike the batch variant, it
 * leaves state.outputs unchanged on success, so pending clears only when syncState later reads the
 * requested value from state. On failure it reverts to the tracker value.
 */
package com.elralix.android.client.app.widget.output;

import android.app.Activity;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.api.ApiExecutor;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.tracker.output.OutputSetRequest;
import com.elralix.android.client.app.api.tracker.output.OutputSetResponse;
import com.elralix.android.client.app.entity.tracker.OutputsState;

public class SingleOutputControl extends AbstractStatefulOutputControl {
    private final int index;

    public SingleOutputControl(Activity ctx, OutputsState outputsState, int index, boolean readOnly, ApiExecutor api, int trackerId) {
        super(ctx, outputsState, readOnly, api, trackerId);
        this.index = index;
    }

    @Override
    public String getSwitchText() {
        // Caption is the output number; for example, index 2 gives "2".
        return "" + index;
    }

    @Override
    public String getLabel() {
        // Label combines the output number with the active or inactive word for outputEnabled.
        return context.getString(R.string.outputs_card_generic_output,
                index, context.getString(outputEnabled
                        ? R.string.input_active : R.string.input_inactive));
    }

    @Override
    protected void sendState(boolean newState) {
        api.executeRequest(
                new OutputSetRequest(api.getAuthHash(), trackerId, index, newState),
                new ApiRequestListener(context) {
                    @Override
                    protected void onSuccess(Object response) {
                        handleResponse((OutputSetResponse) response);
                    }

                    @Override
                    protected void onRequestFailure() {
                        revertState();
                    }

                    protected void handleResponse(OutputSetResponse response) {

                    }
                }
        );
    }

    @Override
    protected boolean isActive() {
        // Outputs beyond the list read as off. With 2 entries, index 3 gives false instead of
        // failing, and index 2 reads get(1).
        return state.outputs.size() < index ? false : state.outputs.get(index - 1);
    }
}
