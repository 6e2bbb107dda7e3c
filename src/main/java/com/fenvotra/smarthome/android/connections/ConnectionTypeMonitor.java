/*
 * Receives Android connectivity-change broadcasts once
 * ConnectionManager.createConnectionTypeMonitor has registered it. Whenever the reported network
 * is mobile or Wi-Fi, it asks ConnectionManager to connect.
 */
package com.fenvotra.smarthome.android.connections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionTypeMonitor extends BroadcastReceiver{
	
	
	
	public void onReceive(Context context, Intent intent){
		
		String action = intent.getAction();
				
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			NetworkInfo aNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Both branches request CONNECTED for a mobile or Wi-Fi network, and
			// setConnectionDesiredState turns that into a reconnect if a connection already
			// exists.
			if(!noConnectivity){
				if(aNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE || aNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){
					ConnectionManager.getInstance().setConnectionDesiredState(ConnectionManager.CONNECTED, false);
				}
				
			}
			else{
				if(aNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE || aNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){
					ConnectionManager.getInstance().setConnectionDesiredState(ConnectionManager.CONNECTED, false);
				}
			}
		}
	}
}
