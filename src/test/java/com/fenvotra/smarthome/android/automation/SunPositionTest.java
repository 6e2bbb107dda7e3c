/*
 * Checks SunPosition's sunrise, sunset, altitude and azimuth for Lisbon at the June solstice, and
 * checks that a place at 69.6° north has no sunrise in December.
 */
package com.fenvotra.smarthome.android.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** SunPosition against a known date and place (NOAA's solar calculator gives the same values). */
public class SunPositionTest {

	/**
	 * Sunrise and sunset come back in decimal hours, so one minute is 1/60 of an hour; 6 h 11 min
	 * is 6.1833.
	 */
	private static final double MINUTE = 1 / 60.0;

	private static Calendar at(String zone, int year, int month, int day, int hour, int minute) {
		Calendar time = new GregorianCalendar(TimeZone.getTimeZone(zone));
		// clear() zeroes the seconds and milliseconds taken from the current time, so the instant
		// is exactly the given minute; months are zero-based, hence Calendar.JUNE.
		time.clear();
		time.set(year, month, day, hour, minute);
		return time;
	}

	@Test
	public void lisbonAtTheSummerSolstice() {
		SunPosition sun = SunPosition.getInstance();
		sun.updateValues(38.7223, -9.1393, at("Europe/Lisbon", 2024, Calendar.JUNE, 21, 13, 38));
		assertEquals(6 + 11 * MINUTE, sun.getSunrise(), 2 * MINUTE);
		assertEquals(21 + 5 * MINUTE, sun.getSunset(), 2 * MINUTE);
		assertEquals(74.7, sun.getAltitude(), 0.2);
		assertEquals(180, sun.getAzimuth(), 2);

		sun.updateValues(38.7223, -9.1393, at("Europe/Lisbon", 2024, Calendar.JUNE, 21, 9, 0));
		assertTrue(sun.getAzimuth() > 70 && sun.getAzimuth() < 100);
	}

	@Test
	public void noSunriseInThePolarNight() {
		SunPosition sun = SunPosition.getInstance();
		sun.updateValues(69.6492, 18.9553, at("Europe/Oslo", 2024, Calendar.DECEMBER, 21, 12, 0));
		// With no sunrise, the two times come out equal to within 1e-9.
		assertEquals(sun.getSunrise(), sun.getSunset(), 1e-9);
		assertTrue(sun.getAltitude() < 0);
	}
}
