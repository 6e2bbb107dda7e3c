/*
 * Keeps one shared, in-memory list of event log entries read from XML that SmartServer fetches,
 * and tells observers when the list changes. loadFullFromXml rebuilds the whole list and sends one
 * notification that carries the list. loadEventLog adds entries at the front, keeps at most 200,
 * and sends one notification per entry.
 */
package com.fenvotra.smarthome.android.eventlog;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Settings;
import com.fenvotra.smarthome.android.logs.Log;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class EventLogManager extends Observable {

	private static EventLogManager instance = null;
	/**
	 * The order is newest first when loadEventLog fills the list, and XML document order after
	 * loadFullFromXml.
	 */
	private List<EventLog> eventLogList;

	public static EventLogManager getInstance() {
		if (instance == null) {
			instance = new EventLogManager();
		}
		return instance;
	}

	private EventLogManager() {
		eventLogList = new ArrayList<EventLog>();
	}

	/**
	 * Replaces the whole list with the "fenvotra/eventlog" nodes from url. The list is cleared
	 * before the fetch, so on a DocumentException it stays empty and no notification is sent.
	 */
	public void loadFullFromXml(String url) {
		try {
			this.eventLogList.clear();

			Document document = SmartServer.getXmlDescription(url);
			List<Element> nodeList = document.selectNodes("fenvotra/eventlog");

			// Each node gives one entry. dom4j returns null for a missing attribute, so that field
			// is stored as null.
			for (Element element : nodeList) {
				String date = element.attributeValue("date");
				String type = element.attributeValue("type");
				String resourceId = element.attributeValue("resourceid");

				EventLog eventlog = new EventLog();
				eventlog.setDate(date);
				eventlog.setType(type);
				eventlog.setResourceId(resourceId);
				eventLogList.add(eventlog);
			}
			notifyObservers(NotificationType.NEW, "EventLogList", eventLogList);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads top-level eventlog nodes from url and adds each one to the front of the existing list.
	 * A DocumentException from the fetch leaves the list unchanged.
	 */
	public void loadEventLog(String url) {
		try {
			Document document = SmartServer.getXmlDescription(url);
			List<Element> nodeList = document.selectNodes("eventlog");

			for (Element element : nodeList) {

				String date = element.attributeValue("date");
				String type = element.attributeValue("type");
				String resourceId = element.attributeValue("resourceid");

				EventLog eventlog = new EventLog();
				eventlog.setDate(date);
				eventlog.setType(type);
				eventlog.setResourceId(resourceId);
				// Door ringing events are not kept in the log and end processing
				if (type.contains("VideoDoorRinging")) {
					return;
				}

				// Index 0 puts the newest entry first, so removing the last element drops the
				// oldest one.
				eventLogList.add(0, eventlog);
				// One entry is added per pass, so removing one entry is enough: 200 entries become
				// 201 after the add, and the remove brings the list back to 200.
				if (eventLogList.size() > 200) {
					eventLogList.remove(eventLogList.size() - 1);

					Log.info("EventLogManager::Reach the log size limit, so remove the last one!");
				} else {
					Log.info("EventLogManager::Size " + eventLogList.size());
				}

				// Each notification carries only the entry just added, not the whole list.
				notifyObservers(NotificationType.NEW, "EventLog", eventlog);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the internal list itself, so callers see later loads and share its state.
	 */
	public List<EventLog> getEventLogList() {
		return eventLogList;
	}

	/**
	 * Matches the VideoDoorRingTone setting without regard to case; any unknown name falls back to
	 * the first ding-dong sound.
	 */
	private int getRingtone() {
		int ret = R.raw.door_bell_ding_dong1;

		String ringtone = Settings.getInstance().VideoDoorRingTone;
		if (ringtone.equalsIgnoreCase("DingDong1")) {
			ret = R.raw.door_bell_ding_dong1;
		} else if (ringtone.equalsIgnoreCase("DingDong2")) {
			ret = R.raw.door_bell_ding_dong2;
		} else if (ringtone.equalsIgnoreCase("Movement in C")) {
			ret = R.raw.door_bell_movement_in_c;
		} else if (ringtone.equalsIgnoreCase("RingRing")) {
			ret = R.raw.door_bell_ring_ring;
		} else if (ringtone.equalsIgnoreCase("Timbre")) {
			ret = R.raw.door_bell_timbre;
		}
		return ret;
	}
}
