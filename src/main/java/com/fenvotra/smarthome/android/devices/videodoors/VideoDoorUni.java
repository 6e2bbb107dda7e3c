/*
 * Door variant that hands its calls to CallManager and keeps no SIP session: incoming and remote
 * accept are empty, accept and terminate forward to CallManager, and progress and end only change
 * isInProgress and tell observers. Snapshots and streams come over HTTP from port 8083 on the
 * door's IP.
 */
package com.fenvotra.smarthome.android.devices.videodoors;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.intercom.CallManager;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.voip.sip.NgnAVSession;

public class VideoDoorUni extends VideoDoor
{
    public VideoDoorUni(String videoDoorType, String name, String deviceName, String uri, String ip)
    {
        super(videoDoorType, name, deviceName, uri, ip, "");
    }

    @Override
    public void terminateCall() {
        terminateCall(0);
    }

    @Override
    public void terminateCall(int delay) {
        CallManager.getInstance().hangupCall(deviceName);
        SoundPlayer.getInstance().stop();
    }

    public void incoming(NgnAVSession avSession) {

    }

    @Override
    public void acceptCall() {
        CallManager.getInstance().acceptCall(deviceName);
    }

    @Override
    public void acceptRemoteCall()
    {

    }

    @Override
    public void rejectCall() {
        // Clears only the progress flag, with no hang-up and no notification.
        isInProgress = false;
    }

    @Override
    public void inprogress() {
        isInProgress = true;
        notifyChange(Observable.NotificationType.NEW, INPROGRESS_CALL_ID, 1);
    }

    @Override
    public void callTerminated() {
        notifyChange(Observable.NotificationType.NEW, TERMINATE_CALL_ID, 1);
        isInProgress = false;
    }



    public void openTheDoor() {
        // CallManager is asked to open only on a slave wallpad, where the flag differs from
        // "false" ignoring case; the isDoorOpened resource is set in both cases when it is
        // configured.
        if (!Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("false")) {
            CallManager.getInstance().openDoor(deviceName);
        }

        int resourceId = VideoDoorsManager.getInstance().getResourceID(deviceName, "isDoorOpened");
        if (resourceId >= 0) {
            SmartServer.getInstance().setInt(resourceId + "", 1);
        }
    }


    public String getJpgVideoStreamUrl()
    {
        // A null ip becomes the text null in the URL through string concatenation.
        return "http://" + getIp() + ":8083/?action=snapshot";
    }

    public String getMJpgVideoStreamUrl()
    {
        return "http://" + getIp() + ":8083/?action=stream";
    }
}
