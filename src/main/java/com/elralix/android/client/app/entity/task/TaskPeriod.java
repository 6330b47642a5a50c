/*
 * Turns a named period into a concrete time range in a given zone; TODAY is the only period.
 */
package com.elralix.android.client.app.entity.task;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;

public enum TaskPeriod {
	TODAY;

	/**
	 * Today from midnight to the next midnight in the given zone; UTC when the id is empty or
	 * unknown.
	 */
	public Interval getInterval(String timeZoneId) {
		DateTimeZone zone = DateTimeZone.UTC;
		try {
			// An unknown id makes forID throw, and the catch leaves zone at UTC.
			if (timeZoneId != null && !timeZoneId.isEmpty()) zone = DateTimeZone.forID(timeZoneId);
		} catch (IllegalArgumentException ignored) {
		}
		DateTime start = new DateTime(zone).withTimeAtStartOfDay();
		// Ends at the next day's start rather than 24 hours later, so a daylight-saving day spans
		// 23 or 25 hours.
		return new Interval(start, start.plusDays(1).withTimeAtStartOfDay());
	}
}
