package com.ibm.dnp.admt;

import com.ibm.dnp.admt.common.ArgumentDesc;
import com.ibm.dnp.admt.common.CLIArguments;
import com.ibm.dnp.admt.common.ComponentFlags;
import com.ibm.dnp.nlsutil.LocException;

import java.util.EnumSet;
import java.util.Map;

/**
 * Interface representing a Command implementation for the command line
 * administration tool.
 */
public interface AdmToolCmd {

	/**
	 * Retrieve the set of ComponentFlags that affect whether this command should
	 * receive events
	 *
	 * @param args
	 * @return
	 */
	EnumSet<ComponentFlags> getFlags(CLIArguments args);

	/**
	 * Check this invocation's arguments against the supplied argument descriptions, reporting a
	 * problem by throwing LocException. The environment declares the same signature, so a command
	 * with no checks of its own can delegate to it, as HelpCmd does.
	 */
	void validateArguments(CLIArguments args, Map<String, ArgumentDesc> argDescMap) throws LocException;

	/**
	 * Initialize the command implementation. This method must be called before
	 * any other method is called
	 *
	 * @param cmdDesc
	 *            - the description of this command from the commands properties
	 *            file
	 * @param env
	 *            - the AdmToolCmdEnv to be used when executing this command
	 */
	void initialize(AdmToolCmdDesc cmdDesc, AdmToolCmdEnv env);

	/**
	 * Get the name of the trace component to be used for tracing performed by
	 * this command implementation
	 *
	 * @return - the trace component to use for this command
	 */
	String getTraceComponent();

	/**
	 * Perform this command's action
	 *
	 * @param args
	 *            - the command line arguments for this invocation of the
	 *            command
	 * @return - the exit code to be returned as the command exits
	 * @throws Exception
	 *             - any unexpected exception will cause an internal error to be
	 *             reported
	 */
	int execute(CLIArguments args) throws Exception;

	/**
	 * Print the usage statement for this command
	 */
	void printUsage();

}
