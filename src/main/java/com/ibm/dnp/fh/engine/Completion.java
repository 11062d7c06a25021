package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.Reason;
import com.ibm.dnp.fh.common.StringUtil;

import java.util.List;

/**
 * Completion bean holding completion code with possible additional information.
 */
public class Completion {
	private static final String COPYRIGHT = "\n" + " Licensed materials - Property of IBM"       + "\n\n" +
	                                        " 5655-FIN"                                          + "\n" +
	                                        " 5724-D96"                                          + "\n\n" +
	                                        " (C) Copyright IBM Corp. 2002, 2011  " +
                                                "All Rights Reserved."    + "\n\n" +
	                                        " US Government Users Restricted Rights - "    +
                                                "Use, duplication\n" +
	                                        " or disclosure restricted by GSA ADP " +
                                                "Schedule Contract\n" +
	                                        " with IBM Corp.\n";

	/** Code type. */
	public enum Code {
		OK,           // Success
		PARTIAL_OK,   // Partial success
		FAILED;       // Failed

		/**
		 * Code converter - camel case String from Enum name (e.g. PARTIAL_OK to PartialOk).
		 * 
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();

			// Each underscore-separated part keeps its first character and lowercases the rest:
			// PARTIAL_OK gives "Partial" + "Ok" = "PartialOk", and OK gives "Ok". A constant name
			// with an empty part, such as a doubled or trailing underscore, would throw here.
			// name() and valueOf still use the upper-case enum names.
			for (String part : super.toString().split("_")) {
				sb.append(part.charAt(0)).append(part.substring(1).toLowerCase());
			}

			return sb.toString();
		}
	}

	/** Code member. */
	private Code code;

	/** Optional reason list. */
	private List<Reason> reasonList;

	/** Optional raw text output. */
	private String raw;

	/**
	 * Single item constructor.
	 * 
	 * @param code
	 *            completion code
	 */
	public Completion(Code code) {
		// Reason list and raw text start as null.
		this.code = code;
		return;
	}

	/**
	 * Code setter.
	 * 
	 * @param code
	 *            code value to set
	 */
	public void setCode(Code code) {
		this.code = code;
		return;
	}

	/**
	 * Reason list setter.
	 * 
	 * @param reasonList
	 *            reason list to set or <tt>null</tt>
	 */
	public void setReasonList(List<Reason> reasonList) {
		// The list is stored by reference, not copied.
		this.reasonList = reasonList;
		return;
	}

	/**
	 * Raw information setter.
	 * 
	 * @param raw
	 *            raw output or <tt>null</tt> to clear
	 */
	public void setRaw(String raw) {
		this.raw = raw;
		return;
	}

	/**
	 * Code getter.
	 * 
	 * @return current code value
	 */
	public Code getCode() {
		return code;
	}

	/**
	 * Reason list getter.
	 * 
	 * @return current reason list or <tt>null</tt> if not set
	 */
	public List<Reason> getReasonList() {
		return reasonList;
	}

	/**
	 * Raw information getter.
	 * 
	 * @return current raw output or <tt>null</tt> if not set
	 */
	public String getRaw() {
		return raw;
	}

	/**
	 * Information converter - {@link #toString()}.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();

		sb.append("{Code=").append(StringUtil.toString(code));
		sb.append(",ReasonList=").append(StringUtil.toString(reasonList));
		sb.append(",Raw=").append(StringUtil.toString(raw));
		sb.append("}");

		return sb.toString();
	}
}
