/*
 * Describes one runtime parameter. Its value is read and written through the SmartServer singleton
 * under idname, while name, description and datatype are kept locally.
 */
package com.fenvotra.smarthome.android.parameters;

import com.fenvotra.smarthome.android.smartserver.SmartServer;

public class RuntimeParameterIDom
{
	public static final String DATE_TIME = "DateTime";
	public static final String ON_OFF = "OnOff";
	
	String idname; 
	String desc;
	String datatype;
	String name;
	
	public RuntimeParameterIDom(String _name, String _idname, String _desc, String _datatype)
	{
		name = _name;
		desc = _desc;
		datatype = _datatype;
		idname = _idname;
	}
	
	public void setValue(int value)
	{
		// Values are not cached here: each get or set goes straight to SmartServer. The int and
		// String accessors use the same idname key.
		SmartServer.getInstance().setInt(idname, value);
	}
	
	public int  getValue()
	{
		return SmartServer.getInstance().getInt(idname);
	}

	public void setData(String value)
	{
		SmartServer.getInstance().setString(idname, value);
	}

	public String  getData()
	{
		return SmartServer.getInstance().getString(idname);
	}
	
	public String getDescription()
	{
		return desc;
	}
	
	public String getDatatype()
	{
		return datatype;
	}
	
	public String getName()
	{
		return name;
	}
}
