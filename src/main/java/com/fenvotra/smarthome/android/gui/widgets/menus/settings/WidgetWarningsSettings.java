/*
 * Shows the warnings preference screen in the same way as the video door settings widget.
 * showChild clears the current widget, becomes current, schedules PrefsFragment into a container
 * layout and adds the container to the main view. PrefsFragment loads the warnings preference XML
 * and attaches a HideKeyboardOnPreferenceClickListener to each of the three e-mail address fields.
 * Clicking one of those fields sets the activity window's soft input mode to always hidden.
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
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.logs.Log;

public class WidgetWarningsSettings extends Widget
{
    protected LinearLayout widgetFullLayout = new LinearLayout(SmartHomeTouchMain.getInstance());

    public WidgetWarningsSettings()
    {
        super("EthernetSettings", "Root");
    }

    @Override
    public void showChild()
    {
        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        WidgetManager.getInstance().setCurrentWidget(this);

        widgetFullLayout.setOrientation(LinearLayout.HORIZONTAL);
        widgetFullLayout.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // Container id for the fragment. It must match the id passed to transaction.replace below.
        int id = 0x100;
        widgetFullLayout.setId( id );

        FragmentTransaction transaction = SmartHomeTouchMain.getInstance().getFragmentManager().beginTransaction();
        PrefsFragment prefsFragment = new PrefsFragment();
        transaction.replace(id, prefsFragment);
        // commit schedules the transaction rather than running it at once, so the container can
        // still be added to the main view below before the fragment is placed.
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
        // Clears the shared main view; the next widget's showChild calls this on the current
        // widget before adding its own views.
        WidgetManager.getInstance().getMainView().removeAllViews();
    }

    public static class PrefsFragment extends PreferenceFragment
    {
        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // After the XML is loaded, each of the three e-mail fields is looked up by its
            // string-resource key and given its own listener instance, which holds no state.
            addPreferencesFromResource(R.xml.warnings_settings);
            ((EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.preference_your_email_address_1_key))).setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
            ((EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.preference_your_email_address_2_key))).setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
            ((EditTextPreference)findPreference(SmartHomeTouchMain.getInstance().getString(R.string.preference_your_email_address_3_key))).setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
        }
    }

    public static class HideKeyboardOnPreferenceClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(final Preference preference)
        {
            Log.info("SMARTHOME:: Try to hide keyboard");
            hideKeyboard();
            // Returning false leaves the click unhandled, so the preference still opens its edit
            // dialog as usual.
            return false;
        }
    }

    private static void hideKeyboard()
    {
        // Changes the window's soft input mode rather than dismissing the keyboard directly,
        // asking for the keyboard to stay hidden when the window gets focus.
        SmartHomeTouchMain.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
