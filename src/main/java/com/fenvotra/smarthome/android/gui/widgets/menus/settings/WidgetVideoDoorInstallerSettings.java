/*
 * Installer screen for the video door's SIP and audio settings, hosted as a preference fragment in
 * a layout whose id matches the fragment transaction's container. Nothing is applied while
 * editing. destroyAllChild runs when another widget takes over: it copies the three audio
 * preferences into Settings and pushes them, with the maximum volume, to the VoipEngine. It then
 * clears the main view and posts a SIP engine re-initialisation followed by a redraw of whichever
 * widget is current by then. Every editable field hides the soft keyboard on click.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.settings;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.voip.VoipEngine;

public class WidgetVideoDoorInstallerSettings extends Widget
{
    protected LinearLayout widgetFullLayout;

    /**
     * When a widget is created it might not be a big widget which is only shown
     * on click of the small view. It could also be one that's part of the UI. For
     * this, you can use this constructor instead, a hideChild does nothing in this
     * case.
     */
    public WidgetVideoDoorInstallerSettings()
    {
        super("Settings", "Root");
        // Empty container only; its content is the PrefsFragment attached on each show.
        widgetFullLayout = new LinearLayout(SmartHomeTouchMain.getInstance());
    }


    @Override
    public void hideChild()
    {
    }

    @Override
    public void showChild()
    {
        // Destroy current widget before setting the new one
        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        WidgetManager.getInstance().setCurrentWidget(this);

        widgetFullLayout.setOrientation(LinearLayout.HORIZONTAL);
        widgetFullLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // This id must match the container id in fragTrans.replace below.
        widgetFullLayout.setId(256); // Container id for the preferences fragment

        FragmentTransaction fragTrans = SmartHomeTouchMain.getInstance().getFragmentManager().beginTransaction();
        // replace swaps out any fragment already held by the container, so showing the screen
        // again does not stack a second fragment.
        fragTrans.replace(256, new PrefsFragment());
        fragTrans.commit();

        WidgetManager.getInstance().getMainView().addView(widgetFullLayout);
    }

    @Override
    public void destroyAllChild()
    {
        // Missing preferences fall back to gain 0 and speaker volume 70. These resource keys are
        // the same ones PrefsFragment looks up for the gain and volume fields.
        Settings.getInstance().VideoDoorLocalMicGain = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.preferences_video_door_local_mic_gain,"0");
        Settings.getInstance().VideoDoorLocalSpeakerGain = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.preferences_video_door_local_speaker_gain_key,"0");
        Settings.getInstance().VideoDoorLocalSpeakerVolume = SmartHomeTouchMain.getInstance().getPreferenceString(R.string.preferences_video_door_local_speaker_volume,"70");

        // Concatenating with "" turns MaxAllowedVolume into a string, so all four arguments are
        // strings.
        VoipEngine.getInstance().updateGains("" + Settings.getInstance().MaxAllowedVolume, 
                                             Settings.getInstance().VideoDoorLocalMicGain, 
                                             Settings.getInstance().VideoDoorLocalSpeakerGain, 
                                             Settings.getInstance().VideoDoorLocalSpeakerVolume); 

        WidgetManager.getInstance().getMainView().removeAllViews();
        // Posted so the SIP engine is re-initialised only after the current switch has finished.
        // By then getCurrentWidget() returns whichever widget the caller made current, and that
        // widget is redrawn unless it has already added its views.
        SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable()
        {
            public void run()
            {
                // The SIP engine is re-initialised on every exit from this screen, whether or not
                // any field changed.
                SmartHomeTouchMain.getInstance().getApplicationLoader().initSipEngine();
                
                // The current widget may not be set
                if (WidgetManager.getInstance().getCurrentWidget() != null
                        && WidgetManager.getInstance().getMainView().getChildCount() == 0)
                {
	                WidgetManager.getInstance().getCurrentWidget().showChild();
                }

            }
        });
    }

    public static class PrefsFragment extends PreferenceFragment
    {
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Loads the installer preference layout. Every findPreference below must find an
            // EditTextPreference, because each result is cast and used without a null check.
            addPreferencesFromResource(R.xml.video_door_installer_settings);

            // This key and the port key below are literal strings; the others are resolved from
            // string resources. Each must equal a key defined in video_door_installer_settings.
            EditTextPreference preference = (EditTextPreference)findPreference("manual_natt_public_ip");
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
            
            preference = (EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.sip_server_display_name));
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
            
            preference = (EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.sip_server_public_sip_identity_key));
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
            
            preference = (EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.sip_server_private_sip_identity_key));
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
            
            preference = (EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.sip_server_password_key));
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());

            preference = (EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.sip_server_realm_key));
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());

            preference = (EditTextPreference)findPreference("sip_server_port_key");
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());

            // The three audio fields use the same resource ids that destroyAllChild reads back,
            // linking what is edited here to what is applied on exit.
            preference = (EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.preferences_video_door_local_mic_gain));
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());

            preference = (EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.preferences_video_door_local_speaker_gain_key));
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());

            preference = (EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.preferences_video_door_local_speaker_volume));
            preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());

        }
    }

    /**
     * Hide the keyboard from the underlying activity
     */
    private static void hideKeyboard()
    {
        // Sets the soft-input mode to always hidden for the whole activity window, not for a
        // single field.
        SmartHomeTouchMain.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static class HideKeyboardOnPreferenceClickListener implements Preference.OnPreferenceClickListener
    {
        public boolean onPreferenceClick(Preference preference)
        {
            Log.info("SMARTHOME:: Try to hide keyboard");
            hideKeyboard();
            // Returning false leaves the click to the preference's default handling, so the edit
            // dialog still opens.
            return false;
        }
    }
}
