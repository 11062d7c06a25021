/*
 * Holds one side, current or pending, of an authorisation: state, master BICs, issue date,
 * validity window, permissions, signature, rejection details and two flags. Status and RejectCode
 * map their constants to the short ids stored in the columns and back, and getValue returns null
 * for an id that no constant has. All fields are plain mutable properties. toString prints them in
 * a brace-delimited form that Authorisation and AuthorisationLogRecord embed.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * The properties of one side (current or pending) of an authorisation.
 */
public class AuthorisationProps {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * State of one side of an authorisation (columns STATUS and PND_STATUS).
	 */
	public enum Status {
		/**
		 * The stored ids differ from the constant names, most visibly PENDING_ACCEPTANCE as
		 * 'PendAcc' and PENDING_DELETION as 'PendDel', so name() can't stand in for getId() when
		 * storing or looking up.
		 */
		NEW("New"),
		ENABLED("Enabled"),
		REVOKED("Revoked"),
		REJECTED("Rejected"),
		DELETED("Deleted"),
		PENDING_ACCEPTANCE("PendAcc"),
		PENDING_DELETION("PendDel");

		private final String id;

		private Status(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}

		/**
		 * @return the constant with this id, or null when none has it
		 */
		public static Status getValue(String id) {
			// Linear, case-sensitive scan: getValue("Enabled") gives ENABLED, but "ENABLED" or
			// "enabled" give null, and so does null, because no constant's id equals null.
			for (Status value : values()) {
				if (value.id.equals(id)) {
					return value;
				}
			}
			return null;
		}
	}

	/**
	 * Why a received authorisation was rejected (columns REJECT_CODE and PND_REJECT_CODE).
	 */
	public enum RejectCode {
		/**
		 * These ids also differ from the constant names ('InvDtTmIssd', 'InvDgst'), so getValue
		 * must be given the stored id exactly, never name().
		 */
		INVALID_DTTM_ISSUED("InvDtTmIssd"),
		INVALID_DIGEST("InvDgst");

		private final String id;

		private RejectCode(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}

		/**
		 * @return the constant with this id, or null when none has it
		 */
		public static RejectCode getValue(String id) {
			for (RejectCode value : values()) {
				if (value.id.equals(id)) {
					return value;
				}
			}
			return null;
		}
	}

	private Status status;
	private Bic ownMasterBic;
	private Bic correspondentMasterBic;
	/**
	 * The three dates are independent fields: nothing here checks that validityStart comes before
	 * validityEnd or that any of them is set.
	 */
	private Date issuedDate;
	private Date validityStart;
	private Date validityEnd;
	private String permissions;
	private String signature;
	private String rejectReason;
	private RejectCode rejectCode;
	/**
	 * Both flags are Boolean objects, so each can be null as well as true or false, and unboxing a
	 * null one into a boolean throws NullPointerException.
	 */
	private Boolean requestDelivNotif;
	private Boolean bootstrap;

	public Status getStatus() {
		return this.status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Bic getOwnMasterBic() {
		return this.ownMasterBic;
	}

	public void setOwnMasterBic(Bic ownMasterBic) {
		this.ownMasterBic = ownMasterBic;
	}

	public Bic getCorrespondentMasterBic() {
		return this.correspondentMasterBic;
	}

	public void setCorrespondentMasterBic(Bic correspondentMasterBic) {
		this.correspondentMasterBic = correspondentMasterBic;
	}

	public Date getIssuedDate() {
		return this.issuedDate;
	}

	public void setIssuedDate(Date issuedDate) {
		this.issuedDate = issuedDate;
	}

	public Date getValidityStart() {
		return this.validityStart;
	}

	public void setValidityStart(Date validityStart) {
		this.validityStart = validityStart;
	}

	public Date getValidityEnd() {
		return this.validityEnd;
	}

	public void setValidityEnd(Date validityEnd) {
		this.validityEnd = validityEnd;
	}

	public String getPermissions() {
		return this.permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	public String getSignature() {
		return this.signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRejectReason() {
		return this.rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public RejectCode getRejectCode() {
		return this.rejectCode;
	}

	public void setRejectCode(RejectCode rejectCode) {
		this.rejectCode = rejectCode;
	}

	public Boolean getRequestDelivNotif() {
		return this.requestDelivNotif;
	}

	public void setRequestDelivNotif(Boolean requestDelivNotif) {
		this.requestDelivNotif = requestDelivNotif;
	}

	public Boolean getBootstrap() {
		return this.bootstrap;
	}

	public void setBootstrap(Boolean bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public String toString() {
		// Prints the twelve fields in declaration order as '{Status=...,...,Bootstrap=...}'; enum
		// fields are handed to StringUtil.toString as the constant itself, not as their getId()
		// value.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("Status=").append(StringUtil.toString(this.status));
		sb.append(",OwnMasterBic=").append(StringUtil.toString(this.ownMasterBic));
		sb.append(",CorrespondentMasterBic=").append(StringUtil.toString(this.correspondentMasterBic));
		sb.append(",IssuedDate=").append(StringUtil.toString(this.issuedDate));
		sb.append(",ValidityStart=").append(StringUtil.toString(this.validityStart));
		sb.append(",ValidityEnd=").append(StringUtil.toString(this.validityEnd));
		sb.append(",Permissions=").append(StringUtil.toString(this.permissions));
		sb.append(",Signature=").append(StringUtil.toString(this.signature));
		sb.append(",RejectReason=").append(StringUtil.toString(this.rejectReason));
		sb.append(",RejectCode=").append(StringUtil.toString(this.rejectCode));
		sb.append(",RequestDelivNotif=").append(StringUtil.toString(this.requestDelivNotif));
		sb.append(",Bootstrap=").append(StringUtil.toString(this.bootstrap));
		return sb.append("}").toString();
	}
}
