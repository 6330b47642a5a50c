/*
 * Base for output controls backed by an on/off switch. It keeps the value the switch shows
 * (outputEnabled) apart from the tracker value read through isActive, plus a pending flag that
 * locks the switch while a change is unresolved. bind attaches the views and calls refresh, which
 * pushes outputEnabled and pending onto the switch and label. A user toggle opens a confirm
 * dialog: OK hands the value to the subclass sendState, and Cancel calls revertState. syncState
 * reconciles the local value with isActive but touches no views, so refresh must follow it to show
 * the result.
 */
package com.elralix.android.client.app.widget.output;

import app.map.AppLog;
import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.api.ApiExecutor;
import com.elralix.android.client.app.entity.tracker.OutputsState;
import com.elralix.android.client.app.widget.Switch;

public abstract class AbstractStatefulOutputControl extends OutputControl implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.outputSwitch)
    protected Switch outputSwitch;

    /**
     * Value the switch shows; it may differ from isActive() while a change is pending.
     */
    protected boolean outputEnabled;
    /**
     * Set when a toggle is accepted and cleared by revertState or syncState. While it is set, the
     * switch is disabled and further toggles are ignored.
     */
    protected boolean pending = false;

    protected AbstractStatefulOutputControl(Activity ctx, OutputsState outputsState, boolean readOnly, ApiExecutor api, int trackerId) {
        super(ctx, outputsState, readOnly, api, trackerId);
    }

    @Override
    public void bind(View itemView) {
        AppLog.debug("Setting views for output control " + this);
        ButterKnife.bind(this, itemView);
        // Both positions get the same text, so the switch shows one fixed caption, such as the
        // output number.
        outputSwitch.setTextOff(getSwitchText());
        outputSwitch.setTextOn(getSwitchText());
        label.setText(getLabel());
        refresh();
    }

    @Override
    public void refresh() {
        outputSwitch.setChecked(outputEnabled);
        setPending(pending);
        label.setText(getLabel());
    }

    @Override
    public void syncState() {
        boolean active = isActive();
        // With nothing pending, the tracker value wins. While pending, the local value is kept
        // until the tracker reports it. Example: the user switched on (outputEnabled true, pending
        // true). An update with active false leaves both unchanged; one with active true clears
        // pending.
        if (!pending || outputEnabled == active) {
            pending = false;
            outputEnabled = active;
        }
    }

    @Override
    public String toString() {
        return "AbstractStatefulOutputControl{" +
            "outputSwitch=" + outputSwitch +
            ", label=" + label +
            ", ctx=" + context +
            ", outputsState=" + state +
            ", outputEnabled=" + outputEnabled +
            '}';
    }

    public abstract String getSwitchText();

    protected abstract boolean isActive();

    protected abstract void sendState(boolean newState);

    public abstract String getLabel();

    @Override
    @OnCheckedChanged(R.id.outputSwitch)
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        AppLog.debug("onChecked changed " + compoundButton + " : " + checked);
        // Returns early for callbacks that already match the tracker value, including those fired
        // by setChecked in refresh and revertState. Also returns for any toggle while a request is
        // pending.
        if (checked == isActive() || pending) {
            return;
        }
        // Pending is set before the dialog opens, so the switch stays locked until a button is
        // pressed.
        outputEnabled = checked;
        setPending(true);
        // The dialog is not cancelable, so back or an outside touch cannot close it without OK or
        // Cancel running its callback.
        new MaterialDialog.Builder(context)
                .title(R.string.outputs_change_dialog_title)
                .content(getDialogMessageRes())
                .positiveText(R.string.outputs_change_dialog_ok)
                .negativeText(R.string.outputs_change_dialog_cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        sendState(outputEnabled);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        revertState();
                    }
                })
                .show();
    }

    protected int getDialogMessageRes() {
        return R.string.outputs_change_dialog_message;
    }

    /**
     * Clears pending first, then copies the tracker value into outputEnabled and the switch. The
     * resulting checked callback sees checked == isActive() and returns without opening another
     * dialog.
     */
    protected void revertState() {
        setPending(false);
        outputEnabled = isActive();
        outputSwitch.setChecked(isActive());
    }

    protected void setPending(boolean pending) {
        this.pending = pending;
        // The flag is stored even before bind; only the view update is skipped while no switch is
        // bound.
        if (outputSwitch == null) {
            return;
        }
        // Read-only controls stay disabled whether or not a change is pending; pending also dims
        // the switch to half alpha.
        outputSwitch.setEnabled(!pending && !readOnly);
        outputSwitch.setAlpha(pending ? 0.5f : 1f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_output_item;
    }


}
