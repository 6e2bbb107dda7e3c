/*
 * Stand-in for the Doubango SIP stack's configuration service (the real one keeps the entries in
 * the app's preferences and hands them to the native stack), which cannot be had here. Entries are
 * kept in a map in memory; a put is read back at once, commit has nothing more to write.
 */
package org.doubango.ngn.services.impl;

import java.util.HashMap;
import java.util.Map;

import org.doubango.ngn.services.INgnConfigurationService;

public class NgnConfigurationService implements INgnConfigurationService {

	private final Map<String, Object> entries = new HashMap<String, Object>();

	@Override
	public synchronized void putString(String entry, String value) {
		entries.put(entry, value);
	}

	@Override
	public synchronized void putInt(String entry, int value) {
		entries.put(entry, value);
	}

	@Override
	public synchronized void putFloat(String entry, float value) {
		entries.put(entry, value);
	}

	@Override
	public synchronized void putBoolean(String entry, boolean value) {
		entries.put(entry, value);
	}

	@Override
	public boolean commit() {
		return true;
	}
}
