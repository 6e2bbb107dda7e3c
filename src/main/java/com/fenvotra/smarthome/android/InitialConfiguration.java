/*
 * Applies stored Settings at startup. It picks whether the screen stays on from the device target
 * and configures Ethernet on standard wallpads. It then saves the network addresses to the default
 * shared preferences and copies ringtone, gain and SIP values into the VoipEngine singleton.
 * SmartHomeTouchMain.getInstance() must be non-null, because it supplies the preferences context,
 * the main activity and guiHandler.
 */
package com.fenvotra.smarthome.android;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvotra.smarthome.android.common.EthernetManager;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.intercom.CallManager;
import com.fenvotra.voip.VoipEngine;

public class InitialConfiguration {
    public static void run() {
        // Only the server and standard wallpad targets keep the screen always on; every other
        // target is set to "false", stored as a string.
        if (SmartHomeTouchMain.DEVICE_TARGET != SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER && SmartHomeTouchMain.DEVICE_TARGET != SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD) {
            Settings.getInstance().IsScreenAlwaysOn = "false";
        } else {
            Settings.getInstance().IsScreenAlwaysOn = "true";
        }
        // Ethernet is set up only for a standard wallpad on an Ethernet network, with the static
        // address values passed before start is called.
        if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD && SmartHomeTouchMain.networkType == SmartHomeTouchMain.NetworkType.ETHERNET) {
            EthernetManager.getInstance().setVariableSettings(Settings.getInstance().IPAddress, Settings.getInstance().Netmask, Settings.getInstance().Gateway, Settings.getInstance().Dns);
            EthernetManager.getInstance().start();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance());
        // commit writes synchronously, so the four keys are on disk before the engine is
        // configured; its boolean result is not checked.
        prefs.edit().putString("ipAddress", Settings.getInstance().IPAddress).putString("netmask", Settings.getInstance().Netmask).putString("dns", Settings.getInstance().Dns).putString("gateway", Settings.getInstance().Gateway).commit();
        CallManager.getInstance().updateRingTone(Settings.getInstance().VideoDoorRingTone);
        // The static target is copied before the engine instance is given its activity and
        // handler.
        VoipEngine.DEVICE_TARGET = SmartHomeTouchMain.DEVICE_TARGET;
        VoipEngine.getInstance().setMainActivity(SmartHomeTouchMain.getInstance());
        VoipEngine.getInstance().setGuiHandler(SmartHomeTouchMain.getInstance().guiHandler);
        // Any casing of "true" enables slave mode; every other value gives false, and a null field
        // would throw.
        VoipEngine.getInstance().IsSlaveWallpad = Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("true");
        // Concatenating with "" passes MaxAllowedVolume as a string, so 80 becomes "80".
        VoipEngine.getInstance().updateGains("" + Settings.getInstance().MaxAllowedVolume, Settings.getInstance().VideoDoorLocalMicGain, Settings.getInstance().VideoDoorLocalSpeakerGain, Settings.getInstance().VideoDoorLocalSpeakerVolume);
        // Each field is copied by assignment, so later changes to Settings reach the engine only
        // if run is called again.
        VoipEngine.getInstance().ShouldUseSipServer = Settings.getInstance().ShouldUseSipServer;
        VoipEngine.getInstance().ShouldUseManualNATT = Settings.getInstance().ShouldUseManualNATT;
        VoipEngine.getInstance().IPAddress = Settings.getInstance().IPAddress;
        VoipEngine.getInstance().PublicIpNATT = Settings.getInstance().PublicIpNATT;
        VoipEngine.getInstance().SipPort = Settings.getInstance().SipPort;
        VoipEngine.getInstance().SipDisplayName = Settings.getInstance().SipDisplayName;
        VoipEngine.getInstance().SipPrivateID = Settings.getInstance().SipPrivateID;
        VoipEngine.getInstance().SipPublicID = Settings.getInstance().SipPublicID;
        VoipEngine.getInstance().SipPassword = Settings.getInstance().SipPassword;
        VoipEngine.getInstance().SipRealm = Settings.getInstance().SipRealm;
    }
}
