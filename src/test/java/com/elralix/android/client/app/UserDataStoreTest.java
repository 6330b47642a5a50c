/*
 * Plain unit tests of UserDataStore that set its data directly, with no server. They cover
 * grouping trackers by group id, search and hidden-status filtering, and the conditions for
 * chatting with a tracker. They also cover collecting tracker ids from contacts and what clearData
 * keeps. JUnit creates a new test instance for each method, so every test starts with an empty
 * store.
 */
package com.elralix.android.client.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elralix.android.client.app.entity.Contact;
import com.elralix.android.client.app.entity.billing.TariffEntity;
import com.elralix.android.client.app.entity.tracker.ConnectionStatus;
import com.elralix.android.client.app.entity.tracker.Group;
import com.elralix.android.client.app.entity.tracker.SourceInfo;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackerInfo;
import com.elralix.android.client.app.entity.tracker.TrackerModelInfo;
import com.elralix.android.client.app.entity.user.UserInfo;
import com.elralix.android.client.app.entity.user.UserSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataStoreTest {
	private final UserDataStore store = new UserDataStore();

	private static TrackerInfo tracker(int id, String label, int groupId, String model, int tariffId, boolean blocked) {
		TrackerInfo t = new TrackerInfo();
		t.id = id;
		t.label = label;
		t.groupId = groupId;
		t.source = new SourceInfo();
		t.source.model = model;
		t.source.tariffId = tariffId;
		t.source.blocked = blocked;
		return t;
	}

	/**
	 * Writes into the map returned by getSourceStates; the later assertions show that this map is
	 * the store's own, so changes reach the store.
	 */
	private void state(int trackerId, ConnectionStatus status) {
		SourceState s = new SourceState();
		s.connectionStatus = status;
		store.getSourceStates().put(trackerId, s);
	}

	@Test
	public void groupsTrackersAndAppliesSearchAndHiddenStatuses() {
		TrackerInfo van = tracker(1, "Van One", 1, "", 1, false), truck = tracker(2, "Truck", 2, "", 1, false),
				loose = tracker(3, "Spare VAN", 0, "", 1, false), van3 = tracker(4, "Van Three", 1, "", 1, false);
		// g2 and g2b share id 2 and group 5 has no trackers, which exercises both the duplicate
		// and the empty case.
		Group g1 = new Group(1, "", 0), g2 = new Group(2, "", 0), g2b = new Group(2, "b", 0);
		store.setGroups(asList(g2, new Group(5, "", 0), g1, g2b));
		store.setTrackers(asList(van, truck, loose, van3));
		// Within a group, trackers keep their input order, and group 0 collects trackers that have
		// no group.
		assertEquals(asList(van, van3), store.getTrackersByGroup().get(1));
		assertEquals(asList(loose), store.getTrackersByGroup().get(0));
		// ascending ids, groups without trackers left out, a repeated id keeps the last group
		assertEquals(asList(g1, g2b), store.getGroupsWithTrackers());

		store.searchQuery = "van";
		state(1, ConnectionStatus.offline);
		state(4, ConnectionStatus.active);
		store.getConnectionStatusFilter().add(ConnectionStatus.offline);
		// The search and status filter only take effect after rebuildTrackerGroups. The search
		// ignores case, matching "Spare VAN" as well as "Van Three". A group left with no trackers
		// has no map entry at all, so the lookup returns null rather than an empty list.
		store.rebuildTrackerGroups();
		// offline is hidden; a tracker with no state passes the status filter
		assertEquals(asList(van3), store.getTrackersByGroup().get(1));
		assertEquals(asList(loose), store.getTrackersByGroup().get(0));
		assertNull(store.getTrackersByGroup().get(2));
		assertEquals(asList(g1), store.getGroupsWithTrackers());
	}

	@Test
	public void chatNeedsChatModelUnblockedTrackerAndChatTariff() {
		TrackerInfo ok = tracker(1, "ok", 0, "chat", 1, false);
		// Each tracker fails exactly one rule: it is blocked, its model has no chat, its model
		// code is unknown, its tariff lacks the "chat" feature, or its tariff id is unknown.
		List<TrackerInfo> mine = new ArrayList<>(asList(tracker(2, "blocked", 0, "chat", 1, true),
				tracker(3, "no chat model", 0, "mute", 1, false), tracker(4, "unknown model", 0, "x", 1, false),
				tracker(5, "no chat tariff", 0, "chat", 2, false), tracker(6, "unknown tariff", 0, "chat", 9, false)));
		TrackerModelInfo chat = new TrackerModelInfo(), mute = new TrackerModelInfo();
		chat.code = "chat";
		chat.hasChat = true;
		mute.code = "mute";
		TariffEntity full = new TariffEntity(), basic = new TariffEntity();
		full.id = 1;
		full.features = asList("tasks", "chat");
		basic.id = 2;
		store.setUserInfo(new UserInfo());
		store.setUserSettings(new UserSettings());
		store.setGroups(new ArrayList<Group>());
		store.setTrackerModels(asList(chat, mute));
		store.setTariffs(asList(full, basic));
		store.setContacts(new ArrayList<Contact>());
		// Before setTrackers even a qualifying tracker is refused. Afterwards ok passes although
		// it is not in the list, so canChatWith checks the tracker's own model, tariff and blocked
		// flag.
		assertFalse(store.canChatWith(ok));
		store.setTrackers(mine);
		assertTrue(store.canChatWith(ok));
		for (TrackerInfo t : mine) assertFalse(t.label, store.canChatWith(t));
		assertFalse(store.hasChatTracker());
		assertFalse(store.canChatWithId(1));
		// The store keeps the very list passed to setTrackers, so adding ok here is enough for
		// canChatWithId and hasChatTracker to find it.
		mine.add(ok);
		assertTrue(store.canChatWithId(1));
		assertTrue(store.hasChatTracker());

		Contact contact = new Contact();
		contact.trackers = asList(tracker(7, "", 0, "", 1, true), tracker(8, "", 0, "", 1, false), tracker(3, "", 0, "", 1, false));
		store.getContacts().add(contact);
		// The ids are own trackers 1 and 3 to 6 without the blocked 2, plus contact tracker 8;
		// blocked 7 is left out and the repeated 3 counts once.
		assertEquals(new HashSet<>(asList(1, 3, 4, 5, 6, 8)), store.getAllTrackerIds());
		assertEquals(6, store.getTrackers().size());

		state(1, ConnectionStatus.idle);
		// clearData resets the loaded flag but keeps source states, so the single state set above
		// is still there.
		store.clearData();
		assertFalse(store.isDataLoaded());
		assertEquals(1, store.getSourceStates().size());
	}
}
