package com.fenvotra.smarthome.android.eventlog;

/**
 * One entry of the gateway's event log, as read from an <eventlog date type resourceid/> element.
 */
public class EventLog {

	private String date;
	private String type;
	private String resourceId;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}
