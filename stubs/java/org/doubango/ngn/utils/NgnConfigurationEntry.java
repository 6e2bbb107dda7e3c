/*
 * Stand-in for org.doubango.ngn.utils.NgnConfigurationEntry of the Doubango SIP stack, which cannot
 * be had here: the configuration keys SipEngine writes. Each key is its own name.
 */
package org.doubango.ngn.utils;

public class NgnConfigurationEntry {

	public static final String IDENTITY_DISPLAY_NAME = "IDENTITY_DISPLAY_NAME";
	public static final String IDENTITY_IMPI = "IDENTITY_IMPI";
	public static final String IDENTITY_IMPU = "IDENTITY_IMPU";
	public static final String IDENTITY_PASSWORD = "IDENTITY_PASSWORD";

	public static final String NETWORK_PCSCF_HOST = "NETWORK_PCSCF_HOST";
	public static final String NETWORK_PCSCF_PORT = "NETWORK_PCSCF_PORT";
	public static final String NETWORK_REALM = "NETWORK_REALM";
	public static final String NETWORK_LOCAL_PORT = "NETWORK_LOCAL_PORT";

	public static final String NATT_USE_MANUAL_AOR = "NATT_USE_MANUAL_AOR";
	public static final String NATT_MANUAL_AOR = "NATT_MANUAL_AOR";

	public static final String MEDIA_AUDIO_PRODUCER_GAIN = "MEDIA_AUDIO_PRODUCER_GAIN";
	public static final String MEDIA_AUDIO_CONSUMER_GAIN = "MEDIA_AUDIO_CONSUMER_GAIN";
	public static final String GENERAL_AUDIO_PLAY_LEVEL = "GENERAL_AUDIO_PLAY_LEVEL";
}
