package com.fenvotra.smarthome.android.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.actions.Action;
import com.fenvotra.smarthome.android.actions.ActionManager;
import com.fenvotra.smarthome.android.automation.SmartBlindsManager;
import com.fenvotra.smarthome.android.common.TimerManager;
import com.fenvotra.smarthome.android.devices.AlarmDevice;
import com.fenvotra.smarthome.android.devices.AnemometerDevice;
import com.fenvotra.smarthome.android.devices.BellDevice;
import com.fenvotra.smarthome.android.devices.BlindsDevice;
import com.fenvotra.smarthome.android.devices.ClimateDevice;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.Device.DeviceType;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.Dhc3000Device;
import com.fenvotra.smarthome.android.devices.EnergyMeterDevice;
import com.fenvotra.smarthome.android.devices.InfraRedDevice;
import com.fenvotra.smarthome.android.devices.LightDevice;
import com.fenvotra.smarthome.android.devices.LightDimmerDevice;
import com.fenvotra.smarthome.android.devices.LightRgbDevice;
import com.fenvotra.smarthome.android.devices.LuxSensorDevice;
import com.fenvotra.smarthome.android.devices.MediaPlayerDevice;
import com.fenvotra.smarthome.android.devices.MeterDevice;
import com.fenvotra.smarthome.android.devices.OnOffGenericDevice;
import com.fenvotra.smarthome.android.devices.OnOffTimeGenericDevice;
import com.fenvotra.smarthome.android.devices.SensorDetectDevice;
import com.fenvotra.smarthome.android.devices.SmartBlindsDevice;
import com.fenvotra.smarthome.android.devices.SolarShadingDevice;
import com.fenvotra.smarthome.android.devices.SoundDevice;
import com.fenvotra.smarthome.android.devices.TemperatureSensorDevice;
import com.fenvotra.smarthome.android.devices.ThermostatDevice;
import com.fenvotra.smarthome.android.devices.ThermostatFanDevice;
import com.fenvotra.smarthome.android.devices.VirtualSignalDevice;
import com.fenvotra.smarthome.android.devices.cameras.Camera;
import com.fenvotra.smarthome.android.devices.cameras.CamerasManager;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.devices.videodoors.FermaxIpVideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoorsManager;
import com.fenvotra.smarthome.android.gui.observers.generic.BellStateObserver;
import com.fenvotra.smarthome.android.gui.widgets.MainMenuWidget;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAction;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAirConditionerInfraRed;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAlarm;
import com.fenvotra.smarthome.android.gui.widgets.WidgetAnemometer;
import com.fenvotra.smarthome.android.gui.widgets.WidgetBlinds;
import com.fenvotra.smarthome.android.gui.widgets.WidgetCamera;
import com.fenvotra.smarthome.android.gui.widgets.WidgetCameraVideoDoor;
import com.fenvotra.smarthome.android.gui.widgets.WidgetDhc3000;
import com.fenvotra.smarthome.android.gui.widgets.WidgetEmpty;
import com.fenvotra.smarthome.android.gui.widgets.WidgetEnergyMeter;
import com.fenvotra.smarthome.android.gui.widgets.WidgetEventList;
import com.fenvotra.smarthome.android.gui.widgets.WidgetGenericOnOff;
import com.fenvotra.smarthome.android.gui.widgets.WidgetGenericOnOffTime;
import com.fenvotra.smarthome.android.gui.widgets.WidgetLight;
import com.fenvotra.smarthome.android.gui.widgets.WidgetLightDimmer;
import com.fenvotra.smarthome.android.gui.widgets.WidgetLightRgb;
import com.fenvotra.smarthome.android.gui.widgets.WidgetLuxSensor;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.gui.widgets.WidgetMediaPlayer;
import com.fenvotra.smarthome.android.gui.widgets.WidgetMeter;
import com.fenvotra.smarthome.android.gui.widgets.WidgetMeterDashboard;
import com.fenvotra.smarthome.android.gui.widgets.WidgetNode;
import com.fenvotra.smarthome.android.gui.widgets.WidgetNodeAlarm;
import com.fenvotra.smarthome.android.gui.widgets.WidgetNodeVideoDoors;
import com.fenvotra.smarthome.android.gui.widgets.WidgetScenario;
import com.fenvotra.smarthome.android.gui.widgets.WidgetSensorDetect;
import com.fenvotra.smarthome.android.gui.widgets.WidgetSolarShading;
import com.fenvotra.smarthome.android.gui.widgets.WidgetStartup;
import com.fenvotra.smarthome.android.gui.widgets.WidgetStatelessInfraRed;
import com.fenvotra.smarthome.android.gui.widgets.WidgetTemperatureSensor;
import com.fenvotra.smarthome.android.gui.widgets.WidgetThermostat;
import com.fenvotra.smarthome.android.gui.widgets.WidgetThermostatFan;
import com.fenvotra.smarthome.android.gui.widgets.WidgetVideoDoor;
import com.fenvotra.smarthome.android.gui.widgets.WidgetVirtualSignal;
import com.fenvotra.smarthome.android.gui.widgets.WidgetWarnings;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.parameters.RuntimeParameterIDom;
import com.fenvotra.smarthome.android.parameters.RuntimeParametersManager;
import com.fenvotra.smarthome.android.resources.Resource;
import com.fenvotra.smarthome.android.scenarios.Scenario;
import com.fenvotra.smarthome.android.scenarios.ScenariosManager;
import com.fenvotra.smarthome.android.smartserver.DemoOfflineSmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServerManager;
import com.fenvotra.smarthome.android.zones.Zone;
import com.fenvotra.smarthome.android.zones.ZoneManager;
import com.fenvotra.voip.VoipEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class ApplicationLoader {
	
	/**
	 * Drawable ids read by widgets at creation time. They are public and static so applyRebrand
	 * can swap them for the whole application.
	 */
	public static int IconDivisions = R.drawable.divisions;
	public static int IconLights = R.drawable.light;
	public static int IconLightOff = R.drawable.lightoff;
	public static int IconLightOnGroup = R.drawable.light_group;
	public static int IconLightOffGroup = R.drawable.lightoff_group;
	public static int IconBlinds = R.drawable.blinds;
	public static int IconBlindsGroup = R.drawable.blinds_group;
	public static int IconPowerPlugsOff = R.drawable.powerplug;
	public static int IconPowerPlugsOn = R.drawable.powerplug_on2;
	public static int IconPowerPlugsOffGroup = R.drawable.powerplug_group;
	public static int IconPowerPlugsOnGroup = R.drawable.powerplug_on2_group;
	public static int IconIrrigation = R.drawable.wateringcan;
	public static int IconSensors = R.drawable.sensors;
	public static int IconCameras = R.drawable.camera;
	public static int IconVideodoor = R.drawable.helios_ip;
	public static int IconVideodoorNewEvent = R.drawable.helios_ip_new_event;
	public static int IconAlarm = R.drawable.alarm;
	public static int IconClimate = R.drawable.climate;
	public static int IconMusic = R.drawable.media;
	public static int IconMusicGroup = R.drawable.music_group_teldak;
	public static int IconMusicReceiver = R.drawable.music_receiver_teldak;
	public static int IconGates = R.drawable.gate;
	public static int IconGateVertical = R.drawable.gate_vertical;
	public static int IconTowelRack = R.drawable.towel_rack;
	public static int IconDoor = R.drawable.door;
	public static int IconScenarios = R.drawable.scenarios;
	public static int IconMeters = R.drawable.emeter;
	public static int IconEvents = R.drawable.warning_list_small;
	public static int IconWarnings = R.drawable.warning_red;
	public static int IconAutomation = R.drawable.automation_fenvotra;
	public static int IconAutomation_Group = R.drawable.automation_fenvotra;
	
	/**
	 * Layout ids swapped by applyRebrand in the same way as the icons.
	 */
	public static int LayoutWidgetNode = R.layout.widgetnode;
	public static int LayoutWidgetSensor = R.layout.widgetsensor;
	public static int LayoutWidgetThermostat = R.layout.widgetthermostat;
	
	/**
	 * Stays null until setMainView is called. loadStartupScreen and loadAppFromXmlDemo dereference
	 * it.
	 */
	private LinearLayout mainView = null;
	
	

	// Variables for startup progress bar
	private ProgressBar progressBarConnection;
	private ProgressBar progressBarInterface;
	// Values used to determine if the xml needs to be loaded
	// Timestamps are compared
	private final String TIMESTAMP_XML_KEY = "timestamp";
	/**
	 * Starts empty, so the first document that carries a non-empty timestamp is always built in
	 * full.
	 */
	private String currentXmlTimestamp = "";
	
	// Progress bar window when connecting to server/downloading interface
	public ProgressDialog progressDialogConnection;
	/**
	 * Configured in the constructor only. The progress updates in this class go to
	 * progressDialogConnection.
	 */
	public ProgressDialog progressDialogInterface;
	
	
	/**
	 * The constructor applies the brand resources first, then builds both progress dialogs. It
	 * must run after SmartHomeTouchMain.getInstance() returns a usable context, since both dialogs
	 * are created on it.
	 */
	public ApplicationLoader() {
		
		// Runs before any widget is created, so the static icon and layout ids already hold the
		// brand values when widgets read them.
		applyRebrand();
			
		// Horizontal style, so setProgress values from 0 to 100 are shown as a bar.
		progressDialogConnection = new ProgressDialog(SmartHomeTouchMain.getInstance());
		progressDialogConnection.setTitle("Connecting...");
		progressDialogConnection.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		progressDialogInterface = new ProgressDialog(SmartHomeTouchMain.getInstance());
		progressDialogInterface.setTitle("Building Interface...");
		progressDialogInterface.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
	}
	
	/**
	 * Checks for specific rebrand configuration and applies the rebrand configuration
	 */
	private void applyRebrand(){
		
		// Check for rebrand
		if(SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_TELDAK || 
				SmartHomeTouchMain.BRAND_TARGET == SmartHomeTouchMain.BRAND_RTEK){
			// Apply rebrand
			IconDivisions = R.drawable.divisions_teldak;
			// These are static fields rewritten on every construction, and nothing here sets them
			// back. IconMusicGroup, IconMusicReceiver, IconGateVertical, IconTowelRack and
			// IconDoor are not reassigned, so they keep their default ids for every brand.
			IconLights = R.drawable.light_teldak;
			IconLightOff = R.drawable.lightoff_teldak;
			IconLightOnGroup = R.drawable.light_group_teldak;
			IconLightOffGroup = R.drawable.lightoff_group_teldak;
			IconBlinds = R.drawable.blinds_teldak;
			IconBlindsGroup = R.drawable.blinds_group_teldak;
			IconPowerPlugsOff = R.drawable.powerplug_teldak;
			IconPowerPlugsOn = R.drawable.powerplug_on2_teldak;
			IconPowerPlugsOffGroup = R.drawable.powerplug_group_teldak;
			IconPowerPlugsOnGroup = R.drawable.powerplug_on2_group_teldak;
			IconIrrigation = R.drawable.wateringcan_teldak;
			IconSensors = R.drawable.sensors_teldak;
			IconCameras = R.drawable.camera_teldak;
			IconVideodoor = R.drawable.videodoor_teldak;
			IconVideodoorNewEvent = R.drawable.videodoor_new_event_teldak;
			IconAlarm = R.drawable.alarm_teldak;
			IconClimate = R.drawable.climate_teldak;
			IconMusic = R.drawable.music_teldak;
			IconGates = R.drawable.gate_teldak;
			IconScenarios = R.drawable.scenarios_teldak;
			IconMeters = R.drawable.emeter_teldak;
			IconEvents = R.drawable.warning_list_teldak; 
			IconWarnings = R.drawable.warning_red_teldak;
			
			// Widgets that inflate LayoutWidgetNode, LayoutWidgetSensor or LayoutWidgetThermostat
			// must read these fields after the constructor has run to get the brand layout.
			LayoutWidgetNode = R.layout.widgetnode_teldak;
			LayoutWidgetSensor = R.layout.widgetsensor_teldak;
			LayoutWidgetThermostat = R.layout.widgetthermostat_teldak;
			
			IconAutomation = R.drawable.automation_teldak_v2_2;
			IconAutomation_Group = R.drawable.automation_teldak_group;
			
			
		}	
	}
	
	
	public void setProgressBarConnection(ProgressBar progressBar)
	{
		progressBarConnection = progressBar;
	}
	
	public ProgressBar getProgressBarConnection()
	{
		return progressBarConnection;
	}
	
	public void setProgressBarInterface(ProgressBar progressBar)
	{
		progressBarInterface = progressBar;
	}
	
	public ProgressBar getProgressBarInterface()
	{
		return progressBarInterface;
	}
	
	/**
	 * Sets the current state of the progress bar
	 * @param progress : int in the range [0, 100]
	 */
	public void setInterfaceProgress(int progress)
	{
		// Drives progressDialogConnection, the dialog that the load methods retitle to "Building
		// Interface..." and show. progressDialogInterface is not touched. The dialogs are created
		// in the constructor, so the null check only matters before construction finishes.
		if(progressDialogConnection != null){
			progressDialogConnection.setProgress(progress);
		}

	}
	
	/**
	 * Sets the main view used to build the interface
	 * @param mainView
	 */
	public void setMainView(LinearLayout mainView){
		this.mainView = mainView;
		
	}


	/**
	 * Shows the startup screen and schedules the first automatic connection. setMainView must have
	 * been called first, because mainView is handed to WidgetManager and its window token is read
	 * here.
	 */
	public void loadStartupScreen(){
		
		// Provide the main view that is going to be used to the WidgetManager:
		WidgetManager.getInstance().setMainView(mainView);

		InputMethodManager inputManager = (InputMethodManager) SmartHomeTouchMain.getInstance().getSystemService(
													Context.INPUT_METHOD_SERVICE);
		
		// HIDE_IMPLICIT_ONLY hides the soft keyboard only if it was not opened explicitly by the
		// user.
		inputManager.hideSoftInputFromWindow(mainView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			
        // Create basic structures:
        // The main menu has to be created first
        MainMenuWidget mainMenu = new MainMenuWidget("MainMenu", "MainMenu", IconDivisions);
        // The main menu is registered before anything else, because createMainMenu and the load
        // methods fetch it through getMainMenu rather than creating it.
        WidgetManager.getInstance().setMainMenu(mainMenu);
        
        // Create server settings
    	WidgetNode serverSettings = new WidgetNode("ServerSettings", "ServerSettings", R.drawable.settings, null, false);
    	// Registered under "server_settings". That key is not touched by createMainMenu.
    	WidgetManager.getInstance().addWidget("server_settings", serverSettings);

		// Check if the device is a wall-pad server
		boolean isWallpad = false;
		// Only the wall-pad server target sets this flag. The standard wall-pad target gets its
		// own delay below.
		if(SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER){
			isWallpad = true;
		}
	
    	// Create initial startup widget:
		final WidgetStartup startupWidget = new WidgetStartup("Startup", "Startup", isWallpad, true);

		// Provide link to this widget to the widget manager.
		WidgetManager.getInstance().startupWidget = startupWidget;
        
        // Force the startup widget to been shown at startup
        startupWidget.showChild();

		// Start the auto-connect, with a longer delay on a standard wall-pad
		if(isWallpad){
			// autoConnect is posted to the GUI handler, so it runs on the UI thread after
			// showChild has displayed the startup screen. Delays are 500 ms for the wall-pad
			// server, 2000 ms for the standard wall-pad and 500 ms for every other target.
			SmartHomeTouchMain.getInstance().getGuiHandler().postDelayed(new Runnable() {
				public void run() {
					startupWidget.autoConnect();
				}
			}, 500);
		}else if(SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_STANDARD){
			// The standard wall-pad waits 2000 ms before connecting, four times the delay of the
			// other targets.
			SmartHomeTouchMain.getInstance().getGuiHandler().postDelayed(new Runnable() {
				public void run() {
					startupWidget.autoConnect();
				}
			}, 2000); 
		}else{
			SmartHomeTouchMain.getInstance().getGuiHandler().postDelayed(new Runnable() {
				public void run() {
					startupWidget.autoConnect();
				}
			}, 500);
			
		}

	}
	
	/**
	 * Loads the offline demo project file
	 */
	public void loadAppFromXmlDemo() 
	{
		try 
		{
			// "0" becomes the stored timestamp for the demo project. The next loadAppFromXml
			// compares its document against this value.
			currentXmlTimestamp = "0";
			
			progressDialogConnection.setTitle("Building Interface...");
			progressDialogConnection.setIndeterminate(false);
			progressDialogConnection.show();

			// The demo flag is set before the description is requested. Both catch branches reset
			// it, so a failed demo load does not leave the server in demo mode.
			SmartServer.getInstance().setIsOffLineDemoMode(true);
			Document document = SmartServer.getInstance().getXmlDescription(mainView.getContext());
			loadAppFromDoc(document);
			
		}
		catch (DocumentException e) 
		{
			// On a parse failure the flag is reset. No interface is built, and the dialog shown
			// above is not closed here.
			SmartServer.getInstance().setIsOffLineDemoMode(false);
		} catch (IOException e) {
			SmartServer.getInstance().setIsOffLineDemoMode(false);
		}
	}

	public void loadAppFromXml(Document document) throws DocumentException{

		progressDialogConnection.setTitle("Building Interface...");
		progressDialogConnection.setIndeterminate(false);
		progressDialogConnection.show();
		
		// Give time for the UI to change
		try{
			// Sleeps 10 ms after showing the dialog. An interrupt is only printed, and the load
			// carries on.
			Thread.sleep(10);
		}catch(InterruptedException e){
			e.printStackTrace();
		}

		// Clear the 'in offline demo' flag, because a new project file was loaded.
		SmartServer.getInstance().setIsOffLineDemoMode(false);

		// 20 % marks the dialog as shown. loadAppFromDoc continues from 45 up to 100.
		setInterfaceProgress(20);
		// Check the timestamps for xml and the current timestamp
		// If they differ, or if the server was changed, then the xml needs to be loaded
		Element root = document.getRootElement();
		// Example: if the first document has timestamp "1500", "" differs from "1500" and the
		// interface is built. A second document with "1500" from the same server only re-shows the
		// main menu. A later "1501" rebuilds everything.
		String newXmlTimestamp = "";
		newXmlTimestamp = root.attributeValue(TIMESTAMP_XML_KEY, "");

		// Compare the xml and current timestamp 
		if(SmartServerManager.getInstance().wasTheServerChanged() || !(currentXmlTimestamp.equals(newXmlTimestamp))){
			// Timestamps were different or the server was changed then the new xml needs to be loaded
			loadAppFromDoc(document);
			// The timestamp is stored only after loadAppFromDoc returns. If that call throws, the
			// old value stays, and the next call with the same document rebuilds again.
			currentXmlTimestamp = newXmlTimestamp;
			// Cleared only after a full rebuild. This way, a server change forces exactly one
			// rebuild, even when the new server sends the same timestamp.
			SmartServerManager.getInstance().wasTheServerChangedClearFlag();
		}else{
			// The server was not changed and the xml timestamps are equal

			// Leave a video door screen as it was before.
			if(!(WidgetManager.getInstance().getCurrentWidget() instanceof WidgetVideoDoor)){
				// Show the main menu
				MainMenuWidget mainMenu = WidgetManager.getInstance().getMainMenu();

				// A main menu with no children means nothing has been built yet, so it is not
				// shown.
				if(mainMenu != null && mainMenu.getChildNumber() != 0){
					mainMenu.showChild();
				}
			}

			// loadAppFromDoc, which normally closes the dialog, is skipped on this path. The
			// dialog opened at the top of this method is closed here instead.
			progressDialogConnection.cancel();
		}
	}

	/**
	 * Rebuilds the whole model and interface from one project document. Everything from the
	 * previous load is torn down first. Models are then created in the order zones, devices,
	 * scenarios, actions, parameters, video door mirrors. Widgets follow: main menu, zones,
	 * devices, scenarios, actions. Progress moves from 45 through 46–67 inside createDevices up to
	 * 100. Any exception from a step stops the rebuild where it is.
	 */
	private void loadAppFromDoc(Document document){
		// Using the xml representation of the target system it is possible to load all the
		// Smart Home Touch models (devices, scenarios, etc)

		// Destroy current widgets and models:
		// This is the starting point in order to re-build the entire interface.
		// First if there is a widget shown then it needs to be destroyed.
		WidgetManager.getInstance().destroyCurrentWidgets();
		// Second destroy the current models:
		ZoneManager.getInstance().destroyCurrentZones();
		// The observers that were attached to the previous models need to be deleted
		SmartServer.getInstance().removeAllObservers();
		// Scenarios
		ScenariosManager.getInstance().removeAllScenarios();
		// Video Doors mirroring
		VideoDoorsManager.getInstance().clearAllResourceIDs();
		// Remove all the running blinkers
		TimerManager.getInstance().removeAllBlinkers();
		// Stop the smart blinds
		SmartBlindsManager.getInstance().stop();
		// Devices
		DeviceManager.getInstance().removeAllDevices();
		
		// From the xml gather all the zones contained in the interface
		// 1- The zones need to be created, then the tree structure will be build up
		List<Element> zones = document.selectNodes("fenvotra/zones/zone");				
		// Zones must exist before devices, because each device finds its zone with getZoneByPath.
		// Several device creators drop a device whose zone is not found.
		createZones(zones);
		setInterfaceProgress(45);
		
		// 2- The devices need to contain the list of zones that are using.
		createDevices(document);
		// 3- This method retrieves all the scenarios that should be displayed
		List<Element> scenarios = document.selectNodes("fenvotra/scenarios/scenario[@visible = \"true\"]");
		// Only scenarios with visible="true" are selected. The match is exact, so "True" is not
		// selected.
		createScenarios(scenarios);
		// Now retrieve all the visible actions
		List<Element> actions = document.selectNodes("fenvotra/actions/action[@visible = \"true\"]");
		// createActions clears the action manager itself, since actions are not part of the
		// teardown above.
		createActions(actions);
		setInterfaceProgress(70);
		
		// With the call bellow the parameters are retrieved from the xml
		List<Element> parameters = document.selectNodes("fenvotra/parameters/param[@visible = \"true\"]");
		// Also limited to visible="true" entries.
		createParameters(parameters);
		
		setInterfaceProgress(75);
		
		// Load the config for video doors mirroring functionality
		List<Element> videodoorsConfig = document.selectNodes("fenvotra/videodoors/videodoor");
		// Mirrors were cleared by clearAllResourceIDs above, so the manager holds only this
		// document's resource ids.
		createVideoDoorsMirrors(videodoorsConfig);
		
		// The main menu needs to be done before creating the more specific widgets
		// The main menu will be created directly with the widgets.
		createMainMenu(mainView);
		// The nesting of widgets needs to be done first for the whole system before anything is shown
		// Now on a visual structure, the zones
		setInterfaceProgress(80);
		// Zone widgets have to be registered before createGuiDevices runs. That method finds each
		// zone's widget by path and silently skips the zone listing when none is found.
		createGuiZones();
		
		// Now for the devices
		setInterfaceProgress(85);
		createGuiDevices();
		
		// Now the scenarios
		setInterfaceProgress(90);
		// Scenario and action widgets are attached to the "scenarios" and "actions" entries that
		// createMainMenu registered.
		createGuiScenarios();
		
		// Now the actions
		setInterfaceProgress(95);
		createGuiActions();
		
		setInterfaceProgress(100);
		// Just to make sure destroy the dialog box
		progressDialogConnection.dismiss();
		// dismiss is followed by cancel, so the dialog is closed whichever state it is in.
		progressDialogConnection.cancel();
		
		// The main menu is shown only when the active server is connected or is the offline demo
		// server. Otherwise the current screen stays. getActiveSmartServer must not return null
		// here.
		if(SmartServerManager.getInstance().getActiveSmartServer().isConnected() || 
			(SmartServerManager.getInstance().getActiveSmartServer() instanceof DemoOfflineSmartServer)){
			// An open video door screen is left in front, even after a rebuild.
			if(!(WidgetManager.getInstance().getCurrentWidget() instanceof WidgetVideoDoor)){
				// First show the main menu of our structure
				WidgetManager.getInstance().getMainMenu().showChild();
			}
		}
	}

	/**
	 * Create method that might be overridden in order to load user files
	 * @param nParams
	 * @param name
	 * @param args
	 * @param connectionFd
	 * @param commander
	 */
	public void loadUserFile(int nParams, String name, String args, String connectionFd, int commander){
		// Does nothing for any name, including "CustomInterfaces". name must not be null, because
		// equalsIgnoreCase is called on it.
		if(name.equalsIgnoreCase("CustomInterfaces")){
			// Custom interfaces are not handled here
		}
	}

	/**
	 * Restarts the SIP engine
	 */
	public void initSipEngine(){
		// First stop the previous
		stopSipEngine();
		// The engine is stopped before it is started, so each call begins from a stopped engine.
		VoipEngine.getInstance().startSipEngine();
	}

	/**
	 * Stops the SIP engine
	 */
	private void stopSipEngine(){
		VoipEngine.getInstance().stopSipEngine();
	}
	

	/**
	 * Builds every device model from one document. For each devtype, the group list is read before
	 * the device list. The XPath filters match devtype and visible="true" exactly. The order here
	 * is the order devices are added to their zones, and therefore the order of the zone listings.
	 */
	private void createDevices(Document document){
		// The selectnode returns a list of the elements contained in this tag
		// Lights
		List<Element> lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"LightOnOff\" and @visible = \"true\"]");
		createLights(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"LightOnOff\" and @visible = \"true\"]");
		createLights(lights, false);
		setInterfaceProgress(46);
		// Lights Dimmer
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"LightDimmer\" and @visible = \"true\"]");
		createLightsDimmer(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"LightDimmer\" and @visible = \"true\"]");
		createLightsDimmer(lights, false);
		setInterfaceProgress(47);
		// Lights RGB
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"LightRGB\" and @visible = \"true\"]");
		createLightsRgb(lights);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"LightRGB\" and @visible = \"true\"]");
		createLightsRgb(lights);
		setInterfaceProgress(48);
		// Leds RGB
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"LedsRGB\" and @visible = \"true\"]");
		createLightsRgb(lights);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"LedsRGB\" and @visible = \"true\"]");
		createLightsRgb(lights);
		setInterfaceProgress(49);
		// Power Plugs
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"PowerPlug\" and @visible = \"true\"]");
		createPowerPlugs(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"PowerPlug\" and @visible = \"true\"]");
		createPowerPlugs(lights, false);
		setInterfaceProgress(50);
		// Water Pump
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"WaterPumpOnOff\" and @visible = \"true\"]");
		createWaterPumps(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"WaterPumpOnOff\" and @visible = \"true\"]");
		createWaterPumps(lights, false);
		setInterfaceProgress(51);
		// Gas Valve
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"GasValve\" and @visible = \"true\"]");
		createGasValves(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"GasValve\" and @visible = \"true\"]");
		createGasValves(lights, false);
		setInterfaceProgress(52);
		// Water Valve
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"WaterValve\" and @visible = \"true\"]");
		createWaterValves(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"WaterValve\" and @visible = \"true\"]");
		createWaterValves(lights, false);
		setInterfaceProgress(53);
		// Door
		// Type normal on/off
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"Door\" and @visible = \"true\"]");
		// Door, DoorPercent and DoorTristate all become DeviceType.DOOR, so they share the door
		// widget.
		createDoors(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"Door\" and @visible = \"true\"]");
		createDoors(lights, false); // Not group
		// Type Percent
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"DoorPercent\" and @visible = \"true\"]");
		createDoors(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"DoorPercent\" and @visible = \"true\"]");
		createDoors(lights, false); // Not group
		// Type Tristate
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"DoorTristate\" and @visible = \"true\"]");
		createDoors(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"DoorTristate\" and @visible = \"true\"]");
		createDoors(lights, false); // Not group
		
		// Doorbell type on/off
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"DoorBell\" and @visible = \"true\"]");
		createBells(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"DoorBell\" and @visible = \"true\"]");
		createBells(lights, false); // Not group
		
		setInterfaceProgress(54);
		
		// Gates type on/off
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"Gate\" and @visible = \"true\"]");
		createGate(lights, true, false);
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"GateVertical\" and @visible = \"true\"]");
		// Only the GateVertical lists set createVertical. GatePercent and GateTristate below
		// become plain GATE devices.
		createGate(lights, true, true); // Create vertical is true 
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"Gate\" and @visible = \"true\"]");
		createGate(lights, false, false); // Not group
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"GateVertical\" and @visible = \"true\"]");
		createGate(lights, false, true); // Not group // Create vertical is true
		
		// Gates type percent
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"GatePercent\" and @visible = \"true\"]");
		createGate(lights, true, false);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"GatePercent\" and @visible = \"true\"]");
		createGate(lights, false, false); // Not group
		// Gates type tri-state
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"GateTristate\" and @visible = \"true\"]");
		createGate(lights, true, false);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"GateTristate\" and @visible = \"true\"]");
		createGate(lights, false, false); // Not group
		
		setInterfaceProgress(55);
		
		// Heating Devices
		// Heating
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"HeatingOnOff\" and @visible = \"true\"]");
		createHeatingDevices(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"HeatingOnOff\" and @visible = \"true\"]");
		createHeatingDevices(lights, false);

		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"TowelRack\" and @visible = \"true\"]");
		// Only the device list is read. Towel racks are never loaded from groups.
		createTowelRack(lights, false); // Towel rack does not support groups
		
		setInterfaceProgress(56);
		
		// Blinds
		// Percent type
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"BlindsPercent\" and @visible = \"true\"]");
		// The type passed here is used unless the element's driver selects the smart blinds device
		// in createBlinds.
		createBlinds(lights, Device.DeviceType.BLINDS_PERCENT, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"BlindsPercent\" and @visible = \"true\"]");
		createBlinds(lights, Device.DeviceType.BLINDS_PERCENT, false);
		// On/Off type
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"Blinds\" and @visible = \"true\"]");
		createBlinds(lights, Device.DeviceType.BLINDS, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"Blinds\" and @visible = \"true\"]");
		createBlinds(lights, Device.DeviceType.BLINDS, false);
		// Solar Shading
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"SolarShading\" and @visible = \"true\"]");
		// Solar shading is read only from devices and is always created as a non-group.
		createSolarShading(lights, Device.DeviceType.SolarShading, false);
		
		
		setInterfaceProgress(57);
		
		// Sensors
		// Motion sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"MotionSensor\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.MOTION_SENSOR, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"MotionSensor\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.MOTION_SENSOR, false);
		setInterfaceProgress(58);
		
		// Smoke sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"SmokeSensor\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.SMOKE_SENSOR, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"SmokeSensor\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.SMOKE_SENSOR, false);
		setInterfaceProgress(59);
		
		// Gas detectors sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"GasDetector\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.GAS_SENSOR, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"GasDetector\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.GAS_SENSOR, false);
		setInterfaceProgress(60);
		
		// Flood sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"FloodSensor\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.FLOOD_SENSOR, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"FloodSensor\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.FLOOD_SENSOR, false);
		
		// Window contact sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"WindowContact\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.WINDOW_CONTACT, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"WindowContact\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.WINDOW_CONTACT, false);
		
		// Door contact sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"DoorContact\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.DOOR_CONTACT, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"DoorContact\" and @visible = \"true\"]");
		createSensorDetectSensors(lights, Device.DeviceType.DOOR_CONTACT, false);
		
		setInterfaceProgress(61);
		
		// Temperature sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"TemperatureSensor\" and @visible = \"true\"]");
		createTemperatureSensors(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"TemperatureSensor\" and @visible = \"true\"]");
		createTemperatureSensors(lights, false);
		
		// Thermostat sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"Thermostat\" and @visible = \"true\"]");
		createThermostatSensors(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"Thermostat\" and @visible = \"true\"]");
		createThermostatSensors(lights, false);
		
		// Thermostat fan sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"ThermostatFan\" and @visible = \"true\"]");
		createThermostatFanSensors(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"ThermostatFan\" and @visible = \"true\"]");
		createThermostatFanSensors(lights, false);
		
		setInterfaceProgress(62);
		
		// Lux sensors
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"LuxSensor\" and @visible = \"true\"]");
		createLuxSensors(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"LuxSensor\" and @visible = \"true\"]");
		createLuxSensors(lights, false);
		
		// Watering type on/off
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"Irrigation\" and @visible = \"true\"]");
		createIrrigation(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"Irrigation\" and @visible = \"true\"]");
		createIrrigation(lights, false);
		
		// Alarm
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"Alarm\" and @visible = \"true\"]");
		createAlarm(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"Alarm\" and @visible = \"true\"]");
		createAlarm(lights, false);
		
		setInterfaceProgress(63);
		
		// E Meters
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"EMeter\" and @visible = \"true\"]");
		createEnergyMeters(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"EMeter\" and @visible = \"true\"]");
		createEnergyMeters(lights, false);
		
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"EnergyMeterSH\" and @visible = \"true\"]");
		createEnergyMeters(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"EnergyMeterSH\" and @visible = \"true\"]");
		createEnergyMeters(lights, false);
		
		// Dhc3000 
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"DHC3000\" and @visible = \"true\"]");
		createDhc3000(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"DHC3000\" and @visible = \"true\"]");
		createDhc3000(lights, false);
		
		
		// Virtual Signals
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"VirtualSignal\" and @visible = \"true\"]");
		createVirtualSignal(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"VirtualSignal\" and @visible = \"true\"]");
		createVirtualSignal(lights, false);
		
		// createSound and createClimate add no devices, so the ClimateDevice and SoundDevice
		// branches in createGuiDevices are not fed from this class.
		createSound();
		
		createClimate();
		
		setInterfaceProgress(64);
		
		// Infra red devices
		// TV
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"TV\" and @visible = \"true\"]");
		createInfraRedDevice(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"TV\" and @visible = \"true\"]");
		createInfraRedDevice(lights, false);
		
		setInterfaceProgress(65);
		
		// Hifi
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"HiFi\" and @visible = \"true\"]");
		createInfraRedDevice(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"HiFi\" and @visible = \"true\"]");
		createInfraRedDevice(lights, false);
		
		setInterfaceProgress(66);
		
		// Air Conditioning
		lights = document.selectNodes("/fenvotra/groups/group[@devtype = \"AirConditioner\" and @visible = \"true\"]");
		createInfraRedDevice(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"AirConditioner\" and @visible = \"true\"]");
		createInfraRedDevice(lights, false);
		
		setInterfaceProgress(67);
		
		// Meters
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"ElectricityMeter\" and @visible = \"true\"]");
		createMeterDevice(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"GasMeter\" and @visible = \"true\"]");
		createMeterDevice(lights, true);
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"WaterMeter\" and @visible = \"true\"]");
		createMeterDevice(lights, true);
		
		// Anemometer
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"AnemometerS1\" and @visible = \"true\"]");
		createAnemometerDevice(lights, false);
		
		// FENVOTRA Music Player
		lights = document.selectNodes("/fenvotra/devices/device[@devtype = \"FENVOTRAPlayer\" and @visible = \"true\"]");
		createMediaPlayerDevice(lights, false);
	}
	
	
	/**
	 * This method instantiates all the zones found in the xml and adds them to the zone manager
	 * @param zonesFromXml
	 */
	private void createZones(List<Element> zonesFromXml){

		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: zonesFromXml){			
			// Get the name of the zone
			String name = e.attributeValue("name");
			String path = e.attributeValue("path");
			// Find now the language in this zone
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage == null || nameWithLanguage.length() == 0){
				// Use the default name
				nameWithLanguage = name;
			}
			
			Zone newZone =  new Zone(name, nameWithLanguage, path);
			
			ZoneManager.getInstance().addZone(newZone);
		}
	}
	
	/**
	 * Pattern shared by the device creators below. Read id, name and zone path, map resource names
	 * to ids, and replace the name with its "name-<language>" variant when that is non-empty. Then
	 * register the device with DeviceManager and its zone, and attach one child Resource per
	 * resource element.
	 */
	private void createLights(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			// The map is keyed by resource name. If two resources share a name, the later id wins,
			// while addChildResources still adds both as children.
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			// Only if the zone is found, then this is a valid device that should be loaded
			if(zone == null){
				// A device whose zone path matches no loaded zone is dropped entirely. It is never
				// registered and gets no widget.
				continue;
			}
			
			LightDevice newDevice = new LightDevice(name, id, zone, mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				// isLimitedVersion always returns false, so this break never fires and every
				// element in the list is loaded.
				break;
			}
		}

		
	}
	
	private void createLightsDimmer(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			// Only if the zone is found, then this is a valid device that should be loaded
			if(zone == null){
				continue;
			}
			
			LightDimmerDevice newDevice = new LightDimmerDevice(name, id, zone, mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);

			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
		

		
	}
	
	
	private void createLightsRgb(List<Element> devicesFromXml){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			LightRgbDevice newDevice = new LightRgbDevice(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);		
			// Check for any resources
			addChildResources(newDevice, resources);
			
			
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}

		
	}

	private void createPowerPlugs(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			OnOffGenericDevice newDevice = new OnOffGenericDevice(name, id, zone, DeviceType.POWER_PLUG, mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);							
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createWaterPumps(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			OnOffGenericDevice newDevice = new OnOffGenericDevice(name, id, zone, DeviceType.WATER_PUMP, mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);							
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}

	private void createGasValves(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			OnOffGenericDevice newDevice = new OnOffGenericDevice(name, id, zone, DeviceType.GAS_VALVE, mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);							
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createWaterValves(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			OnOffGenericDevice newDevice = new OnOffGenericDevice(name, id, zone, DeviceType.WATER_VALVE, mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);							
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createDoors(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			OnOffGenericDevice newDevice = new OnOffGenericDevice(name, id, zone, DeviceType.DOOR, mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);							
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createBells(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			BellDevice newDevice = new BellDevice(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);							
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	private void createGate(List<Element> devicesFromXml, boolean isGroup, boolean createVertical){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			OnOffGenericDevice newDevice = 	new OnOffGenericDevice(name, id, zone, (createVertical? DeviceType.GateVertical :DeviceType.GATE), mapResourceTypeToId, isGroup);
			
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);							
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	private void createTowelRack(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			OnOffGenericDevice newDevice = new OnOffGenericDevice(name, id, zone, DeviceType.TowelRack, mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);							
			// Check for any resources
			addChildResources(newDevice, resources);
		}
	}
	
	
	
	private void createHeatingDevices(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			OnOffGenericDevice newDevice = new OnOffGenericDevice(name, id, zone, DeviceType.HEATING, mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);							
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createBlinds(List<Element> devicesFromXml,  Device.DeviceType type, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String typeFromXml = e.attributeValue("devtype");
			String driverFromXml = e.attributeValue("driver");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}else{
				// No nameWithLanguage choose name
				nameWithLanguage = name;
			}
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			BlindsDevice newDevice;
			// Exact, case-sensitive match on the driver attribute. With this driver the element
			// becomes a SMART_BLINDS device whatever type was passed in.
			if(driverFromXml != null && driverFromXml.equals("TRI-100-SS-Auto-Geo")){
				// The driver is a smart blinds driver
				newDevice = new SmartBlindsDevice(nameWithLanguage, id, zone, Device.DeviceType.SMART_BLINDS, mapResourceTypeToId, isGroup);
				// Set the smart blinds flag
				SmartBlindsManager.getInstance().hasSmartBlinds = true;
			}else{
				// nameWithLanguage already falls back to name above, so both branches receive the
				// display name.
				newDevice = new BlindsDevice(nameWithLanguage, id, zone, type, mapResourceTypeToId, isGroup);
			}
			
			
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createSolarShading(List<Element> devicesFromXml,  Device.DeviceType type, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String typeFromXml = e.attributeValue("devtype");
			String driverFromXml = e.attributeValue("driver");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);			
			SolarShadingDevice newDevice = new SolarShadingDevice(name, id, zone, type, mapResourceTypeToId, isGroup);
			
	
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
		}
	}

	
	private void createSensorDetectSensors(List<Element> devicesFromXml, Device.DeviceType type, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String typeFromXml = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			SensorDetectDevice newDevice = new SensorDetectDevice(name, id, zone, type, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);			
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	private void createTemperatureSensors(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			TemperatureSensorDevice newDevice = new TemperatureSensorDevice(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	private void createThermostatSensors(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			ThermostatDevice newDevice = new ThermostatDevice(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	private void createThermostatFanSensors(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			ThermostatFanDevice newDevice = new ThermostatFanDevice(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createLuxSensors(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			LuxSensorDevice newDevice = new LuxSensorDevice(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createIrrigation(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
										
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
						
			// Create irrigation type device
			OnOffTimeGenericDevice newDevice = new OnOffTimeGenericDevice(name, id, zone, DeviceType.IRRIGATION, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createAlarm(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		
		// In the limited version, no alarm is created at all, not even the first one.
		// isLimitedVersion currently returns false.
		if(isLimitedVersion()){
			// Do not create the alarm in the limited version.
			return;
		}
		
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}			
				
			// The alarm is always inserted in the root zone
			Zone zone = ZoneManager.getInstance().getRootZone();
						
			// The zone attribute is not read. Alarms always go to the root zone.
			AlarmDevice newDevice = new AlarmDevice(name, id, zone, mapResourceTypeToId);
			
			try{
				// "true" in any case sets the flag, any other present value clears it, and a
				// missing attribute leaves the device's own default.
				String askCodeAutomatically = e.attributeValue("askCodeAutomatically");
				if(askCodeAutomatically != null){
					// Set the value of the flag in the devices
					newDevice.askCodeAutomatically = askCodeAutomatically.equalsIgnoreCase("true");
				}
			}catch(Exception ex){
				// Log the exception and continue
				ex.printStackTrace();
			}
			
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			
		}
	}
	
	
	private void createScenarios(List<Element> scenariosFromXml){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		
		ScenariosManager scenariosManager = ScenariosManager.getInstance();
		
		for(Element e: scenariosFromXml){
			String id = e.attributeValue("id");
			// Get the name of the scenario
			String name = e.attributeValue("name");
			// Find now the language in this scenario
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}

			
			// Create now the scenario with the gathered data.
			Scenario newScenario = new Scenario(name, id, mapResourceTypeToId);
			// Put it in the scenarios manager
			scenariosManager.addScenario(newScenario);
			// Check for any resources
			addChildResources(newScenario, resources);
						
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	/**
	 * Creates actions from a list of xml <action> elements
	 * @param actions
	 */
	private void createActions(List<Element> actions){
		
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		
		ActionManager actionsManager = ActionManager.getInstance();
		// Actions are not cleared in the loadAppFromDoc teardown, so they are cleared here before
		// each load.
		actionsManager.removeAllActions();
		
		for(Element e: actions){
			String id = e.attributeValue("id");
			// Get the type of action
			String type = e.attributeValue("type");
			// Get the name of the action
			String name = e.attributeValue("name");
			// Find now the language in this action
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}

			
			// Create now the action with the gathered data.
			Action newAction = new Action(name, id, type);
			// Put it in the actions manager
			actionsManager.addAction(newAction);
		}	
	}
	
	
	/**
	 * Each resource id must parse as an int. A missing or non-numeric id is skipped with a printed
	 * trace, and the remaining resources of the same door are still added.
	 */
	private void createVideoDoorsMirrors(List<Element> videoDoorsElements){
		
		for(Element e: videoDoorsElements){
			// Get video door name
			String name = e.attributeValue("name");
			
			// Get all resources and map them
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");

				int id = 0;
				try{
					// Integer.parseInt throws NumberFormatException for null as well as for text
					// such as "12a".
					id = Integer.parseInt(rId);
					// Add the video door resource to the manager
					VideoDoorsManager.getInstance().addResourceID(name, rName, id);
				}catch(Exception ex){
					// Conversion error
					ex.printStackTrace();
				}
			}
						
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	/**
	 * Creates runtime parameters using the information gathered from the xml
	 * @param parameters
	 */
	private void createParameters(List<Element> parameters){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: parameters){
			String name = e.attributeValue("name");
			String id = e.attributeValue("id");
			String desc = e.attributeValue("desc");
			String type = e.attributeValue("datatype");
			
			// Get language-based name
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			if(name == null || name.length() == 0){
				name = id;
			}
			
			// Create the parameter
			RuntimeParameterIDom newParameter = new RuntimeParameterIDom(name, id, desc, type);
			// Add it to the manager
			RuntimeParametersManager.getInstance().addRuntimeParameter(newParameter);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	/**
	 * Creates energy meter devices from the xml elements.
	 * @param devicesFromXml
	 * @param isGroup
	 */
	private void createEnergyMeters(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			// Only if the zone is found, then this is a valid device that should be loaded
			if(zone == null){
				continue;
			}
			
			// Both EMeter and EnergyMeterSH elements become EnergyMeterDevice, so they share the
			// meter widget.
			EnergyMeterDevice newDevice = new EnergyMeterDevice(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	private void createDhc3000(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			// Only if the zone is found, then this is a valid device that should be loaded
			if(zone == null){
				continue;
			}
			
			Dhc3000Device newDevice = new Dhc3000Device(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	
	private void createVirtualSignal(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			// Only if the zone is found, then this is a valid device that should be loaded
			if(zone == null){
				continue;
			}
			
			VirtualSignalDevice newDevice = new VirtualSignalDevice(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	private void createSound(){
		// Nothing to create here
		
	}

	private void createClimate(){
		// Nothing to create here
			
	}
	
	private void createInfraRedDevice(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			// Only if the zone is found, then this is a valid device that should be loaded
			if(zone == null){
				continue;
			}
			
			// Device.DeviceType.valueOf needs the devtype string to match an enum constant name
			// exactly, including case. The queries in createDevices pass only "TV", "HiFi" and
			// "AirConditioner" here, and createGuiDevices tests constants with those same names. A
			// query for any other devtype needs a constant with exactly that name. Otherwise
			// valueOf throws IllegalArgumentException, which nothing in this class catches, and
			// the exception leaves loadAppFromDoc part way through the rebuild.
			InfraRedDevice newDevice = new InfraRedDevice(name, id, zone, Device.DeviceType.valueOf(type), mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	private void createMeterDevice(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			// Only if the zone is found, then this is a valid device that should be loaded
			if(zone == null){
				continue;
			}
			
			// Same rule as for the infra red devices: the devtype must spell an enum constant
			// exactly. The queries pass "ElectricityMeter", "GasMeter" and "WaterMeter", which are
			// the three types createGuiDevices gives a meter widget. Any other name makes valueOf
			// throw and stops the load.
			MeterDevice newDevice = new MeterDevice(name, id, zone, Device.DeviceType.valueOf(type), mapResourceTypeToId, isGroup);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);

			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	private void createAnemometerDevice(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			// Only if the zone is found, then this is a valid device that should be loaded
			if(zone == null){
				continue;
			}
			
			AnemometerDevice newDevice = new AnemometerDevice(name, id, zone, mapResourceTypeToId);
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);
			
						
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}
	}
	
	
	private void createMediaPlayerDevice(List<Element> devicesFromXml, boolean isGroup){
		// Find the selected language
		String language = SmartHomeTouchMain.getInstance().getLanguage();
		for(Element e: devicesFromXml){
			String id = e.attributeValue("id");
			// Get the name of the devices
			String name = e.attributeValue("name");
			String type = e.attributeValue("devtype");
			String zonePath = e.attributeValue("zone");
			// Create the resources
			// Get all its child elements:
			HashMap<String, String> mapResourceTypeToId = new HashMap<String, String>();
			List<Element> resources = e.selectNodes("resources/resource");
			for(Element r: resources){
				String rId = r.attributeValue("id");
				String rName = r.attributeValue("name");
				mapResourceTypeToId.put(rName, rId);
			}
			// Find now the language in this device
			String nameWithLanguage = e.attributeValue("name-" + language);
			// Check if is a valid entry
			if(nameWithLanguage != null && nameWithLanguage.length() > 0){
				// Use this name as a name
				name = nameWithLanguage;
			}
			
			// Find the zone in which the device is inserted
			Zone zone = ZoneManager.getInstance().getZoneByPath(zonePath);
			// Only if the zone is found, then this is a valid device that should be loaded
			if(zone == null){
				continue;
			}
			
			MediaPlayerDevice newDevice = new MediaPlayerDevice(name, id, zone, mapResourceTypeToId, isGroup);
				
			DeviceManager.getInstance().addDevice(newDevice);
			// Update the zone
			zone.addDevice(newDevice);
			// Check for any resources
			addChildResources(newDevice, resources);

			
			// Check if the version supports this number of devices
			if(isLimitedVersion()){
				break;
			}
		}



		
	}
	
	/**
	 * Tells if the limited version restrictions apply
	 * @return always false
	 */
	private boolean isLimitedVersion(){
		// Always false. Every "limited version" branch in this class is therefore inactive.
		return false;
	}
	
	
	/**
	 * Adds the resources to an entity (device or scenario)
	 * @param entity
	 * @param resourcesFromXml
	 */
	private void addChildResources(Resource entity, List<Element> resourcesFromXml){
		// Members of type resources
		for(Element r: resourcesFromXml){
			String id = r.attributeValue("id");
			String name = r.attributeValue("name");
			String type = r.attributeValue("type");
			String mode = r.attributeValue("mode");
			String datatype = r.attributeValue("datatype");
												
			// One Resource per element, with the attributes copied as strings. An attribute that
			// is absent is passed on as null.
			Resource newResource = new Resource();
			newResource.setID(id);
			newResource.setName(name);
			newResource.setResourceMode(mode);
			newResource.setResourceType(type);
			newResource.setResourceDatatype(datatype);
			
			entity.addChild(newResource);
		}

	}

	/**
	 * Fills the main menu created in loadStartupScreen with the fixed sections and registers them
	 * under the keys that the later GUI steps look up.
	 */
	private void createMainMenu(View mainView){
		MainMenuWidget mainMenu = WidgetManager.getInstance().getMainMenu();
		// Now add widget by widget
		String title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_divisions);
		// Divisions widget
		WidgetNode divisions = new WidgetNode(title, "MainMenu/Divisions", IconDivisions, null, false);
		// Climate Widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_climate);
		WidgetNode climate = new WidgetNode(title, "MainMenu/Climate", IconClimate, null, true);
		// Lights widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_lights);
		WidgetNode lightsDimmer = new WidgetNode(title,"MainMenu/Lights" , IconLights, null, true);
		// Blinds widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_blinds);
		WidgetNode blinds = new WidgetNode(title, "MainMenu/Blinds", IconBlinds, null, true);
		// Sensors Widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_sensors);
		WidgetNode sensors = new WidgetNode(title, "MainMenu/Sensors", IconSensors, null, true);
		// Power plugs Widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_power_plugs);
		WidgetNode powerPlugs = new WidgetNode(title,"MainMenu/PowerPlugs" , IconPowerPlugsOff, null, true);
		// Watering widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_irrigation);
		WidgetNode watering = new WidgetNode(title, "MainMenu/Watering", IconIrrigation, null, false);
		// Cameras widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_cameras);
		WidgetNode cameras = new WidgetNode(title, "MainMenu/Cameras", IconCameras, null, false);
		// Scenarios widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_scenarios);
		WidgetNode scenarios = new WidgetNode(title, "MainMenu/Cenarios", IconScenarios, null, false);
		// Automation Widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_actions);
		WidgetNode actions = new WidgetNode(title, "MainMenu/Automacao", IconAutomation, null, false);
		// Multimedia widget
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_media);
		WidgetNodeAlarm multimedia = new WidgetNodeAlarm(title, "MainMenu/Media", IconMusic);
		// Alarm
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_alarm);
		WidgetNodeAlarm alarm = new WidgetNodeAlarm(title, "MainMenu/Alarm", IconAlarm);
		// Gates
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_gates);
		WidgetNodeAlarm gates = new WidgetNodeAlarm(title, "MainMenu/Gates", IconGates);
		// Meters
		WidgetMeterDashboard meters = new WidgetMeterDashboard("Meters", "MainMenu/Meters", ApplicationLoader.IconMeters, null, false);
		// Video doors
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_videodoor);
		WidgetNodeVideoDoors videoDoors = new WidgetNodeVideoDoors(title, "MainMenu/VideoPorteiro", IconVideodoor);
		// Event Log
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_event_logs);
		WidgetEventList eventLogs = new WidgetEventList(title, "MainMenu/EventLogs", null);
		// Warnings
		title = 	SmartHomeTouchMain.getInstance().getString(R.string.menu_widget_warnings);
		WidgetWarnings warnings = new WidgetWarnings(title, "MainMenu/Warnings");

		// The sections are attached in this order, which differs from the order they are created
		// above.
		mainMenu.addChild(divisions);
		mainMenu.addChild(lightsDimmer);
		mainMenu.addChild(blinds);
		mainMenu.addChild(watering);
		mainMenu.addChild(meters);
		mainMenu.addChild(scenarios);
		mainMenu.addChild(cameras);
		mainMenu.addChild(alarm);
		mainMenu.addChild(sensors);
		mainMenu.addChild(powerPlugs);
		mainMenu.addChild(climate);
		mainMenu.addChild(multimedia);
		mainMenu.addChild(videoDoors);
		mainMenu.addChild(gates);
		mainMenu.addChild(actions);
		mainMenu.addChild(eventLogs);
		mainMenu.addChild(warnings);


		// Also need now to add a set of pairs for each of the widgets to the widget manager
		// Division widget
		WidgetManager.getInstance().addWidget("divisions", divisions);
		// createGuiDevices, createGuiScenarios, createGuiActions and the camera and video door
		// loaders find these sections only by key. Renaming a key here makes getWidget return null
		// there, and the following addChild call then throws. eventLogs is attached to the menu
		// but not registered under any key.
		WidgetManager.getInstance().addWidget("climate", climate);	
		// Lights
		WidgetManager.getInstance().addWidget("lights", lightsDimmer);
		// Blinds
		WidgetManager.getInstance().addWidget("blinds", blinds);	
		WidgetManager.getInstance().addWidget("sensors", sensors);
		WidgetManager.getInstance().addWidget("powerplugs", powerPlugs);
		// Irrigation
		WidgetManager.getInstance().addWidget("watering", watering);
		WidgetManager.getInstance().addWidget("cameras", cameras);
		WidgetManager.getInstance().addWidget("meters", meters);
		// Scenarios
		WidgetManager.getInstance().addWidget("scenarios", scenarios);
		WidgetManager.getInstance().addWidget("actions", actions);
		WidgetManager.getInstance().addWidget("warnings", warnings);

		// Now add the widgets to the widget manager
		WidgetManager.getInstance().addWidget("alarm", alarm);
		// loadVideoDoorsFromXml casts the "video_door" entry to WidgetNodeVideoDoors, and
		// loadCamerasFromXml casts "cameras" to WidgetNode. Both keys must keep holding those
		// types.
		WidgetManager.getInstance().addWidget("video_door", videoDoors);
		WidgetManager.getInstance().addWidget("multimedia", multimedia);
		WidgetManager.getInstance().addWidget("gates", gates);




		// Show the main menu
		mainMenu.showChild();

	
	}
	
	/**
	 * Registers one node widget per zone under its path, below the divisions widget. Needs
	 * createMainMenu to have run first.
	 */
	private void createGuiZones(){
		// Now go level by level and create the widgets
		// Start by the first level zones
		Widget firstChild = WidgetManager.getInstance().getMainMenu().getDivisions();
		// Registers the divisions widget under the key "/", so a device whose zone path is "/" is
		// attached to divisions by createGuiDevices. getDivisions needs createMainMenu to have run
		// first.
		WidgetManager.getInstance().addWidget("/", firstChild);
		
		// Create also a static no zone
		WidgetNode noZone = new WidgetNode("NoZone", "NoZone", IconDivisions, null, false);
		// Registered under "NoZone" but not attached to any parent here. Devices in a zone with
		// that path are added to this widget and cannot be reached from the main menu.
		WidgetManager.getInstance().addWidget("NoZone", noZone);
		
		// Level by level for each zone
		for(Zone z: ZoneManager.getInstance().getZones()){
			// Every zone widget becomes a direct child of divisions, whatever its path depth. The
			// nesting comes only from this single loop.
			createGuiZones(firstChild, z);
		}
	}
	
	private void createGuiZones(Widget parent, Zone child){
		// Zones named "NoZone", "Root" or "" get no widget, and their children are not built here
		// either. The comparison uses getName, not getDefaultName.
		if(child.getName().equals("NoZone") || child.getName().equals("Root") || child.getName().equals("")){
			// The no zone does not need to be created as a widget. Do not create the Root zone
			return;
		}
		
		WidgetNode newChild = null;
		
		try {
			// Custom icon from the assets, falls back to the default icon
			InputStream ims = WidgetManager.getInstance().getMainView().getContext().getAssets().open(child.getDefaultName() + ".png");
		    Bitmap background = BitmapFactory.decodeStream(ims);
		    ims.close();
		    
			// Icon id 0 means no drawable resource, so the bitmap is the only picture.
			// BitmapFactory.decodeStream returns null for data it cannot decode, which leaves this
			// widget with neither a bitmap nor an icon.
			newChild = new WidgetNode(child.getName(), child.getPath(), 0, background, false);
		} catch (IOException e) {
			newChild = new WidgetNode(child.getName(), child.getPath(), IconDivisions, null, false);
		}
		
		
		// Create the parent-child relation
		parent.addChild(newChild);
		
		// Add now to the widget manager, key is the path
		WidgetManager.getInstance().addWidget(child.getPath(), newChild);
		
	}
	
	/**
	 * Adds each device's widget to its menu section and, unless a branch skips it, to the zone
	 * widget registered under the zone's path.
	 */
	private void createGuiDevices(){
		// Go through all the zones and devices in that zone
		for(Zone z: ZoneManager.getInstance().getZones()){
			createGuiDevices(z);
		}
	}
	
	
	/**
	 * Walks the zone's devices in the order they were added by createDevices.
	 */
	private void createGuiDevices(Zone zone){
		for(Device d: zone.getDevices()){
			// Default holder for the zone entry. Every branch that reaches the end of the loop
			// body adds zoneContainer to the zone widget. A branch that never reassigns it, such
			// as the final unsupported case or a sensor type with no icon below, leaves an empty
			// widget in the zone in place of the device.
			Widget zoneContainer = new WidgetEmpty("", "");
			// Create the widget for the device and add it to its menu section.
			// Unless skipped, the widget is also added to the zone widget at the end.
			if(d instanceof LightDimmerDevice){
				// Create this one
				Widget newChild = new WidgetLightDimmer(d.getName(), zone.getPath(), (LightDimmerDevice)d);
				zoneContainer = newChild;
				
				// Add it to the lights
				Widget anchor = WidgetManager.getInstance().getWidget("lights");
				
				// Groups are put at the front of the section and single devices at the back.
				// createDevices reads group lists before device lists, so groups A then B followed
				// by devices x then y end up ordered B, A, x, y: groups in reverse XML order,
				// ahead of single devices in XML order. The same rule applies to every section
				// below.
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}
			}else if(d instanceof LightDevice){
				Widget newChild = new WidgetLight(d.getName(), zone.getPath(), (LightDevice)d);
				zoneContainer = newChild;
				// Add it to the lights!
				Widget anchor = WidgetManager.getInstance().getWidget("lights");
				
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}			
			}else if(d instanceof BlindsDevice){
				Widget newChild = new WidgetBlinds(d.getName(), zone.getPath(), (BlindsDevice)d);
				zoneContainer = newChild;
				Widget anchor = WidgetManager.getInstance().getWidget("blinds");
				
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}	
			}else if(d instanceof SolarShadingDevice){
				Widget newChild = new WidgetSolarShading(d.getName(), zone.getPath(), (SolarShadingDevice)d);
				zoneContainer = newChild;
				// Add it to the blinds!
				Widget anchor = WidgetManager.getInstance().getWidget("blinds");
				
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}			
			}else if(d instanceof ClimateDevice){
				// No widget for this device
				continue;
			}else if(d instanceof LightRgbDevice){
				// Create this one
				Widget newChild = new WidgetLightRgb(d.getName(), zone.getPath(), (LightRgbDevice)d);
				zoneContainer = newChild;
				
				// Add it to the lights
				Widget anchor = WidgetManager.getInstance().getWidget("lights");
				
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}
			}else if(d instanceof SoundDevice){
				// No widget for this device
				continue;
			}else if(d instanceof TemperatureSensorDevice){
				Widget newChild = new WidgetTemperatureSensor(d.getName(), zone.getPath(), (TemperatureSensorDevice)d);
				zoneContainer = newChild;
				// Add it to the climate zone!
				Widget anchor = WidgetManager.getInstance().getWidget("climate");
				
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}
			}else if(d instanceof ThermostatDevice){
				Widget newChild = new WidgetThermostat(d.getName(), zone.getPath(), (ThermostatDevice)d, d.isGroup());
				zoneContainer = newChild;
				// Add it to the climate zone!
				Widget anchor = WidgetManager.getInstance().getWidget("climate");
				
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}


			}else if(d instanceof ThermostatFanDevice){
				Widget newChild = new WidgetThermostatFan(d.getName(), zone.getPath(), (ThermostatFanDevice)d, d.isGroup());
				zoneContainer = newChild;
				// Add it to the climate zone!
				Widget anchor = WidgetManager.getInstance().getWidget("climate");
				
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}


			}else if(d instanceof LuxSensorDevice){
				// Only shown in its zone, not in a menu section
				Widget newChild = new WidgetLuxSensor(d.getName(), zone.getPath(), (LuxSensorDevice)d);
				// Lux sensors appear only inside their zone. No menu section receives them.
				zoneContainer = newChild;
			}else if(d instanceof AnemometerDevice){
				Widget newChild = new WidgetAnemometer(d.getName(), zone.getPath(), (AnemometerDevice)d);
				zoneContainer = newChild;
				// Add it to the sensors zone!
				Widget anchor = WidgetManager.getInstance().getWidget("sensors");
				
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}

			}else if(d instanceof MediaPlayerDevice){
				Widget newChild = new WidgetMediaPlayer(d.getName(), zone.getPath(), (MediaPlayerDevice)d);
				zoneContainer = newChild;
				// Add it to the multimedia zone!
				Widget anchor = WidgetManager.getInstance().getWidget("multimedia");
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}

			}else if(d instanceof SensorDetectDevice){
				// This device can be a gas sensor, flood sensor, smoke detector, motion sensor or contact
				// Get its type, in order to use a different graphical representation
				DeviceType type = d.getType();
				// Starts as the empty holder. A detect type not listed below keeps it, so an empty
				// widget goes into both the sensors section and the zone.
				Widget newChild = zoneContainer;
				if(type == DeviceType.FLOOD_SENSOR){
					newChild = new WidgetSensorDetect(d.getName(), zone.getPath(), (SensorDetectDevice)d, R.drawable.waterdrop, true);
				}else if(type == DeviceType.GAS_SENSOR){
					newChild = new WidgetSensorDetect(d.getName(), zone.getPath(), (SensorDetectDevice)d, R.drawable.gasicon, true);
				}else if(type == DeviceType.SMOKE_SENSOR){
					newChild = new WidgetSensorDetect(d.getName(), zone.getPath(), (SensorDetectDevice)d, R.drawable.fire, true);
				}else if(type == DeviceType.MOTION_SENSOR){
					newChild = new WidgetSensorDetect(d.getName(), zone.getPath(), (SensorDetectDevice)d, R.drawable.peoplemotion, false);
				}else if(type == DeviceType.WINDOW_CONTACT){
					newChild = new WidgetSensorDetect(d.getName(), zone.getPath(), (SensorDetectDevice)d, R.drawable.mag_contact, false);
				}else if(type == DeviceType.DOOR_CONTACT){
					newChild = new WidgetSensorDetect(d.getName(), zone.getPath(), (SensorDetectDevice)d, R.drawable.mag_contact, false);
				}
				
				zoneContainer = newChild;
				// Add it to the sensors zone!
				Widget anchor = WidgetManager.getInstance().getWidget("sensors");
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}
			}else if(d instanceof OnOffGenericDevice){
				OnOffGenericDevice onOffDevice = (OnOffGenericDevice)d;
				if(onOffDevice.getType() == DeviceType.POWER_PLUG){
					Widget newChild = new WidgetGenericOnOff(d.getName(), zone.getPath(), onOffDevice
							, (d.isGroup()? ApplicationLoader.IconPowerPlugsOnGroup : ApplicationLoader.IconPowerPlugsOn), 
							(d.isGroup()? ApplicationLoader.IconPowerPlugsOffGroup : ApplicationLoader.IconPowerPlugsOff));
					zoneContainer = newChild;
					// Add it to the power plugs zone!
					Widget anchor = WidgetManager.getInstance().getWidget("powerplugs");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else if(onOffDevice.getType() == DeviceType.IRRIGATION){
					Widget newChild = new WidgetGenericOnOff(d.getName(), zone.getPath(), onOffDevice, ApplicationLoader.IconIrrigation, 0);
					// Add it to the watering zone only
					Widget anchor = WidgetManager.getInstance().getWidget("watering");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
					// Irrigation goes to the watering section only. The continue skips the zone
					// step, so the device is not listed under its division.
					continue;
				}else if(onOffDevice.getType() == DeviceType.DOOR){
					Widget newChild = new WidgetGenericOnOff(d.getName(), zone.getPath(), onOffDevice, ApplicationLoader.IconDoor, 0);
					zoneContainer = newChild;
					// Add it to the doors zone!
					Widget anchor = WidgetManager.getInstance().getWidget("gates");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else if(onOffDevice.getType() == DeviceType.GATE){
					Widget newChild = new WidgetGenericOnOff(d.getName(), zone.getPath(), onOffDevice, ApplicationLoader.IconGates, 0);
					zoneContainer = newChild;
					// Add it to the gates zone 
					Widget anchor = WidgetManager.getInstance().getWidget("gates");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else if(onOffDevice.getType() == DeviceType.GateVertical){
					Widget newChild = new WidgetGenericOnOff(d.getName(), zone.getPath(), onOffDevice, ApplicationLoader.IconGateVertical, 0);
					zoneContainer = newChild;
					// Add it to the gates zone 
					Widget anchor = WidgetManager.getInstance().getWidget("gates");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else if(onOffDevice.getType() == DeviceType.TowelRack){
					Widget newChild = new WidgetGenericOnOff(d.getName(), zone.getPath(), onOffDevice, ApplicationLoader.IconTowelRack, 0);
					zoneContainer = newChild;
					// Add it to the climate zone 
					Widget anchor = WidgetManager.getInstance().getWidget("climate");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else{
					// On/off types with no branch of their own get the generic icon and appear
					// only inside their zone, not in any menu section. Of the types built in this
					// class, that is WATER_PUMP, GAS_VALVE, WATER_VALVE and HEATING.
					Widget newChild = new WidgetGenericOnOff(d.getName(), zone.getPath(), onOffDevice, R.drawable.genericdevice, 0);
					zoneContainer = newChild;
				}
			}else if(d instanceof OnOffTimeGenericDevice){
				OnOffTimeGenericDevice onOffTimeDevice = (OnOffTimeGenericDevice)d;
				if(onOffTimeDevice.getType() == DeviceType.IRRIGATION){
					Widget newChild = new WidgetGenericOnOffTime(d.getName(), zone.getPath(), onOffTimeDevice, ApplicationLoader.IconIrrigation);
					// Add it to the watering zone only
					Widget anchor = WidgetManager.getInstance().getWidget("watering");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
					// Same rule as the on/off irrigation above: watering section only, nothing
					// added to the zone.
					continue;
				}else{
					Widget newChild = new WidgetGenericOnOffTime(d.getName(), zone.getPath(), onOffTimeDevice, R.drawable.genericdevice);
					zoneContainer = newChild;
				}
			}else if(d instanceof BellDevice){
				// No widget, only an observer for the bell state
				BellDevice bellDevice = (BellDevice)d;
				// Bells get no widget at all. Only a state observer is attached, on the member
				// named by CONTROL_MEMBER_FULL_ID, and the zone step is skipped.
				BellStateObserver bellObserver = new BellStateObserver(bellDevice);
				bellDevice.addObserver(bellObserver, bellDevice.CONTROL_MEMBER_FULL_ID);
				continue;
			}else if(d instanceof AlarmDevice){
				AlarmDevice alarmDevice = (AlarmDevice)d;
				WidgetAlarm widgetAlarm = new WidgetAlarm(d.getName(), zone.getPath(), alarmDevice);
				// Add it to the alarm zone only
				Widget anchor = WidgetManager.getInstance().getWidget("alarm");
				if(d.isGroup()){
					anchor.addChildOnFront(widgetAlarm);
				}else{
					anchor.addChild(widgetAlarm);
				}
				// The alarm goes only into the alarm section. createAlarm always places it in the
				// root zone, so there is no zone listing to add it to anyway.
				continue;
			}else if(d instanceof EnergyMeterDevice){
				Widget newChild = new WidgetEnergyMeter(d.getName(), zone.getPath(), (EnergyMeterDevice)d);
				// Add it to the meters zone only
				Widget anchor = WidgetManager.getInstance().getWidget("meters");
				if(d.isGroup()){
					anchor.addChildOnFront(newChild);
				}else{
					anchor.addChild(newChild);
				}
				// Energy meters appear only in the meters section, never in a zone.
				continue;
			}else if(d instanceof Dhc3000Device){
				// Dhc3000 and virtual signal devices appear only in their zone, not in any menu
				// section.
				zoneContainer = new WidgetDhc3000(d.getName(), zone.getPath(), (Dhc3000Device)d);
			}else if(d instanceof VirtualSignalDevice){
				zoneContainer = new WidgetVirtualSignal(d.getName(), zone.getPath(), (VirtualSignalDevice)d);
			}else if(d instanceof InfraRedDevice){
				InfraRedDevice ird = (InfraRedDevice)d;
				if(ird.getType() == DeviceType.TV){
					int icon = R.drawable.tv;
					if(ird.isGroup()){
						icon = R.drawable.tv_group;
					}
					Widget newChild = new WidgetStatelessInfraRed(d.getName(), zone.getPath(), ird, icon);
					zoneContainer = newChild;
					// Add it to the multimedia zone!
					Widget anchor = WidgetManager.getInstance().getWidget("multimedia");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else if(ird.getType() == DeviceType.HiFi){
					int icon = R.drawable.blueray;
					if(ird.isGroup()){
						icon = R.drawable.blueray_group;
					}
					Widget newChild = new WidgetStatelessInfraRed(d.getName(), zone.getPath(), ird, icon);
					zoneContainer = newChild;
					// Add it to the multimedia zone!
					Widget anchor = WidgetManager.getInstance().getWidget("multimedia");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else if(ird.getType() == DeviceType.AirConditioner){
					Widget newChild = new WidgetAirConditionerInfraRed(d.getName(), zone.getPath(), ird);
					zoneContainer = newChild;
					// Add it to the climate zone
					Widget anchor = WidgetManager.getInstance().getWidget("climate");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else{
					// Other infra red types have no widget
					continue;
				}

			}else if(d instanceof MeterDevice){
				MeterDevice mtrDevice = (MeterDevice)d;
				if(mtrDevice.getType() == DeviceType.ElectricityMeter){
					Widget newChild = new WidgetMeter(d.getName(), zone.getPath(), R.drawable.meter_electricity, null,mtrDevice);
					// Add it to the meters
					Widget anchor = WidgetManager.getInstance().getWidget("meters");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else if(mtrDevice.getType() == DeviceType.GasMeter){
					Widget newChild = new WidgetMeter(d.getName(), zone.getPath(), R.drawable.meter_gas, null,mtrDevice);
					// Add it to the meters
					Widget anchor = WidgetManager.getInstance().getWidget("meters");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else if(mtrDevice.getType() == DeviceType.WaterMeter){
					Widget newChild = new WidgetMeter(d.getName(), zone.getPath(), R.drawable.meter_water, null, mtrDevice);
					// Add it to the meters
					Widget anchor = WidgetManager.getInstance().getWidget("meters");
					if(d.isGroup()){
						anchor.addChildOnFront(newChild);
					}else{
						anchor.addChild(newChild);
					}
				}else{
					// Meter types other than the three above get no widget and are only logged.
					// The continue below still skips the zone step for them.
					Log.info(mtrDevice.getType() + " NOT SUPPORTED YET");
				}
				// Meters are not added to the zone
				continue;
			}else{
				// Not supported yet
			}
			
			
			// Now add the current device into this zone
			Widget zoneWidget = WidgetManager.getInstance().getWidget(zone.getPath());
					
			// Zone widgets are found by path in the keys registered by createGuiZones, plus "/"
			// for divisions and "NoZone". A zone skipped there (named NoZone, Root or empty) with
			// any other path gets no zone widget. Its devices then appear only in their menu
			// section, and the holder is discarded.
			if(zoneWidget != null){
				zoneWidget.addChild(zoneContainer);
			}
		}
	}
	
	/**
	 * Creates the GUI representation for all the scenarios provided by the smart server configuration
	 */
	public void createGuiScenarios(){
		// Scenarios belong to no zone, so each widget gets an empty path and goes only into the
		// "scenarios" section.
		for(Scenario currentScenario: ScenariosManager.getInstance().getScenarios()){
			// String containing an empty path, since no zone is associated to a scenario
			WidgetScenario widget = new WidgetScenario(currentScenario.getName(), "", currentScenario);
			// Put this widget in the appropriate root widget.
			Widget anchorWidget = WidgetManager.getInstance().getWidget("scenarios");
			anchorWidget.addChild(widget);
		}
	}
	
	/**
	 * Creates the GUI representation for all the actions provided by the configuration XML
	 */
	public void createGuiActions(){
		// Actions are added in manager order to the "actions" section, with an empty path.
		for(Action a: ActionManager.getInstance().getAllActions()){
			// Create a button for this action
			WidgetAction widget = new WidgetAction(a.getName(), "", a);
			
			Widget actionsAnchor = WidgetManager.getInstance().getWidget("actions");
			actionsAnchor.addChild(widget);
		}
	}
	
	/**
	 * Constructs the list of cameras using the Xml document
	 * @param interfaceDocument : The whole xml document describing the interface
	 */
	public void loadCamerasFromXml(Document interfaceDocument){
		
		// Before createMainMenu has run, the lookup returns null and the whole method does
		// nothing.
		WidgetNode camerasWidgetAnchor = (WidgetNode)WidgetManager.getInstance().getWidget("cameras");
		
		if(camerasWidgetAnchor != null){
			// Dispose current cameras and load the cameras from xml
			CamerasManager.getInstance().loadCamerasFromXml(interfaceDocument);
			
			// Dispose existing camera widgets and then insert a camera widget for each of the cameras loaded above
			camerasWidgetAnchor.removeAllChild();
	
			WidgetCamera cameraWidget;
			// The old camera widgets were removed just above, so the section holds exactly the
			// cameras from this document.
			for(Camera currentCamera: CamerasManager.getInstance().getAllCameras()){
				// Create a GUI representation for each camera an add to current widget
				cameraWidget = new WidgetCamera(currentCamera.getName(), "Cameras", currentCamera);
				camerasWidgetAnchor.addChild(cameraWidget);
			}
			
			
			// Check if the current active widget is the main menu and refresh it in order to show the new widget.
			if(WidgetManager.getInstance().getCurrentWidget() instanceof MainMenuWidget){
			    // The refresh is posted to the GUI handler so showChild runs on the UI thread. It
			    // runs only when the main menu is the current screen.
			    SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
			        @Override
			        public void run() {
			        	WidgetManager.getInstance().getCurrentWidget().showChild();
			        }
			    });
			}
		}
	}
	
	/**
	 * Constructs the list of video doors using the Xml document
	 * @param interfaceDocument : The whole xml document describing the interface
	 */
	public void loadVideoDoorsFromXml(Document interfaceDocument){
		
		// Any playing sound is stopped before the video doors are reloaded.
		SoundPlayer.getInstance().stop();
		
		WidgetNodeVideoDoors videoDoorsWidgetAnchor = (WidgetNodeVideoDoors)WidgetManager.getInstance().getWidget("video_door");
		
		// Before createMainMenu has registered "video_door", nothing is loaded, and the SIP engine
		// is not restarted.
		if(videoDoorsWidgetAnchor != null){
			// Dispose current video doors and load the video doors from xml
			VideoDoorsManager.getInstance().loadVideoDoorsFromXml(interfaceDocument);

			// Restart the SIP engine for the loaded video doors
			initSipEngine();

			
			// Dispose existing video door widgets and then insert a widget for each of the video doors loaded above
			videoDoorsWidgetAnchor.removeAllChild();
			for(VideoDoor currentVideoDoor: VideoDoorsManager.getInstance().getAllVideoDoors()){
				// Create a GUI representation for each video door and add to current widget
				WidgetVideoDoor videoDoorWidget = new WidgetVideoDoor(currentVideoDoor.getName(), "VideoDoor", currentVideoDoor);
				// Once any door of the subtype checked below is present, the section icon changes.
				// The last matching door decides nothing more, because every match sets the same
				// icon.
				videoDoorsWidgetAnchor.addChild(videoDoorWidget);
				
				// Check if added video door is Fermax ip and change icon accordingly
				if(currentVideoDoor instanceof FermaxIpVideoDoor){
					// Change the icon to the Fermax icon
					videoDoorsWidgetAnchor.changeIcon(R.drawable.fermax_ip);
				}
			}
			
			if(SmartHomeTouchMain.isRuiCarvalho){
				// Add a fixed camera video door widget
				WidgetCameraVideoDoor video = new WidgetCameraVideoDoor("Porta Vidro", "VideoDoor", null);
				videoDoorsWidgetAnchor.addChild(video);
			}
			
			// Check if the current active widget is the main menu and refresh it in order to show the new widget.
			if(WidgetManager.getInstance().getCurrentWidget() instanceof MainMenuWidget){
			    SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
			        @Override
			        public void run() {
			        	WidgetManager.getInstance().getCurrentWidget().showChild();
			        }
			    });
			}
		}		
	}
	
	/**
	 * This method should be called in the case that the configuration file was imported
	 * successfully but contains not widgets (because it's an empty project)
	 */
    public void notifyEmptyProject(){
		// Set by loadStartupScreen. Before that, the message is dropped.
		WidgetStartup startupWidget = WidgetManager.getInstance().startupWidget;

		if(startupWidget != null){
			startupWidget.setProjectMessage("The FENVOTRA Server was not configured yet.\n" +
				"Please use the FENVOTRA Config Tool software to build a configuration for your project.");
		}
    }
}
