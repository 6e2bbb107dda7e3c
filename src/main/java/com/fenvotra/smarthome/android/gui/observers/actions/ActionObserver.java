/*
 * An observer that passes each notification to the GUI thread handler. The posted runnable checks
 * for a NEW notification carrying an Action, and that branch is empty, so no view in the stored
 * rules layout changes.
 */
package com.fenvotra.smarthome.android.gui.observers.actions;

import android.os.Handler;
import android.widget.RelativeLayout;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.actions.Action;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;

public class ActionObserver implements Observer
{
    private Handler handler;
	private RelativeLayout rulesLayout;

	public ActionObserver(RelativeLayout rulesLayout)
	{
        this.handler = SmartHomeTouchMain.getInstance().getGuiHandler();
		this.rulesLayout = rulesLayout;
	}

	public void notifyChange(final Observable.NotificationType notifType, String notifName, final Object value)
	{
		// Posting moves the work onto the GUI handler's thread, whatever thread calls
		// notifyChange. notifType and value are final so the anonymous runnable can capture them.
		handler.post( new Runnable()
        {
            public void run()
            {
	            if ( notifType == Observable.NotificationType.NEW )
	            {
                    if ( value instanceof Action)
                    {
                    }
	            }
            }
        } );
	}
}
