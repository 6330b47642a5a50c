/*
 * Renders one row per sensor reading from the SensorValueResponse held since construction,
 * rebuilds the list on each refresh, and adds an icon wherever the reading maps to one. It reads
 * no live state. Subclasses such as FuelCard reuse this rendering through the protected
 * constructor, each with its own layout and title. formatValue is shared with BatteryCard, so its
 * board voltage row reads the same as a row here.
 */
package com.elralix.android.client.app.card;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import app.map.UnitFormatter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.api.tracker.SensorValueResponse;
import com.elralix.android.client.app.entity.sensor.LastInputValue;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;

/**
 * The last readings of the tracker's sensors, one row each, in the units the server gives.
 */
public class SensorsCard extends TitledCard {

    @BindView(R.id.fieldList)
    protected LinearLayout fieldList;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    private final SensorValueResponse readings;

    public SensorsCard(Context ctx, UserDataStore dataStore, int trackerId, SensorValueResponse readings) {
        // The public constructor fixes the sensors layout and title.
        this(ctx, dataStore, trackerId, readings, R.layout.card_sensors, ctx.getString(R.string.card_sensors_title));
    }

    protected SensorsCard(Context ctx, UserDataStore dataStore, int trackerId, SensorValueResponse readings, int layoutId, String title) {
        super(ctx, layoutId, trackerId, title);
        this.readings = readings;
    }

    @Override
    protected void refreshContent() {
        fieldList.removeAllViews();
        for (LastInputValue input : readings.inputs) {
            // A non-empty label from the reading wins; otherwise UnitFormatter builds a name from
            // the input's type and name.
            final String name = !TextUtils.isEmpty(input.label) ? input.label
                    : UnitFormatter.getInputLabel(context, input.type, input.name);
            final View row = addRow(fieldList, name, formatValue(context, input));
            // The row that addRow returns contains an itemIcon view, which is shown only when
            // getIconId gives a resource.
            final Integer iconId = input.getIconId(context);
            if (iconId != null) {
                final ImageView icon = (ImageView) row.findViewById(R.id.itemIcon);
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ContextCompat.getDrawable(context, iconId));
            }
        }
        // Without an update time, the time text keeps its earlier content.
        if (readings.updateTime != null) {
            TrackerStatePanelPresenter.showUpdatedTime(updatedTimeText, readings.updateTime, readings.userTime);
        }
    }

    static String formatValue(Context ctx, LastInputValue input) {
        // A reading with no value shows NO_VALUE instead of being passed to the formatter.
        if (input.value == null) {
            return NO_VALUE;
        }
        // The same server units are passed in both unit positions, in line with the rule that
        // values appear in the units the server gives.
        return UnitFormatter.formatValue(ctx, input.value, input.getUnitsOnServer(), input.getUnitsOnServer(), input.units);
    }

    @Override
    public int getTypeId() {
        return 9;
    }
}
