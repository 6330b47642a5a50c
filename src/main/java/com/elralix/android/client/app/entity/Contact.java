/*
 * Holds the trackers another user shares. The list starts out empty, so a contact with no trackers
 * set iterates as having none.
 */
package com.elralix.android.client.app.entity;

import com.elralix.android.client.app.entity.tracker.TrackerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user who shares trackers with this one.
 */
public class Contact {
	public List<TrackerInfo> trackers = new ArrayList<>();
}
