/*
 * Stand-in for org.doubango.ngn.services.INgnSipService of the Doubango SIP stack, which cannot be
 * had here. Only the members SipEngine calls; see NgnSipService for what they do.
 */
package org.doubango.ngn.services;

import android.content.Context;

import org.doubango.ngn.sip.NgnSipStack;

public interface INgnSipService {

	public NgnSipStack getSipStack();

	public boolean isStackStarted();

	public boolean stopStack();

	public boolean register(Context context);

	public boolean startStackWithoutRegister(Context context);
}
