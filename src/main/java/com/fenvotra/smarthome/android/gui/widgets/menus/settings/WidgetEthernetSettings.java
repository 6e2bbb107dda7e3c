/*
 * Edits the static network settings through a preference fragment and applies them when the screen
 * is left. showChild hosts the fragment in a layout whose id matches the transaction container.
 * destroyAllChild runs when another widget takes over; it reads the four saved strings, replaces
 * any unparsable one with a built-in default, copies them into Settings and saves that to file. It
 * then pushes them to the server or the EthernetManager, or on Wi-Fi reconnects to the saved
 * access point. convertIpV4ToBytes turns a dotted string into four bytes and returns all zeros
 * when parsing fails.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.EthernetManager;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.common.WiFiManager;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServerManager;

public class WidgetEthernetSettings extends Widget
{
	protected LinearLayout widgetFullLayout;

	/**
	 * When a widget is created it might not be a big widget which is only shown
	 * on click of the small view. It could also be one that's part of the UI. For
	 * this, you can use this constructor instead, a hideChild does nothing in this
	 * case.
	 */
	public WidgetEthernetSettings()
	{
		super("EthernetSettings", "Root");
    	// An empty layout only; its content comes from PrefsFragment each time showChild runs.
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
		// This id must match the container id passed to fragTrans.replace below.
		widgetFullLayout.setId(256); // Container id for the preferences fragment

        FragmentManager fragMang = SmartHomeTouchMain.getInstance().getFragmentManager();
		FragmentTransaction fragTrans = fragMang.beginTransaction();
		// replace swaps out any fragment already held by the container, so repeated shows leave a
		// single settings fragment.
		fragTrans.replace(256, new PrefsFragment());
		fragTrans.commit();

		WidgetManager.getInstance().getMainView().addView(widgetFullLayout);
	}

	@Override
	public void destroyAllChild()
	{

		// Leaving the screen is what applies the settings; there is no separate save button.
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance());

		String ipAddressDefault = "192.168.1.56";
		// The keys read here must match the ones PrefsFragment looks up, or edits made there are
		// never read back.
		String ipAddress=mPrefs.getString("ipAddress",ipAddressDefault);

		String netmaskDefault = "255.255.0.0";
		String netmask=mPrefs.getString("netmask",netmaskDefault);

		String dnsDefault = "8.8.8.8";
		String dns=mPrefs.getString("dns",dnsDefault);

		String gatewayDefault = "192.168.1.1";
		String gateway=mPrefs.getString("gateway",gatewayDefault);

        byte[] addr1 = convertIpV4ToBytes(ipAddress);
        byte[] addr2 = convertIpV4ToBytes(netmask);
        byte[] addr3 = convertIpV4ToBytes(gateway);
        byte[] addr4 = convertIpV4ToBytes(dns);

		// Check if there is a configuration
		if (addr1[0] == 0)
		{
			addr1[0] = (byte) 192;
			addr1[1] = (byte) 168;
			addr1[2] = (byte) 1;
			addr1[3] = (byte) 56;

			ipAddress = "192.168.1.56";
			// commit writes synchronously, so the corrected value is already stored when the
			// fragment next loads it.
			mPrefs.edit().putString("ipAddress", ipAddress).commit();
		}

		if (addr2[0] == 0)
		{
			addr2[0] = (byte) 255;
			addr2[1] = (byte) 255;
			addr2[2] = (byte) 0;
			addr2[3] = (byte) 0;

			netmask = "255.255.0.0";
			mPrefs.edit().putString("netmask", netmask).commit();
		}


		if (addr3[0] == 0)
		{
			addr3[0] = (byte) 192;
			addr3[1] = (byte) 168;
			addr3[2] = (byte) 1;
			addr3[3] = (byte) 1;

			gateway = "192.168.1.1";
			mPrefs.edit().putString("gateway", gateway).commit();
		}


		if (addr4[0] == 0)
		{
			addr4[0] = (byte) 8;
			addr4[1] = (byte) 8;
			addr4[2] = (byte) 8;
			addr4[3] = (byte) 8;

			dns = "8.8.8.8";
			mPrefs.edit().putString("dns", dns).commit();
		}


		// Settings receives the strings after any default correction, so it matches the byte
		// arrays sent below.
		Settings.getInstance().IPAddress = ipAddress;
		Settings.getInstance().Netmask = netmask;
		Settings.getInstance().Gateway = gateway;
		Settings.getInstance().Dns = dns;

		Settings.getInstance().saveToFile();

		// Addresses are applied only on the Ethernet path; on any other network type they are
		// saved, and the only other step is a Wi-Fi reconnect.
		if (SmartHomeTouchMain.networkType == SmartHomeTouchMain.NetworkType.ETHERNET)
        {
            // On a WallPad server the settings are applied on the server side
            if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER)
            {
                // The server variant takes the raw four-byte arrays, while the local
                // EthernetManager below takes the dotted strings.
                SmartServerManager.getInstance().getActiveSmartServer().setNetworkSettingsOnServer(addr1, addr2, addr3, addr4);
            }
            else
            {
                EthernetManager.getInstance().setSettings(ipAddress, netmask, gateway, dns);
            }
		}
		else
		{
			WifiManager wifiManager = (WifiManager) SmartHomeTouchMain.getInstance().getSystemService(Context.WIFI_SERVICE);

			// If there is a network in settings, then force a connection
			if (!Settings.getInstance().WiFiSSID.equals(""))
			{
				try
				{
					// Connection failures are printed and otherwise ignored, so the screen still
					// closes.
					WiFiManager.connectToAP(Settings.getInstance().WiFiSSID, Settings.getInstance().WiFiPass, wifiManager);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		WidgetManager.getInstance().getMainView().removeAllViews();

	}

	public static class PrefsFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.ethernet_settings);

			EditTextPreference preference = (EditTextPreference)findPreference("ipAddress");
			// Each of the four address fields gets the same listener, so the soft keyboard is
			// hidden when its field is clicked.
			preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
			
			preference = (EditTextPreference)findPreference("netmask");
			preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
			
			preference = (EditTextPreference)findPreference("dns");
			preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
			
			preference = (EditTextPreference)findPreference("gateway");
			preference.setOnPreferenceClickListener(new HideKeyboardOnPreferenceClickListener());
		}
	}
	
	/**
	 * Hide the keyboard from the underlying activity
	 */
	private static void hideKeyboard()
	{
		// Sets the soft-input mode of the whole activity window, not of a single field.
		SmartHomeTouchMain.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public static class HideKeyboardOnPreferenceClickListener implements Preference.OnPreferenceClickListener
	{
		public boolean onPreferenceClick(Preference preference)
		{
			Log.info("SMARTHOME:: Try to hide keyboard");
			hideKeyboard();
			// Returning false leaves the click unhandled, so the preference still opens its edit
			// dialog.
			return false;
		}
		
	}

	public static byte[] convertIpV4ToBytes(String ip)
	{
		// split takes a regex, so the dot is escaped. A string with four parts is parsed; any
		// other count skips parsing and returns the zeroed array.
		String[] bytes = ip.split("\\.");
		byte[] ipadd = new byte[4];
		if (bytes.length ==4)
		{
			try
			{
				for (String part : bytes)
				{
					int value = Integer.parseInt(part);
					// Every part is range-checked before any byte is written.
					if (value < 0 || value > 255)
					{
						throw new NumberFormatException(part);
					}
				}
				// Values 128 to 255 wrap to negative bytes in the cast but keep the same bit
				// pattern; for example, 192 becomes -64.
				ipadd[0] = (byte) Integer.parseInt(bytes[0]);
				ipadd[1] = (byte) Integer.parseInt(bytes[1]);
				ipadd[2] = (byte) Integer.parseInt(bytes[2]);
				ipadd[3] = (byte) Integer.parseInt(bytes[3]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// On any parse failure, including a non-numeric part, a fresh zero array is
				// returned.
				ipadd = new byte[4];
			}
		}
		return ipadd;
	}}
