package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;

/**
 * Common interface of services defined by Application Profile file.
 * @see AspServiceList
 */
public interface ServiceCollection {
	/**
	 * Get package tag.
	 * @return package tag
	 */
	public long getPackageTag();
	/**
	 * Checks whatever list contains no services
	 * @return true if and only if it is empty
	 */
	public boolean isEmpty();
	/**
	 * Get list of SWIFTNet services. Does not include the default services.
	 * @see #getFilenameOfDefault(AspServiceID)
	 * @return SWIFTNet services
	 */
	public AspServiceList getSNServiceList();
	/**
	 * Get list of finCopy services.
	 * @return list of finCopy services
	 */
	public AspServiceList getFCServiceList();
	/**
	 * Get the file "belonging" to given service ID.
	 * @param id service ID
	 * @return name of the service file; may be null if not found
	 * @see AspServiceList#contains(AspServiceID)
	 * @throws NullPointerException if <code>id</code> is null
	 */
	public String getFilename(AspServiceID id);
	/**
	 * Get the file belonging to the "default" SWIFTNet service
	 * of the given kind (live or pilot).<br>
	 * Applications may choose to use this service filter in order to get default behaviour
	 * @param id service ID (important for determining pilot vs. live)
	 * @return the default service file, if available; null for non-SWIFTNet IDs
	 * @see #getSNServiceList()
	 * @throws NullPointerException if <code>id</code> is null
	 */
	public String getFilenameOfDefault(AspServiceID id);
}
/* EOF */
