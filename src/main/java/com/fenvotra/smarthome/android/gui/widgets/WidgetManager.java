/*
 * Keeps one shared registry for the app's widgets: a map from fixed string keys to Widget
 * instances, the layout that full widget views are drawn into, the main menu, and the widget whose
 * view is showing now. Widgets such as the media browser read the main view and current widget
 * from here, tear the current one down and then register themselves in its place.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class WidgetManager {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static WidgetManager instance = null;
	
	// Current existing widgets on the view
	private Map<String,Widget> widgetMap;
	private LinearLayout mainView;
	/**
	 * Null until setCurrentWidget or destroyCurrentWidgets runs; after destroyCurrentWidgets it
	 * holds an empty placeholder widget.
	 */
	private Widget currentWidget;
	private MainMenuWidget mainMenu;
		
	public WidgetStartup startupWidget=null;

	
	
	// Fixed widget keys
	public static final String SETTINGS_KEY = "settings";
	public static final String LIGHTS_KEY = "lights";
	public static final String BLINDS_KEY = "blinds";
	public static final String POWER_PLUGS_KEY = "powerplugs";
	public static final String MULTIMEDIA_KEY = "multimedia";
	public static final String SOUND_KEY = "sound";
	public static final String ACTIONS_KEY = "actions";
	public static final String SCENARIOS_KEY = "scenarios";
	public static final String ALARM_KEY = "alarm";
	public static final String GATES_KEY = "gates";
	public static final String VIDEO_DOOR_KEY = "video_door";
	public static final String CAMERAS_KEY = "cameras";
	public static final String WATERING_KEY = "watering";
	public static final String METERS_KEY = "meters";
	public static final String SENSORS_KEY = "sensors";
	public static final String CLIMATE_KEY = "climate";
	public static final String DIVISIONS_KEY = "divisions";
	public static final String WARNINGS_KEY = "warnings";
	public static final String SERVER_SETTINGS_KEY = "server_settings";
	public static final String SMART_CONTROL_KEY = "smart_control";
	public static final String SERVICESNET_KEY = "servicesnet";
	public static final String STARTUP_KEY = "startup";
	
	
	private WidgetManager() {
		widgetMap = new HashMap<String, Widget>();
	}
	
	public static WidgetManager getInstance() {
		if(instance == null) {
			instance = new WidgetManager();
		}
		return instance;
	}
	
	/**
	 * Clears the registry and the views of the current widget and main menu, then installs a
	 * WidgetEmpty so that callers which destroy getCurrentWidget()'s children before showing
	 * themselves do not meet null.
	 */
	public void destroyCurrentWidgets() {
		widgetMap.clear();
		
		if (currentWidget!=null)
			currentWidget.destroyAllChild();
		if (mainMenu!=null)
		{
			mainMenu.destroyAllChild();
			mainMenu.removeAllChild();
		}
		currentWidget=new WidgetEmpty("Empty","WidgetManager/Empty");
	}
	
	public void setMainView(LinearLayout mainView) {
		this.mainView = mainView;
	}
	
	public LinearLayout getMainView() {
		return this.mainView;
	}
	
	public MainMenuWidget getMainMenu() {
		return mainMenu;
	}
	
	public void setMainMenu(MainMenuWidget mainMenu) {
		this.mainMenu = mainMenu;
	}
	
	
	/**
	 * A second call with the same key replaces the widget stored earlier.
	 */
	public void addWidget(String widgetType, Widget widget) {
		widgetMap.put(widgetType, widget);
	}
	
	public void removeWidget(String widgetType) {
		widgetMap.remove(widgetType);
	}
	
	/**
	 * Returns null when no widget is registered under the key.
	 */
	public Widget getWidget(String widgetType) {
		Widget res = null;
		
		if(widgetMap.containsKey(widgetType)) {
			res = widgetMap.get(widgetType);
		}
		
		return res;
	}
	
	public Widget getCurrentWidget() {
		return currentWidget;
	}

	public void setCurrentWidget(Widget currentWidget) {
		this.currentWidget = currentWidget;
	}
	
	/**
	 * Returns null if nothing is registered under WARNINGS_KEY, and the cast throws
	 * ClassCastException if the widget stored there is of another type.
	 */
	public WidgetWarnings getWarningWidget() {
		return (WidgetWarnings) getWidget(WARNINGS_KEY);
	}
	
	public WidgetNode getServerSettingsWidget() {
		return (WidgetNode) getWidget(SERVER_SETTINGS_KEY);
	}
}
