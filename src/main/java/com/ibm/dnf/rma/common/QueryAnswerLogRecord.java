/*
 * Extends the base log record with the id, type, properties and changed-value flags of one audited
 * query or answer action. The setters keep the caller's references, so changing the update
 * indicator set afterwards also changes this record. toString reuses the base output and splices
 * its own fields in before the closing brace.
 */
package com.ibm.dnf.rma.common;

import java.util.EnumSet;

/**
 * One entry of the audit log of a query or an answer (table DNF_RMQH).
 */
public class QueryAnswerLogRecord extends AbstractLogRecord {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private String id;
	private AbstractQueryAnswer.Type type;
	private AbstractQueryAnswerProps properties;
	private EnumSet<QueryAnswerUpdateIndicator> updateIndicatorSet;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AbstractQueryAnswer.Type getType() {
		return this.type;
	}

	public void setType(AbstractQueryAnswer.Type type) {
		this.type = type;
	}

	public AbstractQueryAnswerProps getProperties() {
		return this.properties;
	}

	public void setProperties(AbstractQueryAnswerProps properties) {
		this.properties = properties;
	}

	public EnumSet<QueryAnswerUpdateIndicator> getUpdateIndicatorSet() {
		return this.updateIndicatorSet;
	}

	public void setUpdateIndicatorSet(EnumSet<QueryAnswerUpdateIndicator> updateIndicatorSet) {
		this.updateIndicatorSet = updateIndicatorSet;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String text = super.toString();
		// The text is cut at the last closing brace so the fields below land inside it; a base
		// output of {A=1} becomes {A=1,Id=...}. This needs the base output to contain a closing
		// brace, since lastIndexOf gives -1 without one and substring then throws.
		sb.append(text.substring(0, text.lastIndexOf('}')));
		sb.append(",Id=").append(StringUtil.toString(this.id));
		sb.append(",Type=").append(StringUtil.toString(this.type));
		sb.append(",Properties=").append(StringUtil.toString(this.properties));
		// Indicator names print in declaration order, as in [TEXT, SIGNATURE], and a null set
		// prints as null.
		sb.append(",UpdateIndicatorSet=").append(StringUtil.toString(this.updateIndicatorSet));
		return sb.append("}").toString();
	}
}
