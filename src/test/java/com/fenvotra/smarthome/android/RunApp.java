package com.fenvotra.smarthome.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import gateway.Gateway;

/**
 * The README's run: starts the app in Robolectric against the gateway stand-in, waits for the main menu, then does
 * the steps given in -Dsteps (separated by ';') and prints what the screen shows after each:
 *   tap TEXT | long TEXT | back | home | menu TITLE | gw LINE | sipcall URI | wait MS
 *   | pick TEXT (an item of a spinner, list or grid) | enter ID=TEXT (into the field, type, leave it)
 *   | item TEXT (a row of a list, e.g. a preference, or an entry or button of the open dialog)
 *   | input TEXT (types into the open dialog's field)
 * "gw LINE" is a line typed on the gateway's standard input (set ID VALUE, str ID TEXT, event TYPE ID, StartCall ...).
 * "sipcall URI" is a SIP door at that URI calling in, through the doubango stand-in (once SipEngine's stack is up).
 * In every step, {http} stands for the port of the stand-in's HTTP side (its MJPEG and JPEG pictures).
 * With -Dwallpad the app is the wall-pad build (a master, whose SIP doors call it) in place of the phone's.
 * Left out of the test run (pom.xml); started by `mvn -q test -Dtest=RunApp -Dsteps="..."`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	private String lastToast;
	private Dialog lastDialog;

	@Test
	public void run() throws Exception {
		// The microphone, which the app asks for at a call's first Answer, as the user allows it
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		if (System.getProperty("wallpad") != null)
			SmartHomeTouchMain.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD;
		SmartHomeTouchMain app = AppHarness.start();
		// The air around the device: the Wi-Fi networks a scan finds (Installer Settings, Wi-Fi)
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance("Guest", "02:00:00:00:00:02", "[ESS]", -75, 2437)));
		print("start");
		AppHarness.waitFor(() -> AppHarness.find("Rooms") != null, 15000);
		AppHarness.idle(1000);
		print("connected");
		for (String step : System.getProperty("steps", "").split(";")) {
			step = step.trim().replace("{http}", "" + Gateway.httpPort);
			if (step.isEmpty())
				continue;
			String[] words = step.split(" ", 2);
			String arg = words.length > 1 ? words[1] : "";
			if (words[0].equals("tap"))
				AppHarness.tap(arg);
			else if (words[0].equals("long"))
				AppHarness.longPress(arg);
			else if (words[0].equals("back"))
				AppHarness.back();
			else if (words[0].equals("home"))
				app.findViewById(R.id.HomeButtonImage).performClick();
			else if (words[0].equals("menu"))
				AppHarness.menu(arg);
			else if (words[0].equals("item"))
				AppHarness.tapItem(arg);
			else if (words[0].equals("input"))
				AppHarness.typeInDialog(arg);
			else if (words[0].equals("gw"))
				Gateway.line(arg);
			else if (words[0].equals("sipcall")) {
				if (org.doubango.ngn.sip.NgnAVSession.incomingCall(app, arg) == null)
					System.err.println("sipcall: SipEngine's stack is not started yet (10 s after the doors arrive)");
			}
			else if (words[0].equals("pick"))
				AppHarness.pick(arg);
			else if (words[0].equals("enter"))
				AppHarness.enter(arg.split("=", 2)[0], arg.split("=", 2)[1]);
			else if (!words[0].equals("wait"))
				throw new IllegalArgumentException("unknown step: " + step);
			AppHarness.idle(words[0].equals("wait") ? Long.parseLong(arg) : 1500);
			print(step);
		}
		AppHarness.stop();
	}

	private void print(String step) {
		StringBuilder out = new StringBuilder("\n===== after: " + step + " =====\n");
		out.append("state: ").append(((TextView) AppHarness.controller.get().findViewById(R.id.ConnectionStateTextView)).getText()).append('\n');
		TextView appName = AppHarness.controller.get().findViewById(R.id.AppNameTextView);
		if (appName.length() > 0)
			out.append("app name: ").append(appName.getText()).append('\n');
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast))
			out.append("toast: ").append(lastToast = toast).append('\n');
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
			lastDialog = dialog;
			out.append("dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
		}
		if (dialog != null && dialog.isShowing())
			out.append(AppHarness.dialogScreen()).append("-----\n");
		out.append(AppHarness.screenWithImages());
		pictures(AppHarness.controller.get().findViewById(R.id.MainView), out);
		System.err.println(out);
	}

	/** The pictures shown: views the code made (they have no id) that draw something, and web pages. */
	private static void pictures(View v, StringBuilder out) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof WebView)
			out.append("web page: ").append(((WebView) v).getUrl()).append('\n');
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				pictures(((ViewGroup) v).getChildAt(i), out);
		else if (v.getId() == View.NO_ID && !(v instanceof TextView) && AppHarness.drawsPicture(v))
			out.append("picture: ").append(v.getClass().getSimpleName()).append(' ').append(v.getWidth()).append('x')
					.append(v.getHeight()).append('\n');
	}
}
