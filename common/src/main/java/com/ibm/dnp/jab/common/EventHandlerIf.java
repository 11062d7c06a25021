package com.ibm.dnp.jab.common;

import java.util.List;

/**
 * Stores events with the event service.
 */
public interface EventHandlerIf {

	/**
	 * @param ou the organizational unit of the event
	 * @param data the event
	 * @param transactional true if the event is stored in the unit of work of the caller
	 * @throws IllegalArgumentException if the event is incomplete
	 * @throws EventException if the event can't be stored
	 */
	void store(String ou, EventData data, boolean transactional) throws IllegalArgumentException, EventException;

	/**
	 * @param ou the organizational unit of the events
	 * @param list the events
	 * @param transactional true if the events are stored in the unit of work of the caller
	 * @throws IllegalArgumentException if an event is incomplete
	 * @throws EventException if an event can't be stored
	 */
	void store(String ou, List<EventData> list, boolean transactional) throws IllegalArgumentException, EventException;
}
