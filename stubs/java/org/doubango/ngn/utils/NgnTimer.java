/*
 * Stand-in for org.doubango.ngn.utils.NgnTimer of the Doubango SIP stack, which cannot be had here.
 * SipEngine only holds one and cancels it: a plain java.util.Timer.
 */
package org.doubango.ngn.utils;

import java.util.Timer;

public class NgnTimer extends Timer {

	public NgnTimer() {
		super();
	}
}
