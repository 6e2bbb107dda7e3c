/*
 * Tracks a licence type string and a trial window of DAYS_PART_1 + DAYS_PART_2 = 7 days. uV starts
 * the window for a newer version, isDV checks it and moves the last-check time forward, and getRDD
 * reports whole days left. Until uV has been called, iDVT is 0 and every check fails.
 */
package com.fenvotra.smarthome.android.loader.config;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class LC implements Serializable {

	private static final String DEFAULT_TYPE = "A";

	private static final long serialVersionUID = 1L;

	private static final int DAYS_PART_1 = 3;
	private static final int DAYS_PART_2 = 4;

	// licence type
	private String lI = DEFAULT_TYPE;

	// version the trial period was started for
	public int cLV = 0;
	// start of the trial period, in milliseconds
	private long iDVT = 0;
	// time of the last successful trial check, in milliseconds
	private long lDVT = 0;

	public LC() {
		super();
	}

	/**
	 * For data saved without a last-check time, this seeds it from the trial start so the
	 * clock-back test in isDV has a baseline.
	 */
	public void migrate(int version) {
		if (lDVT == 0) {
			lDVT = iDVT;
		}
	}

	public void setLI(String type) {
		this.lI = type;
	}

	public String getLI() {
		return lI;
	}

	/**
	 * Only a strictly higher version restarts the window; the same or a lower version keeps the
	 * current start and last-check times.
	 */
	public void uV(int newVersion) {
		if (newVersion > cLV) {
			GregorianCalendar cal = new GregorianCalendar();
			iDVT = cal.getTimeInMillis();
			lDVT = cal.getTimeInMillis();
			cLV = newVersion;
		}
	}

	/**
	 * Compares ignoring case, so "a" matches the default type "A".
	 */
	public boolean isV(String lic) {
		return (lI.equalsIgnoreCase(lic));
	}

	/**
	 * Returns true only between the last recorded check and start + 7 days. Each success stores
	 * the current time, so later checks fail if the clock is set earlier.
	 */
	public boolean isDV() {
		GregorianCalendar cal = new GregorianCalendar();

		// the clock went back since the last check
		if (cal.getTimeInMillis() < lDVT) {
			return false;
		}

		if (cal.getTimeInMillis() > iDVT + daysToMillis(DAYS_PART_1)
				+ daysToMillis(DAYS_PART_2)) {
			return false;
		} else {
			lDVT = cal.getTimeInMillis();
			return true;
		}
	}

	/**
	 * Calls isDV first, so it also updates the last-check time. For example, with 6.5 days left
	 * the hours truncate to 156, and 156 / 24 gives 6.
	 */
	public int getRDD() {
		GregorianCalendar cal = new GregorianCalendar();

		if (!isDV()) {
			return 0;
		}

		return millisToDays(iDVT + daysToMillis(DAYS_PART_1)
				+ daysToMillis(DAYS_PART_2) - cal.getTimeInMillis());
	}

	private int millisToDays(long milis) {
		return (int) (milis / 1000 / 60 / 60) / 24;
	}

	/**
	 * int arithmetic; for 4 days this is 345,600,000, and for 7 days it is 604,800,000.
	 */
	private long daysToMillis(int days) {
		return days * 24 * 60 * 60 * 1000;
	}

	public static LC getDC() {
		return new LC();
	}
}
