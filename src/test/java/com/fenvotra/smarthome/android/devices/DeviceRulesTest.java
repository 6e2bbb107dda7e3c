/*
 * Replaces the active SmartServer with one that records every setInt as "id=value". It then drives
 * an RGB light, a thermostat and a fan-coil thermostat, and compares the recorded list with what
 * each rule should send. Values coming back from the gateway are fed in through notifyChange with
 * EDIT on the member's id.
 */
package com.fenvotra.smarthome.android.devices;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServerManager;
import com.fenvotra.smarthome.android.zones.Zone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The rules devices apply to what they send: RGB channel scaling, thermostat set-point limits and steps. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

	private final List<String> sent = new ArrayList<>();
	private final Zone zone = new Zone("Living", "Living", "\\Living");

	@Before
	public void recordWhatIsSent() {
		// The anonymous server overrides only setInt, so only those sends land in sent.
		SmartServerManager.getInstance().setActiveSmartServer(new SmartServer("recorder") {
			@Override
			public void setInt(String id, int value) {
				sent.add(id + "=" + value);
			}
		});
	}

	/**
	 * Maps member names to device ids in pairs, so members("state", "1") maps state to 1; an odd
	 * count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> members(String... nameIdPairs) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < nameIdPairs.length; i += 2)
			map.put(nameIdPairs[i], nameIdPairs[i + 1]);
		return map;
	}

	@Test
	public void rgbChannelsAreSentAsPercentsOf256AndReadBack() {
		LightRgbDevice rgb = new LightRgbDevice("RGB", "rgb", zone,
				members("state", "1", "redpercent", "2", "greenpercent", "3", "bluepercent", "4"));
		rgb.setColor(Color.rgb(255, 128, 0));
		// Each channel is sent as value*100/256 with the fraction dropped: 255 gives 99.6, sent as
		// 99, and 128 gives 50. The state id 1 follows last with 1.
		assertEquals(List.of("2=99", "3=50", "4=0", "1=1"), sent);
		rgb.notifyChange(Observable.NotificationType.EDIT, "2", 99);
		rgb.notifyChange(Observable.NotificationType.EDIT, "3", 50);
		// Read back, 99 gives 99*256/100 = 253.44, so red becomes 253, while green's 50 gives 128
		// again.
		assertEquals(Color.rgb(253, 128, 0), rgb.getColor());
	}

	@Test
	public void setPointIsClampedRoundedAndSteppedWithinItsLimits() {
		Map<String, String> ids = members("temperature", "1", "setpoint", "2", "state", "3", "fanspeed", "4");
		// Set points go in hundredths of a degree. 150 and -150 are held at ±100.00, and 21.456
		// rounds to 2146. Steps are half a degree: stepping up from 36.5 and down from 0.3 sends
		// nothing, and 20 gives 20.5 and 19.5.
		List<String> expected = List.of("2=10000", "2=-10000", "2=2146", "2=3600", "2=2050", "2=1950", "2=80");
		ThermostatDevice thermostat = new ThermostatDevice("T", "t", zone, ids);
		assertEquals(expected, setPointRules(thermostat, thermostat::setSetPoint, thermostat::increaseSetPoint, thermostat::decreaseSetPoint));
		ThermostatFanDevice fanCoil = new ThermostatFanDevice("F", "f", zone, ids);
		assertEquals(expected, setPointRules(fanCoil, fanCoil::setSetPoint, fanCoil::increaseSetPoint, fanCoil::decreaseSetPoint));
	}

	/** Sets 150, -150 and 21.456 degrees, then steps up and down from set points of 36.5, 20 and 0.3 degrees. */
	private List<String> setPointRules(Device device, Consumer<Float> setSetPoint, Runnable up, Runnable down) {
		sent.clear();
		for (float degrees : new float[] { 150f, -150f, 21.456f })
			setSetPoint.accept(degrees);
		for (int hundredths : new int[] { 3650, 2000, 30 }) {
			// Feeds the set point back as the gateway would, so each up and down step starts from
			// this value, not from the one just sent.
			device.notifyChange(Observable.NotificationType.EDIT, "2", hundredths);
			up.run();
			down.run();
		}
		return new ArrayList<>(sent);
	}
}
