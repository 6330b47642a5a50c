/*
 * Keeps one SourceOverlay per visible tracker in overlays, keyed by tracker id. Each states update
 * adds overlays for newly shown trackers, updates existing ones, and removes those whose status is
 * filtered out or whose tracker is unknown. A marker tap through TrackerSelectionHandler, or a
 * drawer row, selects a tracker. Selection records the id in dataStore, refreshes the state panel
 * and starts an address lookup whose answer is ignored if the selection has changed. A
 * history_entry extra, at start or in a new intent, draws that entry on the map.
 */
package com.elralix.android.client.app;

import app.map.AppLog;
import app.map.HistoryOverlay;
import app.map.JsonMapper;
import app.map.SourceOverlay;
import app.map.TrackMapPresenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.activity.ServiceWebActivity;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.geocoder.GeocoderRequest;
import com.elralix.android.client.app.api.geocoder.GeocoderResponse;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.entity.tracker.ConnectionStatus;
import com.elralix.android.client.app.entity.tracker.Group;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackerInfo;
import com.elralix.android.client.app.entity.tracker.TrackerLocation;
import com.elralix.android.client.app.gcm.GcmRegistrar;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;
import com.elralix.android.commons.map.MapSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;

/**
 * The main screen: the account's trackers live on the map, kept current by the 10 s states
 * refresh; a marker tap fills the state panel, which opens the tracker's details.
 */
public class MapActivity extends DrawerBaseActivity implements TrackerSelectionHandler {

	/**
	 * MAP_TYPES and MAP_TYPE_TITLES are parallel arrays. A menu item id is the index into both, so
	 * they must keep the same length and order.
	 */
	private static final String[] MAP_TYPES = {"roadmap", "satellite", "hybrid"};
	private static final int[] MAP_TYPE_TITLES = {R.string.map_type_roadmap, R.string.map_type_satellite, R.string.map_type_hybrid};

	/**
	 * Filled by ButterKnife.bind in onCreate.
	 */
	TextView legalNotice;
	View serviceView;

	TrackMapPresenter presenter;
	private TrackerStatePanelPresenter statePanel;
	private View statePanelView;
	private TextView statusText;
	/**
	 * Holds an entry only for trackers currently drawn; emptied on every authorization.
	 */
	private final Map<Integer, SourceOverlay> overlays = new HashMap<>();
	private HistoryOverlay historyOverlay;
	/**
	 * Makes push registration run once per activity instance, although onAuthorized runs on every
	 * start.
	 */
	private boolean pushRegistered;

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// Binding must follow setContentView, because it looks its views up in the layout just
		// set.
		ButterKnife.bind(this);

