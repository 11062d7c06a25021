package com.ibm.dnp.admt.msg;

/**
 * A request or response of the function folder: names the service and the action, which
 * become the element names under <code>Function</code>.
 */
public interface ActionFolder
{
	/**
	 * @return the name of the service that handles the request
	 */
	String getService();

	/**
	 * @return the name of the action requested from the service
	 */
	String getAction();
}
