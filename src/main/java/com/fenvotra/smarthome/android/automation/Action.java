package com.fenvotra.smarthome.android.automation;

import java.util.ArrayList;
import java.util.List;

/**
 * Named automation action made of child actions. By default starting or stopping it starts or
 * stops each child in order, with the same argument.
 */
public class Action {

	protected String name;

	private List<Action> children = new ArrayList<Action>();

	public Action(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addChildren(Action action) {
		children.add(action);
	}

	public List<Action> getChild() {
		return children;
	}

	public void startRun(Object obj) {
		for (Action a : children) {
			a.startRun(obj);
		}
	}

	public void stopRun(Object obj) {
		for (Action a : children) {
			a.stopRun(obj);
		}
	}
}
