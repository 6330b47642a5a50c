/*
 * Plain data. source holds the device details and may be null.
 */
package com.elralix.android.client.app.entity.tracker;

/**
 * A tracker of the account; groupId 0 is the catch-all group.
 */
public class TrackerInfo {
	public int id;
	public String label;
	public int groupId;
	public SourceInfo source;
}
