/*
 * Supplies the cameras screen's options menu with add and remove camera items. Each selection
 * builds the matching camera widget, titled with the localized config string, makes it a child of
 * the widget WidgetManager currently shows, and shows it; unhandled ids return false.
 */
package com.fenvotra.smarthome.android.gui.menus;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.menus.cameras.WidgetCameraAdd;
import com.fenvotra.smarthome.android.gui.widgets.menus.cameras.WidgetCameraRemove;

public class CamerasMenu implements IMenu
{
	public boolean updateMenu(Menu menu, MenuInflater inflater)
	{
        inflater.inflate(R.menu.cameras_menu, menu);

		return true;
	}

	public boolean handleMenuSelection(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_cameras_add_camera:
				// The same localized string is passed as both constructor arguments.
				String name = SmartHomeTouchMain.getInstance().getString( R.string.menu_widget_config );
                Widget widget = new WidgetCameraAdd( name, name );

                widget.setParent( WidgetManager.getInstance().getCurrentWidget() );
                widget.showChild();

                return true;

            case R.id.menu_cameras_remove_camera:
                // name and widget are reassigned rather than redeclared because every case of a
                // Java switch shares one scope with the add case above.
                name = SmartHomeTouchMain.getInstance().getString( R.string.menu_widget_config );
                widget = new WidgetCameraRemove( name, name );

                widget.setParent( WidgetManager.getInstance().getCurrentWidget() );
                widget.showChild();

                return true;
		}

		return false;	
	}
}
