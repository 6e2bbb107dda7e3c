/*
 * Handles the connect click by taking the SmartServer at the spinner's selected position, making
 * it the active server, starting it and then showing the application loader's shared connection
 * progress dialog. A demo offline server loads the app from the demo XML instead. Any other server
 * gets a "Connecting..." dialog whose Cancel button stops that server. An exception anywhere in
 * the click dismisses the dialog and shows the localized connection error.
 */
package com.fenvotra.smarthome.android.gui.actions.connect;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.smartserver.DemoOfflineSmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServer;
import com.fenvotra.smarthome.android.smartserver.SmartServerManager;

import java.util.Timer;

public class ConnectAction extends UIAction
{

	private RelativeLayout bigView;

	private final Timer connectingTimer;

	public ConnectAction(RelativeLayout bigView)
	{
		this.bigView = bigView;

		this.connectingTimer = new Timer();
		this.connectingTimer.cancel();
	}

	private Handler handler = new Handler();

	@Override
	public void onClick(View v)
	{
		try
		{

			// Shown after the server is chosen. Only the non-demo path below retitles it and adds
			// Cancel before showing it.

			// Start the Smart Server selected in the spinner.
			SmartServer selectedSmartServer = null;
			Spinner smartServerSelection = (Spinner) bigView.findViewById(R.id.SmartServerSpinner);
			if (smartServerSelection != null)
			{
				int selectedServerPos = smartServerSelection.getSelectedItemPosition();
				// The position must index into the known-server list; with three servers, position
				// 3 fails this check, shows an error and returns before any server is started or
				// dialog shown.
				if (SmartServerManager.getInstance().getKnownSmartServers().size() > selectedServerPos)
				{
					selectedSmartServer = SmartServerManager.getInstance().getKnownSmartServers().get(selectedServerPos);

					SmartServerManager.getInstance().setActiveSmartServer(selectedSmartServer);

					selectedSmartServer.start();

				}
				else
				{
					SmartHomeTouchMain.getInstance().showMessage("Error selecting SmartServer");
					return;
				}

			}

			// Copied to a final local so the Cancel listener below can reach it; it stays null
			// when the spinner view is missing, and that case takes the non-demo branch.
			final SmartServer selectedSmartServerFinal = selectedSmartServer;

			if (selectedSmartServer instanceof DemoOfflineSmartServer)
			{
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.show();
				SmartHomeTouchMain.getInstance().getApplicationLoader().loadAppFromXmlDemo();
			}
			else
			{
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setTitle("Connecting...");
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setIndeterminate(false);
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setButton("Cancel", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int arg1)
					{
						if (selectedSmartServerFinal != null)
						{
							selectedSmartServerFinal.stop();
						}
						dialog.cancel();
					}

				});
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.show();
				// Progress is reset to zero after showing, so a value left in the shared dialog
				// from an earlier connect attempt is cleared.
				SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.setProgress(0);
			}

		}
		catch (Exception e)
		{

			// The progress dialog may already be showing when the failure happens, so it is
			// dismissed before the error is reported through UIAction's showMessage.
			SmartHomeTouchMain.getInstance().getApplicationLoader().progressDialogConnection.dismiss();
			String connectionError = SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem);

			this.showMessage(connectionError);
		}

	}

	private void saveToUserConfigurationObject()
	{
	}

}
