/*
 * Shows a settings screen inside the main view by hosting one of two preference fragments, picked
 * by the constructor flag: a user screen or an installer screen. showChild makes this widget
 * current, builds a full-size black layout and commits a fragment transaction into it.
 * destroyAllChild writes the slave-wallpad flag into Settings, saves the file and clears the main
 * view. Each fragment loads its items from an XML resource and copies values between its
 * preferences and the shared Settings singleton. It saves the file on changes and applies each
 * change at once to audio, VoIP, push registration or the language, while menu clicks open further
 * widgets parented to the current one.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.LinearLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.EthernetManager;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.lockfeatures.WidgetLockFeature;
import com.fenvotra.smarthome.android.gui.widgets.menus.cameras.WidgetCameraAdd;
import com.fenvotra.smarthome.android.gui.widgets.menus.cameras.WidgetCameraRemove;
import com.fenvotra.smarthome.android.gui.widgets.menus.settings.WidgetCleanupEvents;
import com.fenvotra.smarthome.android.gui.widgets.menus.settings.WidgetDateTimeSettings;
import com.fenvotra.smarthome.android.gui.widgets.menus.settings.WidgetEthernetSettings;
import com.fenvotra.smarthome.android.gui.widgets.menus.settings.WidgetVideoDoorInstallerSettings;
import com.fenvotra.smarthome.android.gui.widgets.menus.settings.WidgetVideoDoorUserSettings;
import com.fenvotra.smarthome.android.gui.widgets.menus.settings.WidgetWarningsSettings;
import com.fenvotra.smarthome.android.gui.widgets.menus.settings.WidgetWiFiSettings;
import com.fenvotra.smarthome.android.gui.widgets.menus.videodoors.WidgetVideoDoorAdd;
import com.fenvotra.smarthome.android.gui.widgets.menus.videodoors.WidgetVideoDoorEdit;
import com.fenvotra.smarthome.android.gui.widgets.menus.videodoors.WidgetVideoDoorRemove;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.voip.VoipEngine;

/**
 * A Widget whose whole content is a PreferenceFragment; the flag fixed at construction decides
 * which of the two nested fragments showChild puts in.
 */
public class WidgetSettings extends Widget {

    /**
     * Built once in init and reused, so every showChild sets its orientation, size, id and colour
     * again and adds it back to the main view.
     */
    protected LinearLayout widgetFullLayout;
    /**
     * True selects UserPrefsFragment, false selects InstallerPrefsFragment; it is never changed
     * after the constructor.
     */
    private boolean isUserSettings;

    /**
     * The flag is stored before init runs, and init needs SmartHomeTouchMain.getInstance() as the
     * layout's context, so this widget can only be built once the main activity exists.
     */
    public WidgetSettings(boolean _isUserSettings) {
        super("Settings", "Root");
        isUserSettings = _isUserSettings;
        init();
    }

    private void init() {
        widgetFullLayout = new LinearLayout(SmartHomeTouchMain.getInstance());
    }

    public void showChild() {

        // The widget that is current so far has its children destroyed before this one replaces
        // it, so its views are removed from the main view before the settings layout is added.
        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        WidgetManager.getInstance().setCurrentWidget(this);

        widgetFullLayout.setOrientation(LinearLayout.HORIZONTAL);
        widgetFullLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The fragment transactions below use this id as their container, so it must be set before
        // the transaction is committed and must stay equal to the value passed to replace().
        widgetFullLayout.setId(256);

        android.app.FragmentManager fragmentManager = SmartHomeTouchMain.getInstance().getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Both branches use the same container id, so only the fragment class differs between the
        // user and installer screens.
        if (isUserSettings) {
            UserPrefsFragment myPreferenceFragment = new UserPrefsFragment();
            fragmentTransaction.replace(256, myPreferenceFragment);
        }
        else {
            InstallerPrefsFragment myPreferenceFragment = new InstallerPrefsFragment();
            fragmentTransaction.replace(256, myPreferenceFragment);
        }
        // commit schedules the transaction on the main thread instead of running it here, so the
        // layout added to the main view a few lines below is in place when the fragment is
        // attached to id 256.
        fragmentTransaction.commit();

        widgetFullLayout.setBackgroundColor(Color.BLACK);

        // Added last, after the layout is fully configured; destroyAllChild undoes this by
        // removing every view from the main view.
        WidgetManager.getInstance().getMainView().addView(widgetFullLayout);
    }

