/*
 * Holds the state shared by authorisations, queries and answers: identity, owning unit, the BICs
 * and service of the relationship, change and network states, the users who changed and approved,
 * messaging references, lock owner and time, and last update time. All fields are plain mutable
 * properties without checks. toString prints them as a brace-delimited list that subclasses extend
 * by replacing the final brace.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * Common part of the objects kept in the RMA repository: authorisations, queries and answers, each
 * belonging to the relationship of an own BIC, a correspondent BIC and a service.
 */
public abstract class AbstractRmaObject {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private String id;
	private String ou;
	/**
	 * Bic stores its name exactly as given, without trimming, and defines no equals, so two Bic
	 * instances for the same text compare unequal with equals and a padded and an unpadded name
	 * stay different strings.
	 */
	private Bic ownBic;
	private Bic correspondentBic;
	private String service;
	/**
	 * Null is how this object holds "no state": ChangeStatus ids run from 1 to 4, so
	 * ChangeStatus.getValue(0) for a column read as 0 returns null.
	 */
	private ChangeStatus changeStatus;
	private NetworkStatus networkStatus;
	private String changeUserId;
	private String approveUserId;
	private String msifRequestReference;
	private String messageGroup;
	/**
	 * The lock user, session and date are separate fields with nothing here tying them together;
	 * setting one leaves the others as they were.
	 */
	private String lockUserId;
	private String lockSessionId;
	private Date lockDate;
	private Date lastUpdateDate;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOu() {
		return this.ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	public Bic getOwnBic() {
		return this.ownBic;
	}

	public void setOwnBic(Bic ownBic) {
		this.ownBic = ownBic;
	}

	public Bic getCorrespondentBic() {
		return this.correspondentBic;
	}

	public void setCorrespondentBic(Bic correspondentBic) {
		this.correspondentBic = correspondentBic;
	}

	public String getService() {
		return this.service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public ChangeStatus getChangeStatus() {
		return this.changeStatus;
	}

	public void setChangeStatus(ChangeStatus changeStatus) {
		this.changeStatus = changeStatus;
	}

	public NetworkStatus getNetworkStatus() {
		return this.networkStatus;
	}

	public void setNetworkStatus(NetworkStatus networkStatus) {
		this.networkStatus = networkStatus;
	}

	public String getChangeUserId() {
		return this.changeUserId;
	}

	public void setChangeUserId(String changeUserId) {
		this.changeUserId = changeUserId;
	}

	public String getApproveUserId() {
		return this.approveUserId;
	}

	public void setApproveUserId(String approveUserId) {
		this.approveUserId = approveUserId;
	}

	public String getMsifRequestReference() {
		return this.msifRequestReference;
	}

	public void setMsifRequestReference(String msifRequestReference) {
		this.msifRequestReference = msifRequestReference;
	}

	public String getMessageGroup() {
		return this.messageGroup;
	}

	public void setMessageGroup(String messageGroup) {
		this.messageGroup = messageGroup;
	}

	public String getLockUserId() {
		return this.lockUserId;
	}

	public void setLockUserId(String lockUserId) {
		this.lockUserId = lockUserId;
	}

	public String getLockSessionId() {
		return this.lockSessionId;
	}

	public void setLockSessionId(String lockSessionId) {
		this.lockSessionId = lockSessionId;
	}

	public Date getLockDate() {
		return this.lockDate;
	}

	public void setLockDate(Date lockDate) {
		this.lockDate = lockDate;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing its time changes this object.
	 */
	public Date getLastUpdateDate() {
		return this.lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public String toString() {
		// Writes the fifteen fields in declaration order, each through StringUtil.toString, as
		// '{Id=...,Ou=...,...,LastUpdateDate=...}'.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("Id=").append(StringUtil.toString(this.id));
		sb.append(",Ou=").append(StringUtil.toString(this.ou));
		sb.append(",OwnBic=").append(StringUtil.toString(this.ownBic));
		sb.append(",CorrespondentBic=").append(StringUtil.toString(this.correspondentBic));
		sb.append(",Service=").append(StringUtil.toString(this.service));
		sb.append(",ChangeStatus=").append(StringUtil.toString(this.changeStatus));
		sb.append(",NetworkStatus=").append(StringUtil.toString(this.networkStatus));
		sb.append(",ChangeUserId=").append(StringUtil.toString(this.changeUserId));
		sb.append(",ApproveUserId=").append(StringUtil.toString(this.approveUserId));
		sb.append(",MsifRequestReference=").append(StringUtil.toString(this.msifRequestReference));
		sb.append(",MessageGroup=").append(StringUtil.toString(this.messageGroup));
		sb.append(",LockUserId=").append(StringUtil.toString(this.lockUserId));
		sb.append(",LockSessionId=").append(StringUtil.toString(this.lockSessionId));
		sb.append(",LockDate=").append(StringUtil.toString(this.lockDate));
		sb.append(",LastUpdateDate=").append(StringUtil.toString(this.lastUpdateDate));
		// The closing brace must remain the last character, because Authorisation and
		// AbstractQueryAnswer cut their parent's text at its last '}' before appending their own
		// fields.
		return sb.append("}").toString();
	}
}
