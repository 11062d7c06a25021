/*
 * Extends the common audit log entry with the authorisation's direction, the properties it had and
 * the set of values the logged action changed. It reuses Authorisation.Type for the direction and
 * appends these three fields to the parent's toString text.
 */
package com.ibm.dnf.rma.common;

import java.util.EnumSet;

/**
 * One entry of the audit log of an authorisation (table DNF_RMAH).
 */
public class AuthorisationLogRecord extends AbstractLogRecord {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private Authorisation.Type type;
	private AuthorisationProps properties;
	/**
	 * The getter returns this very EnumSet, so adding an AuthorisationUpdateIndicator to it
	 * changes the record. An empty set and null are distinct values here.
	 */
	private EnumSet<AuthorisationUpdateIndicator> updateIndicatorSet;

	public Authorisation.Type getType() {
		return this.type;
	}

	public void setType(Authorisation.Type type) {
		this.type = type;
	}

	public AuthorisationProps getProperties() {
		return this.properties;
	}

	public void setProperties(AuthorisationProps properties) {
		this.properties = properties;
	}

	public EnumSet<AuthorisationUpdateIndicator> getUpdateIndicatorSet() {
		return this.updateIndicatorSet;
	}

	public void setUpdateIndicatorSet(EnumSet<AuthorisationUpdateIndicator> updateIndicatorSet) {
		this.updateIndicatorSet = updateIndicatorSet;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String text = super.toString();
		// Replaces the closing brace of AbstractLogRecord's text with the fields below, giving
		// '{Ou=...,MessageGroup=...,Type=...,Properties={...},UpdateIndicatorSet=...}'.
		sb.append(text.substring(0, text.lastIndexOf('}')));
		sb.append(",Type=").append(StringUtil.toString(this.type));
		sb.append(",Properties=").append(StringUtil.toString(this.properties));
		sb.append(",UpdateIndicatorSet=").append(StringUtil.toString(this.updateIndicatorSet));
		return sb.append("}").toString();
	}
}
