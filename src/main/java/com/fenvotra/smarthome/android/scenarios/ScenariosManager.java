/*
 * A lazily created singleton list of Scenario objects, kept in insertion order. getScenarios
 * returns the live list.
 */
package com.fenvotra.smarthome.android.scenarios;

import java.util.ArrayList;
import java.util.List;

public class ScenariosManager 
{	
	private List<Scenario> scenariosList;
	private static ScenariosManager instance = null;

	private ScenariosManager()
	{
		scenariosList = new ArrayList<Scenario>();
	}

	public static ScenariosManager getInstance()
	{
		if (instance == null)
			instance = new ScenariosManager();

		return instance;
	}

	public void addScenario(Scenario scenario)
	{
		scenariosList.add(scenario);

	}

	public void removeAllScenarios()
	{
		scenariosList.clear();
	}

	public List<Scenario> getScenarios()
	{
		return scenariosList;
	}

	public void stopAllScenarios()
	{
		// Writes 0 to each scenario's run id; a scenario added twice is turned off twice.
		for(Scenario s : scenariosList)
		{
			s.turnOff();
		}
	}

}
