package com.ibm.dni.cus.cdp.appl;

import com.ibm.dni.cus.cdp.model.definition.Definition;
import com.ibm.dni.cus.cdp.nls.TraceWriter;

/**
 * The shutdown hook of the tool: after an irregular end it writes back the current definition
 * that was being replaced, then it releases the definition lock and closes the trace.
 */
public class CleanupThread extends Thread {
	private final CustomizationToolParameters parameters;
	private final ExternalResources resources;

	public CleanupThread(CustomizationToolParameters parameters, ExternalResources resources) {
		this.parameters = parameters;
		this.resources = resources;
	}

	public void run() {
		Definition restore = resources.getCurrentDefinitionToBeRestored();
		if (!resources.isRegularTermination() && restore != null) {
			restore.writeDefinition(true, true, false, parameters, "restored");
		}
		resources.unlockCurrentDefinition();
		if (TraceWriter.printWriter != null) {
			TraceWriter.printWriter.flush();
		}
	}
}
