/*
 * Named intercom participant with a process-wide sequential id and a state that starts ACTIVE.
 */
package com.fenvotra.smarthome.android.intercom;

public class Peer {

	private String name;

	private static int nextPeerNumber = 1;
	private int peerNumber;

	private PeerState state = PeerState.ACTIVE;

	public Peer(String name) {
		this.name = name;
		// Ids come from a static counter starting at 1, one per constructed Peer.
		peerNumber = nextPeerNumber++;
	}

	public String getName() {
		return name;
	}

	public void setState(PeerState state) {
		this.state = state;
	}

	public PeerState getState() {
		return state;
	}

	public int getPeerId() {
		return peerNumber;
	}
	public enum PeerState {
		DISCONNECTED, ONMUTE, ACTIVE
	}

	public enum PeerType {
		VIDEO_DOOR, WALLPAD, SMARTPHONE
	}
}
