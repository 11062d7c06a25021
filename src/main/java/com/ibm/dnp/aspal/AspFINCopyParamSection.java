package com.ibm.dnp.aspal;

/**
 * The FIN-Copy parameters of a FIN-Copy service profile. Like the RMA filter sections, a profile
 * may hold several, each with its own activation date.
 */
public interface AspFINCopyParamSection extends AspSection {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	/** True when the FIN-Copy service bypasses the RMA check. */
	public boolean isRMABypass();

}
// vim: set ts=4 sw=4 :
