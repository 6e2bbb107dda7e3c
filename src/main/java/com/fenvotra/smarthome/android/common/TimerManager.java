package com.fenvotra.smarthome.android.common;

import android.os.Handler;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.widgets.WidgetSensorDetect;

import java.util.ArrayList;
import java.util.List;

/**
 * Blinks the tiles of the sensors that detect something: every half second all of them are
 * shown, then all hidden, on the GUI handler, for as long as any sensor is in the list.
 */
public class TimerManager {

	private static final long BLINK_PERIOD = 500;

	private static TimerManager instance;

	private final List<WidgetSensorDetect> blinkList = new ArrayList<WidgetSensorDetect>();
	private boolean blinkOn = false;
	private boolean isBlinking = false;

	private final Runnable blinkRunnable = new Runnable() {
		public void run() {
			List<WidgetSensorDetect> sensors;
			boolean on;
			synchronized (TimerManager.this) {
				if (blinkList.isEmpty()) {
					isBlinking = false;
					return;
				}
				blinkOn = !blinkOn;
				on = blinkOn;
				sensors = new ArrayList<WidgetSensorDetect>(blinkList);
				getHandler().postDelayed(this, BLINK_PERIOD);
			}
			for (WidgetSensorDetect sensor : sensors)
				sensor.blink(on);
		}
	};

	private TimerManager() {
	}

	public static synchronized TimerManager getInstance() {
		if (instance == null) {
			instance = new TimerManager();
		}
		return instance;
	}

	private Handler getHandler() {
		return SmartHomeTouchMain.getInstance().getGuiHandler();
	}

	public synchronized void addSensorToBlinkList(WidgetSensorDetect sensor) {
		if (!blinkList.contains(sensor))
			blinkList.add(sensor);
		if (!isBlinking) {
			isBlinking = true;
			getHandler().post(blinkRunnable);
		}
	}

	/**
	 * The timer stops by itself once the list is empty. The sensor hides its own circle.
	 */
	public synchronized void removeSensorFromBlinkList(WidgetSensorDetect sensor) {
		blinkList.remove(sensor);
	}

	public synchronized void removeAllBlinkers() {
		blinkList.clear();
		if (isBlinking) {
			getHandler().removeCallbacks(blinkRunnable);
			isBlinking = false;
		}
	}

}
