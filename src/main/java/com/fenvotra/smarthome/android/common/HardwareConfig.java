/*
 * Reads hardware settings once, when the singleton is first requested, from key=value lines in a
 * fixed config file, and keeps the defaults "1" and "10" for any key the file lacks or when the
 * file does not exist.
 */
package com.fenvotra.smarthome.android.common;

import com.fenvotra.smarthome.android.logs.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class HardwareConfig {
	private static HardwareConfig _instance = null;

	public String HardwareVersion = "1";
	public String ScreenSize = "10";

	private HardwareConfig() {
		super();
		readConfigFile();
	}

	public static HardwareConfig getInstance() {
		if (_instance == null) {
			_instance = new HardwareConfig();
		}
		return _instance;
	}

	/**
	 * Returns 0 when the version text is not an integer, e.g. "2b".
	 */
	public int getHardwareVersionInt() {
		try {
			return Integer.parseInt(HardwareVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	// ConfigFile Stuff
	private void readConfigFile() {
		File file = new File("/system/data/fenvotra/hardware.conf");
		file.setWritable(false);

		if (file.exists()) {
			try {
				FileInputStream fstream;
				fstream = new FileInputStream(file);

				String line;
				BufferedReader reader = new BufferedReader(new InputStreamReader(fstream));
				while ((line = reader.readLine()) != null) {
					Log.info("HardwareConf ReadLine: " + line);
					// Only lines with exactly one '=' count: "ScreenSize=7" splits into two parts,
					// while "a=b=c" gives three and "ScreenSize=" gives one (split drops the
					// trailing empty part), so both are ignored.
					String[] arr = line.split("=");
					if (arr != null && arr.length == 2) {
						String key = arr[0];
						String val = arr[1];
						// Keys compare case-insensitively; unknown keys are ignored, and a later
						// line for the same key overrides an earlier one.
						if (key.equalsIgnoreCase("HardwareVersion")) {
							HardwareVersion = val;
							Log.info("HardwareConf HardwareVersion: " + HardwareVersion);
						} else if (key.equalsIgnoreCase("ScreenSize")) {
							ScreenSize = val;
							Log.info("HardwareConf HardwareVersion: " + ScreenSize);
						}
					}
				}
				reader.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
