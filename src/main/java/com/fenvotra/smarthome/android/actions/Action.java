package com.fenvotra.smarthome.android.actions;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.resources.Resource;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

/**
 * Either an action of the project file (an on/off value kept by the gateway under the action id,
 * driven like a scenario), or a user rule made by WidgetUserAction: when the event resource takes
 * the trigger value, the gateway sets the value on the resource to set. A rule is sent to the
 * gateway as the text of toXmlString().
 */
public class Action extends Resource implements Observer
{
	private String type;

	// Members of a user rule
	private Resource event;
	private Resource resourceToSet;
	private String triggerValue;
	private String valueToSet;

	/**
	 * Action of the project file. Server changes of its id are relayed to this action's own
	 * observers.
	 */
	public Action(String name, String id, String type)
	{
		this.Name = name;
		this.ID = id;
		this.type = type;

		SmartServer.getInstance().addObserver(this, id);
	}

	/**
	 * User rule. A null resource is written as empty attributes.
	 */
	public Action(String type, Resource event, Resource resourceToSet, String triggerValue, String valueToSet)
	{
		this.type = type;
		this.event = event;
		this.resourceToSet = resourceToSet;
		this.triggerValue = triggerValue;
		this.valueToSet = valueToSet;
	}

	public String getType()
	{
		return type;
	}

	/**
	 * Like Scenario.toggle: reads the state from the server and writes the opposite, 1 or 0.
	 */
	public void toggle()
	{
		if (SmartServer.getInstance().getInt(ID) != 0)
			SmartServer.getInstance().setInt(ID, 0);
		else
			SmartServer.getInstance().setInt(ID, 1);
	}

	@Override
	public void notifyChange(Observable.NotificationType notificationType, String tag, Object object)
	{
		notifyObservers(notificationType, tag, object);
	}

	/**
	 * The rule as one element, e.g. for type "Event":
	 * <action type="Event" event="_Living_Lamp.state" eventid="101" trigger="1"
	 * resource="_Living_Lamp.percenttune" resourceid="102" value="50"/>
	 * event and resource are the resources' own xml names (Resource.toXmlString), eventid and
	 * resourceid their gateway ids.
	 */
	@Override
	public String toXmlString()
	{
		String ret = "<action type=\"" + escapeXmlAttribute(type) + "\"";

		ret = ret + " event=\"" + escapeXmlAttribute(event == null ? "" : event.toXmlString()) + "\"";
		ret = ret + " eventid=\"" + escapeXmlAttribute(event == null ? "" : event.getID()) + "\"";
		ret = ret + " trigger=\"" + escapeXmlAttribute(triggerValue) + "\"";

		ret = ret + " resource=\"" + escapeXmlAttribute(resourceToSet == null ? "" : resourceToSet.toXmlString()) + "\"";
		ret = ret + " resourceid=\"" + escapeXmlAttribute(resourceToSet == null ? "" : resourceToSet.getID()) + "\"";
		ret = ret + " value=\"" + escapeXmlAttribute(valueToSet) + "\"";

		ret = ret + "/>";
		return ret;
	}

	// Escape a value for use inside an xml attribute; null is written as empty
	private static String escapeXmlAttribute(String value)
	{
		if (value == null)
			return "";
		// "&" first, so the entities added by the later replacements are not escaped again.
		return value.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}
}
