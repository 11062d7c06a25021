package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * An RMA authorisation with its current and its pending (not yet exchanged) properties.
 */
public class Authorisation extends AbstractRmaObject {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * Direction of an authorisation: granted to send to or to receive from the correspondent.
	 */
	public enum Type {
		TO_SND("toSnd"),
		TO_RCV("toRcv");

		private final String id;

		private Type(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}

		/**
		 * @return the constant with this id, or null when none has it
		 */
		public static Type getValue(String id) {
			for (Type value : values()) {
				if (value.id.equals(id)) {
					return value;
				}
			}
			return null;
		}
	}

	/**
	 * Query/answer state of the relationship (DNF_RMRL.STATUS_QA); 0 has no state.
	 */
	public enum QnAStatus {
		ACTION_REQUIRED(1),
		NO_ACTION_REQUIRED(2);

		private final int id;

		private QnAStatus(int id) {
			this.id = id;
		}

		public int getId() {
			return this.id;
		}

		/**
		 * @return the constant with this id, or null when none has it
		 */
		public static QnAStatus getValue(int id) {
			for (QnAStatus value : values()) {
				if (value.id == id) {
					return value;
				}
			}
			return null;
		}
	}

	private Type type;
	private AuthorisationProps current;
	private AuthorisationProps pending;
	private Date importedDate;
	private QnAStatus qnAStatus;
	private String comment;

	public Type getType() {
		return this.type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public AuthorisationProps getCurrent() {
		return this.current;
	}

	public void setCurrent(AuthorisationProps current) {
		this.current = current;
	}

	public AuthorisationProps getPending() {
		return this.pending;
	}

	public void setPending(AuthorisationProps pending) {
		this.pending = pending;
	}

	public Date getImportedDate() {
		return this.importedDate;
	}

	public void setImportedDate(Date importedDate) {
		this.importedDate = importedDate;
	}

	public QnAStatus getQnAStatus() {
		return this.qnAStatus;
	}

	public void setQnAStatus(QnAStatus qnAStatus) {
		this.qnAStatus = qnAStatus;
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String text = super.toString();
		sb.append(text.substring(0, text.lastIndexOf('}')));
		sb.append(",Type=").append(StringUtil.toString(this.type));
		sb.append(",Current=").append(StringUtil.toString(this.current));
		sb.append(",Pending=").append(StringUtil.toString(this.pending));
		sb.append(",ImportedDate=").append(StringUtil.toString(this.importedDate));
		sb.append(",QnAStatus=").append(StringUtil.toString(this.qnAStatus));
		sb.append(",Comment=").append(StringUtil.toString(this.comment));
		return sb.append("}").toString();
	}
}
