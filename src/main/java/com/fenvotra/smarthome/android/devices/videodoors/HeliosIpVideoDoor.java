package com.fenvotra.smarthome.android.devices.videodoors;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.intercom.CallManager;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.voip.VoipEngine;
import com.fenvotra.voip.sip.NgnAVSession;

public class HeliosIpVideoDoor extends VideoDoor
{

	public HeliosIpVideoDoor(String deviceName, String ip, String uri,
			String user, String pass, String previewPath)
	{
		super(deviceName, ip, uri, user, pass, previewPath);

	}

	/**
	 * These hold ms timestamps for separate 15 s guards, one per step, so one step's guard never
	 * blocks another step.
	 */
	long lastTimePressButtonOpenTheDoor = 0;
	long lastTimeMakeCallOpenTheDoor = 0;
	long lastTimeAcceptCallOpenTheDoor = 0;
	long lastTimeSendDTMFOpenTheDoor = 0;
	
	@Override
	public void openTheDoor()
	{

		// Verify if we are on slave mode,... or on master mode
		if (Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("false"))
		{
			// Prevent user from spamming the open door button
			// wait + or - 15secs
			long now = System.currentTimeMillis();
			// Presses less than 15000 ms apart are ignored. The first press always passes because
			// the field starts at 0.
			if ((now - lastTimePressButtonOpenTheDoor) < 15000)
			{
				return;

			}
			lastTimePressButtonOpenTheDoor = now;
			
			// Each run of this runnable moves one step. With no session it places a call and runs
			// again after 1500 ms. With an incoming call it accepts and runs again after 1500 ms.
			// In a call it sends DTMF and hangs up after 1000 ms.
			VoipEngine.getInstance().getSipHandler().post(openTheDoorRunnable);

			terminateCall(8000);
		}
		else
		{

			CallManager.getInstance().openDoor(deviceName);
			SmartHomeTouchMain.getInstance().showMessage("Door Opened!", 6);
		}

		int doorOpenedResourceID = VideoDoorsManager.getInstance()
				.getResourceID(deviceName, "isDoorOpened");

		if (doorOpenedResourceID >= 0)
		{
			// Set the open door 1, to true
			SmartServer.getInstance().setInt("" + doorOpenedResourceID, 1);
		}
	}

