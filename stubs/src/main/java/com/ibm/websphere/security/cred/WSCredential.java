/*
 * Stand-in for the application server's security API (WSCredential): the credential of an
 * authenticated user, its name and the ids of its groups, held as a public credential of the
 * caller's subject.
 */
package com.ibm.websphere.security.cred;

import java.util.ArrayList;
import java.util.List;

public class WSCredential {

	private final String securityName;
	private final List<String> groupIds;

	/**
	 * @param securityName the user name
	 * @param groupIds the ids of the user's groups
	 */
	public WSCredential(String securityName, List<String> groupIds) {
		this.securityName = securityName;
		this.groupIds = new ArrayList<String>(groupIds);
	}

	/** @return the user name */
	public String getSecurityName() {
		return securityName;
	}

	/** @return the ids of the user's groups */
	public List<String> getGroupIds() {
		return groupIds;
	}
}
