/*
 * A lazily created singleton registry of RuntimeParameterIDom objects, each keyed by "RTP_" plus
 * the parameter's name.
 */
package com.fenvotra.smarthome.android.parameters;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class RuntimeParametersManager
{
	public static final String RUNTIME_PREFERENCES_PREFIX = "RTP_";
	
	private Map<String, RuntimeParameterIDom> parametersMap;
	private static RuntimeParametersManager instance = null;
	
	private RuntimeParametersManager()
	{
		// A TreeMap keeps the keys sorted, so getRuntimeParameters returns parameters in key
		// order.
		parametersMap = new TreeMap<String, RuntimeParameterIDom>();
	}
	
	public static RuntimeParametersManager getInstance()
	{
		if (instance == null)
			instance = new RuntimeParametersManager();
		
		return instance;
	}
	
	public void addRuntimeParameter(RuntimeParameterIDom runtimeParamater)
	{
		// A parameter named "Temp" is stored as "RTP_Temp", so getRuntimeParameter needs the
		// prefixed key. A second parameter with the same name replaces the first.
		String paramIDomID = RUNTIME_PREFERENCES_PREFIX + runtimeParamater.getName();
		parametersMap.put(paramIDomID, runtimeParamater);
	}
	
	public void removeAllRuntimeParameters()
	{
		parametersMap.clear();
	}
	
	public Collection<RuntimeParameterIDom> getRuntimeParameters()
	{
		// This is the map's live values view, so later adds and clears show through it.
		return parametersMap.values();
	}
	
	public RuntimeParameterIDom getRuntimeParameter(String idomID)
	{
		return parametersMap.get(idomID);
	}

	
}
