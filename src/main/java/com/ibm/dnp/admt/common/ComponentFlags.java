package com.ibm.dnp.admt.common;

/**
 * The components a command asks the administration tool to set up before it runs.
 */
public enum ComponentFlags
{
	/** The log file */
	LOGGING,
	/** The database connection settings */
	JDBC,
	/** The queue manager connection settings */
	WMQ,
	/** The instance, OU and queue settings */
	WBIFN,
	/** The event handler */
	EVENT,
	/** The message warehouse table settings */
	MWH
}
