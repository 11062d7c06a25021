/*
 * Holds one stored user preference as a mutable bean: an owner, a scope, a type, a name and
 * description, a free-text value and the time of its last update. Only toString does more than get
 * or set, writing each field through StringUtil inside braces.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * A stored user preference (table DNI_UPREF), such as a saved filter.
 */
public class UserPreference {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private String id;
	private String userId;
	private String scope;
	private String type;
	private String name;
	private String description;
	/**
	 * The value is kept as plain text here; nothing in this class parses or checks it.
	 */
	private String value;
	private Date lastUpdateDate;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getScope() {
		return this.scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getLastUpdateDate() {
		return this.lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public String toString() {
		// Null string fields print as null without quotes, while a field holding the text "null"
		// prints as 'null', so the two cases stay apart.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("Id=").append(StringUtil.toString(this.id));
		sb.append(",UserId=").append(StringUtil.toString(this.userId));
		sb.append(",Scope=").append(StringUtil.toString(this.scope));
		sb.append(",Type=").append(StringUtil.toString(this.type));
		sb.append(",Name=").append(StringUtil.toString(this.name));
		sb.append(",Description=").append(StringUtil.toString(this.description));
		sb.append(",Value=").append(StringUtil.toString(this.value));
		// The update time prints in UTC to whole seconds, as in 2010-05-01T08:30:00, so its
		// milliseconds are dropped.
		sb.append(",LastUpdateDate=").append(StringUtil.toString(this.lastUpdateDate));
		return sb.append("}").toString();
	}
}
