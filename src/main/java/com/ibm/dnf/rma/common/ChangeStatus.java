package com.ibm.dnf.rma.common;

/**
 * State of a change made by a user: draft, waiting for the first or second approval, refused. Stored in
 * STATUS_CHANGE; a NULL column (read as 0) has no state.
 */
public enum ChangeStatus {
	DRAFT(1),
	PENDING_APPROVAL1(2),
	PENDING_APPROVAL2(3),
	REFUSED(4);

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private final int id;

	private ChangeStatus(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * @return the constant with this id, or null when none has it
	 */
	public static ChangeStatus getValue(int id) {
		for (ChangeStatus value : values()) {
			if (value.id == id) {
				return value;
			}
		}
		return null;
	}
}
