/*
 * Builds EventData objects for localized messages and exceptions. Every public entry point ends in
 * the four-argument create, which stamps each event with the service and queue manager from the
 * ApplicationContext properties and a fixed component. The three-argument create first picks a
 * search key from the message's event key. The mapToEventData methods turn an exception and its
 * cause chain into a chain of nested events; Engine uses them when a message cannot be processed.
 */
package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.HeaderFields;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocRuntimeException;
import com.ibm.dnp.nlsutil.MessageConst;

import java.util.logging.Logger;

/**
 * Helpers for building event data. 
 */
public class EventUtil { 

    /**
     * Copyright banner.
     */
    private static final String COPYRIGHT = 
		"\n Licensed materials - Property of Northwind Systems" + 
		"\n" + 
		"\n 5655-FIN" + 
		"\n 5724-D96" + 
		"\n" + 
		"\n (C) Copyright Northwind Systems 2002, 2011  All Rights Reserved." + 
		"\n" + 
		"\n US Government Users Restricted Rights - Use, duplication" + 
		"\n or disclosure restricted by GSA ADP Schedule Contract" + 
		"\n with Northwind Systems." + 
		"\n";

    /** Class name. */
    private static final String CLAZZ = EventUtil.class.getName();
    
    /** Logger */
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

    /**
     * System id prefix 
     */
    protected static final String SYSTEM_ID_PREFIX = "CP_";
    
    /** Event component */
    protected static final String COMPONENT = "DNPR";
    
    /** Search key */
    protected static final String SEARCH_KEY = "RFH";
    
    // ---------------------------------------------------------------------------------
    // Section public event creation methods
    // ---------------------------------------------------------------------------------  
    public static EventData createEventData(MessageConst mc, HeaderFields headerFields) {
        // Passes null parameters, so the search key is chosen from the message's event key, as in
        // the three-argument create.
        return createEventData(mc, headerFields, (Object[]) null);
    }
    
    /**
     * The caller's search key is used as given, which skips the info/error selection.
     */
    public static EventData createEventData(MessageConst mc, HeaderFields headerFields, Object[] params, String searchKey) {
        LOGGER.entering(CLAZZ, "createEventData", new Object[]{mc,headerFields,params});  
        EventData event = create(mc, headerFields, params, searchKey);
        LOGGER.exiting(CLAZZ, "createEventData", event);
        return event;
    }
    
    public static EventData createEventData(MessageConst mc, HeaderFields headerFields, Object[] params) {
        LOGGER.entering(CLAZZ, "createEventData", new Object[]{mc,headerFields,params});  
        EventData event = create(mc, headerFields, params);
        LOGGER.exiting(CLAZZ, "createEventData", event);
        return event;
    }
    /**
     * The exception's cause chain is mapped as in mapToEventData and attached as the nested event
     * of the new event.
     */
    public static EventData createEventData(MessageConst mc, HeaderFields headerFields, Object[] params, LocException e) {
        LOGGER.entering(CLAZZ, "createEventData", new Object[]{mc,headerFields,params,e});  
        EventData event = create(mc, headerFields, params);
        event.setNested(mapToEventData(e, headerFields));

        LOGGER.exiting(CLAZZ, "createEventData", event);
        return event;
    }
    
    public static EventData mapToEventData(LocException e, HeaderFields headerFields) {
        LOGGER.entering(CLAZZ, "mapToEventData", new Object[]{e,headerFields});
        EventData rootEvent = null;
        // rootEvent keeps the head of the chain to return, while event tracks the tail that the
        // next nested event is attached to. For example, a LocException caused by another
        // LocMessage that is caused by an IOException gives the root, then the second message,
        // then an INTERNAL_ERROR_0 event, after which the walk stops.
        EventData event = rootEvent = create(e.getMessageConst(), headerFields, e.getArguments());
        Throwable t = e.getCause();
        while (t != null) {
            if (t instanceof LocMessage) {
                LocMessage locException = (LocMessage) t;
                EventData nestedEvent = create(locException.getMessageConst(), headerFields, locException.getArguments());
                event.setNested(nestedEvent);
                event = nestedEvent;
                t = t.getCause();
            }
            else {
                // Map any other exception to an internal error
                EventData nestedEvent = create(FileHandlerMessages.INTERNAL_ERROR_0, headerFields, null);
                // The first cause that is not a LocMessage ends the walk, and its own causes are
                // not mapped.
                event.setNested(nestedEvent);
                t = null;
            }
        }
        LOGGER.exiting(CLAZZ, "mapToEventData", rootEvent);
        return rootEvent;
    }

    /**
     * Same mapping as the LocException overload, applied to unchecked localized exceptions.
     */
    public static EventData mapToEventData(LocRuntimeException e, HeaderFields headerFields) {
        LOGGER.entering(CLAZZ, "mapToEventData", new Object[]{e,headerFields});
        EventData rootEvent = null;
        EventData event = rootEvent = create(e.getMessageConst(), headerFields, e.getArguments());
        Throwable t = e.getCause();
        while (t != null) {
            if (t instanceof LocMessage) {
                LocMessage locException = (LocMessage) t;
                EventData nestedEvent = create(locException.getMessageConst(), headerFields, locException.getArguments());
                event.setNested(nestedEvent);
                event = nestedEvent;
                t = t.getCause();
            }
            else {
                // Map any other exception to an internal error
                EventData nestedEvent = create(FileHandlerMessages.INTERNAL_ERROR_0, headerFields, null);
                event.setNested(nestedEvent);
                t = null;
            }
        }
        LOGGER.exiting(CLAZZ, "mapToEventData", rootEvent);
        return rootEvent;
    }
    
    // ---------------------------------------------------------------------------------
    // Section internal event creation methods
    // ---------------------------------------------------------------------------------  
    protected static EventData create(MessageConst mc, HeaderFields headerFields, Object[] params) {
        LOGGER.entering(CLAZZ, "createEventData", new Object[]{mc,headerFields,params});  
        String searchKey;
        // Informational message keys end with "I"
        if (mc.getMessageCode(MessageConst.CodeType.EVENT).getKey().endsWith("I")) searchKey = "FHINFO";
        else searchKey = "FHERROR";
        // Event keys ending in "I" get the search key FHINFO; every other key gets FHERROR.
        EventData event = create(mc, headerFields, params, searchKey);
        LOGGER.exiting(CLAZZ, "createEventData", event);
        return event;
    }

    protected static EventData create(MessageConst mc, HeaderFields headerFields, Object[] params, String searchKey) {
        LOGGER.entering(CLAZZ, "createEventData", new Object[]{mc,headerFields,params,searchKey});  
        // Header fields may be null, as they are in every call that Engine makes.
        EventData event = new EventData(mc, params);
        event.setHeaderFields(headerFields);
        ApplicationContext ac = ApplicationContext.getInstance();
        event.setService(ac.getProperties().getService());
        String queueManager = ac.getProperties().getQueueManager();
        // The system id is the CP_ prefix followed by the queue manager name, so queue manager QM1
        // gives CP_QM1. It is left unset when no queue manager is configured.
        if (queueManager != null) event.setSystemId(SYSTEM_ID_PREFIX+queueManager); 
        event.setComponent(COMPONENT);
        event.setSearchKey(searchKey); 
        LOGGER.exiting(CLAZZ, "createEventData", event);
        return event;
    }
    
}
