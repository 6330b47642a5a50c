/*
 * A base activity that, once authorized, starts parallel API requests for user info, settings,
 * contacts, groups, tracker models and tariffs. Each response is written into the shared
 * UserDataStore and then calls refreshAndSort. That method does nothing until the store reports
 * its data as loaded. From then on, refreshStates polls tracker states and the unread history
 * count, rescheduling itself on the handler every 10 seconds, and trackers are re-sorted by the
 * stored sort mode. Subclasses react through the empty hook methods, and onStop cancels the
 * pending poll.
 */
package com.elralix.android.client.app;

import app.map.DefaultTrackerComparator;
import app.map.Logger;
import app.map.RequestException;
import android.text.TextUtils;
import app.map.TrackerSorter;
import common.SettingsSaver;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.api.ApiError;
import com.elralix.android.client.app.api.ApiRequestListener;
import com.elralix.android.client.app.api.ActivityApiRequestListener;
import com.elralix.android.client.app.api.contact.ContactListRequest;
import com.elralix.android.client.app.api.contact.ContactListResponse;
import com.elralix.android.client.app.api.group.GroupListRequest;
import com.elralix.android.client.app.api.group.GroupListResponse;
import com.elralix.android.client.app.api.history.unread.HistoryUnreadCountRequest;
import com.elralix.android.client.app.api.history.unread.HistoryUnreadCountResponse;
import com.elralix.android.client.app.api.tariff.TariffListRequest;
import com.elralix.android.client.app.api.tariff.TariffListResponse;
import com.elralix.android.client.app.api.tracker.GetStatesRequest;
import com.elralix.android.client.app.api.tracker.GetStatesResponse;
import com.elralix.android.client.app.api.tracker.ListModelsRequest;
import com.elralix.android.client.app.api.tracker.ListModelsResponse;
import com.elralix.android.client.app.api.user.GetInfoRequest;
import com.elralix.android.client.app.api.user.GetInfoResponse;
import com.elralix.android.client.app.api.user.settings.UserSettingsReadRequest;
import com.elralix.android.client.app.api.user.settings.UserSettingsReadResponse;
import com.elralix.android.client.app.entity.tracker.Group;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackerInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeZone;

public abstract class TrackerListBaseActivity extends ApiActivity {

	/**
	 * Shared by every request callback and by the status comparator, which reads source states
	 * from it at compare time.
	 */
	protected final UserDataStore dataStore = new UserDataStore();
	/**
	 * The single pending poll; scheduleRefresh replaces it and onStop removes it.
	 */
	protected Runnable refreshTask;
	protected Handler handler;

	protected Boolean userLoaded;


	/**
	 * Used for the "by_alphabet" sort mode.
	 */
	public static final DefaultTrackerComparator defaultComparator = new DefaultTrackerComparator();
	/**
	 * Built lazily by sortTrackers on first use and used for the "by_status" mode.
	 */
	protected TrackerSorter<TrackerInfo> trackerSorter;

	@Override protected void onCreate(final Bundle savedInstanceState) {
		// Assigned before super.onCreate, so handler is already non-null for any code reached from
		// there.
		handler = new Handler();
		super.onCreate(savedInstanceState);

	}


