/*
 * Stand-in for org.doubango.ngn.events.NgnRegistrationEventArgs of the Doubango SIP stack, which
 * cannot be had here: a registration event, broadcast with ACTION_REGISTRATION_EVENT.
 */
package org.doubango.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels only the event type, by its name, and CREATOR rebuilds it through valueOf.
 */
public class NgnRegistrationEventArgs extends NgnEventArgs {

	public static final String ACTION_REGISTRATION_EVENT = "org.doubango.ngn.events.NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT";

	private final NgnRegistrationEventTypes eventType;

	public NgnRegistrationEventArgs(NgnRegistrationEventTypes eventType) {
		this.eventType = eventType;
	}

	public NgnRegistrationEventTypes getEventType() {
		return eventType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventType.name());
	}

	public static final Parcelable.Creator<NgnRegistrationEventArgs> CREATOR = new Parcelable.Creator<NgnRegistrationEventArgs>() {
		@Override
		public NgnRegistrationEventArgs createFromParcel(Parcel in) {
			return new NgnRegistrationEventArgs(NgnRegistrationEventTypes.valueOf(in.readString()));
		}

		@Override
		public NgnRegistrationEventArgs[] newArray(int size) {
			return new NgnRegistrationEventArgs[size];
		}
	};
}
