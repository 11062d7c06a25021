package com.ibm.dnp.refdata;

import com.ibm.dnp.refdata.impl.RefDataException;

import javax.sql.DataSource;

/**
 * The BIC directory: the bank details of a BIC. Obtained from the service registry
 * (<code>getService(BIService.class)</code>).
 */
public interface BIService {

	public final static String COPYRIGHT =
		"\n" +
		" Licensed materials - Property of Example Corp\n" +
		"\n" +
		" 5655-FIN\n" +
		" 5724-D96\n" +
		"\n" +
		" (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n" +
		"\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Corp.\n";

	/**
	 * Reads the address of one bank office.
	 *
	 * @param bic8 the first 8 characters of the BIC
	 * @param branch the branch code, "XXX" for the main office
	 * @param ds the data source of the reference data
	 * @param schema the schema of the BIC directory table
	 * @return the address, or null when the directory does not hold the BIC
	 * @throws RefDataException the directory could not be read
	 */
	BankAddress getBankAddressBB(String bic8, String branch, DataSource ds, String schema) throws RefDataException;
}