	// Sort order: unblocked first, then by connection status, then by label
	private void createComparators() {
		trackerSorter = new TrackerSorter<>();
		trackerSorter.addComparator(new Comparator<TrackerInfo>() {
			@Override
			public int compare(final TrackerInfo lhs, final TrackerInfo rhs) {
				return compareByBlocked(lhs, rhs);
			}


			public int compareByBlocked(final TrackerInfo lhs, final TrackerInfo rhs) {
				// Two unblocked trackers tie here.
				if (!lhs.source.blocked && !rhs.source.blocked) {
					return 0;
				}

				// A blocked tracker sorts after an unblocked one: lhs blocked and rhs not gives 1.
				return lhs.source.blocked == rhs.source.blocked ? 0 : lhs.source.blocked ? 1 : -1;
			}

		});

		trackerSorter.addComparator(new Comparator<TrackerInfo>() {
			@Override
			public int compare(final TrackerInfo lhs, final TrackerInfo rhs) {
				return compareByStatus(lhs, rhs);
			}


			public int compareByStatus(final TrackerInfo lhs, final TrackerInfo rhs) {
				// Two blocked trackers tie here whatever their connection state.
				if (lhs.source.blocked && rhs.source.blocked) {
					return 0;
				}

				SourceState leftState = dataStore.getSourceStates().get(lhs.id);
				SourceState rightState = dataStore.getSourceStates().get(rhs.id);

				// A tracker with no known state counts as priority 5, and lower priorities sort
				// first. For example, priorities 1 and 5 give -4, so lhs comes first.
				return (leftState != null ? leftState.connectionStatus.getSortingPriority() : 5)
						- (rightState != null ? rightState.connectionStatus.getSortingPriority() : 5);
			}

		});

		trackerSorter.addComparator(new Comparator<TrackerInfo>() {
			@Override
			public int compare(final TrackerInfo lhs, final TrackerInfo rhs) {
				return compareByLabel(lhs, rhs);
			}


			public int compareByLabel(final TrackerInfo lhs, final TrackerInfo rhs) {
				// Lowercasing both labels makes the order case-insensitive.
				return lhs.label.toLowerCase().compareTo(rhs.label.toLowerCase());
			}

		});
	}


	@Override public void onStop() {
		// Stops the polling loop while the activity is stopped; it resumes only when refreshStates
		// is called again.
		handler.removeCallbacks(refreshTask);
		super.onStop();
	}


	private void scheduleRefresh() {
		// Dropping the old callback first keeps at most one poll pending, even when several loads
		// call refreshStates in a row.
		handler.removeCallbacks(refreshTask);
		refreshTask = new Runnable() {
			public void run() {
				refreshStates();
			}
		};
		handler.postDelayed(refreshTask, 10000L);
	}

	protected void refreshStates() {
		// No polling until the store has its data; refreshAndSort calls this again once it does.
		if (!dataStore.isDataLoaded()) {
			return;
		}

		final Set<Integer> trackerIds = dataStore.getAllTrackerIds();

		// With no trackers no request is sent, but the loop keeps ticking so it can pick trackers
		// up later.
		if (trackerIds.isEmpty()) {
			scheduleRefresh();
			return;
		}

		// Success and each overridden failure path call scheduleRefresh, which keeps the 10-second
		// loop alive after a failed poll.
		executeRequest(new GetStatesRequest(authHash, trackerIds), new ApiRequestListener<GetStatesResponse>(this) {
			@Override protected void onSuccess(final GetStatesResponse response) {
				onStatesLoaded(response);
			}


			protected void onStatesLoaded(final GetStatesResponse response) {
				// Merges into the existing map, so states of trackers missing from this response
				// keep their old values.
				dataStore.getSourceStates().putAll(response.states);
				dataStore.setLastUpdate(response.userTime);
				onStatesUpdated();
				scheduleRefresh();
			}


			@Override protected void onUnknownException(final RequestException e) {
				scheduleRefresh();
				super.onUnknownException(e);
			}


			@Override protected void onNetworkUnavailable() {
				scheduleRefresh();
			}


			@Override protected boolean handleError(ApiError error) {
				scheduleRefresh();

				final int code = error.code;
				// Code 217 goes to the onAccessDenied hook; code 208 re-fetches contacts to see
				// whether the selected tracker is blocked; other codes go to the default handling.
				if (code == 217) {
					onAccessDenied();
					return true;
				} else if (code == 208) {
					checkBlockedTracker();
					return true;
				}

				return super.handleError(error);
			}


			// Background polling shows no toasts.
			@Override protected boolean isToastBlocked() {
				return true;
			}
		});

		// Sent alongside every state poll; network and missing-session failures are ignored
		// silently.
		executeRequest(new HistoryUnreadCountRequest(authHash), new ApiRequestListener<HistoryUnreadCountResponse>(this) {
			@Override protected void onNetworkUnavailable() { }

			@Override protected void onSessionNotFound() { }


			@Override protected boolean isToastBlocked() {
				return true;
			}


			@Override protected void onSuccess(HistoryUnreadCountResponse response) {
				onHistoryUnreadLoaded(response);
			}


			protected void onHistoryUnreadLoaded(final HistoryUnreadCountResponse response) {
				// The hook fires only when the count actually changes.
				if (dataStore.getUnreadCount() != response.count) {
					dataStore.setUnreadCount(response.count);
					onUnreadChanged();
				}
			}

		});
	}


