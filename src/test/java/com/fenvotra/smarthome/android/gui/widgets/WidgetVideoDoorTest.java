/*
 * Checks that the video door screen shows the door's picture in two ways. On a phone it goes
 * through an on-demand request to the gateway. On a slave wall pad it comes from the door's own
 * HTTP address, where the door's type and preview path choose between a still JPEG view and an
 * MJPEG stream view. Each test feeds the door list to the app as a gateway line, opens the screen
 * by tapping, then polls the video frame with picture until a view of the expected class draws.
 * The tear-down puts the static gateway version and device target back, since they outlive a test
 * in the same JVM.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.video.JpegView;
import com.fenvotra.smarthome.android.common.video.MjpegView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class WidgetVideoDoorTest {

	@After
	public void tearDown() {
		AppHarness.stop();
		Gateway.version = 1;
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_MOBILE;
	}

	@Test
	public void phoneShowsTheDoorPictureTheGatewaySendsOnDemand() {
		// Set before open so the app sees this version from its first contact; tearDown sets it
		// back to 1.
		Gateway.version = 2;
		AppHarness.open();
		Gateway.line("VideoDoorsXMLFile <videodoors><videodoor type='VideoDoorUni' name='Front' id='front' "
				+ "uri='sip:front@127.0.0.1' ip='127.0.0.1' previewpath=''/></videodoors>");
		AppHarness.waitFor(() -> AppHarness.find("Video Door") != null, 5000);
		// Cleared after the door list has arrived, so the contains check below only sees commands
		// sent from the tap on.
		Gateway.received.clear();
		AppHarness.tap("Video Door");
		assertTrue(AppHarness.waitFor(() -> picture(ImageView.class) != null, 5000));
		assertTrue(Gateway.received.contains("RequestServiceOnDemand VideoDoorUndecodedImageOnDemand#Front"));
	}

	@Test
	public void wallPadShowsTheDoorPictureFromTheDoorsOwnAddress() {
		SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD;
		// A slave wall-pad: its calls go through the gateway, as the phone's do
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("IsSlaveWallpad", true).commit();
		AppHarness.open();
		// The door's ip carries the test gateway's HTTP port, so its preview is fetched from that
		// server, for Front at the path /jpeg.
		String ip = "127.0.0.1:" + Gateway.httpPort;
		// Front has a preview path and is expected in a JpegView; Back has an empty one and is
		// expected in an MjpegView.
		Gateway.line("VideoDoorsXMLFile <videodoors><videodoor type='HeliosIP' name='Front' id='front' uri='sip:front@127.0.0.1' ip='"
				+ ip + "' previewpath='/jpeg'/><videodoor type='FermaxIP' name='Back' id='back' uri='sip:back@127.0.0.1' ip='"
				+ ip + "' previewpath=''/></videodoors>");
		AppHarness.waitFor(() -> AppHarness.find("Video Door") != null, 5000);
		AppHarness.tap("Video Door");
		AppHarness.tap("Front");
		assertTrue("JPEG", AppHarness.waitFor(() -> picture(JpegView.class) != null, 5000));
		// The home button leaves Front's screen, so the next tap on Video Door starts again from
		// the main menu.
		AppHarness.controller.get().findViewById(R.id.HomeButtonImage).performClick();
		AppHarness.tap("Video Door");
		AppHarness.tap("Back");
		assertTrue("MJPEG", AppHarness.waitFor(() -> picture(MjpegView.class) != null, 5000));
	}

	/** The view of that class in the door's video frame, if it draws a picture. */
	private static View picture(Class<? extends View> kind) {
		// Returns null while the frame is not inflated or no child of that class draws yet, which
		// waitFor treats as not ready and keeps polling.
		ViewGroup frame = AppHarness.controller.get().findViewById(R.id.videoBorder);
		for (int i = 0; frame != null && i < frame.getChildCount(); i++) {
			View v = frame.getChildAt(i);
			if (kind.isInstance(v) && AppHarness.drawsPicture(v))
				return v;
		}
		return null;
	}
}
