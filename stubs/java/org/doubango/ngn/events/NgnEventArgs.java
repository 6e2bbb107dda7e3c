/*
 * Stand-in for org.doubango.ngn.events.NgnEventArgs of the Doubango SIP stack, which cannot be had
 * here: the base of the event arguments the stack broadcasts, carried in the Intent under
 * EXTRA_EMBEDDED to SipEngine's receiver (NgnSipService.register, NgnAVSession's call events).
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