	protected void onUnreadChanged() {

	}

	public void onAccessDenied() {

	}

	/**
	 * Completion order of these requests does not matter: each success calls refreshAndSort, which
	 * waits until the store reports its data as loaded.
	 */
	@Override protected void onAuthorized() {

		loadUserInfo();

		executeRequest(new UserSettingsReadRequest(authHash), new ActivityApiRequestListener<UserSettingsReadResponse>(this) {
			@Override protected void onSuccess(final UserSettingsReadResponse response) {
				onUserSettingsLoaded(response);
			}


			protected void onUserSettingsLoaded(final UserSettingsReadResponse response) {
				Logger.debug("User settings: " + response);
				dataStore.setUserSettings(response.settings);
				refreshAndSort();
			}

		});

		loadContacts();
		loadGroups();

		executeRequest(new ListModelsRequest(authHash), new ActivityApiRequestListener<ListModelsResponse>(this) {
			@Override protected void onSuccess(final ListModelsResponse response) {
				onModelsLoaded(response);
			}


			protected void onModelsLoaded(final ListModelsResponse response) {
				Logger.debug("Models info: " + response.list);
				dataStore.setTrackerModels(response.list);
				refreshAndSort();
			}

		});

		loadTariffs();
	}


	protected void loadUserInfo() {
		executeRequest(new GetInfoRequest(authHash), new ActivityApiRequestListener<GetInfoResponse>(this) {
			@Override protected void onSuccess(final GetInfoResponse response) {
				onUserInfoLoaded(response);
			}


			protected void onUserInfoLoaded(final GetInfoResponse response) {
				Logger.debug("User info: " + response);

				dataStore.setUserInfo(response.userInfo);
				dataStore.setPaasSettings(response.paasSettings);
				dataStore.setMasterUser(response.master);
				dataStore.setUserPrivileges(response.privileges);

				if (response.userInfo != null) {
					preferenceStorage.setTimeZone(response.userInfo.timeZone);
				}

				// A null premium flag counts as false.
				final boolean isPremium = response.premiumGis == null ? false : response.premiumGis;

				// Recreate the activity when the premium GIS flag changes
				if (preferenceStorage.isPremiumGis() != isPremium) {
					preferenceStorage.setPremiumGis(isPremium);
					// The new flag is saved before recreate, so the recreated activity sees no
					// change and does not recreate again. refreshAndSort is skipped in this
					// branch, but the statements below still run.
					recreate();
				} else {
					refreshAndSort();
				}

				// A null paas id is stored as 0.
				final int paasId = response.paasId == null ? 0 : response.paasId;
				preferenceStorage.setPaasId(paasId);

				if (response.paasSettings != null) {
					SettingsSaver.save(response.paasSettings, preferenceStorage);
				}
			}
		});
	}


	protected void loadContacts() {
		executeRequest(new ContactListRequest(authHash), new ActivityApiRequestListener<ContactListResponse>(this) {
			@Override protected void onSuccess(final ContactListResponse response) {
				onContactsLoaded(response);
			}


			protected void onContactsLoaded(final ContactListResponse response) {
				Logger.debug("Contacts info: " + response);

				dataStore.setContacts(response.contacts);
				dataStore.setTrackers(response.trackers);

				refreshAndSort();
			}
		});
	}


