/*
 * Stand-in for org.doubango.ngn.sip.NgnAVSession of the Doubango SIP stack (an audio/video call,
 * native underneath), which cannot be had here. Only the members the app calls, and incomingCall,
 * by which a door calls in as an INVITE would arrive: the stack holds the session under its id
 * and broadcasts the INCOMING invite event; accepting broadcasts CONNECTED, hanging up TERMINATED,
 * as the stack reports them. An outgoing session (createOutgoingSession) is held the same way:
 * makeCall to the door's URI is answered at once, broadcast as INPROGRESS then CONNECTED.
 * sendDTMF keeps and prints each digit sent in a call. No media flows: no video preview, no RTP.
 * It is the app's own session type (com.fenvotra.voip.sip.NgnAVSession), which the video doors take.
 */
package org.doubango.ngn.sip;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnInviteEventTypes;
import org.doubango.ngn.media.NgnMediaType;

public class NgnAVSession extends com.fenvotra.voip.sip.NgnAVSession {

	/**
	 * Stands in for NgnInviteSession.InviteState, in its order (VideoDoor compares ordinals).
	 */
	public enum InviteState {
		NONE, INCOMING, INPROGRESS, REMOTE_RINGING, EARLY_MEDIA, INCALL, TERMINATING, TERMINATED
	}

	private static final AtomicLong lastId = new AtomicLong();
	private static final Map<Long, NgnAVSession> sessions = new ConcurrentHashMap<Long, NgnAVSession>();

	private final long id = lastId.incrementAndGet();
	private final Context stackContext;
	private final NgnMediaType mediaType;
	private volatile String remotePartyUri;
	private volatile InviteState state = InviteState.INCOMING;
	private Context context = null;
	private final StringBuilder dtmfSent = new StringBuilder();

	private NgnAVSession(Context stackContext, String remotePartyUri, NgnMediaType mediaType) {
		this.stackContext = stackContext;
		this.remotePartyUri = remotePartyUri;
		this.mediaType = mediaType;
	}

	/**
	 * A call this side places, held by the stack under its id until released.
	 */
	public static NgnAVSession createOutgoingSession(NgnSipStack sipStack, NgnMediaType mediaType) {
		NgnAVSession session = new NgnAVSession(NgnEngine.getInstance().getMainActivity(), null, mediaType);
		session.state = InviteState.NONE;
		sessions.put(session.id, session);
		return session;
	}

	/**
	 * A door at remotePartyUri calls in (an audio/video INVITE). Returns the new session, or null
	 * while the SIP stack is not started: then nothing listens for the call.
	 */
	public static NgnAVSession incomingCall(Context context, String remotePartyUri) {
		if (!NgnEngine.getInstance().getSipService().isStackStarted()) {
			return null;
		}
		NgnAVSession session = new NgnAVSession(context, remotePartyUri, NgnMediaType.AudioVideo);
		sessions.put(session.id, session);
		session.broadcast(NgnInviteEventTypes.INCOMING);
		return session;
	}

	public static NgnAVSession getSession(long sessionId) {
		return sessions.get(sessionId);
	}

	public static void releaseSession(NgnAVSession session) {
		sessions.remove(session.id);
	}

	private void broadcast(NgnInviteEventTypes eventType) {
		stackContext.sendBroadcast(new Intent(NgnInviteEventArgs.ACTION_INVITE_EVENT)
				.putExtra(NgnEventArgs.EXTRA_EMBEDDED, new NgnInviteEventArgs(id, eventType, mediaType)));
	}

	@Override
	public Enum getState() {
		return state;
	}

	@Override
	public void acceptCall() {
		if (state == InviteState.INCOMING) {
			state = InviteState.INCALL;
			broadcast(NgnInviteEventTypes.CONNECTED);
		}
	}

	/**
	 * The door answers at once: the call is up. Nothing happens while the stack is not started.
	 */
	@Override
	public void makeCall(String peer) {
		if (state == InviteState.NONE && NgnEngine.getInstance().getSipService().isStackStarted()) {
			remotePartyUri = peer;
			state = InviteState.INPROGRESS;
			broadcast(NgnInviteEventTypes.INPROGRESS);
			state = InviteState.INCALL;
			broadcast(NgnInviteEventTypes.CONNECTED);
		}
	}

	@Override
	public void setRemotePartyUri(String userUri) {
		remotePartyUri = userUri;
	}

	/**
	 * Sends one DTMF digit (0-9, 10 for '*', 11 for '#') in a call; it is kept and printed.
	 */
	@Override
	public boolean sendDTMF(int number) {
		if (state != InviteState.INCALL || number < 0 || number > 11) {
			return false;
		}
		char digit = "0123456789*#".charAt(number);
		dtmfSent.append(digit);
		System.out.println("SIP DTMF " + digit + " to " + remotePartyUri);
		return true;
	}

	/**
	 * The DTMF digits sent in this call, in order.
	 */
	public String getDtmfSent() {
		return dtmfSent.toString();
	}

	@Override
	public void hangUpCall() {
		if (state != InviteState.TERMINATED) {
			state = InviteState.TERMINATED;
			broadcast(NgnInviteEventTypes.TERMINATED);
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public void incRef() {
	}

	public void decRef() {
	}

	public String getRemotePartyUri() {
		return remotePartyUri;
	}

	public boolean pushBlankPacket() {
		return false;
	}

	/**
	 * No video arrives: no preview.
	 */
	public View startVideoConsumerPreview() {
		return null;
	}

	public void setSendingVideo(boolean sendingVideo) {
	}
}
