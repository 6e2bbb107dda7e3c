/*
 * Stand-in for org.doubango.ngn.sip.NgnSipStack of the Doubango SIP stack (a native stack object),
 * which cannot be had here. It is "valid" while NgnSipService holds it started.
 */
package org.doubango.ngn.sip;

public class NgnSipStack {

	private volatile boolean valid = false;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
