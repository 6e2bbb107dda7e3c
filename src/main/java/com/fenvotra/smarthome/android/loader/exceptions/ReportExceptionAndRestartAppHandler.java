/*
 * Handles an uncaught exception by emailing its stack trace with the device id appended, showing
 * an error message, scheduling the restartIntent and then ending the process.
 */
package com.fenvotra.smarthome.android.loader.exceptions;

import android.app.AlarmManager;
import android.content.Context;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.email.EmailUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ReportExceptionAndRestartAppHandler implements Thread.UncaughtExceptionHandler
{
	@Override
	public void uncaughtException(Thread thread, Throwable exception)
	{
		StringWriter stackTrace = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stackTrace);
		// printStackTrace into the StringWriter captures the full trace, including causes, as one
		// string.
		exception.printStackTrace(printWriter);
		String errorReport = stackTrace.toString();
		printWriter.close();
        sendToMail(errorReport);

        SmartHomeTouchMain.getInstance().showMessage("Error! Restarting app...");
        AlarmManager mgr = (AlarmManager) SmartHomeTouchMain.getInstance().getSystemService(Context.ALARM_SERVICE);
        // RTC sets the alarm for 4000 ms, four seconds, from now. The system holds the alarm, so
        // it still fires after System.exit below ends this process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 4000, SmartHomeTouchMain.getInstance().restartIntent);
        System.exit(2);
	}
	
	public void sendToMail(String errorReport) 
	{
		String address="support@company.example", subject="[SmartHome iDom] Exception occur in Android app";
        String message = errorReport + "\n\n" + "DeviceID: " + SmartHomeTouchMain.getInstance().getFullDeviceId();
        EmailUtils.sendEmail(address, subject, message);
    }	
}
