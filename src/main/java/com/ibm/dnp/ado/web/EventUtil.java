/*
 * Builds EventData objects for the web console and renders their message texts from the shared
 * message bundle. Every create path stamps the event with the same component and service, a
 * "WAS_"-prefixed system id taken from the ApplicationContext server name, and a search key;
 * header fields are attached only by the variants that take them. The mapToEventData methods turn
 * a localized exception and its cause chain into a linked chain of nested events. The text getters
 * look up the message code plus a suffix in the bundle and fill the pattern with arguments built
 * by getMessageParameters from the bundle's "_lop" list.
 */
package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.HeaderFields;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocRuntimeException;
import com.ibm.dnp.nlsutil.MessageConst;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class EventUtil
{
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Vendor\n\n" +
		" 5655-FIN\n 5724-D96\n\n" +
		" (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Vendor.\n";

    private static final String CLAZZ = EventUtil.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * Prefixed to the server name to form the system id, so a server named "node1" yields
	 * "WAS_node1"; no system id is set while the server name is null.
	 */
	protected static final String SYSTEM_ID_PREFIX = "WAS_";

	protected static final String COMPONENT = "DNPO";

	protected static final String SERVICE = "DNP_O_UI";
	
	/**
	 * Read once when this class is initialized, so StartupDataServlet.loadMsgResources must have
	 * run first; a bundle set later through setMsgResourceBundle is not seen here.
	 */
	static final ResourceBundle bundle = StartupDataServlet.getMsgResourceBundle();
	
	public static EventData createEventData(MessageConst messageConst, HeaderFields headerFields)
    {
        // Passes null parameters, which ends in create with the search key "Error".
        return createEventData(messageConst, headerFields, null);
    }
 
    /**
     * The only public variant that takes both header fields and a caller-chosen search key.
     */
    public static EventData createEventData(MessageConst messageConst, HeaderFields headerFields, Object[] parameter, String searchKey)
	{
		LOGGER.entering(CLAZZ, "createEventData", new Object[] { messageConst, headerFields, parameter });
    	
		EventData eventData = create(messageConst, headerFields, parameter, searchKey);
		
		LOGGER.exiting(CLAZZ, "createEventData", eventData);
		
        return eventData;
	}
    
    public static EventData createEventData(MessageConst messageConst, HeaderFields headerFields, Object[] parameter)
	{
		LOGGER.entering(CLAZZ, "createEventData", new Object[] { messageConst, headerFields, parameter });
		
		EventData eventData = create(messageConst, headerFields, parameter);
		
		LOGGER.exiting(CLAZZ, "createEventData", eventData);
		
        return eventData;
	}

	/**
	 * The top event carries the given message, and the chain built from the exception hangs below
	 * it as its nested event.
	 */
	public static EventData createEventData(MessageConst messageConst, HeaderFields headerFields, Object[] parameter, LocException le)
	{
		LOGGER.entering(CLAZZ, "createEventData", new Object[] { messageConst, headerFields, parameter ,le});
		
		EventData eventData = create(messageConst, headerFields, parameter);
		
		EventData nextEvent = mapToEventData(le , headerFields);
		
		eventData.setNested(nextEvent);
		
		LOGGER.exiting(CLAZZ, "createEventData", eventData);
		
		return eventData;
	}
    
    public static EventData createEventData(MessageConst messageConst, Object[] parameter)
	{
		LOGGER.entering(CLAZZ, "createEventData", new Object[] { messageConst, parameter });
    			
		// Events built without header fields default to the search key "AOERROR", unlike the
		// "Error" key used by create.
		EventData eventData = createEventData(messageConst, parameter, "AOERROR");
		
		LOGGER.exiting(CLAZZ, "createEventData", eventData);
		
        return eventData;
	}

    /**
     * Repeats the field setup of create but never sets header fields, so "BusinessGroup" and
     * "MessageGroup" in a "_lop" list add no argument for these events.
     */
    public static EventData createEventData(MessageConst messageConst, Object[] parameter, String searchKey)
	{
		LOGGER.entering(CLAZZ, "createEventData", new Object[] {messageConst, parameter});
		
		
		EventData eventData = new EventData(messageConst, parameter);
		
		String serverName = ApplicationContext.getInstance().getServerName();
		
		if (serverName != null)
		{
			eventData.setSystemId(SYSTEM_ID_PREFIX + serverName);
		}
		
		eventData.setComponent(COMPONENT);
		eventData.setService(SERVICE);
		eventData.setSearchKey(searchKey);
		
		LOGGER.exiting(CLAZZ, "createEventData", eventData);
		
        
		return eventData;
	}

	public static EventData mapToEventData(LocException locException, HeaderFields headerFields)
	{
		LOGGER.entering(CLAZZ, "mapToEventData", new Object[] { locException, headerFields });
		// The exception's own message becomes the head of the chain; nextEvent tracks the tail so
		// each cause is appended one level deeper.
		EventData eventData = create(locException.getMessageConst(),
			headerFields, locException.getArguments());
		EventData nextEvent = eventData;

		// For a LocException whose cause is LocMessage A, whose cause is an IOException, the chain
		// is: exception event, A's event, then the internal-error event.
		Throwable cause = locException.getCause();
		while (cause != null)
		{
			if (cause instanceof LocMessage)
			{
				LocMessage locMessage = (LocMessage) cause;
				nextEvent.setNested(create(locMessage.getMessageConst(), headerFields, locMessage.getArguments()));
				nextEvent = nextEvent.getNested();
				cause = cause.getCause();
            }
			else
			{
				// The first cause that is not a LocMessage ends the walk with a generic
				// internal-error event; causes beyond it are not examined.
				nextEvent.setNested(create(AdoMessages.AOF_INTERNAL_ERROR_0, headerFields, null));
				cause = null;
			}
		}
		LOGGER.exiting(CLAZZ, "mapToEventData", eventData);

		return eventData;
	}

	/**
	 * Same cause-chain walk as the LocException variant, for the runtime exception type.
	 */
	public static EventData mapToEventData(LocRuntimeException locException, HeaderFields headerFields)
	{
		LOGGER.entering(CLAZZ, "mapToEventData", new Object[] { locException, headerFields });
		EventData eventData = create(locException.getMessageConst(), headerFields, locException.getArguments());
		EventData nextEvent = eventData;

		Throwable cause = locException.getCause();
		while (cause != null)
		{
			if (cause instanceof LocMessage)
			{
				LocMessage locMessage = (LocMessage) cause;
				nextEvent.setNested(create(locMessage.getMessageConst(),
					headerFields, locMessage.getArguments()));
				nextEvent = nextEvent.getNested();
				cause = cause.getCause();
			}
			else
			{
				nextEvent.setNested(create(AdoMessages.AOF_INTERNAL_ERROR_0, headerFields, null));
				cause = null;
			}
		}
		LOGGER.exiting(CLAZZ, "mapToEventData", eventData);
		return eventData;
	}

	/*
	 * Creates an event with the given header fields and the search key "Error".
	 */
	protected static EventData create(MessageConst messageConst, HeaderFields headerFields, Object[] parameter)
	{
        LOGGER.entering(CLAZZ, "createEventData", new Object[] {messageConst, headerFields, parameter});

        // "Error" is the default search key for events that carry header fields.
        EventData eventData = create(messageConst, headerFields, parameter, "Error");

        LOGGER.exiting(CLAZZ, "createEventData", eventData);

        return eventData;
    }

	/*
	 * Creates an event with the given header fields and search key; system id, component and service
	 * are set here.
	 */
	protected static EventData create(MessageConst messageConst, HeaderFields headerFields, Object[] parameter, String searchKey)
	{
        LOGGER.entering(CLAZZ, "createEventData", new Object[] {messageConst, headerFields, parameter, searchKey});
        
        EventData eventData = new EventData(messageConst, parameter);
		
		// Header fields are stored on the event so getMessageParameters can resolve
		// "BusinessGroup" and "MessageGroup" from them.
		eventData.setHeaderFields(headerFields);
		
		String serverName = ApplicationContext.getInstance().getServerName();
		
		if (serverName != null)
		{
			eventData.setSystemId(SYSTEM_ID_PREFIX + serverName);
		}
		
		eventData.setComponent(COMPONENT);
		eventData.setService(SERVICE);
		eventData.setSearchKey(searchKey);
		
		LOGGER.exiting(CLAZZ, "createEventData", eventData);

        return eventData;
	}

    /**
     * Returns "" for a null event or a null message code, the formatted bundle text when the code
     * is a key, and otherwise a raw code-and-parameters line.
     */
    public static String getFormattedText(EventData event, Locale locale)
    {
        String result = "";
        
        if (event != null)
		{
        	final String MessageCode = event.getEventId().getEventCode().getCode();
        	
        	if (MessageCode != null)
        	{
        		String pattern = null;
        		
        		try
        		{
        			pattern = bundle.getString(MessageCode);
       			
        			if (pattern != null)
            		{
        				Object[] arguments = getMessageParameters(event);
        				// MessageFormat leaves a placeholder such as {0} as literal text when
        				// arguments is null or too short, so a pattern without a "_lop" entry
        				// still formats.
        				result = new MessageFormat(pattern, locale).format(arguments);
            		}
        		}
        		catch (MissingResourceException e)
        		{
        			//do nothing, it isn't important
        		}
        		
        		// pattern stays null only when the bundle lacks the code; for code "ABC1" with
        		// parameters {"x", 5} the result is "ABC1: 'x' '5'".
        		if (pattern == null)
        		{
        			// Message text has not been found for this code. Send back what we have.
        			final StringBuilder builder = new StringBuilder(32);
            		
            		builder.append(MessageCode).append(":");
            		
            		// A null parameter array is treated as empty, giving just "ABC1:".
            		for (final Object p : event.getParameters() != null ? event.getParameters() : new Object[0])
            		{
            			builder.append(" '").append(p).append("'");
            		}
            		
            		result = builder.toString();
        		}         		
        	}
        }

    	return result;
    }	

	/*
	 * Builds the message format arguments for the event. The "_lop" entry of the bundle lists
	 * the argument names in quotes, separated by commas; each name is resolved to an event field
	 * or to one of the event parameters ("Parameter1", "Parameter2", ...).
	 */
	protected static Object[] getMessageParameters(EventData event)
	{
		// Stays null when the event is null, the bundle has no "_lop" entry for the code, or no
		// listed name resolves to a value.
		Object[] arguments = null;
		
		String paramIndex = null;
	
		if (event != null)
		{
			try
			{
				final String MessageCode = event.getEventId().getEventCode().getCode();
				if (MessageCode != null)
				{
					// getString throws MissingResourceException for an absent key, which the catch
					// below absorbs.
					paramIndex = bundle.getString(MessageCode + "_lop");
				}
			}
			catch (MissingResourceException e)
			{
				// do nothing
			}
		}
				
		// If the lop code is not empty, we need to build the parameters for message formatting;
		// This can consist of regular fields and actual event parameters
		if (paramIndex != null && paramIndex.length() > 2)
		{
			// Use some list to service the dynamic size
			List<Object> argList = new ArrayList<Object>();
			// Get header from the event data and the event parameters
			HeaderFields headerFields = event.getHeaderFields();
			Object[] eventParams = event.getParameters();
			if (eventParams == null)
			{
				eventParams = new Object[]{};
			}
	
			// Strips the outer quotes and splits on the quote-comma-quote separator, so
			// "TimeStamp","Parameter2" becomes [TimeStamp, Parameter2]; the length check above
			// skips lists with nothing between the outer quotes.
			for (String paramName : paramIndex.substring(1, paramIndex.length() - 1).split("\",\""))
			{	
				// Names are matched without regard to case; a name that matches nothing adds no
				// entry, so every later argument moves up one position in the format.
				if (paramName.equalsIgnoreCase("TimeStamp"))
				{
					argList.add(event.getDate());
				}
				else if (paramName.equalsIgnoreCase("OU"))
				{
					argList.add(event.getOu());
				}				
				else if (paramName.equalsIgnoreCase("Service"))
				{
					argList.add(event.getService());
				}
				else if (paramName.equalsIgnoreCase("SystemId"))
				{
					argList.add(event.getSystemId());
				}
				else if (paramName.equalsIgnoreCase("ComponentName"))
				{
					argList.add(event.getComponent());
				}
				else if (paramName.equalsIgnoreCase("BusinessGroup")
					&& headerFields != null)
				{
					argList.add(event.getHeaderFields().getBusinessGroup());
				}
				else if (paramName.equalsIgnoreCase("MessageGroup")
					&& headerFields != null)
				{
					argList.add(event.getHeaderFields().getMessageGroup());
				}
				else if(paramName.equalsIgnoreCase("SearchKey"))
				{
					argList.add(event.getSearchKey());
				}
				// Other parameters
				for (int i = 0; i < eventParams.length; i++)
				{
					if (paramName.equalsIgnoreCase("Parameter" + (i + 1)))
					{
						// String.valueOf turns a null parameter into the text "null".
						argList.add(String.valueOf(eventParams[i]));
					}
				}
			}		
			if (argList.size() > 0)
			{
				arguments = new Object[argList.size()];
				argList.toArray(arguments);
			}
		}
		return arguments;	
	}

	/**
	 * Returns the formatted explanation text of the event.
	 * @param event
	 * @param locale
	 * @return explanation, or null if none is available
	 */
	public static String getExplanation(EventData event, Locale locale)
	{
		// Unlike getFormattedText there is no fallback text: a missing "_exp" key or a null event
		// yields null.
		String result = null;

		if (event != null)
		{
			try
			{
				final String MessageCode = event.getEventId().getEventCode().getCode();
				
				if (MessageCode != null)
				{
					String pattern = bundle.getString(MessageCode + "_exp");
		       		
					if (pattern != null)
					{
						Object[] arguments = getMessageParameters(event);
						result = new MessageFormat(pattern, locale).format(arguments);
					}
				}
			}
			catch (MissingResourceException e)
			{
				//do nothing, it isn't important
			}
		}
			
    	return result;
	}
	/**
	 * Same lookup as getExplanation but with the "_sys" key suffix; returns null when that key is
	 * missing.
	 */
	public static String getSystemAction(EventData event, Locale locale)
	{
		String result = null;

		if (event != null)
		{
			try
			{
				final String MessageCode = event.getEventId().getEventCode().getCode();
				
				if (MessageCode != null)
				{
					String pattern = bundle.getString(MessageCode + "_sys");
		       		
					if (pattern != null)
					{
						Object[] arguments = getMessageParameters(event);
						result = new MessageFormat(pattern, locale).format(arguments);
					}
				}
			}
			catch (MissingResourceException e)
			{
				//do nothing, it isn't important
			}
		}
					
    	return result;
	}
	/**
	 * Same lookup as getExplanation but with the "_usr" key suffix; returns null when that key is
	 * missing.
	 */
	public static String getUserAction(EventData event, Locale locale)
	{
		String result = null;
		
		if (event != null)
		{
			try
			{
				final String MessageCode = event.getEventId().getEventCode().getCode();
				
				if (MessageCode != null)
				{
					String pattern = bundle.getString(MessageCode + "_usr");
		       		
					if (pattern != null)
					{
						Object[] arguments = getMessageParameters(event);
						result = new MessageFormat(pattern, locale).format(arguments);
					}
				}
			}
			catch (MissingResourceException e)
			{
				//do nothing, it isn't important
			}
		}
			
    	return result;
	}
}
