/*
 * Lists each input from the InputsState passed in, one row per entry in list order, and rebuilds
 * the rows on every refresh. Unlike the state cards, it reads no live state from the data store.
 * New values therefore appear only when that same InputsState object changes and the card
 * refreshes again.
 */
package com.elralix.android.client.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.entity.sensor.InputState;
import com.elralix.android.client.app.entity.tracker.InputsState;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;

/**
 * The tracker's digital inputs, active or inactive, by label or number.
 */
public class InputsCard extends TitledCard {

    @BindView(R.id.fieldList)
    protected LinearLayout fieldList;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    private final InputsState inputsState;

    public InputsCard(Context ctx, int trackerId, InputsState inputsState) {
        super(ctx, R.layout.card_inputs, trackerId, ctx.getString(R.string.card_inputs_title));
        this.inputsState = inputsState;
    }

    @Override
    protected void refreshContent() {
        fieldList.removeAllViews();
        for (InputState input : inputsState.inputStates) {
            // An empty or null label falls back to the numbered input string. For example, input 3
            // with no label uses card_input_number formatted with 3.
            final String name = TextUtils.isEmpty(input.label)
                    ? context.getString(R.string.card_input_number, input.inputNumber) : input.label;
            // A null status means unknown and shows NO_VALUE rather than inactive.
            final String value = input.status == null ? NO_VALUE
                    : context.getString(input.status ? R.string.input_active : R.string.input_inactive);
            addRow(fieldList, name, value);
        }
        // Without an updated time, the time text keeps whatever it showed before.
        if (inputsState.updated != null) {
            TrackerStatePanelPresenter.showUpdatedTime(updatedTimeText, inputsState.updated, inputsState.userTime);
        }
    }

    @Override
    public int getTypeId() {
        return 6;
    }
}
