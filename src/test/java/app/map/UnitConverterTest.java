/*
 * Checks UnitConverter in two ways. Values convert both ways between units of one table. Units
 * with no shared table, the same unit twice, or custom pass the value through unchanged and count
 * as not convertible.
 */
package app.map;

import static app.map.Unit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnitConverterTest {
	/**
	 * Goes through forUnit(from) and then convert(to, value), the path every assertion here uses.
	 */
	private static double convert(Unit from, Unit to, double value) {
		return UnitConverter.forUnit(from).convert(to, value);
	}

	@Test
	public void convertsForwardAndBackThroughOneTable() {
		assertEquals(62.137, convert(kilometre, mile, 100), 0.001);
		assertEquals(160.934, convert(mile, kilometre, 100), 0.001);
		assertEquals(0.3048, convert(feet, metre, 1), 0.0001);
		// 20 × 9/5 + 32 = 68, and back again, exact to within 1e-9.
		assertEquals(68, convert(celsius, fahrenheit, 20), 1e-9);
		assertEquals(20, convert(fahrenheit, celsius, 68), 1e-9);
		assertEquals(29.4, convert(lp100km, mpg_us, 8), 1e-9);
		assertEquals(8, convert(mpg_us, lp100km, 29.4), 1e-9);
		// Fuel economy inverts: 25 miles per gallon is 100 / 25 = 4 gallons per 100 miles.
		assertEquals(4, convert(mpg_us, gp100mile_us, 25), 1e-9);
		assertEquals(3.785, convert(gallon_us, litre, 1), 0.001);
		assertEquals(0.8327, convert(gallon_us, gallon_imp, 1), 0.0001);
		assertEquals(1.2009, convert(gallon_imp, gallon_us, 1), 0.0001);
		// 4 US gallons per 100 miles = 25 mpg = 10.625 km/l, and back
		assertEquals(10.625, convert(gp100mile_us, kml, 4), 0.001);
		assertEquals(4, convert(kml, gp100mile_us, 10.625), 0.001);
		assertEquals(7.5, convert(gp100mile_imp, kml, convert(kml, gp100mile_imp, 7.5)), 0.001);
	}

	@Test
	public void unchangedValuesAndConvertibility() {
		// Feet and yard are not convertible, as asserted below, so 7 comes back as it is rather
		// than as 7 / 3.
		assertEquals(7, convert(feet, yard, 7), 0);
		assertEquals(7, convert(kilometre, kilometre, 7), 0);
		assertEquals(7, convert(custom, mile, 7), 0);
		assertEquals(7, convert(kilometre, custom, 7), 0);

		assertTrue(UnitConverter.isConvertible(mile, kilometre));
		assertTrue(UnitConverter.isConvertible(mpg_us, lp100km));
		assertFalse(UnitConverter.isConvertible(feet, yard));
		assertFalse(UnitConverter.isConvertible(mile, mile));
		assertFalse(UnitConverter.isConvertible(custom, mile));
		assertFalse(UnitConverter.isConvertible(celsius, percent));
	}
}
