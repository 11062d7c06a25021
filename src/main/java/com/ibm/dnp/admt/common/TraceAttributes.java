package com.ibm.dnp.admt.common;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * The trace settings of one phase of a run: the java.util.logging level of each trace
 * component and the trace file, if any.
 */
public class TraceAttributes
{
	/**
	 * Maps package names to trace component names: the loggers of a package and its
	 * subpackages trace at the level of its component.
	 */
	public static Map<String, String> packageToComponent = new HashMap<String, String>();

	/** Level of each trace component */
	final Map<String, Level> levels = new HashMap<String, Level>();

	/** The trace file, null to trace through the default handlers */
	String traceFile;

	/**
	 * Sets the component to the default level, WARNING.
	 * 
	 * @param component
	 *            a trace component name
	 */
	public void initLevel(String component)
	{
		levels.put(component, Level.WARNING);
	}
}
