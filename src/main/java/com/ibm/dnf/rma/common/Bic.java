package com.ibm.dnf.rma.common;

/**
 * A BIC (business identifier code) as stored in the relationship tables.
 */
public class Bic {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * Which BICs a list selects: the eighth character of a test and training BIC is '0'.
	 */
	public enum Type {
		LIVE,
		TEST_AND_TRAINING,
		ALL
	}

	private String name;

	/**
	 * @param name the BIC as stored (may carry the padding of a CHAR column)
	 */
	public Bic(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return StringUtil.toString(this.name);
	}
}
