package com.ibm.dnp.admt.msg;

import com.ibm.dnp.jab.common.EventData;

/**
 * Models a request to store an event.
 */
public class EventStoreRequest implements ActionFolder
{
	/**
	 * Name of the service that handles the request.
	 */
	public static final String serviceName = "DniEvent";
	
	/**
	 * Name of the action requested from the service.
	 */
	public static final String actionName = "Store";
	
	/**
	 * The execution group.
	 */
	public String executionGroup;
	
	/**
	 * The message flow.
	 */
	public String messageFlow;
	
	/**
	 * The broker.
	 */
	public String broker;

	/**
	 * The {@link EventData} of the event to store.
	 */
	public EventData data;
	
	public EventStoreRequest()
	{
		super();
	}
	
	public EventStoreRequest(EventData data)
	{
		super();
		this.data = data;
	}
	
	/**
	 * Service and action come from the class constants, so every instance addresses the same
	 * service and action whatever its fields hold.
	 */
	public String getService() { return serviceName; }
	
	public String getAction() { return actionName; }
}
