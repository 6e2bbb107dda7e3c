package com.fenvotra.smarthome.android.gui.observers.sensors;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

/*
 * Observer for a temperature device; it currently ignores all changes.
 */
public class TemperatureObserver implements Observer {
	
	/**
	 * This observes a Temperature Device
	 */
	public TemperatureObserver()
	{}
	
	/**
	 * Both notification forms are no-ops, so temperature changes update no view here.
	 */
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
			final Object value) {
		
	}
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
