/*
 * A menu with no items: updateMenu adds nothing yet reports success, and every selection reports
 * not handled.
 */
package com.fenvotra.smarthome.android.gui.menus;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class EmptyMenu implements IMenu
{
	public boolean updateMenu(Menu menu, MenuInflater inflater)
	{
		return true;
	}

	public boolean handleMenuSelection(MenuItem item)
	{
		return false;
	}
}
