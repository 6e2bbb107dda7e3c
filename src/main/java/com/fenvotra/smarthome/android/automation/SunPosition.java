package com.fenvotra.smarthome.android.automation;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.logs.Log;

import java.util.Calendar;

/**
 * Position of the sun at the home's location: the sunrise and sunset of the day, in local decimal
 * hours (6.5 is 6:30), and the solar altitude and azimuth at the time of the last update, in
 * degrees (azimuth clockwise from north, altitude corrected for atmospheric refraction).
 * The location is read from the preferences (latitude and longitude in decimal degrees, north and
 * east positive). Computed with the equations of NOAA's solar calculator.
 */
public class SunPosition {

	private static SunPosition instance = null;

	// Lisbon, used while no valid location is set in the preferences
	private static final double DEFAULT_LATITUDE = 38.7223;
	private static final double DEFAULT_LONGITUDE = -9.1393;

	private double sunrise;
	private double sunset;
	private double altitude;
	private double azimuth;

	private SunPosition() {
	}

	public static SunPosition getInstance() {
		if (instance == null) {
			instance = new SunPosition();
		}
		return instance;
	}

	/**
	 * Recomputes all the values for the location in the preferences and the current time.
	 */
	public void updateValuesWithCurrentTime() {
		double latitude = getCoordinate(R.string.home_localization_lat, DEFAULT_LATITUDE);
		double longitude = getCoordinate(R.string.home_localization_long, DEFAULT_LONGITUDE);

		updateValues(latitude, longitude, Calendar.getInstance());
	}

