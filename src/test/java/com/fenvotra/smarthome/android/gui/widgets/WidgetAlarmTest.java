package com.fenvotra.smarthome.android.gui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gateway.Gateway;

/** The alarm screen: Away, Stay and Off through the code keypad, and the state text. */
@RunWith(RobolectricTestRunner.class)
public class WidgetAlarmTest {

	/** The alarm's values (setstate 3402, usercode 3403, zones 3404, passlen 3405) as the gateway echoes them */
	static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
	static final Observer recorder = (type, id, value) -> {
		if (id.matches("340[2-5]"))
			sent.add(id + "=" + value);
	};

	static void openAlarm() {
		Gateway.line("set 3401 0");
		Gateway.line("set 3404 0");
		AppHarness.open();
		AppHarness.tap("Alarm");
		sent.clear();
		SmartServer.getInstance().addObserver(recorder);
	}

	/** Opens the keypad with the button, types the code on its keys and presses OK. */
	static void enterCode(String button, int... keys) {
		AppHarness.tap(button);
		assertTrue(WidgetManager.getInstance().getCurrentWidget() instanceof WidgetAlarmChangeState);
		press(keys);
		press(R.id.WidgetAlarmKeyOkText);
		AppHarness.waitFor(() -> sent.toString().contains("3402="), 5000);
		AppHarness.idle(200);
	}

	static void press(int... keys) {
		for (int key : keys)
			AppHarness.controller.get().findViewById(key).performClick();
	}

	@After
	public void tearDown() {
		SmartServer.getInstance().removeObserver(recorder);
		AppHarness.stop();
	}

	@Test
	public void awayStayAndOffSendTheCodeLengthTheCodeAndTheMode() {
		openAlarm();
		enterCode("Arm away", R.id.WidgetAlarmKey1Text, R.id.WidgetAlarmKey2Text, R.id.WidgetAlarmKey3Text, R.id.WidgetAlarmKey4Text);
		assertEquals("[3405=4, 3403=4660, 3402=1]", sent.toString());
		sent.clear();
		enterCode("Arm stay", R.id.WidgetAlarmKey5Text, R.id.WidgetAlarmKey6Text, R.id.WidgetAlarmKey7Text, R.id.WidgetAlarmKey8Text);
		assertEquals("[3405=4, 3403=22136, 3402=2]", sent.toString());
		sent.clear();
		enterCode("Disarm", R.id.WidgetAlarmKey9Text, R.id.WidgetAlarmKey0Text);
		assertEquals("[3405=2, 3403=144, 3404=0, 3402=0]", sent.toString());
		// OK went back to the alarm screen
		assertTrue(WidgetManager.getInstance().getCurrentWidget() instanceof WidgetAlarm);
	}

	@Test
	public void theStateTextFollowsTheStateCodes() {
		openAlarm();
		String[][] shown = { { "1", "Arming (stay)…" }, { "2", "Arming (away)…" }, { "4", "Armed (stay)" },
				{ "5", "Armed (away)" }, { "0", "Disarmed" } };
		for (String[] s : shown) {
			Gateway.line("set 3401 " + s[0]);
			assertTrue(s[0] + " shows " + s[1], AppHarness.waitFor(() -> AppHarness.find(s[1]) != null, 5000));
		}
	}

	@Test
	public void theKeypadCodeIsReadAsHexAndAnUnreadableOneIsLeftOut() {
		openAlarm();
		// C clears what was typed; the display shows the digits; leading zeros count in the length
		AppHarness.tap("Arm away");
		press(R.id.WidgetAlarmKey7Text, R.id.WidgetAlarmKey0Text);
		assertTrue(AppHarness.find("70") != null);
		press(R.id.WidgetAlarmKeyCText, R.id.WidgetAlarmKey0Text, R.id.WidgetAlarmKey0Text, R.id.WidgetAlarmKey1Text,
				R.id.WidgetAlarmKey2Text, R.id.WidgetAlarmKeyOkText);
		AppHarness.waitFor(() -> sent.toString().contains("3402="), 5000);
		assertEquals("[3405=4, 3403=18, 3402=1]", sent.toString());
		// An empty code, and one past 7FFFFFFF, send no code: only the length and the mode
		sent.clear();
		enterCode("Arm stay");
		assertEquals("[3405=0, 3402=2]", sent.toString());
		sent.clear();
		int k9 = R.id.WidgetAlarmKey9Text;
		enterCode("Arm stay", k9, k9, k9, k9, k9, k9, k9, k9);
		assertEquals("[3405=8, 3402=2]", sent.toString());
	}
}
