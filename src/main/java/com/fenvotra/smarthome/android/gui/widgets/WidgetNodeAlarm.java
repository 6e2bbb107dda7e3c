/*
 * An alarm node that opens its only child directly when it has exactly one, and otherwise shows
 * its grid like any WidgetNode.
 */
package com.fenvotra.smarthome.android.gui.widgets;

public class WidgetNodeAlarm extends WidgetNode
{
	public WidgetNodeAlarm(String label, String description, int imageId)
	{
		super(label, description, imageId, null, false);
	}

	public void showChild()
	{
		if (childList.size() == 1)
		{
			Widget w = childList.get(0);
			w.setParent(WidgetManager.getInstance().getCurrentWidget());
			w.showChild();
		}
		else
		{
			super.showChild();
		}
	}
}
