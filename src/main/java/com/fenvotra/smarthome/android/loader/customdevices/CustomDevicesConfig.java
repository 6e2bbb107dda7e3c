/*
 * Holds an ordered list of custom device configurations and converts the whole list to and from
 * one XML document. toXml wraps each entry's own toXml output in a customdevices root.
 * createFromXml parses such a document with dom4j and hands each FolderBasedDevice element under
 * that root to FolderBasedDeviceConfig.createFromXml, so the two methods round-trip that entry
 * type.
 */
package com.fenvotra.smarthome.android.loader.customdevices;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class CustomDevicesConfig
{
	
	/**
	 * Public, and getAllDevicesConfig returns this same list, so callers share it and can change
	 * it. Insertion order is the order toXml writes.
	 */
	public ArrayList<CustomDeviceConfig> customDeviceList;
	
	public CustomDevicesConfig()
	{
		customDeviceList = new ArrayList<CustomDeviceConfig>();
	}
	
	
	public void addCustomDeviceConfig(CustomDeviceConfig customDeviceConfig)
	{
		customDeviceList.add(customDeviceConfig);
	}
	
	public void removeCustomDeviceConfig(CustomDeviceConfig customDeviceConfig)
	{
		// remove matches with equals, and neither config class overrides it, so only the exact
		// instance that was added is removed. An absent one is ignored.
		customDeviceList.remove(customDeviceConfig);
	}
	
	public List<CustomDeviceConfig> getAllDevicesConfig()
	{
		return customDeviceList;
	}
	
	// Serializes to Xml, with root element of <customdevices> and the contained device configs
	public String toXml()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<customdevices>");

		for(CustomDeviceConfig cdc : customDeviceList)
		{
			sb.append(cdc.toXml());
		}
		
		sb.append("</customdevices>");
		return sb.toString();
	}
	
	// Crude Xml parsing
	public static CustomDevicesConfig createFromXml(String xml) throws DocumentException
	{
		CustomDevicesConfig cdc = new CustomDevicesConfig();
		
		ByteArrayInputStream bais  = new ByteArrayInputStream(xml.getBytes());
		SAXReader saxReader = new SAXReader();
		try
		{
			// Refuse DOCTYPE declarations so no external entities get resolved
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (SAXException e)
		{
			// Parser doesn't know the feature; go on with its defaults
		}
		// Malformed XML throws DocumentException to the caller, and no partial config is returned.
		Document document = saxReader.read(bais);
		// The absolute path matches only FolderBasedDevice elements directly under a customdevices
		// root. Other elements are skipped, and a different root gives an empty config.
		List nodes = document.selectNodes("/customdevices/FolderBasedDevice");
		
	    for (Iterator iterator = nodes.iterator(); iterator.hasNext();) 
	    {
	    	Element element = (Element) iterator.next();
	    	CustomDeviceConfig cdc2 = FolderBasedDeviceConfig.createFromXml(element);
	    	cdc.addCustomDeviceConfig(cdc2);
	    }
	    
	    return cdc;	
	}
	
	
	
}
