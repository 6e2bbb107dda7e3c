/*
 * Holds the device, server, SIP, door and display configuration in one lazily created instance of
 * public fields, with boolean options kept as the text "true" or "false". The constructor sets a
 * volume cap from the hardware version and loads values. The mobile target reads them from shared
 * preferences; other targets read a key=value file under /system, or fall back to preferences when
 * that file is absent. saveToFile writes the fields back, either to preferences or, through a root
 * shell, to that file, and readConfigFile itself calls it on hardware versions 4 and 5 to create a
 * missing file. configLanguage schedules a background check that aligns the system language and
 * country with Language and Country, then reboots.
 */
package com.fenvotra.smarthome.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.logs.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Load settings from configuration file
 * 
 */
public class Settings {
	/**
	 * Network fields for the device itself; on non-mobile targets they come from the config file,
	 * and loadFromPrefs reads all but the Wi-Fi pair from preferences.
	 */
	public String IPAddress = "192.168.1.57";
	public String Netmask = "255.255.0.0";
	public String Gateway = "192.168.1.254";
	public String Dns = "8.8.8.8";
	public String WiFiSSID = "";
	public String WiFiPass = "";
	
	public String ServerIPToConnect = "192.168.1.56";
	public String ServerPortToConnect = "8080";

	/**
	 * The Local server pair is stored only in shared preferences: saveToFile never writes it to
	 * the config file and readConfigFile never reads it from there.
	 */
	public String ServerIPToConnectLocal = "192.168.1.56";
	public String ServerPortToConnectLocal = "8080";

	public String ServerUser = "admin";
	public String ServerPass = "";
	
	/**
	 * Option flags are held as the text of Boolean.toString, so code that writes them must use
	 * "true" or "false" for later comparisons to match.
	 */
	public String ShouldUseSipServer = Boolean.FALSE.toString();
	
	public String ShouldUseManualNATT = Boolean.FALSE.toString();
	public String PublicIpNATT = "192.168.1.56";
	
	public String SipPort = "5060";
	public String SipDisplayName = "SmartHome";
	public String SipPrivateID = "";
	public String SipPublicID = "";
	public String SipPassword = "";
	public String SipRealm = "";
	
	public String VideoDoorRingTone = "DingDong1";
	public String VideoDoorLocalMicGain = "0";
	public String VideoDoorLocalSpeakerGain = "0";
	public String VideoDoorLocalSpeakerVolume = "70"; //percentage 
	public String DoorBellRingTone = "DingDong1";
	
	public String IsScreenAlwaysOn = Boolean.TRUE.toString();
	
	public String Language = "pt";
	public String Country = "PT";
	
	/**
	 * Saved to preferences as text, so loadFromPrefs parses it back and uses 5 when parsing fails.
	 */
	public int ScreenOrientation = 5;
	/**
	 * The constructor overwrites this default from the hardware version before any config file is
	 * read.
	 */
	public int MaxAllowedVolume = 50;
	/**
	 * Percentage of each audio stream's maximum, applied to the device streams when a UserVolume
	 * line is read from the config file.
	 */
	public int UserVolume = 100;
	
	public String IsSlaveWallpad = Boolean.FALSE.toString();
	public String IsTekNotifications = Boolean.FALSE.toString();
	
	private static Settings _instance = null;
	/**
	 * The first call runs the constructor, which reads storage and posts to the main instance's
	 * background handler, so SmartHomeTouchMain.getInstance() must already return a live instance.
	 */
	public static Settings getInstance() {
		if (_instance == null){
			_instance = new Settings();
		}
		
		return _instance;
	}
	
	/**
	 * The order matters: MaxAllowedVolume is set from the hardware version before readConfigFile,
	 * so a MaxAllowedVolume line in the file wins, and the mobile override of IsSlaveWallpad runs
	 * last so nothing loaded can undo it.
	 */
	private Settings()
	{	
	    //By default use the server IP address
	    if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER) {
	    	IPAddress = "192.168.1.56";
	    }
	    
