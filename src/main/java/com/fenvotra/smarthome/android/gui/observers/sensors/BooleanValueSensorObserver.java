package com.fenvotra.smarthome.android.gui.observers.sensors;

import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

/*
 * This observable will respond to changes in the boolean value of a generic 
 * device.
 */
public class BooleanValueSensorObserver implements Observer {
	/**
	 * This observes a custom device
	 */
	public BooleanValueSensorObserver()
	{
		//Empty
	}
	
	/**
	 * Both notification forms are ignored, so registering this observer changes no view.
	 */
	@Override
	public void notifyChange(Observable.NotificationType updateFlag, String updateType,
			final Object value) {
		
		//Do nothing
	}
	public void notifyChange(String updateType, int updateFlag, int newValue) {
		
	}
}
