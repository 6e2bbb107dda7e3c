/*
 * A Resource whose on/off state is an integer stored in SmartServer under the id from the "run"
 * parameter; nonzero means on. It observes SmartServer for that id and passes each change on to
 * its own observers.
 */
package com.fenvotra.smarthome.android.scenarios;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.resources.Resource;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import java.util.Map;

public class Scenario extends Resource implements Observer
{
	private String runId;
	
	public Scenario(String name, String id, Map<String,String> params)
	{
		this.ID = id;
		this.Name = name;		
		// Every state call below uses this id, so params must hold a "run" entry.
		this.runId = params.get("run"); 
		
		SmartServer.getInstance().addObserver(this, runId);
		
	}
	
	public void turnOn()
	{
		SmartServer.getInstance().setInt(runId, 1);
	}
	
	public void turnOff()
	{
		SmartServer.getInstance().setInt(runId, 0);
	}
	
	public boolean isTurnedOn()
	{
		int ret = SmartServer.getInstance().getInt(runId);
		return (ret != 0);
	}
	
	@Override
	public String getName()
	{
		return Name;
	}
	
	public String getIdName()
	{
		return runId;
	}
	
	public void toggle()
	{		
		// Reads, then writes, in two separate SmartServer calls. For example, a stored 5 counts as
		// on and is set to 0.
		if (isTurnedOn())
			turnOff();
		else
			turnOn();
	}
	
	@Override
	public void notifyChange(Observable.NotificationType type, String tag, Object object)
	{				
		// Forwards type, tag and object unchanged.
		notifyObservers(type, tag, object);
	}
}
