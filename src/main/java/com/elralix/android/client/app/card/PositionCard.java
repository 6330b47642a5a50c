/*
 * Shows an address supplied from outside plus the GPS coordinates from the live state, and
 * rebuilds both rows on each refresh. The card holds the address, so it survives refreshes and may
 * arrive before or after the state does. The coordinates and update time come from the gps block
 * that StateCard passes in. Each falls back to NO_VALUE, or to the old time text, when missing.
 */
package com.elralix.android.client.app.card;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;

/**
 * The tracker's last position: the geocoded address and the coordinates.
 */
public class PositionCard extends StateCard {

    @BindView(R.id.fieldList)
    protected LinearLayout fieldList;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    /**
     * This is the last address given; it stays until the next setAddress call, even when the
     * position changes.
     */
    private String address;

    public PositionCard(Context ctx, int trackerId, UserDataStore dataStore) {
        super(ctx, ctx.getString(R.string.card_position_title), R.layout.card_position, trackerId, dataStore);
    }

    /**
     * Null when the address is unknown. May come before the views exist.
     */
    public void setAddress(String address) {
        this.address = address;
        // fieldList is null until the views are bound, so an early address is only stored and
        // appears at the first refresh.
        if (fieldList != null) {
            refreshContent();
        }
    }

    @Override
    protected void updateState(SourceState state) {
        final SourceState.Gps gps = state == null ? null : state.gps;
        fieldList.removeAllViews();
        addRow(fieldList, context.getString(R.string.card_address), address == null ? NO_VALUE : address);
        addRow(fieldList, context.getString(R.string.card_coordinates),
                gps == null || gps.location == null ? NO_VALUE : gps.location.getCoordinatesString(context, true));
        if (gps != null && gps.updated != null) {
            TrackerStatePanelPresenter.showLastUpdate(dataStore, updatedTimeText, gps.updated);
        }
    }

    @Override
    public int getTypeId() {
        return 2;
    }
}
