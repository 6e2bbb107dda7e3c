package com.fenvotra.smarthome.android.devices.cameras;

import com.fenvotra.smarthome.android.devices.cameras.CamerasManager.CameraType;

/**
 * A camera of the cameras list kept by the gateway: its type, name, stream url and credentials.
 */
public class Camera
{

	private CameraType cameraType;
	private String name;
	private String url;
	private String user;
	private String pass;

	public Camera(CameraType cameraType, String name, String url, String user,
			String pass)
	{
		this.cameraType = cameraType;
		this.name = name;
		this.url = url;
		this.user = user;
		this.pass = pass;
	}

	public CameraType getCameraType()
	{
		return cameraType;
	}

	public String getName()
	{
		return name;
	}

	public String getUrl()
	{
		return url;
	}

	public String getUser()
	{
		return user;
	}

	public String getPass()
	{
		return pass;
	}
}
