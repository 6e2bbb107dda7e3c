/*
 * A video door node that watches the event log and switches its tile to a notification icon when a
 * not-accepted video door call or a door bell alert is logged. The next click restores the regular
 * icon and opens a filtered event list instead of the children. Later clicks open the single child
 * directly, or the grid when there are zero or several children. getChild finds the child widget
 * bound to a given VideoDoor.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.eventlog.EventLog;
import com.fenvotra.smarthome.android.eventlog.EventLogManager;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

import java.util.ArrayList;
import java.util.List;

public class WidgetNodeVideoDoors extends WidgetNode implements Observer
{
	public WidgetNodeVideoDoors(String label, String description, int imageId)
	{
		super(label, description, imageId, null, false);
		EventLogManager.getInstance().addObserver(this);
	}

	public void showChild()
	{
		if (hasNewNotAcceptedCalls)
		{
			changeToRegularIcon();
			this.showEventLogList();
			// Cleared after opening the list, so only the first click after an alert shows it.
			hasNewNotAcceptedCalls = false;
		}
		else
		{
			if (childList.size() == 1)
			{
				Widget w = childList.get(0);
				// The child's parent is the widget current before this click, so leaving the child
				// goes back there rather than to this node.
				w.setParent(WidgetManager.getInstance().getCurrentWidget());
				w.showChild();
			}
			else
			{
				super.showChild();
			}
		}
	}

	private void showEventLogList()
	{
		List<String> eventLogFilter = new ArrayList<String>();
		eventLogFilter.add("VideoDoorAccepted");
		eventLogFilter.add("VideoDoorNotAccepted");
		eventLogFilter.add("DoorBellAlert");
		WidgetEventList eventLogWidget = new WidgetEventList(
				"Historio de Eventos de Video Porteiro", "", eventLogFilter);
		eventLogWidget.setParent(this);
		eventLogWidget.showChild();
	}

	/**
	 * Set by notifyChange and consumed by the next showChild.
	 */
	private boolean hasNewNotAcceptedCalls = false;

	@Override
	public void notifyChange(Observable.NotificationType nType, String object, Object arg)
	{
		if (object.equalsIgnoreCase("EventLog"))
		{
			EventLog log = (EventLog) arg;
			// The not-accepted call matches any type containing that text, case-sensitively; the
			// bell alert needs an exact, case-insensitive match.
			if (log.getType().contains("VideoDoorNotAccepted")
					|| log.getType().equalsIgnoreCase("DoorBellAlert"))
			{
				hasNewNotAcceptedCalls = true;
				// The icon change is posted to the GUI handler so the view is only touched on the
				// GUI thread.
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						changeToNotificationIcon();
					}
				});
			}
		}
	}

	private void changeToNotificationIcon()
	{
		this.changeIcon(ApplicationLoader.IconVideodoorNewEvent);
	}

	private void changeToRegularIcon()
	{
		this.changeIcon(ApplicationLoader.IconVideodoor);
	}

	public WidgetVideoDoor getChild(VideoDoor videoDoorDevice)
	{
		WidgetVideoDoor ret = null;

		for (Widget w : childList)
		{
			if (w instanceof WidgetVideoDoor)
			{
				WidgetVideoDoor currentChild = (WidgetVideoDoor) w;
				// Reference comparison: the child must hold the same VideoDoor instance; null is
				// returned when no child matches.
				if (currentChild.device == videoDoorDevice)
				{
					ret = currentChild;
					break;
				}
			}
		}

		return ret;
	}
}
