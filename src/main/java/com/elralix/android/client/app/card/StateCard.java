/*
 * Turns TitledCard's refreshContent into updateState calls, fed with the tracker's current entry
 * from the data store. Subclasses therefore never fetch the state themselves, but they must handle
 * a null state.
 */
package com.elralix.android.client.app.card;

import android.content.Context;

import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.tracker.SourceState;

/**
 * Card showing the tracker's live state: every refresh hands it the tracker's current source
 * state from the data store (null while none is known).
 */
public abstract class StateCard extends TitledCard {

    /**
     * Subclasses also read other data through this store, such as the tracker record and its
     * model.
     */
    protected final UserDataStore dataStore;

    public StateCard(Context ctx, String title, int layoutId, int trackerId, UserDataStore dataStore) {
        super(ctx, layoutId, trackerId, title);
        this.dataStore = dataStore;
    }

    @Override
    protected void refreshContent() {
        // The state is looked up fresh on every refresh, so a card always shows the store's latest
        // entry for its tracker.
        updateState(dataStore.getSourceStates().get(trackerId));
    }

    protected abstract void updateState(SourceState state);
}