    /**
     * Runs when the screen is left; it stores the checkbox state before the views go, so Settings
     * and the file agree with what the installer last set.
     */
    public void destroyAllChild() {

        // A phone stays a slave, as Settings makes it. The wall-pads read back the checkbox with key
        // "IsSlaveWallpad" (default false). It is stored in Settings as the string "true" or "false",
        // so every exit from this screen writes it to the file.
        boolean isSlaveWallPad = SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE || SmartHomeTouchMain.getInstance().getPreferenceBoolean("IsSlaveWallpad", false);
        // Boolean.toString gives exactly "true" or "false", which InstallerPrefsFragment later
        // reads back with equalsIgnoreCase("true") to set the checkbox default.
        Settings.getInstance().IsSlaveWallpad = ((Boolean)isSlaveWallPad).toString();

        // saveToFile writes the whole Settings object, so any other field changed in memory is
        // persisted here as well.
        Settings.getInstance().saveToFile();

        WidgetManager.getInstance().getMainView().removeAllViews();
    }

    /**
     * Empty, so hiding this widget leaves its layout and fragment in place.
     */
    public void hideChild() {
    }

    /**
     * User-level screen: an audio volume list plus menu items that open warnings, video door,
     * date/time and event cleanup widgets.
     */
    public static class UserPrefsFragment extends PreferenceFragment{
        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.user_headers_wallpad);

