/*
 * Holds the timed actions in one shared list and runs a background thread that, once a minute,
 * asks every action to check itself and fire. It saves the list to the app's private actions.xml
 * file and loads it back. The list is copy-on-write, so the polling thread iterates a snapshot
 * while other threads add or remove actions. Loading appends to the list without clearing it.
 */
package com.fenvotra.smarthome.android.automation;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.logs.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class TimedActionsManager {

	private static TimedActionsManager instance = null;

	private List<TimedAction> timedActionList = new CopyOnWriteArrayList<TimedAction>();
	
	private Thread mainCycleThread;
	
	/**
	 * One minute, matching the hour-and-minute granularity of TimedAction.startRun.
	 */
	private int CYCLE_PERIOD = 1000 * 60;

	private TimedActionsManager() {
	}

	public static TimedActionsManager getInstance() {
		if (instance == null) {
			instance = new TimedActionsManager();
		}
		return instance;
	}
	
	public void addTimedAction(TimedAction tAction) {
		timedActionList.add(tAction);
	}
	
	public void removeTimedAction(TimedAction tAction) {
		timedActionList.remove(tAction);
	}
	
	public List<TimedAction> getTimedActionsForDevice(String deviceid) {
		List<TimedAction> ret = new ArrayList<TimedAction>();
		for(TimedAction ta:timedActionList) {
			// Stored device ids are never null because the constructor turns null into "", so this
			// equals cannot throw; a null argument matches nothing.
			if (ta.getDeviceId().equals(deviceid)) {
				ret.add(ta);
			}
		}
		return ret;
	}

	public void start() {
		Log.info("TimedActions Starting");
		// A second start while a thread exists only logs and returns.
		if(mainCycleThread!=null) {
			return;
		}
		
		mainCycleThread = new Thread() {
			public void run() {
				try {
					// The try encloses the whole loop, so the thread ends on an interrupt from
					// end() during sleep or on any exception from an action's startRun.
					while (true) {
						Log.info("TimedActions Running");
						for (TimedAction tAction : timedActionList) {
							tAction.startRun(null);
						}
						sleep(CYCLE_PERIOD);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mainCycleThread.start();
	}
	
	public void end() {
		mainCycleThread.interrupt();
		// Clearing the reference lets a later start() create a new thread.
		mainCycleThread = null;
		Log.info("TimedActions Stopped");
	}
	
	// File persistence
	public void LoadActionsFromXmlFile() { 
		FileInputStream input = null;
		try {
			input = SmartHomeTouchMain.getInstance().getApplicationContext()
					.openFileInput("actions.xml");
			SAXReader saxReader = new SAXReader();
			Document document = saxReader.read(input);
	
			// Matches the nesting that SaveActionsToXmlFile writes; elements that createFromXml
			// cannot parse come back null and are skipped.
			List<Element> timedActionsEl = document.selectNodes("smarthome/actions/action");
			for (Element timedActionEl : timedActionsEl) {
				TimedAction tAction = TimedAction.createFromXml(timedActionEl);
				if (tAction != null) {
					addTimedAction(tAction);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void SaveActionsToXmlFile() {
		try {
			// Mode 0 is Context.MODE_PRIVATE, so the file is replaced rather than appended to.
			FileOutputStream outStream  = SmartHomeTouchMain.getInstance().getApplicationContext()
					.openFileOutput("actions.xml", 0);
			PrintWriter out = new PrintWriter( outStream );
			
			out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<smarthome>");
			
			out.println("<actions>");
			
			for (TimedAction tAction : timedActionList) {
				out.println(tAction.toXml());
			}
			out.println("</actions>");
			out.println("</smarthome>");
			
			out.flush();
			out.close();
			outStream.flush();
			outStream.close();
			
			Log.i("SaveActionsToXmlFile", "DONE");
		} catch (Exception e) {
			Log.e("SaveActionsToXmlFile", "ERROR");
			e.printStackTrace();
		}
	}
}
