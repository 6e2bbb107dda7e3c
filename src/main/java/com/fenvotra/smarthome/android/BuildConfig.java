package com.fenvotra.smarthome.android;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
