/*
 * Stand-in for org.doubango.ngn.events.NgnInviteEventArgs of the Doubango SIP stack, which cannot
 * be had here: a call event for the session with the given id, broadcast with ACTION_INVITE_EVENT.
 */
package org.doubango.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

import org.doubango.ngn.media.NgnMediaType;

/**
 * Parcels the session id, then the event and media types by name; CREATOR reads them back in that
 * order through valueOf.
 */
public class NgnInviteEventArgs extends NgnEventArgs {

	public static final String ACTION_INVITE_EVENT = "org.doubango.ngn.events.NgnInviteEventArgs.ACTION_INVITE_EVENT";

	private final long sessionId;
	private final NgnInviteEventTypes eventType;
	private final NgnMediaType mediaType;

	public NgnInviteEventArgs(long sessionId, NgnInviteEventTypes eventType, NgnMediaType mediaType) {
		this.sessionId = sessionId;
		this.eventType = eventType;
		this.mediaType = mediaType;
	}

	public long getSessionId() {
		return sessionId;
	}

	public NgnInviteEventTypes getEventType() {
		return eventType;
	}

	public NgnMediaType getMediaType() {
		return mediaType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(sessionId);
		dest.writeString(eventType.name());
		dest.writeString(mediaType.name());
	}

	public static final Parcelable.Creator<NgnInviteEventArgs> CREATOR = new Parcelable.Creator<NgnInviteEventArgs>() {
		@Override
		public NgnInviteEventArgs createFromParcel(Parcel in) {
			return new NgnInviteEventArgs(in.readLong(), NgnInviteEventTypes.valueOf(in.readString()), NgnMediaType.valueOf(in.readString()));
		}

		@Override
		public NgnInviteEventArgs[] newArray(int size) {
			return new NgnInviteEventArgs[size];
		}
	};
}