	// An empty or unreadable preference gives the default
	private double getCoordinate(int preferenceId, double defaultValue) {
		String value = SmartHomeTouchMain.getInstance().getPreferenceString(preferenceId, "");
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			Log.info("SunPosition: no valid coordinate '" + value + "', using " + defaultValue);
			return defaultValue;
		}
	}

	/**
	 * Computes the values for a location and a time; the time's zone (with its daylight saving
	 * offset at that time) gives the local hours of sunrise and sunset.
	 */
	void updateValues(double latitude, double longitude, Calendar time) {
		long millis = time.getTimeInMillis();
		double timeZoneHours = time.getTimeZone().getOffset(millis) / 3600000.0;

		// Julian day and Julian century of the instant
		double julianDay = millis / 86400000.0 + 2440587.5;
		double t = (julianDay - 2451545.0) / 36525.0;

		// Sun's mean longitude and mean anomaly, eccentricity of the earth's orbit
		double meanLongitude = mod(280.46646 + t * (36000.76983 + t * 0.0003032), 360.0);
		double meanAnomaly = 357.52911 + t * (35999.05029 - 0.0001537 * t);
		double eccentricity = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);

		// Equation of centre, true and apparent longitude of the sun
		double center = Math.sin(Math.toRadians(meanAnomaly)) * (1.914602 - t * (0.004817 + 0.000014 * t))
				+ Math.sin(Math.toRadians(2 * meanAnomaly)) * (0.019993 - 0.000101 * t)
				+ Math.sin(Math.toRadians(3 * meanAnomaly)) * 0.000289;
		double trueLongitude = meanLongitude + center;
		double omega = 125.04 - 1934.136 * t;
		double apparentLongitude = trueLongitude - 0.00569 - 0.00478 * Math.sin(Math.toRadians(omega));

		// Obliquity of the ecliptic, corrected
		double meanObliquity = 23.0 + (26.0 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60.0) / 60.0;
		double obliquity = meanObliquity + 0.00256 * Math.cos(Math.toRadians(omega));

		// Declination of the sun
		double declination = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(obliquity))
				* Math.sin(Math.toRadians(apparentLongitude))));

		// Equation of time, in minutes
		double y = Math.tan(Math.toRadians(obliquity / 2.0));
		y = y * y;
		double l0 = Math.toRadians(meanLongitude);
		double m = Math.toRadians(meanAnomaly);
		double equationOfTime = 4.0 * Math.toDegrees(y * Math.sin(2 * l0)
				- 2 * eccentricity * Math.sin(m)
				+ 4 * eccentricity * y * Math.sin(m) * Math.cos(2 * l0)
				- 0.5 * y * y * Math.sin(4 * l0)
				- 1.25 * eccentricity * eccentricity * Math.sin(2 * m));

		double lat = Math.toRadians(latitude);
		double decl = Math.toRadians(declination);

		// Hour angle of sunrise (sun's centre 0.833 degrees below the horizon). The cosine is
		// bounded: above 1 the sun does not rise that day (sunrise = sunset = solar noon), below
		// -1 it does not set (sunrise and sunset 12 hours from solar noon).
		double cosHourAngle = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl))
				- Math.tan(lat) * Math.tan(decl);
		double sunriseHourAngle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cosHourAngle))));

		// Solar noon, sunrise and sunset in local minutes
		double solarNoon = 720.0 - 4.0 * longitude - equationOfTime + timeZoneHours * 60.0;
		sunrise = mod((solarNoon - sunriseHourAngle * 4.0) / 60.0, 24.0);
		sunset = mod((solarNoon + sunriseHourAngle * 4.0) / 60.0, 24.0);

		// True solar time and hour angle of the given time
		double localMinutes = time.get(Calendar.HOUR_OF_DAY) * 60.0 + time.get(Calendar.MINUTE)
				+ time.get(Calendar.SECOND) / 60.0 + time.get(Calendar.MILLISECOND) / 60000.0;
		double trueSolarTime = mod(localMinutes + equationOfTime + 4.0 * longitude - 60.0 * timeZoneHours, 1440.0);
		double hourAngle = trueSolarTime / 4.0 < 0 ? trueSolarTime / 4.0 + 180.0 : trueSolarTime / 4.0 - 180.0;

		// Zenith and elevation
		double cosZenith = Math.sin(lat) * Math.sin(decl)
				+ Math.cos(lat) * Math.cos(decl) * Math.cos(Math.toRadians(hourAngle));
		double zenith = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cosZenith))));
		double elevation = 90.0 - zenith;

		// Approximate atmospheric refraction, in degrees
		double refraction;
		if (elevation > 85.0) {
			refraction = 0.0;
		} else {
			double te = Math.tan(Math.toRadians(elevation));
			if (elevation > 5.0) {
				refraction = 58.1 / te - 0.07 / (te * te * te) + 0.000086 / (te * te * te * te * te);
			} else if (elevation > -0.575) {
				refraction = 1735.0 + elevation * (-518.2 + elevation * (103.4 + elevation * (-12.79 + elevation * 0.711)));
			} else {
				refraction = -20.772 / te;
			}
			refraction = refraction / 3600.0;
		}
		altitude = elevation + refraction;

		// Azimuth, clockwise from north
		double cosAzimuth = (Math.sin(lat) * Math.cos(Math.toRadians(zenith)) - Math.sin(decl))
				/ (Math.cos(lat) * Math.sin(Math.toRadians(zenith)));
		double azimuthAngle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cosAzimuth))));
		if (hourAngle > 0) {
			azimuth = mod(azimuthAngle + 180.0, 360.0);
		} else {
			azimuth = mod(540.0 - azimuthAngle, 360.0);
		}
	}

	// Remainder in [0, divisor)
	private static double mod(double value, double divisor) {
		double ret = value % divisor;
		if (ret < 0) {
			ret += divisor;
		}
		return ret;
	}

	/**
	 * Sunrise of the day, in local decimal hours.
	 */
	public double getSunrise() {
		return sunrise;
	}

	/**
	 * Sunset of the day, in local decimal hours.
	 */
	public double getSunset() {
		return sunset;
	}

	/**
	 * Solar altitude (elevation above the horizon), in degrees.
	 */
	public double getAltitude() {
		return altitude;
	}

	/**
	 * Solar azimuth, in degrees clockwise from north.
	 */
	public double getAzimuth() {
		return azimuth;
	}
}
