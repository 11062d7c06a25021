/*
 * Adds the fields of a query or an answer to the common RMA object: a properties object of the
 * type the subclass picks, a request reference, a direction and a creation date. Type maps the
 * direction to and from its stored id, and toString extends the parent's text in place.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * A query or an answer exchanged about a relationship.
 *
 * @param <P> the properties type
 */
public abstract class AbstractQueryAnswer<P extends AbstractQueryAnswerProps> extends AbstractRmaObject {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * Direction of a query or answer (column QA_TYPE).
	 */
	public enum Type {
		SENT("sent"),
		RECEIVED("rcvd");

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
			// Linear, case-sensitive search over the two constants: 'rcvd' gives RECEIVED, while
			// 'RCVD', 'received' or null give null, since a constant's id never equals null.
			for (Type value : values()) {
				if (value.id.equals(id)) {
					return value;
				}
			}
			return null;
		}
	}

	private P properties;
	private String requestReference;
	private Type type;
	private Date createdDate;

	public P getProperties() {
		return this.properties;
	}

	public void setProperties(P properties) {
		this.properties = properties;
	}

	public String getRequestReference() {
		return this.requestReference;
	}

	public void setRequestReference(String requestReference) {
		this.requestReference = requestReference;
	}

	public Type getType() {
		return this.type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Date getCreatedDate() {
		return this.createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String text = super.toString();
		// Drops the parent's closing brace so the fields below continue the same object. The
		// parent's toString always ends in '}', and lastIndexOf picks that final one even when a
		// nested value printed braces earlier.
		sb.append(text.substring(0, text.lastIndexOf('}')));
		sb.append(",Properties=").append(StringUtil.toString(this.properties));
		sb.append(",RequestReference=").append(StringUtil.toString(this.requestReference));
		sb.append(",Type=").append(StringUtil.toString(this.type));
		sb.append(",CreatedDate=").append(StringUtil.toString(this.createdDate));
		return sb.append("}").toString();
	}
}