        // Versions "5" and "7" give 50, "6" gives 70, and any other version gives 100.
        if (HardwareConfig.getInstance().HardwareVersion.equalsIgnoreCase("5")) {
            MaxAllowedVolume = 50;
            Log.infoAlways("MaxAllowedVolume = " + MaxAllowedVolume);
        }
        else if (HardwareConfig.getInstance().HardwareVersion.equalsIgnoreCase("6")) {
            MaxAllowedVolume = 70;
            Log.infoAlways("MaxAllowedVolume = " + MaxAllowedVolume);
        }
        else if (HardwareConfig.getInstance().HardwareVersion.equalsIgnoreCase("7")) {
            MaxAllowedVolume = 50;
            Log.infoAlways("MaxAllowedVolume = " + MaxAllowedVolume);
        }
        else {
            MaxAllowedVolume = 100;
            Log.infoAlways("MaxAllowedVolume = " + MaxAllowedVolume);
        }
	    
		// 30000 ms delays the first language check by 30 seconds after construction.
		readConfigFile();
		configLanguage(30000);
		
		if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE)
		{
			IsSlaveWallpad = Boolean.TRUE.toString();
		}
	}

	/**
	 * Writes the settings back to persistent storage by target: the mobile target stores the
	 * server fields and ScreenOrientation in preferences; non-mobile hardware below version 4
	 * stores only the server fields in preferences; all other cases rewrite the whole config file.
	 */
	public void saveToFile() {
		if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE) {
			setPreferenceString("ManualServerIPAddress", this.ServerIPToConnect);
			setPreferenceString("ManualServerIPPort", this.ServerPortToConnect);
			
			setPreferenceString("ManualServerIPAddressLocal", this.ServerIPToConnectLocal);
			setPreferenceString("ManualServerIPPortLocal", this.ServerPortToConnectLocal);
			
			setPreferenceString("ManualServerUsername", this.ServerUser);
			setPreferenceString("ManualServerPassword", this.ServerPass);
			
			// Stored as text because readers parse this key with Integer.parseInt.
			setPreferenceString("ScreenOrientation", "" + ScreenOrientation);
        }
        else{
    		// On these older versions the other fields are not persisted at all, because the
    		// method returns before the file is written.
    		if (HardwareConfig.getInstance().getHardwareVersionInt() < 4){
    			setPreferenceString("ManualServerIPAddress", this.ServerIPToConnect);
    			setPreferenceString("ManualServerIPPort", this.ServerPortToConnect);
    			
    			setPreferenceString("ManualServerIPAddressLocal", this.ServerIPToConnectLocal);
    			setPreferenceString("ManualServerIPPortLocal", this.ServerPortToConnectLocal);
    			
    			setPreferenceString("ManualServerUsername", this.ServerUser);
    			setPreferenceString("ManualServerPassword", this.ServerPass);
    			
		    	return;
    		}
    		
    		Log.info("FENVOTRA::Settings::saveToFile");
    		try {

    			// Each line has the form Key=value, matching the keys readConfigFile recognises,
    			// so a written file reads back into the same fields.
    			String defaultConfig = "";
    	        
    	        defaultConfig += "IPAddress=" + IPAddress + "\n";
    			defaultConfig += "Netmask=" + Netmask + "\n";
    			defaultConfig += "Gateway=" + Gateway + "\n";
    			defaultConfig += "Dns=" + Dns + "\n";
    			defaultConfig += "WiFiSSID=" + WiFiSSID + "\n";
    			defaultConfig += "WiFiPass=" + WiFiPass + "\n";
    			defaultConfig += "ServerIPToConnect=" + ServerIPToConnect + "\n";
    			defaultConfig += "ServerPortToConnect=" + ServerPortToConnect + "\n";
    			defaultConfig += "ServerUser=" + ServerUser + "\n";
    			defaultConfig += "ServerPass=" + ServerPass + "\n";
    			defaultConfig += "ShouldUseSipServer=" + ShouldUseSipServer + "\n";
    			
    			defaultConfig += "ShouldUseManualNATT=" + ShouldUseManualNATT + "\n";
    			defaultConfig += "PublicIpNATT=" + PublicIpNATT + "\n";
    			
    			defaultConfig += "SipPort=" + SipPort + "\n";
    			defaultConfig += "SipDisplayName=" + SipDisplayName + "\n";
    			defaultConfig += "SipPrivateID=" + SipPrivateID + "\n";
    			defaultConfig += "SipPublicID=" + SipPublicID + "\n";
    			defaultConfig += "SipPassword=" + SipPassword + "\n";
    			defaultConfig += "SipRealm=" + SipRealm + "\n";
    			
    			defaultConfig += "VideoDoorRingTone=" + VideoDoorRingTone + "\n";
    			defaultConfig += "VideoDoorLocalMicGain=" + VideoDoorLocalMicGain + "\n";
    			defaultConfig += "VideoDoorLocalSpeakerGain=" + VideoDoorLocalSpeakerGain + "\n";
    			defaultConfig += "VideoDoorLocalSpeakerVolume=" + VideoDoorLocalSpeakerVolume + "\n";
    			defaultConfig += "DoorBellRingTone=" + DoorBellRingTone + "\n";
    			
    			defaultConfig += "IsScreenAlwaysOn=" + IsScreenAlwaysOn + "\n";
    			
    			defaultConfig += "Language=" + Language + "\n";
    			defaultConfig += "Country=" + Country + "\n";
    			
    			defaultConfig += "IsSlaveWallpad=" + IsSlaveWallpad + "\n";
    			
    			defaultConfig += "MaxAllowedVolume=" + MaxAllowedVolume + "\n";
    			defaultConfig += "UserVolume=" + UserVolume + "\n";
    			defaultConfig += "ScreenOrientation=" + ScreenOrientation + "\n";
    			defaultConfig += "IsTekNotifications=" + IsTekNotifications + "\n";
    			
    			// Escape backslashes and quotes so values stay inside the $'...' shell string
    			String escapedConfig = defaultConfig.replace("\\", "\\\\").replace("'", "\\'");
    			
    		    try {
    		    	// The steps run in one root shell, in this order: /system is remounted
    		    	// writable, the file is written and made readable by all and writable by
    		    	// root only, then /system is remounted read-only. The method waits for the shell
    		    	// to finish and then releases it.
    		    	Process process = Runtime.getRuntime().exec("su");        
    				DataOutputStream os = new DataOutputStream(process.getOutputStream());
    				os.writeBytes("mount -o remount,rw /system\n");
    				os.flush();
    				os.writeBytes("echo $'" + escapedConfig +"' > /system/data/fenvotra/smarthome.conf\n");
    				os.flush();
    				os.writeBytes("chmod 644 /system/data/fenvotra/smarthome.conf\n");
    				os.flush();
    				os.writeBytes("mount -o remount,ro /system\n");
    				os.flush();
    				os.writeBytes("exit\n");
    				os.flush();
    				os.close();
    				// Blocks the calling thread until the root shell exits; an
    				// InterruptedException from here is caught by the outer handler and only
    				// printed.
    				process.waitFor();
    				process.destroy();
    				
    				Log.i("FENVOTRA", "Settings:: file written!" );
    		    } catch (IOException e) {
    		    	Log.i("FENVOTRA", "Settings:: Could not write file " + e);
    		    }
    	    } catch (Exception e) {
    	        e.printStackTrace();
    	    }
		}
	}
	
	/**
	 * commit writes synchronously, so the value is stored when this returns.
	 */
	public void setPreferenceString(String key, String value) {
		final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	/**
	 * Only a case-insensitive "true" stores true; any other text, for example "yes", stores false.
	 */
	public void setPreferenceBoolean(String key, String value) {
		final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).edit();
		edit.putBoolean(key, value.equalsIgnoreCase(Boolean.TRUE.toString()));
		edit.commit();
	}
	
	/**
	 * Every field is read in its own try block, so a failure resets only that field to its default
	 * and the rest still load. WiFiSSID, WiFiPass, Language, Country, MaxAllowedVolume and
	 * UserVolume are not read here and keep their current values.
	 */
	private void loadFromPrefs()
	{
		Log.info("FENVOTRA::Settings::LoadFromPrefs");
		
		try{
			// The network and server keys are read directly from the default shared preferences;
			// the SIP and door keys below go through the main instance's getPreferenceString, some
			// by resource id.
			IPAddress = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("ipAddress", "192.168.1.57");
		}catch(Exception e){
			IPAddress = "192.168.1.57";
			e.printStackTrace();
		}
		
		try{
			Netmask = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("netmask", "255.255.0.0");
		}catch(Exception e){
			Netmask = "255.255.0.0";
			e.printStackTrace();
		}
		
		try{
			Gateway = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("gateway", "192.168.1.254");
		}catch(Exception e){
			Gateway = "192.168.1.254";
			e.printStackTrace();
		}
		
		try{
			Dns = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("dns", "8.8.8.8");
		}catch(Exception e){
			Dns = "8.8.8.8";
			e.printStackTrace();
		}
		
		try{
			ServerIPToConnect = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("ManualServerIPAddress", "192.168.1.56");
		}catch(Exception e){
			ServerIPToConnect = "192.168.1.56";
			e.printStackTrace();
		}
		
		try{
			ServerPortToConnect = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("ManualServerIPPort", "8080");
		}catch(Exception e){
			ServerPortToConnect = "8080";
			e.printStackTrace();
		}
		
		try{
			ServerIPToConnectLocal = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("ManualServerIPAddressLocal", "192.168.1.56");
		}catch(Exception e){
			ServerIPToConnectLocal = "192.168.1.56";
			e.printStackTrace();
		}
		
		try{
			ServerPortToConnectLocal = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("ManualServerIPPortLocal", "8080");
		}catch(Exception e){
			ServerPortToConnectLocal = "8080";
			e.printStackTrace();
		}
		
		try{
			ServerUser = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("ManualServerUsername", "admin");
		}catch(Exception e){
			ServerUser = "admin";
			e.printStackTrace();
		}
		
		try{
			ServerPass = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("ManualServerPassword", "");
		}catch(Exception e){
			ServerPass = "";
			e.printStackTrace();
		}
		
		try{
			ShouldUseSipServer = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.use_sip_server_registration, Boolean.FALSE.toString());
		}catch(Exception e){
			ShouldUseSipServer = Boolean.FALSE.toString();
			e.printStackTrace();
		}
		
		try{
			ShouldUseManualNATT = SmartHomeTouchMain.getInstance().getPreferenceString("is_manual_natt_active", Boolean.FALSE.toString());
		}catch(Exception e){
			e.printStackTrace();
			ShouldUseManualNATT = Boolean.FALSE.toString();
		}
		
		try{
			PublicIpNATT = SmartHomeTouchMain.getInstance().getPreferenceString("manual_natt_public_ip", "192.168.1.56");
		}catch(Exception e){
			e.printStackTrace();
			PublicIpNATT = "192.168.1.56";
		}
		
		try{
			SipPort = SmartHomeTouchMain.getInstance().getPreferenceString("sip_server_port_key", "5060");
		}catch(Exception e){
			e.printStackTrace();
			SipPort = "5060";
		}
		
		try{
			SipDisplayName = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_display_name, "SmartHome");
		}catch(Exception e){
			e.printStackTrace();
			SipDisplayName = "SmartHome";
		}
		
		try{
			SipPrivateID = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_private_sip_identity_key, "");
		}catch(Exception e){
			e.printStackTrace();
			SipPrivateID = "";
		}
		
		try{
			SipPublicID = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_public_sip_identity_key, "");
		}catch(Exception e){
			e.printStackTrace();
			SipPublicID = "";
		}
		
		try{
			SipPassword = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_password_key, "");
		}catch(Exception e){
			e.printStackTrace();
			SipPassword = "";
		}
		
		try{
			SipRealm = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_realm_key, "");
		}catch(Exception e){
			e.printStackTrace();
			SipRealm = "";
		}
		
		try{
			VideoDoorRingTone = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.preferences_videodoor_ring_tone, "None");
		}catch(Exception e){
			e.printStackTrace();
			VideoDoorRingTone = "None";
		}
		
		try{
			VideoDoorLocalMicGain = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.preferences_video_door_local_mic_gain, "0");
		}catch(Exception e){
			e.printStackTrace();
			VideoDoorLocalMicGain = "0";
		}
		
		try{
			VideoDoorLocalSpeakerGain = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.preferences_video_door_local_speaker_gain_key, "0");
		}catch(Exception e){
			e.printStackTrace();
			VideoDoorLocalSpeakerGain = "0";
		}
		
		try{
			VideoDoorLocalSpeakerVolume = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.preferences_video_door_local_speaker_volume, "70");
		}catch(Exception e){
			e.printStackTrace();
			VideoDoorLocalSpeakerVolume = "70";
		}
		
		try{
			DoorBellRingTone = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.preferences_doorbell_ringtone_key, "None");
		}catch(Exception e){
			e.printStackTrace();
			DoorBellRingTone = "DingDong1";
		}
		
		try{
			// Not read from storage: the mobile target always gets false and every other target
			// true.
			IsScreenAlwaysOn = SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE ? Boolean.FALSE.toString() : Boolean.TRUE.toString();
		}catch(Exception e){
			e.printStackTrace();
			IsScreenAlwaysOn = Boolean.TRUE.toString();
		}
		
		try{
			// The key holds text, as written by saveToFile, and is parsed back to an int here.
			ScreenOrientation = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance()).getString("ScreenOrientation", "5"));
		}catch(Exception e){
			e.printStackTrace();
			ScreenOrientation = 5;
		}
		
		try{
			// The wallpad server target always gets false; other targets read the stored boolean
			// and convert it to "true" or "false".
			IsSlaveWallpad = SmartHomeTouchMain.DEVICE_TARGET != SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER ? ((Boolean)SmartHomeTouchMain.getInstance().getPreferenceBoolean("IsSlaveWallpad", false)).toString() : Boolean.FALSE.toString();
		}catch(Exception e){
			e.printStackTrace();
			IsSlaveWallpad = Boolean.FALSE.toString();
		}
		
		try{
			IsTekNotifications = ((Boolean)SmartHomeTouchMain.getInstance().getPreferenceBoolean("IsTekNotifications", false)).toString();
		}catch(Exception e){
			e.printStackTrace();
			IsTekNotifications = Boolean.FALSE.toString();
		}
	}
	
	/**
	 * On non-mobile targets, fields missing from the file keep their defaults. Lines are applied
	 * in file order, so for a key that appears twice, the later line wins.
	 */
	private void readConfigFile() {
	    if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE) {
            loadFromPrefs();
        }
        else {
			File f = new File("/system/data/fenvotra/smarthome.conf"); 
			f.setWritable(false);
			
			
			if (f.exists()) { 
				try { 
			         FileInputStream fis = new FileInputStream(f); 
			         BufferedReader br = new BufferedReader(new 
			                 InputStreamReader(fis)); 
			         String strLine;
			         String[] split; 
					 while ((strLine = br.readLine()) != null) { 
					    // Only the property name is logged, values may hold passwords
					    Log.info("Settings ReadLine: " + strLine.split("=")[0]);

						 split = strLine.split("=");
						 
						 // A line is used only if it splits into exactly two parts.
						 // "IPAddress=a=b" gives three parts and is skipped. "WiFiPass=" gives one
						 // part, because split drops trailing empty strings, so that field keeps
						 // its previous value.
						 if (split == null || split.length != 2)
							 continue;
						 
						 String property = split[0];
						 String value = split[1];

	
						 // Key names are matched without regard to case, so "ipaddress" sets
						 // IPAddress.
						 if (property.equalsIgnoreCase("IPAddress")){
							 IPAddress = value;
						 }
						 else if (property.equalsIgnoreCase("Netmask")){
							 Netmask = value;
						 }
						 else if (property.equalsIgnoreCase("Gateway")){
							 Gateway = value;
						 }
						 else if (property.equalsIgnoreCase("Dns")){
							 Dns = value;
						 }
						 else if (property.equalsIgnoreCase("WiFiSSID")){
							 WiFiSSID = value;
						 }
						 else if (property.equalsIgnoreCase("WiFiPass")){
							 WiFiPass = value;
						 }
						 else if (property.equalsIgnoreCase("ServerIPToConnect")){
							 ServerIPToConnect = value;
						 }
						 else if (property.equalsIgnoreCase("ServerPortToConnect")){
							 ServerPortToConnect = value;
						 }
						 else if (property.equalsIgnoreCase("ServerUser")){
							 ServerUser = value;
						 }
						 else if (property.equalsIgnoreCase("ServerPass")){
							 ServerPass = value;
						 }
						 else if (property.equalsIgnoreCase("ShouldUseSipServer")){
							 ShouldUseSipServer = value;
						 }
						 else if (property.equalsIgnoreCase("ShouldUseManualNATT")){
							 ShouldUseManualNATT = value;
							}
						 else if (property.equalsIgnoreCase("PublicIpNATT")){
							 PublicIpNATT = value;
						 }
						 else if (property.equalsIgnoreCase("SipPort")){
							 SipPort = value;
						 }
						 else if (property.equalsIgnoreCase("SipDisplayName")){
							 SipDisplayName = value;
						 }
						 else if (property.equalsIgnoreCase("SipPrivateID")){
							 SipPrivateID = value;
						 }
						 else if (property.equalsIgnoreCase("SipPublicID")){
							 SipPublicID = value;
						 }
						 else if (property.equalsIgnoreCase("SipPassword")){
							 SipPassword = value;
						 }
						 else if (property.equalsIgnoreCase("SipRealm")){
							 SipRealm = value;
						 }
						 else if (property.equalsIgnoreCase("VideoDoorRingTone")){
							 VideoDoorRingTone = value;
						 }
						 else if (property.equalsIgnoreCase("VideoDoorLocalMicGain")){
							 VideoDoorLocalMicGain = value;
						 }
						 else if (property.equalsIgnoreCase("VideoDoorLocalSpeakerGain")){
							 VideoDoorLocalSpeakerGain = value;
						 }
						 else if (property.equalsIgnoreCase("VideoDoorLocalSpeakerVolume")){
							 VideoDoorLocalSpeakerVolume  = value;
						 }
						 else if (property.equalsIgnoreCase("DoorBellRingTone")){
							 DoorBellRingTone = value;
						 }
						 else if (property.equalsIgnoreCase("IsScreenAlwaysOn")){
							 IsScreenAlwaysOn = value;
						 }
						 else if (property.equalsIgnoreCase("Language")){
							 Language = value;
						 }
						 else if (property.equalsIgnoreCase("Country")){
							 Country = value;
						 }
						 else if (property.equalsIgnoreCase("IsSlaveWallpad")){
							 // The value is also mirrored into preferences, so a later
							 // loadFromPrefs sees the same flag; the wallpad server target always
							 // stores false.
							 IsSlaveWallpad = SmartHomeTouchMain.DEVICE_TARGET != SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER ? value : Boolean.FALSE.toString();
							 setPreferenceBoolean("IsSlaveWallpad", IsSlaveWallpad);
						 }
						 else if (property.equalsIgnoreCase("MaxAllowedVolume")){
							 // A value that does not parse as an int sets 50 rather than keeping
							 // the hardware-based value chosen in the constructor.
							 try
							 {
								MaxAllowedVolume = Integer.parseInt(value);
							 }
							 catch(Exception e)
							 {
								 MaxAllowedVolume = 50;
							 }
						 }
						 else if (property.equalsIgnoreCase("UserVolume")){
							 try
							 {
								 UserVolume = Integer.parseInt(value);
							 }
							 catch(Exception e)
							 {
								 UserVolume = 100;
							 }
							 
					         // The volume is applied to the device as soon as this line is read.
					         // Each stream gets UserVolume percent of its own maximum, with
					         // integer division: UserVolume 70 and a maximum of 15 give 1050 / 100
					         // = 10.
					         final AudioManager audioManager = (AudioManager) SmartHomeTouchMain.getInstance().getSystemService(Context.AUDIO_SERVICE);
							 
					         int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, UserVolume * max / 100, 0);
							 
					         max = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
					         audioManager.setStreamVolume(AudioManager.STREAM_ALARM, UserVolume * max / 100, 0);
					         
					         max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
					         audioManager.setStreamVolume(AudioManager.STREAM_RING, UserVolume * max / 100, 0);
						 }
						 else if (property.equalsIgnoreCase("ScreenOrientation")){
							 try
							 {
								 ScreenOrientation = Integer.parseInt(value);
							 }
							 catch(Exception e)
							 {
								 ScreenOrientation = 5;
							 }
						 }
						 else if (property.equalsIgnoreCase("IsTekNotifications")){
							 try
							 {
								 IsTekNotifications = value;
							 }
							 catch(Exception e)
							 {
								 IsTekNotifications = Boolean.FALSE.toString();
							 }
						 }
						 else
						 {
							 // Keys not recognised above are only logged and otherwise ignored.
							 Log.info("SmartHome2::Settings:readConfigFile::Unknown property: " + property + " with value: " + value);	 
						 }
			         } 
					 
			         br.close(); 
			         fis.close(); 
			} catch (FileNotFoundException e) { 
			        e.printStackTrace();
			} catch (IOException ex) { 
			        ex.printStackTrace();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
			else
			{
				// When the file is absent, values come from preferences, and on hardware versions
				// 4 and 5 they are then written out to create the file. Both versions are at least
				// 4, so saveToFile takes its file-writing path.
				loadFromPrefs();
				
				if (HardwareConfig.getInstance().HardwareVersion.equals("5") ||
						HardwareConfig.getInstance().HardwareVersion.equals("4"))
				{
					saveToFile();
				}
			}
        }
	}
	
	/**
	 * Posts the check to the background handler after mSec milliseconds; the constructor passes
	 * 30000. On the mobile target the task returns at once.
	 */
	public void configLanguage(long mSec){

		SmartHomeTouchMain.getInstance().BackgoundHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE){
					return;
				}
				
				String[] currentLanguageCmd = { "getprop persist.sys.language" }; 

				String currentLanguage = Shell.getInstance().run(true, currentLanguageCmd);
				
				Log.i("FENVOTRA", "Settings:: configLanguage currentLanguage: " + currentLanguage);
				
				// getprop can return empty, so this task is posted again to run 20 s later until a
				// value appears, leaving the handler thread free in between.
				if (currentLanguage.isEmpty()) {
					SmartHomeTouchMain.getInstance().BackgoundHandler.postDelayed(this, 20000);
					return;
				}
				
				// Nothing changes when the current property already starts with Language: for
				// example "pt" with Language "pt" returns here.
				if (currentLanguage.startsWith(Language))
					return;

				// Values are single-quoted so the shell passes each one to setprop as a single
				// argument.
				String[] langCmd = { 
						"setprop persist.sys.language " + shellQuote(Language),
						"setprop persist.sys.country "  + shellQuote(Country)
						};
				
				String result = Shell.getInstance().run(true, langCmd);
				Log.i("FENVOTRA", "Settings:: configLanguage result: " + result);
				
				// The device is rebooted right after the properties are set, so a language change
				// always ends in a restart.
				String[] restartCmd = { "reboot" };
				Shell.getInstance().run(true, restartCmd);
			}      
        }, mSec);
		
	}
	
	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' (close the quote,
	 * add an escaped quote, reopen). For example, it's becomes 'it'\''s', and null becomes an
	 * empty quoted argument.
	 */
	private static String shellQuote(String value) {
		if (value == null) {
			return "''";
		}
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
