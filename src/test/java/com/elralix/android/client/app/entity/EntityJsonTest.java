/*
 * Parses sample server JSON through the shared JsonMapper into the tracker-state and history-entry
 * response types. It checks the field mapping: snake_case keys, enum names, nested objects, the
 * integer keys of the states map and time strings. It also checks that TrackerHistoryEntry
 * equality follows id.
 */
package com.elralix.android.client.app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.map.JsonMapper;

import com.elralix.android.client.app.api.history.tracker.HistoryTrackerListResponse;
import com.elralix.android.client.app.api.tracker.GetStatesResponse;
import com.elralix.android.client.app.entity.history.TrackerHistoryEntry;
import com.elralix.android.client.app.entity.tracker.ConnectionStatus;
import com.elralix.android.client.app.entity.tracker.MovementStatus;
import com.elralix.android.client.app.entity.tracker.SourceState;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityJsonTest {
	/**
	 * Every time string in the samples decodes to this UTC instant, except user_time, which is
	 * written one hour later.
	 */
	private static final DateTime TIME = new DateTime(2024, 3, 9, 17, 5, 30, DateTimeZone.UTC);

	@Test
	public void readsTrackerStatesAsTheServerSendsThem() throws Exception {
		// Entry 105 carries only a connection status, so its absent nested objects stay null.
		String json = """
				{"success":true,"user_time":"2024-03-09 18:05:30","states":{
				 "101":{"source_id":1001,"gps":{"updated":"2024-03-09 17:05:30","location":{"lat":52.52,"lng":13.405,"precision":10},
				  "gsm_lbs":true},
				  "gsm":{"signal_level":80,"network_name":"Example Mobile"},
				  "connection_status":"signal_lost","movement_status":"parked","last_update":"2024-03-09 17:05:30",
				  "outputs":[false,true]},
				 "105":{"connection_status":"just_registered"}}}""";
		GetStatesResponse response = JsonMapper.mapper.readValue(json, GetStatesResponse.class);
		// The time strings decode as UTC, so user_time, written one hour later, equals TIME plus
		// one hour.
		assertEquals(TIME.plusHours(1), response.userTime);
		// The states map is keyed by Integer, read from the JSON's string keys.
		SourceState state = response.states.get(101);
		assertEquals(Integer.valueOf(1001), state.sourceId);
		assertEquals(52.52, state.gps.location.lat, 0);
		assertEquals(Boolean.TRUE, state.gps.gsmLbs);
		assertEquals(TIME, state.gps.updated);
		assertEquals("Example Mobile", state.gsm.networkName);
		assertEquals(ConnectionStatus.signal_lost, state.connectionStatus);
		assertEquals(MovementStatus.parked, state.movementStatus);
		assertEquals(TIME, state.lastUpdate);
		assertEquals(Arrays.asList(false, true), state.outputs);
		SourceState bare = response.states.get(105);
		assertEquals(ConnectionStatus.just_registered, bare.connectionStatus);
		assertNull(bare.gps);
	}

	@Test
	public void readsHistoryEntriesAndComparesThemById() throws Exception {
		String json = """
				{"success":true,"list":[{"id":9001,"tracker_id":101,"message":"Van: Ignition on","time":"2024-03-09 17:05:30",
				 "is_read":true,"location":{"lat":52.515,"lng":13.39,"precision":10}},{"id":9005,"event":"offline"}]}""";
		HistoryTrackerListResponse response = JsonMapper.mapper.readValue(json, HistoryTrackerListResponse.class);
		TrackerHistoryEntry first = response.list.get(0), second = response.list.get(1), same = new TrackerHistoryEntry();
		assertEquals(Integer.valueOf(101), first.trackerId);
		assertEquals("Van: Ignition on", first.message);
		assertEquals(TIME, first.time);
		assertEquals(13.39, first.location.lng, 0);
		assertNull(second.location);
		same.id = 9001;
		// Equality uses id alone, so an entry carrying only id 9001 equals the fully parsed one.
		assertEquals(first, same);
		assertFalse(first.equals(second));
		// Two entries without an id are not equal, so a missing id never matches anything.
		assertFalse(new TrackerHistoryEntry().equals(new TrackerHistoryEntry()));
	}
}
