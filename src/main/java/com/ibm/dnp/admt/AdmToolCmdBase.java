package com.ibm.dnp.admt;

import com.ibm.dnp.admt.common.CLIArguments;
import com.ibm.dnp.admt.common.ComponentFlags;
import com.ibm.dnp.admt.common.Reporting;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EnumSet;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for all Commands for the Administration Tool. Provides common
 * functionality
 */
public abstract class AdmToolCmdBase implements AdmToolCmd {

	// ===========================================
	// trace setup
	// ===========================================

	private static final String CLASS = AdmToolCmdBase.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	// ===========================================
	// public constants
	// ===========================================

	/**
	 * Property name supplying the "Order Unit" with which some commands
	 * operate.
	 */
	public static final String OU_PROPERTY = "dnp.adm.ou";

	// ===========================================
	// instance variables
	// ===========================================

	/**
	 * the command description from the commands property file
	 */
	protected AdmToolCmdDesc commandDescription;

	/**
	 * the command environment
	 */
	protected AdmToolCmdEnv env;

	/**
	 * a reference to the file logger from the environment
	 */
	protected Reporting fileLogger;

	/**
	 * a reference to the properties from the environment
	 */
	protected Properties props;

	/**
	 * Initialize the command implementation
	 */
	public void initialize(AdmToolCmdDesc cmdDesc, AdmToolCmdEnv env) {
		// Must run before printUsage or execute. env must be non-null, and props keeps the
		// Properties object env returns at this moment.
		this.commandDescription = cmdDesc;
		this.env = env;
		this.props = env.getProperties();
	}

	/**
	 * Default implementation returns the empty ComponentFlags set (i.e. a
	 * command will not receive any events)
	 */
	public EnumSet<ComponentFlags> getFlags(CLIArguments args) {
		// A new empty set on each call, so a caller may add to it without affecting other calls or
		// commands.
		return EnumSet.noneOf(ComponentFlags.class);
	}

	/**
	 * Returns the resource path for this command's usage text
	 *
	 * @return
	 */
	protected abstract String getHelpFilePath();

	/**
	 * Print the usage statement for this command. This implementation simply
	 * writes the usage text from the resource returned by getHelpFilePath to
	 * the system output stream
	 */
	public void printUsage() {
		final String METHOD = "printUsage";

		LOGGER.entering(CLASS, METHOD);

		try {
			// Resolved against the concrete subclass's class, so a path without a leading '/' is
			// relative to that subclass's package. A missing resource yields null, and the
			// resulting exception is caught below, so a missing usage file is reported rather than
			// thrown.
			try (InputStream is = getClass().getResourceAsStream(getHelpFilePath());
					BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"))) {

				String line;
				while ((line = in.readLine()) != null) {
					System.out.println(line);
				}
			}

		} catch (Exception e) {
			LocMessage msg = new LocMessageImpl(AdminToolMessages.MSGID_ADMT_INTERNAL_ERROR_1, new String[]{ e.toString() });
			String msgTxt = msg.format(null);

			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.logp(Level.SEVERE, CLASS, METHOD, msgTxt, e);
			}

			System.err.println(msgTxt);
		}

		// Reached on both paths, since the catch above swallows every exception.
		LOGGER.exiting(CLASS, METHOD);
	}

}
