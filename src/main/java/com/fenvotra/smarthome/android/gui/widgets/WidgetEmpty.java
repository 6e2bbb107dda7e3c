/*
 * A widget with no views of its own, whose show, hide and destroy calls all do nothing.
 */
package com.fenvotra.smarthome.android.gui.widgets;

public class WidgetEmpty extends Widget
{
	
	public WidgetEmpty(String widgetText, String widgetDescription)
	{
		super(widgetText, widgetDescription);
	}

	@Override
	public void destroyAllChild() {}
	
	@Override
	public void hideChild() {}

	@Override
	public void showChild() {}

}
