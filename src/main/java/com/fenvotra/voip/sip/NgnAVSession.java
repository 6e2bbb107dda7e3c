package com.fenvotra.voip.sip;

import android.content.Context;

/**
 * Every method here does nothing or returns a fixed value. createOutgoingAudioSession always
 * returns null, so callers must check its result.
 */
public class NgnAVSession {
	enum State { None };
	private static final String TAG = NgnAVSession.class.getCanonicalName();

	public static NgnAVSession createOutgoingAudioSession() {
		return null;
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
