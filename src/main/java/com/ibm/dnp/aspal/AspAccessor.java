package com.ibm.dnp.aspal;

import com.ibm.dnp.nlsutil.LocException;

/**
 * Read access to the currently loaded ASP package. Lookups return the active profile for one
 * service ID, and the list getters return service lists that carry a package tag and an archive
 * tag. Comparing those tags with getPackageTag and getArchiveTag shows whether a list came from
 * the package that is loaded now. checkPackage and checkArchive only report that something new is
 * online; loading it takes a separate call.
 */
public interface AspAccessor {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	/**
	 * Get the package tag of the currently loaded ASP package.
	 */
	public long getPackageTag() throws LocException;
	
	/**
	 * Get the archive tag of the currently loaded ASP package.
	 */
	public long getArchiveTag() throws LocException;


	/**
	 * Check if an ASP package is online, but don't load it.
	 *
	 * @return true if a new package is available, and an explicit call to 
	 *		load this new package will be required.
	 */
	public boolean checkPackage() throws LocException;

	/**
	 * Check if an ASP archive is online, but don't load it.
	 *
	 * @return true if a new archive is available, and an explicit call to 
	 *		load this new archive will be required.
	 */
	public boolean checkArchive() throws LocException;


	/**
	 * Get the active ASP service profile for who. 
	 *
	 * @param who The ID of the ASP service to retrieve the profile for.
	 */
	public AspServiceProfile getProfile(AspServiceID who) throws LocException;

	/**
	 * Get the active SN ASP service profile for who. 
	 *
	 * @param who The ID of the ASP service to retrieve the profile for.
	 */
	public AspSNServiceProfile getSNProfile(AspServiceID who) throws LocException;

	/**
	 * Get the active SN ASP service profile for who. 
	 *
	 * @param who The unique key of the ASP service to retrieve the profile for.
	 */
	public AspSNServiceProfile getSNProfile(String who) throws LocException;

	/**
	 * Get the active FC ASP service profile for who. 
	 *
	 * @param who The ID of the ASP service to retrieve the profile for.
	 */
	public AspFCServiceProfile getFCProfile(AspServiceID who) throws LocException;


	/**
	 *  Get the current list of service IDs that have a profile in any
	 *  mode/period in the current SN ASP package. 
	 */
	public AspServiceList getSNServices() throws LocException;

	/**
	 *  Get the current list of service IDs that have a profile in the live 
	 *  mode for the current date in the current SN ASP package. 
	 */
	public AspServiceList getLiveSNServices() throws LocException;

	/**
	 *  Get the current list of service IDs that have a profile in the pilot 
	 *  mode for the current date in the current SN ASP package. 
	 */
	public AspServiceList getPilotSNServices() throws LocException;


	/**
	 *  Get the current list of service IDs that have a profile in any
	 *  mode/period in the current FC ASP package. 
	 */
	public AspServiceList getFCServices() throws LocException;


	/**
	 * For testing purposes, pretend that the archive representing this ASP package can be 
	 * checked for updates and that any updates will be automatically applied.
	 */
	public void testonly_checkForArchiveUpdate() throws LocException;

}

// vim: set ts=4 sw=4 :
