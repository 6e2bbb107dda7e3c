/*
 * Media player device that maps a set of short keys to full server ids, subscribes to each with a
 * default, and offers transport commands plus playlist, track, volume and multiroom settings.
 * Transport commands each send 1 to their own member rather than sharing one state value. String
 * members (track tags, playlist, multiroom child and parent) are seeded with strings, and the
 * others with 0. Directory listings are not cached: askForDirectoryContent goes through the
 * server's ask call with a command name built from the device id and hands the given observer over
 * for the reply.
 */
package com.fenvotra.smarthome.android.devices;

import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.zones.Zone;

import java.util.Map;

public class MediaPlayerDevice extends Device
{
	public static String PLAY_MEMBER = "play";
	public String PLAY_MEMBER_FULL_ID;
	
	public static String PAUSE_MEMBER = "pause";
	public String PAUSE_MEMBER_FULL_ID;
	
	public static String STOP_MEMBER = "stop";
	public String STOP_MEMBER_FULL_ID;

	public static String NEXT_MEMBER = "next";
	public String NEXT_MEMBER_FULL_ID;
	
	public static String PREVIOUS_MEMBER = "previous";
	public String PREVIOUS_MEMBER_FULL_ID;
	
	public static String TRACK_TAGS_MEMBER = "tracktags";
	public String TRACK_TAGS_MEMBER_FULL_ID;

	public static String CURRENT_TRACK_DURATION_MEMBER = "currenttrackduration";
	public String CURRENT_TRACK_DURATION_MEMBER_FULL_ID;
	
	public static String CURRENT_TRACK_TIME_MEMBER = "currenttracktime";
	public String CURRENT_TRACK_TIME_MEMBER_FULL_ID;
	
	public static String CURRENT_TRACK_INDEX_MEMBER = "currenttrackindex";
	public String CURRENT_TRACK_INDEX_MEMBER_FULL_ID;	
	/**
	 * Private flag that hides the base class field; only isGroup() below reads it, and the base
	 * field stays false for this class.
	 */
	private boolean isGroup;
	
	public static String PLAYLIST_MEMBER = "playlist";
	public String PLAYLIST_MEMBER_FULL_ID;
	
	public static String VOLUME_MEMBER = "volume";
	public String VOLUME_MEMBER_FULL_ID;
	
	public static String MULTIROOM_CHILD_MEMBER = "multiroomchild";
	public String MULTIROOM_CHILD_MEMBER_FULL_ID;
	
	public static String MULTIROOM_PARENT_MEMBER = "multiroomparent";
	public String MULTIROOM_PARENT_MEMBER_FULL_ID;

	public static String MULTIROOM_VOLUME_MEMBER = "multiroomvolume";
	public String MULTIROOM_VOLUME_MEMBER_FULL_ID;

	public MediaPlayerDevice(String Name, String deviceIdName, Zone zone, Map<String,String> deviceMembers, boolean isGroup)
	{
		super(Name, deviceIdName, zone, DeviceType.MediaPlayer);
		this.isGroup = isGroup;

		// Each id is read and subscribed in turn. A key missing from the map leaves its field
		// null, and that null is still passed to addMember, unlike the multiroom volume below.
		PLAY_MEMBER_FULL_ID = deviceMembers.get(PLAY_MEMBER);
		addMember(PLAY_MEMBER_FULL_ID, 0);
		
		PAUSE_MEMBER_FULL_ID = deviceMembers.get(PAUSE_MEMBER);
		addMember(PAUSE_MEMBER_FULL_ID, 0);

		STOP_MEMBER_FULL_ID = deviceMembers.get(STOP_MEMBER);
		addMember(STOP_MEMBER_FULL_ID, 0);

		NEXT_MEMBER_FULL_ID = deviceMembers.get(NEXT_MEMBER);	
		addMember(NEXT_MEMBER_FULL_ID, 0);

		PREVIOUS_MEMBER_FULL_ID = deviceMembers.get(PREVIOUS_MEMBER);
		addMember(PREVIOUS_MEMBER_FULL_ID, 0);
	
		TRACK_TAGS_MEMBER_FULL_ID = deviceMembers.get(TRACK_TAGS_MEMBER);	
		// Seeded with text rather than 0, since this member holds a string.
		addMember(TRACK_TAGS_MEMBER_FULL_ID, "No Track Info");

		CURRENT_TRACK_DURATION_MEMBER_FULL_ID = deviceMembers.get(CURRENT_TRACK_DURATION_MEMBER);
		addMember(CURRENT_TRACK_DURATION_MEMBER_FULL_ID, 0);

		CURRENT_TRACK_TIME_MEMBER_FULL_ID = deviceMembers.get(CURRENT_TRACK_TIME_MEMBER);
		addMember(CURRENT_TRACK_TIME_MEMBER_FULL_ID, 0);

		CURRENT_TRACK_INDEX_MEMBER_FULL_ID = deviceMembers.get(CURRENT_TRACK_INDEX_MEMBER);
		addMember(CURRENT_TRACK_INDEX_MEMBER_FULL_ID, 0);
		
		PLAYLIST_MEMBER_FULL_ID = deviceMembers.get(PLAYLIST_MEMBER);	
		addMember(PLAYLIST_MEMBER_FULL_ID, "");
		
		VOLUME_MEMBER_FULL_ID = deviceMembers.get(VOLUME_MEMBER);	
		addMember(VOLUME_MEMBER_FULL_ID, 0);
		
		MULTIROOM_CHILD_MEMBER_FULL_ID = deviceMembers.get(MULTIROOM_CHILD_MEMBER);
		// Multiroom links are strings seeded empty, so their getters return "" until the server
		// reports a value.
		addMember(MULTIROOM_CHILD_MEMBER_FULL_ID, "");		
		
		MULTIROOM_PARENT_MEMBER_FULL_ID = deviceMembers.get(MULTIROOM_PARENT_MEMBER);
		addMember(MULTIROOM_PARENT_MEMBER_FULL_ID, "");

		MULTIROOM_VOLUME_MEMBER_FULL_ID = deviceMembers.get(MULTIROOM_VOLUME_MEMBER);
		// This is the only member treated as optional: without it no subscription is made and
		// setMultiroomVolume sends nothing.
		if(MULTIROOM_VOLUME_MEMBER_FULL_ID != null) addMember(MULTIROOM_VOLUME_MEMBER_FULL_ID, "");
	}
	
