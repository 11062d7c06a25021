/*
 * Turns a BankAddress into JSON object text by appending its six fields as string members to one
 * StringBuilder through JSONizer, always in the same order.
 */
package com.ibm.dnp.refdata.web;

import com.ibm.dnp.refdata.BankAddress;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonMemberKey;

/**
 * Writes the JSON answers of the reference-data servlet.
 */
public final class JSONConverter {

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

	/** The member names of the bank details. */
	private enum Members implements JsonMemberKey {
		/**
		 * The constant names are written verbatim as member names, so renaming a constant changes
		 * the JSON output.
		 */
		bic, branch, institution, address, city, country;

		public String getMemberName() {
			return name();
		}
	}

	private JSONConverter() {
	}

	/**
	 * @param b the bank details
	 * @return for example {"bic":"ABCDEFGH","branch":"XXX","institution":"...","address":"...","city":"...","country":"DE"}
	 */
	public static String bankDetailsToJson(BankAddress b) {
		// 256 is only the starting capacity; longer output makes the builder grow.
		StringBuilder sb = new StringBuilder(256).append('{');
		JSONizer.addString(sb, Members.bic, b.getBic8()).append(',');
		JSONizer.addString(sb, Members.branch, b.getBranch()).append(',');
		JSONizer.addString(sb, Members.institution, b.getInstitution()).append(',');
		JSONizer.addString(sb, Members.address, b.getAddress()).append(',');
		JSONizer.addString(sb, Members.city, b.getCity()).append(',');
		// Each earlier member is followed by a comma but the last one is not, so the object is
		// closed right after it.
		JSONizer.addString(sb, Members.country, b.getCountry());
		JSONizer.closeObject(sb);
		return sb.toString();
	}
}