            // The summary shows the volume held in Settings, not the list's own stored value,
            // because the change listener below never lets the list store one.
            final Preference desireVolumePref = (Preference) getPreferenceScreen().findPreference("preferences_audio_volume_key");
            desireVolumePref.setSummary("Volume Actual: " + Settings.getInstance().UserVolume);
            desireVolumePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference pref,
                                                  Object newValue) {
                    if (pref instanceof ListPreference) {
                        String listPref = (String) newValue;
                        // A null value falls back to "100", the top of the percentage range used
                        // in the scaling below.
                        if (listPref == null) {
                            listPref = "100";
                        }

                        // The list values must be numeric strings; a non-numeric value makes
                        // parseInt throw before anything is saved.
                        Settings.getInstance().UserVolume = Integer.parseInt(listPref);
                        Settings.getInstance().saveToFile();
                        desireVolumePref.setSummary("Volume Actual: " + Settings.getInstance().UserVolume);

                        AudioManager mgr = (AudioManager) SmartHomeTouchMain.getInstance().getSystemService(Context.AUDIO_SERVICE);
                        int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Each stream gets the same percentage of its own maximum, with integer
                        // division: UserVolume 50 and a maximum of 15 give 50 * 15 / 100 = 750 /
                        // 100 = 7.
                        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, (Settings.getInstance().UserVolume * maxVolume) / 100, 0);
                        maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                        mgr.setStreamVolume(AudioManager.STREAM_ALARM, (Settings.getInstance().UserVolume * maxVolume) / 100, 0);
                        maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
                        mgr.setStreamVolume(AudioManager.STREAM_RING, (Settings.getInstance().UserVolume * maxVolume) / 100, 0);
                    }
                    // Returning false tells the framework not to keep the new value in the
                    // ListPreference, so Settings.UserVolume and the summary text are the only
                    // record of it.
                    return false;
                }
            });
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
            // The superclass handles the click first, then the key picks a widget; branches that
            // return true report the click as handled, the rest fall through to false.
            super.onPreferenceTreeClick(preferenceScreen, preference);

            if( preference.getKey().equals("warnings_settings_key")) {
                WidgetWarningsSettings widget = new WidgetWarningsSettings();
                widget.setParent(WidgetManager.getInstance().getCurrentWidget());
                widget.showChild();
                return true;
            }
            else if( preference.getKey().equals("video_door_user_key")) {
                WidgetVideoDoorUserSettings widget = new WidgetVideoDoorUserSettings();
                widget.setParent(WidgetManager.getInstance().getCurrentWidget());
                widget.showChild();
                return true;
            }
            else if( preference.getKey().equals("set_date_time_key")) {

                // Date and time can only be set on the two wall-pad targets; any other target,
                // such as a phone, only gets a message and no widget.
                if ((SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER) ||
                        (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD)) {
                    WidgetDateTimeSettings widget = new WidgetDateTimeSettings();
                    widget.setParent(WidgetManager.getInstance().getCurrentWidget());
                    widget.showChild();
                }
                else {
                    // Not in WallPad
                    SmartHomeTouchMain.getInstance().showMessage("These settings are accessible only on WallPad");
                }
            }
            else if (preference.getKey().equals("menu_cleanup_events")) {
                WidgetCleanupEvents menu = new WidgetCleanupEvents();
                menu.setParent(WidgetManager.getInstance().getCurrentWidget());
                // The cleanup menu is not shown directly: it is wrapped in a WidgetLockFeature
                // with this fixed string, and only the lock widget is shown, with the menu handed
                // to it.
                WidgetLockFeature widget = new WidgetLockFeature(menu, "96541");
                widget.setParent(WidgetManager.getInstance().getCurrentWidget());
                widget.showChild();
            }
            return false;
        }
    }

    /**
     * Installer-level screen: slave-wallpad, Wi-Fi, language, maximum volume and notification
     * items, plus menus for network, video doors and cameras.
     */
    public static class InstallerPrefsFragment extends PreferenceFragment{
        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.installer_headers_wallpad);

            // If the loaded XML has no item with this key, findPreference returns null and the
            // resulting exception is swallowed here, so the rest of onCreate still runs.
            try {
                // On the wall-pad server target the slave checkbox is shown but cannot be changed.
                if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER) {
                    Preference testPreference = (Preference) getPreferenceScreen().findPreference("IsSlaveWallpad");
                    testPreference.setEnabled(false);
                }

                // Any stored string other than "true", in any letter case, gives a default of
                // false.
                if (Settings.getInstance().IsSlaveWallpad.equalsIgnoreCase("true")) {
                    Preference testPreference = (Preference) getPreferenceScreen().findPreference("IsSlaveWallpad");
                    testPreference.setDefaultValue(true);
                }
                else {
                    Preference testPreference = (Preference) getPreferenceScreen().findPreference("IsSlaveWallpad");
                    testPreference.setDefaultValue(false);
                }
            }
            catch (Exception e) {
            }

            try {
                // The Wi-Fi item stays enabled only when the current network type is WIFI; on any
                // other network it is greyed out.
                if (SmartHomeTouchMain.networkType != SmartHomeTouchMain.NetworkType.WIFI) {
                    Preference testPreference = (Preference) getPreferenceScreen().findPreference("set_wifi_key");
                    testPreference.setEnabled(false);
                }
            }
            catch (Exception e) {
            }

            // Unlike the two blocks above this lookup is not inside a try, so it expects the XML
            // to contain this key.
            final Preference preferenceLanguage = (Preference) getPreferenceScreen().findPreference("preferences_language");
            preferenceLanguage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference pref,
                                                  Object newValue) {
                    if (pref instanceof ListPreference) {
                        String listPref = (String) newValue;
                        if (listPref == null) {
                            // A null selection falls back to "pt".
                            listPref = "pt";
                        }

                        // The order matters: the new language is put in Settings and saved to the
                        // file before the reboot, so it is still there when the system starts
                        // again.
                        Settings.getInstance().Language = listPref;
                        SmartHomeTouchMain.getInstance().showMessage("The System will restart to change the Language");
                        Settings.getInstance().saveToFile();
                        Settings.getInstance().configLanguage(10L);

                        try {
                            // Pauses 4000 ms between the restart message and the reboot; an
                            // interrupt only prints the stack trace and the reboot still happens.
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        EthernetManager.getInstance().rebootAndroid();
                    }
                    // Returning true lets the ListPreference keep the chosen value as well as
                    // Settings.
                    return true;
                }
            });

            final Preference preferenceMaxAllowedVolume = (Preference) getPreferenceScreen().findPreference("preferences_max_allowed_volume");
            preferenceMaxAllowedVolume.setSummary("Current Max Allowed Volume: " + Settings.getInstance().MaxAllowedVolume);
            preferenceMaxAllowedVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference pref,
                                                  Object newValue) {
                    if (pref instanceof ListPreference) {
                        String listPref = (String) newValue;
                        if (listPref == null) {
                            // A null selection falls back to "50"; as with the user volume, a
                            // non-numeric value makes parseInt throw.
                            listPref = "50";
                        }

                        Settings.getInstance().MaxAllowedVolume = Integer.parseInt(listPref);
                        Settings.getInstance().saveToFile();
                        preferenceMaxAllowedVolume.setSummary("Current Max Allowed Volume: " + Settings.getInstance().MaxAllowedVolume);

                        // The new limit goes to both the sound player and the VoIP engine; the
                        // engine gets it as a string together with the three stored video door
                        // gain and volume settings.
                        SoundPlayer.getInstance().updateVolumes();
                        VoipEngine.getInstance().updateGains("" + Settings.getInstance().MaxAllowedVolume, Settings.getInstance().VideoDoorLocalMicGain, Settings.getInstance().VideoDoorLocalSpeakerGain, Settings.getInstance().VideoDoorLocalSpeakerVolume);
                    }

                    return true;
                }
            });

            final Preference IsTekNotifications = (Preference) getPreferenceScreen().findPreference("IsTekNotifications");
            // The default comes from the stored string and is compared case-insensitively, so
            // anything but "true" gives an unchecked box by default.
            if (Settings.getInstance().IsTekNotifications.equalsIgnoreCase("true")) {

                IsTekNotifications.setDefaultValue(true);
            }
            else {

                IsTekNotifications.setDefaultValue(false);
            }
            IsTekNotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference pref,
                                                  Object newValue) {
                    if (pref instanceof CheckBoxPreference) {
                        try {
                            // Push registration changes only on the mobile target; on other
                            // targets the setting string is left as it was and only the save below
                            // runs.
                            if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE) {
                                String token = VoipEngine.getInstance().getFirebaseToken();

                                // When the token is "Unsupported" nothing is sent and the setting
                                // is not changed, but the checkbox is still set to the new value
                                // afterwards.
                                if (!token.equalsIgnoreCase("Unsupported")) {
                                    if ((Boolean) newValue) {
                                        Settings.getInstance().IsTekNotifications = "true";

                                        // Checking registers the token under the
                                        // "SetAndroidPushCredentialsTek" command and renames the
                                        // app; unchecking registers it under
                                        // "SetAndroidPushCredentials" and sets an empty app name.
                                        SmartServer.getInstance().sendCommandDataString("SetAndroidPushCredentialsTek", token);
                                        SmartHomeTouchMain.getInstance().setAppName("Técnico");
                                    } else {
                                        Settings.getInstance().IsTekNotifications = "false";

                                        SmartServer.getInstance().sendCommandDataString("SetAndroidPushCredentials", token);
                                        SmartHomeTouchMain.getInstance().setAppName("");
                                    }
                                }
                            }

                            // Runs on every target, even when nothing was changed above; an
                            // exception anywhere in the block is printed, and the checkbox is
                            // still updated after it.
                            Settings.getInstance().saveToFile();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((CheckBoxPreference)pref).setChecked((Boolean)newValue);
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {

            // The same pattern as the user screen: the superclass runs first, then the key picks
            // which widget to build, parent to the current widget and show.
            super.onPreferenceTreeClick(preferenceScreen, preference);

            if( preference.getKey().equals("ethernet_ip_address_key")) {

                // Ethernet settings are limited to the two wall-pad targets, like date/time on the
                // user screen; this branch returns true on both paths.
                if ((SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER) ||
                        (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD)) {
                    WidgetEthernetSettings widget = new WidgetEthernetSettings();
                    widget.setParent(WidgetManager.getInstance().getCurrentWidget());
                    widget.showChild();
                }
                else {
                    // Not in WallPad
                    SmartHomeTouchMain.getInstance().showMessage("These settings are accessible only on WallPad");
                }
                return true;
            }
            else if( preference.getKey().equals("video_door_installer_key")) {
                WidgetVideoDoorInstallerSettings widget = new WidgetVideoDoorInstallerSettings();
                widget.setParent(WidgetManager.getInstance().getCurrentWidget());
                widget.showChild();
                return true;
            }
            else if( preference.getKey().equals("menu_videodoors_add")) {
                // The video door and camera widgets each get a title and an empty second argument,
                // and each becomes a child of the current widget.
                WidgetVideoDoorAdd vd_config = new WidgetVideoDoorAdd("Add VideoDoor", "");
                vd_config.setParent(WidgetManager.getInstance().getCurrentWidget());
                vd_config.showChild();
                return true;
            }
            else if( preference.getKey().equals("menu_videodoors_edit")) {
                WidgetVideoDoorEdit vd_config = new WidgetVideoDoorEdit("Edit VideoDoor", "");
                vd_config.setParent(WidgetManager.getInstance().getCurrentWidget());
                vd_config.showChild();
                return true;
            }
            else if( preference.getKey().equals("menu_videodoors_remove")) {
                WidgetVideoDoorRemove vd_config = new WidgetVideoDoorRemove("Remove VideoDoor", "");
                vd_config.setParent(WidgetManager.getInstance().getCurrentWidget());
                vd_config.showChild();
                return true;
            }
            else if( preference.getKey().equals("menu_cameras_add_camera")) {
                WidgetCameraAdd cam_config = new WidgetCameraAdd("Add Camera", "");
                cam_config.setParent(WidgetManager.getInstance().getCurrentWidget());
                cam_config.showChild();
                return true;
            }
            else if( preference.getKey().equals("menu_cameras_remove_camera")) {
                WidgetCameraRemove cam_config = new WidgetCameraRemove("Remove Camera", "");
                cam_config.setParent(WidgetManager.getInstance().getCurrentWidget());
                cam_config.showChild();
                return true;
            }
            else if( preference.getKey().equals("set_wifi_key")) {
                // The Wi-Fi widget is shown here, but this branch falls through and returns false.
                WidgetWiFiSettings widget = new WidgetWiFiSettings();
                widget.setParent(WidgetManager.getInstance().getCurrentWidget());
                widget.showChild();
            }
            else if( preference.getKey().equals("preferences_language")) {

            }
            // Reached by the Wi-Fi and language branches and by any key not listed above.
            return false;
        }
    }
}
