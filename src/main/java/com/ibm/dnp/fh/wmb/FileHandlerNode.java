/*
 * Acts as a message-flow node. The constructor creates one input and six output terminals. Each
 * message arriving at evaluate first triggers a one-time setUp that builds the configuration
 * handler, transformer, engine and the handlers placed in the shared ApplicationContext. Every
 * call then registers the trace packages, reads trace-level records from configuration and
 * reconfigures the trace manager when their timestamp changed. Finally it transforms the assembly
 * into an AbstractObject for the engine. Exceptions in evaluate surface as MbRecoverableException
 * and errors as MbFatalException.
 */
package com.ibm.dnp.fh.wmb;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbFatalException;
import com.ibm.broker.plugin.MbInputTerminal;
import com.ibm.broker.plugin.MbJavaException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbNodeInterface;
import com.ibm.broker.plugin.MbRecoverableException;
import com.ibm.dni.trc.DnigTraceManager;
import com.ibm.dnp.fh.common.DateUtil;
import com.ibm.dnp.fh.engine.AbstractObject;
import com.ibm.dnp.fh.engine.ApplicationContext;
import com.ibm.dnp.fh.engine.Engine;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.ConfigurationHandlerIf;
import com.ibm.dnp.jab.common.MessageTransformerIf;
import com.ibm.dnp.jab.wmb.AccessControlHandler;
import com.ibm.dnp.jab.wmb.ConfigurationHandler;
import com.ibm.dnp.jab.wmb.EventHandler;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;
import com.ibm.dnp.jab.wmb.MessageOutputHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileHandlerNode extends MbNode implements
		MbNodeInterface {

	private static final String CLAZZ = FileHandlerNode.class.getName();

	private Logger logger;

	 
	/**
	 * Both package names are registered with the trace manager under FH_ROOT_COMPONENT_NAME during
	 * evaluate, each only if not yet registered.
	 */
	private static final String FH_ROOT_PACKAGE_NAME = "com.ibm.dnp.fh";

	
	private static final String FH_UTIL_PACKAGE_NAME = "com.ibm.dnp.jab";
	
	 
	private static final String FH_ROOT_COMPONENT_NAME = "DNPF";

	public static final String TERMINAL_IN = "in";

	/**
	 * The three cfg terminals are handed to ConfigurationHandler in setUp; accessCtrl, event and
	 * mqout go to the access-control, event and output handlers, with mqout shared by the last
	 * two.
	 */
	public static final String TERMINAL_CFG_COMMON = "cfgCommon";

	public static final String TERMINAL_CFG_CPN = "cfgCpn";
	
	public static final String TERMINAL_CFG_SCPN = "cfgScpn";
	
	public static final String TERMINAL_ACP = "accessCtrl";

	public static final String TERMINAL_MQ_OUT = "mqout";

	public static final String TERMINAL_EVENT = "event";

	/**
	 * getBuildVersion cuts the build part out of this string for the first-run log line.
	 */
	public final static String FH_CMVC_RELEASE = "src/dnp/fh/common/jcode/com/ibm/dnp/fh/wmb/FileHandlerNode.java, d.dnp.fh, d.dni311brab";

	 
	protected String dataSourceName;

	protected String schemaName;
	
	/**
	 * configurationHandler, transformer and engine stay null until setUp runs; evaluate uses them
	 * only after the set-up check.
	 */
	protected ConfigurationHandlerIf configurationHandler;

	protected MessageTransformerIf<MbMessageAssembly, AbstractObject> transformer;

	protected Engine engine = null;

	 
	/**
	 * Volatile so the unsynchronized first check in evaluate sees the write made at the end of
	 * setUp; it turns true only if setUp finishes without throwing, so a failed setUp is retried
	 * on the next message.
	 */
	protected volatile boolean isSetUp = false;

	
	/**
	 * An MbException is logged with its nested chain and rethrown unchanged, while any other
	 * Exception or Error is wrapped in an MbRecoverableException carrying only its toString text.
	 */
	public FileHandlerNode() throws MbException {
		logger = Logger.getLogger(CLAZZ);

		try {
			
			createInputTerminal(TERMINAL_IN);

			 
			createOutputTerminal(TERMINAL_CFG_COMMON);
			createOutputTerminal(TERMINAL_CFG_CPN);
			createOutputTerminal(TERMINAL_CFG_SCPN);
			
			createOutputTerminal(TERMINAL_ACP);
			createOutputTerminal(TERMINAL_MQ_OUT);
			createOutputTerminal(TERMINAL_EVENT);

		}
		catch (MbException e) {
			logger.logp(Level.SEVERE, CLAZZ, "<init>", "Error starting application", e);
			logMbException("<init>", e, 0);
			 
 			throw e;
		}
		catch (Exception e) {
			logger.logp(Level.SEVERE, CLAZZ, "<init>", "Error starting application", e);
			String msg = e.toString();
			throw new MbRecoverableException(CLAZZ, "<init>", "",
					"Unhandled Exception", msg, null);
		}
		catch (Error e) {
			logger.logp(Level.SEVERE, CLAZZ, "<init>", "Error starting application", e);
			String msg = e.toString();
			throw new MbRecoverableException(CLAZZ, "<init>", "",
					"Unhandled Error", msg, null);
		}
		logger.logp(Level.INFO, CLAZZ, "<init>", "FH engine created");
	}

	 
	public void evaluate(MbMessageAssembly inAssembly, MbInputTerminal inTerminal) throws MbException {
		logger.entering(CLAZZ, "evaluate", new Object[] { inAssembly, inTerminal });

		// True only on the call that ran setUp, so the runtime, heap and build details are logged
		// once per successful set-up.
		boolean firstRun = false;
		
		DnigTraceManager trace_manager = DnigTraceManager.getInstance();
		 
		try {
			MessageContext.initialize(inAssembly);

			// The volatile read skips the lock once set up; inside the lock the flag is tested
			// again so concurrent first messages do not both run setUp.
			if (!isSetUp)
				synchronized (FileHandlerNode.class) {
					if (!isSetUp) {
						setUp();
						firstRun = true;
					}
				}
			
			if (!trace_manager.isRegistered(FH_ROOT_PACKAGE_NAME)) {
				trace_manager.registerPackage(FH_ROOT_PACKAGE_NAME,
						FH_ROOT_COMPONENT_NAME);
			}
			
			if (!trace_manager.isRegistered(FH_UTIL_PACKAGE_NAME)) {
				trace_manager.registerPackage(FH_UTIL_PACKAGE_NAME,
						FH_ROOT_COMPONENT_NAME);
			}

			// Read the trace level records from the configuration
			Map filter = new HashMap();
			filter.put("DNPJ.INT.OU", "SYSOU");
			filter.put("DNPJ.INT.CT", "DniLevelsTrace");
			List recordFilter = new ArrayList();
			recordFilter.add(filter);
			
			String lastPulledUpdate = null;
			Map config = configurationHandler.getConfiguration(recordFilter);
			// The formatted timestamp serves as a version key. With no last-update time the
			// current time is formatted instead, so a reconfigure happens whenever that string
			// differs from the one the trace manager stored.
			if (configurationHandler.getLastUpdate() != null) {
				
				lastPulledUpdate = DateUtil.formatDniDateTime(configurationHandler.getLastUpdate());
			} else
				lastPulledUpdate = DateUtil.formatDniDateTime(new Date());

			// Reconfigure the trace levels only if the configuration changed since the last time
			if (!lastPulledUpdate.equals(trace_manager.getTimestampOfLastReconfiguration())) {
				Hashtable levels = new Hashtable();
				Map record;
				for (Iterator itr = config.values().iterator(); itr.hasNext();) {
					record = (Map) itr.next();
					// Each DniLevelsTrace record maps its DNPJ.INT.CO component to its Level;
					// records without a Level are skipped, and a later record for the same
					// component overwrites an earlier one.
					if (((String) record.get("DNPJ.INT.CT")).equals("DniLevelsTrace")) {
						String component = (String) record.get("DNPJ.INT.CO"); 
						String level = (String) record.get("Level");
						if (level != null)
							levels.put(component, level);
					}
				} 

				logger.logp(Level.FINE, CLAZZ, "evaluate", "Updating trace levels [{0}]", levels);
				// The timestamp is stored with the levels, so a later message with the same
				// last-update string takes the up-to-date branch.
				trace_manager.reconfigure(lastPulledUpdate, levels);
			} else
				logger.logp(Level.FINE, CLAZZ, "evaluate", "Trace levels are up-to-date");

			 
			if (firstRun) {
				logger.logp(Level.INFO, CLAZZ, "evaluate", "Java V{0}, Vendor: {1}, Version: {2}",
						new Object[] {
								System.getProperty("java.version"),
								System.getProperty("java.vendor"),
								System.getProperty("java.fullversion")
						});
				
				logger.logp(Level.INFO, CLAZZ, "evaluate", "Heap Max: {0}, Free: {1}, Total: {2}",
						new Object[] {
								String.valueOf(Runtime.getRuntime().maxMemory()),
								String.valueOf(Runtime.getRuntime().freeMemory()),
								String.valueOf(Runtime.getRuntime().totalMemory())
						}
				);

				logger.logp(Level.INFO, CLAZZ, "evaluate", "FH engine started, build: {0}", getBuildVersion());
			}
			 
			// The message tree is rendered to text only at FINE; a failure to render it is logged
			// as a warning and processing continues.
			if(logger.isLoggable(Level.FINE))
				try {
					logger.logp(Level.FINE, CLAZZ, "evaluate", "Parsing incoming message [{0}]" , MbElementUtil.toText(inAssembly.getMessage().getRootElement()));				
				}
			catch (MbException e) {
				logger.logp(Level.WARNING, CLAZZ, "evaluate", "Failed to parse message [{0}]" , e);	
			}

			// Any exception from transformation or processing, or from setUp and the configuration
			// reads above, becomes an MbRecoverableException with the exception's toString as
			// text.
			AbstractObject data = transformer.transform(inAssembly);
			engine.process(data);
		}
		catch (Exception e) {
			logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Unhandled Exception", e);
			String msg = e.toString();
			throw new MbRecoverableException(CLAZZ, "evaluate", "", "Unhandled Exception", msg, null);
		}
		catch (Error e) {
			logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Unhandled Error", e);
			throw new MbFatalException(CLAZZ, "evaluate", "", "Unhandled Error", e.toString(), null);
		}
		finally
		{
			logger.exiting(CLAZZ, "evaluate");
		}
	}
		
	public static String getNodeName() {
		return "ComIbmDnpFileHandlerNode";
	}

	/**
	 * Resets the shared trace manager; setUp initializes it again with the node and broker name.
	 */
	public void onDelete() {
		logger.logp(Level.INFO, CLAZZ, "onDelete", "FH engine stopped");
		DnigTraceManager.getInstance().reset();
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	 
	/**
	 * Returns null when the broker lookup throws; setUp passes this value to the trace manager.
	 */
	public String getBrokerName() {
		String brokerName = null;
		try {
			brokerName = getBroker().getName();
		}
		catch (MbException e) {
		}
		return brokerName;
	}
	
	/**
	 * Order matters here. The trace manager is initialized first, and the configuration handler
	 * must exist before the Instance property is read. That instance name, together with
	 * schemaName, feeds the handlers placed in the ApplicationContext. The transformer built here
	 * is also given to MessageOutputHandler.
	 */
	protected void setUp() throws ConfigurationException {
		DnigTraceManager.getInstance().initialize(this, getBrokerName());
		Logger logger = Logger.getLogger(CLAZZ);

		logger.entering(CLAZZ, "setUp");
		try {
			configurationHandler = new ConfigurationHandler(this,
					TERMINAL_CFG_COMMON, TERMINAL_CFG_CPN, TERMINAL_CFG_SCPN);

			String instanceName = configurationHandler
					.getCommonProperties().get("Instance");

			transformer = new MessageTransformer();
			engine = new Engine();
			ApplicationContext appContext = ApplicationContext.getInstance();
			appContext.setConfigurationHandler(configurationHandler);
			 
			AccessControlHandler accessControlHandler = new AccessControlHandler(this, 
					schemaName, instanceName, TERMINAL_ACP, configurationHandler);
			
			appContext
					.setAccessControlHandler(accessControlHandler);
			 
			appContext.setEventHandler(new EventHandler(this,
								schemaName, TERMINAL_EVENT, instanceName, TERMINAL_MQ_OUT));
			appContext.setMessageOutputHandler(new MessageOutputHandler(
					this, instanceName, TERMINAL_MQ_OUT, transformer));

			isSetUp = true;
		}
		catch (ConfigurationException e) {
			logger.throwing(CLAZZ, "setUp", e);
			throw e;
		}
		logger.exiting(CLAZZ, "setUp");
	}


	/**
	 * Logs an MbException chain depth first, tagging each entry with its depth, starting at 0. A
	 * wrapped Java throwable is logged with its stack trace and ends that branch. Otherwise the
	 * message and trace text are logged and each nested exception is visited at depth n+1.
	 */
	private void logMbException(String method, MbException e, int n) {
		if (e != null) {
			if (e instanceof MbJavaException) {
				Throwable t = ((MbJavaException) e).getThrowable();
				logger.logp(Level.SEVERE, CLAZZ, method, "L [" + n + "]: " + t.toString(), t);
			}
			else {
				logger.logp(Level.SEVERE, CLAZZ, method, "L [" + n + "]: " + e.getMessage()
						+ "; traceText: [" + e.getTraceText() + "]");
				MbException[] nestedExs = e.getNestedExceptions();
				for (int i = 0; i < nestedExs.length; i++) {
					logMbException(method, nestedExs[i], n + 1);
				}			
			}
		}
	}
	
	// Extracts the build part that follows the component name in the release string
	private static String getBuildVersion() {
		// If the marker is absent, the whole release string is returned.
		String buildVersion = FH_CMVC_RELEASE;
		 
		// The marker is 10 characters and the offset is 10. With the constant shown, the result is
		// "d.dni311brab".
		int idx = FH_CMVC_RELEASE.indexOf("d.dnp.fh, ");
		if(idx>=0)
			buildVersion = FH_CMVC_RELEASE.substring(idx+10);
		return buildVersion;
	}	
		
}
