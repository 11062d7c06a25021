package com.ibm.dnq.broker.runtime.nodes;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbInputNode;
import com.ibm.broker.plugin.MbInputNodeInterface;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dni.trc.DnigTraceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComIbmDnqTgNode extends MbInputNode implements MbInputNodeInterface {

	private static final String DNQ_MAF_COMPLETION = "Variables/ComIbmDni/Dnq/ProcessingInformation/Dnq/Completion";
	private static final String DNQ_MAFIN_ID = "Variables/ComIbmDni/Dnq/ProcessingInformation/DnqInput/NewId";
	private static final String DNQ_REASON = "Variables/ComIbmDni/Dnq/ProcessingInformation/Completion/Reason";
	private static final String DNQ_TRC_CONFIG_PATH = "Variables/DnqTrigger/Properties/SYSOU/DniLevelsTrace";
	private static final String DNQ_TGN_RUN = "run";
	private static final String DNQ_TGN_CLEAN = "cleanupAndPrepareForNextInvocation";
	private static final String DNQ_TGN_ENVSUC = "processEnvironmentAfterSuccess";
	private static final String DNQ_TGN_ENVEXC = "processEnvironmentAfterException";
	private static final String DNQ_TGN_PROP = "propagateTriggerMessage";
	private static final String DNQ_TGN_SAVEID = "savePrevioiusIdInEnvironment";
	private static final String DNQ_TGN_UPDTRC = "updateTraceLevels";
	private static final String DEFAULT_POLLING = "30";
	private static final int CRITICAL_ERROR_COUNT = 5;
	private static final int EXTENDED_POLLING_INTERVAL = 300;
	private static final int DEFAULT_SLEEP_INT = 2000; // milliseconds
	private static DateFormat _dniDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	private String szPollingInterval; // message flow node property - dnq polling
	// interval
	private int iCurrentPollTime; // seconds elapsed since the last polling
	// interval expired
	private int SLEEPINTERVAL = DEFAULT_SLEEP_INT; // msec - initialize sleep
	// intervall
	private int iPollingInterval; // dnq polling interval - processed
	private int iPropagationErrorCount; // counter for certain errors - will be
	// incremented if propagating trigger message
	// failed
	private int iPreviousId; // ID of last failing message (DNI input)
	private String chPreviousType; // Type of last failing message (DNI input)
	private boolean bRetry = false; // reprocessing with same message ID on
	// application error
	private MbElement lastReason = null; // reason element of last failing message

	private static final String sourceClass = ComIbmDnqTgNode.class.getName();
	private static final String sourcePkg = "com.ibm.dnq.broker.runtime.nodes";
	private static final String sourceComponent = "DNQET";
	private Logger log;

	public ComIbmDnqTgNode() throws MbException {

		// register trace specific for this class
		DnigTraceManager trcMgr = DnigTraceManager.getInstance();
		// The instance is fetched again after initialize, so registration uses whatever
		// getInstance returns after initialization.
		trcMgr.initialize(trcMgr, this.getBroker().getName());

		trcMgr = DnigTraceManager.getInstance();
		if (!trcMgr.isRegistered(sourcePkg))
			trcMgr.registerPackage(sourcePkg, sourceComponent);

		log = Logger.getLogger(sourceClass);
		log.entering(sourceClass, "Constructor");

		createOutputTerminal("out");

		this.szPollingInterval = new String(DEFAULT_POLLING);
		this.iPollingInterval = Integer.parseInt(this.szPollingInterval);
		this.iCurrentPollTime = 0;
		this.iPropagationErrorCount = 0;
		this.iPreviousId = 0;
		this.chPreviousType = "";

		setAttribute("firstParserClassName", "MQHMD");

		log.exiting(sourceClass, "Constructor");

	}

	public String getPollingInterval() {
		return this.szPollingInterval;

	}

	public void setPollingInterval(String szValue) {

		this.szPollingInterval = szValue;
		// A null or non-numeric value throws NumberFormatException. The new interval takes effect
		// at once, replacing a 0 or an extended value.
		this.iPollingInterval = Integer.parseInt(this.szPollingInterval);

	}

	public static String getNodeName() {
		return ("ComIbmDnqTGNNode");
	}

	public int run(final MbMessageAssembly assembly) throws MbException {

		// This state is returned unchanged when the interval has not expired, and then no cleanup
		// runs.
		int iProcState = 101;
		log.entering(sourceClass, "run");

		// supports correct output of trace entries for threads which are
		// different from initializing execution group
		dispatchThread();
		
		// re-register in case trace manager has been destroyed in the meanwhile
		DnigTraceManager trcMgr = DnigTraceManager.getInstance();
		if (!trcMgr.isRegistered(sourcePkg)) {
			trcMgr.registerPackage(sourcePkg, sourceComponent);
		} // end if

		// Set polling interval to maximum if there are critical continuous
		// errors occuring
		if (this.iPropagationErrorCount > CRITICAL_ERROR_COUNT
				&& this.iPollingInterval < EXTENDED_POLLING_INTERVAL) {

			this.iPollingInterval = EXTENDED_POLLING_INTERVAL;

			log
					.logp(
			              Level.WARNING,
			              sourceClass,
			              DNQ_TGN_RUN,
			              "Set polling interval to maximum value because of continuous repeating errors. [errorCount] [newPollingInterval]",
			              new Object[] { this.iPropagationErrorCount,
			                      this.iPollingInterval });

		} // end if

		// Sleep at least the default sleep interval
		if ( this.SLEEPINTERVAL < DEFAULT_SLEEP_INT ) this.SLEEPINTERVAL = DEFAULT_SLEEP_INT;

		// Sleep less than the given polling intervall of messages
		if ( this.SLEEPINTERVAL / 1000 > this.iPollingInterval ) this.SLEEPINTERVAL = this.iPollingInterval * 1000;

		// Sleep for a specific amount of time
		log.logp ( Level.FINER,
		           sourceClass,
		           DNQ_TGN_RUN, "Entering sleep mode with " + this.SLEEPINTERVAL + " ms. Current error count=" + this.iPropagationErrorCount );

		try {
			Thread.sleep ( this.SLEEPINTERVAL );                   // Sleep specific amount of time 
		} catch ( InterruptedException ex ) {
			log.logp (   Level.WARNING,
			             sourceClass,
			             DNQ_TGN_RUN,
			             "Could not sleep", ex );
		} // Catch InterruptedException from Thread.sleep

		// add the slept time to the elapsed polling time
		this.iCurrentPollTime += this.SLEEPINTERVAL / 1000;

		log.logp(Level.FINER, sourceClass, DNQ_TGN_RUN,
				"Check for polling interval expiration. [Elapsed time] [polling interval]",
				new Object[] { iCurrentPollTime, iPollingInterval });

		// With an interval of 0 this is true on every call.
		if (iCurrentPollTime >= iPollingInterval) {

			iCurrentPollTime = 0;
			log.logp(Level.FINER, sourceClass, DNQ_TGN_RUN, "Polling interval expired.");

			MbMessage msg = null;
			try {

				MbElement mbResult = null;

				log.logp(Level.FINER, sourceClass, DNQ_TGN_RUN, "Create new trigger message now.");

				// work on a copy of the original trigger message rather than
				// propagating the original itself

				msg = new MbMessage(assembly.getMessage());

				log
						.logp (
				               Level.FINER,
				               sourceClass,
				               DNQ_TGN_RUN,
				               "Trigger message created. Create new message assembly." );

				MbMessageAssembly newAssembly = new MbMessageAssembly(assembly, msg);

				log.logp(Level.FINER, sourceClass, DNQ_TGN_RUN, "New message assembly created.");

				if (iPreviousId > 0) {

					// the last processing failed repeatedly with the same ID
					// --> pass the ID along so that the message gets backed out

					mbResult = savePrevioiusIdInEnvironment(newAssembly);

				}

				boolean fPropagateWorked = propagateTriggerMessage(newAssembly);				
														
				log.logp (  Level.FINER, sourceClass, DNQ_TGN_RUN, "Retrieve Environment tree.");

				// This folder is expected to be written by the downstream flow during propagation.
				// Null selects states 102 or 104 below.
				mbResult = newAssembly.getGlobalEnvironment().getRootElement().getFirstElementByPath(DNQ_MAF_COMPLETION);

				if (!fPropagateWorked) {

					iProcState = processEnvironmentAfterException(newAssembly, mbResult);

				} else {

					iProcState = processEnvironmentAfterSuccess(newAssembly, mbResult);

				}

				// update traceLevels if needed
				updateTraceLevels(newAssembly);

				log.logp(Level.FINER, sourceClass, DNQ_TGN_RUN, "Destroy created message assembly.");

				destroyMessageAssembly(newAssembly);

			} catch (Exception e) {
				log.logp(Level.SEVERE, sourceClass, DNQ_TGN_RUN, "Trigger message creation failed.", e);
				iProcState = 104;
				if (msg != null) {
					try {
						msg.clearMessage();
					} catch (MbException mbe) {
						; // ignore
					} // end try
				} // end if
			} // end try

			cleanupAndPrepareForNextInvocation(iProcState);

		} // end if

		log.exiting(sourceClass, DNQ_TGN_RUN, iProcState);

		return (iProcState);

	} // end method

	private void cleanupAndPrepareForNextInvocation(int iProcState) {

		// The returned states are 101 (message processed), 102 (nothing to do), 103 (failure with
		// a message ID) and 104 (failure without ID or Completion folder). 101 and 103 set the
		// interval to 0, so the next run expires at once; 102 and 104 restore the configured
		// property.
		if (iProcState == 101) {
			// message processed -> poll again immediately
			iPollingInterval = 0;
			iPreviousId = 0;
			chPreviousType = "";
			iPropagationErrorCount = 0;

		} else if (iProcState == 102) {
			// nothing processed -> reset ID for backout and wait the
			// configured polling interval
			iPropagationErrorCount = 0;
			iPreviousId = 0;
			chPreviousType = "";
			iPollingInterval = Integer.parseInt(szPollingInterval);

		} else if (iProcState == 104) {
			iPollingInterval = Integer.parseInt(szPollingInterval);

			log.logp(Level.FINER, sourceClass, DNQ_TGN_CLEAN, "Set polling interval to property value ",
					iPollingInterval);

		} else {
			iPollingInterval = 0;

			log.logp(Level.FINER, sourceClass, DNQ_TGN_CLEAN, "Set polling interval to 0.");

		} // end if

		log
				.logp(
				      Level.FINER,
				      sourceClass,
				      DNQ_TGN_CLEAN,
				      "Processing finished, cleanup finished, variables set. [previous id] [polling interval] [error count]",
				      new Object[] { iPreviousId, iPollingInterval, iPropagationErrorCount });

	} // end method

	private int processEnvironmentAfterSuccess(final MbMessageAssembly newAssembly, MbElement mbResult) throws MbException {

		MbElement mbMsgId;
		int iProcState;

		log
				.logp(
				      Level.FINER,
				      sourceClass,
				      DNQ_TGN_ENVSUC,
				      "Process content of Environment after successful processing.");

		chPreviousType = "";

		if (mbResult == null) {

			log.logp(Level.WARNING, sourceClass, DNQ_TGN_ENVSUC, "No Environment folder found.");

			if (iPreviousId > 0) {

				iPreviousId = 0;

			} // end if

			iProcState = 102;

		} else if (iPreviousId > 0) {

			log.logp(Level.FINER, sourceClass, DNQ_TGN_ENVSUC, "Message backed out successfully. [ID]", iPreviousId);

			iPreviousId = 0;
			iProcState = 101;

		} else {

			mbMsgId = newAssembly.getGlobalEnvironment().getRootElement().getFirstElementByPath(DNQ_MAFIN_ID);

			if (mbMsgId == null) {

				log
						.logp(
						      Level.FINER,
						      sourceClass,
						      DNQ_TGN_ENVSUC,
						      "No message ID found in Environment folder, no new messaged retrieved from queues.");

				iProcState = 102;

			} else {

				log
						.logp(Level.FINER, sourceClass, DNQ_TGN_ENVSUC, "Message processed successfully. [ID]",
								mbMsgId.getValueAsString());

				iProcState = 101;

			} // end if

		} // end if

		return (iProcState);

	} // end method

	private int processEnvironmentAfterException(final MbMessageAssembly newAssembly, MbElement mbResult) throws MbException {

		MbElement mbMsgId;
		int iProcState;

		log.logp(Level.FINER, sourceClass, DNQ_TGN_ENVEXC, "Process content of Environment after exception.");

		if (mbResult == null) {

			log.logp(Level.WARNING, sourceClass, DNQ_TGN_ENVEXC, "No Environment folder found.");

			// Without a Completion folder there is no ID to back out, so the node waits for the
			// configured interval.
			iProcState = 104;

		} else if (iPreviousId > 0) {

			// The backout itself failed. iPreviousId is kept, so the same ID is sent again on the
			// next invocation.
			log.logp(Level.SEVERE, sourceClass, DNQ_TGN_ENVEXC, "Backout of message failed. [ID]", iPreviousId);

			iProcState = 103;

		} else {

			mbMsgId = newAssembly.getGlobalEnvironment().getRootElement().getFirstElementByPath(DNQ_MAFIN_ID);

			if (mbMsgId == null) {

				log.logp(Level.WARNING, sourceClass, DNQ_TGN_ENVEXC,
						"No message ID provided, so nothing to back out.");

				iProcState = 104;

			} else {

				// message processing failed
				// set the current Id --> next time backout

				int iCurrentId = Integer.parseInt(mbMsgId.getValue().toString());

				log.logp(Level.FINER, sourceClass, DNQ_TGN_ENVEXC, "Processing of message failed. [ID]", iCurrentId);

				// An ID of 0 still yields state 103 but never becomes a backout candidate.
				if (iCurrentId != 0) {

					// A first failure only sets bRetry; the next failure with a nonzero ID arms
					// backout with that ID. The flag is not tied to an ID, so two consecutive
					// failures with different IDs still arm the second.
					if (bRetry) {

						// next invocation, same ID, try backout

						log.logp(Level.FINER, sourceClass, DNQ_TGN_ENVEXC, "Backing out message next time. [ID]",
								iCurrentId);

						bRetry = false;
						iPreviousId = iCurrentId;

						lastReason = newAssembly.getGlobalEnvironment().getRootElement()
								.getFirstElementByPath(DNQ_REASON);

						if (lastReason != null) {

							lastReason.detach(); // keep the reason apart from
							// the assembly that gets cleared

						} // end if

					} else {

						bRetry = true;

					} // end if

				} // end if

				iProcState = 103;

			} // end if

		} // end if

		return (iProcState);

	} // end method

	private boolean propagateTriggerMessage(final MbMessageAssembly newAssembly) {
		
		boolean fSuccess = true;

		try {

			log.logp( Level.FINER, sourceClass, DNQ_TGN_PROP, "Propagate trigger message to out terminal." );

			getOutputTerminal("out").propagate(newAssembly);

			log.logp(Level.FINER, sourceClass, DNQ_TGN_PROP, "Message propagated successfully to out terminal.");

		} catch (Throwable t) {

			// Any Throwable from the flow counts toward the critical error count, not only
			// MbException.
			log.logp(Level.SEVERE, sourceClass, DNQ_TGN_PROP, "Propagating trigger message to out terminal failed.", t);

			fSuccess = false;
			iPropagationErrorCount++;

		} // end try

		return fSuccess;

	}

	/**
	 * Each level is created as first child, so this new chain precedes any existing Variables
	 * tree, and DnqInput/PreviousId is found first by path. The Type element is returned.
	 */
	private MbElement savePrevioiusIdInEnvironment(final MbMessageAssembly newAssembly) throws MbException {

		log.logp(Level.FINER, sourceClass, DNQ_TGN_SAVEID, "The last processing of a message failed. [ID]",
				iPreviousId);

		MbElement mbResult = newAssembly.getGlobalEnvironment().getRootElement();

		mbResult = mbResult.createElementAsFirstChild(MbElement.TYPE_NAME);
		mbResult.setName("Variables");

		mbResult = mbResult.createElementAsFirstChild(MbElement.TYPE_NAME);
		mbResult.setName("ComIbmDni");

		mbResult = mbResult.createElementAsFirstChild(MbElement.TYPE_NAME);
		mbResult.setName("Dnq");

		mbResult = mbResult.createElementAsFirstChild(MbElement.TYPE_NAME);
		mbResult.setName("ProcessingInformation");
		MbElement mbTemp = mbResult;

		mbResult = mbResult.createElementAsFirstChild(MbElement.TYPE_NAME);
		mbResult.setName("DnqInput");

		mbResult = mbResult.createElementAsFirstChild(MbElement.TYPE_VALUE, "PreviousId", Integer
				.toString(iPreviousId));

		// add the external system sequence as sibling of PreviousId
		mbResult = mbResult.createElementAfter(MbElement.TYPE_NAME);
		mbResult.setName("ExternalSystem");

		mbResult = mbResult.createElementAsFirstChild(MbElement.TYPE_VALUE, "Type", chPreviousType);

		log.logp(Level.FINER, sourceClass, DNQ_TGN_SAVEID,
				"Saved PreviousId in Environment for potential backout processing.", iPreviousId);

		// reason of the last failed message (if any) is carried on for possible
		// backout
		if (lastReason != null) {
			// Completion goes under the same ProcessingInformation folder, matching the DNQ_REASON
			// path read after a failure. lastReason is cleared so the detached element is attached
			// only once.
			mbTemp = mbTemp.createElementAsFirstChild(MbElement.TYPE_NAME);
			mbTemp.setName("Completion");
			mbTemp.addAsLastChild(lastReason);
			lastReason = null;

		} // end if

		return (mbResult);

	} // end method

	private void updateTraceLevels(final MbMessageAssembly assembly) throws MbException {

		MbElement elTrcCfg = assembly.getGlobalEnvironment().getRootElement()
				.getFirstElementByPath(DNQ_TRC_CONFIG_PATH);
		if (elTrcCfg != null) {
			// something to update -> update trace levels
			log.logp(Level.FINER, sourceClass, DNQ_TGN_UPDTRC, "Updating trace levels...");
			DnigTraceManager trcMgr = DnigTraceManager.getInstance();
			Map<String, String> levels = new HashMap<String, String>();
			MbElement elTemp = null;
			String component = null;
			String level = null;
			// Each child name is a component. Children without a Level element are skipped, and
			// reconfigure runs even if the map stays empty.
			for (elTrcCfg = elTrcCfg.getFirstChild(); elTrcCfg != null; elTrcCfg = elTrcCfg.getNextSibling()) {
				component = elTrcCfg.getName();
				elTemp = elTrcCfg.getFirstElementByPath("Level");
				if (elTemp != null) {
					level = elTemp.getValueAsString();
					levels.put(component, level);
					log.logp(Level.FINER, sourceClass, DNQ_TGN_UPDTRC, "Add component", new Object[]{component, level});
				} // end if
			} // end for-loop
			String timestamp;
			synchronized (_dniDateTimeFormat) {
				timestamp = _dniDateTimeFormat.format((new Date()).getTime());
			}
			trcMgr.reconfigure(timestamp, levels);
			log.logp(Level.FINER, sourceClass, DNQ_TGN_UPDTRC, "...done");
		} // end if

	} // end method

	private void destroyMessageAssembly(final MbMessageAssembly assembly) {

		if (assembly != null) {
			try {

				assembly.getMessage().clearMessage();

			} catch (MbException mbe) {
				; // ignore
			} // end try

		} // end if

	} // end method

} // end class
