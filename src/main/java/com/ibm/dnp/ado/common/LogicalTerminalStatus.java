/*
 * Concrete logical terminal status with no state of its own. Both constructors just pass through
 * to the superclass, so the no-argument form leaves the LT name null until setLtName is called.
 */
package com.ibm.dnp.ado.common;

/**
 * The console's state of one FIN logical terminal.
 * 
 */
public class LogicalTerminalStatus extends AbstractLogicalTerminalStatus {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";

	public LogicalTerminalStatus() {
		super();
	}

	public LogicalTerminalStatus(String ltName) {
		super(ltName);
	}
}
