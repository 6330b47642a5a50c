/*
 * Shows GSM signal and network rows, and the tracker's model, looked up once in the constructor,
 * fixes which of those rows exist. Each refresh takes the gsm part of the live state from
 * StateCard. When the state or its gsm block is null, every row the model allows shows NO_VALUE.
 * The update time is written only when the gsm block carries one.
 */
package com.elralix.android.client.app.card;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackerModelInfo;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;

/**
 * GSM signal level and network, each shown when the tracker's model reports it.
 */
public class GsmCard extends StateCard {

    @BindView(R.id.fieldList)
    protected LinearLayout fieldList;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    private final TrackerModelInfo model;

    public GsmCard(Context ctx, int trackerId, UserDataStore dataStore) {
        super(ctx, ctx.getString(R.string.card_gsm_title), R.layout.card_gsm, trackerId, dataStore);
        // The tracker must be in the data store and its model must be listed; otherwise this line,
        // or the first refresh through model, dereferences null.
        model = dataStore.getTrackerModels().get(dataStore.findTrackerById(trackerId).source.model);
    }

    @Override
    protected void updateState(SourceState state) {
        final SourceState.Gsm gsm = state == null ? null : state.gsm;
        fieldList.removeAllViews();
        // The model flags are read on every refresh, but the model object never changes after
        // construction.
        if (model.gsmLevel) {
            addRow(fieldList, context.getString(R.string.card_gsm_signal),
                    gsm == null || gsm.signalLevel == null ? NO_VALUE : gsm.signalLevel + "%");
        }
        if (model.gsmNetwork) {
            String network = gsm == null || gsm.networkName == null ? NO_VALUE : gsm.networkName;
            // Roaming wraps whatever network text was chosen, NO_VALUE included, so roaming still
            // shows even when the network name is unknown.
            if (gsm != null && Boolean.TRUE.equals(gsm.roaming)) {
                network = context.getString(R.string.card_gsm_roaming, network);
            }
            addRow(fieldList, context.getString(R.string.card_gsm_network), network);
        }
        if (gsm != null && gsm.updated != null) {
            TrackerStatePanelPresenter.showLastUpdate(dataStore, updatedTimeText, gsm.updated);
        }
    }

    @Override
    public int getTypeId() {
        return 3;
    }
}
