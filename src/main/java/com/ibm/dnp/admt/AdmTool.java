package com.ibm.dnp.admt;

import com.ibm.dnp.admt.common.ArgumentDesc;
import com.ibm.dnp.admt.common.CLIArguments;
import com.ibm.dnp.admt.common.CommonUtils;
import com.ibm.dnp.admt.common.ComponentFlags;
import com.ibm.dnp.admt.common.ConsoleUtils;
import com.ibm.dnp.admt.common.EventHandler;
import com.ibm.dnp.admt.common.JDBCAttributes;
import com.ibm.dnp.admt.common.JDBCUtils;
import com.ibm.dnp.admt.common.Reporting;
import com.ibm.dnp.admt.common.TraceAttributes;
import com.ibm.dnp.admt.common.TraceUtils;
import com.ibm.dnp.admt.common.WBIFNAttributes;
import com.ibm.dnp.admt.common.WBIFNUtils;
import com.ibm.dnp.admt.common.WMQAttributes;
import com.ibm.dnp.admt.common.WMQUtils;
import com.ibm.dnp.jab.common.EventHandlerIf;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs one admin command per instance: builds layered properties, picks and validates the command,
 * sets up tracing, logging, JDBC, WebSphere MQ and WBIFN as the command's flags ask, executes it
 * and maps the outcome to an exit code (0 success, 8 input or configuration error, 12 log file or
 * command failure, 16 internal error).
 */
public class AdmTool implements AdmToolCmdEnv {

	/** Class name for messages and tracing */
	private static final String CLASS = AdmTool.class.getName();

	/** Logger for this class */
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** Admin Tool Component Name */
	private static final String ADMT_ROOT_COMPONENT_NAME = "DNPT";

	/** File Logger */
	private Reporting fileLogger;

	/** Event handler */
	private EventHandlerIf eventHandler;

	/** Raw Properties initialized during the configuration steps */
	private Properties rawProps = new Properties();

	/**
	 * Effective properties initialized during the configuration steps. These
	 * properties may be different from the raw properties if forward references
	 * occur.
	 */
	private Properties props = new Properties(rawProps);

	/**
	 * Command Line Arguments. Should be decoupled from the actual arguments but
	 * may be sufficient to document what arguments are expected/supported
	 */
	private static final Map<String, ArgumentDesc> ARG_DESC_MAP;

