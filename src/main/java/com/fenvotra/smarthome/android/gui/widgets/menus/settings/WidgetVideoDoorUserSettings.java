/*
 * Shows the video door user preferences as a full-screen preference fragment. showChild clears the
 * current widget's views, makes this widget current, sets up a container layout with a fixed id,
 * schedules PrefsFragment into it and adds the container to the main view. PrefsFragment loads the
 * preference XML and shows the stored video door and door bell ring tones as summaries. On each
 * change it writes the choice to the shared Settings object, saves it to file and refreshes the
 * summary; the video door choice is also pushed to CallManager.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.settings;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.intercom.CallManager;

public class WidgetVideoDoorUserSettings extends Widget
{
    protected LinearLayout widgetFullLayout = new LinearLayout(SmartHomeTouchMain.getInstance());

    public WidgetVideoDoorUserSettings()
    {
        super("VideoDoorUserSettings", "Root");
    }

    @Override
    public void showChild()
    {
        // The old widget's views are removed before this widget registers itself as current and
        // adds its own container.
        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        WidgetManager.getInstance().setCurrentWidget(this);

        widgetFullLayout.setOrientation(LinearLayout.HORIZONTAL);
        widgetFullLayout.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // Container id; the fragment transaction below replaces content in the view with this same
        // id.
        int id = 0x100;
        widgetFullLayout.setId(id);

        FragmentTransaction transaction = SmartHomeTouchMain.getInstance().getFragmentManager().beginTransaction();
        PrefsFragment prefsFragment = new PrefsFragment();
        transaction.replace(id, prefsFragment);
        // commit only schedules the transaction, so adding the container to the main view
        // afterwards still gives the fragment a parent when it runs.
        transaction.commit();

        WidgetManager.getInstance().getMainView().addView(widgetFullLayout);
    }

    @Override
    public void hideChild()
    {
    }

    @Override
    public void destroyAllChild()
    {
        // Removes every view from the shared main view, including this widget's container.
        WidgetManager.getInstance().getMainView().removeAllViews();
    }

    public static class PrefsFragment extends PreferenceFragment
    {
        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.video_door_user_settings);

            final Preference ringTonePref = getPreferenceScreen().findPreference("preferences_videodoor_ring_tone");

            // The summary shows the value held in Settings, not the list's own stored value.
            ringTonePref.setSummary("Current RingTone: " + Settings.getInstance().VideoDoorRingTone);

            ringTonePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    if(preference instanceof ListPreference)
                    {
                        String ringTone = (String)newValue;

                        // Falls back to a default tone name so this handler never stores null in
                        // Settings.
                        if(ringTone == null)
                        {
                            ringTone = "DingDong1";
                        }

                        Settings.getInstance().VideoDoorRingTone = ringTone;
                        Settings.getInstance().saveToFile();

                        ringTonePref.setSummary("Current RingTone: " + Settings.getInstance().VideoDoorRingTone);

                        // Only the video door tone is forwarded to CallManager; the door bell
                        // handler below just saves it.
                        CallManager.getInstance().updateRingTone(Settings.getInstance().VideoDoorRingTone);
                    }
                    // Returning false tells the preference framework not to persist the new value
                    // itself, so the value written to Settings above is the one kept.
                    return false;
                }
            });

            final Preference doorBellRingTonePref = getPreferenceScreen().findPreference("preferences_doorbell_ringtone_key");

            doorBellRingTonePref.setSummary("Current RingTone: " + Settings.getInstance().DoorBellRingTone);

            doorBellRingTonePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    if(preference instanceof ListPreference)
                    {
                        String ringTone = (String)newValue;

                        if(ringTone == null)
                        {
                            ringTone = "DingDong1";
                        }

                        Settings.getInstance().DoorBellRingTone = ringTone;
                        Settings.getInstance().saveToFile();

                        doorBellRingTonePref.setSummary("Current RingTone: " + Settings.getInstance().DoorBellRingTone);
                    }
                    return false;
                }
            });

        }
    }
}
