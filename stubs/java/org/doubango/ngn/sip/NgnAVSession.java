/*
 * Stand-in for org.doubango.ngn.sip.NgnAVSession of the Doubango SIP stack (an audio/video call,
 * native underneath), which cannot be had here. Only the members SipEngine calls. No call ever
 * reaches this stand-in, so there is no session for any id: getSession returns null.
 * It is the app's own session type (com.fenvotra.voip.sip.NgnAVSession), which the video doors take.
 */
package org.doubango.ngn.sip;

import android.content.Context;
import android.view.View;

public class NgnAVSession extends com.fenvotra.voip.sip.NgnAVSession {

	private Context context = null;

	public static NgnAVSession getSession(long sessionId) {
		return null;
	}

	public static void releaseSession(NgnAVSession session) {
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public void incRef() {
	}

	public void decRef() {
	}

	public String getRemotePartyUri() {
		return null;
	}

	public boolean pushBlankPacket() {
		return false;
	}

	/**
	 * No video arrives: no preview.
	 */
	public View startVideoConsumerPreview() {
		return null;
	}

	public void setSendingVideo(boolean sendingVideo) {
	}
}
