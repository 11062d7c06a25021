package com.ibm.dnf.rma.common;

/**
 * The values an audited query/answer action changed (the _UF columns of DNF_RMQH).
 */
public enum QueryAnswerUpdateIndicator {
	ISSUED_DATE, TEXT, SIGNATURE, OWN_MASTER, COR_MASTER, MSIF_REFERENCE, MESSAGE_GROUP;

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";
}
