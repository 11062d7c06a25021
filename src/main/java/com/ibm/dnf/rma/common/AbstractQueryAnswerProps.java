/*
 * Holds the properties shared by queries and answers: issue date, the two master BICs, text,
 * signature and the delivery-notification flag. A copy constructor lets one set of properties
 * start from another. toString prints them in a brace-delimited form that AbstractQueryAnswer
 * embeds under Properties.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * The properties of a query or an answer.
 */
public abstract class AbstractQueryAnswerProps {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	public AbstractQueryAnswerProps() {
		super();
	}

	/**
	 * @param props the properties to copy
	 */
	public AbstractQueryAnswerProps(AbstractQueryAnswerProps props) {
		// Copies references, not values, so the new object shares the same Date and Bic instances
		// with props, and changing the Date's time through one changes the other. Only the six
		// fields declared here are copied, and props must not be null, or this first read throws
		// NullPointerException.
		this.issuedDate = props.issuedDate;
		this.ownMasterBic = props.ownMasterBic;
		this.correspondentMasterBic = props.correspondentMasterBic;
		this.text = props.text;
		this.signature = props.signature;
		this.requestDelivNotif = props.requestDelivNotif;
	}

	private Date issuedDate;
	private Bic ownMasterBic;
	private Bic correspondentMasterBic;
	private String text;
	private String signature;
	/**
	 * A Boolean rather than a boolean, so it can be null as well as true or false.
	 */
	private Boolean requestDelivNotif;

	public Date getIssuedDate() {
		return this.issuedDate;
	}

	public void setIssuedDate(Date issuedDate) {
		this.issuedDate = issuedDate;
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

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSignature() {
		return this.signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Boolean getRequestDelivNotif() {
		return this.requestDelivNotif;
	}

	public void setRequestDelivNotif(Boolean requestDelivNotif) {
		this.requestDelivNotif = requestDelivNotif;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("IssuedDate=").append(StringUtil.toString(this.issuedDate));
		sb.append(",OwnMasterBic=").append(StringUtil.toString(this.ownMasterBic));
		sb.append(",CorrespondentMasterBic=").append(StringUtil.toString(this.correspondentMasterBic));
		sb.append(",Text=").append(StringUtil.toString(this.text));
		sb.append(",Signature=").append(StringUtil.toString(this.signature));
		sb.append(",RequestDelivNotif=").append(StringUtil.toString(this.requestDelivNotif));
		return sb.append("}").toString();
	}
}
