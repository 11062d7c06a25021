package com.ibm.dnp.admt;

import com.ibm.dnp.admt.common.ArgumentDesc;
import com.ibm.dnp.admt.common.CLIArguments;
import com.ibm.dnp.admt.common.JDBCAttributes;
import com.ibm.dnp.admt.common.Reporting;
import com.ibm.dnp.admt.common.WBIFNAttributes;
import com.ibm.dnp.admt.common.WMQAttributes;
import com.ibm.dnp.jab.common.EventHandlerIf;
import com.ibm.dnp.nlsutil.LocException;

import java.util.Map;
import java.util.Properties;

/**
 * The AdmToolCmdEnv interface represents the environment for the command line
 * administration tool. This provides access to the environment and properties,
 * as well as the list of available commands.
 */
public interface AdmToolCmdEnv {

	/**
	 * constant prefix for dni properties
	 */
	String DNI_PROPERTY_PREFIX = "dni.adm.";

	/**
	 * constant prefix for dnp properties
	 */
	String DNP_PROPERTY_PREFIX = "dnp.adm.";

	/**
	 * constant prefix for dnq properties
	 */
	String DNQ_PROPERTY_PREFIX = "dnq.adm.";

	/**
	 * Retrieve the File logger for use by commands. This is the logger into
	 * which all command control file output will be written
	 *
	 * @return
	 */
	Reporting getFileLogger();

	/**
	 * Retrieve the event handler for use by commands. This will be an instance
	 * of EventHandlerIf that can be used to acquire connections to the
	 * appropriate backend store (DBMS, queue, or some combination of the two)
	 * by posting a RegisterEvent with this event handler as the response
	 * handler
	 *
	 * @return
	 */
	EventHandlerIf getEventHandler();

	/**
	 * Retrieve the properties for this command line administration tool
	 * invocation. This should be called from e.g. the initialize method of each
	 * command implementation to acquire each properties collection
	 *
	 * @return
	 */
	Properties getProperties();

	/**
	 * Retrieve the raw properties for this command line administration tool
	 * invocation
	 *
	 * @return
	 */
	Properties getRawProperties();

	/**
	 * Retrieve the JDBCAttributes for this command line administration tool
	 * invocation. This should be called from e.g. the initialize method of each
	 * command implementation to acquire each attributes object
	 *
	 * @return
	 */
	JDBCAttributes getJDBCAttributes();

	/**
	 * Retrieve the WMQAttributes for this command line administration tool
	 * invocation. This should be called from e.g. the initialize method of each
	 * command implementation to acquire each attributes object
	 *
	 * @return
	 */
	WMQAttributes getWMQAttributes();

	/**
	 * Retrieve the WBIFNAttributes for the command line administration tool
	 * invocation. This should be called from e.g. the initialize method of each
	 * command implementation to acquire each attributes object
	 *
	 * @return
	 */
	WBIFNAttributes getWBIFNAttributes();

	/**
	 * Shared argument check that commands can delegate to. It validates the parsed command line
	 * against the given argument descriptions and throws LocException when they do not conform.
	 */
	void validateArguments(CLIArguments args, Map<String, ArgumentDesc> argDescMap) throws LocException;

	/**
	 * Retrieve the map of all Command Descriptions, keyed by Command Name
	 *
	 * @return
	 * @throws LocException
	 */
	Map<String, AdmToolCmdDesc> getCmdDescMap() throws LocException;

	/**
	 * Retrieve the AdmToolCmd instance associated with the command description
	 * supplied
	 *
	 * @param cmdDesc
	 * @return
	 * @throws LocException
	 */
	AdmToolCmd getCmd(AdmToolCmdDesc cmdDesc) throws LocException;

	/**
	 * Log the properties assigned to this command line administration tool.
	 */
	void logProperties();

}
