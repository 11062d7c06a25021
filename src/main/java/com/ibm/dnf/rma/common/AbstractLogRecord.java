/*
 * Holds the fields shared by every audit log entry as plain mutable properties with no checks, and
 * renders them as one brace-delimited text. Subclasses extend toString by cutting this text before
 * its closing brace and appending their own fields. That makes the field order and the final '}'
 * written here the base they build on.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * One entry of the audit log of an authorisation or a query/answer.
 */
public abstract class AbstractLogRecord {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private String ou;
	private Date date;
	/**
	 * Action and object are held through interfaces, so any implementation can be stored, for
	 * example AuthorisationActionObject.AUTHORISATION, whose getId is 1.
	 */
	private ActionIf action;
	private ActionObjectIf object;
	private String userId;
	/**
	 * Unlike AbstractRmaObject, the BICs here are plain strings rather than Bic objects.
	 */
	private String ownBic;
	private String correspondentBic;
	private String service;
	private ChangeStatus changeStatus;
	private NetworkStatus networkStatus;
	private String msifRequestReference;
	private String messageGroup;

	public String getOu() {
		return this.ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	/**
	 * Returns the stored Date itself rather than a copy, so a caller that changes its time changes
	 * the record.
	 */
	public Date getDate() {
		return this.date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ActionIf getAction() {
		return this.action;
	}

	public void setAction(ActionIf action) {
		this.action = action;
	}

	public ActionObjectIf getObject() {
		return this.object;
	}

	public void setObject(ActionObjectIf object) {
		this.object = object;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOwnBic() {
		return this.ownBic;
	}

	public void setOwnBic(String ownBic) {
		this.ownBic = ownBic;
	}

	public String getCorrespondentBic() {
		return this.correspondentBic;
	}

	public void setCorrespondentBic(String correspondentBic) {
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

	@Override
	public String toString() {
		// Builds '{Ou=...,Date=...,...,MessageGroup=...}' with each field passed through
		// StringUtil.toString in declaration order, the opening brace before Ou and nothing after
		// MessageGroup but the closing brace.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("Ou=").append(StringUtil.toString(this.ou));
		sb.append(",Date=").append(StringUtil.toString(this.date));
		sb.append(",Action=").append(StringUtil.toString(this.action));
		sb.append(",Object=").append(StringUtil.toString(this.object));
		sb.append(",UserId=").append(StringUtil.toString(this.userId));
		sb.append(",OwnBic=").append(StringUtil.toString(this.ownBic));
		sb.append(",CorrespondentBic=").append(StringUtil.toString(this.correspondentBic));
		sb.append(",Service=").append(StringUtil.toString(this.service));
		sb.append(",ChangeStatus=").append(StringUtil.toString(this.changeStatus));
		sb.append(",NetworkStatus=").append(StringUtil.toString(this.networkStatus));
		sb.append(",MsifRequestReference=").append(StringUtil.toString(this.msifRequestReference));
		sb.append(",MessageGroup=").append(StringUtil.toString(this.messageGroup));
		// The closing brace must stay the last character: subclasses locate it with lastIndexOf
		// and put their fields in its place, so '{Ou=x,...,MessageGroup=g}' becomes
		// '{Ou=x,...,MessageGroup=g,Type=...}' in AuthorisationLogRecord.
		return sb.append("}").toString();
	}
}
