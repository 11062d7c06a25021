/*
 * Stand-in for the application server's administration service: only the member the
 * console web app calls. The real one comes with the application server.
 */
package com.ibm.websphere.management;

/**
 * Administration service of the running server process.
 */
public interface AdminService {

	/**
	 * @return the name of the server process this code runs in.
	 */
	String getProcessName();
}