	private Runnable openTheDoorRunnable = new Runnable()
	{

		@Override
		public void run()
		{

			// Verify if is a outgoing or an incoming call
			if (currentAvSession == null)
			{
				
				long now = System.currentTimeMillis();
				if ((now - lastTimeMakeCallOpenTheDoor) < 15000)
				{
					return;

				}
				lastTimeMakeCallOpenTheDoor = now;

				// This work is posted again, so a session may exist by the time it runs. That is
				// why currentAvSession is checked once more.
				VoipEngine.getInstance().getSipHandler().post(new Runnable()
				{

					@Override
					public void run()
					{
						//First verify if there is not any previous session, and terminate it...
						if(currentAvSession != null)
						{
							synchronized(currentAvSession)
							{
								Log.e("HeliosIPVideoDoor", "Error: a previous aVsession appears meanwhile! It will be hangedUp!");
								currentAvSession.hangUpCall();
							}
						}
						
						
						VoipEngine.getInstance().changeVideoDoorIp(ip);
						
						
						currentAvSession = NgnAVSession.createOutgoingAudioSession();

						
						currentAvSession.setContext(VoipEngine.getInstance()
								.getMainActivity());

						currentAvSession.setRemotePartyUri(VoipEngine
								.makeValidSipUri(uri));
						Log.i("HeliosIPVideoDoor", "CALL with URI: " + uri + " and validUri: " + VoipEngine
									.makeValidSipUri(uri));
						currentAvSession.makeCall(VoipEngine
								.makeValidSipUri(uri));

						callStartTimestamp = System.currentTimeMillis();

						currentAvSession.setSpeakerphoneOn(true);
						
						SoundPlayer.getInstance().stop();

						// Now we can post a new delayed task to send the open
						// door after a certain time.
						VoipEngine.getInstance().getSipHandler()
								.postDelayed(openTheDoorRunnable, 1500);

						isCallTerminated = false;
					}

				});

				// This is logged just after posting, before the call exists.
				Log.info("Open the Door:: There is not any incomming call...so ignore it!");

			}
			else if (currentAvSession != null
					&& currentAvSession
							.getState()
							.ordinal() == InviteSipState.INCOMING
							.ordinal())
			{
				// If we receive one call , need to accept it,
				// in case there is not any incoming call nothing happens
				
				long now = System.currentTimeMillis();
				if ((now - lastTimeAcceptCallOpenTheDoor) < 15000)
				{
					return;

				}
				// Prevent user from spamming the open door button
				// wait + or - 15secs
				lastTimeAcceptCallOpenTheDoor = now;
				currentAvSession.acceptCall();
				callStartTimestamp = System.currentTimeMillis();

				// Now we can post a new delayed task to send the open door
				// after a certain time.
				VoipEngine.getInstance().getSipHandler()
						.postDelayed(openTheDoorRunnable, 1500);
				Log.info("Open the Door:: There is incomming call...so accept it!");

			}
			else
			{
				boolean messageSent = false;
				// States are compared by ordinal against InviteSipState, so both enums must keep
				// the same constant order.
				if (currentAvSession != null
						&& (currentAvSession
								.getState()
								.ordinal() == InviteSipState.INCALL
								.ordinal()
								|| currentAvSession.getState().ordinal() == InviteSipState.INPROGRESS
								.ordinal() || (currentAvSession.getState()
								.ordinal() == InviteSipState.EARLY_MEDIA
								.ordinal())))
				{
					// There is an active call!
					// So send the dtmf commands!
					String toastMessage = "";
					try
					{

						long now = System.currentTimeMillis();
						if ((now - lastTimeSendDTMFOpenTheDoor) < 15000)
						{
							// Returning here also skips hanging up the call.
							return;

						}
						lastTimeSendDTMFOpenTheDoor = now;
						
						boolean dtmfSuccess = false;
						// Send 0 twice before the door open code
						dtmfSuccess = currentAvSession.sendDTMF(0);
						Thread.sleep(100);
						dtmfSuccess &= currentAvSession.sendDTMF(0);
						Thread.sleep(100);
						// Finally send the Door open code
						dtmfSuccess &= currentAvSession
								.sendDTMF(10);
						// This is set even when a send failed, so the call is still ended. On
						// interruption it stays false and an empty message is shown.
						messageSent = true;
						if (dtmfSuccess)
						{
							toastMessage = "Door Opened!";
							Log.e("HeliosIPVideoDoor",
									"Door Open Code sent to Helios");
						}
						else
						{

							toastMessage = "Error While Opening the Door!";
							Log.e("HeliosIPVideoDoor",
									"Door Open Code sent to Helios with errors");
						}
					}
					catch (InterruptedException e)
					{
						Log.e("HeliosIPVideoDoor",
								"Error: DTMF sleep was interrupted!");
					}

					final String toastMessageFinal = toastMessage;

					// This code runs on the SIP handler, so the message is posted to the GUI
					// handler.
					SmartHomeTouchMain.getInstance().getGuiHandler()
							.post(new Runnable()
							{

								@Override
								public void run()
								{
									SmartHomeTouchMain.getInstance().showMessage(
											toastMessageFinal);

								}

							});
				}
				else
				{
					Log.info("Open the Door:: Do not send DTMF!");
				}

				// If there is an active call and one message was sent, terminate the call
				if (messageSent && currentAvSession != null)
				{
					terminateCall(1000);
				}
				else
				{
					Log.info("Open the Door:: Do not terminate Call!");

				}

			}

		}
	};

	@Override
	public String getJpgVideoStreamUrl()
	{
		if (previewPath != null && !previewPath.isEmpty())
		{
			return "http://" + getIp() + previewPath;
		}

		return "http://" + getIp() + "/enu/camera352x288.jpg";

	}

	@Override
	public String getMJpgVideoStreamUrl()
	{
		if (previewPath != null && !previewPath.isEmpty())
		{
			return "http://" + getIp() + previewPath;
		}

		return "http://" + getIp() + "/enu/camera352x288.jpg";
	}
}
