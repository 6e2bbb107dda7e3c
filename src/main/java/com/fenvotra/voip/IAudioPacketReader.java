/*
 * Callback through which raw audio packets are delivered as byte arrays.
 */
package com.fenvotra.voip;

public interface IAudioPacketReader {
	public void rawAudioPacketNotify(byte[] rawPacketData);
}
