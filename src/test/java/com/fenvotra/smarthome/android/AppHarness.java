package com.fenvotra.smarthome.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.loader.config.CamerasConfig;
import com.fenvotra.smarthome.android.loader.config.UserConfiguration;

import gateway.Gateway;

/**
 * Starts the app as Android does, against the gateway stand-in (stubs/gateway) on a free loopback port, drives its
 * main looper and reads what its screen shows. Used by the tests and by RunApp.
 */
public final class AppHarness {

	private static int port;
	public static ActivityController<SmartHomeTouchMain> controller;

	/** The gateway stand-in, started once per JVM on a free port of 127.0.0.1. */
	public static int gateway() {
		if (port == 0) {
			try {
				port = Gateway.start(0, Paths.get("src/main/assets/demo.xml"), 0, null);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return port;
	}

	/**
	 * Points the app's server preferences and the alarm screen's camera at the stand-in, then creates, starts and
	 * resumes the activity.
	 */
	public static SmartHomeTouchMain start() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ManualServerIPAddress", "127.0.0.1")
				.putString("ManualServerIPPort", "" + gateway())
				.putString("ManualServerIPAddressLocal", "127.0.0.1")
				.putString("ManualServerIPPortLocal", "" + gateway())
				.commit();
		alarmCameraAtGateway();
		controller = Robolectric.buildActivity(SmartHomeTouchMain.class).setup();
		return controller.get();
	}

	/** Starts the app, waits for the main menu of the stand-in's project, then taps the given texts in turn. */
	public static SmartHomeTouchMain open(String... taps) {
		SmartHomeTouchMain app = start();
		if (!waitFor(() -> find("Rooms") != null, 30000))
			throw new AssertionError("no main menu\n" + screen());
		// The app asks for the full state once the menu is built; the stand-in pushes to it from then on
		idle(1000);
		for (String text : taps)
			tap(text);
		return app;
	}

	/** Waits for the text to show; fails with what the screen shows when it does not. */
	public static void waitText(String text) {
		if (!waitFor(() -> find(text) != null, 5000))
			throw new AssertionError(text + " not shown in\n" + screen());
	}

	/** Runs the main looper, its clock keeping pace with real time, until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	public static void idle(long millis) {
		waitFor(() -> false, millis);
	}

	/** The texts and fields shown under R.id.MainView, one a line. */
	public static String screen() {
		StringBuilder out = new StringBuilder();
		collect(controller.get().findViewById(R.id.MainView), false, out);
		return out.toString();
	}

	/** Writes the texts and fields under v, one a line, and with images true each image's resource name. */
	private static void collect(View v, boolean images, StringBuilder out) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (images && v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			int id = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			if (id > 0)
				out.append('(').append(v.getResources().getResourceEntryName(id)).append(")\n");
		} else if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (v instanceof EditText)
				out.append('[').append(text).append("]\n");
			else if (text.length() > 0)
				out.append(text).append('\n');
		}
		for (View child : children(v))
			collect(child, images, out);
	}

	/** A view's children; for a grid or list, every item of its adapter, shown on screen or not. */
	private static List<View> children(View v) {
		List<View> list = new ArrayList<>();
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++)
				list.add(adapter.getView(i, null, (ViewGroup) v));
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				list.add(((ViewGroup) v).getChildAt(i));
		return list;
	}

	/** The first shown view under MainView whose text is the given one, or null. */
	public static View find(String text) {
		return find(controller.get().findViewById(R.id.MainView), text);
	}

	private static View find(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		for (View child : children(v)) {
			View found = find(child, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the view that shows the text, or the nearest clickable view around it, as a finger would. */
	public static void tap(String text) {
		View v = find(text);
		if (v == null)
			throw new AssertionError("not on screen: " + text + "\n" + screen());
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		idle(100);
	}

	/** Presses long on the view that shows the text, or on the nearest long-clickable view around it. */
	public static void longPress(String text) {
		View v = find(text);
		if (v == null)
			throw new AssertionError("not on screen: " + text + "\n" + screen());
		while (!v.isLongClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performLongClick();
		idle(100);
	}

	public static void stop() {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = null;
	}

	/** As screen(), with the resource name of each shown image in brackets, e.g. "(lightoff)" before a light's name. */
	public static String screenWithImages() {
		StringBuilder out = new StringBuilder();
		collect(controller.get().findViewById(R.id.MainView), true, out);
		return out.toString();
	}

	/** Picks the item that shows the text in a spinner, list or grid under MainView, as a finger on it would. */
	public static void pick(String text) {
		if (!chooseRow(controller.get().findViewById(R.id.MainView), text, true))
			throw new AssertionError("no item shows: " + text + "\n" + screen());
		idle(300);
	}

	/**
	 * Chooses the first row under v that shows the text, as a finger would: clicks it in a list or grid whose rows
	 * answer clicks. With picking true it also selects it in a spinner, and clicks it in a list whose rows are only
	 * checked. False when there is none.
	 */
	private static boolean chooseRow(View v, String text, boolean picking) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			if (!picking && list.getOnItemClickListener() == null)
				return false;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (find(row, text) == null)
					continue;
				if (list instanceof android.widget.Spinner)
					list.setSelection(i);
				else
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return true;
			}
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (chooseRow(((ViewGroup) v).getChildAt(i), text, picking))
					return true;
		return false;
	}

	/** Enters the text into the first field with this id name as a user does: into the field, type, leave it. */
	public static void enter(String idName, String text) {
		SmartHomeTouchMain app = controller.get();
		TextView field = app.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
		field.requestFocus();
		field.setText(text);
		field.clearFocus();
		idle(300);
	}

	/** The open dialog's window, or null when no dialog is showing. */
	private static View dialogView() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
	}

	/** The texts and fields of the open dialog, one a line, or "" when none is open. */
	public static String dialogScreen() {
		StringBuilder out = new StringBuilder();
		collect(dialogView(), false, out);
		return out.toString();
	}

	/**
	 * Taps, in the open dialog if there is one, else under MainView, the row of a list (a preference, a dialog's
	 * entry) or else the view that shows the text or has it as its description (an image button), as a finger would.
	 */
	public static void tapItem(String text) {
		View root = dialogView() != null ? dialogView() : controller.get().findViewById(R.id.MainView);
		if (!chooseRow(root, text, false)) {
			View v = find(root, text);
			if (v == null) {
				ArrayList<View> described = new ArrayList<>();
				root.findViewsWithText(described, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
				v = described.isEmpty() ? null : described.get(0);
			}
			if (v == null)
				throw new AssertionError("not on screen: " + text + "\n" + screen() + dialogScreen());
			while (!v.hasOnClickListeners() && v.getParent() instanceof View)
				v = (View) v.getParent();
			v.performClick();
		}
		idle(100);
	}

	/** Types the text into the open dialog's first field. */
	public static void typeInDialog(String text) {
		EditText field = firstField(dialogView());
		if (field == null)
			throw new AssertionError("no field in a dialog\n" + dialogScreen());
		field.setText(text);
	}

	private static EditText firstField(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText field = firstField(((ViewGroup) v).getChildAt(i));
				if (field != null)
					return field;
			}
		return null;
	}

	/** Opens the options menu, as the menu key or SettingsButtonImage does, and selects the item with the title. */
	public static void menu(String title) {
		SmartHomeTouchMain app = controller.get();
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		app.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				app.onOptionsItemSelected(menu.getItem(i));
				idle(300);
				return;
			}
		throw new AssertionError("no menu item " + title);
	}

	/** Types a code on the lock screen's keypad (WidgetLockFeature), then OK. */
	public static void keypad(String code) {
		SmartHomeTouchMain app = controller.get();
		for (char c : code.toCharArray())
			app.findViewById(app.getResources().getIdentifier("WidgetAlarmKey" + c + "Text", "id", app.getPackageName())).performClick();
		app.findViewById(R.id.WidgetAlarmKeyOkText).performClick();
		idle(300);
	}

	/** Presses the Back key. */
	public static void back() {
		controller.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		controller.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		idle(300);
	}

	/**
	 * Makes the stand-in's MJPEG stream the camera that the alarm screen shows ("Showroom" comes first), in
	 * place of UserConfiguration's default cameras, which lie off this machine.
	 */
	private static void alarmCameraAtGateway() {
		CamerasConfig cameras = UserConfiguration.getInstance().getCamerasConfig();
		if (cameras.getCameraConfig("Showroom") == null)
			cameras.addCamera(CamerasConfig.CameraType.MJPEG, "Showroom", "http://127.0.0.1:" + Gateway.httpPort + "/mjpeg", "", "");
	}

	/** Robolectric's record of the sounds that SoundPlayer's SoundPool played (by their raw resource). */
	public static ShadowSoundPool sounds() {
		try {
			Field pool = SoundPlayer.class.getDeclaredField("soundPool");
			pool.setAccessible(true);
			return shadowOf((SoundPool) pool.get(SoundPlayer.getInstance()));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Whether the view draws a picture, as it would on screen: with Robolectric's default (legacy) graphics the drawn
	 * bitmaps are named in the canvas's description, with native graphics they are pixels.
	 */
	public static boolean drawsPicture(View v) {
		if (v.getWidth() == 0 || v.getHeight() == 0)
			return false;
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		if (shadowOf(bitmap).getDescription().contains("Bitmap for"))
			return true;
		for (int x = 0; x < bitmap.getWidth(); x += 2)
			for (int y = 0; y < bitmap.getHeight(); y += 2)
				if (bitmap.getPixel(x, y) != 0)
					return true;
		return false;
	}
}
