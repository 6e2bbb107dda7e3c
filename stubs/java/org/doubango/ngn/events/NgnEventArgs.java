/*
 * Stand-in for org.doubango.ngn.events.NgnEventArgs of the Doubango SIP stack, which cannot be had
 * here: the base of the event arguments the stack broadcasts, carried in the Intent under
 * EXTRA_EMBEDDED. The stand-in stack broadcasts none; the classes are there for SipEngine's
 * receiver (and for anything that wants to send it an event).
 */
package org.doubango.ngn.events;

import android.os.Parcelable;

public abstract class NgnEventArgs implements Parcelable {

	public static final String EXTRA_EMBEDDED = "EXTRA_EMBEDDED";

	@Override
	public int describeContents() {
		return 0;
	}
}
