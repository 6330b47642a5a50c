/*
 * Checks TrackerLocation's coordinate validity rules and its distance in metres.
 */
package com.elralix.android.client.app.entity.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerLocationTest {
	@Test
	public void validityAndDistance() {
		// The exact 0,0 point is invalid, while a zero latitude alone is valid.
		assertFalse(new TrackerLocation(0, 0).isValid());
		assertTrue(new TrackerLocation(0, 13.4).isValid());
		// Values just past -90 and -180 still pass while 90.001 and -180.001 fail, so the bounds
		// allow a small margin.
		assertTrue(new TrackerLocation(-90.00005, -180.00005).isValid());
		assertFalse(new TrackerLocation(90.001, 10).isValid());
		assertFalse(new TrackerLocation(10, -180.001).isValid());
		// metres: one degree of longitude on the equator; Berlin to Hamburg
		assertEquals(111319.5, new TrackerLocation(0, 10).distance(new TrackerLocation(0, 11)), 1);
		assertEquals(255000, new TrackerLocation(52.52, 13.405).distance(new TrackerLocation(53.5511, 9.9937)), 1500);
	}
}
