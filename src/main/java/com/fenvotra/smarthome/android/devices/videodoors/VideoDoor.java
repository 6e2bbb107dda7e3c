/*
 * Base class for a video door that follows one SIP audio/video call at a time and turns call
 * events into observer notifications, SmartServer commands and resource flags. An incoming session
 * arrives through incoming(). The user then answers with acceptCall() or acceptRemoteCall(), or
 * ends the call with rejectCall() or terminateCall(). inprogress() and callTerminated() report how
 * far the session got and when it ended. The session is held in a static field, so every door
 * instance shares it, and much of the session work is posted to the VoIP engine's SIP handler.
 * When the Settings flag IsSlaveWallpad is "true", several paths skip the session and act only
 * through CallManager.
 */
package com.fenvotra.smarthome.android.devices.videodoors;

import android.graphics.Bitmap;
import android.os.Handler;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.intercom.CallManager;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.voip.VoipEngine;
import com.fenvotra.voip.sip.NgnAVSession;
import com.fenvotra.voip.videodoors.IVideoDoor;

import java.io.ByteArrayOutputStream;

/**
 * Top Level Class of Video Doors
 */
public abstract class VideoDoor extends Device implements IVideoDoor {
    /**
     * SIP address of the door; the manager registers the door with the VoIP engine under this
     * value when the door is loaded.
     */
    protected String uri;
    protected String ip;
    protected String videoDoorType;
    protected String previewPath;
    /**
     * Starts in the unregistered state and changes only through setSipRegistrationState, which
     * also notifies observers.
     */
    private String sipRegistrationState = UNREGISTRATION_OK_ID;

    /**
     * Registration state values given to setSipRegistrationState and passed on to observers as the
     * notification property.
     */
    public static final String REGISTRATION_INPROGREE_ID = "sipstate_registration_inprogress";
    public static final String UNREGISTRATION_OK_ID = "sipstate_unregistration_ok";
    public static final String REGISTRATION_OK_ID = "sipstate_registration_ok";
    public static final String REGISTRATION_NOK_ID = "sipstate_registration_nok";
    public static final String START_STACK_DIRECT_OK_ID = "sipstate_start_stack_direct_ok";
    public static final String START_STACK_DIRECT_NOK_ID = "sipstate_start_stack_direct_nok";

    /**
     * Property names sent to observers through notifyChange as each call stage is reached.
     */
    public static final String INCOMING_CALL_ID = "incoming";
    public static final String ACCEPT_CALL_ID = "accept";
    public static final String REJECT_CALL_ID = "reject";
    public static final String INPROGRESS_CALL_ID = "inprogress";
    public static final String TERMINATE_CALL_ID = "term";

    /**
     * Static, so all door instances share one session; non-null means a call is held, which is
     * what hasCallInprogress reports.
     */
    protected static NgnAVSession currentAvSession;
    /**
     * Set by inprogress() and cleared by callTerminated(), which reads it first to report the call
     * as accepted or not accepted.
     */
    protected boolean isInProgress = false;
    protected boolean isCallAccepted = false;
    /**
     * Filled by notifyChange when a "FirstFrame" property arrives, sent as JPEG by callTerminated
     * and then cleared.
     */
    protected Bitmap firstFrame = null;
    /**
     * Starts true; incoming and the accept methods set it false, and terminateCall and rejectCall
     * set it true before they wait, so a later request finds it set and does not hang up again.
     */
    protected boolean isCallTerminated = true;
    /**
     * Written each time this class hangs up a session itself.
     */
    protected long lastCallTimestamp = 0;
    /**
     * Set when a call is answered; terminateCall and rejectCall measure the minimum call length
     * from it.
     */
    protected long callStartTimestamp = 0;
    protected boolean isMakeCallInitiated = false;

    abstract public void openTheDoor();

    public VideoDoor(String videoDoorType, String name, String deviceName, String uri, String ip, String previewPath) {
        // Passes null for the third Device argument and fixes the device type to VIDEO_DOOR.
        super(name, deviceName, null, Device.DeviceType.VIDEO_DOOR);

        this.uri = uri;
        this.ip = ip;
        this.videoDoorType = videoDoorType;
        this.previewPath = previewPath;
    }

