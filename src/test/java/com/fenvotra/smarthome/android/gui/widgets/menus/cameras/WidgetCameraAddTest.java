/*
 * Adds a JPG camera from the options menu and waits for it to come back through the gateway into
 * CamerasManager and onto the Cameras tile. It then opens the camera and removes it the same way.
 * garage looks the camera up by name on each call, so every wait sees the manager's current list.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.devices.cameras.Camera;
import com.fenvotra.smarthome.android.devices.cameras.CamerasManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a camera (WidgetCameraAdd) and removing one (WidgetCameraRemove) from the options menu. */
@RunWith(RobolectricTestRunner.class)
public class WidgetCameraAddTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void cameraAddedAndRemovedFromTheOptionsMenuComesBackFromTheGateway() {
		AppHarness.open();
		AppHarness.menu("Add Camera");
		AppHarness.pick("JPG");
		AppHarness.enter("WidgetConfigCameraName", "Garage");
		AppHarness.enter("WidgetConfigCameraUrl", "http://127.0.0.1/jpeg");
		AppHarness.enter("WidgetConfigUsername", "admin");
		AppHarness.tap("Save");

		// The gateway keeps the file and sends it back, which makes the camera's tile
		assertTrue(AppHarness.waitFor(() -> AppHarness.find("Cameras") != null && garage() != null
				&& garage().getCameraType() == CamerasManager.CameraType.JPG, 5000));
		// The user name entered in the form is expected on the stored camera.
		assertEquals("admin", garage().getUser());
		AppHarness.tap("Cameras");
		AppHarness.tap("Garage");
		// Rotate is one of the controls on an opened camera's screen.
		assertTrue(AppHarness.find("Rotate") != null);

		AppHarness.menu("Remove Camera");
		AppHarness.pick("Garage");
		AppHarness.tap("Remove");
		assertTrue(AppHarness.waitFor(() -> garage() == null, 5000));
	}

	private static Camera garage() {
		// Linear scan that returns the first camera named Garage, or null once none is left, which
		// the removal wait relies on.
		for (Camera camera : CamerasManager.getInstance().getAllCameras())
			if (camera.getName().equals("Garage"))
				return camera;
		return null;
	}
}
