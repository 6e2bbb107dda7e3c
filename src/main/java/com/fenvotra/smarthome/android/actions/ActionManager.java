/*
 * Creates one shared manager on the first getInstance call; callers then append actions, clear
 * them all, or read the list directly.
 */
package com.fenvotra.smarthome.android.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the project's actions, in the order they were added.
 */
public class ActionManager 
{	
	private List<Action> actionsList;
	private static ActionManager instance = null;

	private ActionManager()
	{
		actionsList = new ArrayList<Action>();
	}

	public static ActionManager getInstance()
	{
		if (instance == null)
			instance = new ActionManager();

		return instance;
	}

	public void addAction(Action action)
	{
		actionsList.add(action);
	}

	public void removeAllActions()
	{
		actionsList.clear();
	}

	public List<Action> getAllActions()
	{
		// The list itself is returned, not a copy, so changes made by the caller alter the
		// manager's contents.
		return actionsList;
	}
}
