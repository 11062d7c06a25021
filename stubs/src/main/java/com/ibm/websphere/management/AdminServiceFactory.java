/*
 * Stand-in for the application server's administration service factory. The process
 * name is the system property "server.name", else the JVM's runtime name (pid@host).
 */
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;

/**
 * Hands out the administration service of the running server process.
 */
public final class AdminServiceFactory {

	private static final AdminService SERVICE = new AdminService() {
		@Override
		public String getProcessName() {
			return System.getProperty("server.name", ManagementFactory.getRuntimeMXBean().getName());
		}
	};

	private AdminServiceFactory() {
	}

	/**
	 * @return the administration service of this process.
	 */
	public static AdminService getAdminService() {
		return SERVICE;
	}
}
