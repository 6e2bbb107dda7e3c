package com.fenvotra.smarthome.android.smartserver;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.protocol.IpConfigSend;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the known smart servers, the active one and the discovery of new ones.
 */
public class SmartServerManager extends Observable implements Observer {
	
	private static SmartServerManager instance;
	private UserDiscoveryPort discoveryPort = null;
	private boolean wasTheServerChanged = false;
	
	private List<SmartServer> smartServerList;
	
	private SmartServer currentActiveSmartServer;

	
	/** 
	 * Private constructor. This class is a singleton. Please use getInstance() to obtain the instance.
	 */
	private SmartServerManager(){
		currentActiveSmartServer = new DemoOfflineSmartServer();
				
		smartServerList = new ArrayList<SmartServer>();
		smartServerList.add(currentActiveSmartServer);
	}
	  
	/**
	 * To get the instance of this class. Only one instance of this class will be created and loaded.
	 */
	public static SmartServerManager getInstance(){
		if( instance == null )
			instance = new SmartServerManager();
		return instance;
	}
	
	public boolean wasTheServerChanged(){
		return wasTheServerChanged;
	}
	
	public void wasTheServerChangedClearFlag(){
		wasTheServerChanged = false;
	}
	
	/**
	 * Start smart server manager.
	 * @return true if ok, false otherwise
	 */
	public boolean start() {
		// The discovery port is not used on the wallpad server target
		try {
			if(SmartHomeTouchMain.DEVICE_TARGET != SmartHomeTouchMain.DEVICE_TARGET_WALLPAD_SERVER) {
				if(this.discoveryPort != null){
					if(discoveryPort.getUserPortState() != UserPort.UserPortState.STARTED){
						discoveryPort.stop();
						discoveryPort = null;
					}
				}
				
				if(this.discoveryPort == null){
					this.discoveryPort  = new UserDiscoveryPort(27101);
					this.discoveryPort.addObserver(this);
					discoveryPort.start();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	

	/**
	 * Stop all smart servers. 
	 * @return true if ok, false otherwise
	 */
	public boolean stop() {    
		if(discoveryPort != null) {
		    discoveryPort.stop();
		    discoveryPort.removeObserver(this);
		    discoveryPort = null;
		}
		
	    return true;
	}
		
	public void removeKnownSmartServers(){
		smartServerList.clear();
		
		smartServerList.add(new DemoOfflineSmartServer());
	}
    
	public List<SmartServer> getKnownSmartServers(){    
		return smartServerList;
	}
	
	public void SearchSmartGateways() {
		Log.info("SmartServerManager::Search for new SmartServers");
		this.removeKnownSmartServers();
		if(discoveryPort != null){
			new Thread(new Runnable() {  
                public void run() {
                	discoveryPort.SendSearchBroadcast();
                }}).start();
		}
	}
	
	public SmartServer getActiveSmartServer() {
		return currentActiveSmartServer;
	}
	
	public void setActiveSmartServer(SmartServer ss) {
		
		if( currentActiveSmartServer != null && !(currentActiveSmartServer instanceof DemoOfflineSmartServer)) { 
			currentActiveSmartServer.stop();
		}
		currentActiveSmartServer = ss;
		
		wasTheServerChanged = true;
	}
	
	@Override
	public void notifyChange(NotificationType notificationType, String id,
			final Object value) {
		
		if( id.equalsIgnoreCase("SearchSmartServerResult") ) {
			if(value instanceof IpConfigSend) {
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					public void run(){
						SmartServer newServer = new SmartServer(((IpConfigSend)value).getServerName());
						newServer.setIpAddress(((IpConfigSend)value).getIp());
						newServer.setMask(((IpConfigSend)value).getMask());
						newServer.setRouterGateway(((IpConfigSend)value).getGateway());
						newServer.setPort(((IpConfigSend)value).getPort());
						smartServerList.add(0,newServer);
						notifyObservers(NotificationType.NEW,"SmartServer",newServer);
					}
				});
			}
		}
	}
}
