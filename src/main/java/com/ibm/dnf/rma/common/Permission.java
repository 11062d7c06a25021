package com.ibm.dnf.rma.common;

/**
 * One permission of an authorisation (a row of DNF_RMAP): a message or request type the
 * correspondent may exchange.
 */
public class Permission {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * The service a permission is for (column TYPE).
	 */
	public enum Type {
		/** A message type of the FIN service (from a FINSvcPermssn element). */
		FIN('F'),
		/** A request type of another service (from a Permssn element). */
		REQUEST('R');

		private final char id;

		private Type(char id) {
			this.id = id;
		}

		public char getId() {
			return this.id;
		}
	}

	private final Type type;
	private final String requestType;

	/**
	 * @param type the service the permission is for
	 * @param requestType the permitted message or request type
	 */
	public Permission(Type type, String requestType) {
		this.type = type;
		this.requestType = requestType;
	}

	public Type getType() {
		return this.type;
	}

	public String getRequestType() {
		return this.requestType;
	}

	@Override
	public String toString() {
		return "{Type=" + this.type + ",RequestType=" + StringUtil.toString(this.requestType) + "}";
	}
}
