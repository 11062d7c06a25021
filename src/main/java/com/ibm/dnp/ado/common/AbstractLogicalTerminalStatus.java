package com.ibm.dnp.ado.common;

import java.util.Date;

/**
 * The console's state of a FIN logical terminal (LT), one row of table DNP_AOLS:
 * the times the LT lost its trigger and until which login and select are locked.
 * 
 */
public abstract class AbstractLogicalTerminalStatus {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";

	/**
	 * The timestamps of an LT that the console sets; the id is the DNP_AOLS column.
	 */
	public static enum TimestampType {
		LOGIN("LOCK_LOGIN_UTS"),
		SELECT("LOCK_SELECT_UTS"),
		RECOVER("RECOVER_UTS");

		private final String id;

		private TimestampType(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	private String ltName;
	private Date triggerLostDate;
	private Date lockLoginDate;
	private Date lockSelectDate;
	private Date lockDate;
	private String lockUserId;
	private String lockSession;
	private Date eventDate;
	/** UPDATE_UTS as text, "yyyy-MM-ddTHH:mm:ss.ffffff". */
	private String updateDate;

	protected AbstractLogicalTerminalStatus() {
	}

	protected AbstractLogicalTerminalStatus(String ltName) {
		this.ltName = ltName;
	}

	public String getLtName() { return ltName; }
	public void setLtName(String ltName) { this.ltName = ltName; }

	public Date getTriggerLostDate() { return triggerLostDate; }
	public void setTriggerLostDate(Date triggerLostDate) { this.triggerLostDate = triggerLostDate; }

	public Date getLockLoginDate() { return lockLoginDate; }
	public void setLockLoginDate(Date lockLoginDate) { this.lockLoginDate = lockLoginDate; }

	public Date getLockSelectDate() { return lockSelectDate; }
	public void setLockSelectDate(Date lockSelectDate) { this.lockSelectDate = lockSelectDate; }

	public void setLockDate(Date lockDate) { this.lockDate = lockDate; }

	public void setLockUserId(String lockUserId) { this.lockUserId = lockUserId; }

	public void setLockSession(String lockSession) { this.lockSession = lockSession; }

	public Date getEventDate() { return eventDate; }
	public void setEventDate(Date eventDate) { this.eventDate = eventDate; }

	public String getUpdateDate() { return updateDate; }
	public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }
}
