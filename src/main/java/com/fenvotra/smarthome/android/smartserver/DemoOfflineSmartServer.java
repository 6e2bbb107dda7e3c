package com.fenvotra.smarthome.android.smartserver;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.logs.Log;


/**
 * The offline demo gateway: it opens no connection. The values set on it are, like the gateway's
 * echo of a value, notified back to the observers of their id (on the GUI thread), where
 * SmartServer keeps them as it keeps the gateway's, so the controls of the demo project work
 * without a server.
 */
public class DemoOfflineSmartServer extends SmartServer {

	public DemoOfflineSmartServer() {
		super("Offline Demo");
	}

	/**
	 * Nothing to connect to.
	 */
	@Override
	public boolean start() {
		gatewayState = SmartGatewayState.STARTED;
		return true;
	}

	/**
	 * As at the gateway the id must be a number; the value is notified under the number's text,
	 * the key a value from the gateway has.
	 */
	@Override
	public void setInt(String id, int value) {
		Log.info("Demo id:" + id + " = " + value);

		long numericId;
		try {
			numericId = Long.parseLong(id);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		notifyValue("" + numericId, Integer.valueOf(value));
	}

	@Override
	public void setString(String id, String value) {
		Log.info("Demo id:" + id + " = " + value);

		notifyValue(id, value);
	}

	// Posted, so the observers see the value after the setter returned, as with the gateway's echo
	private void notifyValue(final String id, final Object value) {
		SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
			public void run() {
				notifyChange(NotificationType.EDIT, id, value);
			}
		});
	}
}
