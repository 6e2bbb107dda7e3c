package com.fenvotra.smarthome.android.loader.customdevices;

// Common base for the custom device configurations, each one serializes itself to Xml.
public abstract class CustomDeviceConfig
{
	/**
	 * Output must be an Xml fragment that can sit inside the <customdevices> element.
	 */
	public abstract String toXml();
}