    public String getVideoDoorType() {
        return videoDoorType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Checks the shared session, not this door, so it is true on every door while any door holds a
     * call.
     */
    public boolean hasCallInprogress() {
        if (currentAvSession != null)
            return true;
        else
            return false;
    }

    public boolean hasRemoteCallInprogress() {
        // Also needs the engine's isRemoteCall flag, which acceptRemoteCall sets when it answers.
        if (currentAvSession != null && VoipEngine.getInstance().isRemoteCall)
            return true;
        else
            return false;
    }

    public boolean isCallAccepted() {
        return isCallAccepted;
    }

    public boolean isCallInprogress() {
        return isInProgress;
    }

    /**
     * Uses the state string itself as the property name and goes through notifyObservers, not
     * through this class's notifyChange override.
     */
    public void setSipRegistrationState(final String message) {
        sipRegistrationState = message;
        notifyObservers(Observable.NotificationType.NEW, message, 1);
    }

    public String getSipRegistrationState() {
        return sipRegistrationState;
    }

    public void incoming(NgnAVSession avSession) {
        System.out.println("Incoming Call On VideoDoor 1");
        SoundPlayer.getInstance().play(CallManager.getInstance().getRingtoneID(), true);

        // The flags are reset before the duplicate check, so a repeated event for the session
        // already held restarts the ringtone and clears the flags, then returns without notifying
        // again.
        isCallAccepted = false;
        isCallTerminated = false;
        if (currentAvSession != null) {
            // A different session replaces the held one, which is hung up first.
            if (avSession != currentAvSession)
                currentAvSession.hangUpCall();
            else
                return;
        }

        currentAvSession = avSession;
        System.out.println("Incoming Call On VideoDoor 2");
        notifyChange(Observable.NotificationType.NEW, INCOMING_CALL_ID, 1);

        // The value "1" marks ringing; the accept and terminate paths send "0" for the same
        // command.
        SmartServer.getInstance().sendCommandDataString("VideoDoorRinging:" + deviceName, "1");

        CallManager.getInstance().startCall(deviceName);
        System.out.println("Incoming Call On VideoDoor 3");
        // Resource ids are looked up by door name; -1 means none is configured, and then the flag
        // is skipped.
        int resourceId = VideoDoorsManager.getInstance().getResourceID(deviceName, "isCalling");
        if (resourceId >= 0) {
            SmartServer.getInstance().setInt(resourceId + "", 1);
        }
        System.out.println("Incoming Call On VideoDoor 4");
    }

    public void terminateCall() {
        terminateCall(0);
    }

    public void terminateCall(int delay) {

        // A slave wallpad only clears the accepted flag and hangs up through CallManager after
        // delay ms on the GUI handler. The master also ends the SIP session on the SIP handler,
        // stops the ringtone at once and sets the isCallTerminated resource.
        if (Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("true")) {
            Handler guiHandler = SmartHomeTouchMain.getInstance().guiHandler;
            guiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCallAccepted = false;
                    CallManager.getInstance().hangupCall(deviceName);
                }
            }, delay);
        } else {
            Handler sipHandler = VoipEngine.getInstance().getSipHandler();
            sipHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCallAccepted = false;
                    CallManager.getInstance().hangupCall(deviceName);

                    // Hangs up only a live session: one not yet ended by this door and not in
                    // NONE, TERMINATING or TERMINATED.
                    if (currentAvSession != null && !isCallTerminated &&
                            (currentAvSession.getState().ordinal() != InviteSipState.TERMINATED.ordinal() &&
                                    currentAvSession.getState().ordinal() != InviteSipState.TERMINATING.ordinal() &&
                                    currentAvSession.getState().ordinal() != InviteSipState.NONE.ordinal())) {

                        isCallTerminated = true;
                        //make sure at least six seconds have passed since the call started before hanging up
                        long currTimestamp = System.currentTimeMillis();
                        // Example: a call answered 2500 ms ago gives 2500, so the thread sleeps
                        // 3500 ms. At 6000 ms or more there is no wait, and none when
                        // callStartTimestamp is still 0, since the difference is then huge.
                        long convTimestamp = currTimestamp - callStartTimestamp;
                        if (convTimestamp < 6000) {
                            try {
                                Thread.sleep(6000 - convTimestamp);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Checked again because the static field may have been cleared by another
                        // door or by callTerminated during the wait.
                        if (currentAvSession != null) {
                            Log.info("Try to hangup call");
                            currentAvSession.hangUpCall();
                            currentAvSession = null;
                            Log.info("Hangup call with success");
                        }

                        lastCallTimestamp = System.currentTimeMillis();
                    }
                }
            }, delay);

            // Runs on the calling thread right away, not after the delay.
            SoundPlayer.getInstance().stop();

            //send variable true
            int resourceId = VideoDoorsManager.getInstance().getResourceID(deviceName, "isCallTerminated");
            if (resourceId >= 0) {
                SmartServer.getInstance().setInt(resourceId + "", 1);
            }
        }
    }

    /**
     * Returns true only when the flag really changes, so of two callers setting it to true only
     * one succeeds; synchronized makes the test and the write a single step.
     */
    protected synchronized boolean setIsMakeCallInitiated(boolean value) {
        if (isMakeCallInitiated != value) {
            isMakeCallInitiated = value;
            return true;
        }

        return false;
    }

    public void acceptCall() {
        isCallTerminated = false;
        // The master wallpad answers the held session on the SIP handler; a slave asks CallManager
        // to accept and marks the call accepted at once.
        if (Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("false")) {
            Handler sipHandler = VoipEngine.getInstance().getSipHandler();
            sipHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentAvSession != null) {
                        // Only a session still in INCOMING is answered; in any other state a
                        // message is shown and the ACCEPT notification is skipped. With no session
                        // held, the notification is still sent.
                        if (currentAvSession.getState().ordinal() == InviteSipState.INCOMING.ordinal()) {
                            SoundPlayer.getInstance().stop();
                            SmartServer.getInstance().sendCommandDataString("VideoDoorRinging:" + deviceName, "0");

                            isCallAccepted = true;
                            currentAvSession.acceptCall();
                            // Starts the clock for the minimum call length used when hanging up.
                            callStartTimestamp = System.currentTimeMillis();
                        } else {
                            SmartHomeTouchMain.getInstance().showMessage("Call already improgress!", 10);
                            return;
                        }
                    }
                    notifyChange(Observable.NotificationType.NEW, ACCEPT_CALL_ID, 1);
                }
            });
            // Runs on the calling thread right after posting, without waiting for the answer step.
            CallManager.getInstance().hangupCall(deviceName);
        } else {
            CallManager.getInstance().acceptCall(deviceName);
            isCallAccepted = true;
        }
    }

    /**
     * Same answer step as acceptCall, but it sets the engine's isRemoteCall flag instead of
     * isCallAccepted, sends no ACCEPT notification and does nothing on a slave wallpad.
     */
    public void acceptRemoteCall()
    {
        isCallTerminated = false;
        if (Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("false")) {
            Handler sipHandler = VoipEngine.getInstance().getSipHandler();
            sipHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentAvSession != null) {
                        if (currentAvSession.getState().ordinal() == InviteSipState.INCOMING.ordinal()) {
                            SoundPlayer.getInstance().stop();
                            SmartServer.getInstance().sendCommandDataString("VideoDoorRinging:" + deviceName, "0");

                            VoipEngine.getInstance().isRemoteCall = true;
                            currentAvSession.acceptCall();
                            callStartTimestamp = System.currentTimeMillis();
                        } else {
                            SmartHomeTouchMain.getInstance().showMessage("Call already improgress!", 10);
                            return;
                        }
                    }
                }
            });
        }
    }

    public void rejectCall() {
        // The reject logic runs on the SIP handler, while the ringtone stop and the CallManager
        // hang-up at the end run at once on the calling thread.
        Handler sipHandler = VoipEngine.getInstance().getSipHandler();
        sipHandler.post(new Runnable() {
            @Override
            public void run() {
                VoipEngine.getInstance().setHasCallImprogress(false);
                if (currentAvSession != null && !isCallTerminated) {
                    // A session that is already ending is hung up and dropped here only if it is
                    // outgoing; an incoming one that is ending is left as it is.
                    if (currentAvSession.getState().ordinal() == InviteSipState.TERMINATED.ordinal() ||
                            currentAvSession.getState().ordinal() == InviteSipState.TERMINATING.ordinal()) {

                        if (currentAvSession.isOutgoing()) {
                            currentAvSession.hangUpCall();
                            currentAvSession = null;
                            lastCallTimestamp = System.currentTimeMillis();
                        }
                    } else {
                        // Same wait as in terminateCall but with a 4000 ms floor: a call answered
                        // 1000 ms ago sleeps 3000 ms before the hang-up.
                        isCallTerminated = true;
                        //make sure at least four seconds have passed since the call started before hanging up
                        long currTimestamp = System.currentTimeMillis();
                        long convTimestamp = currTimestamp - callStartTimestamp;
                        if (convTimestamp < 4000) {
                            try {
                                Thread.sleep(4000 - convTimestamp);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (currentAvSession != null) {
                            currentAvSession.hangUpCall();
                            currentAvSession = null;
                        }
                        lastCallTimestamp = System.currentTimeMillis();
                    }
                }
                // The REJECT notification and the isCallRejected resource are sent in every case,
                // even when nothing was hung up.
                notifyChange(Observable.NotificationType.NEW, REJECT_CALL_ID, 1);
                int resourceId = VideoDoorsManager.getInstance().getResourceID(deviceName, "isCallRejected");
                if (resourceId >= 0) {
                    SmartServer.getInstance().setInt(resourceId + "", 1);
                }
            }
        });
        SoundPlayer.getInstance().stop();
        CallManager.getInstance().hangupCall(deviceName);
    }

    public void inprogress() {
        isInProgress = true;
        notifyChange(Observable.NotificationType.NEW, INPROGRESS_CALL_ID, 1);
        int resourceId = VideoDoorsManager.getInstance().getResourceID(deviceName, "isCallAccepted");
        if (resourceId >= 0) {
            SmartServer.getInstance().setInt(resourceId + "", 1);
        }
    }

    public void callTerminated() {
        isCallTerminated = true;
        isCallAccepted = false;
        SoundPlayer.getInstance().stop();

        // The report to the server is skipped only for the subclass named here when running on a
        // slave wallpad.
        if (!((this instanceof HeliosIpVideoDoor) && Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("true"))) {
            // A one-byte array is sent when no first frame was captured, so the image command
            // still carries data.
            byte[] imageData = new byte[1];
            if (firstFrame != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 90.
                firstFrame.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                imageData = baos.toByteArray();
            } else {
                Log.infoAlways("First Frame NULL! Error!");
            }

            // A call that reached inprogress() is reported as accepted; one that only rang is
            // reported as not accepted and also sets the isCallNotAccepted resource.
            if (isInProgress) {
                SmartServer.getInstance().sendCommandDataImage("VideoDoorAccepted:" + deviceName, imageData);
            } else {
                SmartServer.getInstance().sendCommandDataImage("VideoDoorNotAccepted:" + deviceName, imageData);
                int resourceId = VideoDoorsManager.getInstance().getResourceID(deviceName, "isCallNotAccepted");
                if (resourceId >= 0) {
                    SmartServer.getInstance().setInt(resourceId + "", 1);
                }
            }
            SmartServer.getInstance().sendCommandDataString("VideoDoorRinging:" + deviceName, "0");
        }

        // Clears the session for all doors, since the field is static.
        currentAvSession = null;
        firstFrame = null;
        VoipEngine.getInstance().setHasCallImprogress(false);
        notifyChange(Observable.NotificationType.NEW, TERMINATE_CALL_ID, 1);
        isInProgress = false;
        if (Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("false"))
            CallManager.getInstance().hangupCall(deviceName);
    }

    public void notifyChange(Observable.NotificationType notificationType, String prop, Object value) {
        // A "FirstFrame" property, in any case, is stored instead of being passed to observers;
        // its value must be a Bitmap, or the cast throws ClassCastException.
        if (prop.equalsIgnoreCase("FirstFrame")) {
            firstFrame = (Bitmap)value;
        }
        else
        {
            super.notifyChange(notificationType, prop, value);
        }
    }

    public abstract String getJpgVideoStreamUrl();

    public abstract String getMJpgVideoStreamUrl();

    /**
     * @brief Possible state of any AVSession.
     * This enumeration is used to know the current state of any session. It may be incoming, remote_ringing, ... and so on
     */
    public enum InviteSipState {
        /**
         * Session states are compared with these only by ordinal, so the checks depend on each
         * constant's position, and reordering or inserting constants changes which session states
         * match.
         */
        NONE, INCOMING, INPROGRESS, REMOTE_RINGING, EARLY_MEDIA, INCALL, TERMINATING, TERMINATED
    }
}
