/*
 * Checks under Robolectric that duration and coordinate texts are built from the app's resources,
 * with no-break spaces between their parts.
 */
package app.map;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elralix.android.client.app.entity.tracker.TrackerLocation;

import org.joda.time.Period;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormattingTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * In the first assertion, the Period arguments are years, months, weeks, days, hours, minutes,
	 * seconds and millis. That makes 2 days, 1 hour, 5 minutes and 7 seconds, of which only days
	 * and hours remain.
	 */
	@Test
	public void durationUsesPluralsFromResources() {
		// days drop the minutes; seconds show only when days or hours are zero
		assertEquals("2 days\u00A01\u00A0hour", DurationFormatter.formatDuration(context, new Period(0, 0, 0, 2, 1, 5, 7, 0), true).toString());
		assertEquals("3\u00A0minutes\u00A00\u00A0seconds", DurationFormatter.formatDuration(context, Period.minutes(3), true).toString());
	}

	@Test
	public void coordinatesReadTheirLabelsFromResources() {
		TrackerLocation location = new TrackerLocation(52.5, 13.25);
		// false gives the labelled form, true the bare pair.
		assertEquals("Latitude:\u00A052.5,\u00A0Longitude:\u00A013.25", location.getCoordinatesString(context, false));
		assertEquals("52.5,\u00A013.25", location.getCoordinatesString(context, true));
	}
}
