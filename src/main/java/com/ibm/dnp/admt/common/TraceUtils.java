package com.ibm.dnp.admt.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Applies trace settings to the java.util.logging loggers of the packages that
 * {@link TraceAttributes#packageToComponent} names. Trace levels are ERROR, WARNING,
 * INFORMATIONAL and DEBUG (any case), or a java.util.logging level name. The key
 * <code>&lt;prefix&gt;file</code> names a trace file; without it, trace goes to the
 * default handlers.
 */
public class TraceUtils
{
	private static final String CLASS = TraceUtils.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** The configured loggers, kept so that their settings are not lost */
	private static final List<Logger> LOGGERS = new ArrayList<Logger>();

	/** The open trace file handler and its path */
	private static Handler fileHandler;
	private static String fileHandlerPath;

	private TraceUtils()
	{
	}

	/**
	 * @param level
	 *            a trace level name
	 * @return the java.util.logging level; WARNING for a name that is not known
	 */
	static Level toLevel(String level)
	{
		if ("ERROR".equalsIgnoreCase(level))
			return Level.SEVERE;
		if ("WARNING".equalsIgnoreCase(level))
			return Level.WARNING;
		if ("INFORMATIONAL".equalsIgnoreCase(level))
			return Level.INFO;
		if ("DEBUG".equalsIgnoreCase(level))
			return Level.FINEST;
		try
		{
			return Level.parse(level.toUpperCase());
		}
		catch (RuntimeException e)
		{
			return Level.WARNING;
		}
	}

	/**
	 * Reads the trace file from the properties and sets every component of the
	 * attributes to the level.
	 */
	public static void initialize(TraceAttributes trc, String keyPrefix, Properties props, String level)
	{
		LOGGER.entering(CLASS, "initialize", level);
		trc.traceFile = ConnectionAttributes.value(props.getProperty(keyPrefix + "file"));
		for (String component : trc.levels.keySet())
		{
			trc.levels.put(component, toLevel(level));
		}
		LOGGER.exiting(CLASS, "initialize");
	}

	/**
	 * Sets one component to the level.
	 */
	public static void initTraceLevel(TraceAttributes trc, String component, String level)
	{
		trc.levels.put(component, toLevel(level));
	}

	/**
	 * Sets the level of each mapped package's logger from its component and routes the
	 * trace to the trace file, when one is set.
	 */
	public static synchronized void reconfigureTrace(TraceAttributes trc)
	{
		if (trc.traceFile != null && !trc.traceFile.equals(fileHandlerPath))
		{
			try
			{
				Handler handler = new FileHandler(trc.traceFile, true);
				handler.setFormatter(new SimpleFormatter());
				handler.setLevel(Level.ALL);
				closeFileHandler();
				fileHandler = handler;
				fileHandlerPath = trc.traceFile;
			}
			catch (IOException e)
			{
				LOGGER.logp(Level.WARNING, CLASS, "reconfigureTrace", "Trace file not opened: " + e);
			}
		}
		else if (trc.traceFile == null)
		{
			closeFileHandler();
		}
		for (Map.Entry<String, String> entry : TraceAttributes.packageToComponent.entrySet())
		{
			Logger logger = Logger.getLogger(entry.getKey());
			if (!LOGGERS.contains(logger))
				LOGGERS.add(logger);
			logger.setLevel(trc.levels.get(entry.getValue()));
			for (Handler handler : logger.getHandlers())
				logger.removeHandler(handler);
			if (fileHandler != null)
				logger.addHandler(fileHandler);
			logger.setUseParentHandlers(fileHandler == null);
		}
	}

	private static void closeFileHandler()
	{
		if (fileHandler != null)
		{
			for (Logger logger : LOGGERS)
				logger.removeHandler(fileHandler);
			fileHandler.close();
			fileHandler = null;
			fileHandlerPath = null;
		}
	}
}
