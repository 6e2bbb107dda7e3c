/*
 * Keeps one process-wide connection controller whose background loop works a requested connection
 * state toward the actual state, which static event callbacks set. setConnectionDesiredState
 * records the target, registers a network broadcast receiver and starts the loop thread if none is
 * running. Each loop pass runs init once, turns a reconnect request into a disconnect followed by
 * a connect target, and starts or stops a second thread that writes sun-position values to
 * SmartServer every ten minutes. SystemFileEvent pauses event handling while a received
 * configuration is parsed and then loaded on the GUI handler. Activity lifecycle hooks disconnect
 * on pause, connect on resume and tear everything down on destroy.
 */
package com.fenvotra.smarthome.android.connections;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.automation.SunPosition;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.loader.config.UserConfiguration;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentException;

public class ConnectionManager extends Observable {

	/**
	 * State codes shared by connectionState, connectionDesiredState and the conEventType passed to
	 * iDomConnectionStateEvent.
	 */
	public final static int CONNECTING = 1;
	public final static int CONNECTED = 2;
	public final static int DISCONNECTED = 3;
	public final static int TIMEOUT = 4;
	public final static int PASSWORD_REFUSED = 10;
	public final static int PASSWORD_QUESTION = 8;
	public final static int PASSWORD_ACCEPTED = 9;

	/**
	 * RECONNECTED is only ever a target, meaning "drop and connect again"; PRE_INIT and INIT mark
	 * loop start-up, before and after init has run.
	 */
	public final static int DESTROYED = 20;
	public final static int RECONNECTED = 21;
	public final static int PRE_INIT = 22;
	public final static int INIT = 23;
	public final static int INITIATED = 24;


	/**
	 * 10 * 60 * 1000 = 600000 ms, the sleep between sun-parameter updates.
	 */
	private static final int UPDATE_RUNTIME_PARAMETERS_PERIOD = 10 * 60 * 1000;
	/**
	 * Static, so one update thread serves the process; only the synchronized static start and stop
	 * methods read or replace it.
	 */
	private static Thread runtimeParametersUpdateThread = null;

	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ConnectionManager instance = null;
	private Thread  connectionThread = null;

	private boolean isInDemoMode = false;

	/**
	 * Actual state, written by the loop, by disconnectFromServer and by iDomConnectionStateEvent.
	 */
	private int connectionState  = DISCONNECTED;
	/**
	 * Target state that mainCycle works toward.
	 */
	private int connectionDesiredState = DISCONNECTED;
	/**
	 * Milliseconds the loop sleeps between passes; iDomConnectionStateEvent sets it to 100 when
	 * connected, 500 while connecting and 1000 when disconnected or refused.
	 */
	private int connectionUpdateInterval = 100;
	/**
	 * Volatile because event callbacks and a GUI-thread runnable write it while the loop and
	 * ObjectDataEvent read it from other threads.
	 */
	private volatile boolean isPumpEventsStopped = false;

	private ConnectionTypeMonitor connectionTypeMonitor = null;



    private boolean isLocked = false;

	private ConnectionManager(){}
	
	public static ConnectionManager getInstance(){
		if(instance == null){
			instance = new ConnectionManager();
		}
		return instance;
	}
	
	public void setIsLocked(boolean isLocked){
		this.isLocked = isLocked;
	}


	/**
	 * Asking to connect while already CONNECTED stores RECONNECTED, so the next pass disconnects
	 * and targets CONNECTED again. With isForce the running loop is interrupted, disconnected and
	 * freed, and its reference is cleared so a new loop starts below. Without isForce an existing
	 * loop keeps running and only sees the new target.
	 */
	public void setConnectionDesiredState( int dsState, boolean isForce){
		if (connectionState == CONNECTED && dsState == CONNECTED){
			connectionDesiredState = RECONNECTED;
		}
		else{
			connectionDesiredState = dsState;
		}
		if (isForce && this.connectionThread != null){
			try {
				this.connectionThread.interrupt();
				this.connectionThread = null;

				this.disconnectFromServer(false);
				this.free();
			}
			catch (Exception ex){
				connectionThread = null;
			}
		}
		
		// Registers the network receiver at most once, because the monitor is only created while
		// the field is null.
		this.createConnectionTypeMonitor();
		
		// PRE_INIT is set before the thread starts so that its first pass calls init.
		if (this.connectionThread == null){
			connectionState = PRE_INIT;
			connectionThread = new Thread(mainConnectionTask);
			connectionThread.start();	
		}
	}
	
