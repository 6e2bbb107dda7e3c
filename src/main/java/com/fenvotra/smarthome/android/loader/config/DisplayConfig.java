/*
 * Stores the requested screen orientation as an ActivityInfo constant. The default is
 * SCREEN_ORIENTATION_NOSENSOR.
 */
package com.fenvotra.smarthome.android.loader.config;

import java.io.Serializable;

import android.content.pm.ActivityInfo;

public class DisplayConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private int desireScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;

	public void setDesireScreenOrientation(int screen) {
		desireScreenOrientation = screen;
	}

	public int getDesireScreenOrientation() {
		return desireScreenOrientation;
	}

	/**
	 * Any value other than landscape becomes landscape, so starting from the default, the first
	 * call gives landscape and the second gives portrait.
	 */
	public void toogleScreenOrientation() {
		if (desireScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			desireScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			desireScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}
}
