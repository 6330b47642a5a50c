/*
 * Reuses SensorsCard's row rendering for fuel readings, with a caller-chosen layout, the fuel
 * title and its own type id.
 */
package com.elralix.android.client.app.card;

import android.content.Context;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.api.tracker.SensorValueResponse;

/**
 * The tracker's fuel sensors, shown like the sensors card in the given layout.
 */
public class FuelCard extends SensorsCard {

    public FuelCard(Context ctx, int layoutId, int trackerId, SensorValueResponse fuelReadings, UserDataStore dataStore) {
        // Goes through SensorsCard's protected constructor, which is the one that accepts a layout
        // id and a title.
        super(ctx, dataStore, trackerId, fuelReadings, layoutId, ctx.getString(R.string.card_fuel_title));
    }

    @Override
    public int getTypeId() {
        return 8;
    }
}
