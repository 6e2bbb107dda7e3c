/*
 * RGB light that stores its colour as three channel percentages plus an on state, each in its own
 * server member. setColor splits an Android colour int into channels, scales each 0 to 255 value
 * to a percentage, sends all four members and ends by switching the light on. getColor scales the
 * cached percentages back and builds an opaque colour.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class LightRgbDevice extends Device
{
	public static String CONTROL_MEMBER = "state";
	public String CONTROL_MEMBER_FULL_ID;
	public static String RED_PERCENT_MEMBER = "redpercent";
	public String RED_PERCENT_MEMBER_FULL_ID;
	public static String GREEN_PERCENT_MEMBER = "greenpercent";
	public String GREEN_PERCENT_MEMBER_FULL_ID;
	public static String BLUE_PERCENT_MEMBER = "bluepercent";
	public String BLUE_PERCENT_MEMBER_FULL_ID;

	public LightRgbDevice(String Name, String deviceIdName, Zone zone, Map<String,String> deviceMembers)
	{
		super(Name, deviceIdName, zone, DeviceType.LIGHT_RGB);
		
		RED_PERCENT_MEMBER_FULL_ID = deviceMembers.get(RED_PERCENT_MEMBER);
		GREEN_PERCENT_MEMBER_FULL_ID = deviceMembers.get(GREEN_PERCENT_MEMBER);
		BLUE_PERCENT_MEMBER_FULL_ID = deviceMembers.get(BLUE_PERCENT_MEMBER);
		CONTROL_MEMBER_FULL_ID = deviceMembers.get(CONTROL_MEMBER);

		addMember(RED_PERCENT_MEMBER_FULL_ID, 0);
		addMember(GREEN_PERCENT_MEMBER_FULL_ID, 0);
		addMember(BLUE_PERCENT_MEMBER_FULL_ID, 0);
		addMember(CONTROL_MEMBER_FULL_ID, 0);
	}

	public int getRedPercentValue()
	{
		return getIntMemberValue(RED_PERCENT_MEMBER_FULL_ID);
	}

	public int getGreenPercentValue()
	{
		return getIntMemberValue(GREEN_PERCENT_MEMBER_FULL_ID);
	}

	public int getBluePercentValue()
	{
		return getIntMemberValue(BLUE_PERCENT_MEMBER_FULL_ID);
	}
	
	public int getState()
	{
		return getIntMemberValue(CONTROL_MEMBER_FULL_ID);
	}
	
	public void setRedPercentValue(int percentValue)
	{
		setMemberValue(RED_PERCENT_MEMBER_FULL_ID, percentValue);
	}

	public void setGreenPercentValue(int percentValue)
	{
		setMemberValue(GREEN_PERCENT_MEMBER_FULL_ID, percentValue);
	}

	public void setBluePercentValue(int percentValue)
	{
		setMemberValue(BLUE_PERCENT_MEMBER_FULL_ID, percentValue);
	}
	
	public void setState(int state)
	{
		setMemberValue(CONTROL_MEMBER_FULL_ID, state);
	}

	public void setColor(int color)
	{		
		// Any alpha in the input colour is ignored.
		int red = android.graphics.Color.red(color);
		int green = android.graphics.Color.green(color);
		int blue = android.graphics.Color.blue(color);
		
		// Dividing by 256 keeps results at 0 to 99: 255 gives 25500/256 = 99, and 128 gives
		// 12800/256 = 50.
		int percentRed = (red * 100) / 256;
		int percentGreen = (green * 100) / 256;
		int percentBlue = (blue * 100) / 256;
		
		setRedPercentValue(percentRed);
		setGreenPercentValue(percentGreen);
		setBluePercentValue(percentBlue);
		setState(1); // "Turn on" the light device
	}
	
	public int getColor()
	{
		int red = getRedPercentValue();
		int green = getGreenPercentValue();
		int blue = getBluePercentValue();
		
		// Scaling by 256/100 can exceed 255, so the result is clamped: 100 gives 256, clamped to
		// 255, while 99 gives 25344/100 = 253, so a full 255 channel comes back as 253.
		red = Math.min(255, (red * 256) / 100);
		green = Math.min(255, (green * 256) / 100);
		blue = Math.min(255, (blue * 256) / 100);
		
		return android.graphics.Color.rgb(red, green, blue);
	}
}
