/*
 * Keeps one gateway connection: start() builds a UserInterfacePort for the configured address and
 * port, subscribes to it, and the public methods turn application requests into protocol PDUs sent
 * through that port. Everything the port reports comes back through notifyChange, which dispatches
 * by id. Connection state triggers login and a request for the main configuration. Configuration
 * XML is parsed on the GUI handler. Call events go to CallManager, and answers to ask() reach
 * their registered observer once. Any other value is cached in values and rebroadcast to this
 * object's observers. Every PDU is built with protocolVersion, which start() resets to 1 and
 * setProtocolVersion only raises.
 */
package com.fenvotra.smarthome.android.smartserver;

import android.content.Context;
import android.os.Handler;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.actions.Action;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.eventlog.EventLogManager;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.intercom.CallManager;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.protocol.AudioMediaPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.CreateIRDevicePdu;
import com.fenvotra.smarthome.android.smartserver.protocol.DeleteIRDevicePdu;
import com.fenvotra.smarthome.android.smartserver.protocol.GetImagePdu;
import com.fenvotra.smarthome.android.smartserver.protocol.ImageCommandPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.IpConfigSet;
import com.fenvotra.smarthome.android.smartserver.protocol.MainConfigFilePduAsk;
import com.fenvotra.smarthome.android.smartserver.protocol.RequestFullStatePdu;
import com.fenvotra.smarthome.android.smartserver.protocol.SetInteger32Pdu;
import com.fenvotra.smarthome.android.smartserver.protocol.SetIntegerPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.SetStringResourcePdu;
import com.fenvotra.smarthome.android.smartserver.protocol.StartIRLearnPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.StopIRLearnPdu;
import com.fenvotra.smarthome.android.smartserver.protocol.StringCommandPdu;
import com.fenvotra.voip.VoipEngine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Base class to represent the smart gateway.
 */
public class SmartServer extends Observable implements Observer{
	/**
	 * CREATED is set by the constructor, STARTED by start(), restartRunnable and stopStandby(),
	 * STOPPED by stop(), and STARTED_STANDBY by startStandby().
	 */
	public enum SmartGatewayState {
    	UNKNOWN,
    	CREATED,
    	STARTED,
    	STOPPED,
    	STARTED_STANDBY,
    }
	
	/// For offline operation (works without a valid SmartServer) 
	private boolean isOffLineDemo = false;
	
	private String name = "UnkownName";
	/**
	 * When this holds exactly 4 bytes, getIpAddressString builds the dotted text from it and
	 * ignores ipAddressString.
	 */
	private byte[] ipAddress = null;
	/**
	 * Used by getIpAddressString only when ipAddress is null or not 4 bytes long.
	 */
	public String ipAddressString = "";
	private byte[] mask;
	private byte[] routerGateway;
	private int port;
	
	/**
	 * On CONNECTED these two are sent together as "username:password" in the Login command.
	 */
	private String username = "";
	private String password = "";
	
	protected SmartGatewayState gatewayState;
	
	private long lastKeepAlive = 0;
	
	/**
	 * Null until the first start(), and replaced by a new instance on every start() or
	 * restartRunnable run; most send methods dereference it directly, so they expect start() to
	 * have run.
	 */
	private UserInterfacePort userInterfacePort;
	/**
	 * Set true only on a CONNECTED notification and false on every other ConnectionState value.
	 */
	private boolean isConnectedVar = false;
	
