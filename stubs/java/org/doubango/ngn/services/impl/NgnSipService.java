/*
 * Stand-in for the Doubango SIP stack's SIP service, which cannot be had here. No socket is
 * opened and nothing goes on the network: the stack "starts" at once, and a registration
 * succeeds at once, broadcast as the stack reports it (REGISTRATION_OK). Calls come in through
 * org.doubango.ngn.sip.NgnAVSession.incomingCall once the stack is started.
 */
package org.doubango.ngn.services.impl;

import android.content.Context;
import android.content.Intent;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventTypes;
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
	 * Starts the stack and registers: the registrar accepts at once, and REGISTRATION_OK is
	 * broadcast with its event args.
	 */
	@Override
	public boolean register(Context context) {
		sipStack.setValid(true);
		context.sendBroadcast(new Intent(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT)
				.putExtra(NgnEventArgs.EXTRA_EMBEDDED, new NgnRegistrationEventArgs(NgnRegistrationEventTypes.REGISTRATION_OK)));
		return true;
	}

	/**
	 * Starts the stack (nothing listens on the network) and succeeds; no registration event.
	 */
	@Override
	public boolean startStackWithoutRegister(Context context) {
		sipStack.setValid(true);
		return true;
	}
}
