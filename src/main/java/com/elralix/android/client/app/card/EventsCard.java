/*
 * Lists a tracker's recent history entries as a card of event rows, each with an icon, a message
 * and a time. Tapping a row opens the map on that entry when it has a valid location. updateState
 * redraws the last-update time and refreshes the rows from the entries list, which is held by
 * reference. Messages that start with the tracker's own label have that prefix removed.
 */
package com.elralix.android.client.app.card;

import app.map.JsonMapper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.linearlistview.LinearListView;
import com.elralix.android.client.app.MapActivity;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;
import com.elralix.android.client.app.view.pane.events.EventIconBinder;

import java.util.List;

public class EventsCard extends StateCard {

    @BindView(R.id.eventsListView)
    protected LinearListView listView;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    protected EventsAdapter adapter = new EventsAdapter();

    private String trackerLabel;
    /**
     * Held by reference. The adapter and the click handler both index into it, so changes made to
     * it appear on the next refresh.
     */
    private final List<TrackerHistoryEntry> entries;

    public EventsCard(Context activity, int trackerId, UserDataStore dataStore, List<TrackerHistoryEntry>
            entries) {
        super(activity, activity.getString(R.string.events_card_label), R.layout.card_events, trackerId, dataStore);
        this.entries = entries;
        // The label is read once here and used to strip message prefixes.
        this.trackerLabel = dataStore.findTrackerById(trackerId).label;
    }

    @Override
    protected void bindView(View cardView) {
        super.bindView(cardView);


        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    LinearListView parent, View v, int position, long id) {
                // Row positions equal list indexes, because the adapter's count is entries.size().
                showEntryOnMap(entries.get(position));
            }

        });
    }

    /**
     * Entries without a valid location only show a toast. Otherwise the entry is serialised to
     * JSON and passed to MapActivity under "history_entry". If serialisation fails, a generic
     * error toast is shown and nothing is started.
     */
    private void showEntryOnMap(TrackerHistoryEntry entry) {

        if (entry.location == null || !entry.location.isValid()) {
            Toast.makeText(context, R.string.error_no_location, Toast.LENGTH_SHORT).show();
            return;
        }
        String entryJson;

        try {
            entryJson = JsonMapper.mapper.writeValueAsString(entry);
        } catch (JsonProcessingException e) {
            Toast.makeText(context, R.string.error_unexpected_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("history_entry", entryJson);
        // SINGLE_TOP reuses a MapActivity that is already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

    }

    @Override
    protected void updateState(SourceState state) {
        // A null state leaves the card unchanged.
        if (state == null)
            return;

        if (state.lastUpdate != null) {
            TrackerStatePanelPresenter.showLastUpdate(dataStore, updatedTimeText, state.lastUpdate);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public int getTypeId() {
        // Fixed type id for this card.
        return 10;
    }


    public class EventsAdapter extends BaseAdapter {

        private final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return entries.size();
        }

        public TrackerHistoryEntry getEntry(int position) {
            return entries.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled row views are reused, and their child views are looked up again on each
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.card_events_item, parent, false);
            }

            final TrackerHistoryEntry entry = getEntry(position);

            final TextView eventText = (TextView) convertView.findViewById(R.id.eventText);
            final ImageView eventImage = (ImageView) convertView.findViewById(R.id.eventImage);

            EventIconBinder.bindIcon(entry, eventImage);
            String messageText = entry.message;
            // The prefix check needs the label followed by ": ". For example, with label "Van",
            // "Van: Door opened" becomes "Door opened", and after the appended separator it reads
            // "Door opened - " before the time is added.
            if (messageText.startsWith(trackerLabel + ": ")) {
                // skip the tracker label and the ": " that follows it
                messageText = messageText.substring(messageText.indexOf(trackerLabel) + 2 + trackerLabel
                        .length());
            }
            messageText += " - ";
            // The event time is shown relative to the store's last update.
            TrackerStatePanelPresenter.showEventTime(messageText, eventText, entry.time, dataStore.getLastUpdate());

            return convertView;
        }
    }


}
