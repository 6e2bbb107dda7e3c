package com.fenvotra.smarthome.android.devices.videodoors;

import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.intercom.CallManager;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class FermaxIpVideoDoor extends VideoDoor
{

	public FermaxIpVideoDoor(String deviceName, String ip, String uri,
			String user, String pass)
	{
		super(deviceName, ip, uri, user, pass, "");

	}

	@Override
	public void openTheDoor()
	{

		// The HTTP request blocks, so it runs on its own thread; Android does not allow network
		// calls on the main thread.
		Thread t = new Thread()
		{

			@Override
			public void run()
			{

				// Verify if we are on slave mode,... or on master mode
				if (Settings.getInstance().IsSlaveWallpad
					.equalsIgnoreCase("false"))
				{

					try
					{

						// Open the door by calling the door relay remotely

						URL url = new URL(
								"http://" + getIp() + "/cgi-bin/remctrl.sh?id=relay1");
						// Opening the stream sends the request. The response is not read, and the
						// call is ended only if this succeeds.
						BufferedReader in = new BufferedReader(
								new InputStreamReader(url.openStream()));
						in.close();

						terminateCall(8000);

					}
					catch (IOException e)
					{
						// The door could not be reached, do not report it opened
						return;
					}

				}
				else
				{
					CallManager.getInstance().openDoor(deviceName);
				}

				// Reached in both modes, but in master mode only if the request succeeded.
				int doorOpenedResourceID = VideoDoorsManager.getInstance()
						.getResourceID(deviceName, "isDoorOpened");

				if (doorOpenedResourceID >= 0)
				{
					// Set the open door 1, to true
					SmartServer.getInstance().setInt(
							"" + doorOpenedResourceID,
							1);
				}
			}
		};
		t.start();

	}

	@Override
	public String getJpgVideoStreamUrl()
	{
		// Both stream getters return the same MJPEG address.
		return "http://" + getIp() + "/video.mjpg";

	}

	@Override
	public String getMJpgVideoStreamUrl()
	{
		return "http://" + getIp() + "/video.mjpg";
	}
}
