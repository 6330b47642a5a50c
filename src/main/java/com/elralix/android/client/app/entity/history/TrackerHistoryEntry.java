/*
 * Plain data for one history event. Identity comes only from id, so two copies of one event loaded
 * at different times collapse into one in hash-based collections.
 */
package com.elralix.android.client.app.entity.history;

import com.elralix.android.client.app.entity.tracker.TrackerLocation;

import org.joda.time.DateTime;

/**
 * One event from a tracker's history. Entries are equal when their ids are.
 */
public class TrackerHistoryEntry {
	public Integer id;
	public Integer trackerId;
	public String event;
	public String message;
	public DateTime time;
	public TrackerLocation location;

	@Override
	public boolean equals(Object o) {
		// The other fields are ignored. With a null id the result is false for every argument.
		return o instanceof TrackerHistoryEntry && id != null && id.equals(((TrackerHistoryEntry) o).id);
	}

	@Override
	public int hashCode() {
		// The id itself serves as the hash: id 42 hashes to 42, and a null id hashes to 0.
		return id == null ? 0 : id;
	}

	@Override
	public String toString() {
		return "TrackerHistoryEntry{id=" + id + ", trackerId=" + trackerId + ", event='" + event + "', time=" + time + '}';
	}
}
