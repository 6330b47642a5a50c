/*
 * Renders the battery card by rebuilding its rows on each refresh from two sources: the live
 * source state that StateCard passes in, and the sensor readings given at construction. The charge
 * row always appears and shows NO_VALUE when the state or its level is missing. The board voltage
 * row appears only when the readings contain one, and is formatted the same way as a sensors card
 * row. The update time is written only when the state carries one; otherwise the earlier text is
 * left as it was.
 */
package com.elralix.android.client.app.card;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.api.tracker.SensorValueResponse;
import com.elralix.android.client.app.entity.sensor.LastInputValue;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;

/**
 * The battery charge from the live state and, when the sensors report it, the board voltage.
 */
public class BatteryCard extends StateCard {

    @BindView(R.id.fieldList)
    protected LinearLayout fieldList;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    private final SensorValueResponse sensorReadings;

    public BatteryCard(Context ctx, int trackerId, UserDataStore dataStore, SensorValueResponse sensorReadings) {
        super(ctx, ctx.getString(R.string.card_battery_title), R.layout.card_battery, trackerId, dataStore);
        this.sensorReadings = sensorReadings;
    }

    @Override
    protected void updateState(SourceState state) {
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        fieldList.removeAllViews();
        // For example, a level of 80 shows as "80%".
        addRow(fieldList, context.getString(R.string.card_battery_level),
                state == null || state.batteryLevel == null ? NO_VALUE : state.batteryLevel + "%");
        final LastInputValue voltage = sensorReadings.findBoardVoltage();
        if (voltage != null) {
            addRow(fieldList, context.getString(R.string.card_board_voltage), SensorsCard.formatValue(context, voltage));
        }
        if (state != null && state.lastUpdate != null) {
            TrackerStatePanelPresenter.showLastUpdate(dataStore, updatedTimeText, state.lastUpdate);
        }
    }

    /**
     * Each card class shown returns its own constant here, and 4 belongs to this one.
     */
    @Override
    public int getTypeId() {
        return 4;
    }
}