	/**
	 * Maps package names to trace component names. The options come in long and short pairs, for
	 * example "logpath" and "lp"; run() reads the long form first and falls back to the short one.
	 */
	static
	{
		TraceAttributes.packageToComponent.put(AdmTool.class.getPackage()
				.getName(), ADMT_ROOT_COMPONENT_NAME);
		TraceAttributes.packageToComponent.put("com.ibm.dnq.admt", "DNQA");

		ARG_DESC_MAP = new HashMap<String, ArgumentDesc>();
		ARG_DESC_MAP.put("c", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("props", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("ou", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("logpath", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("lp", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("logmode", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("lm", ArgumentDesc.O_STRING);

		ARG_DESC_MAP.put("host", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("ho", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("port", ArgumentDesc.O_INTEGER);
		ARG_DESC_MAP.put("po", ArgumentDesc.O_INTEGER);
		ARG_DESC_MAP.put("channel", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("ch", ArgumentDesc.O_STRING);

		ARG_DESC_MAP.put("tracelevel", ArgumentDesc.O_STRING);
		ARG_DESC_MAP.put("tl", ArgumentDesc.O_STRING);
	}

	/** Descriptors of available AdmTools */
	private Map<String, AdmToolCmdDesc> cmdDescMap = new HashMap<String, AdmToolCmdDesc>();

	/** Instantiated command objects, mapped by the command qname. */
	private Map<String, AdmToolCmd> cmdMap = new HashMap<String, AdmToolCmd>();

	/**
	 * The exit code to be set.
	 */
	private int exitCode = 0;

	/**
	 * When no log file has been opened, this returns the default reporting instead of null, so
	 * callers can always log. With mandatory set, a warning is also traced.
	 */
	public Reporting getFileLogger(boolean mandatory)
	{
		Reporting fl;
		if (this.fileLogger == null)
		{
			fl = Reporting.DefaultReporting.DEFAULT;
			if (mandatory)
			{
				try
				{
					// The exception is thrown and caught only to capture the caller's stack for
					// the warning below.
					throw new Exception();
				}
				catch (Exception e)
				{
					LOGGER
							.logp(
									Level.WARNING,
									CLASS,
									"getFileLogger",
									"Trying to write to log file but this is not open (yet).",
									CommonUtils.getStackTraceAsString(e));
				}
			}
		}
		else
		{
			fl = this.fileLogger;
		}
		return fl;
	}

	public Reporting getFileLogger()
	{
		return getFileLogger(true);
	}

	public EventHandlerIf getEventHandler()
	{
		return eventHandler;
	}

	@Override
	public Properties getProperties()
	{
		return props;
	}

	@Override
	public Properties getRawProperties()
	{
		return rawProps;
	}

	private WBIFNAttributes wbifn = new WBIFNAttributes();

	@Override
	public JDBCAttributes getJDBCAttributes()
	{
		return wbifn.jdbc;
	}

	@Override
	public WMQAttributes getWMQAttributes()
	{
		return wbifn.wmq;
	}

	@Override
	public WBIFNAttributes getWBIFNAttributes()
	{
		return wbifn;
	}

	/**
	 * Validates the values of the command line arguments.
	 * <ul>
	 * <li>Supported {@link ArgumentDesc.ValueType#none none} values must be blank
	 * <li>Supported {@link ArgumentDesc.ValueType#string string} values are checked
	 * for minimum and maximum length
	 * <li>Supported {@link ArgumentDesc.ValueType#integer number} values are parsed
	 * to see whether the value is within the range of the min value and the
	 * max value
	 * <li>Supported {@link ArgumentDesc.ValueType#yes_no yes_no} values must be
	 * "yes" or "no"
	 * </ul>
	 * Mandatory arguments without a default value must be present.
	 * 
	 * @param args
	 * @param argDescMap
	 * @throws LocException
	 *             if an argument is unknown, invalid or missing
	 */
	public void validateArguments(CLIArguments args, Map<String, ArgumentDesc> argDescMap)
			throws LocException
	{
		// Every rejection sets exitCode to 8 before throwing, so run() returns 8 for bad
		// arguments.
		final String METHOD = "validateArguments";
		LOGGER.entering(CLASS, METHOD);
		try
		{
			for (Map.Entry<String, String> arg : args.entrySet())
			{
				String key = arg.getKey();
				ArgumentDesc argDesc = argDescMap.get(key);
				if (argDesc == null)
				{
					// A key with one trailing digit falls back to its base name, so "props2" is
					// checked against "props". Only one digit is stripped: "props12" is looked up
					// as "props1". The unknown-argument message names the stripped key.
					if (Character.isDigit(key.charAt(key.length() - 1)))
					{
						key = key.substring(0, key.length() - 1);
						argDesc = argDescMap.get(key);
					}
					if (argDesc == null)
					{
						LocException lx = new LocException(
								AdminToolMessages.MSGID_ADMT_ARGUMENT_UNKNOWN_1, new Object[]
								{ key });
						LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
						exitCode = 8;
						throw lx;
					}
				}
				String value = arg.getValue();
				switch (argDesc.valueType) {
					case none:
						if (!"".equals(value))
						{
							LocException lx = new LocException(
									AdminToolMessages.MSGID_ADMT_ARGUMENT_VALUE_INVALID_2,
									new Object[]
									{ key, value });
							LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
							exitCode = 8;
							throw lx;
						}
						break;
					case string:
						if (value.length() < argDesc.minValue || value.length() > argDesc.maxValue)
						{
							LocException lx = new LocException(
									AdminToolMessages.MSGID_ADMT_ARGUMENT_INVALID_LENGTH_4,
									new Object[]
									{ key, value, argDesc.minValue, argDesc.maxValue });
							LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
							exitCode = 8;
							throw lx;
						}
						break;
					case integer:
						// The LocException for an out-of-range value is not a
						// NumberFormatException, so it passes straight out of this try.
						try
						{
							int val = Integer.parseInt(value);
							if (val < argDesc.minValue || val > argDesc.maxValue)
							{
								LocException lx = new LocException(
										AdminToolMessages.MSGID_ADMT_ARGUMENT_VALUE_INVALID_2,
										new Object[]
										{ key, value });
								LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
								exitCode = 8;
								throw lx;
							}
						}
						catch (NumberFormatException nfe)
						{
							LocException lx = new LocException(
									AdminToolMessages.MSGID_ADMT_ARGUMENT_VALUE_INVALID_2,
									new Object[]
									{ key, value });
							LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
							exitCode = 8;
							throw lx;
						}
						break;
					case yes_no:
						// Case is ignored, so "YES" and "No" are accepted.
						if (!"yes".equalsIgnoreCase(value) && !"no".equalsIgnoreCase(value))
						{
							LocException lx = new LocException(
									AdminToolMessages.MSGID_ADMT_ARGUMENT_VALUE_INVALID_2,
									new Object[]
									{ key, value });
							LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
							exitCode = 8;
							throw lx;
						}
						break;
				}
			}

			// Second pass: an argument with minInstances of at least 1 must be given unless its
			// descriptor has a default.
			for (Map.Entry<String, ArgumentDesc> argDescEntry : argDescMap.entrySet())
			{
				String key = argDescEntry.getKey();
				ArgumentDesc argDesc = argDescEntry.getValue();
				if (argDesc.minInstances >= 1)
				{
					if ((args.get(key) == null) && (!argDesc.hasDefaultValue()))
					{
						exitCode = 8;
						CommonUtils.failMissingArgument(key);
					}
				}
			}
		}
		finally
		{
			LOGGER.exiting(CLASS, METHOD);
		}
	}

	public Map<String, AdmToolCmdDesc> getCmdDescMap() throws LocException
	{
		return cmdDescMap;
	}

	/**
	 * Command instances are cached by qname, so one run reuses a single object per command.
	 * Instantiation needs a public no-argument constructor; any reflection failure becomes an
	 * internal error with exit code 16.
	 */
	public AdmToolCmd getCmd(AdmToolCmdDesc cmdDesc) throws LocException
	{
		final String METHOD = "getCmd";
		LOGGER.entering(CLASS, METHOD);

		AdmToolCmd cmd = cmdMap.get(cmdDesc.qname);
		if (cmd == null)
		{
			try
			{
				cmd = (AdmToolCmd) Class.forName(cmdDesc.className).newInstance();
			}
			catch (Exception e)
			{
				LocException lx = new LocException(
						AdminToolMessages.MSGID_ADMT_INTERNAL_ERROR_1, new Object[]
						{ "The creation of the command instance failed. Hint: " + e.toString() });
				LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
				exitCode = 16;
				throw lx;
			}
			finally
			{
				LOGGER.exiting(METHOD, METHOD);
			}
		}
		cmdMap.put(cmdDesc.qname, cmd);
		return cmd;
	}

	/**
	 * Read properties stored in an internal properties file of this
	 * application.
	 * 
	 * @param propsFileName
	 *            path and/or filename of the properties file
	 * @throws LocException
	 */
	public void readInternalProperties(String propsFileName) throws LocException
	{
		// A leading "/" in the name resolves the resource from the classpath root. Keys loaded
		// here replace same-named keys already in props.
		final String METHOD = "readInternalProperties";
		LOGGER.entering(CLASS, METHOD);
		try
		{
			InputStream in = this.getClass().getResourceAsStream(propsFileName);
			try
			{
				props.load(in);
			}
			finally
			{
				if (in != null)
				{
					in.close();
				}
			}
		}
		catch (IOException iox)
		{
			LocException lx = new LocException(AdminToolMessages.MSGID_ADMT_INTERNAL_ERROR_1,
					new Object[]
					{ "An internal property file is not accessable. Hint: " + iox.toString() });
			LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
			exitCode = 16;
			throw lx;
		}
		LOGGER.exiting(CLASS, METHOD, exitCode);
	}

	/**
	 * Reads properties stored in files and adds them to {@link #props}.
	 * 
	 * @param propsFileNameArrays
	 *            names of the property files, each entry may hold several names
	 *            separated by the path separator
	 * @throws LocException
	 */
	public void readPropertiesFromFile(String[] propsFileNameArrays) throws LocException
	{
		final String METHOD = "readPropertiesFromFile";
		LOGGER.entering(CLASS, METHOD, propsFileNameArrays);
		if (propsFileNameArrays != null)
		{
			for (int i = 0; i < propsFileNameArrays.length; i++)
			{
				// Each entry may list several files joined by the platform path separator, for
				// example "a.properties:b.properties" on Unix. Files load in order, so later files
				// override earlier ones.
				String[] propsFileNameArray = propsFileNameArrays[i].split(System.getProperty(
						"path.separator"));
				for (int j = 0; j < propsFileNameArray.length;)
				{
					try
					{
						FileInputStream fis = new FileInputStream(propsFileNameArray[j]);
						try
						{
							props.load(fis);
						}
						finally
						{
							fis.close();
						}
						// j advances only after a successful load; any failure throws, which ends
						// the loop.
						j++;
					}
					catch (FileNotFoundException fnfx)
					{
						LocException lx = new LocException(
								AdminToolMessages.MSGID_ADMT_PROPERTY_FILE_NOT_FOUND_1, new Object[]
								{ propsFileNameArray[j] });
						LOGGER.logp(
								Level.WARNING,
								CLASS,
								METHOD,
								"Property file not found",
								new Object[]
								{ propsFileNameArray[j] });
						exitCode = 8;
						throw lx;
					}
					catch (IOException iox)
					{
						LocException lx = new LocException(
								AdminToolMessages.MSGID_ADMT_PROPERTY_FILE_IO_EXCEPTION_2,
								new Object[]
								{ propsFileNameArray[j], iox.toString() });
						LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
						exitCode = 8;
						throw lx;
					}
				}
			}
		}
		if (LOGGER.isLoggable(Level.INFO))
		{
			LOGGER.logp(Level.INFO, CLASS, "readPropertiesFromFile", "Properties evaluated",
					CommonUtils.propsToString(props, "password", "pwd"));
		}
		LOGGER.exiting(METHOD, METHOD, exitCode);
	}

	/**
	 * Initialize the log file for this admin tool.
	 * <p>
	 * If the filename has not been set yet then use the system property
	 * dnpadm.log.
	 * <p>
	 * If the file path has not been set yet then use user.dir.
	 * <p>
	 * If the log mode has not been set yet then set it to append.
	 * 
	 * @throws LocException
	 */
	protected void initLogFile() throws LocException
	{
		final String METHOD = "initLogFile";
		LOGGER.entering(CLASS, METHOD);
		// The file name falls back to the system property dnpadm.log and the directory to
		// user.dir.
		String fileName = props.getProperty("dnp.adm.log.file");
		if (fileName == null)
		{
			fileName = System.getProperty("dnpadm.log");
		}

		String dirName = props.getProperty("dnp.adm.log.path");
		if (dirName == null)
		{
			dirName = System.getProperty("user.dir");
		}

		boolean append = true;
		String logmode = props.getProperty("dnp.adm.log.mode", "append");
		// Only "append" and "replace" are accepted, ignoring case; anything else is an argument
		// error with exit code 8. Failure to open the file gives 12.
		if (!(logmode.equalsIgnoreCase("append") || logmode.equalsIgnoreCase("replace")))
		{
			LocException lx = new LocException(AdminToolMessages.MSGID_ADMT_ARGUMENT_VALUE_INVALID_2,
					new Object[]
					{ "logmode", logmode });
			LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
			exitCode = 8;
			throw lx;
		}
		append = "append".equalsIgnoreCase(logmode);

		File logDir = new File(dirName);
		File logFile = new File(logDir, fileName);
		try
		{
			fileLogger = new Reporting.FileReporting(logFile, append);
		}
		catch (IOException ioe)
		{
			LocException lx = new LocException(
					AdminToolMessages.MSGID_ADMT_FAILED_TO_OPEN_LOG_FILE_3, new Object[]
					{ fileName, dirName, ioe.toString() });
			LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
			exitCode = 12;
			throw lx;
		}
		LOGGER.exiting(CLASS, METHOD, exitCode);
	}

	/**
	 * Logs effective properties to the log file.
	 */
	public void logProperties()
	{
		// Requires initLogFile() to have succeeded, since fileLogger is used directly. Empty
		// values are skipped, and values of keys ending in "password" or "pwd" are masked.
		Map<String, String> allprops = CommonUtils.getPropertiesMap(props);

		fileLogger.log("--------");

		StringBuilder sb = new StringBuilder(120);

		for (Map.Entry<String, String> entry : allprops.entrySet())
		{
			String key = entry.getKey();
			String value = entry.getValue();
			if (value == null || value.length() < 1)
			{
				continue;
			}
			if (key.endsWith("password") || key.endsWith("pwd"))
			{
				value = "********";
			}
			sb.setLength(0);
			sb.append(key).append('=').append(value);
			fileLogger.log(sb.toString());
		}
		fileLogger.log("--------");
	}

	/**
	 * Gets the {@link #cmdDescMap} mapped descriptor for <i>usrCmdDesc</i>.
	 * 
	 * @param usrCmdDesc
	 * @return command description
	 * @throws LocException
	 */
	public AdmToolCmdDesc getCmdDesc(AdmToolCmdDesc usrCmdDesc) throws LocException
	{
		final String METHOD = "getCmdDesc";
		LOGGER.entering(CLASS, METHOD);
		try
		{
			// An exact qname match wins. Otherwise the short name must match exactly one
			// descriptor: two matches are an internal error (16), none is an unknown command (8).
			AdmToolCmdDesc cmd = cmdDescMap.get(usrCmdDesc.qname);
			if (cmd == null)
			{
				for (AdmToolCmdDesc other : cmdDescMap.values())
				{
					if (usrCmdDesc.name.equals(other.name))
					{
						if (cmd == null)
						{
							cmd = other;
						}
						else
						{
							LocException lx = new LocException(
									AdminToolMessages.MSGID_ADMT_INTERNAL_ERROR_1, new Object[]
									{ "Two commands found with name " + usrCmdDesc.name + "." });
							LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
							exitCode = 16;
							throw lx;
						}
					}
				}
				if (cmd == null)
				{
					LocException lx = new LocException(
							AdminToolMessages.MSGID_ADMT_COMMAND_UNKNOWN_1, new Object[]
							{ usrCmdDesc.name });
					LOGGER.logp(Level.WARNING, CLASS, METHOD, lx.format(null));
					exitCode = 8;
					throw lx;
				}
			}
			return cmd;
		}
		finally
		{
			LOGGER.exiting(CLASS, METHOD);
		}

	}

	public AdmTool()
	{
		// Every trace attribute set starts at the tool's root component level; run() uses trc[0]
		// until the command is initialized and trc[1] afterwards.
		for (TraceAttributes trc : wbifn.trc)
		{
			trc.initLevel(ADMT_ROOT_COMPONENT_NAME);
		}
	}

	/**
	 * Run the admin tool command.
	 * <p>
	 * This method
	 * <ol>
	 * <li>parses CLI <i>args</i> and
	 * <li>builds a properties object containing the merged internal and
	 * external property files
	 * <ol type="a">
	 * <li>the internal property files are embedded into the JAR
	 * <li>the external property files are specified with a "props" command line
	 * argument; each value may be a list of names separated by the path
	 * separator
	 * </ol>
	 * <li>looks up the implementation of the command in the internal
	 * properties.
	 * </ol>
	 * If the arguments are valid then the command is executed and the return
	 * code is the return code provided by the executed command.
	 * <p>
	 * Otherwise, messages are written to System.out and the return code is set
	 * accordingly.
	 * <p>
	 * The WebSphere MQ queue manager and the database connection are released
	 * in any case.
	 * 
	 * @param args
	 *            The CLI arguments provided as with a main method
	 * @return a return code
	 */
	public int run(String[] args)
	{
		// Initialize tracing for the initialization step
		TraceUtils.reconfigureTrace(wbifn.trc[0]);
		final String METHOD = "run";
		LOGGER.entering(CLASS, METHOD, args);

		// block 1 ****************************************************************
		LocMessage msg = new LocMessageImpl(AdminToolMessages.MSGID_ADMT_PROGRAM_ID_0);
		System.out.println(msg.format(null));

		// block 2 ****************************************************************
		String preValidationResult = null;
		AdmToolCmdDesc usrCmdDesc;
		CLIArguments arguments = new CLIArguments();
		// No arguments, or a first argument that is an option, selects the help command; the "c"
		// option is still passed to it.
		if (args.length == 0)
		{
			usrCmdDesc = new AdmToolCmdDesc("help", null);
		}
		else
		{
			if (args[0].startsWith("-"))
			{
				arguments.add(args, 0);
				usrCmdDesc = new AdmToolCmdDesc("help", arguments.get("c"));
			}
			else
			{
				// A syntax problem is only remembered here and reported after the command is
				// initialized.
				preValidationResult = arguments.add(args, 1);
				usrCmdDesc = new AdmToolCmdDesc(args[0], arguments.get("c"));
			}
		}
		if (LOGGER.isLoggable(Level.INFO))
		{
			LOGGER.logp(Level.INFO, CLASS, "run", "Command line arguments evaluated",
					arguments.toStringArray());
		}

		try
		{
			// block 3 **************************************************************
			// NOTE the properties of a command override the internal default
			// properties, which will be overridden by the external properties
			// files.
			this.readInternalProperties("/dnpctadm.int.properties");

			String keyPrefix = "dnp.adm.";
			String keyClassSuffix = ".class";
			String keyPropertiesSuffix = ".properties";
			String keyDescriptionSuffix = ".description";
			// A key "dnp.adm.<qname>.class" defines a command, so "dnp.adm.foo.class" yields qname
			// "foo"; the matching ".properties" and ".description" keys are optional.
			for (Object keyObj : props.keySet())
			{
				String key = (String) keyObj;
				if (key.startsWith(keyPrefix) && key.endsWith(keyClassSuffix))
				{
					AdmToolCmdDesc cmdDesc = new AdmToolCmdDesc(key.substring(keyPrefix.length(),
							key.length() - keyClassSuffix.length()));
					cmdDesc.className = props.getProperty(key);
					cmdDesc.properties = props.getProperty(keyPrefix + cmdDesc.qname
							+ keyPropertiesSuffix);
					cmdDesc.description = props.getProperty(keyPrefix + cmdDesc.qname
							+ keyDescriptionSuffix);
					cmdDescMap.put(cmdDesc.qname, cmdDesc);
				}
			}
			// Property layers, each overriding the one before: internal defaults, the command's
			// internal file, then the external files in command line order. The command must be
			// known before its file can be read.
			AdmToolCmdDesc cmdDesc = this.getCmdDesc(usrCmdDesc);
			if (cmdDesc.properties != null)
			{
				this.readInternalProperties(cmdDesc.properties);
			}

			// The following property file list is processed in order.
			this.readPropertiesFromFile(arguments.getAll("props"));

			// Keep the unresolved properties before they are resolved.
			rawProps.putAll(props);

			// Resolve variables and relative paths so that when the properties
			// are logged, the user can see the effective values rather than
			// what's in the files
			CommonUtils.resolveProperties(props);

			AdmToolCmd cmd = getCmd(cmdDesc);
			cmd.initialize(usrCmdDesc, this);

			// report a syntax problem found while parsing the arguments
			if (preValidationResult != null)
			{
				exitCode = 8;
				CommonUtils.failInvalidSyntax(preValidationResult);
			}
			// A copy is passed so the command can change the descriptor map without altering the
			// shared static map.
			cmd.validateArguments(arguments, new HashMap<String, ArgumentDesc>(ARG_DESC_MAP));

			// ===== Initialize Tracing =====
			String trcLevel = arguments.get("tracelevel");
			if (trcLevel == null)
			{
				trcLevel = arguments.get("tl");
			}
			// The letters e, w, i and d are abbreviations; any other given value is passed on
			// unchanged, and "warning" is used when none is given.
			if ("e".equalsIgnoreCase(trcLevel))
			{
				trcLevel = "ERROR";
			}
			else if ("w".equalsIgnoreCase(trcLevel))
			{
				trcLevel = "WARNING";
			}
			else if ("i".equalsIgnoreCase(trcLevel))
			{
				trcLevel = "INFORMATIONAL";
			}
			else if ("d".equalsIgnoreCase(trcLevel))
			{
				trcLevel = "DEBUG";
			}
			if (trcLevel == null)
			{
				trcLevel = "warning";
			}
			TraceUtils.initialize(wbifn.trc[1], "dnp.adm.trace.", props, trcLevel);

			// this may override the previously set level of the command's trace
			// component
			if (cmd.getTraceComponent() != null)
			{
				TraceUtils.initTraceLevel(wbifn.trc[1], cmd.getTraceComponent(), trcLevel);
			}

			// From now on, use this for tracing
			TraceUtils.reconfigureTrace(wbifn.trc[1]);

			// ===== Initialize File Logging =====
			if (cmd.getFlags(arguments).contains(ComponentFlags.LOGGING))
			{
				// The log properties (dnp.adm.log.<whatever>) are set from the
				// command line arguments.
				String queueName = arguments.get("q");
				// The log file name comes from the "q" argument, for example q=ABC gives
				// "ABC.log", else "error.log". It replaces any dnp.adm.log.file from the property
				// files, as do the path and mode options.
				String logFile = (queueName != null) ? queueName + ".log" : "error.log";
				props.put("dnp.adm.log.file", logFile);

				String logPath = arguments.get("logpath");
				if (logPath == null)
				{
					logPath = arguments.get("lp");
				}
				if (logPath != null)
				{
					props.put("dnp.adm.log.path", logPath);
				}

				String logMode = arguments.get("logmode");
				if (logMode == null)
				{
					logMode = arguments.get("lm");
				}
				if (logMode != null)
				{
					props.put("dnp.adm.log.mode", logMode);
				}
				this.initLogFile();
			}

			// block 4 **************************************************************
			try
			{
				if (cmd.getFlags(arguments).contains(ComponentFlags.JDBC))
				{
					JDBCUtils.initialize(wbifn.jdbc, keyPrefix + "jdbc.", props, rawProps);
				}

				if (cmd.getFlags(arguments).contains(ComponentFlags.WMQ))
				{
					String host = arguments.get("host");
					if (host == null)
					{
						host = arguments.get("ho");
					}
					if (host != null)
					{
						// Host, port and channel options are put into props before
						// WMQUtils.initialize reads them, so they win over property files.
						// rawProps keeps the file values.
						props.put("dnp.adm.wmq.server", host);
					}
					String port = arguments.get("port");
					if (port == null)
					{
						port = arguments.get("po");
					}
					if (port != null)
					{
						props.put("dnp.adm.wmq.port", port);
					}

					String channel = arguments.get("channel");
					if (channel == null)
					{
						channel = arguments.get("ch");
					}
					if (channel != null)
					{
						props.put("dnp.adm.wmq.channel", channel);
					}
					WMQUtils.initialize(wbifn.wmq, keyPrefix + "wmq.", props, rawProps);
				}

				if (cmd.getFlags(arguments).contains(ComponentFlags.WBIFN))
				{
					WBIFNUtils.initialize(wbifn, "dnp.adm.", props, rawProps);

					String ou = arguments.get("ou");
					if (ou != null)
					{
						wbifn.setOu(ou);
					}
				}

				if (LOGGER.isLoggable(Level.INFO))
				{
					LOGGER.logp(Level.INFO, CLASS, "run", "Configuration initialized successfully");
				}

				// prompt for missing credentials

				if (cmd.getFlags(arguments).contains(ComponentFlags.JDBC))
				{
					if (wbifn.jdbc.isAuthorization())
					{
						if (wbifn.jdbc.getUserID() == null)
						{
							wbifn.jdbc.setUserID(ConsoleUtils.readUser("DB2 user: "));
							wbifn.jdbc.setPassword(null); // a password without a
															// user ID is
															// discarded
						}
						if (wbifn.jdbc.getPassword() == null)
						{
							wbifn.jdbc
									.setPassword(new String(ConsoleUtils.readPassword("DB2 password: ")));
						}
					}
					JDBCUtils.validate(wbifn.jdbc, keyPrefix + "jdbc.", rawProps);
				}

				if (cmd.getFlags(arguments).contains(ComponentFlags.WMQ))
				{
					if (wbifn.wmq.isAuthorization())
					{
						if (wbifn.wmq.getUserID() == null)
						{
							wbifn.wmq.setUserID(ConsoleUtils.readUser("WebSphere MQ user: "));
							wbifn.wmq.setPassword(null);
						}
						if (wbifn.wmq.getPassword() == null)
						{
							wbifn.wmq.setPassword(new String(
									ConsoleUtils.readPassword("WebSphere MQ password: ")));
						}
					}
					WMQUtils.validate(wbifn.wmq, keyPrefix + "wmq.", rawProps);
				}

				if (cmd.getFlags(arguments).contains(ComponentFlags.WBIFN))
				{
					if (cmd.getFlags(arguments).contains(ComponentFlags.EVENT))
					{
						// The event handler is created before WBIFN validation runs.
						eventHandler = new EventHandler(wbifn);
					}
					WBIFNUtils.validate(wbifn, "dnp.adm.", cmd.getFlags(arguments), rawProps);
				}
				if (LOGGER.isLoggable(Level.INFO))
				{
					LOGGER.logp(Level.INFO, CLASS, "run", "Configuration validated successfully");
				}

				// If the file logger is desired, write a header
				if (cmd.getFlags(arguments).contains(ComponentFlags.LOGGING))
				{
					fileLogger.log("============================================================");
					fileLogger.log(String.valueOf(new Date()));
					int i = 0;
					String argStr = "";
					while (i < args.length)
					{
						argStr += args[i++] + " ";
					}
					// remove the last space
					argStr = argStr.trim();
					LocMessage lm = new LocMessageImpl(
							AdminToolMessages.MSGID_ADMT_COMMAND_LINE_ARGUMENTS_1, new Object[]
							{ argStr });
					fileLogger.log(lm);
				}
			}
			// block 3 / 4 **********************************************************
			catch (LocException lx)
			{
				exitCode = 8;
				// propagate the exception to the outer handler
				throw lx;
			}

			// block 5 **************************************************
			try
			{
				// From here the command's own return code becomes the exit code.
				exitCode = cmd.execute(arguments);

				if (exitCode == 0)
				{
					if (LOGGER.isLoggable(Level.INFO))
					{
						LOGGER.logp(Level.INFO, CLASS, METHOD, "Command completed successfully.",
								usrCmdDesc.name);
					}
					msg = new LocMessageImpl(
							AdminToolMessages.MSGID_ADMT_COMMAND_COMPLETED_SUCCESSFULLY_1,
							new String[]
							{ usrCmdDesc.name });
				}
				else
				{
					if (LOGGER.isLoggable(Level.WARNING))
					{
						LOGGER.logp(Level.WARNING, CLASS, METHOD,
								"Command completed with return code.", new String[]
								{ usrCmdDesc.name, Integer.toString(exitCode) });
					}
					// For exit code 8 nothing is printed to the console, since the message was
					// already shown.
					if (exitCode == 8)
					{
						// The appropriate message has already been written at a lower
						// level
					}
					else
					{
						msg = new LocMessageImpl(
								AdminToolMessages.MSGID_ADMT_COMMAND_COMPLETED_WITH_RETURN_CODE_2,
								new String[]
								{ usrCmdDesc.name, "" + exitCode });
						System.out.println(msg.format(null));
					}
				}
				// false: commands without the LOGGING flag have no file logger, and that is not
				// worth a warning.
				getFileLogger(false).log(msg);
			}
			// block 6 **************************************************
			// In case of an exception, log the call stack for analysis purposes
			// and fail
			catch (Exception e)
			{
				if (LOGGER.isLoggable(Level.WARNING))
				{
					LOGGER.logp(Level.WARNING, CLASS, "run", "Command ended with exception",
							new Object[]
							{ usrCmdDesc.name, CommonUtils.getStackTraceAsString(e) });
				}
				if (e instanceof LocException)
				{
					LocException lx = (LocException) e;
					MessageCode code = lx.getMessageConst().getMessageCode(null);
					if (code != null)
					{
						// return 0 if it is just an informational message
						exitCode = code.getCode().endsWith("I") ? 0 : 12;
					}
					else
					{
						exitCode = 12;
					}

					msg = new LocMessageImpl(
							AdminToolMessages.MSGID_ADMT_COMMAND_COMPLETED_WITH_RETURN_CODE_2,
							new String[]
							{ usrCmdDesc.name, "" + exitCode });

					getFileLogger(false).log(msg);

					throw lx;
				}
				else
				{
					// Exceptions that are not LocException are wrapped so the outer handler can
					// print them; exit code 16.
					exitCode = 16;
					throw new LocException(
							AdminToolMessages.MSGID_ADMT_COMMAND_COMPLETED_UNEXPECTEDLY_2,
							new String[]
							{ usrCmdDesc.name, e.toString() }, e);
				}
			}
		} // this catch section is reached if a step above failed
		catch (LocException lx)
		{
			// The exit code was already set where the failure was detected and is not changed
			// here.
			if (LOGGER.isLoggable(Level.WARNING))
			{
				LOGGER
						.logp(Level.WARNING, CLASS, "run", "Locale exception caught", new Object[]
						{ usrCmdDesc.name, CommonUtils.getStackTraceAsString(lx) });
			}
			// Print the locale exception to standard output.
			System.out.println(lx.format(null));
			getFileLogger(false).log(lx);
			// Exit codes are set in try sections above.
		}
		finally
		{

			// ===== Cleanup =====
			try
			{
				// Both resources are released whatever happened above. Release failures are only
				// traced, so the exit code is kept and the database release still runs after a
				// queue manager failure.
				WMQUtils.doneQueueManager(wbifn.wmq);
			}
			catch (LocException lx)
			{
				LOGGER.logp(Level.WARNING, CLASS, "run", lx.format(null));
			}
			try
			{
				JDBCUtils.doneDBConnection(wbifn.jdbc);
			}
			catch (LocException lx)
			{
				LOGGER.logp(Level.WARNING, CLASS, "run", lx.format(null));
			}
		} // try/catch/finally

		LOGGER.exiting(METHOD, METHOD, exitCode);
		return exitCode;
	}

	/**
	 * @param args
	 *            the command line arguments from main
	 */
	public static void main(String[] args)
	{
		int rc;
		try
		{
			AdmTool tool = new AdmTool();

			// Execute the requested function
			rc = tool.run(args);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
			// An exception escaping run() ends the process with 16.
			rc = 16;
		}
		System.exit(rc);
	}
}
