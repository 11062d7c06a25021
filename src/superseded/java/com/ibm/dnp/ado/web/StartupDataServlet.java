/*
 * At servlet initialization, builds the message bundle that the web tier formats event texts from.
 * The default bundle's entries are copied into a map. Then, for each configured message directory,
 * the file-handler service is asked for the directory listing and the contents of each
 * "_Msg.properties" file. Custom keys override defaults, and the merged map is written back into a
 * new PropertyResourceBundle held in a static field. Any timeout, command, configuration or I/O
 * failure is logged and leaves the default bundle in place.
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
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * Servlet used for reading JAB resources.
 *
 *
 */
public class StartupDataServlet
	extends AbstractDataServlet
{
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Vendor\n\n" +
		" 5655-FIN\n 5724-D96\n\n" +
		" (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Vendor.\n";


	private static final long serialVersionUID = 1L;

	private static final String CLAZZ = StartupDataServlet.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLAZZ);

	private static final String FILE_HANDLER_SERVICE_NAME = "DNP_F_FH";

    private static final String SYSOU = "SYSOU";
    private static final String CT_DNIFILEDIR = "DniFileDir";
    private static final String ATTR_PATH = "Path";
    private static final String COMMAND_GETDIRLIST = "getdirlist";
    private static final String COMMAND_PARAM_PATH = "Path";
    private static final String PROPERTIES_FILE_SUFFIX = "_Msg.properties";
    
    /** J2EE bundle name for default message data */
    protected static final String BUNDLE_NAME = "com.ibm.dnp.ado.common.nls.AdoConsoleMessages";

    private static PropertyResourceBundle msgResourceBundle;
    
	/**
	 * Initialize the servlet
	 *
	 * @param	config	Servlet config
	 *
	 * @throws ServletException
	 */
	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		// Sets the static bundle that getMsgResourceBundle returns and that EventUtil captures
		// when it is first loaded.
		loadMsgResources();
    }

    /**
     * Loads the message bundle resource from the default bundle and from the custom message
     * property files found in the configured directories.
     * 
     * @throws ServletException
     */
	public void loadMsgResources() throws ServletException
	{
		LOGGER.entering(CLAZZ, "loadMsgResources");
        // Load the default resource bundle values into a Map.
        msgResourceBundle  = (PropertyResourceBundle) ResourceBundle.getBundle(BUNDLE_NAME);
        // The default bundle assigned just above stays in effect if anything below throws; its
        // entries are copied so custom keys can overwrite them.
        Map<String, String> map = new HashMap<String, String>();
        Enumeration<String> keys = msgResourceBundle.getKeys();
        while (keys.hasMoreElements())
        {
        	String key = keys.nextElement();
        	map.put(key, msgResourceBundle.getString(key));
        }
		
        // The user name for the remote commands is read from the JNDI entry "mqUser".
        String user = "";
		try
		{
			String credentials = "{}";
			String password = null;
			try
			{
				InitialContext ctx = new InitialContext();
				// When the lookup fails, user stays "" and the remote commands below are still
				// sent with that empty name.
				user = (String) ctx.lookup("java:comp/env/mqUser");
			}
			catch (NamingException ne)
			{
				LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "MQUser not found in JNDI");
			}
			
			// Only entries whose key starts with "SYSOU:DniFileDir:" and that have a "Path"
			// attribute lead to a directory listing.
			Map<String, Map<String, String>> configurationData = getConfigurationData(SYSOU, CT_DNIFILEDIR, null);
			String dir = null;
			if(configurationData != null && !configurationData.isEmpty())
			{
				String filename = null;
				Properties filteredProperties = null;
				Set<String> keySet = configurationData.keySet();
				final Properties customProperties = new Properties();
				for (String key : keySet)
				{
            		if (key.startsWith(SYSOU + ":" + CT_DNIFILEDIR + ":"))
            		{
                		dir = configurationData.get(key).get(ATTR_PATH);
                		if (dir != null)
                		{
                			Map<String, String> commandParameters = new HashMap<String, String>();
                			commandParameters.put(COMMAND_PARAM_PATH, dir);
                			CommandData command = new CommandData(COMMAND_GETDIRLIST, commandParameters);
                			// A timeout or command failure here jumps to the outer catch, so files
                			// merged from earlier directories are discarded along with the rest.
                			SimpleMessageData result = executeCommand(user, SYSOU, FILE_HANDLER_SERVICE_NAME, command);
                			String resultJson = JSONConverter.getDirListResponseToJson(result);
                			if(resultJson != null)
                			{
                				JsonValue jsonVal = JSONConverter.parseInputData(resultJson);
                				final JsonValue messageElement = null;
                				// The loop relies on dirsList.get(i) returning a value whose
                				// isNull() is true past the last listed file.
                				if(jsonVal.isObject())
                				{  
                					final JsonValue dirsList = jsonVal.get("files");
                					int i = 0;
                					JsonValue curFile = dirsList.get(i);
                					filteredProperties = new Properties();
                					while(!curFile.isNull())
                					{
                						filename = curFile.get("name").asString();
                						// Only names ending in "_Msg.properties" are fetched:
                						// "Custom_Msg.properties" is loaded, "Custom.properties"
                						// is skipped.
                						if(filename.endsWith(PROPERTIES_FILE_SUFFIX))
                						{
                							Map<String, String> parameters = new HashMap<String, String>();
                							parameters.put(COMMAND_PARAM_PATH, dir);
                							parameters.put("FileName", filename);
                							CommandData cmdLoadProperties = new CommandData("loadfile", parameters);
                		        			// Asks the file-handler service for the file's
                		        			// contents, identified by the same Path plus the file
                		        			// name.
                		        			SimpleMessageData resultLoadProperties = remoteService.execute(user, SYSOU, FILE_HANDLER_SERVICE_NAME, cmdLoadProperties);
                                			String resultLoadPropertiesJson = JSONConverter.loadFileResponseToJson(resultLoadProperties);
                            				byte[] payload = resultLoadProperties.getPayload();
                                			if(payload != null)
                                			{
                                				// Properties.load reads the payload as key=value
                                				// text; for a key that appears in several files, the
                                				// file loaded last wins.
                                				filteredProperties.load(new ByteArrayInputStream(payload));
                                				customProperties.putAll(filteredProperties);
                                			}
                                			else
                            				{
												LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "properties file was empty; dir={" + dir + "}, file={" + filename + "}");
                            				}
                						}
                						i++;
                						curFile = dirsList.get(i);
                					}
                					// customProperties keeps growing across directories, and each
                					// merge overwrites the map's default values for the same keys.
                					map.putAll(new HashMap<String, String>((Map)customProperties));
                				}                			
                			}
                		}
            		}
				}
				// Recreate the PropertyResourceBundle from the Map.
				// First convert the map to a Properties.
				// There is no need to get the default bundle again / overwrite everything.
				Properties properties = new Properties();
				// Reached only when some configuration data was found; otherwise msgResourceBundle
				// keeps the default bundle.
				properties.putAll(map);
				// Now convert the properties to a PropertyResourceBundle.
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// Serializing and reloading is the route from a map to a PropertyResourceBundle,
				// since that class is built from a stream of properties text.
				properties.store(os, "");
			    msgResourceBundle = new PropertyResourceBundle(new ByteArrayInputStream(os.toByteArray()));
			}
		}
    	catch(TimeoutException e)
    	{
    		// caught during startup, ignore, runtime will use default resource bundle
    		LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "TimeoutException during startup: " + e.getArguments());
    	}
    	catch (CommandException e)
    	{
    		// caught during startup, ignore, runtime will use default resource bundle
			LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "CommandException during startup: " + e.getArguments());
    	}
		catch (LocException e)
		{
			// ignore, startup configuration is not available
			LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "startup config not available; user: {0}", user);
		}
		catch (IOException e)
		{
			// ignore
			LOGGER.logp(Level.WARNING, CLAZZ, "loadMsgResources", "IOException during startup.");
		}
		
		LOGGER.exiting(CLAZZ, "loadMsgResources");
	}
	
	/**
	 * Get the Java resource bundle.
	 * 
	 * @return The Java resource bundle.
	 */
	public static PropertyResourceBundle getMsgResourceBundle()
	{
		// Returns the default bundle if loading failed part-way, or null before init has run.
		return msgResourceBundle;
	}
	
	/**
	 * Set the Java resource bundle.
	 * 
	 * @param 	msgResourceBundle The Java resource bundle.
	 */
	public static void setMsgResourceBundle(PropertyResourceBundle msgResourceBundle)
	{
		// Replaces the bundle returned by getMsgResourceBundle; EventUtil keeps the bundle it
		// captured when first loaded.
		StartupDataServlet.msgResourceBundle = msgResourceBundle;
	}
}
