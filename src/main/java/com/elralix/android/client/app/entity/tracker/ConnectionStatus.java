/*
 * Enumerates tracker connection states, each holding a display string resource, whether the
 * tracker counts as connected, and a sort priority. Only active and idle report connected.
 * Priorities run 0 to 4 in declaration order, matching each constant's ordinal, so reordering
 * constants without updating these values makes the two orders differ.
 */
package com.elralix.android.client.app.entity.tracker;

import com.cnaitrack.client.app.R;

public enum ConnectionStatus {
	active(R.string.status_active, true, 0),
	offline(R.string.status_offline, false, 1),
	idle(R.string.status_idle, true, 2),
	signal_lost(R.string.status_signal_lost, false, 3),
	just_registered(R.string.status_just_registered, false, 4);

	private final int stringId;
	private final boolean isConnected;
	private final int sortingPriority;

	ConnectionStatus(int stringId, boolean isConnected, int sortingPriority) {
		this.stringId = stringId;
		this.isConnected = isConnected;
		this.sortingPriority = sortingPriority;
	}

	public int getStringId() {
		return stringId;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public int getSortingPriority() {
		return sortingPriority;
	}
}
