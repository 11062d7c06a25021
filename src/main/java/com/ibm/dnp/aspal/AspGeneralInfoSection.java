/*
 * A general-information section of a service profile: a display name, the list of request types,
 * and two booleans on request type checking, one for InterAct and one for FileAct.
 */
package com.ibm.dnp.aspal;

public interface AspGeneralInfoSection extends AspSection {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public String getDisplayName();
	public AspTypeSpecificList<?> getRequestTypeList();
	public boolean getRequestTypeCheckInterAct();
	public boolean getRequestTypeCheckFileAct();

}	
// vim: set ts=4 sw=4 :
