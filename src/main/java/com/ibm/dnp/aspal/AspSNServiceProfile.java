/*
 * Service profile type returned by getSNProfile, giving typed access to its sections. The version,
 * general, SnF parameter, RMA authorisation and RMA filter sections come singly, and
 * getAllRMAFilter returns every RMA filter section. The signing, non-repudiation and copy sections
 * are chosen by AspMessagingServiceType. The single-section getters declare RuntimeException.
 */
package com.ibm.dnp.aspal;

import java.util.List;

public interface AspSNServiceProfile extends AspServiceProfile {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public AspVersionInfoSection getVersionInfo() throws RuntimeException;
	public AspGeneralInfoSection getGeneralInfo() throws RuntimeException;
	public AspSnFParamSection getSnFParam() throws RuntimeException;
	public AspRMAAuthorisationSection getRMAAuthorisation() throws RuntimeException;
	public AspRMAFilterSection getRMAFilter() throws RuntimeException;
	public List<AspRMAFilterSection> getAllRMAFilter();
	public AspSigningSection getSigning( AspMessagingServiceType ms_type ) throws RuntimeException;
	public AspNonRepudiationSection getNonRepudiation( AspMessagingServiceType ms_type ) throws RuntimeException;
	public AspCopyParamSection getCopyParam( AspMessagingServiceType ms_type ) throws RuntimeException;

}	
// vim: set ts=4 sw=4 :
