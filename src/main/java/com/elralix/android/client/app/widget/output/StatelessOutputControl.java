/*
 * Control for an output whose current value is not tracked. Each of two buttons opens a confirm
 * dialog and then sends an OutputSetRequest switching the numbered output on or off, and success
 * shows a toast. With no local value, refresh and syncState do nothing and the label is set once
 * in bind. Read-only mode disables both buttons, and getSpan returns 1 where the stateful controls
 * keep the base 0.
 */
package com.elralix.android.client.app.widget.output;

import app.map.AppLog;
import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.api.ApiExecutor;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.tracker.output.OutputSetRequest;
import com.elralix.android.client.app.api.tracker.output.OutputSetResponse;
import com.elralix.android.client.app.entity.tracker.OutputsState;

public class StatelessOutputControl extends OutputControl {

    /**
     * Output number used in the label, the dialog texts and the request.
     */
    private final int outputNumber;
    @BindView(R.id.outputSwitchOn)
    protected Button outputSwitchOn;
    @BindView(R.id.outputSwitchOff)
    protected Button outputSwitchOff;

    public StatelessOutputControl(Activity ctx, OutputsState outputsState, boolean readOnly, ApiExecutor api, int trackerId, int outputNumber) {
        super(ctx, outputsState, readOnly, api, trackerId);
        this.outputNumber = outputNumber;
    }

    @Override
    public void bind(View itemView) {
        AppLog.debug("Setting views for output control " + this);
        ButterKnife.bind(this, itemView);
        label.setText(context.getString(R.string.outputs_card_stateless_output, outputNumber));
        // Buttons are enabled or disabled once, at bind; readOnly is final, so this never needs
        // updating later.
        outputSwitchOn.setEnabled(!readOnly);
        outputSwitchOff.setEnabled(!readOnly);
    }

    @OnClick(R.id.outputSwitchOn)
    protected void outputOnClicked() {
        // The dialog cannot be dismissed by back or an outside touch; only Yes sends a request,
        // and No closes without one.
        new MaterialDialog.Builder(context)
                .title(R.string.outputs_change_dialog_title)
                .content(context.getString(R.string.outputs_stateless_on_dialog_message, outputNumber))
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        sendOutput(true);
                    }
                })
                .show();
    }

    @OnClick(R.id.outputSwitchOff)
    protected void outputOffClicked() {
        // Same flow as the on button, with the off message and the value false.
        new MaterialDialog.Builder(context)
                .title(R.string.outputs_change_dialog_title)
                .content(context.getString(R.string.outputs_stateless_off_dialog_message, outputNumber))
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        sendOutput(false);
                    }
                })
                .show();
    }

    /**
     * No request is tracked and the buttons stay enabled, so each confirmed tap sends its own
     * request. Only onSuccess is overridden here.
     */
    private void sendOutput(boolean on) {
        api.executeRequest(
            new OutputSetRequest(api.getAuthHash(), trackerId, outputNumber, on),
            new ApiRequestListener(context) {
                @Override
                protected void onSuccess(Object response) {
                    handleResponse((OutputSetResponse) response);
                }

                protected void handleResponse(OutputSetResponse response) {
                    // Success shows a toast and updates no state.
                    showToast(R.string.outputs_stateless_success);
                }
            }
        );
    }

    @Override
    public void refresh() {
        // do nothing, no cached state
    }

    @Override
    public void syncState() {
        // do nothing, no cached state
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_output_stateless_item;
    }

    @Override
    public int getSpan() {
        // Returns 1 instead of the base 0.
        return 1;
    }
}