	public void onCreate(){
		connectionState = PRE_INIT;
	}
	
	public void onStart(){
		
	}
	
	public void onPause(){
		// Disconnects only when the app is in the background and the always-running preference is
		// off.
		if (!this.isAppAlwaysRunning() && SmartHomeTouchMain.getInstance().isAppOnBackground()){
			this.setConnectionDesiredState(DISCONNECTED, false);
		}
	}
	
	public void onResume(){
		if (this.isDisconnected()){
			this.setConnectionDesiredState(CONNECTED, false);
		}
	}
	
	public void onStop(){
		
	}
	
	/**
	 * Disconnects with isBeingDestroyed true and clears the thread. Unregistering and nulling the
	 * receiver lets a later setConnectionDesiredState register a fresh one.
	 */
	public void onDestroy(){
		if (this.connectionThread != null){		
			this.setConnectionDesiredState(DESTROYED, false);
			this.connectionThread.interrupt();
			this.disconnectFromServer(true);
			this.free();
			this.connectionThread = null;
		}
		
		if (this.connectionTypeMonitor != null){
			SmartHomeTouchMain.getInstance().unregisterReceiver(this.connectionTypeMonitor);
			this.connectionTypeMonitor = null;
		}
	}
	
	public void createConnectionTypeMonitor(){
		if (this.connectionTypeMonitor == null){
			this.connectionTypeMonitor = new ConnectionTypeMonitor();
			IntentFilter aFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			SmartHomeTouchMain.getInstance().registerReceiver(this.connectionTypeMonitor, aFilter);
		}
	}
	
	public synchronized void init(){
	}
	
	public synchronized void free(){
	}
	
	/**
	 * Loops until an exception ends it; an interrupt during the sleep ends it the same way.
	 */
	private Runnable mainConnectionTask = new Runnable(){
		public void run(){
			try{
				while (true) {
					mainCycle();					
					Thread.sleep(connectionUpdateInterval);
				}
			}
			catch (InterruptedException e) {
			}
			catch (Exception ex){
            }
		}
	};
	
	/**
	 * Order matters: init runs before anything else, and a reconnect request is resolved into a
	 * disconnect before the target is compared with the state.
	 */
	private void mainCycle(){	
		if ( connectionState == PRE_INIT){
			this.init();			
			connectionState = INIT;
		}		
		
		if (connectionDesiredState == RECONNECTED){
			this.disconnectFromServer(false);
			connectionDesiredState = CONNECTED;
		}
		
		// While a connection attempt or password exchange is in progress the target is left alone.
		// After that, only a DISCONNECTED target acts here; a CONNECTED target causes no call.
		if (    connectionState != CONNECTING && 
				connectionState != PASSWORD_QUESTION &&
				connectionState != PASSWORD_REFUSED &&
				connectionState != PASSWORD_ACCEPTED
		){	
			if ( connectionDesiredState != connectionState &&
					 connectionDesiredState != CONNECTED) {
				if ( connectionDesiredState == DISCONNECTED ) {				
					this.disconnectFromServer(false);
				}
			} 
		}
	
		// Calling start or stop on every pass is harmless, because each one checks the static
		// thread field first.
		if (    connectionState == CONNECTED ){
			startUpdateRuntimeParameters();
		}
		else if(connectionState == DISCONNECTED){
			stopUpdateRuntimeParameters();
		}

		if (!this.isPumpEventsStopped){ 
			pumpEvents();
		}
	}
	
	/**
	 * Synchronized with init and free. It sets the state directly and always stops the
	 * sun-parameter thread.
	 */
	public synchronized void disconnectFromServer(boolean isBeingDestroyed){

		connectionState = DISCONNECTED;

        stopUpdateRuntimeParameters();
	}
	
	public boolean  isConnected(){
		return ( connectionState == CONNECTED);
	}
	
	public boolean  isDisconnected(){
		return ( connectionState == DISCONNECTED );
	}
	
	

	public int getValue(String idname){
		
		if (this.isInDemoMode){
		}
		
		return 0;
	}
	
