/*
 * Plain holder for one user preference row. Every setter stores its argument as given, with no
 * checks, so any field may be null.
 */
package com.ibm.dnp.ado.common;

import java.util.Date;

/**
 * A user preference as stored in table DNI_UPREF: a value (JSON text) of a type,
 * kept per user.
 * 
 */
public class UserPreference {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";

	/**
	 * Stays null until the row has been stored. updateUserPreferences treats a null id as a
	 * preference not added yet, so it calls add rather than update.
	 */
	private String id;
	private String userId;
	/**
	 * updateUserPreferences sets scope, name and description to null, so rows written by that path
	 * carry none of them.
	 */
	private String scope;
	private String type;
	private String name;
	private String description;
	/**
	 * Holds the raw request body text. When it is read back, getUserPreferences answers a null
	 * value with "{}".
	 */
	private String value;
	private Date lastUpdateDate;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }

	public String getScope() { return scope; }
	public void setScope(String scope) { this.scope = scope; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }

	public void setLastUpdateDate(Date lastUpdateDate) { this.lastUpdateDate = lastUpdateDate; }
}
