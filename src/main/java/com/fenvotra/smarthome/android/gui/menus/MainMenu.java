/*
 * Builds the main options menu for the current device target and acts on its items. updateMenu
 * picks one of three menu resources by SmartHomeTouchMain.DEVICE_TARGET; if the target matches
 * none of them nothing is inflated, but true is still returned. handleMenuSelection opens info,
 * settings, startup or camera widgets as children of the current widget, toggles and saves screen
 * orientation, or exits. Installer settings, and exit on wallpad targets, are placed behind lock
 * widgets built with a fixed code. Unhandled ids return false.
 */
package com.fenvotra.smarthome.android.gui.menus;

import android.content.pm.ActivityInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.WidgetStartup;
import com.fenvotra.smarthome.android.gui.widgets.lockfeatures.WidgetLockFeature;
import com.fenvotra.smarthome.android.gui.widgets.lockfeatures.WidgetLockFeatureRunnable;
import com.fenvotra.smarthome.android.gui.widgets.menus.WidgetInfo;
import com.fenvotra.smarthome.android.gui.widgets.menus.WidgetSettings;
import com.fenvotra.smarthome.android.gui.widgets.menus.cameras.WidgetCameraAdd;
import com.fenvotra.smarthome.android.gui.widgets.menus.cameras.WidgetCameraRemove;

public class MainMenu implements IMenu
{
	public boolean updateMenu(Menu menu, MenuInflater inflater)
	{
		if ( SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE )
		{
			inflater.inflate(R.menu.main_menu, menu);
		}
		else if ( SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD )
		{
			inflater.inflate(R.menu.main_menu_wallpad, menu);
		}
		else if ( SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER )
		{
			inflater.inflate(R.menu.main_menu_wallpad_server, menu);
		}

		return true;
	}

	public boolean handleMenuSelection(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_main_info:
				Widget widget = new WidgetInfo();

				widget.setParent( WidgetManager.getInstance().getCurrentWidget() );
				widget.showChild();

				return true;

			case R.id.menu_main_settings:
				// The user settings entry passes true here, and the installer entry below passes
				// false; WidgetSettings decides what that flag changes.
				WidgetSettings settings = new WidgetSettings( true );

				settings.setParent( WidgetManager.getInstance().getCurrentWidget() );
				settings.showChild();

				return true;

			case R.id.menu_main_installer_settings:
				settings = new WidgetSettings(false);
				settings.setParent(WidgetManager.getInstance().getCurrentWidget());
				
				// The installer settings widget is built and parented but not shown. It is handed
				// to the lock widget, and the lock widget is what gets shown.
				WidgetLockFeature settingsLock = new WidgetLockFeature(settings, "729183");
				
				settingsLock.setParent(WidgetManager.getInstance().getCurrentWidget());
				settingsLock.showChild();

				return true;

			case R.id.menu_main_startup:
				// On the wallpad server target this item opens nothing but is still reported as
				// handled.
				if ( SmartHomeTouchMain.DEVICE_TARGET != SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER )
				{
					widget = new WidgetStartup( "Startup", "Startup", false, true );

					widget.setParent( WidgetManager.getInstance().getCurrentWidget() );
					widget.showChild();
				}

				return true;

			case R.id.menu_main_landscape_portait_screen:
				// Landscape switches to portrait; any other stored value, portrait or not,
				// switches to landscape.
				if ( Settings.getInstance().ScreenOrientation ==  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE )
				{
					Settings.getInstance().ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
				else
				{
					Settings.getInstance().ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}

				// The new value is written to the settings file first and then applied to the
				// activity, so it both persists and takes effect at once.
				Settings.getInstance().saveToFile();
				SmartHomeTouchMain.getInstance().setRequestedOrientation( Settings.getInstance().ScreenOrientation );

				return true;

            // Camera item ids are matched here just as in CamerasMenu, so a main menu resource
            // that carries them gets the same add and remove behavior.
            case R.id.menu_cameras_add_camera:
                String name = SmartHomeTouchMain.getInstance().getString( R.string.menu_widget_config );
                widget = new WidgetCameraAdd( name, name );

                widget.setParent( WidgetManager.getInstance().getCurrentWidget() );
                widget.showChild();

                return true;

            case R.id.menu_cameras_remove_camera:
                name = SmartHomeTouchMain.getInstance().getString( R.string.menu_widget_config );
                widget = new WidgetCameraRemove( name, name );

                widget.setParent( WidgetManager.getInstance().getCurrentWidget() );
                widget.showChild();

                return true;

			case R.id.menu_main_exit:
				// On both wallpad targets exit needs the lock widget's code, and the runnable it
				// runs turns the watchdog system setting off before finishing the activity. The
				// mobile target finishes directly and leaves that setting untouched.
				if ( SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER ||
					 SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD )
				{
					Runnable runnable = new Runnable()
					{
						public void run()
						{
							// Settings.System values are written through the activity's content
							// resolver, and Android only allows this with the write-settings
							// permission.
							android.provider.Settings.System.putString(SmartHomeTouchMain.getInstance().getContentResolver(), "com.fenvotra.smarthome.android.watchdog.state", "off");
							SmartHomeTouchMain.getInstance().finish();
						}
					};

					WidgetLockFeatureRunnable lockWidget = new WidgetLockFeatureRunnable( runnable, "11993377" );
					lockWidget.setParent( WidgetManager.getInstance().getCurrentWidget() );
					lockWidget.showChild();
				}
				else
					SmartHomeTouchMain.getInstance().finish();

				return true;
		}
		
		return false;
	}
}
