/*
 * Robolectric tests seed gateway values, open the app at a climate panel or tile list, and then
 * check the text shown after taps, drags or new readings. The air-conditioner tests also read the
 * packed command from the InfraRedDevice member 4101. They feed every command number into the
 * widget through notifyChange to check that unpacking and packing agree.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static com.fenvotra.smarthome.android.AppHarness.find;
import static com.fenvotra.smarthome.android.AppHarness.tap;
import static com.fenvotra.smarthome.android.AppHarness.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.InfraRedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** Climate from the app's start: thermostat, fan coil, the readings' tiles and the air conditioner. */
@RunWith(RobolectricTestRunner.class)
public class ClimateWidgetsTest {

	private SmartHomeTouchMain app;

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void thermostatSetPointFollowsMinusPlusAndTheSlider() {
		// The test expects 2149 to show as 21.0 ºC and the set point 2000 to show as 20.0 ºC.
		Gateway.line("set 3001 2149");
		Gateway.line("set 3002 2000");
		app = AppHarness.open("Climate", "Living thermostat");
		waitText("21.0 ºC");
		waitText("20.0 ºC");
		// Each + or - press moves the set point by half a degree: 20.0 to 20.5, then back.
		tap("+");
		waitText("20.5 ºC");
		tap("-");
		waitText("20.0 ºC");
		SeekBar bar = app.findViewById(R.id.DesireTemperatureSeekBar);
		// x sits 25/35 of the way along the track inside the padding. For example, a 400 px bar
		// with 20 px padding on each side gives 20 + 360 * 25 / 35, about 277.1. The test expects
		// that spot to show 25.0 ºC.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 25 / 35f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point act as a tap on the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
		waitText("25.0 ºC");
	}

	@Test
	public void fanCoilShowsTheFanSpeedItWasSet() {
		Gateway.line("set 3106 0");
		app = AppHarness.open("Climate", "Bedroom fan coil");
		TextView speed = app.findViewById(R.id.FanSpeed);
		// The fan speed text is compared exactly, so it must read OFF before Med is tapped.
		assertTrue(AppHarness.waitFor(() -> speed.getText().toString().equals("OFF"), 5000));
		tap("Med");
		assertTrue(AppHarness.waitFor(() -> speed.getText().toString().equals("Med"), 5000));
	}

	@Test
	public void temperatureLuxAndWindReadingsShowOnTheirTiles() {
		// Opens on the Climate list itself, so readings that arrive afterwards must update tiles
		// that are already shown.
		app = AppHarness.open("Climate");
		Gateway.line("set 2901 2150");
		waitText("21.5°C");
		app.findViewById(R.id.HomeButtonImage).performClick();
		tap("Rooms");
		tap("Garden");
		Gateway.line("set 3201 300");
		waitText("300 lux");
		Gateway.line("set 4501 12");
		// Wind speed 12 and direction 4 are expected to show as 12 Km/h and SE.
		Gateway.line("set 4502 4");
		waitText("12 Km/h");
		waitText("SE");
	}

	@Test
	public void airConditionerSendsItsPackedStateAndShowsTheEcho() {
		Gateway.line("set 4101 0");
		app = AppHarness.open("Climate", "Bedroom air conditioner");
		InfraRedDevice ac = (InfraRedDevice) DeviceManager.getInstance().getDevice("BedroomAC");
		tap("On / Off"); // on, cold, fan auto, 22 degrees: 1 + 51 + 6
		// The packed command is read back from the device's member 4101 until it reaches 58.
		assertTrue(AppHarness.waitFor(() -> ac.getIntMemberValue("4101") == 58, 5000));
		waitText("ON");
		tap("Heat");
		tap("Temp +");
		tap("Fan high"); // 1 + 68 + 34 + 7
		assertTrue(AppHarness.waitFor(() -> ac.getIntMemberValue("4101") == 110, 5000));
		// Temp + raises 22 to 23.
		waitText("23");
		waitText("Fan: High");
		tap("On / Off");
		waitText("OFF");
	}

	@Test
	public void airConditionerCommandsUnpackToTheStateThatPacksThem() {
		Gateway.line("set 4101 0");
		app = AppHarness.open("Climate", "Bedroom air conditioner");
		WidgetAirConditionerInfraRed widget = (WidgetAirConditionerInfraRed) WidgetManager.getInstance().getCurrentWidget();
		// Each command number from 1 to 136 is sent in as a change notification and must come back
		// unchanged from getCurrentState.
		for (int command = 1; command <= 136; command++) {
			widget.notifyChange(Observable.NotificationType.EDIT, "4101", command);
			// Draining the main looper runs any UI work queued by the notification before the
			// state is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(command, widget.getCurrentState());
		}
		widget.notifyChange(Observable.NotificationType.EDIT, "4101", 120); // heat, fan auto, 16 degrees
		shadowOf(Looper.getMainLooper()).idle();
		tap("Temp -"); // stays at 16
		InfraRedDevice ac = (InfraRedDevice) DeviceManager.getInstance().getDevice("BedroomAC");
		// After Temp - the value sent is still 120 and the display still reads 16, so the
		// temperature does not go below 16.
		assertTrue(AppHarness.waitFor(() -> ac.getIntMemberValue("4101") == 120, 5000));
		assertEquals("16", ((TextView) app.findViewById(R.id.TemperatureState)).getText().toString());
	}
}
