package com.ibm.dni.trc;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The trace manager of the process. Components register the root packages of their code under a
 * component name (such as <code>DNI</code> or <code>DNPF</code>); a reconfiguration then sets the
 * java.util.logging level of each registered package from the trace level named for its component
 * (<code>Error</code>, <code>Warning</code>, <code>Info</code>, <code>Debug</code>,
 * <code>None</code>, or a java.util.logging level name).
 */
public final class DnigTraceManager {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private static final String CLASS = DnigTraceManager.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	private static final DnigTraceManager INSTANCE = new DnigTraceManager();

	/** The component of each registered package. */
	private final Map<String, String> components = new HashMap<String, String>();
	/** The logger of each registered package; held here so that its level is kept. */
	private final Map<String, Logger> loggers = new HashMap<String, Logger>();
	/** The level last configured for each component. */
	private final Map<String, Level> levels = new HashMap<String, Level>();

	private Object owner;
	private String brokerName;
	private String timestampOfLastReconfiguration;

	private DnigTraceManager() {
	}

	/** @return the trace manager of the process */
	public static DnigTraceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Ties the trace manager to its first user; later calls change nothing until {@link #reset()}.
	 *
	 * @param owner the object that initializes the trace manager
	 * @param brokerName the name of the broker the process runs in
	 */
	public synchronized void initialize(Object owner, String brokerName) {
		if (this.owner == null) {
			this.owner = owner;
			this.brokerName = brokerName;
			LOGGER.logp(Level.FINE, CLASS, "initialize", "Trace manager initialized for broker {0}", brokerName);
		}
	}

	/**
	 * @param packageName the root package of a component's code
	 * @return true if the package is registered
	 */
	public synchronized boolean isRegistered(String packageName) {
		return components.containsKey(packageName);
	}

	/**
	 * Registers a package under a component; the package's logger gets the level configured for
	 * the component, if any.
	 *
	 * @param packageName the root package of the component's code
	 * @param component the name of the component
	 */
	public synchronized void registerPackage(String packageName, String component) {
		Logger logger = Logger.getLogger(packageName);
		components.put(packageName, component);
		loggers.put(packageName, logger);
		Level level = levels.get(component);
		if (level != null) {
			logger.setLevel(level);
		}
	}

	/**
	 * Sets the trace levels of components, and with them the levels of their packages' loggers.
	 *
	 * @param timestamp the time of the configuration the levels come from
	 * @param componentLevels the name of the trace level of each component
	 */
	public synchronized void reconfigure(String timestamp, Map<String, String> componentLevels) {
		for (Map.Entry<String, String> entry : componentLevels.entrySet()) {
			Level level = toLevel(entry.getValue());
			if (level == null) {
				LOGGER.logp(Level.WARNING, CLASS, "reconfigure", "Unknown trace level {0} of component {1}",
					new Object[] {entry.getValue(), entry.getKey()});
				continue;
			}
			levels.put(entry.getKey(), level);
			for (Map.Entry<String, String> registered : components.entrySet()) {
				if (registered.getValue().equals(entry.getKey())) {
					loggers.get(registered.getKey()).setLevel(level);
				}
			}
		}
		timestampOfLastReconfiguration = timestamp;
	}

	/** @return the timestamp given to the last {@link #reconfigure(String, Map)}, null if none */
	public synchronized String getTimestampOfLastReconfiguration() {
		return timestampOfLastReconfiguration;
	}

	/**
	 * Gives the registered packages' loggers back their inherited levels and forgets all
	 * registrations, levels and the initialization.
	 */
	public synchronized void reset() {
		for (Logger logger : loggers.values()) {
			logger.setLevel(null);
		}
		components.clear();
		loggers.clear();
		levels.clear();
		owner = null;
		brokerName = null;
		timestampOfLastReconfiguration = null;
	}

	/**
	 * @param name the name of a trace level, in any case
	 * @return the java.util.logging level, null if the name is unknown
	 */
	private static Level toLevel(String name) {
		if (name == null) {
			return null;
		}
		String upper = name.trim().toUpperCase(Locale.ROOT);
		switch (upper) {
		case "ERROR":
			return Level.SEVERE;
		case "WARNING":
			return Level.WARNING;
		case "INFO":
		case "INFORMATIONAL":
			return Level.INFO;
		case "DEBUG":
			return Level.FINEST;
		case "NONE":
			return Level.OFF;
		default:
			try {
				return Level.parse(upper);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}
}
