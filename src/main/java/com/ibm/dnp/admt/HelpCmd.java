package com.ibm.dnp.admt;

import com.ibm.dnp.admt.common.ArgumentDesc;
import com.ibm.dnp.admt.common.CLIArguments;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the 'help' command
 */
public class HelpCmd extends AdmToolCmdBase {

	// ===================================================
	// tracing setup
	// ===================================================
	private static final String sourceClass = HelpCmd.class.getName();
	private static final Logger logger = Logger.getLogger(HelpCmd.sourceClass);

	// ===================================================
	// public constants
	// ===================================================

	public static final String NAME = "help";
	/**
	 * Resolves to "dnp.adm.help.", so the switch below is read from the property
	 * dnp.adm.help.filterOutHelp.
	 */
	protected static final String KEY_PREFIX = AdmToolCmdEnv.DNP_PROPERTY_PREFIX + NAME + ".";

	// ===================================================
	// public methods
	// ===================================================

	/**
	 * This command uses no trace component
	 */
	public String getTraceComponent() {
		// With null, this command names no trace component.
		return null;
	}

	/**
	 * Returns the path to the help text file
	 */
	@Override
	protected String getHelpFilePath() {
		// The leading '/' makes the lookup start at the classpath root rather than at this class's
		// package.
		return "/txt/help.txt";
	}

	public void validateArguments(CLIArguments args, Map<String, ArgumentDesc> argDescMap) throws LocException {
		env.validateArguments(args, argDescMap);
	}

	/**
	 * If there is only one command in the system (not counting 'help' itself
	 * when it is filtered out) then print out that command's usage. If there
	 * are many commands, print out the usage for this command (the 'help'
	 * command)
	 *
	 * @param args
	 *            - the command line arguments
	 * @return
	 */
	public int execute(CLIArguments args) throws Exception {
		String sourceMethod = "execute";
		logger.entering(sourceClass, sourceMethod, new Object[]{ args });

		try {
			Map<String, AdmToolCmdDesc> cmdDescMap = env.getCmdDescMap();
			int cmdCount = cmdDescMap.size();

			//
			// filter out help if necessary
			//
			boolean filterOutHelp = "Yes".equalsIgnoreCase(props.getProperty(KEY_PREFIX + "filterOutHelp"));
			// Only "Yes", in any letter case, turns filtering on. A missing property gives null,
			// and equalsIgnoreCase(null) returns false.
			if (filterOutHelp) {
				// The count drops by one whether or not the map holds a help entry. For example, 2
				// entries with filtering on gives 1, which takes the single-command path.
				cmdCount--;
			}

			// Only exactly one command prints another command's usage. A count of 0, for example a
			// map holding only help with filtering on, prints help's own usage.
			if (cmdCount == 1) {
				for (AdmToolCmdDesc cmdDesc : cmdDescMap.values()) {
					//
					// filtering out help?
					//
					if (filterOutHelp && cmdDesc.name.equals(HelpCmd.NAME) && cmdDesc.component == null) {
						// Only a help entry with no component is skipped. An entry named help that
						// has a component set can still be chosen as the single command.
						continue;
					}

					//
					// Print usage statement for the only command
					//
					AdmToolCmd cmd = env.getCmd(cmdDesc);
					cmd.printUsage();

					// Stop after the first entry that is printed, so no more than one usage text
					// is ever shown.
					break;
				}
			} else {
				printUsage();
			}
		} catch (Exception e) {
			// Failures from the map, getCmd or printUsage are logged and printed, not thrown.
			LocMessage msg = new LocMessageImpl(AdminToolMessages.MSGID_ADMT_INTERNAL_ERROR_1, new String[]{ e.toString() });
			String msgTxt = msg.format(MessageConst.CodeType.USER_RSP);
			if (logger.isLoggable(Level.SEVERE)) {
				logger.logp(Level.SEVERE, sourceClass, sourceMethod, msgTxt);
			}

			System.err.println(msgTxt);
		}

		logger.exiting(sourceClass, sourceMethod);
		// Always returns 0, even when the catch above reported a failure.
		return 0;
	}
}
