/*
 * Turns the manual-connection form into a running server connection. On click it reads the
 * address, port, username and password fields from the given layout into a new SmartServer, saves
 * them to Settings for next time, makes the server the active one, starts it, and shows the shared
 * connection progress dialog with a Cancel button that stops it. On mobile targets the remote flag
 * picks the remote or the local address fields; other targets always read the remote ones. Any
 * exception in these steps ends in a connection-problem message.
 */
package com.fenvotra.smarthome.android.gui.actions.connect;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServerManager;

import java.util.Timer;

public class ConnectManualAction extends UIAction
{
	private Handler handler = new Handler();
    private final Timer connectingTimer;
    /**
     * Layout holding the form; every findViewById in onClick searches it.
     */
    private RelativeLayout bigView;
    /**
     * Read only on mobile targets: true reads the remote address and port fields, false reads the
     * local ones.
     */
    private boolean connectRemote = true;

	public ConnectManualAction(RelativeLayout vw, boolean isRemote)
	{
        this.bigView = vw;
		
		this.connectingTimer = new Timer();
		this.connectingTimer.cancel();
        connectRemote = isRemote;
	}


	@Override
	public void onClick(View v)
	{
		try {
			// Only the mobile target has separate local and remote fields; the else branch below
			// reads the remote fields whatever connectRemote says.
			if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE)
			{
				final SmartServer smartServer = new SmartServer("Server Unnamed");
				
				EditText ipAddressText = (EditText)bigView.findViewById(R.id.ManualServerIPAddress);				
				
				// Set username/password
				EditText username = (EditText)bigView.findViewById(R.id.ManualServerIPUsername);			
				EditText password = (EditText)bigView.findViewById(R.id.ManualServerIPPassword);				

				smartServer.setUsername(username.getText().toString());
				smartServer.setPassword(password.getText().toString());
				
				if (connectRemote == true) {
					EditText ipAddress = (EditText)bigView.findViewById(R.id.ManualServerIPAddress);			
					EditText ipPort = (EditText)bigView.findViewById(R.id.ManualServerIPPort);				
	
					smartServer.ipAddressString = ipAddress.getText().toString();				
					// parseInt throws on an empty or non-numeric port, such as "" or "80a", and
					// the catch then shows the error before anything is saved or made active;
					// "8080" gives port 8080.
					smartServer.setPort(Integer.parseInt(ipPort.getText().toString()));
					
					// Save for next time
					saveConnectionAddress(smartServer.ipAddressString, ipPort.getText().toString(), username.getText().toString(), password.getText().toString());
				}
				else {
					// Local connection: the server uses the local fields, but the remote fields
					// are read too so that both pairs get saved.
					EditText ipAddress = (EditText)bigView.findViewById(R.id.ManualServerIPAddressLocal);			
					EditText ipPort = (EditText)bigView.findViewById(R.id.ManualServerIPPortLocal);				
	
					smartServer.ipAddressString = ipAddress.getText().toString();				
					smartServer.setPort(Integer.parseInt(ipPort.getText().toString()));
					
					// Remote
					EditText ipAddressR = (EditText)bigView.findViewById(R.id.ManualServerIPAddress);			
					// The remote pair is saved as typed, without parsing, so an invalid remote
					// port is still stored when connecting locally.
					EditText ipPortR = (EditText)bigView.findViewById(R.id.ManualServerIPPort);				
											
					// Save for next time
					saveConnectionAddress(ipAddressR.getText().toString(), ipPortR.getText().toString(), ipAddress.getText().toString(), ipPort.getText().toString(),
							username.getText().toString(), password.getText().toString());
				}

				// The new server replaces the active one and is started before the progress dialog
				// opens.
				SmartServerManager.getInstance().setActiveSmartServer(smartServer);
                smartServer.start();

				// The dialog shows determinate progress, set to 0 once it shows (a dialog not showing keeps its last progress)
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setTitle("Connecting...");
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setIndeterminate(false);

				// Set up button
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setButton(
						DialogInterface.BUTTON_NEUTRAL, "Cancel",
						new DialogInterface.OnClickListener() {
							// Stops the server built by this click, which the listener captures
							// through the final local, then closes the dialog.
							public void onClick(DialogInterface dialog, int which){
								// Cancel was clicked: stop the server
								if (smartServer != null)
									smartServer.stop();								
								dialog.cancel();
							}
						});
				// Shown after the button is set: the dialog's buttons are laid out when it is first shown
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.show();
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setProgress(0);
			}
			else
			{
				final SmartServer smartServer = new SmartServer("Server Unnamed");
				
				EditText ipAddressText = (EditText)bigView.findViewById(R.id.ManualServerIPAddress);				
				
				EditText ipAddress = (EditText)bigView.findViewById(R.id.ManualServerIPAddress);			
				EditText ipPort = (EditText)bigView.findViewById(R.id.ManualServerIPPort);				

				smartServer.ipAddressString = ipAddress.getText().toString();				
				// Same parse rule as the mobile branch: a bad port throws here, before the server
				// is made active.
				smartServer.setPort(Integer.parseInt(ipPort.getText().toString()));
				
				// Set username/password
				EditText username = (EditText)bigView.findViewById(R.id.ManualServerIPUsername);			
				EditText password = (EditText)bigView.findViewById(R.id.ManualServerIPPassword);				

				smartServer.setUsername(username.getText().toString());
				smartServer.setPassword(password.getText().toString());

				SmartServerManager.getInstance().setActiveSmartServer(smartServer);
                // In this branch the server starts before the settings are saved, so if saving
                // throws, the catch runs with the server already started.
                smartServer.start();
                // Save for next time
				saveConnectionAddress(smartServer.ipAddressString, ipPort.getText().toString(), username.getText().toString(), password.getText().toString());
				

				
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setTitle("Connecting...");
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setIndeterminate(false);

				// Set up button
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setButton(
						DialogInterface.BUTTON_NEUTRAL, "Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which){
								// Cancel was clicked: stop the server
								if (smartServer != null)
									smartServer.stop();								
								dialog.cancel();
							}
						});					
				// Same dialog order as the mobile branch: the button is set before show, and
				// progress is reset to 0 after it.
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.show();
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setProgress(0);

			}
			
		}
		catch(Exception exc)
		{
			// Any exception from the steps above, parse failures included, lands here; steps
			// already done are not undone.
			showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem));
		}
		
	}
		
	/**
	 * Remote-only save: overwrites the remote address, port and credentials in the Settings
	 * singleton and writes them out, while the stored local address and port keep their previous
	 * values.
	 */
	private void saveConnectionAddress(String ipAddress, String port, String username, String password)
	{
		Settings.getInstance().ServerIPToConnect = ipAddress;
		Settings.getInstance().ServerPortToConnect = port;
		Settings.getInstance().ServerPass = password;
		Settings.getInstance().ServerUser = username;
		Settings.getInstance().saveToFile();
	}
	
	/**
	 * Save used for local connections: stores both the remote and the local address and port pairs
	 * plus the credentials, then writes the settings file.
	 */
	private void saveConnectionAddress(String ipAddress, String port, String ipAddressLocal, String portLocal, String username, String password)
	{
		Settings.getInstance().ServerIPToConnect = ipAddress;
		Settings.getInstance().ServerPortToConnect = port;
		Settings.getInstance().ServerIPToConnectLocal = ipAddressLocal;
		Settings.getInstance().ServerPortToConnectLocal = portLocal;
		Settings.getInstance().ServerPass = password;
		Settings.getInstance().ServerUser = username;
		Settings.getInstance().saveToFile();
	}

};
