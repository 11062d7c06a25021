/*
 * Holds a read flag and a write flag as Boolean objects; FileUtil's listings create them and clear
 * each flag that a check denies.
 */
package com.ibm.dnp.fh.engine;

public class PermissionsObject extends AbstractObject {

	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * With the no-argument constructor both flags stay FALSE, so such an object grants nothing
	 * until set; the other constructor and the setters accept null too.
	 */
	private Boolean readPermission = Boolean.FALSE;
	private Boolean writePermission = Boolean.FALSE;

	public PermissionsObject(){
		super();
	}

	public PermissionsObject(Boolean readPermission, Boolean writePermission) {
		super();
		this.readPermission = readPermission;
		this.writePermission = writePermission;
	}

	public Boolean getReadPermission() {
		return readPermission;
	}
	public void setReadPermission(Boolean readPermission) {
		this.readPermission = readPermission;
	}
	public Boolean getWritePermission() {
		return writePermission;
	}
	public void setWritePermission(Boolean writePermission) {
		this.writePermission = writePermission;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PermissionsObject [readPermission=");
		builder.append(readPermission);
		builder.append(", writePermission=");
		builder.append(writePermission);
		builder.append("]");
		return builder.toString();
	}

}
