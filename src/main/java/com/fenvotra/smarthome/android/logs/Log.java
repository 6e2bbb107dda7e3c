/*
 * Static console logger whose info, debug, warning and error output depends on the shared Mode
 * flag, while infoAlways prints in every mode. Each line starts with a timestamp in the form
 * yyyy/MM/dd HH:mm:ss and then the level. setMode turns debug mode on for one hour by posting a
 * reset task to the background handler.
 */
package com.fenvotra.smarthome.android.logs;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log 
{	
	public static int DEBUG_MODE = 1;
	public static int RELEASE_MODE = 0;
	
	/**
	 * Every gated method compares this with DEBUG_MODE, so any other value acts as release mode.
	 */
	public static int Mode = RELEASE_MODE;
	
	private static Runnable resetLogModeRunnable = new Runnable()
	{	
		@Override
		public void run()
		{
			Mode = RELEASE_MODE;
		}
	};
	
	/**
	 * All threads share this one formatter, and its format method is synchronized so that
	 * concurrent log calls take turns on it.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
	{
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos)
		{
			return super.format(date, toAppendTo, pos);
		}
	};     
	
	/**
	 * The match is case-insensitive: "Debug" enables debug mode, and any other string switches to
	 * release mode at once.
	 */
	public static void setMode(String mode)
	{
		// do this in case the timeout is still active.
        SmartHomeTouchMain.getInstance().BackgoundHandler.removeCallbacks(resetLogModeRunnable);        	    
		// Pending resets are removed first, so a repeated debug request restarts the full hour
		// instead of expiring on the old schedule.
		if ( mode.equalsIgnoreCase("debug") )
		{
			Mode = DEBUG_MODE;			
			SmartHomeTouchMain.getInstance().BackgoundHandler.postDelayed(resetLogModeRunnable,3600000); // 1 hour later turn off debug mode

		}
		else
			Mode = RELEASE_MODE;				
	}
	
	public static void infoAlways(String text)
	{
		Date date = new Date();
		System.out.println("["+ dateFormat.format(date) +"] INFO:: "+text);		
	}

	public static void info(String text)
	{
		if (Mode == DEBUG_MODE)
		{
			Date date = new Date();
			System.out.println("["+ dateFormat.format(date) + "] INFO:: "+text);
		}
	}
	
	public static void i(String tag, String text)
	{
		// Mode is checked here and again inside info. For example, i("Net","up") prints [time]
		// INFO:: Net::up.
		if (Mode == DEBUG_MODE)
			info(tag+"::"+text);
	}
	
	public static void debug(String text)
	{
		if (Mode == DEBUG_MODE)
		{
			Date date = new Date();
			System.out.println("["+ dateFormat.format(date) + "] DEBUG:: "+text);			
		}
	}
	
	public static void d(String tag, String text)
	{
		// The tag is joined to the text with :: and the gating is left to debug; w and e work the
		// same way.
		debug(tag+"::"+text);
	}
	
	public static void warning(String text)
	{
		if (Mode == DEBUG_MODE)
		{
			Date date = new Date();
			System.out.println("["+ dateFormat.format(date) + "] WARNING:: "+text);			
		}
	}
	
	public static void w(String tag, String text)
	{
		warning(tag+"::"+text);
	}
	
	public static void error(String text)
	{
		if (Mode == DEBUG_MODE)
		{
			Date date = new Date();
			System.out.println("["+ dateFormat.format(date) + "] ERROR:: "+text);			
		}
	}
	
	public static void e(String tag, String text)
	{
		error(tag+"::"+text);
	}	
}
