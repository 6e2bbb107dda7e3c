/*
 * Checks that cameras written to the gateway come back with the same type, name, URL, user and
 * password, even when these contain quotes, ampersands and angle brackets.
 */
package com.fenvotra.smarthome.android.devices.cameras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.devices.cameras.CamerasManager.CameraType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CamerasManagerTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void camerasSentToTheGatewayComeBackWithEveryField() {
		AppHarness.open();
		CamerasManager manager = CamerasManager.getInstance();
		manager.clearCameras();
		Camera first = manager.loadCamera(CameraType._3GPP, "Gate \"A\" & <B>", "rtsp://127.0.0.1/v?a=1&b=2", "u", "p&\"w\"");
		// The first camera is only loaded locally, yet it must come back in the gateway's file
		// too, so this send carries it along with the second.
		Camera second = manager.addCameraAtServer(CameraType.WEB, "Weather", "http://127.0.0.1/", "", "");

		// The gateway sends the file back, which loads new cameras in place of these
		assertTrue(AppHarness.waitFor(() -> manager.getAllCameras().size() == 2
				&& manager.getAllCameras().get(0) != first, 5000));
		List<Camera> cameras = manager.getAllCameras();
		for (int i = 0; i < 2; i++) {
			Camera sent = i == 0 ? first : second, back = cameras.get(i);
			assertArrayEquals(new Object[] { sent.getCameraType(), sent.getName(), sent.getUrl(), sent.getUser(), sent.getPass() },
					new Object[] { back.getCameraType(), back.getName(), back.getUrl(), back.getUser(), back.getPass() });
		}
		// Both cameras are removed at the gateway by name as the test ends.
		manager.removeCameraAtServer("Gate \"A\" & <B>");
		manager.removeCameraAtServer("Weather");
	}
}
