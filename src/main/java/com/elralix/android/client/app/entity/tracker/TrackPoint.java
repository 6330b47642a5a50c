package com.elralix.android.client.app.entity.tracker;

import org.joda.time.DateTime;

/**
 * One point of a track: a location with the time it was reported and the motion at that time.
 */
public class TrackPoint extends TrackerLocation {
	public DateTime time;
	public Integer speed;
	public Integer heading;
}
