/*
 * Stand-in for org.doubango.ngn.NgnEngine of the Doubango SIP stack (native underneath), which
 * cannot be had here. Only the members SipEngine calls. The engine starts at once and talks to no
 * network: see the services it hands out.
 */
package org.doubango.ngn;

import android.app.Activity;

import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.services.INgnVideoViewUpdater;
import org.doubango.ngn.services.impl.NgnConfigurationService;
import org.doubango.ngn.services.impl.NgnSipService;

public class NgnEngine {

	private static NgnEngine instance = null;

	/**
	 * Told when the engine's video view changes. No video reaches this stand-in, so it is never
	 * called.
	 */
	public INgnVideoViewUpdater videoViewUpdater = null;

	private final INgnConfigurationService configurationService = new NgnConfigurationService();
	private final INgnSipService sipService = new NgnSipService();
	private Activity mainActivity = null;
	private boolean started = false;

	private NgnEngine() {
	}

	/**
	 * The real one loads the native libraries; there are none here.
	 */
	public static void initialize() {
	}

	public static synchronized NgnEngine getInstance() {
		if (instance == null) {
			instance = new NgnEngine();
		}
		return instance;
	}

	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Always succeeds: nothing is opened.
	 */
	public boolean start() {
		started = true;
		return true;
	}

	public INgnConfigurationService getConfigurationService() {
		return configurationService;
	}

	public INgnSipService getSipService() {
		return sipService;
	}
}