	protected void loadGroups() {
		executeRequest(new GroupListRequest(authHash), new ActivityApiRequestListener<GroupListResponse>(this) {
			@Override protected void onSuccess(final GroupListResponse response) {
				onGroupsLoaded(response);
			}


			protected void onGroupsLoaded(final GroupListResponse response) {
				Logger.debug("Groups info: " + response.list);

				// Copies the list, then prepends a group with id 0, a label from resources and a
				// fixed ARGB colour.
				final LinkedList<Group> list = new LinkedList<Group>(response.list);
				list.addFirst(new Group(0, getString(R.string.empty_group_label), 0xff27a7e1));

				dataStore.setGroups(list);

				refreshAndSort();
			}
		});
	}


	protected void loadTariffs() {
		executeRequest(new TariffListRequest(authHash, "tracker"), new ActivityApiRequestListener<TariffListResponse>(this) {
			@Override protected void onSuccess(final TariffListResponse response) {
				onTariffsLoaded(response);
			}


			protected void onTariffsLoaded(final TariffListResponse response) {
				Logger.debug("Tariffs info: " + response.list);

				dataStore.setTariffs(response.list);
				refreshAndSort();

			}
		});
	}


	/**
	 * Stores contacts and trackers like loadContacts but does not re-sort. It only checks whether
	 * the currently selected tracker is now blocked.
	 */
	public void checkBlockedTracker() {
		executeRequest(new ContactListRequest(authHash), new ActivityApiRequestListener<ContactListResponse>(this) {
			@Override protected void onSuccess(final ContactListResponse response) {
				onContactsLoaded(response);
			}


			protected void onContactsLoaded(final ContactListResponse response) {
				Logger.debug("Contacts info: " + response);

				dataStore.setContacts(response.contacts);
				dataStore.setTrackers(response.trackers);


				if(dataStore.getSelectedId()!=null) {

					final TrackerInfo tracker = dataStore.findTrackerById(dataStore.getSelectedId());
					if (tracker != null) {
						if (tracker.source.blocked) {
							onTrackerBlocked();
						}
					}
				}
			}
		});
	}

	public void onTrackerBlocked() {

	}


	protected void onStatesUpdated() {
		// In status mode the order depends on live states, so trackers are re-sorted and regrouped
		// after every poll.
		if (storage.getTrackerSortMode().equals("by_status")) {
			sortTrackers(dataStore.getTrackers());
			dataStore.rebuildTrackerGroups();
		}
	}


	protected void refreshAndSort() {
		if (!dataStore.isDataLoaded()) {
			return;
		}

		// Each call starts a new poll immediately; scheduleRefresh removes the previous callback,
		// so only one pending poll remains.
		refreshStates();
		onDataLoaded();

	}

	protected void onDataLoaded() {
		// In alphabet mode the order depends only on loaded data, so sorting happens here rather
		// than after each poll.
		if (storage.getTrackerSortMode().equals("by_alphabet")) {
			sortDefault(dataStore.getTrackers());
			dataStore.rebuildTrackerGroups();
		}

		// The stored filter replaces the store's filter only when it is non-empty; an empty stored
		// filter leaves the current one unchanged.
		if (!storage.getConnectionStatusFilter().isEmpty()) {
			dataStore.getConnectionStatusFilter().clear();
			dataStore.getConnectionStatusFilter().addAll(storage.getConnectionStatusFilter());
		}
	}

	protected DateTimeZone getTimeZone() {
		// Uses the user's zone once data is loaded, otherwise the stored zone. An empty or
		// unparseable ID falls back to UTC, and a parse error is logged.
		final String timeZoneId = dataStore.isDataLoaded() ? dataStore.getUserInfo().timeZone : storage.getTimeZone();
		DateTimeZone timeZone = DateTimeZone.UTC;
		if (!TextUtils.isEmpty(timeZoneId)) {
			try {
				timeZone = DateTimeZone.forID(timeZoneId);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return timeZone;
	}


	public void sortDefault(final List<TrackerInfo> objects) {

		// A null list is silently ignored.
		if (objects == null) {
			return;
		}

		Collections.sort(objects, defaultComparator);

	}

	public void sortTrackers(final List<TrackerInfo> objects) {
		if (objects == null) {
			return;
		}

		if (trackerSorter == null) {
			createComparators();
		}

		Collections.sort(objects, trackerSorter);
	}


	@Override public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The toolbar home/up button behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
