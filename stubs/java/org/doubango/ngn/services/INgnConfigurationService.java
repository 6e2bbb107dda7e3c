/*
 * Stand-in for org.doubango.ngn.services.INgnConfigurationService of the Doubango SIP stack, which
 * cannot be had here. Only the put* and commit calls that SipEngine makes.
 * Keys are the NgnConfigurationEntry constants.
 */
package org.doubango.ngn.services;

public interface INgnConfigurationService {

	public void putString(String entry, String value);

	public void putInt(String entry, int value);

	public void putFloat(String entry, float value);

	public void putBoolean(String entry, boolean value);

	public boolean commit();
}