	/**
	 * Passed to every PDU factory call, so a raise takes effect from the next PDU built.
	 */
	private int protocolVersion = 1;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this SmartServer;
	 * a CONNECTED notification cancels any pending restartRunnable.
	 */
	private Handler restartHandler = new Handler();
	/**
	 * Does the same port rebuild as start(), but subscribes SmartServer.getInstance(), the
	 * manager's active server, rather than this, and does not touch CallManager or the VoIP
	 * engine.
	 */
	private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {        	
        	if( userInterfacePort != null ) {
			    userInterfacePort.removeAllObservers();
			    userInterfacePort.stop();
        	}
        	Log.info("SmartServer:: Restart");
        	protocolVersion = 1;
        	gatewayState = SmartGatewayState.STARTED;
    	    userInterfacePort = new UserInterfacePort(getIpAddressString(), getPort());
    	    userInterfacePort.addObserver(SmartServer.getInstance());
    	    userInterfacePort.start();
        }	    	
    };
    
    /**
     * Correlates ask() requests with answers: each call takes the current value and increments it,
     * so the ids in one session start at 1 and are distinct.
     */
    private int nextAskID = 1;
    
    /// The last value the gateway sent under each id (Integer or String)
    private Map<String, Object> values = new ConcurrentHashMap<String, Object>();
	
	/**
	 * Creates a SmartServer with the given name.
	 * @param _name SmartServer name.
	 */
	public SmartServer(String _name){
		setName(_name);
		
		gatewayState = SmartGatewayState.CREATED;
	}
	
	/**
	 * Returns whatever SmartServerManager holds as active, which need not be the instance this is
	 * called on.
	 */
	public static SmartServer getInstance(){
		return SmartServerManager.getInstance().getActiveSmartServer();
	}
	
	public int getProtocolVersion(){
		return protocolVersion;
	}
	
	/**
	 * For example, with protocolVersion 2 a call with 1 leaves 2 and a call with 3 sets 3.
	 */
	public void setProtocolVersion(int _version){
		/* the version can only be increased */
		if(_version > protocolVersion)
			protocolVersion = _version;
	}
	
	/**
	 * For example, with nextAskID 5, ask("Temp", v, o) sends the command "Ask::Temp::5" with v,
	 * subscribes o to "Answer::5" and returns that id. The matching branch of notifyChange
	 * forwards the answer and then drops all observers of that id.
	 */
	public String ask(String id, String value, Observer observer){
		int returnID = nextAskID;
		nextAskID++;
		
		sendCommandDataString( "Ask::" + id + "::" + returnID, value);
		
		String answerEventID = "Answer::" + returnID;
		addObserver(observer, answerEventID);
		return answerEventID;
	}

	/* Read Smart Server methods */
	
	/**
	 * Get an integer at the SmartServer. 
	 * @param id Identification of the element (memory, tag exported from xml, etc...)
	 */
	public int getInt(String id) {
		// Returns 0 both when nothing was received for id and when the stored value is a String.
		Object value = values.get(id);
		return value instanceof Integer ? (Integer)value : 0;
	}
	
	/**
	 * Get a string at the SmartServer. 
	 * @param id Identification of the element (memory, tag exported from xml, etc...)
	 */
	public String getString(String id) {
		Object value = values.get(id);
		// Returns "" when nothing was received for id or the stored value is an Integer.
		return value instanceof String ? (String)value : "";
	}	
	
	/**
	 * Start the smart gateway. Change state.
	 * @return true if ok, false otherwise
	 */
	public boolean start() {
		
		// Observers are removed before stop() so the old port cannot deliver further notifications
		// here once it is replaced.
		if( userInterfacePort != null ) {
			userInterfacePort.removeAllObservers();
			userInterfacePort.stop();
    	}
		
		// A new connection starts again at version 1, discarding any version raised on the
		// previous one.
		protocolVersion = 1;
		
		gatewayState = SmartGatewayState.STARTED;  

	    // getIpAddressString supplies either the 4-byte address or the stored text.
	    userInterfacePort = new UserInterfacePort(getIpAddressString(), getPort());
	    userInterfacePort.addObserver(this);
	    userInterfacePort.start();
	    
	    CallManager.getInstance().start();
	    	    
	    // CallManager is started first and then installed as the reader for audio packets from the
	    // VoIP engine.
	    VoipEngine.getInstance().audioPacketReader = CallManager.getInstance();
	    
		return true;
	}
	
	/**
	 * Stop the smart gateway. Change state.
	 * @return true if ok, false otherwise
	 */
	public boolean stop() {

		// The GUI is told DISCONNECTED directly, because the port loses its observers before being
		// stopped.
		gatewayState = SmartGatewayState.STOPPED;
		
		if( userInterfacePort != null ) {
			userInterfacePort.removeAllObservers();
			userInterfacePort.stop();
		}
		SmartHomeTouchMain.getInstance().changeConnectionStateGuiNotification(UserPort.ConnectionState.DISCONNECTED);
		
		return true;
	}
	
	/***
	 * Restart the communication with the smartserver
	 * @return always true
	 */
	public boolean restart() {
		// Only returns true; notifyChange calls it on DISCONNECTED.
		return true;
	}
	
	/**
	 * Entry into stand-by mode.
	 */
	public void startStandby() {
		gatewayState = SmartGatewayState.STARTED_STANDBY;
	}
	
	/**
	 * Leave stand-by mode.
	 */
	public void stopStandby() {
		gatewayState = SmartGatewayState.STARTED;
	}	
		
	/**
	 * Zero-pads month, day, hour and minute to two digits and appends fixed seconds "00". For
	 * month 3, day 7, hour 9 and minute 5 the value sent is the year followed by "0307.090500". No
	 * argument is range-checked and the year is not padded.
	 */
	public void setDateTime(int year,int month,int day,int hour,int minute) {
		String date;
		
		//Set month
		if( month < 10)
			date = "0";
		else
			date = "";
		date = date + month;
		
		//Set day
		if( day < 10)
			date += "0";
		date += day;
		
		date += ".";
		
		//Set hour
		if( hour < 10)
			date += "0";
		date += hour;
		
		//Set minute
		if( minute < 10)
			date += "0";
		date += minute;
		
		//Set Seconds
		date += "00";
		
		// The year is prepended in its plain decimal form before the assembled text.
		sendCommandDataString("SetDateTime", year + date);
	}
	
	/**
	 * Set an integer at the SmartServer. 
	 * @param id Identification of the element (memory, tag exported from xml, etc...)
	 * @param value Value to assign to id
	 */
	public void setInt(String id, int value) {
		Log.info("id:" + id + " = " + value);
		
		long l;
		try {
			// id must parse as a long. Any exception here, including a parse failure or a null
			// port, is only printed, and then nothing is sent.
			l = Long.parseLong(id);
			
			// Chooses the 32-bit PDU when the port reports support for it; the client advertises
			// SetInteger32 through SupportedFeature right after connecting.
			if( userInterfacePort.isSetInteger32PduSupported) 
				userInterfacePort.sendPdu(SetInteger32Pdu.Create(l, value, protocolVersion));
			else
				userInterfacePort.sendPdu(SetIntegerPdu.Create(l, value, protocolVersion));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Set an string at the SmartServer. 
	 * @param id Identification of the element (memory, tag exported from xml, etc...)
	 * @param value Value to assign to id
	 */
	public void setString(String id, String value) {
		Log.info("id:" + id + " = " + value);
		
		try {
			// Unlike setInt, the id is sent as text without parsing; any exception is printed and
			// swallowed.
			userInterfacePort.sendPdu(SetStringResourcePdu.Create(id, value, protocolVersion));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** ---------------------------------------------------- SMARTHOME INTERFAC methods ----------------------------------------------------- */		
	
	/**
	 * Start IR Learn
	 */
	public void startIRLearn(UserInterfacePort userInterfacePort, int iTachDeviceId, int regionId, String userName){		
		StartIRLearnPdu pdu = StartIRLearnPdu.Create(iTachDeviceId, regionId, userName, protocolVersion);
		// The PDU goes out on this.userInterfacePort, the field, not the parameter of the same
		// name.
		this.userInterfacePort.sendPdu(pdu);
	}
	
	/**
	 * Stop IR Learn
	 */
	public void stopIRLearn(UserInterfacePort userInterfacePort, int iTachDeviceId){		
		StopIRLearnPdu pdu = StopIRLearnPdu.Create(iTachDeviceId, protocolVersion);
		this.userInterfacePort.sendPdu(pdu);
	}
	
	/**
	 * Creates a new device
	 */
	public void createIRDevice(UserInterfacePort userInterfacePort, 
							   int iTachDeviceId,
							   String name,
							   String designDeviceXmlString)
	{
		CreateIRDevicePdu pdu = CreateIRDevicePdu.Create(iTachDeviceId, name, designDeviceXmlString, protocolVersion);
		// The PDU is skipped when the factory returns null.
		if (pdu != null)
			this.userInterfacePort.sendPdu(pdu);
	}
	
	/**
	 * Delete device
	 */
	public void deleteDevice(UserInterfacePort userInterfacePort, int iTachDeviceId){		
		DeleteIRDevicePdu pdu = DeleteIRDevicePdu.Create(iTachDeviceId, protocolVersion);		
		this.userInterfacePort.sendPdu(pdu);
	}
	
	/*--------------------------------------------------- COMMANDS ----------------------------------------------------- */
	
	/**
	 * Send a command with a string value attached
	 */
	public void sendCommandDataString(String Id, String Value) {
		StringCommandPdu pdu = StringCommandPdu.Create(Id, Value, protocolVersion);
		
		// The command is dropped without error while no port exists, so this can be called before
		// start().
		if( userInterfacePort != null ) {
			userInterfacePort.sendPdu(pdu);
		}
	}
	
	/**
	 * Send a command with binary attached
	 */
	public void sendCommandDataImage(String Id, byte bytes[]) {
		ImageCommandPdu pdu = ImageCommandPdu.Create(Id, bytes, protocolVersion);
		
		if( userInterfacePort != null ) {
			userInterfacePort.sendPdu(pdu);
		}
	}
	
	/**
	 * Reads the bundled demo.xml asset; the finally block closes the stream whether parsing
	 * succeeds or throws.
	 */
	public Document getXmlDescription(Context context) throws DocumentException, IOException{
		InputStream aStream = context.getResources().getAssets().open("demo.xml");
		try {
			SAXReader reader = new SAXReader();
			// parse the document
			Document dom = reader.read(aStream);

			return dom;
		} finally {
			aStream.close();
		}
	}
	
	public static Document getXmlDescription(String xmlDescription) throws DocumentException{

	    // getBytes() uses the platform default charset to encode the text before SAXReader decodes
	    // it.
	    ByteArrayInputStream stream = new ByteArrayInputStream(xmlDescription.getBytes());
		SAXReader reader = new SAXReader();
		// External entities of received documents are never resolved
		reader.setEntityResolver(new EntityResolver() {
			// Every external entity reference resolves to empty content, so parsing never fetches
			// anything it names.
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document dom = reader.read(stream);

		return dom;
	}
		
	/**
	 * getKnownITachHardwareName returns this same list object, whose contents are replaced on each
	 * ITachHardwareListAnswer.
	 */
	private List<String> iTachList = new ArrayList<String>();
	
	public List<String> getKnownITachHardwareName(){
		return iTachList;
	}
	
	@Override
	public void notifyChange(NotificationType notificationType, String id, Object value) {
		
		if( id.equals("ConnectionState") ) {
			
			SmartHomeTouchMain.getInstance().changeConnectionStateGuiNotification((UserPort.ConnectionState)value);
			
			// Pending restarts are cancelled first, then Login, SupportedFeature, SetUsername and
			// the push token are sent in that order, and finally the main configuration is
			// requested.
			if( value == UserPort.ConnectionState.CONNECTED ) {
				
				isConnectedVar = true;
				
				restartHandler.removeCallbacks(restartRunnable);
				
				sendCommandDataString("Login", username + ":" + password);				
				sendCommandDataString("SupportedFeature", "SetInteger32");
				
				if( SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE)
					sendCommandDataString("SetUsername", "Mobile1");
				else
					sendCommandDataString("SetUsername", "Panel1");
								
				try {    
					// Register the app for push notifications
				    if( SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE){
						// A token equal to "Unsupported", ignoring case, is only logged; otherwise
						// the Tek setting chooses between the two push credential commands.
						String notificationToken = VoipEngine.getInstance().getFirebaseToken();
						if(!notificationToken.equalsIgnoreCase("Unsupported")){
							if(Settings.getInstance().IsTekNotifications.equalsIgnoreCase("true"))
								sendCommandDataString("SetAndroidPushCredentialsTek", notificationToken);
							else
								sendCommandDataString("SetAndroidPushCredentials", notificationToken);
						}else
							Log.infoAlways("NOTIFICATIONS TOKEN --> Unsupported");
				    }
				    
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				// The reply comes back through the "MainConfigFile" branch below.
				userInterfacePort.sendPdu(MainConfigFilePduAsk.Create(protocolVersion));
			
			} else if( value == UserPort.ConnectionState.DISCONNECTED ) {
				
				isConnectedVar = false;
				
				// The startup widget is shown through the GUI handler because view changes must
				// run on the UI thread.
				SmartHomeTouchMain.getInstance().guiHandler.post(new Runnable() {
			    	public void run() {
			    		WidgetManager.getInstance().startupWidget.showChild();
			    	}
				});
				
				this.restart();
				
			} else if( value == UserPort.ConnectionState.RESTARTING ) {
				
				isConnectedVar = false;
				
				SmartHomeTouchMain.getInstance().guiHandler.post(new Runnable() {
			    	public void run() {
			    		WidgetManager.getInstance().startupWidget.showChild();
			    	}
				});
				
			} else {
				isConnectedVar = false;
				
				SmartHomeTouchMain.getInstance().guiHandler.post(new Runnable() {
			    	public void run() {
			    		WidgetManager.getInstance().startupWidget.showChild();
			    	}
				});
			}
		} else if( id.equals("MainConfigFile") ) {
			//Loading the main config file from the xml SHT file received...
			final String xmlFile = (String)value;
			
			// An empty file reports an empty project. Otherwise the project is loaded first and
			// only then is the full state requested, so incoming values find widgets already
			// built. A parse failure shows a message, and no state is requested.
			SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
				public void run(){
					try {
						if(xmlFile.equalsIgnoreCase(""))
							SmartHomeTouchMain.getInstance().getApplicationLoader().notifyEmptyProject(); 
						else {						
							SmartHomeTouchMain.getInstance().getApplicationLoader().loadAppFromXml(SmartServer.getXmlDescription(xmlFile));
							Log.info("RequestFullStatePdu: " + lastKeepAlive);						
							
							userInterfacePort.sendPdu(RequestFullStatePdu.Create(protocolVersion));
						}
					} catch (DocumentException e) {
						e.printStackTrace();
						SmartHomeTouchMain.getInstance().showMessage("The Project File is Empty or Corrupted. Please configure again the FENVOTRA Server.");
					} 
				}
			});						
		} else if(id.equalsIgnoreCase("ITachHardwareListAnswer")) {
			if(value instanceof String){
				// For example, "a,b" gives the list [a, b]; an empty string gives one empty name.
				// Observers receive the live list.
				String [] list = ((String)value).split(",");
				
				if(list == null)
					iTachList.clear();
				else{
					iTachList.clear();
					for(String name : list)
						iTachList.add(name);
					notifyObservers(NotificationType.NEW, "NewITachHardwareList", iTachList);
				}
			}
		} else if(id.equalsIgnoreCase("MainEventLogFile")) {
			EventLogManager.getInstance().loadFullFromXml((String)value);
		} else if(id.equalsIgnoreCase("EventLog")) {
			EventLogManager.getInstance().loadEventLog((String)value);
		} else if(id.equalsIgnoreCase("CamerasXMLFile")) {
			final String xmlFile = (String)value;
			
			SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
				public void run(){
					try {
						if( !xmlFile.equalsIgnoreCase("")) {
							SmartHomeTouchMain.getInstance().getApplicationLoader().loadCamerasFromXml(SmartServer.getXmlDescription(xmlFile));
						}
					} catch (DocumentException e) {
						e.printStackTrace();
						SmartHomeTouchMain.getInstance().showMessage("The Cameras XML File is Empty or Corrupted. Please configure it again!");
					} 
				}
			});
		} else if(id.equalsIgnoreCase("VideoDoorsXMLFile")) {
			final String xmlFile = (String)value;
			
			SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
				public void run(){
					try {
						if( !xmlFile.equalsIgnoreCase("")) {
							SmartHomeTouchMain.getInstance().getApplicationLoader().loadVideoDoorsFromXml(SmartServer.getXmlDescription(xmlFile));
						}
					} catch (DocumentException e) {
						e.printStackTrace();
						SmartHomeTouchMain.getInstance().showMessage("The VideoDoors XML File is Empty or Corrupted. Please configure it again!");
					} 
				}
			});
		} else if( id.equalsIgnoreCase("StartCall")
				|| id.equalsIgnoreCase("AcceptCall")
				|| id.equalsIgnoreCase("CallAccepted")
				|| id.equalsIgnoreCase("CallInprogress")
				|| id.equalsIgnoreCase("HangupCall")
				|| id.equalsIgnoreCase("CallTerminated")
				|| id.equalsIgnoreCase("OpenDoor")) {
			// All seven call-related ids are passed unchanged to CallManager.
			CallManager.getInstance().notifyChange(notificationType, id, value);
		} else if(id.equals("InvalidLogin") ) {
			SmartHomeTouchMain.getInstance().changeConnectionStateGuiNotification(UserPort.ConnectionState.PASSWORD_REFUSED);
		} else if(id.startsWith("Answer::") ) {
			// Observers are forwarded the answer first and then removed, so each ask() answer is
			// delivered to its observer only once.
			notifyObservers(notificationType, id, value);
			removeAllObserversForIdName(id);
		} else if(id.equals("SetLogMode") ) {
			Log.setMode((String)value);
		} else if( id.equals("ServerVersion") ) {
			String versionString = (String)value;
			
			try {
				// Keeps the text between the first and second colon, so "v:1.2" shows as "Server:
				// 1.2". Without a colon the index fails, the error is logged, and the whole string
				// is shown.
				versionString = versionString.split(":")[1];
			} catch(Exception e) {
				Log.error(e.getMessage());
			}
			
			SmartHomeTouchMain.VERSION_SERVER = "Server: " + versionString;
		} else {
			// Only EDIT notifications with a non-null value are cached for getInt and getString,
			// but observers are notified of every one.
			if( notificationType == NotificationType.EDIT && value != null )
				values.put(id, value);
			notifyObservers(notificationType,id,value);
		}
	}

	/**
	 * Utility function to transform a signed byte into a unsigned integer.   
	 */
	 private static int unsignedByteToInt(byte b) {
        // Masking removes sign extension, so (byte)0xC8 reads as 200 instead of -56.
        return (int) b & 0xFF;
     }
	 
	 public boolean isOffLineDemoMode(){
		 return isOffLineDemo;
	 }
	 
	 public void setIsOffLineDemoMode(boolean _isOffLineServer){
		 isOffLineDemo = _isOffLineServer;
	 }
	 
	 public String getName(){
		 return name;
	 }
	 
	 public void setName(String name){
		 this.name = name;
	 }
	 
	 public byte[] getIpAddress(){
		 return ipAddress;
	 }
	 
	 public String getIpAddressString(){
		// Each byte is read unsigned, so a stored byte of -56 prints as 200 in the dotted text.
		if( ipAddress != null && ipAddress.length == 4 ) {
		    int unsignedByte0 = unsignedByteToInt(ipAddress[0]);
		    int unsignedByte1 = unsignedByteToInt(ipAddress[1]);
		    int unsignedByte2 = unsignedByteToInt(ipAddress[2]);
		    int unsignedByte3 = unsignedByteToInt(ipAddress[3]);
		    return "" + unsignedByte0 + "." + unsignedByte1 + "." + unsignedByte2 + "." +unsignedByte3;
		} else {
			return ipAddressString;
		}
	 }
	 
	 public void setIpAddress(byte[] ip){
		 ipAddress = ip;
	 }
	 
	 public byte[] getMask(){
		 return mask;
	 }
	 
	 public void setMask(byte[] _mask){
		 mask = _mask;
	 }
	 
	 public byte[] getRouterGateway(){
		 return routerGateway;
	 }
	 
	 public void setRouterGateway(byte[] _routerGateway){
		 routerGateway = _routerGateway;
	 }
	 
	 public int getPort(){
		 return port;
	 }
	 
	 public void setPort(int _port){
		 port = _port;
	 }
	 
	 public boolean isConnected(){
		 return isConnectedVar;
	 }	 
	 
	 public void requestImage(String name) {
		 GetImagePdu pdu = GetImagePdu.Create(name, protocolVersion);
		 // Sends directly on the port, so start() must already have run.
		 userInterfacePort.sendPdu(pdu);
	 }
	 
	 public void setNetworkSettingsOnServer( byte[] ip, byte[] mask, byte[] gateway, byte[] dns){
		 // The port sent is the port currently configured in this object.
		 IpConfigSet pdu = IpConfigSet.Create(ip, mask, gateway, dns, port,protocolVersion);
		 userInterfacePort.sendPdu(pdu);
	 }
	 
	 public void cleanupAllLogEvents() {
		 sendCommandDataString("CleanupLogEvents", "All");
	 }
	 
	 public void requestService(String serviceName) {
		 StringCommandPdu pdu = StringCommandPdu.Create("RequestService", serviceName, protocolVersion);
		 userInterfacePort.sendPdu(pdu);
	 }
	 
	 public void requestServiceOnDemand(String serviceName) {
		 StringCommandPdu pdu = StringCommandPdu.Create("RequestServiceOnDemand", serviceName, protocolVersion);
		 userInterfacePort.sendPdu(pdu);
	 }
	 
	 public void unrequestService(String serviceName) {
		 StringCommandPdu pdu = StringCommandPdu.Create("UnrequestService", serviceName, protocolVersion);
		 userInterfacePort.sendPdu(pdu);
	 }
	 
	 public void sendMedia(String xdialbName, byte[] media){
		 // The media is wrapped with a fixed two-byte value; a null PDU from the factory is logged
		 // and nothing is sent.
		 AudioMediaPdu pdu = AudioMediaPdu.Create(media, new byte[] { (byte)0x00, (byte)0x01 } , protocolVersion);
		 if (pdu != null){
			 userInterfacePort.sendPdu(pdu);
		 }else{
			 Log.info("\n-----------> Send audio from master PDU NULL <------------");
		 }
	 }
	 
	 public void createUserAction(Action action){
		 // The action's XML form is sent as the value of the "createObject" command.
		 sendCommandDataString("createObject", action.toXmlString());
	 }
	 
	 public void setUsername(String _username){
		 username = _username;
	 }
	 
	 public void setPassword(String _password){
		 password = _password;
	 }
}
