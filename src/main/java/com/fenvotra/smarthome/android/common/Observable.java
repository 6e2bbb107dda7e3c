/*
 * Keeps two observer registries for subclasses: observers that receive every event and observers
 * registered per event id. notifyObservers calls every all-event observer first, in the order they
 * were added, and then those registered under the given id, so an observer registered both ways is
 * called twice. The registries are a plain ArrayList and a HashMap with no locking.
 */
package com.fenvotra.smarthome.android.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Observable {
	public enum NotificationType {
		NEW, EDIT, DELETE
	};

	private List<Observer> allEventsObservers;
	private HashMap<String, List<Observer>> idnameObservers;

	public Observable() {
		super();
		allEventsObservers = new ArrayList<Observer>();
		idnameObservers = new HashMap<String, List<Observer>>();
	}

	public void addObserver(Observer obs) {
		allEventsObservers.add(obs);
	}

	public void removeObserver(Observer obs) {
		// Removes one occurrence, so an observer added twice stays registered once.
		allEventsObservers.remove(obs);
	}

	public void removeAllObservers() {
		allEventsObservers.clear();
		idnameObservers.clear();
	}

	public void addObserver(Observer obs, String eventId) {

		// A null observer is refused and the call stack is printed, so this method never puts null
		// into a per-id list.
		if (obs == null) {
			// Parse stackTrace
			try {
				System.out
						.println("ERROR: Try to add null observer at StackTrace: ");
				for (StackTraceElement ste : Thread.currentThread()
						.getStackTrace()) {
					System.out.println(ste);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			return;

		}

		// The list for an id is created on its first registration; adding the same observer again
		// adds a duplicate entry.
		List<Observer> eventList = idnameObservers.get(eventId);
		if (eventList == null) {
			eventList = new ArrayList<Observer>();
			idnameObservers.put(eventId, eventList);
		}
		eventList.add(obs);
	}

	public void removeObserver(Observer obs, String eventId) {
		List<Observer> eventList = idnameObservers.get(eventId);
		if (eventList != null) {
			eventList.remove(obs);
		}
	}

	public void notifyObservers(NotificationType evType, String eventId,
			Object context) {
		// Observers must not add or remove entries in a list while it is being notified, because
		// ArrayList iteration then throws ConcurrentModificationException.
		for (Observer obs : allEventsObservers) {
			obs.notifyChange(evType, eventId, context);
		}

		List<Observer> eventList = idnameObservers.get(eventId);

		if (eventList != null) {
			for (Observer obs : eventList) {
				if (obs == null) {
					// Parse stackTrace
					try {
						System.out
								.println("ERROR: Try to notify null observer at StackTrace: ");
						for (StackTraceElement ste : Thread.currentThread()
								.getStackTrace()) {
							System.out.println(ste);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					continue;

				}
				obs.notifyChange(evType, eventId, context);
			}
		}
	}

	public void removeAllObserversForIdName(String eventId) {
		// Drops every per-id observer for that id; all-event observers are unaffected.
		idnameObservers.remove(eventId);
	}

}
