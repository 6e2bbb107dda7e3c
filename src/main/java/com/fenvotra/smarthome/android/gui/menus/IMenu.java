package com.fenvotra.smarthome.android.gui.menus;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Interface for each menu.
 * 
 */
public interface IMenu
{
	/**
	 * When a menu must be displayed, this function is called so the menu can populate the items. 
	 * 
	 * @param   menu	The menu to be populated
	 * @param   inflater The menu inflater
	 * @return  True if successful, false otherwise.
	 */
	public boolean updateMenu( Menu menu, MenuInflater inflater);
	
	/**
	 * Here is where the menu selection must be handled. 
	 * For each menu item populated, it's action should be made here.
	 *  
	 * @param   item	The menu item to handle.
	 * @return  True if successful, false otherwise.
	 */
	public boolean handleMenuSelection(MenuItem item);
}
