/*
 * Loads a camera list into the gateway with one camera each of the types MJPEG, JPG and WEB, all
 * pointing at the gateway's HTTP port. It checks that each camera's screen uses the matching view:
 * MjpegView, ZoomableImageView, or a WebView at the given URL. open starts from the home button
 * each time, so every camera is reached from the main menu. shown finds the view among the
 * siblings of the screen's TextLeft label, and drawn also requires that this view has drawn a
 * picture.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvotra.smarthome.android.AppHarness;
import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.common.video.MjpegView;
import com.fenvotra.smarthome.android.gui.customcomponents.ZoomableImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class WidgetCameraTest {

	@After
	public void tearDown() {
		AppHarness.stop();
	}

	@Test
	public void eachCameraOfTheGatewayShowsWhatItsTypeSays() {
		AppHarness.open();
		String url = "http://127.0.0.1:" + Gateway.httpPort;
		Gateway.line("CamerasXMLFile <cameras><camera type='MJPEG' name='Porch' url='" + url + "/mjpeg' user='' pass=''/>"
				+ "<camera type='JPG' name='Yard' url='" + url + "/jpeg' user='u' pass='p'/>"
				+ "<camera type='WEB' name='Weather' url='" + url + "/jpeg' user='' pass=''/></cameras>");
		// The result is not asserted; the taps below fail if the Cameras tile never appears.
		AppHarness.waitFor(() -> AppHarness.find("Cameras") != null, 5000);

		open("Porch");
		assertTrue("MJPEG", AppHarness.waitFor(() -> drawn(MjpegView.class), 5000));
		open("Yard");
		assertTrue("JPEG", AppHarness.waitFor(() -> drawn(ZoomableImageView.class), 5000));
		open("Weather");
		// The WEB camera loads its url as a page, the same /jpeg address the JPG camera reads.
		assertTrue("web page", AppHarness.waitFor(() -> shown(WebView.class) != null
				&& (url + "/jpeg").equals(((WebView) shown(WebView.class)).getUrl()), 5000));
	}

	private static void open(String camera) {
		AppHarness.controller.get().findViewById(R.id.HomeButtonImage).performClick();
		AppHarness.tap("Cameras");
		AppHarness.tap(camera);
	}

	private static boolean drawn(Class<? extends View> kind) {
		// shown is evaluated twice; a null from the first call ends the check before the second.
		return shown(kind) != null && AppHarness.drawsPicture(shown(kind));
	}

	/** The view of that class on the camera's screen (layout widgetcamera), or null. */
	private static View shown(Class<? extends View> kind) {
		View name = AppHarness.controller.get().findViewById(R.id.TextLeft);
		// TextLeft's parent is taken as the camera screen; with no TextLeft showing, the loop does
		// not run and null is returned.
		ViewGroup screen = name == null ? null : (ViewGroup) name.getParent();
		for (int i = 0; screen != null && i < screen.getChildCount(); i++)
			if (kind.isInstance(screen.getChildAt(i)))
				return screen.getChildAt(i);
		return null;
	}
}
