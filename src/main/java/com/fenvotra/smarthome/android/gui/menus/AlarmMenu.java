/*
 * Supplies the alarm screen's options menu: updateMenu inflates the alarm menu resource, and
 * handleMenuSelection opens the police-number configuration widget as a child of whichever widget
 * WidgetManager currently shows.
 */
package com.fenvotra.smarthome.android.gui.menus;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.menus.alarm.WidgetChangePoliceNumber;

public class AlarmMenu implements IMenu
{
	public boolean updateMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.alarm_menu, menu);

		return true;
	}

	public boolean handleMenuSelection(MenuItem item)
	{
		// Only the police-number item is handled; any other id falls through to return false,
		// which reports the selection as not consumed.
		switch (item.getItemId())
		{
			case R.id.menu_alarm_config_police_number:
				// Open the police number configuration.
				String name = SmartHomeTouchMain.getInstance().getString( R.string.menu_widget_config );
				Widget widget = new WidgetChangePoliceNumber( name, name );

				// The parent is read from WidgetManager at selection time, so the new widget hangs
				// under whatever widget is on screen when the item is tapped.
				widget.setParent( WidgetManager.getInstance().getCurrentWidget() );
				widget.showChild();

				return true;
		}

		return false;
	}
}
