/*
 * Device driven by sending integer command codes through one member, with an optional state member
 * that is subscribed only when the member map provides it. It keeps its own isGroup flag, set from
 * the constructor, which hides the base field; isGroup() returns this private copy.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class InfraRedDevice extends Device
{
	public static String SENDCOMMAND_MEMBER = "sendCommand";
	public String SENDCOMMAND_MEMBER_FULL_ID;
	public static String STATE_MEMBER = "state";
	public String STATE_MEMBER_FULL_ID;
	private boolean isGroup;

	public InfraRedDevice(String name, String deviceIdName, Zone zone, DeviceType type, Map<String, String> deviceMembers, boolean isGroup)
	{
		super(name, deviceIdName, zone,type);
		this.isGroup = isGroup;
		SENDCOMMAND_MEMBER_FULL_ID = deviceMembers.get(SENDCOMMAND_MEMBER);
		STATE_MEMBER_FULL_ID = deviceMembers.get(STATE_MEMBER);

		addMember(SENDCOMMAND_MEMBER_FULL_ID, 0);

		if(STATE_MEMBER_FULL_ID!=null)
		{
			addMember(STATE_MEMBER_FULL_ID, 0);
		}
	}

	@Override
	public boolean isGroup()
	{
		return isGroup;
	}
	
	public void sendCommand(int value)
	{
		SmartServer.getInstance().setInt(SENDCOMMAND_MEMBER_FULL_ID, value);
	}
	
	public int getState()
	{
		if(STATE_MEMBER_FULL_ID==null)return 0;
		else return getIntMemberValue(STATE_MEMBER_FULL_ID);
	}

	public boolean isSupportingStateFeature()
	{
		// Reports support only when the cached state is nonzero, so a device with a state member
		// whose value is 0 reads as unsupported.
		if(getState() == 0) return false;
		else return true;
	}
}
