/*
 * Stand-in for org.doubango.ngn.services.INgnConfigurationService of the Doubango SIP stack, which
 * cannot be had here. The put* and commit calls are SipEngine's; the getters read the values back.
 * Keys are the NgnConfigurationEntry constants.
 */
package org.doubango.ngn.services;

public interface INgnConfigurationService {

	public void putString(String entry, String value);

	public void putInt(String entry, int value);

	public void putFloat(String entry, float value);

	public void putBoolean(String entry, boolean value);

	public boolean commit();

	public String getString(String entry, String defaultValue);

	public int getInt(String entry, int defaultValue);

	public float getFloat(String entry, float defaultValue);

	public boolean getBoolean(String entry, boolean defaultValue);
}
