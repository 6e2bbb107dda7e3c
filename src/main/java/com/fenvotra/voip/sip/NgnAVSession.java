package com.fenvotra.voip.sip;

import android.content.Context;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.media.NgnMediaType;

/**
 * Every method here does nothing or returns a fixed value. createOutgoingAudioSession hands out the
 * SIP stack's session, which does the work.
 */
public class NgnAVSession {
	enum State { None };
	private static final String TAG = NgnAVSession.class.getCanonicalName();

	public static NgnAVSession createOutgoingAudioSession() {
		return org.doubango.ngn.sip.NgnAVSession.createOutgoingSession(NgnEngine.getInstance().getSipService().getSipStack(), NgnMediaType.Audio);
	}

	public void makeCall(String peer) { }
	public void setRemotePartyUri(String userUri) { }

	public boolean isOutgoing() {
		return true;
	}

	public void hangUpCall() { }
	public void acceptCall() { }
	public Enum getState() {
		return State.None;
	}

	public boolean sendDTMF(int number) {
		return true;
	}

	public void setContext(Context callInfoParser) { }
	
	public void setSpeakerphoneOn(boolean onOff) { }
}