	public String getData(String idname){
		
		if (this.isInDemoMode){			
		}	
		

		return "";
	}
	
	public void setValue(String idname, int value){
		
		if (this.isInDemoMode){

			SmartServer.getInstance().notifyChange(NotificationType.NEW, idname, value);
		}		
	}
	
	public void setData(String idname, String dataValue){
	}
	
	
	
	
	public void setOffLineDemoMode(boolean isInDemoMode){
		this.isInDemoMode = isInDemoMode;
	}

    public boolean isOffLineDemoMode(){
        return this.isInDemoMode;
    }

	
	
	

	/**
	 * Static callback that overwrites the state. The loop interval changes only for the four cases
	 * below; any other code leaves it as it was.
	 */
	public static void iDomConnectionStateEvent( int conEventType ){

		getInstance().connectionState = conEventType;

		if ( conEventType == CONNECTED ){
			getInstance().connectionUpdateInterval = 100;
		}
		else if (conEventType == CONNECTING){
			getInstance().connectionUpdateInterval = 500;
		}
		else if ( conEventType == DISCONNECTED ){
			getInstance().connectionUpdateInterval = 1000;
		}
		else if (conEventType == PASSWORD_REFUSED){
			getInstance().connectionUpdateInterval = 1000;
		}
		else if ( conEventType == PASSWORD_QUESTION ){
			UserConfiguration.getInstance().getGatewayConfig().getPass();
		}

	}
	
	
	/**
	 * Skipped entirely while isLocked is set. Event handling is paused first, so ObjectDataEvent
	 * callers wait until the GUI runnable has loaded the document or failed; a parse failure on
	 * this thread resumes events at once.
	 */
	public static void SystemFileEvent(String datetime, String filedata, int filesize){
        if (!getInstance().isLocked){
            getInstance().isPumpEventsStopped = true;

            final Document doc;
            try {
                SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialog progressBar = SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection;
                        progressBar.setTitle("Parsing Config...");
                        progressBar.setIndeterminate(true);
                    }
                });

                // Parsing runs on the calling thread, between the two posts to the GUI handler, so
                // the progress title is queued before loading starts.
                doc = SmartServer.getInstance().getXmlDescription(filedata);

                SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SmartHomeTouchMain.getInstance().getApplicationLoader().loadAppFromXml(doc);
                            getInstance().isPumpEventsStopped = false;
                        } catch (DocumentException e) {
                            e.printStackTrace();
                            Toast.makeText(SmartHomeTouchMain.getInstance().getApplicationContext(), "Ocorreu um problema ao receber as configura\ufffd\ufffdes do gateway: xml file", Toast.LENGTH_LONG).show();
                            getInstance().isPumpEventsStopped = false;
                        }
                    }
                });

                startUpdateRuntimeParameters();

            } catch (DocumentException e1) {
                e1.printStackTrace();
                getInstance().isPumpEventsStopped = false;
            }
        }
	}

	/**
	 * Starts the update thread only if none exists; each pass recomputes the sun position for the
	 * current time and stores it in SmartServer.
	 */
	public static synchronized void startUpdateRuntimeParameters(){
		if (runtimeParametersUpdateThread == null){
			runtimeParametersUpdateThread = new Thread(){
				@Override
				public void run(){
					while (true){
						SunPosition.getInstance().updateValuesWithCurrentTime();
						double sunrise = SunPosition.getInstance().getSunrise();
						double sunset = SunPosition.getInstance().getSunset();
						// sunrise/sunset are in hours; stored as milliseconds
						SmartServer.getInstance().setInt("param_sunrise_time", (int) (60.0 * sunrise * 60.0 * 1000.0));
						SmartServer.getInstance().setInt("param_sunset_time", (int) (60.0 * sunset * 60.0 * 1000.0));
						// Minutes come from the fractional hour: sunrise 6.75 gives 45 and "*-*-*
						// 6:45:00 1111111". They are not zero-padded, so 6.05 gives 3 and
						// "6:3:00".
						int sunsetMinutes = (int) ((sunset - (int) sunset) * 60.0);
						int sunriseMinutes = (int) ((sunrise - (int) sunrise) * 60.0);
						String sunriseDateTime = "*-*-* " + (int) sunrise + ":" + sunriseMinutes + ":00 1111111";
						String sunsetDateTime = "*-*-* " + (int) sunset + ":" + sunsetMinutes + ":00 1111111";
						SmartServer.getInstance().setString("param_sunrise_datetime", sunriseDateTime);
						SmartServer.getInstance().setString("param_sunset_datetime", sunsetDateTime);
						// Scaled by 100 and truncated to an int: an altitude of 35.27 is stored as
						// 3527.
						double altitude = SunPosition.getInstance().getAltitude() * 100.0;
						double azimuth = SunPosition.getInstance().getAzimuth() * 100.0;
						SmartServer.getInstance().setInt("param_sun_altitude", (int) altitude);
						SmartServer.getInstance().setInt("param_sun_azimuth", (int) azimuth);
						try {
							// An interrupt during this sleep ends the thread, and
							// stopUpdateRuntimeParameters clears the field so the next start
							// builds a new thread.
							sleep(UPDATE_RUNTIME_PARAMETERS_PERIOD);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			runtimeParametersUpdateThread.start();
		}
	}

	public static synchronized void stopUpdateRuntimeParameters(){
		if (runtimeParametersUpdateThread != null){
			runtimeParametersUpdateThread.interrupt();
			runtimeParametersUpdateThread = null;
		}
	}
	
	public static void UserProgramFileEvent(String datetime, String filedata, int filesize){
	}
	
	public static void ObjectValueEvent(String idname, int value, boolean is_event){
	}
	
	/**
	 * Blocks the caller in one-second steps while event handling is paused. After that, "datetime"
	 * values are ignored and all other data is parsed as an int; non-numeric data only prints a
	 * stack trace.
	 */
	public static void ObjectDataEvent(String idname, String data, boolean is_event, String datatype, String objecttype){

        while(getInstance().isPumpEventsStopped){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

		if (!datatype.equals("datetime")){
			try{
				SmartServer.getInstance().notifyChange(NotificationType.NEW, idname, Integer.parseInt(data));
			}
			catch(Exception ex){
				ex.printStackTrace();
			}	
		}		
	}
	
	public static void ObjectLogEvent(int index,int count,String idname, int timestamp, String datetime, int value, boolean is_log_event){		
	}
	
	public static void DebugStringEvent(String str){	
	}
	
	public static void UserFileEvent(int fileID, String filename, String datetime, String filedata, int filesize){		
	}
	
	public static void UserFileInfoEvent(int fileID, String filename, String datetime, int filesize){
	}

	/**
	 * Only events with eventCode 3 and fileID 129 update the dialog. The final copies are captured
	 * by the runnable, which is posted so that the dialog changes on the GUI thread.
	 */
	public static void iDomFileEvent(int fileType, int fileID, int eventCode, int cursor, int size){

    	final int evC   	    = eventCode;
		final int cur   	    = cursor;
        final int siz   	    = size;

        if (evC == 3 && fileID == 129){
            final ProgressDialog progressBar = SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection;
            SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
                @Override
                public void run() {
                    if ( progressBar != null){
                        progressBar.setTitle("Connecting...");
                        progressBar.setMax(siz);
                        progressBar.setProgress(cur);
                    }
                }
            });
        }
	}
	
	public boolean sendUserFile(int fileid,String filename,String string,boolean compress){
		
		try {
			string.getBytes("UTF8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		return false;
		

	}	
	
	
	public String GetUserFileMap(){
		
		String rt_value="";
		
		return rt_value;				
	}
	
	
	public boolean RequestUserFile(int fileid){
		
		return false; 
	}
	
	
	
	public void pumpEvents(){
	
	}
	

	/**
	 * Reads the always-running flag from the default shared preferences and returns false when it
	 * has never been set.
	 */
	private boolean isAppAlwaysRunning(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance());
		String key = SmartHomeTouchMain.getInstance().getString(R.string.preference_key_is_app_always_running);
		return prefs.getBoolean(key, false);
	}
	
	
	public boolean syncClock(){

		Date dt = new Date();
		
		String datetime = String.valueOf(dt.getYear()+1900) + "-" + dt.getMonth() + "-" + dt.getHours() + " " + dt.getHours() + ":" + dt.getMinutes() + ":" + dt.getSeconds();
		
		return false;
	}	
	
	
	
}
