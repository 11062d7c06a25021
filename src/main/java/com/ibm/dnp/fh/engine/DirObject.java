/*
 * Holds a directory path, its permissions and the files in it, and gives a text form that lists
 * all three.
 */
package com.ibm.dnp.fh.engine;

import java.util.ArrayList;
import java.util.List;

public class DirObject extends AbstractObject {

	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private String path;
	private PermissionsObject permissions;
	private List<FileObject> files;

	public DirObject() {
		super();
		// Starts with an empty list, so getFiles returns a list, not null, unless setFiles is
		// given null.
		files = new ArrayList<FileObject>();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public PermissionsObject getPermissions() {
		return permissions;
	}

	public void setPermissions(PermissionsObject permissions) {
		this.permissions = permissions;
	}

	/**
	 * Returns the held list itself, so changes the caller makes show in this object; setFiles also
	 * keeps the caller's list.
	 */
	public List<FileObject> getFiles() {
		return files;
	}

	public void setFiles(List<FileObject> files) {
		this.files = files;
	}

	@Override
	public String toString() {
		// Values are appended unquoted, with null printed as null.
		StringBuilder builder = new StringBuilder();
		builder.append("DirObject [path=");
		builder.append(path);
		builder.append(", permissions=");
		builder.append(permissions);
		builder.append(", files=");
		builder.append(files);
		builder.append("]");
		return builder.toString();
	}
}
