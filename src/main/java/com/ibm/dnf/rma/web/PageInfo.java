package com.ibm.dnf.rma.web;

/**
 * The page of a list a user looks at: where it starts and how many entries it holds.
 */
public class PageInfo {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private final int recordNumber;
	private final int currentPageSize;

	/**
	 * @param recordNumber the 1-based number of the first record of the page
	 * @param currentPageSize the number of records on the page
	 */
	public PageInfo(int recordNumber, int currentPageSize) {
		this.recordNumber = recordNumber;
		this.currentPageSize = currentPageSize;
	}

	public int getRecordNumber() {
		return this.recordNumber;
	}

	public int getCurrentPageSize() {
		return this.currentPageSize;
	}

	@Override
	public String toString() {
		return "{RecordNumber=" + this.recordNumber + ",CurrentPageSize=" + this.currentPageSize + "}";
	}
}
