package com.fenvotra.smarthome.android.gui.actions.connect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

/** The offline demo: assets/demo.xml built on the demo server, whose controls work with no gateway. */
@RunWith(RobolectricTestRunner.class)
public class LoadDemoActionTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void demoBuildsTheInterfaceWithoutTheGatewayAndItsControlsWork() {
		SmartHomeTouchMain app = AppHarness.open();
		Gateway.drop(); // the gateway is gone: the startup screen is back while the client retries
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Connect (remote)") != null, 5000));

		new LoadDemoAction().onClick(null); // nothing in the app creates this action
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Lights") != null, 5000));
		assertNotNull(AppHarness.find("Rooms"));
		AppHarness.tap("Lights");
		AppHarness.tap("Ceiling light");
		app.findViewById(R.id.WidgetLightTurnOnButton).performClick();
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("100% On") != null, 3000));
	}
}
