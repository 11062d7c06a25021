package com.ibm.dnp.fh.engine;

import com.ibm.dnp.jab.common.AccessControlHandlerIf;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.ConfigurationHandlerIf;
import com.ibm.dnp.jab.common.EventHandlerIf;
import com.ibm.dnp.jab.common.MessageOutputHandlerIf;

import java.util.HashMap;
import java.util.Map;

/**
 * Context used to aggregate configurator information.
 */
public class ApplicationContext {
	private static final String COPYRIGHT = "\n" + " Licensed materials - Property of IBM"       + "\n\n" +
	                                        " 5655-FIN"                                          + "\n" +
	                                        " 5724-D96"                                          + "\n\n" +
	                                        " (C) Copyright IBM Corp. 2002, 2011  " +
                                                "All Rights Reserved."    + "\n\n" +
	                                        " US Government Users Restricted Rights - "    +
                                                "Use, duplication\n" +
	                                        " or disclosure restricted by GSA ADP " +
                                                "Schedule Contract\n" +
	                                        " with IBM Corp.\n";

	/** <tt>ApplicationContext</tt> instance. */
	protected static ApplicationContext instance = null;

	/** {@link ConfigurationHandlerIf} instance. */
	protected ConfigurationHandlerIf configurationHandler = null;
        
        /**
         * Shared by all users of the single instance, like the other handlers. Setting it replaces
         * it for every caller.
         */
        private AccessControlHandlerIf accessControlHandler = null;

	/** {@link EventHandlerIf} instance. */
	protected EventHandlerIf eventHandler = null;

	/** {@link MessageOutputHandlerIf} instance. */
	protected MessageOutputHandlerIf<AbstractObject> messageOutputHandler = null;

	/**
	 * Properties bean to simplify their access from other components.
	 */
	public class Properties {
		/** Properties */
		private Map<String, String> properties = null;

		/**
		 * Single item constructor.
		 * 
		 * @param properties
		 *            properties
		 */
		public Properties(Map<String, String> properties) {
			// The map is used as given. Any missing key makes its getter return null.
			this.properties = properties;
			return;
		}

		/**
		 * Instance property.
		 * 
		 * @return value
		 */
		public String getInstance() {
			return properties.get("Instance");
		}

		/**
		 * Service property.
		 * 
		 * @return value
		 */
		public String getService() {
			return properties.get("Service");
		}

		/**
		 * Queue manager property.
		 * 
		 * @return value
		 */
		public String getQueueManager() {
			return properties.get("QueueManager");
		}

		/**
		 * User identifier property.
		 * 
		 * @return value
		 */
		public String getUserId() {
			// The user identifier is read from the "BrokerUID" key.
			return properties.get("BrokerUID");
		}
	}

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private ApplicationContext() {
		return;
	}

	/**
	 * Application context getter - lazily creates the single instance.
	 * 
	 * @return application context
	 */
	public static ApplicationContext getInstance() {
		if (instance == null) {
			// The second check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (ApplicationContext.class) {
				if (instance == null) {
					instance = new ApplicationContext();
				}
			}
		}
		return instance;
	}

	/**
	 * Configuration handler setter.
	 * 
	 * @param configurationHandler
	 *            setup instance
	 */
	public void setConfigurationHandler(ConfigurationHandlerIf configurationHandler) {
		this.configurationHandler = configurationHandler;
		return;
	}

        /**
         * Access control handler setter.
         *
         * @param accessControlHandler
         *            setup instance
         */
        public void setAccessControlHandler(AccessControlHandlerIf accessControlHandler) {
                this.accessControlHandler = accessControlHandler;
                return;
        }

	/**
	 * Event handler setter.
	 * 
	 * @param eventHandler
	 *            setup instance
	 */
	public void setEventHandler(EventHandlerIf eventHandler) {
		this.eventHandler = eventHandler;
		return;
	}

	/**
	 * Message output handler setter.
	 * 
	 * @param messageOutputHandler
	 *            setup instance
	 */
	public void setMessageOutputHandler(MessageOutputHandlerIf<AbstractObject> messageOutputHandler) {
		this.messageOutputHandler = messageOutputHandler;
		return;
	}

	/**
	 * Configuration handler getter.
	 * 
	 * @return previously setup instance
	 */
	public ConfigurationHandlerIf getConfigurationHandler() {
		return configurationHandler;
	}

        /**
         * Access control handler getter.
         *
         * @return previously setup instance
         */
        public AccessControlHandlerIf getAccessControlHandler() {
                return accessControlHandler;
        }

	/**
	 * Event handler getter.
	 * 
	 * @return previously setup instance
	 */
	public EventHandlerIf getEventHandler() {
		return eventHandler;
	}

	/**
	 * Message output handler getter.
	 * 
	 * @return previously setup instance
	 */
	public MessageOutputHandlerIf<AbstractObject> getMessageOutputHandler() {
		return messageOutputHandler;
	}

	/**
	 * Properties getter.
	 * 
	 * @return DnD configured properties bean
	 */
	public Properties getProperties() {
		// The empty map is the fallback when no handler is set or reading fails. All property
		// getters then return null.
		Map<String, String> properties = new HashMap<String, String>();
		try {
			if (configurationHandler != null) {
				properties = configurationHandler.getCommonProperties();
			}
		} catch (ConfigurationException e) {
			// fall back to empty properties
		}
		// A new bean is built on every call, so each call reads the current common properties
		// again.
		return new Properties(properties);
	}
}
