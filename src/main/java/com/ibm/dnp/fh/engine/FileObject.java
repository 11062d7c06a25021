/*
 * Holds one file entry of a directory listing: its name, its last change time and its permissions.
 * All three are set once by the constructor, and no setters exist. The toString method renders
 * them for logging.
 */
package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.StringUtil;

import java.util.Date;

public class FileObject extends AbstractObject {

	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private String filename;
	private Date lastChange;
	private PermissionsObject permissions;

	/**
	 * Keeps the references as given, with no null checks and no copying, so a caller that later
	 * changes the Date also changes what getLastChange returns.
	 */
	public FileObject(String filename, Date lastChange, PermissionsObject permissions) {
		super();
		this.filename = filename;
		this.lastChange = lastChange;
		this.permissions = permissions;
	}

	public String getFilename() {
		return filename;
	}

	public Date getLastChange() {
		return lastChange;
	}

	public PermissionsObject getPermissions() {
		return permissions;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FileObject [filename=");
		builder.append(filename);
		builder.append(", lastChange=");
		// The date goes through StringUtil.toString; a null filename or permissions is appended as
		// the text null by StringBuilder.
		builder.append(StringUtil.toString(lastChange));
		builder.append(", permissions=");
		builder.append(permissions);
		builder.append("]");
		return builder.toString();
	}
}
