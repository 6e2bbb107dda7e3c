/*
 * Represents a video door station whose call handling goes through the CallManager and SipEngine
 * singletons, keyed by the inherited deviceName. The call-end paths hang up and stop ringing.
 * inprogress and callTerminated push NEW notifications ("inprogress", "term") to observers.
 * Opening the door may signal the CallManager and then marks the door's isDoorOpened resource on
 * the SmartServer. The stream URLs are built from the device IP on port 8083.
 */
package com.fenvotra.smarthome.android.devices.videodoors;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.connections.sip.SipEngine;
import com.fenvotra.smarthome.android.intercom.CallManager;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import org.doubango.ngn.sip.NgnAVSession;

public class FENVOTRAVideoDoor extends VideoDoor {

	public FENVOTRAVideoDoor(String deviceType, String deviceName,
			String deviceIdName, String uri, String ip) {
		super(deviceType, deviceName, deviceIdName, uri, ip, "");

	
	}

	
	public void incoming(NgnAVSession avSession) {

	}

	public void terminateCall() {
		terminateCall(0);
	}

	/**
	 * Hangs up before stopping the ring; callTerminated does the same two steps in the other order
	 * and also notifies observers.
	 */
	public void terminateCall(int delay) {
		CallManager.getInstance().hangupCall(deviceName);
		SipEngine.getInstance().stopRinging();
	}

	public void acceptCall() {
		
		CallManager.getInstance().acceptCall(deviceName);
	}

	public void acceptRemoteCall() {
	}

	public void rejectCall() {

	}

	public void inprogress() {
		notifyChange(Observable.NotificationType.NEW, "inprogress", 1);
	}

	public void callTerminated() {
		SipEngine.getInstance().stopRinging();
		CallManager.getInstance().hangupCall(deviceName);
		
		notifyChange(Observable.NotificationType.NEW, "term", 1);
	}

	public void openTheDoor() {
	
		
		if ( SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER || SmartHomeTouchMain.IS_SIP_MASTER) {
			// The wallpad server and the SIP master do not open the door through the call manager.
		}
		else
		{
			CallManager.getInstance().openDoor(deviceName);
		}
		
		
		// A negative id means no isDoorOpened resource is known for this door, so nothing is
		// written; otherwise an id of 42, for example, sets key "42" to 1.
		int rID = VideoDoorsManager.getInstance().getResourceID(deviceName, "isDoorOpened");		
		if ( rID >= 0 )
		{
			SmartServer.getInstance().setInt(rID+"", 1);
		}
	}

	
	public String getVideoStreamUrl() {
		
		String Url = "http://"+this.getIp()+":8083/?action=stream";
		
		return Url;
	}

	public String getJpgVideoStreamUrl() {
		return "http://"+this.getIp()+":8083/?action=snapshot";
	}

	public String getMJpgVideoStreamUrl() {
		return getVideoStreamUrl();
	}

}
