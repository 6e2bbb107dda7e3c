/*
 * Models one folder device that groups child devices, and converts it to and from a
 * FolderBasedDevice XML element. toXml writes the name and zone, an idname derived from both, and
 * fixed visible and devtype values, then one self-closing device element per child map entry.
 * createFromXml restores the name, zone and child map from such an element. Every attribute value
 * goes through quote for escaping.
 */
package com.fenvotra.smarthome.android.loader.customdevices;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class FolderBasedDeviceConfig extends CustomDeviceConfig
{
	private String deviceName;
	private String zoneName;
	private String iconPath;
	/**
	 * Keys are child id names and values are display names. Because it is a HashMap, children are
	 * written in no fixed order, and a repeated id keeps only one entry.
	 */
	private Map<String,String> childDevices;
	private static String FOLDER_BASED_XML_TAG = "FolderBasedDevice";
	private static String CHILD_DEVICE_TAG = "device";
	private static String DEVICE_NAME_TAG = "name";
	private static String DEVICE_ID_NAME_TAG = "idname";
	private static String VISIBLE_TAG = "visible";
	private static String ZONE_TAG = "zone";
	private static String ICONPATH_TAG = "iconpath";
	private static String DEVTYPE_TAG = "devtype";
	
	public FolderBasedDeviceConfig()
	{
		childDevices = new HashMap<String, String>();
	}
	
	public String getDeviceName()
	{
		return deviceName;
	}
	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}
	public String getZoneName()
	{
		return zoneName;
	}
	public void setZoneName(String zoneName)
	{
		this.zoneName = zoneName;
	}
	public String getIconPath()
	{
		return iconPath;
	}
	public void setIconPath(String iconPath)
	{
		this.iconPath = iconPath;
	}
	public Map<String, String> getChildDevices()
	{
		return childDevices;
	}
	public void setChildDevices(Map<String, String> childDevices)
	{
		this.childDevices = childDevices;
	}
	
	
	@Override
	public String toXml()
	{
		StringBuffer sb = new StringBuffer();
		
		// idname joins zone and name with an underscore: zone Kitchen and name Lights give
		// idname="Kitchen_Lights".
		sb.append("<"+FOLDER_BASED_XML_TAG+" " + DEVICE_NAME_TAG + "=" + quote(deviceName) + " " + DEVICE_ID_NAME_TAG + "=" + quote(zoneName+"_"+deviceName) + " " + ZONE_TAG + "=" + quote(zoneName) + " " + VISIBLE_TAG + "=" + quote("true") + " " + DEVTYPE_TAG+"=" + quote("Custom") + ">");
		
		for (Map.Entry<String,String> entry : childDevices.entrySet()) 
		{
			String deviceName = entry.getValue();
			String deviceIdName = entry.getKey();
			sb.append("<"+CHILD_DEVICE_TAG+" " + DEVICE_ID_NAME_TAG + "=" + quote(deviceIdName) + " " + DEVICE_NAME_TAG +"=" + quote(deviceName) + "/" + ">");
		}
	
		sb.append("</"+FOLDER_BASED_XML_TAG+">");
		
		return sb.toString();
	}
	
	private static String quote(String value)
	{
		// String.valueOf turns a null field into the text null, so an unset zone is written as
		// "null" and is read back as that string.
		String s = String.valueOf(value);
		// & is replaced first, because replacing it later would turn the &lt; just produced into
		// &amp;lt;. For example, a<b"c becomes a&lt;b&quot;c.
		s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		return "\"" + s + "\"";
	}
	
	public static CustomDeviceConfig createFromXml(Element element)
	{
		FolderBasedDeviceConfig fbdc = new FolderBasedDeviceConfig();
		
		String idname = element.attributeValue(DEVICE_ID_NAME_TAG);
		String deviceName = element.attributeValue(DEVICE_NAME_TAG);
		String devtype = element.attributeValue(DEVTYPE_TAG);
		String zone = element.attributeValue(ZONE_TAG);
		
		fbdc.deviceName = deviceName;
		fbdc.zoneName = zone;
		
		// The path is relative, so only direct device children are read. A child without an
		// attribute stores null, and a repeated idname overwrites the earlier entry.
		List nodes = element.selectNodes(CHILD_DEVICE_TAG);
		
	    for (Iterator iterator = nodes.iterator(); iterator.hasNext();) 
	    {
	    	Element childelement = (Element) iterator.next();
	    	String childdeviceName = childelement.attributeValue(DEVICE_NAME_TAG);
			String childidname = childelement.attributeValue(DEVICE_ID_NAME_TAG);
	    	fbdc.childDevices.put(childidname, childdeviceName);
	    }
	    
	    return fbdc;
	}
}
