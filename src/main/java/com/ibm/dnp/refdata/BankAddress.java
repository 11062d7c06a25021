package com.ibm.dnp.refdata;

/**
 * The address of one bank office as the BIC directory holds it.
 */
public class BankAddress {

	private static final String COPYRIGHT =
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

	private final String bic8;
	private final String branch;
	private final String institution;
	private final String address;
	private final String city;
	private final String country;

	/**
	 * @param bic8 the first 8 characters of the BIC
	 * @param branch the branch code ("XXX" for the main office)
	 * @param institution the name of the bank
	 * @param address the street address
	 * @param city the city
	 * @param country the ISO country code
	 */
	public BankAddress(String bic8, String branch, String institution, String address, String city, String country) {
		this.bic8 = bic8;
		this.branch = branch;
		this.institution = institution;
		this.address = address;
		this.city = city;
		this.country = country;
	}

	public String getBic8() {
		return bic8;
	}

	public String getBranch() {
		return branch;
	}

	public String getInstitution() {
		return institution;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}
}
