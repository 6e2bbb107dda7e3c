/*
 * Checks the energy meter's tile and panel and the meters dashboard, with gateway members set
 * before the app opens. panel walks up from a label to the nearest ancestor that also holds the
 * given view id, so each meter's fields are read inside its own panel. gatewayInt reads the
 * gateway's private ints map by reflection to see what the app sent back for a goal. The dashboard
 * test moves through the period picker, Goals and Reports. The last test checks how trend and
 * progress are shown and that a goal that is not a number is refused.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gateway.Gateway;

/** Energy meters and the meters dashboard, from the app's start against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetMeterTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	private static void openMeters() {
		AppHarness.open();
		AppHarness.tap("Meters");
	}

	private static boolean shows(String text) {
		return AppHarness.waitFor(() -> AppHarness.find(text) != null, 5000);
	}

	/** The panel (or goals panel) of the meter with this name: the view that holds both the name and the id. */
	private static View panel(String name, int id) {
		View v = AppHarness.find(name);
		// Climbs one parent at a time until a view contains the id, so the label must lie inside a
		// panel that holds that id.
		while (v.findViewById(id) == null)
			v = (View) v.getParent();
		return v;
	}

	private static String text(View panel, int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static Integer gatewayInt(long id) {
		try {
			java.lang.reflect.Field ints = Gateway.class.getDeclaredField("ints");
			ints.setAccessible(true);
			return ((Map<Long, Integer>) ints.get(null)).get(id);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void energyMeterShowsPowerAndConsumptionOnTileAndPanel() {
		// Consumption members are shown divided by 1000 as KWh (1234 → 1.234 KWh). The costs below
		// fit 0.11 EUR per KWh: 1.234 × 0.11 = 0.136 and 456.789 × 0.11 = 50.25.
		Gateway.line("set 3501 1500");
		Gateway.line("set 3502 1234");
		Gateway.line("set 3503 45678");
		Gateway.line("set 3504 456789");
		openMeters();
		assertTrue(AppHarness.screen(), shows("1.234 KWh"));
		AppHarness.tap("Main energy meter");
		// The power changes after the panel is open, so seeing 2000.0 W shows the panel updates
		// while it is shown.
		Gateway.line("set 3501 2000");
		assertTrue(AppHarness.screen(), shows("2000.0 W"));
		String screen = AppHarness.screen();
		assertTrue(screen, screen.contains("Today\n1.234 KWh\n0.136 EUR\nThis month\n45.678 KWh\n5.02 EUR\n"
				+ "This year\n456.789 KWh\n50.25 EUR"));
	}

	@Test
	public void dashboardShowsReadingsByPeriodAndSendsTheGoal() {
		// Values are shown divided by 1000, except percentages: 14400 → 14.4 for the default
		// period, 2500 → 2.5 Daily, 1250 → 1.25 cost, 7 → 0.007 water and 3000 → a 3.0 goal. 75
		// and 12 show as 75% and +12%.
		Gateway.line("set 4203 14400");
		Gateway.line("set 4205 2500");
		Gateway.line("set 4219 1250");
		Gateway.line("set 4228 75");
		Gateway.line("set 4229 12");
		Gateway.line("set 4405 7");
		Gateway.line("set 4227 3000");
		openMeters();
		assertTrue(AppHarness.screen(), AppHarness.waitFor(() -> text(panel("Electricity", R.id.currentMeter), R.id.currentMeter).equals("14.4"), 5000));
		View electricity = panel("Electricity", R.id.currentMeter);
		assertEquals("75%", text(electricity, R.id.MeterProgressGoal));
		assertEquals("+12%", text(electricity, R.id.MeterTrendGoal));

		AppHarness.pick("Daily");
		assertEquals("2.5", text(electricity, R.id.currentMeter));
		assertEquals("1.25", text(electricity, R.id.currentCost));
		assertEquals("0.007", text(panel("Water", R.id.currentMeter), R.id.currentMeter));

		AppHarness.tap("Goals");
		assertEquals("3.0", text(panel("Electricity", R.id.GoalDayEditText), R.id.GoalDayEditText));
		// The entry lands in the water goal: 2.5 × 1000 = 2500 goes to member 4427, and the Water
		// panel then shows 2.5.
		AppHarness.enter("GoalDayEditText", "2.5");
		assertTrue(AppHarness.waitFor(() -> Integer.valueOf(2500).equals(gatewayInt(4427)), 5000));
		assertEquals("2.5", text(panel("Water", R.id.GoalDayEditText), R.id.GoalDayEditText));
		AppHarness.tap("Reports");
		// Reports replaces the dashboard, so no Electricity panel is left on screen.
		assertTrue(AppHarness.screen(), AppHarness.find("Electricity") == null);
	}

	@Test
	public void trendSuccessRateAndGoalRules() {
		Gateway.line("set 4427 0");
		openMeters();
		AppHarness.waitFor(() -> AppHarness.find("Electricity") != null, 5000);
		View electricity = panel("Electricity", R.id.MeterTrendGoal);
		// Trend colours as ARGB ints: +3 yellow, +6 orange, +20 red, and a negative trend green;
		// positive values get a + sign.
		int[] trends = { 3, 6, 20, -4 };
		String[] texts = { "+3%", "+6%", "+20%", "-4%" };
		int[] colors = { 0xFFFFFF00, 0xFFFF6600, 0xFFFF0000, 0xFF00FF00 };
		for (int i = 0; i < trends.length; i++) {
			Gateway.line("set 4229 " + trends[i]);
			String expected = texts[i];
			assertTrue(expected, AppHarness.waitFor(() -> text(electricity, R.id.MeterTrendGoal).equals(expected), 5000));
			assertEquals(colors[i], ((TextView) electricity.findViewById(R.id.MeterTrendGoal)).getCurrentTextColor());
		}
		// 120% is shown in full as text, while the progress bar reads 100.
		Gateway.line("set 4228 120");
		assertTrue(AppHarness.waitFor(() -> text(electricity, R.id.MeterProgressGoal).equals("120%"), 5000));
		assertEquals(100, ((ProgressBar) electricity.findViewById(R.id.MeterGoalProgress)).getProgress());

		AppHarness.tap("Goals");
		// Member 4427 was set to 0 before opening, and a goal of 0 shows as --.
		assertEquals("--", text(panel("Water", R.id.GoalDayEditText), R.id.GoalDayEditText));
		AppHarness.enter("GoalDayEditText", "abc");
		assertEquals("Invalid Value Inserted, Please fix it!", ShadowToast.getTextOfLatestToast());
		// The refused entry leaves member 4427 at 0.
		assertEquals(Integer.valueOf(0), gatewayInt(4427));
	}
}
