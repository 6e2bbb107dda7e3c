/*
 * Robolectric tests open the app, store a home location, and then build and set up the
 * EditPreferences activity on top of it. Preference summaries are compared with values from the
 * SunPosition singleton. RTP_ preference writes are checked by capturing standard output, where
 * the gateway prints lines marked with <-, until an awaited line appears. Refused values are
 * checked by the toast they raise. Teardown pauses, stops and destroys the preferences activity
 * before stopping the harness.
 */
package com.fenvotra.smarthome.android.gui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.automation.SunPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** The preferences activity (EditPreferences on R.xml.preferences), started by the host over the running app. */
@RunWith(RobolectricTestRunner.class)
public class EditPreferencesTest {

	/**
	 * Controller for the activity under test. It is built in setUp after the location is stored
	 * and torn down first in tearDown.
	 */
	private ActivityController<EditPreferences> preferences;

	@Before
	public void setUp() {
		AppHarness.open();
		// commit writes synchronously, so the location is in place before the activity is set up.
		prefs().edit().putString("home_localization_lat", "38.7223").putString("home_localization_long", "-9.1393").commit();
		preferences = Robolectric.buildActivity(EditPreferences.class).setup();
	}

	@After
	public void tearDown() {
		preferences.pause().stop().destroy();
		AppHarness.stop();
	}

	private static SharedPreferences prefs() {
		// Uses the harness's activity as the context, so edits go to the app's default preferences
		// file.
		return PreferenceManager.getDefaultSharedPreferences(AppHarness.controller.get());
	}

	private String summary(String key) {
		// Reads the summary text shown in the live activity for the preference with that key.
		return preferences.get().findPreference(key).getSummary().toString();
	}

	private static String hours(double decimalHours) {
		// Truncates the fractional hour to whole minutes with no zero padding: 6.5 gives 6h30, and
		// 18.25 gives 18h15.
		return (int) decimalHours + "h" + (int) ((decimalHours - (int) decimalHours) * 60);
	}

	/** The gateway's log lines printed while the change is made, the change echoed back. */
	private static String gatewayLogOf(Runnable change, String awaited) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The autoflushing stream makes each printed line visible at once to the polling below.
		// The finally block restores the real stream even if the change throws.
		System.setOut(new PrintStream(log, true));
		try {
			change.run();
			// The wait result is ignored. Callers assert on the returned log, so a timeout shows
			// the captured text.
			AppHarness.waitFor(() -> log.toString().contains(awaited), 5000);
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}

	@Test
	public void sunSummariesFollowTheHomeLocation() {
		SunPosition sun = SunPosition.getInstance();
		assertEquals(hours(sun.getSunrise()), summary("sunrise_time"));
		assertEquals(hours(sun.getSunset()), summary("sunset_time"));
		// The Lisbon day length is kept to show that moving the location changes the calculation.
		double lisbonDay = sun.getSunset() - sun.getSunrise();

		// A location far to the north. The summaries must follow this commit, because the activity
		// is not recreated.
		prefs().edit().putString("home_localization_lat", "69.6492").putString("home_localization_long", "18.9553").commit();
		assertEquals(hours(sun.getSunrise()), summary("sunrise_time"));
		assertEquals(hours(sun.getSunset()), summary("sunset_time"));
		assertTrue(sun.getSunset() - sun.getSunrise() != lisbonDay);
		// Altitude and azimuth are rounded half up to two decimals and then printed as a double
		// with a degree sign: 12.3456 gives 12.35°, and 10.0 gives 10.0°.
		assertEquals(new BigDecimal(sun.getAltitude()).setScale(2, RoundingMode.HALF_UP).doubleValue() + "\u00b0", summary("sun_altitude_key"));
		assertEquals(new BigDecimal(sun.getAzimuth()).setScale(2, RoundingMode.HALF_UP).doubleValue() + "\u00b0", summary("sun_azimuth_key"));
	}

	@Test
	public void runtimeParametersAreWrittenToTheGateway() {
		// Each RTP_ key is committed, and the awaited text is the gateway's echo of the command it
		// received. The boolean true is expected to arrive as 1.
		String log = gatewayLogOf(() -> prefs().edit().putBoolean("RTP_Holiday mode", true).commit(), "<- set 5101 1");
		assertTrue(log, log.contains("<- set 5101 1"));
		log = gatewayLogOf(() -> prefs().edit().putString("RTP_Comfort temperature", "21").commit(), "<- set 5103 21");
		assertTrue(log, log.contains("<- set 5103 21"));
		// A wake-up list is expected to arrive as a str command rather than a set.
		log = gatewayLogOf(() -> prefs().edit().putString("RTP_Wake up", "2025,3,7,9,5,1,0,1").commit(), "<- str 5102");
		assertTrue(log, log.contains("<- str 5102 *-03-* 09:05:00 1111111"));
	}

	@Test
	public void runtimeParameterValuesThatAreNoNumberOrNoParameterAreRefused() {
		// A non-numeric value, an unknown parameter name and a wake-up list of only three fields
		// all raise the same toast. ShadowToast is reset between cases, so each assertion sees
		// only its own toast.
		prefs().edit().putString("RTP_Comfort temperature", "warm").commit();
		AppHarness.idle(200);
		assertEquals("Please insert a number", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		prefs().edit().putString("RTP_No such parameter", "1").commit();
		AppHarness.idle(200);
		assertEquals("Please insert a number", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		prefs().edit().putString("RTP_Wake up", "2025,3,7").commit();
		AppHarness.idle(200);
		assertEquals("Please insert a number", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timePickerPreferenceSendsTheChosenDateAndReopensOnIt() {
		// The preference is built in code from an attribute set carrying its key and title. It is
		// then added to the screen so it gets a list row to tap.
		TimePickerPreference wakeUp = new TimePickerPreference(preferences.get(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, "RTP_Wake up").addAttribute(android.R.attr.title, "Wake up").build());
		preferences.get().getPreferenceScreen().addPreference(wakeUp);
		AppHarness.idle(100);
		AlertDialog dialog = open(wakeUp);
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2025, 0, 15);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(7);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(30);
		((CheckBox) dialog.findViewById(R.id.everyYearCheckBox)).setChecked(true);
		// The positive button sends the picked values. With the every-year box checked, the year
		// is expected as *. The picker's 0-based month 0 is expected as 01, and the day as 15.
		String log = gatewayLogOf(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(), "<- str 5102");
		assertTrue(log, log.contains("<- str 5102 *-01-15 07:30:00 1111111"));

		// Reopening must restore the pickers from the stored value: month 0, day 15 and the box
		// checked.
		AlertDialog again = open(wakeUp);
		assertEquals(0, ((DatePicker) again.findViewById(R.id.datePicker)).getMonth());
		assertEquals(15, ((DatePicker) again.findViewById(R.id.datePicker)).getDayOfMonth());
		assertTrue(((CheckBox) again.findViewById(R.id.everyYearCheckBox)).isChecked());
	}

	/** Taps the preference's row in the activity's list, as a finger would; returns the dialog it opens. */
	private AlertDialog open(Preference preference) {
		// Finds the row whose adapter item is this very preference object and clicks it through
		// the list, so the preference's own click handling opens the dialog.
		ListView list = preferences.get().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		AppHarness.idle(100);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
