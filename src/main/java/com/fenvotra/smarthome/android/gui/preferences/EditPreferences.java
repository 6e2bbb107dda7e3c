/*
 * Settings screen that loads its preference hierarchy from an XML resource, shows the computed
 * sunset, sunrise, sun altitude and azimuth as preference summaries, and reacts to edits. The
 * change listener is registered in onResume and removed in onPause, so edits are handled only
 * while the screen is in the foreground. Keys prefixed "RTP_" are converted and written into the
 * matching runtime parameter; location keys refresh the sun summaries; the video door IP key
 * rebuilds the SIP engine; the ring tone and screen-on keys are forwarded to their owners.
 */
package com.fenvotra.smarthome.android.gui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.automation.SunPosition;
import com.fenvotra.smarthome.android.connections.sip.SipEngine;
import com.fenvotra.smarthome.android.gui.widgets.MainMenuWidget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.parameters.RuntimeParameterIDom;
import com.fenvotra.smarthome.android.parameters.RuntimeParametersManager;

import java.math.BigDecimal;

public class EditPreferences  extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Called first time the activity is created
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before updateSunsetAndSunrise, because findPreference only finds entries once
		// this hierarchy is loaded.
		addPreferencesFromResource(R.xml.preferences);
		
		updateSunsetAndSunrise();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Setup OnSharedPreferenceChange listener
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);		
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Removes OnSharedPreferenceChange listener
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		// The full key, prefix included, is also the lookup id passed to the runtime parameters
		// manager.
		if (key.startsWith("RTP_")) {
			onRuntimeParametersChange(sharedPreferences, key);
		} else if (key.equals(getString(R.string.home_localization_lat))) {
			updateSunsetAndSunrise();			
		} else if (key.equals(getString(R.string.home_localization_long))) {
			updateSunsetAndSunrise();				
		} else if (key.equals(getString(R.string.preferences_video_door_ip))) { 
			// The widget and SIP work is posted through the application's GUI handler instead of
			// running inside this listener callback.
			SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
				public void run() {
					
					// Main menu children are destroyed before the SIP engine is reinitialised, and
					// the current widget then recreates its children.
					if (WidgetManager.getInstance().getCurrentWidget() instanceof MainMenuWidget) {
						WidgetManager.getInstance().getMainMenu().destroyAllChild();
					}
					
					SmartHomeTouchMain.getInstance().getApplicationLoader().initSipEngine();
					
					WidgetManager.getInstance().getCurrentWidget().showChild();
				}
			});
		} else if (key.equals(getString(R.string.preferences_video_door_type))) {
			
		} else if (key.equals(getString(R.string.preferences_videodoor_ring_tone))) {
			SipEngine.getInstance().updateRingTone();
		} else if (key.equals(getString(R.string.preferences_video_door_local_mic_gain))) {
			
		} else if (key.equals(getString(R.string.preferences_is_screen_always_on))) {
			String keyScreenAlwaysOn = getString(R.string.preferences_is_screen_always_on);
			
			// Reads false when the key has no stored value.
			Boolean isScreenAlwaysOn = sharedPreferences.getBoolean(keyScreenAlwaysOn, false);
			
			SmartHomeTouchMain.getInstance().setScreenAlwaysOn(isScreenAlwaysOn);
		}
	}
	
	private void updateSunsetAndSunrise() {
		// Any exception, such as a missing preference entry, is swallowed and leaves the summaries
		// as they were.
		try {
			SunPosition.getInstance().updateValuesWithCurrentTime();
			
			double sunsetDecimalHours = SunPosition.getInstance().getSunset();
			double sunriseDecimalHours = SunPosition.getInstance().getSunrise();
			
			int sunsetHours = (int)sunsetDecimalHours;
			// The fraction is truncated, not rounded, and minutes are not zero-padded: 6.5 gives 6
			// hours and 30 minutes, shown as "6h30".
			int sunsetMinutes = (int)((sunsetDecimalHours - sunsetHours) * 60);
			
			int sunriseHours = (int)sunriseDecimalHours;
			int sunriseMinutes = (int)((sunriseDecimalHours - sunriseHours) * 60);
				
			String sunsetString = ""+sunsetHours+"h"+sunsetMinutes;
			String sunriseString = ""+sunriseHours+"h"+sunriseMinutes;
			
			findPreference("sunset_time").setSummary(sunsetString);
			findPreference("sunrise_time").setSummary(sunriseString);
			
			BigDecimal altitudeRounded = new BigDecimal(SunPosition.getInstance().getAltitude());
			BigDecimal azimuthRounded = new BigDecimal(SunPosition.getInstance().getAzimuth());
			
			// Half-up rounding to two decimals, so 12.3456 becomes 12.35 before the degree sign is
			// appended.
			altitudeRounded = altitudeRounded.setScale(2, BigDecimal.ROUND_HALF_UP);
			azimuthRounded = azimuthRounded.setScale(2, BigDecimal.ROUND_HALF_UP);
			
			findPreference("sun_altitude_key").setSummary(altitudeRounded.doubleValue() + "\u00b0");
			findPreference("sun_azimuth_key").setSummary(azimuthRounded.doubleValue() + "\u00b0");
			
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Handles the event when a runtime parameter changes
	 */
	private void onRuntimeParametersChange(SharedPreferences sharedPreferences, String key) {
		// A missing parameter makes the next line throw, and that case also ends in the "Please
		// insert a number" message below.
		RuntimeParameterIDom param = RuntimeParametersManager.getInstance().getRuntimeParameter(key);
		  
		try {
			if (param.getDatatype().equals("DateTime")) {
				  
				  String value = sharedPreferences.getString(key, "");
				  // The stored value needs at least eight comma-separated fields; with fewer, the
				  // array access throws and is caught below.
				  String [] timeParts = value.split(",");
				  
				  String year = timeParts[0];
				  String month = timeParts[1];
				  String day = timeParts[2];
				  String hour = timeParts[3];
				  String minutes = timeParts[4];
				  String isEveryYear = timeParts[5];
				  String isEveryMonth = timeParts[6];
				  String isEveryday = timeParts[7];
				  
				  // A flag of "1" turns that field into the "*" wildcard, which convertToTwoDigits
				  // leaves unpadded.
				  if (isEveryYear.equals("1")) {
					  year = "*";
				  }
				  
				  if (isEveryMonth.equals("1")) {
					  month = "*";
				  }
				  
				  if (isEveryday.equals("1")) {
					  day = "*";
				  }
				  
				  month = convertToTwoDigits(month);
				  day = convertToTwoDigits(day);
				  hour = convertToTwoDigits(hour);
				  minutes = convertToTwoDigits(minutes);
				  
				  // Example: "0,3,7,9,5,1,0,1" gives year "*", month "03", day "*", hour "09" and
				  // minutes "05", so the template is "*-03-* 09:05:00 1111111".
				  String idomTimeTemplate = 
					  year	+ "-" + 
					  month + "-" +
					  day + " " +
					  hour + ":" + minutes + ":00 " +
					  "1111111";
				  
				  param.setData(idomTimeTemplate);
			  } else if (param.getDatatype().equals("OnOff")) {
				  // An absent key counts as off and stores 0.
				  boolean valueBoolean = sharedPreferences.getBoolean(key, false);
				  
				  if (valueBoolean == true) {
					  param.setValue(1);
				  } else {
					  param.setValue(0);
				  }
			  } else {
				  String value = sharedPreferences.getString(key, "");
				  
				  // Non-numeric or empty text throws NumberFormatException, which is caught below
				  // and reported to the user.
				  int intValue = Integer.parseInt(value);
				  
				  param.setValue(intValue);
			  }
			} catch (RuntimeException e) {
				SmartHomeTouchMain.getInstance().showMessage("Please insert a number");
			}
	}
	
	/**
	 * A one-character value gets a leading zero unless it is "*"; an empty string becomes "0";
	 * longer values pass through unchanged.
	 */
	private String convertToTwoDigits(String value) {
		if (value.length() <= 1) {
			if (value.equals("*")) {
				value = "*";
			} else {
				value = "0" + value;
			}
		}
		
		return value;
	}
}
