/*
 * Declares the native echo-suppression entry points in the webrtcwrap library, which the static
 * block loads when the class is first initialized.
 */
package com.fenvotra.videodoor.intercom;

import java.nio.ByteBuffer;

public class WebRtcWrapJNI {
	public static final native int EchoSuppStart(long audioEngineId);
	public static final native int EchoSuppStop();
	public static final native int EchoSuppRecord(long audioEngineId , ByteBuffer buffer , long sizeInBytes);
	public static final native int EchoSuppPlayback(long audioEngineId , ByteBuffer buffer , long sizeInBytes);
	
	static{
		System.loadLibrary("webrtcwrap");
	}
}
