/*
 * Builds the message bundle the console uses, when the servlet starts. The built-in bundle's
 * entries are copied into a sorted map. Every "_Msg.properties" file in the directories configured
 * as DniFileDir entries of the system OU is then fetched through the file handler service, and its
 * entries are laid over those. The merged map is turned back into a new PropertyResourceBundle,
 * held in a static field shared by all instances and read through the static accessors. If the
 * configuration is empty, or a timeout, command, localization or I/O exception occurs, the bundle
 * stays the built-in one.
 */
package com.ibm.dnp.ado.web;

import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class StartupDataServlet extends AbstractDataServlet {

	private static final long serialVersionUID = 1L;

	// Member

	private static final String CLAZZ = StartupDataServlet.class.getName();
	private static final Logger LOGGER = Logger.getLogger( CLAZZ );

	// Constants ---------------------------------------------------------

	private static final String FILE_HANDLER_SERVICE_NAME = "DNP_F_FH";
	private static final String SYSOU = "SYSOU"; // <orgunit_name>

	private static final String CT_DNIFILEDIR = "DniFileDir";

	private static final String ATTR_PATH = "Path";

	private static final String COMMAND_GETDIRLIST  = "getdirlist";  // get directory contents
	private static final String COMMAND_PARAM_PATH = "Path";

	/** Suffix ending of properties source files */
	private static final String PROPERTIES_FILE_SUFFIX = "_Msg.properties";


	/**
	 * Loaded with the default locale; the cast needs a properties-based bundle, and a class-based
	 * one would throw ClassCastException.
	 */
	protected static final String BUNDLE_NAME = "com.ibm.dnp.ado.common.nls.AdoConsoleMessages";

	// Member

	private static PropertyResourceBundle msgResourceBundle;


	// Lifecycle ---------------------------------------------------------

	public StartupDataServlet() {
		super();
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Each initialization replaces the static bundle for every instance.
		loadMsgResources();
	}

	public void loadMsgResources() throws ServletException {

		LOGGER.entering(CLAZZ, "loadMsgResources");

		// Load the built-in bundle into the msgResourceBundle variable
		msgResourceBundle = (PropertyResourceBundle) ResourceBundle.getBundle(BUNDLE_NAME);

		// External entries later overwrite matching keys, so a file can replace a built-in text
		// but never remove a key.
		Map<String,String> keys = new TreeMap<String,String>();
		Enumeration<String> e = msgResourceBundle.getKeys();
		while (e.hasMoreElements()) {
			String s = e.nextElement();
			keys.put( s, msgResourceBundle.getString( s ));
		}

		// Read external resource bundles, which might exist
		String user = ""; // determined below
		try  {

			String jsonData = "{}";

			JsonValue rootValue = null;

			String file = null;

			// Get MQ User name from JNDI
			try {
				InitialContext ic = new InitialContext();
        // If the lookup fails, the user stays the empty string and the commands below are still
        // sent with it.
        user = (java.lang.String)ic.lookup("java:comp/env/mqUser");
			} catch (NamingException ne){
				LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "MQUser not found in JNDI");
			}

			// A null or empty result skips the merge entirely and keeps the built-in bundle
			// already assigned.
			Map<String, Map<String, String>>  configData = getConfigurationData(SYSOU, CT_DNIFILEDIR, null);
			if (configData!=null && !configData.isEmpty()) {

				String host = null;
				String port = null;

				// Get all the keys of the configuration data map and sort them
				Set keyList = new TreeSet();
				// Sorting fixes the merge order. If "SYSOU:DniFileDir:A" and "SYSOU:DniFileDir:B"
				// both define a message key, B is merged later and its value wins.
				keyList.addAll(configData.keySet());

				// DNI file dirs are collected to a properties object
				Properties propertiesMerger = new Properties();
				// Iterate over the sorted key values
				Iterator keyIterator = keyList.iterator();
				while(keyIterator.hasNext()) {

					String keyString = (String) keyIterator.next();
					if(keyString.startsWith(SYSOU + ":" + CT_DNIFILEDIR + ":")) {
						Map<String, String> configMap = configData.get(keyString);
						String path = configMap.get(ATTR_PATH);
						// Entries without a Path attribute are skipped silently.
						if (path != null) {
							// Get the directory listing
							Map<String, String> queryParams = new HashMap<String, String>();

							// Get all files in the directory using only the Path parameter
							queryParams.put(COMMAND_PARAM_PATH, path);
							CommandData commandData = new CommandData(COMMAND_GETDIRLIST, queryParams); // "getdirlist"
							// The listing becomes JSON text with a "files" array whose elements
							// carry a "name" member, as read below.
							String response = JSONConverter.getDirListResponseToJson(executeCommand(user, SYSOU, FILE_HANDLER_SERVICE_NAME, commandData));

							if (response!=null) {
							rootValue = JSONConverter.parseInputData(response);
							JsonValue jsonObj = null;
							if ( rootValue.isObject() ) {
								JsonValue valuesArrayVal = rootValue.get("files");
								int index = 0;
								JsonValue valueObj = valuesArrayVal.get( index );
								// iterate trough response from DIR
								Properties currentProperties = new Properties();
								// Iteration stops at the first index whose value is null, which is
								// taken as the end of the array.
								while ( !valueObj.isNull() ) {
									file = valueObj.get( "name" ).asString();
									// Only such names are loaded: "Queue_Msg.properties" is,
									// "Queue.properties" is not.
									if ( file.endsWith( PROPERTIES_FILE_SUFFIX ) ) {
										// DNI message file
										queryParams = new HashMap<String, String>();
										queryParams.put(COMMAND_PARAM_PATH, path);
										queryParams.put( "FileName", file );

										commandData = new CommandData( "loadfile", queryParams );
										// Each matching file is fetched by its own "loadfile"
										// command that names both the directory and the file.
										SimpleMessageData simpleMessageData = remoteService.execute( user, SYSOU, FILE_HANDLER_SERVICE_NAME, commandData );

										JSONConverter.loadFileResponseToJson(simpleMessageData);
										byte[] properties = simpleMessageData.getPayload();

										// A null payload is only logged, and that file adds
										// nothing.
										if (properties!=null) {
											currentProperties.load(new ByteArrayInputStream(properties));
											// Files read later overwrite equal keys from earlier
											// ones, in the order the listing returns them.
											propertiesMerger.putAll(currentProperties);
										} else {
											LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "properties file was empty; dir={" + path + "}, file={" + file + "}");
										}
									}
									valueObj = valuesArrayVal.get( ++index );
								}
								HashMap mergerMap = new HashMap( propertiesMerger );
								// Merging after each directory puts the external values over the
								// built-in ones in the sorted map.
								keys.putAll(mergerMap);
							}
							}
						}
					}
				}
				// The map is stored as properties text and read back, because
				// PropertyResourceBundle is built from a stream or reader.
				Properties p = new Properties();
				p.putAll( keys );
				ByteArrayOutputStream book = new ByteArrayOutputStream();
				p.store(book, "");
				msgResourceBundle = new PropertyResourceBundle( new ByteArrayInputStream( book.toByteArray() ));
			}

		} catch (TimeoutException be) {
			// Any of these ends the merge early. The new bundle is assigned only as the last step
			// of the try block, so the built-in one stays in place.
			LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "TimeoutException during startup: "  + be.getArguments());
		}
		catch (CommandException be) {
			LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "CommandException during startup: " + be.getArguments());
		}
		catch (LocException be) {
			LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "startup config not available; user: {0}", user );
		}
		catch (IOException ioe) {
			LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "IOException during startup."  );
		}

		LOGGER.exiting(CLAZZ, "loadMsgResources");
	}

	// Access ------------------------------------------------------------

	public static PropertyResourceBundle getMsgResourceBundle() {
		// Shared by all instances; null until some loadMsgResources call or setter has run.
		return msgResourceBundle;
	}

	public static void setMsgResourceBundle(PropertyResourceBundle msgResourceBundle) {
		// Replaces the shared bundle for all callers, until the next loadMsgResources call
		// overwrites it again.
		StartupDataServlet.msgResourceBundle = msgResourceBundle;
	}
}
