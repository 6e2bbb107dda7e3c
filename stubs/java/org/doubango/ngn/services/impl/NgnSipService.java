/*
 * Stand-in for the Doubango SIP stack's SIP service, which cannot be had here. There is no SIP:
 * the stack "starts" without opening a socket, nothing is ever sent or received, and no
 * registration or invite event is ever broadcast.
 */
package org.doubango.ngn.services.impl;

import android.content.Context;

import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnSipStack;

public class NgnSipService implements INgnSipService {

	private final NgnSipStack sipStack = new NgnSipStack();

	@Override
	public NgnSipStack getSipStack() {
		return sipStack;
	}

	@Override
	public boolean isStackStarted() {
		return sipStack.isValid();
	}

	@Override
	public boolean stopStack() {
		sipStack.setValid(false);
		return true;
	}

	/**
	 * The stack starts, but no registrar can be reached here: returns false and raises no event,
	 * so the doors keep the registration state they had.
	 */
	@Override
	public boolean register(Context context) {
		sipStack.setValid(true);
		return false;
	}

	/**
	 * Starts the stack (nothing listens) and succeeds; no door will ever call.
	 */
	@Override
	public boolean startStackWithoutRegister(Context context) {
		sipStack.setValid(true);
		return true;
	}
}
