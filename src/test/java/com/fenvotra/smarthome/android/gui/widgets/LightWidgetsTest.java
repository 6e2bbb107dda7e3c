/*
 * Robolectric tests seed light states with Gateway.line, open the app at a light's panel, and
 * check the status text after taps, slider drags and swatch clicks. The last test fills in a rule
 * form and captures standard output to find the createObject line that the gateway prints. The
 * static drag helper is shared with the blinds tests.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static com.fenvotra.smarthome.android.AppHarness.find;
import static com.fenvotra.smarthome.android.AppHarness.tap;
import static com.fenvotra.smarthome.android.AppHarness.waitText;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import gateway.Gateway;

/** Lights from the app's start: on/off, dimmer, RGB colour and off, and a rule made from a light's panel. */
@RunWith(RobolectricTestRunner.class)
public class LightWidgetsTest {

	/**
	 * The running activity, set by each test and used for findViewById.
	 */
	private SmartHomeTouchMain app;

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	/** A finger put down on the bar at the given height (0 bottom, 1 top) and lifted there. */
	static void drag(View bar, float height) {
		// View y grows downward, so the height fraction is flipped: on a 500 px bar, 0.6 gives y
		// 200, and x is the bar's centre.
		float y = bar.getHeight() * (1 - height), x = bar.getWidth() / 2f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The idle lets the change reach the app before callers read the bar's progress.
		AppHarness.idle(100);
	}

	@Test
	public void lightTurnsOnFromThePanelAndOffByALongPressOnItsTile() {
		Gateway.line("set 201 0");
		app = AppHarness.open("Lights", "Ceiling light");
		tap("Turn On");
		waitText("100% On");
		waitText("Turn Off");
		app.findViewById(R.id.BackButtonImage).performClick();
		// Back on the list, a long press on the tile and then a tap on it must leave it showing
		// Off.
		AppHarness.longPress("Ceiling light");
		tap("Ceiling light");
		waitText("Off");
	}

	@Test
	public void dimmerSliderSendsThePercentShownOnThePanel() {
		// The dimmer starts on at 10 %, shown as 10% On.
		Gateway.line("set 301 1");
		Gateway.line("set 302 10");
		app = AppHarness.open("Lights", "Dimmer");
		waitText("10% On");
		SeekBar bar = app.findViewById(R.id.WidgetLightVerticalPositionSeek);
		drag(bar, 0.6f);
		int percent = bar.getProgress();
		// Dropping the finger at 0.6 of the height must give a progress between 40 and 80. The
		// panel must then show exactly that percent.
		assertTrue("progress " + percent, percent > 40 && percent < 80);
		waitText(percent + "% On");
	}

	@Test
	public void rgbSwatchSetsTheColourAndTheOffButtonTurnsItOff() {
		Gateway.line("set 401 0");
		app = AppHarness.open("Lights", "RGB lamp");
		TableLayout table = (TableLayout) ((ViewGroup) app.findViewById(R.id.WidgetControlsScroll)).getChildAt(0);
		for (int r = 0; r < table.getChildCount(); r++) // no swatch without a colour, which would turn the lamp off
			for (int c = 0; c < ((TableRow) table.getChildAt(r)).getChildCount(); c++)
				assertNotEquals(0, ((ShapeDrawable) ((TableRow) table.getChildAt(r)).getChildAt(c).getBackground()).getPaint().getColor());
		((TableRow) table.getChildAt(0)).getChildAt(0).performClick(); // pure red, 255 0 0
		waitText("On");
		View colour = app.findViewById(R.id.WidgetLightColorState);
		// The colour view's background is polled until it reaches the expected RGB value, rather
		// than read once.
		assertTrue(AppHarness.waitFor(() -> ((ColorDrawable) colour.getBackground()).getColor() == Color.rgb(253, 0, 0), 5000));
		app.findViewById(R.id.WidgetLightRgbTurnOffButton).performClick();
		waitText("Off");
	}

	@Test
	public void eventRuleIsSentToTheGatewayAsCreateObject() {
		app = AppHarness.open("Lights", "Ceiling light", "New rule");
		((Spinner) app.findViewById(R.id.RuleTypeSpinner)).setSelection(1);
		AppHarness.idle(200);
		Spinner events = app.findViewById(R.id.RulesEventResourceSpinner);
		// The event resource is picked by its displayed label. If no label matches, the selection
		// is left unchanged and the assertion below fails.
		for (int i = 0; i < events.getCount(); i++)
			if (events.getItemAtPosition(i).toString().equals("\\LivingHall motion.state"))
				events.setSelection(i);
		((EditText) app.findViewById(R.id.RulesTriggerValue)).setText("1");
		((EditText) app.findViewById(R.id.RulesValueToSetEditText)).setText("1");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Output is captured only around Save, and finally restores the original stream.
		System.setOut(new PrintStream(log, true));
		try {
			tap("Save");
			AppHarness.waitFor(() -> log.toString().contains("createObject"), 5000);
		} finally {
			System.setOut(out);
		}
		// The expected createObject line carries the event label, its id 2301 and trigger 1 as
		// attributes.
		assertTrue(log.toString(), log.toString().contains("<- createObject = <action type=\"Event\" event=\"\\LivingHall motion.state\" eventid=\"2301\" trigger=\"1\""));
		// A successful save leaves the rule form, so its Save button is gone.
		assertNull(find("Save"));
	}
}