	@Override
	public boolean isGroup()
	{
		return isGroup;
	}

	public int getPlayValue()
	{
		return getIntMemberValue(PLAY_MEMBER_FULL_ID);
	}
	
	/**
	 * Sends 1 on every call regardless of cached state; getPlayValue reads back whatever the
	 * server last reported for play.
	 */
	public void setPlay()
	{
		SmartServer.getInstance().setInt(PLAY_MEMBER_FULL_ID, 1);
	}
	
	public void setPause()
	{
		SmartServer.getInstance().setInt(PAUSE_MEMBER_FULL_ID, 1);
	}
	
	public void setStop()
	{
		SmartServer.getInstance().setInt(STOP_MEMBER_FULL_ID, 1);
	}
	
	public void setNext()
	{
		SmartServer.getInstance().setInt(NEXT_MEMBER_FULL_ID, 1);
	}
	
	public void setPrevious()
	{
		SmartServer.getInstance().setInt(PREVIOUS_MEMBER_FULL_ID, 1);
	}

	public void setPlaylist(String value)
	{
		SmartServer.getInstance().setString(PLAYLIST_MEMBER_FULL_ID, value);
	}
	
	public String getPlaylist()
	{
		return getStringMemberValue(PLAYLIST_MEMBER_FULL_ID);
	}
	
	public void setCurrentTrackTime(int value)
	{
		SmartServer.getInstance().setInt(CURRENT_TRACK_TIME_MEMBER_FULL_ID, value);
	}

	public void setCurrentTrackIndex(int value)
	{
		SmartServer.getInstance().setInt(CURRENT_TRACK_INDEX_MEMBER_FULL_ID, value);
	}
	
	public String getCurrentTrackIndex()
	{
		// Returns the cached integer as text, so an unreported index gives "0".
		return String.valueOf(getIntMemberValue(CURRENT_TRACK_INDEX_MEMBER_FULL_ID));
	}
	
	public void setVolume(int value)
	{
		SmartServer.getInstance().setInt(VOLUME_MEMBER_FULL_ID, value);
	}

	public void setMultiroomVolume(int value)
	{
		if(MULTIROOM_VOLUME_MEMBER_FULL_ID != null) SmartServer.getInstance().setInt(MULTIROOM_VOLUME_MEMBER_FULL_ID, value);
	}
	
	public String askForDirectoryContent(String value, Observer observer)
	{
		// The command name has the form DeviceId::<id>::GetDirectoryContent; value and observer
		// are passed on unchanged, and the server's return string is returned as is.
		return SmartServer.getInstance().ask("DeviceId::"+getDeviceIdName()+"::GetDirectoryContent", value, observer);
	}

	public void setMultiroomChild(String value)
	{
		SmartServer.getInstance().setString(MULTIROOM_CHILD_MEMBER_FULL_ID, value);
	}
	
	public String getMultiroomChild()
	{
		return getStringMemberValue(MULTIROOM_CHILD_MEMBER_FULL_ID);
	}

	public void setMultiroomParent(String value)
	{
		SmartServer.getInstance().setString(MULTIROOM_PARENT_MEMBER_FULL_ID, value);
	}
	
	public String getMultiroomParent()
	{
		return getStringMemberValue(MULTIROOM_PARENT_MEMBER_FULL_ID);
	}
}
