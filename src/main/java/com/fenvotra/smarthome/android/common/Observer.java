/*
 * Callback that Observable invokes with the change type, event id and context.
 */
package com.fenvotra.smarthome.android.common;

public interface Observer {
	public void notifyChange(Observable.NotificationType ntype,
			String notifyType, Object context);
}
