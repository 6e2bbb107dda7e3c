/*
 * Stand-in for org.doubango.ngn.media.NgnMediaType of the Doubango SIP stack, which cannot be had
 * here. SipEngine compares name() with "Audio" and asks isAudioVideoType.
 */
package org.doubango.ngn.media;

public enum NgnMediaType {
	Audio,
	Video,
	AudioVideo;

	/**
	 * True for a call carrying audio, video or both.
	 */
	public static boolean isAudioVideoType(NgnMediaType type) {
		return type == Audio || type == Video || type == AudioVideo;
	}
}
