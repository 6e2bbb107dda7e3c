/*
 * An observable node in a tree of named resources, with links up to a parent and down to children.
 * Its type, mode and datatype strings default to a readable int variable. toString builds a dotted
 * path from the parent: a device's zone path and name, or a scenario's name, followed by this
 * resource's name.
 */
package com.fenvotra.smarthome.android.resources;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.scenarios.Scenario;

import java.util.ArrayList;
import java.util.List;

public class Resource extends Observable 
{
	public String Name;
	public String ID;

	protected String resourceType = "VariableDeviceResource";  
	protected String resourceMode = "readable";
	protected String resourceDatatype = "int";	
	
	protected List<Resource> childResources = new ArrayList<Resource>();
	
	protected Resource parent = null;
	
	public Resource()
	{
	}
	
	public String getName()
	{
		return Name;
	}
	
	public void setName(String name)
	{
		this.Name = name;
	}
	
	public String getID()
	{
		return ID;
	}
	
	public void setID(String ID) 
	{
		this.ID = ID;
	}

	public String getResourceMode() 
	{
		return resourceMode;
	}

	public void setResourceMode(String resourceMode) 
	{
		this.resourceMode = resourceMode;
	}
	
	public String getResourceDatatype() 
	{
		return resourceDatatype;
	}

	public void setResourceDatatype(String resourceDatatype) 
	{
		this.resourceDatatype = resourceDatatype;
	}

	public void setParent(Resource parent)
	{
		this.parent = parent;
	}
	
	public Resource getParent()
	{
		return parent;
	}
	
	public void setResourceType(String resourceType)
	{
		this.resourceType = resourceType;
	}

	public String getResourceType()
	{
		return resourceType;
	}

	@Override
	public String toString()
	{
		// With no parent, or a parent that is neither Device nor Scenario, Name "Level" gives
		// "/Unknown.Level".
		String pathstr = "/";
		String resPrefix = "Unknown"; 
		
		if (parent != null)
		{
			if (parent instanceof Device)
			{	
				// The zone path is joined straight to the device name, so any separator must come
				// from getPath.
				pathstr = ((Device) parent).getZone().getPath();
				resPrefix = ((Device) parent).getName();				
			}
			else if (parent instanceof Scenario)
			{
				resPrefix = ((Scenario) parent).getName();			
				// Under a scenario named "Night", Name "Run" gives "Scenario::Night.Run".
				pathstr = "Scenario::" ;
			}
		}			
		
		return pathstr + resPrefix + "." + Name;
	}
	
	public String toXmlString()
	{
		String str = toString(); 
		// Only '/' is replaced; colons and dots stay as they are.
		str = str.replace('/', '_');
		
		return str;
	}
	
	public void addChild(Resource res)
	{
		// The back link is set before adding, so the parent and the child list agree. Adding the
		// same child twice lists it twice.
		res.setParent(this);
		childResources.add(res);
	}
	
	public List<Resource> getChildResources()
	{
		return childResources;
	}
}
