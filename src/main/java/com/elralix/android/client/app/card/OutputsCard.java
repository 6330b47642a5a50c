/*
 * Builds one output control per digital output when the card is constructed. When the card view is
 * bound, it inflates and binds each control's own layout, and on every refresh it re-syncs all
 * controls. The controls share the OutputsState object given at construction. updateState copies
 * fresh output values from the live state into that object before each control syncs and
 * refreshes, so every control reads current values through it. Controls are kept and shown in a
 * fixed order: outputs 1 to digitalOutputs, then the alarm mode and immobilizer pair.
 */
package com.elralix.android.client.app.card;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.TrackerDetailsActivity;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.tracker.OutputsState;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackerModelInfo;
import com.elralix.android.client.app.widget.output.AlarmModeOutputControl;
import com.elralix.android.client.app.widget.output.BatchOutputControl;
import com.elralix.android.client.app.widget.output.ImmobilizerOutputControl;
import com.elralix.android.client.app.widget.output.OutputControl;
import com.elralix.android.client.app.widget.output.SingleOutputControl;
import com.elralix.android.client.app.widget.output.StatelessOutputControl;

import java.util.ArrayList;
import java.util.List;

/**
 * One control per digital output, of the kind the model's outputs mode asks for, plus alarm mode
 * and engine immobilizer for autocontrol models. Read-only for a sub-user without the right to
 * update trackers.
 */
public class OutputsCard extends StateCard {

    @BindView(R.id.outputsList)
    protected LinearLayout outputsList;

    private final OutputsState outputsState;

    /**
     * This list is filled once in the constructor and never changes, so bindView and updateState
     * always walk the same controls in the same order.
     */
    private final List<OutputControl> controls = new ArrayList<>();

    public OutputsCard(TrackerDetailsActivity activity, int trackerId, UserDataStore dataStore, TrackerModelInfo modelInfo, OutputsState outputsState) {
        super(activity, activity.getString(R.string.card_outputs_title), R.layout.card_outputs, trackerId, dataStore);
        this.outputsState = outputsState;

        // The privilege check runs only when a master user is set; with none, the controls stay
        // editable whatever the privileges say.
        final boolean readOnly = dataStore.getMasterUser() != null && !dataStore.getUserPrivileges().isAllowTrackerUpdate();
        // Outputs are numbered from 1: digitalOutputs 3 gives controls for outputs 1, 2 and 3, and
        // 0 gives none.
        for (int i = 1; i <= modelInfo.digitalOutputs; i++) {
            // Any mode other than stateless or batch, including null, gets single-output controls.
            if ("stateless".equals(modelInfo.outputsMode)) {
                controls.add(new StatelessOutputControl(activity, outputsState, readOnly, activity, trackerId, i));
            } else if ("batch".equals(modelInfo.outputsMode)) {
                controls.add(new BatchOutputControl(activity, outputsState, i, readOnly, activity, trackerId));
            } else {
                controls.add(new SingleOutputControl(activity, outputsState, i, readOnly, activity, trackerId));
            }
        }
        if (modelInfo.isAutocontrol()) {
            controls.add(new AlarmModeOutputControl(activity, outputsState, readOnly, activity, trackerId));
            controls.add(new ImmobilizerOutputControl(activity, outputsState, readOnly, activity, trackerId));
        }
    }

    @Override
    protected void bindView(View cardView) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        for (OutputControl control : controls) {
            // Items are inflated against outputsList without being attached, then added
            // explicitly. This way the list's layout params apply and the display order matches
            // the controls list.
            final View item = inflater.inflate(control.getLayoutId(), outputsList, false);
            outputsList.addView(item);
            // Each control receives its own item view, so it only ever touches its own row.
            control.bind(item);
        }
    }

    /**
     * The output states come with the live state; the alarm mode and immobilizer are read by the
     * activity.
     */
    @Override
    protected void updateState(SourceState state) {
        // A null state, or a state without outputs, keeps the previous values instead of clearing
        // them.
        if (state != null && state.outputs != null) {
            outputsState.outputs = state.outputs;
        }
        for (OutputControl control : controls) {
            // Syncing comes before refresh so that each control redraws from the values just
            // copied in.
            control.syncState();
            control.refresh();
        }
    }

    @Override
    public int getTypeId() {
        return 7;
    }
}