		statePanelView = findViewById(R.id.trackerStatePanel);
		statusText = findViewById(R.id.viewStatus);
		statePanel = new TrackerStatePanelPresenter(statePanelView);
		legalNotice.setText(R.string.map_legal_notice);
		serviceView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				openServicePage();
			}
		});

		presenter = new TrackMapPresenter(this, this, null);
		presenter.onMapReady(new com.google.android.gms.maps.GoogleMap.d());
		// Reapplies the current settings, so the map takes them on at start.
		presenter.setMapSettings(presenter.getMapSettings());
		presenter.showMyLocation();

		showHistoryEntry(getIntent());
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent.
		setIntent(intent);
		showHistoryEntry(intent);
	}

	@Override protected void onAuthorized() {
		// Every start reloads the account, so the overlays are drawn afresh with the new labels.
		for (SourceOverlay overlay : overlays.values()) {
			overlay.remove();
		}
		overlays.clear();
		// Overlays are cleared before the parent reloads, so the next states update recreates
		// every one.
		super.onAuthorized();

		if (!pushRegistered) {
			pushRegistered = true;
			new GcmRegistrar(this).register();
		}
	}

	// Runs after every states update.
	@Override protected void onStatesUpdated() {
		super.onStatesUpdated();
		showStates();
	}

	@Override protected void onUnreadChanged() {
		showStatus();
	}

	private void showStates() {
		// The filter lists hidden statuses, so a tracker whose status is in it loses its overlay.
		final List<ConnectionStatus> filter = dataStore.getConnectionStatusFilter();
		for (Map.Entry<Integer, SourceState> entry : dataStore.getSourceStates().entrySet()) {
			final TrackerInfo tracker = dataStore.findTrackerById(entry.getKey());
			final SourceState state = entry.getValue();
			final SourceOverlay overlay = overlays.get(entry.getKey());
			// Example: a drawn tracker whose status becomes a filtered one has its overlay taken
			// out of overlays and off the map. If the status later leaves the filter, the next
			// update creates a new overlay.
			if (tracker == null || filter.contains(state.connectionStatus)) {
				if (overlay != null) {
					overlays.remove(entry.getKey()).remove();
				}
			} else if (overlay == null) {
				overlays.put(tracker.id, presenter.createSourceOverlay(state, tracker.id, tracker.label, groupColor(tracker)));
			} else {
				overlay.update(state);
			}
		}
		showSelectedTracker();
		showStatus();
	}

	private int groupColor(TrackerInfo tracker) {
		final Group group = dataStore.getGroups().get(tracker.groupId);
		// A tracker whose group is not in the groups map gets a fixed fallback colour.
		return group != null ? group.color : 0xff27a7e1;
	}

	private void showStatus() {
		if (!dataStore.isDataLoaded()) {
			return;
		}
		int online = 0;
		for (TrackerInfo tracker : dataStore.getTrackers()) {
			final SourceState state = dataStore.getSourceStates().get(tracker.id);
			// A tracker with no state, or no connection status, counts as offline. For example, 5
			// trackers of which 3 are connected give online = 3 of 5.
			if (state != null && state.connectionStatus != null && state.connectionStatus.isConnected()) {
				online++;
			}
		}
		String text = getString(R.string.map_status_online, online, dataStore.getTrackers().size());
		if (dataStore.getLastUpdate() != null) {
			// The last update time is printed as hours and minutes in the zone from getTimeZone.
			text += getString(R.string.map_status_updated,
					DateTimeFormat.forPattern("HH:mm").withZone(getTimeZone()).print(dataStore.getLastUpdate()));
		}
		if (dataStore.getUnreadCount() > 0) {
			text += getString(R.string.map_status_unread, dataStore.getUnreadCount());
		}
		statusText.setText(text);
	}

	@Override public void onTrackerSelected(int trackerId) {
		dataStore.setSelectedId(trackerId);
		// The old address is cleared at once, so the panel never shows the previous tracker's
		// address while the lookup runs.
		statePanel.showAddress(null);
		showSelectedTracker();

		final TrackerLocation location = locationOf(trackerId);
		if (location != null) {
			lookUpAddress(trackerId, location);
		}
	}

	@Override protected void onDrawerTrackerClick(int trackerId) {
		// A drawer tap selects just as a marker tap does. It also moves the map to the tracker
		// when the tracker has a GPS location.
		onTrackerSelected(trackerId);
		final TrackerLocation location = locationOf(trackerId);
		if (location != null) {
			presenter.showCurrentLocation(location);
		}
	}

	private TrackerLocation locationOf(int trackerId) {
		final SourceState state = dataStore.getSourceStates().get(trackerId);
		// Null when there is no state or no GPS block, so callers skip the address lookup and the
		// camera move.
		return state == null || state.gps == null ? null : state.gps.location;
	}

	private void showSelectedTracker() {
		final Integer trackerId = dataStore.getSelectedId();
		// getTrackers is checked because an id can be selected before the tracker list has loaded.
		// The panel is hidden whenever the selected tracker is unknown.
		final TrackerInfo tracker = trackerId == null || dataStore.getTrackers() == null ? null : dataStore.findTrackerById(trackerId);
		statePanelView.setVisibility(tracker == null ? View.GONE : View.VISIBLE);
		if (tracker != null) {
			statePanel.show(tracker, dataStore.getSourceStates().get(trackerId), dataStore);
		}
	}

	private void lookUpAddress(final int trackerId, TrackerLocation location) {
		executeRequest(new GeocoderRequest(authHash, location), new ApiRequestListener<GeocoderResponse>(this) {
			@Override protected void onSuccess(GeocoderResponse response) {
				// A reply for an earlier selection is dropped.
				if (Integer.valueOf(trackerId).equals(dataStore.getSelectedId())) {
					statePanel.showAddress(response.value);
				}
			}

			// A failed address lookup shows no toast.
			@Override protected boolean isToastBlocked() {
				return true;
			}
		});
	}

	void onStatePanelClick() {
		final Integer trackerId = dataStore.getSelectedId();
		if (trackerId != null) {
			// The Integer is unboxed, so the details screen can read the id as an int extra.
			startActivity(new Intent(this, TrackerDetailsActivity.class).putExtra("trackerId", (int) trackerId));
		}
	}

	void showMapTypeMenu(View anchor) {
		final PopupMenu menu = new PopupMenu(this, anchor);
		final String current = presenter.getMapSettings().mapType;
		for (int i = 0; i < MAP_TYPES.length; i++) {
			// Only the current map type is checked. setGroupCheckable with exclusive set to true
			// shows the items as radio choices.
			menu.getMenu().add(0, i, i, MAP_TYPE_TITLES[i]).setChecked(MAP_TYPES[i].equals(current));
		}
		menu.getMenu().setGroupCheckable(0, true, true);
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				final MapSettings settings = presenter.getMapSettings();
				// The item id is the array index assigned when the item was added.
				settings.mapType = MAP_TYPES[item.getItemId()];
				presenter.setMapSettings(settings);
				return true;
			}
		});
		menu.show();
	}

	// Checked statuses are shown; the filter holds the hidden ones.
	void showTrackerTypeMenu(View anchor) {
		final PopupMenu menu = new PopupMenu(this, anchor);
		final List<ConnectionStatus> filter = dataStore.getConnectionStatusFilter();
		for (ConnectionStatus status : ConnectionStatus.values()) {
			// Item ids are enum ordinals, which are mapped back through values() on click.
			menu.getMenu().add(0, status.ordinal(), status.ordinal(), status.getStringId())
					.setCheckable(true).setChecked(!filter.contains(status));
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				final ConnectionStatus status = ConnectionStatus.values()[item.getItemId()];
				// Toggles the status. remove returns false when the status was shown, and then the
				// status is added, which hides it.
				if (!filter.remove(status)) {
					filter.add(status);
				}
				// The changed list is saved. When data is loaded, the drawer and the overlays are
				// redrawn at once instead of waiting for the next states update.
				storage.setConnectionStatusFilter(filter);
				if (dataStore.isDataLoaded()) {
					showDrawerTrackers();
					showStates();
				}
				return true;
			}
		});
		menu.show();
	}

	// The status line tells when the states were last updated; a tap updates them now.
	void onStatusClick(View view) {
		refreshStates();
	}

	private void openServicePage() {
		final String domain = storage.getPaasDomain();
		final Uri api = Uri.parse(storage.getApiUrl());
		final String url = !TextUtils.isEmpty(domain) ? "http://" + domain : api.getScheme() + "://" + api.getAuthority();
		startActivity(new Intent(this, ServiceWebActivity.class).putExtra("URL", url));
	}

	private void showHistoryEntry(Intent intent) {
		final String json = intent.getStringExtra("history_entry");
		if (json == null) {
			return;
		}
		try {
			final TrackerHistoryEntry entry = JsonMapper.mapper.readValue(json, TrackerHistoryEntry.class);
			// Only one history entry is drawn at a time; the previous one is removed first.
			if (historyOverlay != null) {
				historyOverlay.remove();
			}
			historyOverlay = presenter.createHistoryOverlay(entry);
			// The camera moves only when the location is present and valid.
			if (entry.location != null && entry.location.isValid()) {
				presenter.showCurrentLocation(entry.location);
			}
		} catch (IOException e) {
			// An unreadable entry is logged and nothing new is drawn. A previously drawn entry
			// stays on the map.
			AppLog.error(e, "Unreadable history entry");
		}
	}
}
