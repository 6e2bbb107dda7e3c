/*
 * Click handler that, on each click, builds a new timed-program widget for the stored device and
 * shows it as a child of the stored widget.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.view.View;

import com.fenvotra.smarthome.android.devices.OnOffTimeGenericDevice;

class ProgramOpenClickListener implements View.OnClickListener
{
	
	final WidgetGenericOnOffTime owner;
	final OnOffTimeGenericDevice device;
	final Widget widget;
	
	ProgramOpenClickListener(final WidgetGenericOnOffTime owner, final OnOffTimeGenericDevice device, final Widget widget)
	{
		this.owner = owner;
		this.device = device;
		this.widget = widget;
	}
	
	public void onClick(View arg0)
	{
		WidgetTimedProgram programWidget = new WidgetTimedProgram("Programa\ufffd\ufffdo Hor\ufffdria para Rega", "", device);

		// The parent is set before showChild, so the new widget is already linked to the stored
		// widget when it is drawn.
		programWidget.setParent(widget);
		programWidget.showChild();
	}

}
